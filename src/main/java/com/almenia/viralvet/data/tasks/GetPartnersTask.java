/*
 * Groundy task that fetches either title partners or content partners, chosen by a mode argument.
 * It returns them as a serializable list together with the mode, so a caller running both modes
 * can tell the results apart.
 */
package com.almenia.viralvet.data.tasks;

import com.telly.groundy.Groundy;
import com.telly.groundy.TaskResult;
import com.almenia.viralvet.data.api.IApi;
import com.almenia.viralvet.data.api.exceptions.ApiException;

import java.io.Serializable;
import java.util.ArrayList;

public class GetPartnersTask extends GroundyTaskBase {

	public static final String ARG_MODE = "ARG_MODE";

	public static final String RESULT_PARTNERS_INFO = "RESULT_PARTNERS_INFO";

	public static final int MODE_TITLE_PARTNERS = 100;
	public static final int MODE_CONTENT_PARTNERS = 200;

	public static Groundy create(int mode) {
		return Groundy.create(GetPartnersTask.class)
				.arg(ARG_MODE, mode);
	}

	public GetPartnersTask() { }

	@Override
	protected TaskResult doInBackground() {
		IApi api = getApi();
		// getApi and the argument read sit outside the try, so only the API calls below are turned
		// into failed results.
		int mode = getIntArg(ARG_MODE);
		try {
			ArrayList<Object> partners = new ArrayList<>();
			if (mode == MODE_TITLE_PARTNERS) {
				partners.addAll(api.getTitlePartners());
			} else if (mode == MODE_CONTENT_PARTNERS) {
				partners.addAll(api.getContentPartners());
			}
			return succeeded()
					.add(RESULT_PARTNERS_INFO, (Serializable) partners)
					.add(ARG_MODE, mode);
		} catch (ApiException e) {
			return failed(e);
		}
	}
}
