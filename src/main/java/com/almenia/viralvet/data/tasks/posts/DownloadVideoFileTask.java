/*
 * Downloads the file at a given URL into a newly created video file in the temp-files directory,
 * reports percentage progress while copying, and returns the File under RESULT_VIDEO_FILE. The
 * content length comes from a first connection, while the bytes are read through url.openStream()
 * in 1 KB chunks over a 10 KB buffered stream. Any exception is recorded with Crashlytics and
 * turned into a failed result. The finally block closes whichever streams were opened.
 */
package com.almenia.viralvet.data.tasks.posts;

import android.os.Bundle;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.telly.groundy.Groundy;
import com.telly.groundy.TaskResult;
import com.almenia.viralvet.data.io.FileSystem;
import com.almenia.viralvet.data.tasks.GroundyTaskBase;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

public class DownloadVideoFileTask extends GroundyTaskBase {
    public static final String ARG_VIDEO_URL = "ARG_VIDEO_URL";
    public static final String RESULT_VIDEO_FILE = "RESULT_VIDEO_FILE";

    public static Groundy create(String videoUrl) {
        return Groundy.create(DownloadVideoFileTask.class).arg(ARG_VIDEO_URL, videoUrl);
    }

    @Override
    protected TaskResult doInBackground() {
        Bundle args = getArgs();
        InputStream inputStream = null;
        OutputStream outputStream = null;
        try {
            File videoFile = FileSystem.getAndCreateNewVideoFile("video_", FileSystem.getAndCreateTmpFilesDir());
            URL url = new URL(args.getString(ARG_VIDEO_URL));
            URLConnection connection = url.openConnection();
            connection.connect();

            // Content length is -1 when the server sends none, so no percentage is reported then.
            int fileLen = connection.getContentLength();
            inputStream = new BufferedInputStream(url.openStream(), 10240);
            outputStream = new FileOutputStream(videoFile);
            byte data[] = new byte[1024];
            long total = 0;
            int count;
            while ((count = inputStream.read(data)) != -1) {
                total += count;
                // total is a long, so total * 100 cannot overflow on large files; for example,
                // 500,000 of 2,000,000 bytes gives 50,000,000 / 2,000,000 = 25 percent.
                if (fileLen > 0) updateProgress((int) (total * 100 / fileLen));
                outputStream.write(data, 0, count);
            }
            return succeeded().add(RESULT_VIDEO_FILE, videoFile);
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            return failed(e);
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
            }
            if (outputStream != null) {
                try {
                    // Flushing before close pushes any buffered bytes into the file before it is
                    // released.
                    outputStream.flush();
                    outputStream.close();
                } catch (IOException e) {
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
            }
        }
    }
}
