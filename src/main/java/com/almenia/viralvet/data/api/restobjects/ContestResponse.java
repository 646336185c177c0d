/*
 * Describes a contest with an enabled flag, a title, a link and a sheet title; isEnabled is a
 * Boolean object, so it can be null as well as true or false.
 */
package com.almenia.viralvet.data.api.restobjects;

import java.io.Serializable;

public class ContestResponse implements Serializable {
    public Boolean isEnabled;
    public String title;
    public String link;
    public String sheetTitle;

    public ContestResponse(Boolean isEnabled, String title, String link, String sheetTitle) {
        this.isEnabled = isEnabled;
        this.title = title;
        this.link = link;
        this.sheetTitle = sheetTitle;
    }
}
