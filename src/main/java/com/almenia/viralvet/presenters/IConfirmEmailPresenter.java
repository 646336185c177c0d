package com.almenia.viralvet.presenters;

/**
 * Null from isEmailVerified means the state is not known yet.
 */
public interface IConfirmEmailPresenter {

    Boolean isEmailVerified();

    /**
     * Try to verify current email
     *
     * @param requestCode identifier for result delivery
     *
     * @return true if the email is verified, otherwise - false
     */
    boolean verifyEmail(int requestCode);

    /**
     * Try to verify current email
     *
     * @return true if the email is verified, otherwise - false
     */
    boolean verifyEmail();
}
