/*
 * Groundy task that sends an EditProfileRequest to the API and returns the EditProfileResponse.
 * The request travels as a Serializable argument under Arg_EditProfileRequest and is read back and
 * cast in doInBackground.
 */
package com.almenia.viralvet.data.tasks;

import com.telly.groundy.Groundy;
import com.telly.groundy.TaskResult;
import com.almenia.viralvet.data.api.IApi;
import com.almenia.viralvet.data.api.exceptions.ApiException;
import com.almenia.viralvet.data.api.restobjects.EditProfileResponse;
import com.almenia.viralvet.data.api.restobjects.auth.EditProfileRequest;

public class EditProfileTask extends GroundyTaskBase {

	public static final String Arg_EditProfileRequest = "Arg_EditProfileRequest";

	public static final String Success_EditProfileResponse = "Success_EditProfileResponse";

	public static Groundy create(EditProfileRequest request) {
		return Groundy.create(EditProfileTask.class)
				.arg(Arg_EditProfileRequest, request);
	}

	public EditProfileTask() { }

	@Override
	protected TaskResult doInBackground() {
		try {
			IApi api = getApi();
			EditProfileRequest request = (EditProfileRequest)getArgs().getSerializable(Arg_EditProfileRequest);
			EditProfileResponse response = api.editProfile(request);
			return succeeded().add(Success_EditProfileResponse, response);
		} catch (ApiException e) {
			// Only ApiException is caught; it becomes a failed result and no response is added.
			return failed(e);
		}
	}
}
