package com.almenia.viralvet.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.almenia.viralvet.data.io.FileSystem;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Intents for taking an avatar photo (camera or gallery) and cropping it to a square in place.
 * Files are handed over as content URIs of the manifest's FileProvider, as Android 7 and later
 * refuse file:// URIs in intents to other apps.
 */
public class AvatarHelper {

    /**
     * A new empty jpg in the app's temporary files directory.
     */
    public static File createImageFile() throws Exception {
        return FileSystem.getAndCreateNewPhotoFile("avatar_", FileSystem.getAndCreateTmpFilesDir());
    }

    /**
     * Copies the content behind uri (e.g. a gallery pick) into file, replacing its contents.
     */
    public static void copyToLocalFile(Activity activity, Uri uri, File file) throws Exception {
        InputStream in = activity.getContentResolver().openInputStream(uri);
        if (in == null) throw new Exception("Cannot open " + uri);
        OutputStream out = new FileOutputStream(file);
        try {
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
        } finally {
            in.close();
            out.close();
        }
    }

    public static void takePhotoActivity(Activity activity, File file, int requestCode) {
        activity.startActivityForResult(createTakePhotoIntent(activity, file), requestCode);
    }

    public static void takePhotoFragment(Fragment fragment, File file, int requestCode) {
        fragment.startActivityForResult(createTakePhotoIntent(fragment.getContext(), file), requestCode);
    }

    public static void takePhotoFromGalleryActivity(Activity activity, int requestCode) {
        activity.startActivityForResult(createGalleryIntent(), requestCode);
    }

    public static void takePhotoFromGalleryFragment(Fragment fragment, int requestCode) {
        fragment.startActivityForResult(createGalleryIntent(), requestCode);
    }

    public static void performCropActivity(Activity activity, File file, int requestCode) {
        activity.startActivityForResult(createCropIntent(activity, file), requestCode);
    }

    public static void performCropFragment(Fragment fragment, File file, int requestCode) {
        fragment.startActivityForResult(createCropIntent(fragment.getContext(), file), requestCode);
    }

    /**
     * A content URI for file that another app may be granted, e.g.
     * content://com.almenia.viralvet.fileprovider/tmp_files/avatar_1500000000000.jpg.
     */
    public static Uri getContentUri(Context context, File file) {
        return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
    }

    /**
     * The camera writes the full-size photo into file; Android grants it write access to
     * EXTRA_OUTPUT.
     */
    private static Intent createTakePhotoIntent(Context context, File file) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, getContentUri(context, file));
        return intent;
    }

    /**
     * The result carries the picked image's content URI in getData().
     */
    private static Intent createGalleryIntent() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        return intent;
    }

    /**
     * Crops file to a square and writes the result back into the same file, like
     * CropIntentPresenter does with separate files.
     */
    private static Intent createCropIntent(Context context, File file) {
        Uri uri = getContentUri(context, file);
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("scale", true);
        intent.putExtra("return-data", false);
        intent.putExtra("output", uri);
        return intent;
    }
}
