/*
 * Lets callers build a FeedSortingAdapter only through getInstance_. rebind stores a new context,
 * and init_ is empty, so nothing else is refreshed.
 */
package com.almenia.viralvet.adapters;

import android.content.Context;

public final class FeedSortingAdapter_ extends FeedSortingAdapter {

    private Context context_;

    private FeedSortingAdapter_(Context context) {
        super(context);
        context_ = context;
        init_();
    }

    public static FeedSortingAdapter_ getInstance_(Context context) {
        return new FeedSortingAdapter_(context);
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    private void init_() {}

}
