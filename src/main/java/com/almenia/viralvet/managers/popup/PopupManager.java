/*
 * Keeps the four seen-popup flags (post, comment, invite and share) inside the DeviceUserInfo
 * object served by AuthManager, not in storage of its own. Each getter fetches that object and
 * reads one field. Each setter fetches it, changes one field and passes the object back through
 * setDeviceUserInfo, so the other fields go back as they were fetched. When no DeviceUserInfo
 * exists, getters report false and setters do nothing, so a flag set before that object exists is
 * lost.
 */
package com.almenia.viralvet.managers.popup;

import com.almenia.viralvet.data.entities.user.DeviceUserInfo;
import com.almenia.viralvet.managers.auth.AuthManager;

public class PopupManager implements IPopupManager {

    protected AuthManager authManager;

    @Override
    public boolean getIsUserSawPostPopupDialog() {
        DeviceUserInfo deviceUserInfo = authManager.getDeviceUserInfo();
        // The null check short-circuits, so a missing DeviceUserInfo reads as not seen.
        return deviceUserInfo != null && deviceUserInfo.isSawFirstPostPopup;
    }

    @Override
    public void setIsUserSawPostPopupDialog(boolean isSawFirstPostPopup) {
        DeviceUserInfo deviceUserInfo = authManager.getDeviceUserInfo();
        // With no DeviceUserInfo the call is dropped silently, and no object is created to hold
        // the flag.
        if (deviceUserInfo != null) {
            deviceUserInfo.isSawFirstPostPopup = isSawFirstPostPopup;
            // The whole fetched object is handed back, carrying the comment, invite and share
            // flags along unchanged.
            authManager.setDeviceUserInfo(deviceUserInfo);
        }
    }

    @Override
    public boolean getIsUserSawCommentPopupDialog() {
        DeviceUserInfo deviceUserInfo = authManager.getDeviceUserInfo();
        return deviceUserInfo != null && deviceUserInfo.isSawFirstCommentPopup;
    }

    @Override
    public void setIsUserSawCommentPopupDialog(boolean isSawFirstCommentPopup) {
        DeviceUserInfo deviceUserInfo = authManager.getDeviceUserInfo();
        if (deviceUserInfo != null) {
            deviceUserInfo.isSawFirstCommentPopup = isSawFirstCommentPopup;
            authManager.setDeviceUserInfo(deviceUserInfo);
        }
    }

    @Override
    public boolean getIsUserSawInvitePopupDialog() {
        DeviceUserInfo deviceUserInfo = authManager.getDeviceUserInfo();
        return deviceUserInfo != null && deviceUserInfo.isSawFirstInvitePopup;
    }

    @Override
    public void setIsUserSawInvitePopupDialog(boolean isSawFirstInvitePopup) {
        DeviceUserInfo deviceUserInfo = authManager.getDeviceUserInfo();
        if (deviceUserInfo != null) {
            deviceUserInfo.isSawFirstInvitePopup = isSawFirstInvitePopup;
            authManager.setDeviceUserInfo(deviceUserInfo);
        }
    }

    @Override
    public boolean getIsUserSawSharePopupDialog() {
        DeviceUserInfo deviceUserInfo = authManager.getDeviceUserInfo();
        return deviceUserInfo != null && deviceUserInfo.isSawFirstSharePopup;
    }

    @Override
    public void setIsUserSawSharePopupDialog(boolean isSawFirstSharePopup) {
        DeviceUserInfo deviceUserInfo = authManager.getDeviceUserInfo();
        if (deviceUserInfo != null) {
            deviceUserInfo.isSawFirstSharePopup = isSawFirstSharePopup;
            authManager.setDeviceUserInfo(deviceUserInfo);
        }
    }
}
