/*
 * An image setter for avatars. When no URL is given it loads the bundled default avatar, and every
 * request, including the default, passes through RoundTransformation.
 */
package com.almenia.viralvet.utils;

import android.widget.ImageView;

import com.telnonia.support.functions.Func1;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.almenia.viralvet.R;

public class AsyncAvatarSetter extends AsyncImageSetter {

    public AsyncAvatarSetter(ImageView imageView) {
        super(imageView);

        // Used only when setUrl receives null, in place of loading a null path.
        setDefaultImageFunction(new Func1<Picasso, RequestCreator>() {
            @Override
            public RequestCreator run(Picasso picasso) {
                return picasso.load(R.drawable.default_avatar);
            }
        });

        // Applied after the image source is chosen, so the default avatar is transformed as well.
        setSetupFunction(new Func1<RequestCreator, RequestCreator>() {
            @Override
            public RequestCreator run(RequestCreator requestCreator) {
                return requestCreator.transform(new RoundTransformation());
            }
        });
    }
}
