/*
 * Subclass that wires SearchUserFragment through AndroidAnnotations. It injects KeyboardHelper and
 * EventsHelper before the parent's onCreate, inflates fragment_search_user, and binds the query
 * field, bar and content once the view exists, then calls initViews. It also adds
 * search_users_menu, whose find-posts item runs findPosts_menuItem_click, and supplies the builder
 * that instantiates this subclass so these hooks run.
 */
package com.almenia.viralvet.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.almenia.viralvet.R;
import com.almenia.viralvet.utils.EventsHelper_;
import com.almenia.viralvet.utils.KeyboardHelper_;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SearchUserFragment_ extends com.almenia.viralvet.fragments.SearchUserFragment
        implements HasViews, OnViewChangedListener {

    /**
     * Receives the listener registered in init_ and fires onViewChanged when the view is ready.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This notifier is current only while init_ and the parent's onCreate run, so the
        // registration lands on it; the previous notifier is then restored.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Falls back to inflating the user search layout when the parent returns no view.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_search_user, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Clears every view reference; onViewChanged sets them again for the next view.
        super.onDestroyView();
        contentView_ = null;
        query_editText = null;
        search_view = null;
        content = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binds the views now that the hierarchy exists.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        keyboardHelper = KeyboardHelper_.getInstance_(getActivity());
        eventsHelper = EventsHelper_.getInstance_(getActivity());
        // Needed for onCreateOptionsMenu to be called, so the find-posts item appears.
        setHasOptionsMenu(true);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        query_editText = (EditText) hasViews.internalFindViewById(R.id.query_editText);
        search_view = hasViews.internalFindViewById(R.id.search_view);
        // This is the container that holds the child list, under the same id used in the child's
        // replace transaction.
        content = hasViews.internalFindViewById(R.id.content);
        // Runs after all three fields are bound.
        initViews();
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null when there is no view, so bindings before onCreateView or after
        // onDestroyView come back null.
        return (contentView_ == null ? null : (T) contentView_.findViewById(id));
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        menuInflater.inflate(R.menu.search_users_menu, menu);
        super.onCreateOptionsMenu(menu, menuInflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the find-posts item is handled here; other items go to the parent.
        if (item.getItemId() == R.id.findPosts_menuItem) {
            findPosts_menuItem_click();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Always builds the subclass so injection and view binding run; the builder's args become the
     * fragment's arguments.
     */
    public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, SearchUserFragment> {

        @Override
        public SearchUserFragment build() {
            SearchUserFragment_ fragment_ = new SearchUserFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
