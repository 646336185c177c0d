/*
 * Sizes a photo grid to the screen width. Both overloads take the display width and subtract a
 * margin on each side. They then fit as many columns of the soft-limit size as will fit and spread
 * the leftover width so the columns fill the row. The first pushes the result into a GridView and
 * its adapter; the second pushes it into a GridLayoutManager span count, an item decoration's
 * margins and a recycler adapter.
 */
package com.almenia.viralvet.utils;

import android.content.Context;
import android.util.DisplayMetrics;
import android.widget.GridView;

import androidx.recyclerview.widget.GridLayoutManager;

import com.almenia.viralvet.adapters.PhotoListViewAdapter;
import com.almenia.viralvet.adapters.recycler.PhotoRecyclerViewAdapter;

public class GridSizeCalculator {
    public static int getScreenWidthPx(Context context) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        return displayMetrics.widthPixels;
    }

    public static void fitGridItemsToWidth(Context context, GridView gridView, PhotoListViewAdapter gridViewAdapter,
                                           float occupiedDensityPex,
                                           float photoSizeSoftLimitInDensityPex, float horizontalSpacingInDensityPex) {
        // Calculate optimal values...
        float availableWidthPx = getScreenWidthPx(context) - 2 * occupiedDensityPex;
        // Floor division picks the column count, so the soft limit works as a minimum cell width,
        // and the available width must be at least that limit to get one column. Example: width
        // 1080, side margin 16, limit 300 and spacing 8 give an available width of 1048 and 3
        // columns.
        int photosInOneRow = (int)(availableWidthPx / photoSizeSoftLimitInDensityPex);
        int horizontalSpacingPx = (int)horizontalSpacingInDensityPex;
        int verticalSpacingPx = horizontalSpacingPx;
        // The gaps between columns are taken out before dividing: in the example, (1048 - 2 * 8) /
        // 3 = 344.
        int photoSizePx =  (int)((availableWidthPx - (photosInOneRow - 1) * horizontalSpacingInDensityPex) / photosInOneRow);

        // ... and apply these values
        gridView.setNumColumns(photosInOneRow);
        gridView.setColumnWidth(photoSizePx);
        gridView.setHorizontalSpacing(horizontalSpacingPx);
        gridView.setVerticalSpacing(verticalSpacingPx);

        // Additional step, that specific to GridView only
        gridViewAdapter.setPhotoSize(photoSizePx); // for proper photo size calculation
    }

    public static void fitGridItemsToWidth(Context context, GridLayoutManager gridLayoutManager, ProfileMarginDecoration itemDecoration, PhotoRecyclerViewAdapter adapter,
                                              float occupiedDensityPex,
                                              float photoSizeSoftLimitInDensityPex, float horizontalSpacingInDensityPex) {
        // Calculate optimal values...
        float availableWidthPx = getScreenWidthPx(context) - 2 * occupiedDensityPex;
        // Same column rule as the GridView overload: floor of the available width over the soft
        // limit.
        int photosInOneRow = (int)(availableWidthPx / photoSizeSoftLimitInDensityPex);
        int horizontalSpacingPx = (int)horizontalSpacingInDensityPex;
        int verticalSpacingPx = horizontalSpacingPx;
        int photoSizePx =  (int)((availableWidthPx - (photosInOneRow - 1) * horizontalSpacingInDensityPex) / photosInOneRow);

        // ... and apply these values
        gridLayoutManager.setSpanCount(photosInOneRow);
        // Half the spacing on each side of every cell adds up to one full gap between neighbours,
        // and the full spacing goes below each cell.
        itemDecoration.setMargin(horizontalSpacingPx / 2, 0, horizontalSpacingPx / 2, verticalSpacingPx);

        // Additional step, that specific to GridLayoutManager only
        adapter.setPhotoSize(photoSizePx); // for proper photo size calculation
    }
}
