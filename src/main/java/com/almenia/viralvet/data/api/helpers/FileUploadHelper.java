package com.almenia.viralvet.data.api.helpers;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;

import com.almenia.viralvet.data.io.FileSystem;
import com.almenia.viralvet.utils.BitmapHelper;

import java.io.File;

/**
 * Shrinks an image so neither side exceeds 3000 pixels and writes it to a new temp file for
 * upload.
 */
public class FileUploadHelper {
    public static File prepareFileForUpload(File file) throws Exception {
        //1. Calculate proportional width and height for the image
        Point maxSize = new Point(3000, 3000);
        Point targetSize = BitmapHelper.getBitmapSize(file);
        // Result size keeps the source aspect ratio within 3000x3000.
        Point resultSize = BitmapHelper.calculateSize(targetSize, maxSize, false, false);
        //2. Create options object to specify sizes for decoding
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Height ratio, truncated; resultSize.y must not be 0. Example: 4500 tall to 3000 gives 1,
        // remainder 1500, so it is doubled to 2.
        options.inSampleSize = targetSize.y / resultSize.y;
        if (targetSize.y % resultSize.y > 0 || Integer.bitCount(options.inSampleSize) > 1)
            options.inSampleSize *= 2;
        //3. Decode bitmap with inSampleSize set
        Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        //4. Save to new file
        File resultFile = FileSystem.getAndCreateNewPhotoFile("image_", FileSystem.getAndCreateTmpFilesDir());
        // The source file is left untouched; the caller gets the new temp file.
        BitmapHelper.saveToFile(bitmap, resultFile);
        return resultFile;
    }
}
