/*
 * Presents a swipeable tutorial of five pages. onCreate builds the page descriptions and the
 * adapter, and initViews attaches them to the pager and the dot indicator. A page listener
 * switches between the skip and get-started controls on the last page. Either control stores false
 * in the showTutorial preference and leaves through back navigation.
 */
package com.almenia.viralvet.activities.start;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.almenia.viralvet.R;
import com.almenia.viralvet.activities.BaseActivity;
import com.almenia.viralvet.adapters.pagers.TutorialPageAdapter;
import com.almenia.viralvet.properties.Preferences_;
import com.almenia.viralvet.utils.NavigationDots;

import java.util.ArrayList;
import java.util.List;

public class TutorialActivity extends BaseActivity {

    Button getStarted_button;
    ViewPager mViewPager;
    Preferences_ preferences;
    Toolbar toolbar;
    NavigationDots navigationDots;
    View skipButton_view;
    private TutorialPageAdapter mTutorialPageAdapter;
    /**
     * Only onPageSelected has work to do; scroll progress and scroll state are ignored.
     */
    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // With the five pages built below, only position 4 counts as the last page; there skip
            // is hidden and get started is shown.
            boolean lastPage = position == mTutorialPageAdapter.getCount() - 1;

            navigationDots.setSelectedDotIndex(position);
            // INVISIBLE rather than GONE keeps each control's space, so the layout does not shift
            // when they swap.
            skipButton_view.setVisibility(lastPage ? View.INVISIBLE : View.VISIBLE);
            getStarted_button.setVisibility(lastPage ? View.VISIBLE : View.INVISIBLE);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitle(R.string.Tutorial);

        // The adapter must exist before initViews, which reads it for the pager and the dot count;
        // TutorialActivity_ calls this onCreate before inflating the layout that triggers
        // initViews.
        mTutorialPageAdapter = new TutorialPageAdapter(getSupportFragmentManager(), createTutorialPages());
    }

    void initViews() {
        setSupportActionBar(toolbar);

        mViewPager.setAdapter(mTutorialPageAdapter);

        // The dot count is taken from the adapter, so adding a page updates the indicator with no
        // other change.
        navigationDots.setDotsCount(mTutorialPageAdapter.getCount());

        // Only page changes made after this call reach the listener.
        mViewPager.setOnPageChangeListener(pageChangeListener);
    }

    void close_button_click() {
        // Stores false under showTutorial before leaving, so either close control turns the
        // tutorial off.
        preferences.showTutorial().put(false);
        closeTutorial();
    }

    private void closeTutorial() {
        // Closing goes through onBackPressed, so any back handling in BaseActivity applies here as
        // well.
        onBackPressed();
    }

    /**
     * List order is the swipe order and fixes the last-page index the listener checks; appending a
     * page moves get started to that new page.
     */
    private List<TutorialPageAdapter.TutorialPageInfo> createTutorialPages() {
        Resources res = getResources();

        List<TutorialPageAdapter.TutorialPageInfo> pages = new ArrayList<>();
        pages.add(new TutorialPageAdapter.TutorialPageInfo(R.drawable.tutorial_browse,
                res.getString(R.string.Browse_A_Search),
                res.getColor(R.color.purple_4f4f81),
                res.getString(R.string.tutorial_message_page_1)));
        pages.add(new TutorialPageAdapter.TutorialPageInfo(R.drawable.tutorial_post,
                res.getString(R.string.Post),
                res.getColor(R.color.orange_ef612a),
                res.getString(R.string.tutorial_message_page_2)));
        pages.add(new TutorialPageAdapter.TutorialPageInfo(R.drawable.tutorial_discuss,
                res.getString(R.string.Discuss),
                res.getColor(R.color.blue_45a7cc),
                res.getString(R.string.tutorial_message_page_3)));
        pages.add(new TutorialPageAdapter.TutorialPageInfo(R.drawable.tutorial_points_badges,
                res.getString(R.string.Points_A_Badges),
                res.getColor(R.color.green_5eae3b),
                res.getString(R.string.tutorial_message_page_4)));
        pages.add(new TutorialPageAdapter.TutorialPageInfo(R.drawable.tutorial_quality_content,
                res.getString(R.string.Quality_Content),
                res.getColor(R.color.red_c32323),
                res.getString(R.string.tutorial_message_page_5)));
        return pages;
    }
}
