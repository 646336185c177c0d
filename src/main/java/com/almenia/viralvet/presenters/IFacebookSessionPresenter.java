/*
 * Declares a presenter for a social login session with two actions, logging in with read
 * permissions and inviting friends, each started from a given fragment.
 */
package com.almenia.viralvet.presenters;

import androidx.fragment.app.Fragment;

import com.telnonia.support.presenters.IPresenter;

public interface IFacebookSessionPresenter extends IPresenter<IFacebookSessionView> {

    void facebookLogInWithReadPermissions(Fragment targetFragment);

    void inviteFriendsViaFacebook(Fragment targetFragment);

}
