/*
 * Loads a user's avatar into an ImageView through Picasso, shaped by RoundTransformation. A null
 * URL shows the bundled default avatar with the same sizing and round shape.
 */
package com.almenia.viralvet.utils;

import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.almenia.viralvet.R;

public class UserAvatarImageSetter {

    public static void setAvatar(ImageView imageView, String url) {
        if (url != null) {
            // fit() waits for the view's measured size, and centerInside() scales the image to fit
            // within it before the circular transform runs.
            Picasso.with(imageView.getContext())
                    .load(url)
                    .fit()
                    .centerInside()
                    .transform(new RoundTransformation())
                    .into(imageView);
        } else {
            Picasso.with(imageView.getContext())
                    .load(R.drawable.default_avatar)
                    .fit()
                    .centerInside()
                    .transform(new RoundTransformation())
                    .into(imageView);
        }
    }
}
