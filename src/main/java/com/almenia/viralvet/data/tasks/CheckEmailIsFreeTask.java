/*
 * Groundy task that asks the API whether an email address is free and returns the answer as a
 * boolean under Success_IsEmailFree.
 */
package com.almenia.viralvet.data.tasks;

import com.telly.groundy.Groundy;
import com.telly.groundy.TaskResult;
import com.almenia.viralvet.data.api.exceptions.ApiException;

public class CheckEmailIsFreeTask extends GroundyTaskBase {

	public static final String Arg_EmailAddress = "Arg_EmailAddress";

	public static final String Success_IsEmailFree = "Success_IsEmailFree";

	public static Groundy create(String emailAddress) {
		return Groundy.create(CheckEmailIsFreeTask.class)
				.arg(Arg_EmailAddress, emailAddress);
	}

	public CheckEmailIsFreeTask() { }

	@Override
	protected TaskResult doInBackground() {
		try {
			String emailAddress = getStringArg(Arg_EmailAddress);
			boolean isEmailFree = getApi().checkIsEmailFree(emailAddress);
			return succeeded().add(Success_IsEmailFree, isEmailFree);
		} catch (ApiException e) {
			// On an API error no boolean is added, so callers must check for failure before
			// reading Success_IsEmailFree.
			return failed(e);
		}
	}
}
