/*
 * Concrete subclass that binds UploadProgressFragment's views and supplies startProgress from the
 * arguments or the saved state. onCreate installs this fragment's notifier and runs init_, which
 * registers for view changes, reads the argument, then restores saved state. After onViewCreated
 * the notifier calls onViewChanged, which binds the donut and text and calls afterViews to show
 * the starting value.
 */
package com.almenia.viralvet.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.github.lzyzsd.circleprogress.DonutProgress;
import com.almenia.viralvet.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class UploadProgressFragment_
    extends UploadProgressFragment
    implements HasViews, OnViewChangedListener
{

    public static final String START_PROGRESS_ARG = "startProgress";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registration inside init_ goes to this fragment's own notifier during the swap.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public <T extends View> T internalFindViewById(int id) {
        if (contentView_ == null) {
            return null;
        }
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // Falls back to the upload progress layout when the parent supplies no view.
            contentView_ = inflater.inflate(R.layout.fragment_upload_progress, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        // After this, updateProgress cannot run until the views are bound again.
        donutProgress = null;
        progress_textView = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
        // Runs after argument injection, so a saved startProgress overrides the argument.
        restoreSavedInstanceState_(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static UploadProgressFragment_.FragmentBuilder_ builder() {
        return new UploadProgressFragment_.FragmentBuilder_();
    }

    public void onViewChanged(HasViews hasViews) {
        donutProgress = ((DonutProgress) hasViews.internalFindViewById(R.id.donutProgress));
        progress_textView = ((TextView) hasViews.internalFindViewById(R.id.progress_textView));
        // Shows startProgress as soon as both views are assigned.
        afterViews();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        if (args_!= null) {
            if (args_.containsKey(START_PROGRESS_ARG)) {
                startProgress = args_.getInt(START_PROGRESS_ARG);
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // updateProgress never changes startProgress, so the saved value is the one received at
        // creation or restored earlier.
        outState.putInt("startProgress", startProgress);
    }

    private void restoreSavedInstanceState_(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            return;
        }
        startProgress = savedInstanceState.getInt("startProgress");
    }

    @SuppressWarnings("unused")
    public static class FragmentBuilder_
        extends FragmentBuilder<UploadProgressFragment_.FragmentBuilder_, UploadProgressFragment>
    {


        @Override
        public UploadProgressFragment build() {
            UploadProgressFragment_ fragment_ = new UploadProgressFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        /**
         * Stores the starting percentage in the args bundle that build attaches to the new
         * instance.
         */
        public UploadProgressFragment_.FragmentBuilder_ startProgress(int startProgress) {
            args.putInt(START_PROGRESS_ARG, startProgress);
            return this;
        }

    }

}
