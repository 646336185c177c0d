/*
 * Subclass of the year text field that adds view-change notification for the views it finds. Each
 * build method makes an instance and then calls onFinishInflate itself, because a view created in
 * code does not get that call from layout inflation. The first onFinishInflate sends the
 * view-changed notice through the instance's own notifier, and a flag keeps later calls from
 * sending it again.
 */
package com.almenia.viralvet.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class YearPickerTextView_ extends YearPickerTextView implements HasViews {

    /**
     * Set on the first onFinishInflate so the notice is sent only once, even if build and
     * inflation both trigger the method.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public YearPickerTextView_(final Context context) {
        super(context);
        init_();
    }

    public YearPickerTextView_(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public YearPickerTextView_(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    public static YearPickerTextView build(final Context context) {
        final YearPickerTextView_ instance_ = new YearPickerTextView_(context);
        // Calling this by hand gives code-built instances the same one-time notification that
        // inflated ones get.
        instance_.onFinishInflate();
        return instance_;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        // The superclass hook still runs on every call, not only the first.
        super.onFinishInflate();
    }

    private void init_() {
        // Swaps this view's notifier in and at once puts the previous one back, so the shared
        // notifier is the same after construction as before.
        final OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    @SuppressWarnings({"unchecked", "TypeParameterHidesVisibleType"})
    public <T extends View> T internalFindViewById(final int id) {
        // The unchecked cast takes on the caller's expected type, so asking for the wrong view
        // type fails with a ClassCastException where the result is used.
        return (T) findViewById(id);
    }

    public static YearPickerTextView build(final Context context, final AttributeSet attrs) {
        final YearPickerTextView_ instance_ = new YearPickerTextView_(context, attrs);
        instance_.onFinishInflate();
        return instance_;
    }

    public static YearPickerTextView build(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        final YearPickerTextView_ instance_ = new YearPickerTextView_(context, attrs, defStyleAttr);
        instance_.onFinishInflate();
        return instance_;
    }

}
