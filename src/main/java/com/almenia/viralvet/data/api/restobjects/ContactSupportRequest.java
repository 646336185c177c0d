/*
 * Collects a support message: the issue and its description, along with device model, system
 * version and app version, so each report carries the sender's environment next to the text.
 */
package com.almenia.viralvet.data.api.restobjects;

public class ContactSupportRequest {
    public String issue;
    public String description;
    public String deviceModel;
    public String systemVersion;
    public String appVersion;

    public ContactSupportRequest() {
    }

    public ContactSupportRequest(String issue, String description, String deviceModel, String systemVersion, String appVersion) {
        this.issue = issue;
        this.description = description;
        this.deviceModel = deviceModel;
        this.systemVersion = systemVersion;
        this.appVersion = appVersion;
    }
}
