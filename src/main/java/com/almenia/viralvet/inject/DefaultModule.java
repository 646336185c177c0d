/*
 * Dagger 1 module that binds the forgot-password and change-password presenter interfaces to
 * concrete presenters. It declares the two generated activity classes as injection targets.
 */
package com.almenia.viralvet.inject;

import com.almenia.viralvet.activities.changePassword.ChangePasswordActivity_;
import com.almenia.viralvet.activities.changePassword.ChangePasswordPresenter;
import com.almenia.viralvet.activities.changePassword.IChangePasswordPresenter;
import com.almenia.viralvet.activities.forgotPassword.ForgotPasswordActivity_;
import com.almenia.viralvet.activities.forgotPassword.ForgotPasswordPresenter;
import com.almenia.viralvet.activities.forgotPassword.IForgotPasswordPresenter;

import dagger.Module;
import dagger.Provides;

@Module(
        injects = {
                ForgotPasswordActivity_.class,
                ChangePasswordActivity_.class,
        }
)
public class DefaultModule {
    // Not annotated @Singleton, so every injection constructs a new ForgotPasswordPresenter.
    @Provides
    IForgotPasswordPresenter getForgotPasswordPresenter() {
        return new ForgotPasswordPresenter();
    }

	// Likewise unscoped: each request returns a new ChangePasswordPresenter.
	@Provides
	IChangePasswordPresenter getChangePasswordPresenter() {
		return new ChangePasswordPresenter();
	}
}
