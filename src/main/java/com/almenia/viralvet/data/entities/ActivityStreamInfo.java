/*
 * Data for one activity stream event, deserialized from JSON or built through the constructor.
 * streamType holds one of the thirteen STREAM_TYPE_* codes, 0 through 12, though nothing here
 * checks it, so any other value passes through unchanged. The users behind the event come from the
 * JSON key "userInfo". Every field is a boxed or object type, so any of them may be null when the
 * JSON leaves it out.
 */
package com.almenia.viralvet.data.entities;

import com.google.gson.annotations.SerializedName;
import com.almenia.viralvet.data.entities.achievements.FirstsInfo;
import com.almenia.viralvet.data.entities.user.UserInfo;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

public class ActivityStreamInfo implements Serializable {

    /**
     * The codes are distinct and run from 0 to 12 with no gaps; a new code needs a value not
     * already taken.
     */
    public static final int STREAM_TYPE_POST_STARRED = 0;
    public static final int STREAM_TYPE_OWN_POST_COMMENTED = 1;
    public static final int STREAM_TYPE_COMMENT_REPLIED = 2;
    public static final int STREAM_TYPE_USER_FOLLOWED = 3;
    public static final int STREAM_TYPE_OTHER_POST_COMMENTED = 4;
    public static final int STREAM_TYPE_COMMENT_REACTED = 5;
    public static final int STREAM_TYPE_EARNED_BADGE = 6;
    public static final int STREAM_TYPE_LEVEL_UP = 7;
    public static final int STREAM_TYPE_YOU_COMMENTED_POST = 8;
    public static final int STREAM_TYPE_YOU_STARRED_POST = 9;
    public static final int STREAM_TYPE_YOU_SHARED_POST = 10;
    public static final int STREAM_TYPE_USER_MENTIONED_POST = 11;
    public static final int STREAM_TYPE_USER_MENTIONED_COMMENT = 12;

    /**
     * Assigns every field exactly as passed, with no checks; any argument may be null.
     */
    public ActivityStreamInfo(Long id, List<UserInfo> userList,
                              FirstsInfo badge, ActivityStreamDetails activityStreamDetails,
                              Date eventDate, Integer streamType, Integer level, Boolean isRead) {

        this.id = id;
        this.userInfoList = userList;
        this.badge = badge;
        this.activityStreamDetails = activityStreamDetails;
        this.eventDate = eventDate;
        this.streamType = streamType;
        this.level = level;
        this.isRead = isRead;
    }

    public Long id;

    /**
     * Read from the JSON key "userInfo", which holds a list of users here.
     */
    @SerializedName("userInfo")
    public List<UserInfo> userInfoList;

    public FirstsInfo badge;

    public ActivityStreamDetails activityStreamDetails;

    public Date eventDate;
    /**
     * Boxed, so it is null rather than 0 when absent; 0 would mean STREAM_TYPE_POST_STARRED.
     */
    public Integer streamType;

    public Integer level;

    /**
     * Boxed, so it has three states: true, false, or null when absent.
     */
    public Boolean isRead;
}
