/*
 * Uploads a list of local photos and videos through the API as a background Groundy task,
 * replacing each one with its server counterpart. Entries that are already server entries are kept
 * as they are. doInBackground first sizes every entry and only then uploads the entries in order.
 * The sizing pass also swaps each photo for its upload-ready file and records whether any video is
 * present. Each upload goes through uploadFile, which retries, reports progress against the summed
 * size, and arms a timer that fires the slow-upload callback if the file takes longer than
 * expected.
 */
package com.almenia.viralvet.data.tasks.posts;

import android.os.Bundle;

import com.telly.groundy.Groundy;
import com.telly.groundy.TaskResult;
import com.almenia.viralvet.data.api.IApi;
import com.almenia.viralvet.data.api.exceptions.ApiException;
import com.almenia.viralvet.data.api.helpers.FileUploadHelper;
import com.almenia.viralvet.data.entities.BaseMediaInfo;
import com.almenia.viralvet.data.entities.LocalPhotoInfo;
import com.almenia.viralvet.data.entities.LocalVideoInfo;
import com.almenia.viralvet.data.entities.Media;
import com.almenia.viralvet.data.entities.ServerPhotoInfo;
import com.almenia.viralvet.data.entities.ServerVideoInfo;
import com.almenia.viralvet.data.io.ProgressUpdateListener;
import com.almenia.viralvet.data.tasks.GroundyTaskBase;
import com.almenia.viralvet.utils.Objects;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

/**
 * Task for uploading media list to the api
 */
public class UploadMediaTask extends GroundyTaskBase {
    // expected minimum upload speed in bytes per millisecond;
    // an upload taking longer than that shows the slow upload dialog
    private static final int MIN_CONNECTION_SPEED = 45;

    private static final String ARG_MEDIA_LIST = "ARG_MEDIA_LIST";
    private static final String ARG_SAW_DIALOG_BOOLEAN = "ARG_SAW_DIALOG_BOOLEAN";
    /**
     * On success the complete converted list is stored under the first key. A cancelled run stores
     * a partial list under the second key, with the entries not yet uploaded kept unchanged.
     */
    public static final String RESULT_UPLOADED_MEDIA_LIST = "RESULT_UPLOADED_MEDIA_LIST";
    public static final String RESULT_PARTIALLY_UPLOADED_MEDIA_LIST = "RESULT_PARTIALLY_UPLOADED_MEDIA_LIST";
    public static final String CALLBACK_SLOW_UPLOAD = "CALLBACK_SLOW_UPLOAD";


    /**
     * Created per upload attempt by initTimer and cancelled once the upload returns or the
     * attempt throws.
     */
    private Timer timer;
    /**
     * Set during the sizing pass, so it is known before any upload attempt can fire the
     * slow-upload callback.
     */
    private boolean containsVideo;
    private TimerTask timerTask;
    private long totalFilesSize = 0;
    /**
     * Bytes reported so far for the upload in progress; globalUploadProgress holds the bytes of
     * uploads already finished, and totalFilesSize is the denominator for the percentage.
     */
    private double currentUploadProgress = 0;
    private double globalUploadProgress = 0;
    /**
     * Seeded from the task argument and set when the callback fires, so later failures do not send
     * it again and initTimer stops scheduling timers.
     */
    private boolean isSawSlowVideoUploadDialog;

    public static Groundy create(ArrayList<BaseMediaInfo> mediaList, boolean isSawSlowVideoUploadDialog) {
        return Groundy.create(UploadMediaTask.class).arg(ARG_MEDIA_LIST, (Serializable) mediaList).arg(ARG_SAW_DIALOG_BOOLEAN, isSawSlowVideoUploadDialog);
    }

    @Override
    protected TaskResult doInBackground() {
        try {
            Bundle args = getArgs();
            IApi api = getApi();
            isSawSlowVideoUploadDialog = args.getBoolean(ARG_SAW_DIALOG_BOOLEAN);
            ArrayList<BaseMediaInfo> mediaList = Objects.castUnsafe(args.getSerializable(ARG_MEDIA_LIST));
            ArrayList<BaseMediaInfo> result = new ArrayList<>();
            // Sizing must come before uploading because it fixes totalFilesSize, sets
            // containsVideo and replaces photo files with their prepared versions.
            for (BaseMediaInfo endpoint : mediaList) {
                long currentFileSize = getFileSize(endpoint);
                totalFilesSize+=currentFileSize;
            }
            for (int i = 0, size = mediaList.size(); i < size; i++) {
                BaseMediaInfo endpoint = mediaList.get(i);
                if (endpoint.uuid != null && endpoint instanceof ServerPhotoInfo || endpoint instanceof ServerVideoInfo) {
                    result.add(endpoint);
                } else if (endpoint instanceof LocalPhotoInfo || endpoint instanceof LocalVideoInfo) {
                    Media uploadedMedia = uploadFile(api, endpoint);

                    // null means the task was quitting inside uploadFile, so the current entry and
                    // every entry after it are copied unchanged.
                    if (uploadedMedia == null) {
                        for (; i < size; i++) {
                            result.add(mediaList.get(i));
                        }
                        return cancelled().add(RESULT_PARTIALLY_UPLOADED_MEDIA_LIST, (Serializable) result);
                    }

                    if (endpoint instanceof LocalPhotoInfo) {
                        String uuid = UUID.randomUUID().toString();
                        result.add(new ServerPhotoInfo(uploadedMedia, uuid));
                    } else {
                        result.add(new ServerVideoInfo(uploadedMedia));
                    }
                }

                // The current entry is already in result, so copying starts from the next index.
                if (isQuitting()) {
                    while (++i < size) {
                        result.add(mediaList.get(i));
                    }
                    return cancelled().add(RESULT_PARTIALLY_UPLOADED_MEDIA_LIST, (Serializable) result);
                }
            }
            return succeeded().add(RESULT_UPLOADED_MEDIA_LIST, (Serializable) result);
        } catch (Exception ex) {
            return failed(ex);
        }
    }

    /**
     * Returns the server media, or null if the task is quitting before an attempt, and throws
     * after three failed attempts. Each failure cancels the timer and may fire the slow-upload
     * callback before the next try.
     */
    private Media uploadFile(IApi api, BaseMediaInfo endpoint) throws ApiException {
        ApiException exception = new ApiException("Cannot upload file");

        // try to upload up to 3 times
        for (int i = 0; i < 3; i++) {
            // return null when task is canceled
            if (isQuitting()) {
                return null;
            }

            try {

                ProgressUpdateListener progressUpdateListener = new ProgressUpdateListener() {

                    @Override
                    public void transferred(long num) {
                        // num is the byte count of the running upload; a value not above the last
                        // one means a new upload started, so the previous maximum moves into the
                        // global total. Example with files of 1000 and 3000 bytes: reporting 1000
                        // gives 25%, a new upload reporting 500 gives global 1000 and 25%, then
                        // reporting 1500 gives (1500+1000)/4000 = 62%.
                        double currentProgress = num;
                        if (currentProgress > currentUploadProgress) {
                            currentUploadProgress = currentProgress;
                        } else {
                            globalUploadProgress += currentUploadProgress;
                            currentUploadProgress = 0;
                        }
                        int progress = (int) (((float) (currentUploadProgress + globalUploadProgress) / (float) totalFilesSize) * 100);
                        updateProgress(progress);
                    }
                };

                Media result = null;
                if (endpoint instanceof LocalPhotoInfo) {
                    LocalPhotoInfo localPhoto = (LocalPhotoInfo) endpoint;
                    // The timer delay is the time the file would take at MIN_CONNECTION_SPEED
                    // bytes per millisecond; for example, 9,000,000 bytes / 45 = 200,000 ms.
                    initTimer((int) (localPhoto.file.length() / MIN_CONNECTION_SPEED));
                    result = api.uploadPostPhoto(localPhoto.file, progressUpdateListener);
                } else if (endpoint instanceof LocalVideoInfo) {
                    LocalVideoInfo localVideo = (LocalVideoInfo) endpoint;
                    initTimer((int) (localVideo.file.length() / MIN_CONNECTION_SPEED));
                    result = api.uploadVideo(localVideo.file, progressUpdateListener);
                }
                // The timer is cancelled after success and after failure, so a finished attempt
                // cannot fire the callback later.
                cancelTimer();
                return result;
            } catch (Exception e) {
                cancelTimer();
                globalUploadProgress -= currentUploadProgress;
                triggerSlowVideoUploadDialog();
            }
        }

        throw exception;
    }

    /**
     *
     * @param endpoint resource in which size is to be calculated
     * @throws Exception in case of IO error during file resize
     */
    private long getFileSize(BaseMediaInfo endpoint) throws Exception {
        if (endpoint instanceof LocalPhotoInfo) {
            LocalPhotoInfo localPhoto = (LocalPhotoInfo) endpoint;

            // The photo's file is replaced by its prepared version, so the later upload sends the
            // same file whose size is counted here.
            File preparedForUploadFile = FileUploadHelper.prepareFileForUpload(localPhoto.file);
            localPhoto.file = preparedForUploadFile;
            return localPhoto.file.length();
        } else if (endpoint instanceof LocalVideoInfo) {
            if (!containsVideo) {
                containsVideo = true;
            }
            LocalVideoInfo localVideo = (LocalVideoInfo) endpoint;
            return localVideo.file.length();
        }
        return 0;
    }

    /**
     * Triggers slow video upload dialog.
     * Dialog is only triggered if it wasn't yet and the post contains videos
     */
    private void triggerSlowVideoUploadDialog() {
        // This can run on the Timer thread as well as on the task thread.
        if (!isSawSlowVideoUploadDialog && containsVideo) {
            isSawSlowVideoUploadDialog = true;
            callback(CALLBACK_SLOW_UPLOAD);
        }
    }

    /**
     * n is the delay in milliseconds; any earlier timer is cancelled first so that only one is
     * pending.
     */
    private void initTimer(long n) {
        cancelTimer();
        // slow upload dialog is already triggered
        if (isSawSlowVideoUploadDialog) {
            return;
        }
        timer = new Timer();
        timerTask = new TimerTask() {

            @Override
            public void run() {
                triggerSlowVideoUploadDialog();
            }
        };
        timer.schedule(timerTask, n);
    }

    private void cancelTimer() {
        if (timer != null) {
            timer.cancel();
        }
        if (timerTask != null) {
            timerTask.cancel();
        }
    }
}
