/*
 * Pairs the current password string with the new one; the no-argument constructor allows creating
 * it empty and setting both fields later.
 */
package com.almenia.viralvet.data.api.restobjects;

public class ChangePasswordResponse {
    public String current_password;
    public String new_password;

    public ChangePasswordResponse() {
    }

    public ChangePasswordResponse(String current_password, String new_password) {
        this.current_password = current_password;
        this.new_password = new_password;
    }
}
