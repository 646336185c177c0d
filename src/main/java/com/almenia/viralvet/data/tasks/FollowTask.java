/*
 * Groundy task that sends a follow flag for a user id to the API. The id is echoed under USER_ID
 * in the success result so a caller can match results to users.
 */
package com.almenia.viralvet.data.tasks;

import com.telly.groundy.Groundy;
import com.telly.groundy.TaskResult;
import com.almenia.viralvet.data.api.IApi;
import com.almenia.viralvet.data.api.exceptions.ApiException;

public class FollowTask extends GroundyTaskBase {

	public static final String USER_ID = "id";
	public static final String STATE = "state";

	public FollowTask() { }

	@Override
	protected TaskResult doInBackground() {
		try {
			IApi api = getApi();
			// Missing arguments read from the Bundle as 0 and false.
			int userId = getArgs().getInt(USER_ID);
			api.follow(userId, getArgs().getBoolean(STATE));
			return succeeded().add(USER_ID, userId);
		} catch (ApiException e) {
			e.printStackTrace();
			return failed(e);
		}
	}

	public static Groundy create(int userId, boolean state) {
		return Groundy.create(FollowTask.class)
				.arg(USER_ID, userId)
				.arg(STATE, state);
	}
}
