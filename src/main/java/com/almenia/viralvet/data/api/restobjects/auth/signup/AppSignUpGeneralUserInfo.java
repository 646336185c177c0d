/*
 * General user info extended with the password needed to sign up with email.
 */
package com.almenia.viralvet.data.api.restobjects.auth.signup;

import com.google.gson.annotations.SerializedName;
import com.almenia.viralvet.data.entities.user.GeneralUserInfo;

public class AppSignUpGeneralUserInfo extends GeneralUserInfo {

    /**
     * Sent and read under the JSON key "plainPassword".
     */
    @SerializedName("plainPassword")
    public String password;

    public AppSignUpGeneralUserInfo(String firstName, String lastName, String email,
                                    String phone, String password) {
        // The first and last two GeneralUserInfo constructor arguments are passed as null because
        // this form doesn't supply them.
        super(null, firstName, lastName, email, phone, null, null);
        this.password = password;
    }
}
