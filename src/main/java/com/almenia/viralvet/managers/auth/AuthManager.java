/*
 * Keeps sign-in state and user profile data in two generated preference stores. The general,
 * additional and device user info objects are each stored as one Gson JSON string, written through
 * a single editor and committed with apply. The two preference fields are left unset here and must
 * be assigned before any method runs, as AuthManager_ does. The deprecated methods read and clear
 * an older per-field layout keyed on userId.
 */
package com.almenia.viralvet.managers.auth;

import com.google.gson.Gson;
import com.almenia.viralvet.data.api.restobjects.auth.SessionInfo;
import com.almenia.viralvet.data.entities.SpecialityCert;
import com.almenia.viralvet.data.entities.user.AdditionalUserInfo;
import com.almenia.viralvet.data.entities.user.DeviceUserInfo;
import com.almenia.viralvet.data.entities.user.GeneralUserInfo;
import com.almenia.viralvet.properties.Preferences_;
import com.almenia.viralvet.properties.UserInfoPreferences_;

import java.util.ArrayList;
import java.util.Date;

public class AuthManager implements IAuthManager {
	/**
	 * Assigned by the subclass's init; both are null in a bare AuthManager.
	 */
	protected Preferences_ preferences;
	protected UserInfoPreferences_ userInfoPreferences;

	private final Gson gson = new Gson();

	@Override
	public void signIn(SessionInfo sessionInfo, GeneralUserInfo generalUserInfo, AdditionalUserInfo additionalUserInfo, DeviceUserInfo deviceUserInfo) {
		// Session hash, flag, avatar and the three JSON blobs are written through one editor, so a
		// single apply persists them together.
		UserInfoPreferences_.UserInfoPreferencesEditor_ editor = userInfoPreferences.edit();
		editor.sessionHash().put(sessionInfo.sessionHash);
		editor.isSignedIn().put(true);
		// The avatar is stored under its own key beside the general info JSON, and setAvatarPath
		// can later change it on its own.
		editor.avatarPath().put(generalUserInfo.avatarUrl);
		setGeneralUserInfoInternal(editor, generalUserInfo);
		setAdditionalUserInfoInternal(editor, additionalUserInfo);
		setDeviceUserInfoInternal(editor, deviceUserInfo);
		editor.apply();
		// The stored registration id is removed on both sign-in and sign-out.
		preferences.gcmRegId().remove();
	}

	@Override
	public void signOut() {
		preferences.gcmRegId().remove();
		UserInfoPreferences_.UserInfoPreferencesEditor_ editor = userInfoPreferences.edit();
		editor.sessionHash().remove();
		editor.isSignedIn().put(false);
		// Passing null makes each helper remove its JSON key, clearing all profile data.
		setGeneralUserInfoInternal(editor, null);
		setAdditionalUserInfoInternal(editor, null);
		setDeviceUserInfoInternal(editor, null);
		editor.apply();
	}

	@Override
	public boolean isSignedIn() {
		return userInfoPreferences.isSignedIn().get();
	}

	@Override
	public void setGeneralUserInfo(GeneralUserInfo generalUserInfo) {
		if (generalUserInfo == null) {
			throw new IllegalArgumentException("generalUserInfo cannot be null");
		}
		UserInfoPreferences_.UserInfoPreferencesEditor_ editor = userInfoPreferences.edit();
		setGeneralUserInfoInternal(editor, generalUserInfo);
		editor.apply();
	}

	@Override
	public void setAdditionalUserInfo(AdditionalUserInfo additionalUserInfo) {
		if (additionalUserInfo == null) {
			throw new IllegalArgumentException("additionalUserInfo cannot be null");
		}
		UserInfoPreferences_.UserInfoPreferencesEditor_ editor = userInfoPreferences.edit();
		setAdditionalUserInfoInternal(editor, additionalUserInfo);
		editor.apply();
	}

	/**
	 * Unlike the other two setters, null is allowed here and removes the stored device info.
	 */
	@Override
	public void setDeviceUserInfo(DeviceUserInfo deviceUserInfo) {
		UserInfoPreferences_.UserInfoPreferencesEditor_ editor = userInfoPreferences.edit();
		setDeviceUserInfoInternal(editor, deviceUserInfo);
		editor.apply();
	}

	@Override
	public GeneralUserInfo getGeneralUserInfo() {
		// getOr(null) yields null when the key is absent, as after sign-out.
		String json = userInfoPreferences.generalUserInfoJson().getOr(null);
		if (json == null) {
			return null;
		} else {
			return gson.fromJson(json, GeneralUserInfo.class);
		}
	}

	@Override
	public AdditionalUserInfo getAdditionalUserInfo() {
		String json = userInfoPreferences.additionalUserInfoJson().getOr(null);
		if (json == null) {
			return null;
		} else {
			return gson.fromJson(json, AdditionalUserInfo.class);
		}
	}

	@Override
	public DeviceUserInfo getDeviceUserInfo() {
		String json = userInfoPreferences.deviceUserInfoJson().getOr(null);
		if (json == null) {
			return null;
		} else {
			return gson.fromJson(json, DeviceUserInfo.class);
		}
	}

	@Override
	public SessionInfo getSessionInfo() {
		// The isSignedIn flag, not the presence of the hash, decides whether a session is
		// returned.
		if (!isSignedIn())
			return null;

		SessionInfo sessionInfo = new SessionInfo(userInfoPreferences.sessionHash().get());
		return sessionInfo;
	}

	@Override
	public String getAvatarPath() {
		return this.userInfoPreferences.avatarPath().getOr(null);
	}

	@Override
	public void setAvatarPath(String avatarPath) {
		UserInfoPreferences_.UserInfoPreferencesEditor_ editor = this.userInfoPreferences.edit();
		editor.avatarPath().put(avatarPath);
		editor.apply();
	}

	@Override
	public void setIsEmailConfirmed(boolean isConfirmed) {
		// Kept in the general user info, where the presenters read it.
		GeneralUserInfo generalUserInfo = getGeneralUserInfo();
		// This is a read-modify-write: the whole JSON is decoded, one field changed, then
		// re-encoded through setGeneralUserInfo.
		generalUserInfo.isEmailConfirmed = isConfirmed;
		setGeneralUserInfo(generalUserInfo);
	}

	@Override
	public void setEndOfSuspension(long endOfSuspension) {
		// Kept in the general user info, where the suspension checks read it.
		GeneralUserInfo generalUserInfo = getGeneralUserInfo();
		// The argument is epoch milliseconds, for example 0 becomes 1970-01-01T00:00Z.
		generalUserInfo.endOfSuspension = new Date(endOfSuspension);
		setGeneralUserInfo(generalUserInfo);
	}

	@Override
	public int getPostSortingMethod() {
		return this.userInfoPreferences.postSortingMethod().get();
	}

	@Override
	public void setPostSortingMethod(int postSortingMethod) {
		UserInfoPreferences_.UserInfoPreferencesEditor_ editor = this.userInfoPreferences.edit();
		editor.postSortingMethod().put(postSortingMethod);
		editor.apply();
	}

	/**
	 * Shared by signIn, signOut and setGeneralUserInfo; null removes the key instead of storing
	 * the JSON "null".
	 */
	private void setGeneralUserInfoInternal(UserInfoPreferences_.UserInfoPreferencesEditor_ editor, GeneralUserInfo generalUserInfo) {
		if (generalUserInfo != null) {
			String json = gson.toJson(generalUserInfo);
			editor.generalUserInfoJson().put(json);
		} else {
			editor.generalUserInfoJson().remove();
		}
	}

	private void setAdditionalUserInfoInternal(UserInfoPreferences_.UserInfoPreferencesEditor_ editor, AdditionalUserInfo additionalUserInfo) {
		if (additionalUserInfo != null) {
			String json = gson.toJson(additionalUserInfo);
			editor.additionalUserInfoJson().put(json);
		} else {
			editor.additionalUserInfoJson().remove();
		}
	}

	private void setDeviceUserInfoInternal(UserInfoPreferences_.UserInfoPreferencesEditor_ editor, DeviceUserInfo deviceUserInfo) {
		if (deviceUserInfo != null) {
			String json = gson.toJson(deviceUserInfo);
			editor.deviceUserInfoJson().put(json);
		} else {
			editor.deviceUserInfoJson().remove();
		}
	}

	/**
	 * Get old shared preferences
	 */
	@Override
	@Deprecated
	public GeneralUserInfo oldGetGeneralUserInfo() {
		// userId's presence marks that data in the older per-field layout exists.
		if (!userInfoPreferences.userId().exists()) {
			return null;
		}

		// A missing suspension end maps to null and not to a Date built from a default value.
		Date end = userInfoPreferences.endOfSuspension().exists()
				? new Date(userInfoPreferences.endOfSuspension().get())
				: null;
		GeneralUserInfo generalUserInfo = GeneralUserInfo.Factory.create(
				userInfoPreferences.userId().get(),
				userInfoPreferences.email().get(),
				userInfoPreferences.firstName().get(),
				userInfoPreferences.lastName().get(),
				userInfoPreferences.userName().get(),
				userInfoPreferences.isVerified().get(),
				end
		);

		generalUserInfo.isEmailConfirmed = userInfoPreferences.isEmailConfirmed().get();
		return generalUserInfo;
	}

	/**
	 * Get old shared preferences
	 */
	@Override
	@Deprecated
	public AdditionalUserInfo oldGetAdditionalUserInfo() {
		if (!userInfoPreferences.userId().exists()) {
			return null;
		}

		return new AdditionalUserInfo(
				userInfoPreferences.role().get(),
				userInfoPreferences.roleDescription().get(),
				userInfoPreferences.university().get(),
				userInfoPreferences.graduationYear().get(),
				userInfoPreferences.location().get(),
				new ArrayList<SpecialityCert>()
		);
	}

	@Override
	@Deprecated
	public void clearOldPreferences() {
		// Removes only the per-field keys; the JSON blobs and session data stay.
		UserInfoPreferences_.UserInfoPreferencesEditor_ editor = userInfoPreferences.edit();
		clearAdditionalUserInfoInternal(editor);
		clearGeneralUserInfoInternal(editor);
		editor.apply();
	}

	@Deprecated
	private void clearGeneralUserInfoInternal(UserInfoPreferences_.UserInfoPreferencesEditor_ editor) {
		// Each remove returns the editor, which allows the chained calls.
		editor.userId().remove()
				.email().remove()
				.firstName().remove()
				.lastName().remove()
				.userName().remove()
				.isVerified().remove()
				.isEmailConfirmed().remove()
				.endOfSuspension().remove();
	}

	@Deprecated
	private void clearAdditionalUserInfoInternal(UserInfoPreferences_.UserInfoPreferencesEditor_ editor) {
		editor.role().remove()
				.roleDescription().remove()
				.university().remove()
				.graduationYear().remove()
				.location().remove();
	}
}
