/*
 * Plain Serializable holder for a first name, last name and email address.
 */
package com.almenia.viralvet.data.entities;

import java.io.Serializable;

public class FacebookData implements Serializable {

    public String firstName;
    public String lastName;
    public String emailAddress;
}
