/*
 * A Picasso transformation that crops the loaded bitmap to a square and then to a circle drawn
 * with a grey border.
 */
package com.almenia.viralvet.utils;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.squareup.picasso.Transformation;

public class RoundTransformation implements Transformation {

  @Override public Bitmap transform(Bitmap source) {

    Bitmap squaredBitmap = BitmapHelper.cropBitmapToSquare(source, 200);
    Bitmap output = BitmapHelper.cropBitmapToCircle(squaredBitmap, false, 2, Color.argb(255, 100, 100, 100));

    // Picasso expects the source to be recycled when a different bitmap is returned. When the
    // helpers return the source itself, it must stay alive.
    if (output != source) {
        source.recycle();
    }
      return output;
  }

  /**
   * Picasso includes this key in its cache key to tell transformed results apart.
   */
  @Override public String key() {
    return "square()";
  }
}
