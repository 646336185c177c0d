/*
 * Concrete subclass of AchievementsFragment that supplies its dependencies and views through the
 * AndroidAnnotations view-notification API. onCreate creates the progress item and adapter before
 * the base class runs, and onCreateView inflates the achievements layout. onViewCreated then fires
 * the notifier, whose onViewChanged callback looks up the two views and calls initViews.
 * onDestroyView drops the view references, while the adapter and progress item survive for the
 * next view.
 */
package com.almenia.viralvet.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.almenia.viralvet.R;
import com.almenia.viralvet.adapters.items.ProgressItem_;
import com.almenia.viralvet.adapters.recycler.AchievementsAdapter_;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AchievementsFragment_
    extends AchievementsFragment
    implements HasViews, OnViewChangedListener
{

    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier is swapped in only around init_, so the registerOnViewChangedListener call
        // inside it binds this fragment to its own notifier; the previous notifier is restored
        // afterward.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // init_ runs before super.onCreate, so the adapter and progress item already exist during
        // base-class setup.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static AchievementsFragment_.FragmentBuilder_ builder() {
        return new AchievementsFragment_.FragmentBuilder_();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // Inflates fragment_achievements only when the superclass returns no view.
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_achievements, container, false);
        }
        return contentView_;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView or after onDestroyView, when no content view is held.
        if (contentView_ == null) {
            return null;
        }
        return (T) contentView_.findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        progressItem = ProgressItem_.getInstance_(getActivity());
        adapter = AchievementsAdapter_.getInstance_(getActivity());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        swipeRefreshLayout = null;
        recyclerView = null;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        swipeRefreshLayout = hasViews.internalFindViewById(R.id.swipeRefreshLayout);
        recyclerView = hasViews.internalFindViewById(R.id.recyclerView);
        initViews();
    }

    /**
     * Builds an AchievementsFragment_ that carries whatever arguments were set on the builder.
     */
    public static class FragmentBuilder_
        extends FragmentBuilder<AchievementsFragment_.FragmentBuilder_, AchievementsFragment>
    {


        @Override
        public AchievementsFragment build() {
            AchievementsFragment_ fragment_ = new AchievementsFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
