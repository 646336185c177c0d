/*
 * Fills ProgressFragment's bound views and its three arguments, and supplies the fragment_progres
 * layout. onCreate registers the listener and injects canCancel, hideParentScreen and messageText.
 * After the view is created, onViewChanged finds four views, wires the cancel button to
 * cancel_button_click and then calls initViews. There is no saved-state handling, so the fields
 * come back from the arguments on each onCreate.
 */
package com.almenia.viralvet.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.almenia.viralvet.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ProgressFragment_ extends ProgressFragment
    implements HasViews, OnViewChangedListener {

    public static final String CAN_CANCEL_ARG = "canCancel";

    public static final String HIDE_PARENT_SCREEN_ARG = "hideParentScreen";

    public static final String MESSAGE_TEXT_ARG = "messageText";

    private View contentView_;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier is swapped in so that registration in init_ attaches to this instance's
        // notifier. The previous one is put back afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (contentView_== null? null: (T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // Used only when the base fragment returns no view; the layout is not attached to the
            // container.
            contentView_ = inflater.inflate(R.layout.fragment_progres, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The view references are cleared after the view is destroyed; onViewChanged sets them
        // again on the next view.
        contentView_ = null;
        background_canvas = null;
        progressMessage_textView = null;
        cancel_view = null;
        cancel_button = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A missing id gives null here, and initViews would then fail if hideParentScreen is true.
        background_canvas = hasViews.internalFindViewById(R.id.background_canvas);
        progressMessage_textView = ((TextView) hasViews.internalFindViewById(R.id.progressMessage_textView));
        cancel_view = hasViews.internalFindViewById(R.id.cancel_view);
        cancel_button = ((Button) hasViews.internalFindViewById(R.id.cancel_button));
        // The click listener is attached only when the layout contains the button.
        if (cancel_button!= null) {
            cancel_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    cancel_button_click();
                }
            });
        }
        // Runs last, after every view has been assigned, because initViews reads them.
        initViews();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        if (args_!= null) {
            // Missing keys leave the field defaults: false for both flags and null for the
            // message.
            if (args_.containsKey(CAN_CANCEL_ARG)) {
                canCancel = args_.getBoolean(CAN_CANCEL_ARG);
            }
            if (args_.containsKey(HIDE_PARENT_SCREEN_ARG)) {
                hideParentScreen = args_.getBoolean(HIDE_PARENT_SCREEN_ARG);
            }
            if (args_.containsKey(MESSAGE_TEXT_ARG)) {
                messageText = args_.getString(MESSAGE_TEXT_ARG);
            }
        }
    }

    /**
     * Builds an instance of this class with its arguments set, returned as the base type.
     */
    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, ProgressFragment> {

        @Override
        public ProgressFragment build() {
            ProgressFragment_ fragment_ = new ProgressFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public FragmentBuilder_ canCancel(boolean canCancel) {
            args.putBoolean(CAN_CANCEL_ARG, canCancel);
            return this;
        }

        public FragmentBuilder_ hideParentScreen(boolean hideParentScreen) {
            args.putBoolean(HIDE_PARENT_SCREEN_ARG, hideParentScreen);
            return this;
        }

        /**
         * Passing null stores a null message, so initViews keeps the layout's default text.
         */
        public FragmentBuilder_ messageText(String messageText) {
            args.putString(MESSAGE_TEXT_ARG, messageText);
            return this;
        }
    }

}
