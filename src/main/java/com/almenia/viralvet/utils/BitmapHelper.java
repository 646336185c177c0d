package com.almenia.viralvet.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Shader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapHelper {

    private static final int JPEG_QUALITY = 90;

    /**
     * Scales size proportionally to maxSize: to fit inside it, or with fill to cover it. Without
     * enlarge a size already within bounds is kept. Example: 4500x3000 into 3000x3000 gives
     * 3000x2000.
     */
    public static Point calculateSize(Point size, Point maxSize, boolean enlarge, boolean fill) {
        float scaleX = (float) maxSize.x / size.x;
        float scaleY = (float) maxSize.y / size.y;
        float scale = fill ? Math.max(scaleX, scaleY) : Math.min(scaleX, scaleY);
        if (!enlarge && scale > 1) scale = 1;
        return new Point(Math.max(1, Math.round(size.x * scale)), Math.max(1, Math.round(size.y * scale)));
    }

    /**
     * Reads only the image header; throws if the file is not a decodable image.
     */
    public static Point getBitmapSize(File file) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            throw new IOException("Cannot read image size of " + file.getPath());
        }
        return new Point(options.outWidth, options.outHeight);
    }

    /**
     * Shrinks the bitmap to fit PHOTO_MAX_WIDTH_PX x PHOTO_MAX_HEIGHT_PX; a smaller one is
     * returned as it is.
     */
    public static Bitmap resizePhotoIfTooLarge(Bitmap bitmap) {
        Point size = new Point(bitmap.getWidth(), bitmap.getHeight());
        Point newSize = calculateSize(size,
                new Point(GlobalConstants.PHOTO_MAX_WIDTH_PX, GlobalConstants.PHOTO_MAX_HEIGHT_PX), false, false);
        if (newSize.equals(size)) return bitmap;
        return Bitmap.createScaledBitmap(bitmap, newSize.x, newSize.y, true);
    }

    /**
     * Rotates clockwise by degrees; 0 returns the same bitmap.
     */
    public static Bitmap rotateBitmap(Bitmap bitmap, float degrees) {
        if (degrees % 360 == 0) return bitmap;
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * orientation is in degrees, as the media store reports it (0, 90, 180, 270).
     */
    public static Bitmap rotateBitmap(Bitmap bitmap, int orientation) {
        return rotateBitmap(bitmap, (float) orientation);
    }

    /**
     * Takes the centred square of the bitmap and scales it to size x size.
     */
    public static Bitmap cropBitmapToSquare(Bitmap bitmap, int size) {
        int side = Math.min(bitmap.getWidth(), bitmap.getHeight());
        int x = (bitmap.getWidth() - side) / 2;
        int y = (bitmap.getHeight() - side) / 2;
        Bitmap square = Bitmap.createBitmap(bitmap, x, y, side, side);
        if (side == size) return square;
        return Bitmap.createScaledBitmap(square, size, size, true);
    }

    /**
     * Draws the square bitmap as a circle on a transparent background, ringed by a border of
     * borderWidth px in borderColor (none when borderWidth is 0). recycleSource frees the input.
     */
    public static Bitmap cropBitmapToCircle(Bitmap bitmap, boolean recycleSource, int borderWidth, int borderColor) {
        int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
        Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        float radius = size / 2f;

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        canvas.drawCircle(radius, radius, radius - borderWidth, paint);

        if (borderWidth > 0) {
            Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            borderPaint.setStyle(Paint.Style.STROKE);
            borderPaint.setStrokeWidth(borderWidth);
            borderPaint.setColor(borderColor);
            canvas.drawCircle(radius, radius, radius - borderWidth / 2f, borderPaint);
        }

        if (recycleSource) bitmap.recycle();
        return output;
    }

    /**
     * Writes the bitmap as JPEG, replacing the file's contents.
     */
    public static void saveToFile(Bitmap bitmap, File file) throws IOException {
        FileOutputStream out = new FileOutputStream(file);
        try {
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, out)) {
                throw new IOException("Cannot save image to " + file.getPath());
            }
        } finally {
            out.close();
        }
    }
}
