/*
 * Groundy task that sends the old and new password to the API. createTask packs both strings under
 * OLD_PASSWORD and NEW_PASSWORD, and doInBackground reads them back under the same keys.
 */
package com.almenia.viralvet.data.tasks;

import com.telly.groundy.Groundy;
import com.telly.groundy.TaskResult;
import com.almenia.viralvet.data.api.IApi;
import com.almenia.viralvet.data.api.exceptions.ApiException;

public class ChangePasswordTask extends GroundyTaskBase {

	public static final String OLD_PASSWORD = "old_password";
	public static final String NEW_PASSWORD = "new_password";

	public ChangePasswordTask() { }

	@Override
	protected TaskResult doInBackground() {
		try {
			IApi api = getApi();
			String oldPassword = getStringArg(OLD_PASSWORD);
			String newPassword = getStringArg(NEW_PASSWORD);
			api.changePassword(oldPassword, newPassword);
			return succeeded();
		} catch (ApiException e) {
			// An API error becomes a failed result carrying the exception rather than being
			// thrown.
			return failed(e);
		}
	}

	public static Groundy createTask(final String oldPassword, final String newPassword) {
		return Groundy.create(ChangePasswordTask.class).arg(OLD_PASSWORD, oldPassword).arg(NEW_PASSWORD, newPassword);
	}
}
