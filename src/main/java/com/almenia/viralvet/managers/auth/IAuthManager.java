/*
 * Contract for storing and reading the signed-in session, user profile data, avatar path and post
 * sorting preference. It also includes deprecated accessors for an older preference layout.
 * AuthManager is the implementation shown.
 */
package com.almenia.viralvet.managers.auth;

import com.almenia.viralvet.data.api.restobjects.auth.SessionInfo;
import com.almenia.viralvet.data.entities.user.AdditionalUserInfo;
import com.almenia.viralvet.data.entities.user.DeviceUserInfo;
import com.almenia.viralvet.data.entities.user.GeneralUserInfo;

public interface IAuthManager {
	void signIn(SessionInfo sessionInfo, GeneralUserInfo generalUserInfo, AdditionalUserInfo additionalUserInfo, DeviceUserInfo deviceUserInfo);

	void signOut();

	boolean isSignedIn();

	void setGeneralUserInfo(GeneralUserInfo generalUserInfo);

	void setAdditionalUserInfo(AdditionalUserInfo additionalUserInfo);

	void setDeviceUserInfo(DeviceUserInfo deviceUserInfo);

	GeneralUserInfo getGeneralUserInfo();

	AdditionalUserInfo getAdditionalUserInfo();

	DeviceUserInfo getDeviceUserInfo();

	SessionInfo getSessionInfo();

	String getAvatarPath();

	void setAvatarPath(String avatarPath);

	void setIsEmailConfirmed(boolean isConfirmed);

	void setEndOfSuspension(long endOfSuspension);

	int getPostSortingMethod();

	void setPostSortingMethod(int postSortingMethod);

	/**
	 * Reads the older per-field layout; after these methods copy the data into the current fields,
	 * clearOldPreferences can drop the per-field keys.
	 */
	@Deprecated
	GeneralUserInfo oldGetGeneralUserInfo();

	@Deprecated
	AdditionalUserInfo oldGetAdditionalUserInfo();

	@Deprecated
	void clearOldPreferences();
}
