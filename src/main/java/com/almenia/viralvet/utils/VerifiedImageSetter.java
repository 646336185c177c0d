/*
 * Shows or hides a verified badge on an ImageView from a user's isVerified flag and accountStatus;
 * unverified users and any status other than 0 or 1 hide it.
 */
package com.almenia.viralvet.utils;

import android.view.View;
import android.widget.ImageView;

import com.almenia.viralvet.R;
import com.almenia.viralvet.data.entities.user.UserInfo;

public class VerifiedImageSetter {

    /**
     * Throwing here keeps the class static-only, even through reflection.
     */
    private VerifiedImageSetter() throws InstantiationException {
        throw new InstantiationException("You shouldn't create instance of the class to use it");
    }

    public static void setVerifiedImage(final ImageView imageView, final UserInfo user) {
        if (user.isVerified) {
            imageView.setVisibility(View.VISIBLE);
            // With a null status the view is made visible but its image is not set, so it keeps
            // whatever drawable it already held.
            if (user.accountStatus != null) {
                // account status: 0 - regular verified user, 1 - official account, others get no badge
                switch (user.accountStatus) {
                    case 2:
                        imageView.setVisibility(View.GONE);
                        break;
                    case 1:
                        imageView.setImageResource(R.drawable.official_user_verified_icon);
                        break;
                    case 0:
                        imageView.setImageResource(R.drawable.user_verified_icon);
                        break;
                    default:
                        imageView.setVisibility(View.GONE);
                        break;
                }
            }
        } else {
            imageView.setVisibility(View.GONE);
        }
    }

}
