package com.almenia.viralvet.utils;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.SparseIntArray;

import androidx.annotation.IntDef;
import androidx.annotation.Nullable;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.almenia.viralvet.data.io.FileSystem;

import java.io.File;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

public class VideoHelper {

    public static final int KEY_VIDEO_HEIGHT = 0;
    public static final int KEY_VIDEO_WIDTH = 1;
    @IntDef({KEY_VIDEO_HEIGHT, KEY_VIDEO_WIDTH})
    @Retention(RetentionPolicy.SOURCE)
    public @interface VideoSizeKey{}

    private VideoHelper() throws InstantiationException {
        throw new InstantiationException("You shouldn't create instance to use this class.");
    }

    /**
     * Create crop video command to FFmpeg
     *
     * @param inputPath       path to input video
     * @param outputPath      path to output video where will saved new cropped video
     * @param startTrim       start time of video which we wish to load
     * @param endTrim         final time of video which we wish to load
     * @param size            size of cropper video, which we wish to see
     * @param xCoordinate     x coordinate of crop window which we wish to see
     *                        (increase x increases cropping from the left)
     * @param yCoordinate     y coordinate of crop window which we wish to see
     *                        (increase y increases cropping from the top)
     * @param withAudioRecord flag whether to add audio as well to the video
     * @return FFmpeg command in string array containing original video and result cropper video
     */
    public static String[] createFFmpegCommand(
            String inputPath, String outputPath, int startTrim, int endTrim, int size, int xCoordinate,
            int yCoordinate, boolean withAudioRecord) {

        final ArrayList<String> command = new ArrayList<>();

        command.add("-y");

        command.add("-i");
        command.add(inputPath);

        // The arguments are joined with spaces and split later; outputPath is added on its own
        // as one argument. Crop takes a square of side size at (x, y); e.g. size 720
        // gives crop=720:720:x:y plus scaling to 480x480.
        final String cmd = "-ss " +
                startTrim + " -to " + endTrim +
                " -vcodec libx264 -preset ultrafast -crf 24 -movflags faststart -vf crop=" + size + ":" + size + ":" + xCoordinate + ":" + yCoordinate;

        String command2;

        // Output is capped at 480x480; smaller crops keep their size.
        if (size > 480) {
            command2 = cmd.concat(" -s 480x480");
        } else {
            command2 = cmd;
        }

        if (withAudioRecord) {
            // Audio is copied without re-encoding; -an drops it.
            command2 = command2.concat(" -c:a copy");
        } else {
            command2 = command2.concat(" -an");
        }

        String[] command2Split = command2.split(" ");

        command.addAll(Collections.unmodifiableList(Arrays.asList(command2Split)));
        command.add(outputPath);

        return command.toArray(new String[command.size()]);
    }

    /**
     * Get any video info about video file
     *
     * @param contentResolver of {@link Context}
     * @param videoPath       video file path
     * @param videoInfo       looking for video info
     * @return video info by KEY
     */
    @Nullable
    public static String getVideoInfo(ContentResolver contentResolver, String videoPath, String videoInfo) {
        final Uri uri = Uri.parse(videoPath);
        Cursor cursor = null;
        try {
            // videoPath must be a content Uri; the query asks only for the one requested column.
            cursor = contentResolver.query(uri, new String[]{videoInfo, },
                    null,
                    null,
                    null);
            if (cursor == null) {
                throw new RuntimeException("Error! Cursor is null.");
            }
            final int column_index = cursor.getColumnIndex(videoInfo);
            // The moveToFirst result is ignored; an empty cursor makes getString throw, which ends
            // as a null return.
            cursor.moveToFirst();

            return cursor.getString(column_index);

        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * Get the video duration
     *
     * @param retriever       which process video
     * @param contentResolver of {@link Context}
     * @param videoPath       video file path
     * @return video duration in milliseconds
     */
    public static long getVideoDuration(MediaMetadataRetriever retriever, ContentResolver contentResolver,
                                        String videoPath) {

        long duration;
        // Metadata from the retriever is tried first, with MediaStore as the fallback. Throws when
        // both lack a value; the result is in milliseconds.
        String durationString = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
        if (durationString != null) {
            duration = Long.parseLong(durationString);
        } else {
            durationString = getVideoInfo(contentResolver, videoPath, MediaStore.Video.Media.DURATION);
            if (durationString != null) {
                duration = Long.parseLong(durationString);
            } else {
                throw new RuntimeException("Video duration is null");
            }
        }
        return duration;
    }

    /**
     * Get the video height and width in pixels
     *
     * @param retriever which process video
     * @return video height and width in pixels
     */
    public static SparseIntArray getVideoSize(MediaMetadataRetriever retriever) {
        final SparseIntArray videoSize = new SparseIntArray(2);
        // Frame 0 is tried first, then any frame the retriever picks.
        Bitmap bitmap = retriever.getFrameAtTime(0);
        if (bitmap == null) {
            bitmap = retriever.getFrameAtTime();
        }
        if (null == bitmap) {
            final Exception exception = new NullPointerException("bitmaps are null, fix it!");
            FirebaseCrashlytics.getInstance().recordException(exception);
            // On failure the array comes back empty, so get(KEY_...) returns 0.
            return videoSize;
        }
        final int vidHeight = bitmap.getHeight();
        final int vidWidth = bitmap.getWidth();

        // Dimensions are read before recycle, which frees the pixels.
        bitmap.recycle();

        videoSize.put(KEY_VIDEO_HEIGHT, vidHeight);
        videoSize.put(KEY_VIDEO_WIDTH,vidWidth);

        return videoSize;
    }

    /**
     * Get the video height
     *
     * @param retriever which process video
     * @param contentResolver of {@link Context}
     * @param videoPath video file path
     * @return video height in pixels
     */
    public static int getVideoHeight(MediaMetadataRetriever retriever, ContentResolver contentResolver,
                                     String videoPath) {
        int vidHeight;
        String vidHeightString = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
        if (vidHeightString != null) {
            vidHeight = Integer.parseInt(vidHeightString);
        } else {
            vidHeightString = getVideoInfo(contentResolver, videoPath, MediaStore.Video.Media.HEIGHT);
            if (vidHeightString != null) {
                vidHeight = Integer.parseInt(vidHeightString);
            } else {
                throw new RuntimeException("Video height is null");
            }
        }
        return vidHeight;
    }

    /**
     * Get the video width
     *
     * @param retriever which process video
     * @param contentResolver of {@link Context}
     * @param videoPath video file path
     * @return video width in pixels
     */
    public static int getVideoWidth(MediaMetadataRetriever retriever, ContentResolver contentResolver,
                                    String videoPath) {
        int vidWidth;
        String vidWidthString = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
        if (vidWidthString != null) {
            vidWidth = Integer.parseInt(vidWidthString);
        } else {
            vidWidthString = getVideoInfo(contentResolver, videoPath, MediaStore.Video.Media.WIDTH);
            if (vidWidthString != null) {
                vidWidth = Integer.parseInt(vidWidthString);
            } else {
                throw new RuntimeException("Video width is null");
            }
        }
        return vidWidth;
    }

    /**
     * Copy video to app storage
     *
     * @param contentResolver of {@link Context}
     * @param videoPath video file path
     * @param outputPath path at which to save the copy of the video
     * @return path of created video
     * @throws Exception if the video path can't be resolved or the copy fails
     */
    public static File saveVideo(ContentResolver contentResolver, String videoPath, File outputPath)
            throws Exception {
        // The target file is created before the source is found, so a failed lookup can leave an
        // empty file behind.
        File newVideoFile = FileSystem.getAndCreateNewVideoFile("video_", outputPath);

        String path = getVideoInfo(contentResolver, videoPath, MediaStore.Video.Media.DATA);
        if (path == null) {
            throw new RuntimeException("path can't be null");
        }
        File videoFile = new File(path);
        FileSystem.copyFile(videoFile, newVideoFile);
        return newVideoFile;
    }

    /**
     * Get video {@link Uri} to work with content provider
     *
     * @param context {@link Context}
     * @param videoFile file with video
     * @return content:// style Uri
     */
    public static Uri getVideoContentUri(Context context, File videoFile) {
        final String filePath = videoFile.getAbsolutePath();
        // Looks up an existing MediaStore row by absolute path.
        final Cursor cursor = context.getContentResolver().query(
                MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Video.Media._ID},
                MediaStore.Video.Media.DATA + "=? ",
                new String[]{filePath}, null);
        if (cursor != null && cursor.moveToFirst()) {
            int id = cursor.getInt(cursor
                    .getColumnIndex(MediaStore.MediaColumns._ID));
            cursor.close();

            return Uri.withAppendedPath(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                    "" + id);
        }
        if (cursor != null) {
            cursor.close();
        }
        // With no row found, an existing file is inserted, which returns its new Uri; a missing
        // file gives null.
        if (videoFile.exists()) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Video.Media.DATA, filePath);
            return context.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
        }
        return null;
    }

}
