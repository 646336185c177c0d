/*
 * Groundy task that downloads an image from a URL into a new photo file in the temporary files
 * directory and returns that File in the success result. The PHOTO_URL key carries the input URL
 * string and also the output File.
 */
package com.almenia.viralvet.data.tasks;

import android.os.Bundle;

import com.telnonia.support.io.FileHelpers;
import com.telly.groundy.Groundy;
import com.telly.groundy.TaskResult;
import com.almenia.viralvet.data.io.FileSystem;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class GetPostPhotoTask extends GroundyTaskBase {

	public static final String PHOTO_URL = "photoUrl";

	public GetPostPhotoTask() { }

	@Override
	protected TaskResult doInBackground() {
		try {
			Bundle args = getArgs();
			URL url = new URL(args.getString(PHOTO_URL));
			File tmpFilesDir = FileSystem.getAndCreateTmpFilesDir();
			File outFile = FileSystem.getAndCreateNewPhotoFile("photo_", tmpFilesDir);
			String photoPath = outFile.getPath();
			save(url, photoPath);
			return succeeded().add(PHOTO_URL, outFile);
		} catch (Exception e) {
			// Any exception, including a malformed URL or a failed download, becomes a failed
			// result.
			return failed(e);
		}
	}

	private void save(URL url, String path) throws IOException{
		HttpURLConnection connection=(HttpURLConnection) url.openConnection();
		connection.setDoInput(true);
		connection.connect();
		InputStream input = connection.getInputStream();
		FileHelpers.write(input, path);
	}

	public static Groundy create(String photoUrl) {
		return Groundy.create(GetPostPhotoTask.class)
				.arg(PHOTO_URL, photoUrl);
	}
}
