/*
 * Shared constants: a messaging sender id, a request code, a one-second delay, pixel bounds for
 * photos, store and site links, a minimum password length, caps on photo, video and tag counts,
 * and the field names requested for a social profile.
 */
package com.almenia.viralvet.utils;

public class GlobalConstants {

    public static final String SENDER_ID = "YOUR_SENDER_ID";

    public static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
    /**
     * 1000, which is one second when passed to a millisecond-based delay call.
     */
    public static final int ONE_SEC_DELAY = 1000;
    public static final int PHOTO_MAX_WIDTH_PX = 5000;
    public static final int PHOTO_MAX_HEIGHT_PX = 5000;


    public static final String GOOGLE_PLAY_PREFIX = "https://play.google.com/store/apps/details?id=";

    public static final String SITE_NAME_BASE = "http://sampleclinic.example";
    public static final String SITE_NAME_ABOUT = "http://www.sampleclinic.example/about.html";

    public static final int MinPasswordLength = 6;
    public static final int MaxPhotosCount = 9;
    public static final int MaxVideosCount = 3;
    public static final int MaxTagsCount = 9;

    /* Facebook Logic */
    public static final String FACEBOOK_FIELDS_KEY = "fields";
    public static final String FACEBOOK_EMAIL_PARAM = "email";
    public static final String FACEBOOK_FIRST_NAME_PARAM = "first_name";
    public static final String FACEBOOK_LAST_NAME_PARAM = "last_name";
    public static final String FACEBOOK_APP_LINK = "https://fb.me/YOUR_APP_LINK_ID";
}
