/*
 * Concrete leaderboard fragment that supplies the parent class's injected fields and binds its
 * views through AndroidAnnotations' view-change notifier. onCreate creates the adapter and
 * progress item before the parent's onCreate needs them. After the view is created, the notifier
 * calls onViewChanged, which looks up the views and calls initViews. builder() is the way other
 * screens create this fragment.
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
import com.almenia.viralvet.adapters.recycler.LeaderboardAdapter_;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class LeaderboardFragment_
  extends LeaderboardFragment
  implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // While this notifier is installed, registerOnViewChangedListener calls attach to it. The
        // previous notifier is put back afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate because the parent uses adapter there.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null while no content view exists, for example before onCreateView or after
        // onDestroyView.
        return (contentView_ == null) ? null : (T) contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // The layout is inflated only if the parent class did not already supply a view.
            contentView_ = inflater.inflate(R.layout.fragment_leaderboard, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        // References to the destroyed view hierarchy are dropped. They are set again on the next
        // onViewChanged.
        swipeRefreshLayout = null;
        recyclerView = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        progressItem = ProgressItem_.getInstance_(getActivity());
        adapter = LeaderboardAdapter_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires onViewChanged, so view lookup and initViews run each time the view is recreated.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        swipeRefreshLayout = (SwipeRefreshLayout) hasViews.internalFindViewById(R.id.swipeRefreshLayout);
        recyclerView = (RecyclerView) hasViews.internalFindViewById(R.id.recyclerView);
        initViews();
    }

    public static class FragmentBuilder_
      extends FragmentBuilder<FragmentBuilder_, LeaderboardFragment>
    {


        @Override
        public LeaderboardFragment build() {
            LeaderboardFragment_ fragment_ = new LeaderboardFragment_();
            // The builder's accumulated arguments become the fragment's arguments.
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
