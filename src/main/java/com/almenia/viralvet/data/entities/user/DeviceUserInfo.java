package com.almenia.viralvet.data.entities.user;

import java.io.Serializable;

/**
 * Per-device user flags that get stored locally.
 *
 */
public class DeviceUserInfo implements Serializable {

    /* whether the user already saw the invite popup at least once on this device */
    public boolean isSawFirstInvitePopup;

    /* whether the user already saw the share popup at least once on this device */
    public boolean isSawFirstSharePopup;

    /* whether the user already saw the comment popup at least once on this device */
    public boolean isSawFirstCommentPopup;

    /* whether the user already saw the post popup at least once on this device */
    public boolean isSawFirstPostPopup;

    /* whether the home feed has been built */
    public boolean isBuiltHomeFeed;
}
