/*
 * Shows a post's photos in a swipeable pager with page-indicator dots. initViews keeps only the
 * entries of postInfo.mediaObjects whose mediaType is 0, wraps each in a ServerPhotoInfo, and
 * turns the incoming position from an index over all media into an index over photos before
 * selecting that page. A page-change listener keeps the highlighted dot in step with swiping, and
 * the close button just goes back.
 */
package com.almenia.viralvet.activities.post;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.almenia.viralvet.activities.BaseAsyncActivity;
import com.almenia.viralvet.adapters.pagers.PhotoViewPagerAdapter;
import com.almenia.viralvet.data.entities.Media;
import com.almenia.viralvet.data.entities.PostInfo;
import com.almenia.viralvet.data.entities.ServerPhotoInfo;
import com.almenia.viralvet.utils.NavigationDots;

import java.util.ArrayList;
import java.util.List;

public class PostViewPhotoActivity extends BaseAsyncActivity {
    protected ViewPager view_pager;

    protected NavigationDots navigationDots;

    protected PostInfo postInfo;

    protected int position;

    protected void initViews() {
        List<ServerPhotoInfo> photoInfoList = new ArrayList<>();
        // postInfo and its mediaObjects must be set before initViews runs, or this loop throws
        // NullPointerException.
        for (int i = 0; i < postInfo.mediaObjects.size(); i++) {
            Media media = postInfo.mediaObjects.get(i);
            if (media.mediaType.intValue() == 0) {
                ServerPhotoInfo photoInfo = new ServerPhotoInfo(media);
                photoInfoList.add(photoInfo);
                // map the position among all media to the position among photos only
                if (i == position) {
                    // Example: media [video, photo, photo] with position 2 gives a photo list of
                    // size 2 at i = 2, so position becomes 1; if position points at a non-photo
                    // item it is left unchanged.
                    position = photoInfoList.size() - 1;
                }
            }
        }
        PhotoViewPagerAdapter photoPagerAdapter = new PhotoViewPagerAdapter(this, true, photoInfoList);
        view_pager.addOnPageChangeListener(pageChangeListener);
        view_pager.setAdapter(photoPagerAdapter);
        view_pager.setPageMargin(20);
        view_pager.setCurrentItem(position);
        int pageCount = photoInfoList.size();
        navigationDots.setDotsCount(pageCount);
        navigationDots.setSelectedDotIndex(position);
        // With zero or one photo the dots are hidden; INVISIBLE still keeps their space in the
        // layout.
        navigationDots.setVisibility(pageCount > 1 ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * The callback's position parameter shadows the field, so swiping moves the dot but never
     * changes the position field.
     */
    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            navigationDots.setSelectedDotIndex(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    protected void closeButton_view_click() {
        onBackPressed();
    }
}
