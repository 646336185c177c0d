/*
 * Subclass of NavigationDots that supplies the layout inflater and triggers dot creation once the
 * view is finished. Each constructor first runs the parent set-up, then registers this view as a
 * view-change listener on its own notifier. The first onFinishInflate fires that notifier, which
 * calls onViewChanged and so init(). The build methods call onFinishInflate themselves, because a
 * view made in code never gets that call from layout inflation.
 */
package com.almenia.viralvet.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * <p>
 * This class allows to initialize ViewGroups in your application that uses {@link NavigationDots}, without having to
 * handle the {@link NavigationDots} internal stuff.
 * </p>
 * <p>
 * Uses the builder pattern to create a new instance of {@link NavigationDots}.
 * </p>
 */
public final class NavigationDots_ extends NavigationDots
    implements HasViews, OnViewChangedListener {

    /**
     * Ensures the notifier fires, and the dots are built, only once, even if onFinishInflate runs
     * again.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public NavigationDots_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init_();
    }

    public NavigationDots_(Context context) {
        super(context);
        init_();
    }

    public NavigationDots_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    /**
     * Each build variant constructs the view and finishes it, so the returned view already holds
     * its dots.
     */
    public static NavigationDots build(Context context, AttributeSet attrs, int defStyle) {
        NavigationDots_ instance = new NavigationDots_(context, attrs, defStyle);
        instance.onFinishInflate();
        return instance;
    }

    public static NavigationDots build(Context context, AttributeSet attrs) {
        NavigationDots_ instance = new NavigationDots_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static NavigationDots build(Context context) {
        NavigationDots_ instance = new NavigationDots_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        // The parent's onFinishInflate still runs on every call, after the one-time notification.
        super.onFinishInflate();
    }

    private void init_() {
        // The static notifier slot is swapped to this view's own notifier only while registering,
        // then restored. This way the listener lands here and not on whichever notifier was
        // current.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Must be set before onViewChanged runs init(), which inflates each dot with it.
        inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // This is the point where the dots are first built and selected.
        init();
    }

}
