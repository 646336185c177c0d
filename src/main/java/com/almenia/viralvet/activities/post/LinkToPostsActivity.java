/*
 * Hosts a two-page tab screen for choosing posts to link and returns the choice as the activity
 * result. Both pages share one selectedPosts list and read currentPostId through the public
 * getters. The uncheck methods clear the checks on page 0, expected to be a
 * SinglePostsListFragment, or on page 1, a GroupPostsListFragment. Submitting finishes with
 * selectedPosts under LINKED_POSTS, and initViews needs toolbar, viewPager and tabLayout assigned
 * first.
 */
package com.almenia.viralvet.activities.post;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.almenia.viralvet.R;
import com.almenia.viralvet.activities.BaseAsyncActivity;
import com.almenia.viralvet.adapters.pagers.LinkToPostsPagerAdapter;
import com.almenia.viralvet.data.entities.PostInfo;
import com.almenia.viralvet.fragments.GroupPostsListFragment;
import com.almenia.viralvet.fragments.SinglePostsListFragment;
import com.almenia.viralvet.utils.FragmentUtils;

import java.util.ArrayList;

public class LinkToPostsActivity extends BaseAsyncActivity {
    /**
     * Result extra key holding the selectedPosts list.
     */
    public static final String LINKED_POSTS = "LINKED_POSTS";
    protected int currentTab;
    protected Long currentPostId;
    protected ArrayList<PostInfo> selectedPosts;
    private FragmentManager supportFragmentManager;
    /**
     * Flag held for callers through the getter and setter; nothing here reads it.
     */
    private boolean shouldCleanSelectedPosts;
    protected Toolbar toolbar;
    protected ViewPager viewPager;
    protected TabLayout tabLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitle(R.string.Link_to_Posts);

        // A fresh list is made only on first creation when nothing has assigned one yet; a
        // recreated activity keeps whatever selectedPosts already holds.
        if (savedInstanceState == null && selectedPosts == null) {
            selectedPosts = new ArrayList<>();
        }
    }

    protected void initViews() {
        setSupportActionBar(toolbar);

        // Stored so the uncheck methods can look up the pages' fragments later, which means they
        // need initViews to have run first.
        supportFragmentManager = getSupportFragmentManager();

        LinkToPostsPagerAdapter adapter = new LinkToPostsPagerAdapter(this, supportFragmentManager);

        // Leaves a 10 px gap between pages.
        viewPager.setPageMargin(10);
        viewPager.setAdapter(adapter);

        // Links the tabs to the pager pages, so selecting either one moves the other.
        tabLayout.setupWithViewPager(viewPager);
    }

    protected void submit_menuItem_click() {
        save();
    }

    public void uncheckSinglePostsList() {
        // Does nothing if page 0 has not been created yet or is not a SinglePostsListFragment.
        Fragment fragment = FragmentUtils.findFragmentFromViewPager(supportFragmentManager, 0);

        if (fragment != null && fragment instanceof SinglePostsListFragment) {
            SinglePostsListFragment singlePostsListFragment = (SinglePostsListFragment) fragment;
            singlePostsListFragment.uncheckAllItems();
        }
    }

    public void uncheckGroupPostsList() {
        // Does nothing if page 1 has not been created yet or is not a GroupPostsListFragment.
        Fragment fragment = FragmentUtils.findFragmentFromViewPager(supportFragmentManager, 1);

        if (fragment != null && fragment instanceof GroupPostsListFragment) {
            GroupPostsListFragment groupPostsListFragment = (GroupPostsListFragment) fragment;
            groupPostsListFragment.uncheckAllItems();
        }
    }

    public boolean getShouldCleanSelectedPosts() {
        return shouldCleanSelectedPosts;
    }

    public void setShouldCleanSelectedPosts(boolean shouldCleanSelectedPosts) {
        this.shouldCleanSelectedPosts = shouldCleanSelectedPosts;
    }

    public Long getCurrentPostId() {
        return currentPostId;
    }

    public ArrayList<PostInfo> getSelectedPosts() {
        // Returns the live list, so posts the pages add or remove change what save returns.
        return selectedPosts;
    }

    private void save() {
        Intent intent = new Intent();
        intent.putExtra(LINKED_POSTS, selectedPosts);
        setResult(RESULT_OK, intent);

        finish();
    }
}
