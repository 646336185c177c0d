/*
 * Declares the view side of that session, which supplies the host activity and receives the auth
 * info once the session opens.
 */
package com.almenia.viralvet.presenters;

import android.app.Activity;

import com.almenia.viralvet.data.api.restobjects.auth.FacebookAuthInfo;

public interface IFacebookSessionView {
    Activity getActivity();

    void onFacebookSessionOpened(FacebookAuthInfo authInfo);
}
