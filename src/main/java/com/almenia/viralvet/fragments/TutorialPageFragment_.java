/*
 * Concrete subclass that fills TutorialPageFragment's fields from fragment arguments and binds its
 * views. onCreate installs this fragment's notifier and runs init_, which registers for view
 * changes and reads the arguments, before calling the parent onCreate. After onViewCreated the
 * notifier calls onViewChanged, which looks up the four views and then calls initViews. No
 * instance state is saved, so the page content comes only from the arguments. The builder puts
 * each value under its key constant.
 */
package com.almenia.viralvet.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.almenia.viralvet.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class TutorialPageFragment_
    extends TutorialPageFragment
    implements HasViews, OnViewChangedListener
{

    public static final String IMAGE_RES_ID_ARG = "imageResId";
    public static final String MESSAGE_TEXT_ARG = "messageText";
    public static final String TITLE_COLOR_ARG = "titleColor";
    public static final String TITLE_TEXT_ARG = "titleText";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The swap makes the registration in init_ go to this fragment's notifier; the previous
        // notifier is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    /**
     * Returns null before a view exists and after onDestroyView.
     */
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
            // Falls back to the tutorial page layout when the parent supplies no view.
            contentView_ = inflater.inflate(R.layout.fragment_tutorial_page, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Drops every view reference, so initViews must not run again until onViewChanged rebinds
        // them.
        super.onDestroyView();
        contentView_ = null;
        tutorial_navigation_area = null;
        imageView = null;
        title_textView = null;
        message_textView = null;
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

    public static TutorialPageFragment_.FragmentBuilder_ builder() {
        return new TutorialPageFragment_.FragmentBuilder_();
    }

    public void onViewChanged(HasViews hasViews) {
        tutorial_navigation_area = ((View) hasViews.internalFindViewById(R.id.tutorial_navigation_area));
        imageView = ((ImageView) hasViews.internalFindViewById(R.id.imageView));
        title_textView = ((TextView) hasViews.internalFindViewById(R.id.title_textView));
        message_textView = ((TextView) hasViews.internalFindViewById(R.id.message_textView));
        // initViews runs only after all four view fields are assigned.
        initViews();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        if (args_!= null) {
            // A missing key keeps the field default: 0 for the ints and null for the strings, so
            // an absent title color leaves the layout's color in place.
            if (args_.containsKey(IMAGE_RES_ID_ARG)) {
                imageResId = args_.getInt(IMAGE_RES_ID_ARG);
            }
            if (args_.containsKey(TITLE_TEXT_ARG)) {
                titleText = args_.getString(TITLE_TEXT_ARG);
            }
            if (args_.containsKey(TITLE_COLOR_ARG)) {
                titleColor = args_.getInt(TITLE_COLOR_ARG);
            }
            if (args_.containsKey(MESSAGE_TEXT_ARG)) {
                messageText = args_.getString(MESSAGE_TEXT_ARG);
            }
        }
    }

    /**
     * Each setter stores one value under its key constant in the inherited args bundle; build
     * attaches that bundle to a new instance.
     */
    @SuppressWarnings("unused")
    public static class FragmentBuilder_
        extends FragmentBuilder<TutorialPageFragment_.FragmentBuilder_, TutorialPageFragment>
    {


        @Override
        public TutorialPageFragment build() {
            TutorialPageFragment_ fragment_ = new TutorialPageFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public TutorialPageFragment_.FragmentBuilder_ imageResId(int imageResId) {
            args.putInt(IMAGE_RES_ID_ARG, imageResId);
            return this;
        }

        public TutorialPageFragment_.FragmentBuilder_ titleText(String titleText) {
            args.putString(TITLE_TEXT_ARG, titleText);
            return this;
        }

        public TutorialPageFragment_.FragmentBuilder_ titleColor(int titleColor) {
            args.putInt(TITLE_COLOR_ARG, titleColor);
            return this;
        }

        public TutorialPageFragment_.FragmentBuilder_ messageText(String messageText) {
            args.putString(MESSAGE_TEXT_ARG, messageText);
            return this;
        }

    }

}
