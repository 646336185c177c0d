package com.almenia.viralvet.post;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.media.MediaMetadataRetriever;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.ParcelFileDescriptor;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaRecorder;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

/**
 * The device's parts that the post jobs use, played by the test's host: the camera sensor, the
 * media store (gallery) and the media decoder. Pictures and videos are real files that the host
 * makes with Debian's ffmpeg, which also reads them back as the device's decoder would.
 */
public final class CreateDevice {

    private CreateDevice() {
    }

    /** Runs a host program and returns its output; the test fails if the program fails. */
    static String run(String... command) {
        try {
            Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
            String output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
            if (process.waitFor() != 0) throw new AssertionError(String.join(" ", command) + ": " + output);
            return output.trim();
        } catch (IOException | InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /** A real H.264 video of a test pattern, without sound, made by ffmpeg. */
    static File video(File dir, String name, int seconds, String size) {
        File file = new File(dir, name);
        run("ffmpeg", "-v", "error", "-y", "-f", "lavfi", "-i", "testsrc=duration=" + seconds + ":size=" + size + ":rate=15",
                "-pix_fmt", "yuv420p", "-c:v", "libx264", file.getPath());
        return file;
    }

    /** A real JPEG picture of a test pattern, made by ffmpeg. */
    static File photo(File dir, String name, String size) {
        File file = new File(dir, name);
        run("ffmpeg", "-v", "error", "-y", "-f", "lavfi", "-i", "testsrc=size=" + size, "-frames:v", "1", file.getPath());
        return file;
    }

    /** Width, height and duration (ms) of a video or picture, as ffprobe reads them. */
    static int[] probe(String path) {
        String[] out = run("ffprobe", "-v", "error", "-select_streams", "v:0", "-show_entries",
                "stream=width,height:format=duration", "-of", "csv=p=0:nk=1", path).split("\\s+");
        String duration = out.length > 1 && !out[1].equals("N/A") ? out[1] : "0";
        String[] size = out[0].split(",");
        return new int[] {Integer.parseInt(size[0]), Integer.parseInt(size[1]), (int) (Double.parseDouble(duration) * 1000)};
    }

    /** The camera sensor: a shot delivers the host's JPEG, and focusing succeeds at once. */
    @Implements(Camera.class)
    public static class HostCamera extends ShadowCamera {
        static byte[] picture;

        @RealObject
        private Camera camera;

        @Implementation
        @Override
        protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
            new Handler(Looper.getMainLooper()).post(() -> jpeg.onPictureTaken(picture, camera));
        }

        @Implementation
        @Override
        protected void autoFocus(Camera.AutoFocusCallback callback) {
            new Handler(Looper.getMainLooper()).post(() -> callback.onAutoFocus(true, camera));
        }
    }

    /** The video recorder: what it records is the host's video, written to the app's file when it stops. */
    @Implements(MediaRecorder.class)
    public static class HostRecorder extends ShadowMediaRecorder {
        static File recording;

        @Implementation
        @Override
        protected void stop() {
            super.stop();
            try {
                Files.copy(recording.toPath(), new File(getOutputPath()).toPath(), StandardCopyOption.REPLACE_EXISTING);
            } catch (IOException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The media decoder: metadata and frames of the real file, read with ffprobe and ffmpeg. */
    @Implements(MediaMetadataRetriever.class)
    public static class HostRetriever extends ShadowMediaMetadataRetriever {
        private String path;

        @Implementation
        @Override
        protected void setDataSource(String path) {
            this.path = path;
        }

        @Implementation
        @Override
        protected void setDataSource(Context context, Uri uri) {
            try (Cursor cursor = context.getContentResolver().query(uri, new String[] {"_data"}, null, null, null)) {
                if (cursor == null || !cursor.moveToFirst()) throw new IllegalArgumentException("no media at " + uri);
                path = cursor.getString(0);
            }
        }

        @Implementation
        @Override
        protected String extractMetadata(int key) {
            int[] info = probe(path);
            switch (key) {
                case MediaMetadataRetriever.METADATA_KEY_DURATION: return String.valueOf(info[2]);
                case MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH: return String.valueOf(info[0]);
                case MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT: return String.valueOf(info[1]);
                default: return null;
            }
        }

        @Implementation
        @Override
        protected Bitmap getFrameAtTime(long timeUs, int option) {
            try {
                File frame = File.createTempFile("frame", ".png");
                run("ffmpeg", "-v", "error", "-y", "-ss", String.valueOf(Math.max(timeUs, 0) / 1e6), "-i", path,
                        "-frames:v", "1", frame.getPath());
                Bitmap bitmap = BitmapFactory.decodeFile(frame.getPath());
                Files.delete(frame.toPath());
                return bitmap;
            } catch (IOException e) {
                throw new AssertionError(e);
            }
        }

        @Implementation
        @Override
        protected Bitmap getFrameAtTime() {
            return getFrameAtTime(0, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
        }
    }

    /**
     * The device's media store (content://media): one table of files like the real one, with the
     * host's pictures and videos and the files the app adds; content reads open the real files.
     */
    public static class Gallery extends ContentProvider {
        private static final int IMAGE = 1;
        private static final int VIDEO = 3;
        private SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            db = SQLiteDatabase.create(null);
            db.execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY, _data TEXT, media_type INTEGER, mime_type TEXT,"
                    + " orientation INTEGER DEFAULT 0, duration INTEGER, width INTEGER, height INTEGER, date_modified INTEGER)");
            return true;
        }

        /** Puts a host file in the gallery, as a camera app or a download would. */
        static Uri add(Context context, File file) {
            boolean video = file.getName().endsWith(".mp4");
            int[] info = probe(file.getPath());
            ContentValues values = new ContentValues();
            values.put("_data", file.getAbsolutePath());
            values.put("mime_type", video ? "video/mp4" : "image/jpeg");
            values.put("width", info[0]);
            values.put("height", info[1]);
            if (video) values.put("duration", info[2]);
            values.put("date_modified", file.lastModified() / 1000);
            return context.getContentResolver().insert(Uri.parse("content://media/external/" + (video ? "video" : "images") + "/media"), values);
        }

        private static String where(Uri uri, String selection, List<String> args) {
            List<String> path = uri.getPathSegments();
            StringBuilder where = new StringBuilder("1");
            if (path.contains("images")) where.append(" AND media_type = ").append(IMAGE);
            if (path.contains("video")) where.append(" AND media_type = ").append(VIDEO);
            if (path.get(path.size() - 1).matches("\\d+")) {
                where.append(" AND _id = ?");
                args.add(0, path.get(path.size() - 1));
            }
            return selection == null ? where.toString() : where + " AND (" + selection + ")";
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            List<String> args = new ArrayList<>();
            if (selectionArgs != null) args.addAll(List.of(selectionArgs));
            String where = where(uri, selection, args);
            return db.query("files", projection, where, args.toArray(new String[0]), null, null, sortOrder);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            values.put("media_type", uri.getPathSegments().contains("video") ? VIDEO : IMAGE);
            return ContentUris.withAppendedId(uri, db.insert("files", null, values));
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws java.io.FileNotFoundException {
            try (Cursor cursor = query(uri, new String[] {"_data"}, null, null, null)) {
                if (!cursor.moveToFirst()) throw new java.io.FileNotFoundException(uri.toString());
                return ParcelFileDescriptor.open(new File(cursor.getString(0)), ParcelFileDescriptor.MODE_READ_ONLY);
            }
        }

        @Override
        public String getType(Uri uri) {
            return uri.getPathSegments().contains("video") ? "video/mp4" : "image/jpeg";
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }
}
