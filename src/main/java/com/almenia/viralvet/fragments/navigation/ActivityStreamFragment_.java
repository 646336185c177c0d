/*
 * Ties ActivityStreamFragment's views and saved state to the fragment lifecycle. During onCreate,
 * before the parent's onCreate, init_ registers this fragment on its own notifier, fetches the
 * LayoutInflater and the ActivityStreamAdapter_ instance, and restores isFirstLaunch.
 * onViewCreated then triggers onViewChanged, which looks up the list views, wires item clicks and
 * calls initViews. isFirstLaunch is saved and restored under one Bundle key, so a recreated
 * fragment keeps its value.
 */
package com.almenia.viralvet.fragments.navigation;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.almenia.viralvet.R;
import com.almenia.viralvet.adapters.ActivityStreamAdapter_;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ActivityStreamFragment_
    extends ActivityStreamFragment
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @SuppressWarnings("unchecked")
    @Override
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
            contentView_ = inflater.inflate(R.layout.fragment_activity_stream, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        list_emptyMessage_view = null;
        listView = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // The inflater and adapter are set before the parent's onCreate, so they are available
        // when initViews runs later.
        layoutInflater = ((LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE));
        adapter = ActivityStreamAdapter_.getInstance_(getActivity());
        // Restoring inside onCreate sets isFirstLaunch before onResume reads it.
        restoreSavedInstanceState_(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static ActivityStreamFragment_.FragmentBuilder_ builder() {
        return new ActivityStreamFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        list_emptyMessage_view = ((ViewGroup) hasViews.internalFindViewById(R.id.list_emptyMessage_view));
        listView = ((ListView) hasViews.internalFindViewById(R.id.listView));
        // Item clicks pass the adapter's item at the tapped position, not the row view, so
        // listView_itemClick decides by the item's type.
        if (listView!= null) {
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {


                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                    listView_itemClick(adapterView.getAdapter().getItem(position));
                }

            }
            );
        }
        // initViews uses listView and list_emptyMessage_view directly, so the layout must contain
        // both ids.
        initViews();
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // This key must match the one read in restoreSavedInstanceState_.
        savedInstanceState.putBoolean("isFirstLaunch", isFirstLaunch);
    }

    private void restoreSavedInstanceState_(Bundle savedInstanceState) {
        // A first creation has no saved state, so isFirstLaunch keeps its initial true.
        if (savedInstanceState == null) {
            return ;
        }
        isFirstLaunch = savedInstanceState.getBoolean("isFirstLaunch");
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<ActivityStreamFragment_.FragmentBuilder_, ActivityStreamFragment>
    {


        @Override
        public ActivityStreamFragment build() {
            ActivityStreamFragment_ fragment_ = new ActivityStreamFragment_();
            // The builder's args Bundle becomes the fragment's arguments.
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
