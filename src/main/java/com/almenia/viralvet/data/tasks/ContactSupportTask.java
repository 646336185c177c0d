/*
 * Groundy task that sends a support message. The issue and description given to createTask are
 * joined with device, OS and app version strings gathered at run time into one
 * ContactSupportRequest. API errors become a failed result.
 */
package com.almenia.viralvet.data.tasks;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.telly.groundy.Groundy;
import com.telly.groundy.TaskResult;
import com.almenia.viralvet.data.api.IApi;
import com.almenia.viralvet.data.api.exceptions.ApiException;
import com.almenia.viralvet.data.api.restobjects.ContactSupportRequest;

public class ContactSupportTask extends GroundyTaskBase {

	public static final String Arg_Issue = "Arg_Issue";
	public static final String Arg_Description = "Arg_Description";

	public static Groundy createTask(String issue, String description) {
		return Groundy.create(ContactSupportTask.class)
				.arg(Arg_Issue, issue)
				.arg(Arg_Description, description);
	}

	public ContactSupportTask() { }

	@Override
	protected TaskResult doInBackground() {
		try {
			IApi api = getApi();
			String issue = getStringArg(Arg_Issue);
			String description = getStringArg(Arg_Description);
			String deviceModel = getDeviceModelName();
			String systemVersion = getSystemVersion();
			String appVersion = getAppVersion();

			ContactSupportRequest request = new ContactSupportRequest(
					issue,
					description,
					deviceModel,
					systemVersion,
					appVersion
			);
			api.contactSupport(request);

			return succeeded();
		} catch (ApiException e) {
			return failed(e);
		}
	}

	private String getDeviceModelName() {
		// Joins manufacturer and model with a space, e.g. manufacturer "M" and model "X" give "M
		// X".
		return Build.MANUFACTURER + " " + Build.MODEL;
	}

	private String getSystemVersion() {
		// Prefixes the OS release string, e.g. release "10" gives "Android 10".
		return "Android " + Build.VERSION.RELEASE;
	}

	private String getAppVersion() {
		try {
			PackageInfo pInfo = getContext().getPackageManager().getPackageInfo(getContext().getPackageName(), 0);
			// Puts versionName first and versionCode in parentheses, e.g. name "2.1" and code 45
			// give "2.1 (45)".
			return String.format("%s (%s)", pInfo.versionName, pInfo.versionCode);
		} catch (PackageManager.NameNotFoundException e) {
			FirebaseCrashlytics.getInstance().recordException(e);
			// A missing package is recorded and yields null, so the request is still sent without
			// an app version.
			return null;
		}
	}
}
