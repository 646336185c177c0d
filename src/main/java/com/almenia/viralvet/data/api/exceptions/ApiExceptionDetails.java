/*
 * Holds the error strings from a server response and tests them for a given message. The public
 * constants are fixed message texts that can be passed to contains.
 */
package com.almenia.viralvet.data.api.exceptions;

import java.io.Serializable;
import java.util.List;

public class ApiExceptionDetails implements Serializable {

    public final static String Key_RestoreFacebookAccountPassword = "This email address is associated with a Facebook account so you cannot reset your password. Instead, please log in with Facebook.";
    public final static String Key_IncorrectSessionHash = "Incorrect session hash";

    public final static String Key_FacebookUserNotFoundError = "It looks like you tried to log in with Facebook, however you haven't created a ViralVet account (using Facebook authentication) yet.";
    public final static String Key_FacebookAccount = "That email address is connected to an account that was created using Facebook login. Please use Log In with Facebook to access ViralVet.";

    public final static String Key_PostNotFound = "Post not found";
    public final static String Key_UserNotFound = "User not found";
    public final static  String Key_IncorrectPassword = "Incorrect password";
    public final static  String Key_UsernameAlreadyExists = "This username already used";

    public final static String Key_LoginFacebookEmailButHaveNormalAccount = "The ViralVet account (with an email address that matches the one attached to this Facebook profile) was created directly in the app so you can’t use Facebook to log in. Please log in using the standard login form.";

    public final static String Key_EmailPasswordMatchError = "The email address and password you entered don't seem to match. Please try again.";
    public final static String Key_UserNotFoundError = "We couldn't find an account with that email address. Please review and try again.";

    /**
     * The given list is stored as passed, with no copy. It must be non-null, because contains
     * calls it directly.
     */
    public final List<String> errors;

    public ApiExceptionDetails(List<String> errors) {
        this.errors = errors;
    }

    /**
     * Uses List.contains, which compares each element with equals. The match is therefore exact
     * and case-sensitive: a constant matches only a server entry with identical text and
     * punctuation, including the curly apostrophe in Key_LoginFacebookEmailButHaveNormalAccount.
     * An empty list always returns false.
     */
    public boolean contains(String errorMessage) {
        return errors.contains(errorMessage);
    }

}
