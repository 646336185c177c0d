/*
 * Final ProfileUsersAdapter subclass that getInstance_ creates anew on each call. It keeps the
 * context; rebind replaces it and reruns init_, which is empty.
 */
package com.almenia.viralvet.adapters;

import android.content.Context;

public final class ProfileUsersAdapter_
    extends ProfileUsersAdapter
{

    private Context context_;

    private ProfileUsersAdapter_(Context context) {
        super(context);
        context_ = context;
        init_();
    }

    public static ProfileUsersAdapter_ getInstance_(Context context) {
        return new ProfileUsersAdapter_(context);
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    private void init_() {
    }

}
