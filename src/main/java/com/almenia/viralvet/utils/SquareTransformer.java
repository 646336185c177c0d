package com.almenia.viralvet.utils;

import android.app.Activity;
import android.graphics.Point;
import android.view.View;
import android.view.ViewGroup;

/**
 * Makes a view square with the side equal to the screen width.
 */
public class SquareTransformer {

    public static void transformToSquareView(Activity activity, View view) {
        Point size = new Point();
        activity.getWindowManager().getDefaultDisplay().getSize(size);

        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.width = size.x;
        layoutParams.height = size.x;
        view.setLayoutParams(layoutParams);
    }
}
