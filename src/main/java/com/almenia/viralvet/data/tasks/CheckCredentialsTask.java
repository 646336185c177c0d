/*
 * Groundy task that builds a CheckCredentialsRequest from an email address and a Facebook id,
 * sends it to the API, and returns the response in the success result.
 */
package com.almenia.viralvet.data.tasks;

import com.telly.groundy.Groundy;
import com.telly.groundy.TaskResult;
import com.almenia.viralvet.data.api.exceptions.ApiException;
import com.almenia.viralvet.data.api.restobjects.CheckCredentialsRequest;
import com.almenia.viralvet.data.api.restobjects.CheckCredentialsResponse;

public class CheckCredentialsTask extends GroundyTaskBase {

	public static final String Arg_EmailAddress = "Arg_EmailAddress";
	public static final String Arg_FacebookId = "Arg_FacebookId";

	public static final String Success_CheckCredentialsResponse = "Success_CheckCredentialsResponse";

	/**
	 * Both values travel as string arguments; doInBackground reads them back under the same key
	 * constants, so the keys must match on both sides.
	 */
	public static Groundy create(String emailAddress, String facebookId) {
		return Groundy.create(CheckCredentialsTask.class)
				.arg(Arg_EmailAddress, emailAddress)
				.arg(Arg_FacebookId, facebookId);
	}

	public CheckCredentialsTask() { }

	@Override
	protected TaskResult doInBackground() {
		try {
			String emailAddress = getStringArg(Arg_EmailAddress);
			String facebookId = getStringArg(Arg_FacebookId);
			CheckCredentialsRequest request = new CheckCredentialsRequest(emailAddress, facebookId);
			CheckCredentialsResponse response = getApi().checkCredentials(request);
			// Callers read the response under Success_CheckCredentialsResponse. On an ApiException
			// the result is failed and holds no response.
			return succeeded().add(Success_CheckCredentialsResponse, response);
		} catch (ApiException e) {
			return failed(e);
		}
	}
}
