/*
 * Wires OverviewFragment to its layout and collaborators through the AndroidAnnotations runtime.
 * In onCreate it registers itself on its own view-change notifier and gets the AuthManager and
 * LevelUpManager instances before the parent onCreate runs. Once onCreateView has supplied
 * fragment_overview, onViewCreated triggers onViewChanged. onViewChanged looks up the refresh
 * layout, text views and progress bar, then calls initViews. onDestroyView clears those
 * references, so this fragment stops holding the old view hierarchy.
 */
package com.almenia.viralvet.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.almenia.viralvet.R;
import com.almenia.viralvet.managers.auth.AuthManager_;
import com.almenia.viralvet.managers.levelup.LevelUpManager_;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class OverviewFragment_ extends OverviewFragment
    implements HasViews, OnViewChangedListener {

    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Installing this fragment's notifier before init_ sends the listener registration to it.
        // The previous notifier is put back after the parent onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before the view is created and after it is destroyed.
        return (contentView_ == null)? null : ((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view from the superclass is used if there is one; otherwise fragment_overview is
        // inflated.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_overview, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        this.swipeRefreshLayout = null;
        this.level_textView = null;
        this.points_textView = null;
        this.badges_textView = null;
        this.pointsLeft_textView = null;
        this.level_progressBar = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Both managers are set before super.onCreate, so they exist by the time onStart queues
        // the points task, which reads authManager.
        authManager = AuthManager_.getInstance_(getActivity());
        levelUpManager = LevelUpManager_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static OverviewFragment_.FragmentBuilder_ builder() {
        return new OverviewFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each view is cast and stored without a null check. initViews then calls methods on
        // swipeRefreshLayout, so the layout must contain that id.
        this.swipeRefreshLayout = ((SwipeRefreshLayout) hasViews.internalFindViewById(R.id.swipeRefreshLayout));
        this.level_textView = ((TextView) hasViews.internalFindViewById(R.id.level_textView));
        this.points_textView = ((TextView) hasViews.internalFindViewById(R.id.points_textView));
        this.badges_textView = ((TextView) hasViews.internalFindViewById(R.id.badges_textView));
        this.pointsLeft_textView = ((TextView) hasViews.internalFindViewById(R.id.pointsLeft_textView));
        this.level_progressBar = ((ProgressBar) hasViews.internalFindViewById(R.id.level_progressBar));
        // initViews needs swipeRefreshLayout, so it runs only after all the lookups.
        initViews();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<OverviewFragment_.FragmentBuilder_, OverviewFragment> {


        @Override
        public OverviewFragment build() {
            OverviewFragment_ fragment_ = new OverviewFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }

}
