/*
 * Groundy task with no arguments that asks the API whether the email is confirmed and returns the
 * boolean under Success_IsEmailConfirmed. An ApiException yields a failed result without it.
 */
package com.almenia.viralvet.data.tasks;

import com.telly.groundy.Groundy;
import com.telly.groundy.TaskResult;
import com.almenia.viralvet.data.api.exceptions.ApiException;

public class GetIsEmailConfirmedTask extends GroundyTaskBase {

	public static final String Success_IsEmailConfirmed = "Success_IsEmailConfirmed";

	public static Groundy create() {
		return Groundy.create(GetIsEmailConfirmedTask.class);
	}

	public GetIsEmailConfirmedTask() { }

	@Override
	protected TaskResult doInBackground() {
		try {
			boolean isEmailConfirmed = getApi().isEmailConfirmed();
			return succeeded().add(Success_IsEmailConfirmed, isEmailConfirmed);
		} catch (ApiException e) {
			return failed(e);
		}
	}
}
