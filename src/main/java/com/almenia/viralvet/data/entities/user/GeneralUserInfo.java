/*
 * Extends UserInfo with point and badge counts, email, first and last names, and a suspension end
 * date. The public full constructor hands the shared fields to the UserInfo constructor. The
 * protected one assigns only id, userName and isVerified among the inherited fields, and leaves
 * accountStatus, avatarUrl, isFollowing, role, certifications, level, points and badges null. The
 * nested Factory builds through that protected path.
 */
package com.almenia.viralvet.data.entities.user;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

public class GeneralUserInfo extends UserInfo {

    public Integer pointsCount;
    public Integer badgesCount;
    /**
     * Gson maps the JSON key email onto this field.
     */
    @SerializedName("email")
    public String emailAddress;
    public String firstName;
    public String lastName;
    public Date endOfSuspension; // date when the account suspension ends

    public GeneralUserInfo() {}

    /**
     * Protected, so code outside this package and its subclasses builds through Factory.create
     * instead.
     */
    protected GeneralUserInfo(Integer id,
                              String emailAddress,
                              String firstName,
                              String lastName,
                              String userName,
                              Boolean isVerified,
                              Date endOfSuspension) {
        // Assigns inherited fields one by one because this constructor runs the implicit
        // no-argument UserInfo constructor, which sets nothing.
        this.id = id;
        this.emailAddress = emailAddress;
        this.firstName = firstName;
        this.lastName = lastName;
        this.userName = userName;
        this.isVerified = isVerified;
        this.endOfSuspension = endOfSuspension;
    }

    public GeneralUserInfo(Integer id,
                           Integer accountStatus,
                           String userName,
                           String avatarUrl,
                           Boolean isFollowing,
                           String role,
                           String specialityCertifications,
                           Integer level,
                           Integer pointsCount,
                           Integer badgesCount,
                           String emailAddress,
                           String firstName,
                           String lastName,
                           Date endOfSuspension) {
        // Passes the eight shared fields up; isVerified and isEmailConfirmed are not among them
        // and stay null.
        super(id, accountStatus, userName, avatarUrl, isFollowing, role, specialityCertifications, level);
        this.pointsCount = pointsCount;
        this.badgesCount = badgesCount;
        this.emailAddress = emailAddress;
        this.firstName = firstName;
        this.lastName = lastName;
        this.endOfSuspension = endOfSuspension;
    }

    public static class Factory {

        public static GeneralUserInfo create(Integer id,
                                             String emailAddress,
                                             String firstName,
                                             String lastName,
                                             String userName,
                                             Boolean isVerified,
                                             Date endOfSuspension) {
            return new GeneralUserInfo(id, emailAddress, firstName, lastName, userName, isVerified, endOfSuspension);
        }

        public static GeneralUserInfo signUp(String emailAddress,
                                             String firstName,
                                             String lastName,
                                             String userName) {
            // Leaves id, isVerified and endOfSuspension null; only the four profile strings are
            // set.
            return create(null, emailAddress, firstName, lastName, userName, null, null);
        }

        public static GeneralUserInfo editProfile(String emailAddress,
                                                  String firstName,
                                                  String lastName,
                                                  String userName) {
            // Builds exactly what signUp builds for the same four arguments.
            return create(null, emailAddress, firstName, lastName, userName, null, null);
        }
    }
}
