/*
 * Immutable pair of user id and session hash that Api sends as request headers. create returns
 * null when nobody is signed in, which leaves requests without session headers. Otherwise it takes
 * the id from the general user info and the hash from the session info.
 */
package com.almenia.viralvet.data.api;

import com.almenia.viralvet.data.api.restobjects.auth.SessionInfo;
import com.almenia.viralvet.data.entities.user.GeneralUserInfo;
import com.almenia.viralvet.managers.auth.IAuthManager;

public class ApiSessionInfo {

    public static ApiSessionInfo create(IAuthManager authManager) {
        if (!authManager.isSignedIn()) {
            return null;
        }

        GeneralUserInfo userInfo = authManager.getGeneralUserInfo();
        SessionInfo sessionInfo = authManager.getSessionInfo();

        return new ApiSessionInfo(userInfo.id, sessionInfo.sessionHash);
    }

    //region Vars

    public final int userId;
    public final String sessionHash;

    //endregion

    //region init

    public ApiSessionInfo(int userId, String sessionHash) {
        this.userId = userId;
        this.sessionHash = sessionHash;
    }

    //endregion

}
