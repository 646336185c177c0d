/*
 * Groundy task that copies picked images and videos, given as content URI strings, into a target
 * directory. Images are decoded, downscaled if too large, rotated by their orientation and saved
 * as new photo files, while videos are copied through VideoHelper. Before each item it posts a
 * progress message, and the success result lists LocalPhotoInfo and LocalVideoInfo entries in
 * input order. Any exception fails the whole task and is recorded to Crashlytics.
 */
package com.almenia.viralvet.data.tasks;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.telly.groundy.Groundy;
import com.telly.groundy.TaskResult;
import com.almenia.viralvet.R;
import com.almenia.viralvet.data.entities.LocalPhotoInfo;
import com.almenia.viralvet.data.entities.LocalVideoInfo;
import com.almenia.viralvet.data.io.FileSystem;
import com.almenia.viralvet.utils.BitmapHelper;
import com.almenia.viralvet.utils.VideoHelper;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;

public class CopyImagesAndVideosTask extends GroundyTaskBase {

	public static final String Arg_Dir = "Arg_Dir";
	public static final String Arg_FilesList = "Arg_FilesList";

	public static final String Success_Files = "Success_Files";
	public static final String Progress_Message = "Progress_Message";

	public CopyImagesAndVideosTask() { }

	/**
	 * The list is passed as one Serializable argument, so its elements must be the nested
	 * Serializable info classes.
	 */
	public static Groundy create(File dir, ArrayList<BaseFileInfo> filesList) {
		return Groundy.create(CopyImagesAndVideosTask.class)
				.arg(Arg_Dir, dir)
				.arg(Arg_FilesList, (Serializable) filesList);
	}

	@Override
	protected TaskResult doInBackground() {
		try {
			Context context = getContext();
			ContentResolver contentResolver = context.getContentResolver();
			Bundle args = getArgs();

			File dir = (File)args.getSerializable(Arg_Dir);
			// Unchecked cast that relies on create having stored an ArrayList of BaseFileInfo
			// under this key.
			ArrayList<BaseFileInfo> filesList = (ArrayList<BaseFileInfo>)args.getSerializable(Arg_FilesList);

			// Typed as Object so photo and video entries share one serializable list.
			ArrayList<Object> resultFiles = new ArrayList<>();
			int filesCount = filesList.size();
			for (int i = 0; i < filesCount; i++) {
				// The count starts at one, e.g. the second of five items shows "(2/5)" after the
				// localized prefix.
				updateProgress(context.getString(R.string.ProcessingD3) + " ("+ (i+1) + "/" + filesCount + ")");

				BaseFileInfo fileInfo = filesList.get(i);
				if (fileInfo instanceof ImageFileInfo) {
					ImageFileInfo imageFileInfo = (ImageFileInfo)fileInfo;
					Bitmap bitmap = loadBitmap(contentResolver, imageFileInfo.uriString, imageFileInfo.orientation);
					// When loading yields null the item is skipped, so the result can hold fewer
					// entries than the input.
					if (bitmap != null) {
						File saveFile = saveImage(dir, bitmap);
						// Recycled right after saving to release its pixel memory before the next
						// item is decoded.
						bitmap.recycle();
						resultFiles.add(new LocalPhotoInfo(saveFile));
					}
				} else if (fileInfo instanceof VideoFileInfo) {
					VideoFileInfo videoFileInfo = (VideoFileInfo)fileInfo;
					String uriString = videoFileInfo.uriString;
					File saveFile = VideoHelper.saveVideo(contentResolver, uriString, dir);
					// Keeps the original URI string and duration alongside the copied file.
					resultFiles.add(new LocalVideoInfo(saveFile, uriString, videoFileInfo.videoDuration));
				}
			}
			return succeeded().add(Success_Files, (Serializable) resultFiles);
		} catch (Exception e) {
			FirebaseCrashlytics.getInstance().recordException(e);
			return failed(e);
		}
	}

	private void updateProgress(String progressMessage) {
		Bundle progressCallbackBundle = new Bundle();
		progressCallbackBundle.putString(CopyImagesAndVideosTask.Progress_Message, progressMessage);
		// The progress value is always 0; listeners read the text from the bundle under
		// Progress_Message.
		updateProgress(0, progressCallbackBundle);
	}

	private Bitmap loadBitmap(ContentResolver contentResolver, String uriString, int orientation) throws IOException {
		Bitmap bitmap = MediaStore.Images.Media.getBitmap(contentResolver, Uri.parse(uriString));
		bitmap = BitmapHelper.resizePhotoIfTooLarge(bitmap);
		// Orientation 0 skips rotation; any other value goes to rotateBitmap after resizing.
		if (orientation != 0) {
			bitmap = BitmapHelper.rotateBitmap(bitmap, orientation);
		}
		return bitmap;
	}
	private File saveImage(File dir, Bitmap bitmap) throws Exception {
		File saveFile = FileSystem.getAndCreateNewPhotoFile("photo_", dir);
		BitmapHelper.saveToFile(bitmap, saveFile);
		return saveFile;
	}

	/**
	 * Base of the serializable item descriptions; a plain instance matches neither branch in
	 * doInBackground and is skipped.
	 */
	public static class BaseFileInfo implements Serializable {
		public String uriString;
		public BaseFileInfo(String uriString) {
			this.uriString = uriString;
		}
	}
	public static class ImageFileInfo extends BaseFileInfo {
		public int orientation;
		public ImageFileInfo(String uriString, int orientation) {
			super(uriString);
			this.orientation = orientation;
		}
	}
	public static class VideoFileInfo extends BaseFileInfo {
		/**
		 * Boxed, so it may be null; passed through unchanged to LocalVideoInfo.
		 */
		public Long videoDuration;
		public VideoFileInfo(String uriString, Long videoDuration) {
			super(uriString);
			this.videoDuration = videoDuration;
		}
	}
}
