/*
 * Operations the change-password screen calls on its presenter: submit the whole form, or check
 * one field at a time, with failures thrown as ValidationException.
 */
package com.almenia.viralvet.activities.changePassword;

import com.telnonia.support.presenters.IPresenter;
import com.almenia.viralvet.data.validation.ValidationException;

public interface IChangePasswordPresenter extends IPresenter<IChangePasswordView> {

    void changePassword();

    void validateOldPassword() throws ValidationException;

    void validateNewPassword() throws ValidationException;

    void validatePasswordMatch() throws ValidationException;
}
