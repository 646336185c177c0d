/*
 * Contract the view uses to request a password reset email.
 */
package com.almenia.viralvet.activities.forgotPassword;

import com.telnonia.support.presenters.IPresenter;

public interface IForgotPasswordPresenter extends IPresenter<IForgotPasswordView> {

	void restorePassword(String emailAddress);
}
