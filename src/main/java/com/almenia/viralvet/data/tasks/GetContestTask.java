/*
 * Groundy task with no arguments that fetches the contest from the API and returns it under
 * RESULT_CONTEST. API errors are recorded to Crashlytics and returned as a failed result.
 */
package com.almenia.viralvet.data.tasks;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.telly.groundy.Groundy;
import com.telly.groundy.TaskResult;
import com.almenia.viralvet.data.api.exceptions.ApiException;
import com.almenia.viralvet.data.api.restobjects.ContestResponse;

public class GetContestTask extends GroundyTaskBase {

	public static final String RESULT_CONTEST = "RESULT_CONTEST";

	public GetContestTask() { }

	@Override
	protected TaskResult doInBackground() {
		try {
			ContestResponse response = getApi().getContest();
			return succeeded().add(RESULT_CONTEST, response);
		} catch (ApiException e) {
			FirebaseCrashlytics.getInstance().recordException(e);
			return failed(e);
		}
	}

	public static Groundy create() {
		return Groundy.create(GetContestTask.class);
	}
}
