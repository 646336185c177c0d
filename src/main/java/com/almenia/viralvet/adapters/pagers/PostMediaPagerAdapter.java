/*
 * Fragment pager for the media of a post, where each page is a PostMediaItemFragment. The items
 * list mixes AddPhotoItem markers, server and local photos, and server and local videos. getItem
 * picks a fragment state from the item's type and passes the item and the adapter's mode to the
 * builder. Listeners from the two setters are handed to fragments only as they are built, so they
 * must be set before pages are created.
 */
package com.almenia.viralvet.adapters.pagers;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.telnonia.support.actions.Action1;
import com.almenia.viralvet.adapters.recycler.PostViewAdapter;
import com.almenia.viralvet.data.entities.LocalPhotoInfo;
import com.almenia.viralvet.data.entities.LocalVideoInfo;
import com.almenia.viralvet.data.entities.ServerPhotoInfo;
import com.almenia.viralvet.data.entities.ServerVideoInfo;
import com.almenia.viralvet.fragments.PostMediaItemFragment;
import com.almenia.viralvet.fragments.PostMediaItemFragment_;

import java.util.ArrayList;
import java.util.List;

public class PostMediaPagerAdapter
        extends FragmentStatePagerAdapter {

    /**
     * Holds objects of several types; getItem throws for any type other than the five it checks.
     */
    public final List<Object> items = new ArrayList<>();

    private int fragmentMode;

    private Action1<ServerPhotoInfo> onPhotoClickListener;

    private PostViewAdapter.VideoLoadingCallback videoLoadingCallback;


    public PostMediaPagerAdapter(FragmentManager fragmentManager,
                                 int fragmentMode) {
        super(fragmentManager);
        this.fragmentMode = fragmentMode;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Fragment getItem(int position) {
        Object item = items.get(position);

        PostMediaItemFragment fragment;
        PostMediaItemFragment_.FragmentBuilder_ fragmentBuilder = PostMediaItemFragment_.builder()
                .mode(fragmentMode);

        // fragment states: 0 - add photo, 1 - photo, 2 - video
        if (item instanceof AddPhotoItem) {
            fragment = fragmentBuilder.state(0)
                    .build();
        } else if (item instanceof ServerPhotoInfo) {
            ServerPhotoInfo photoInfo = (ServerPhotoInfo) item;

            fragment = fragmentBuilder
                    .state(1)
                    .serverPhotoInfo(photoInfo)
                    .build();

            // Only server photos get the photo click callback; local photos never receive it.
            if (onPhotoClickListener != null) {
                fragment.setOnPhotoClickListener(onPhotoClickListener);
            }
        } else if (item instanceof LocalPhotoInfo) {
            LocalPhotoInfo localPhotoInfo = (LocalPhotoInfo) item;
            fragment = fragmentBuilder
                    .state(1)
                    .localPhotoInfo(localPhotoInfo)
                    .build();
        } else if (item instanceof ServerVideoInfo) {
            ServerVideoInfo serverVideoInfo = (ServerVideoInfo) item;
            fragment = fragmentBuilder
                    .state(2)
                    .serverVideoInfo(serverVideoInfo)
                    .build();

            // The video loading callback reaches server videos only when the mode is 11 and a
            // callback is set.
            if (fragmentMode == 11 &&
                    videoLoadingCallback != null) {
                fragment.setVideoLoadingCallback(videoLoadingCallback);
            }
        } else if (item instanceof LocalVideoInfo) {
            LocalVideoInfo localVideoInfo = (LocalVideoInfo) item;
            fragment = fragmentBuilder
                    .state(2)
                    .localVideoInfo(localVideoInfo)
                    .build();
        } else {
            throw new RuntimeException("This item type not supported");
        }

        return fragment;
    }

    @Override
    public int getItemPosition(Object object) {
        // Forces every page to be rebuilt on notifyDataSetChanged, so changes to items and to the
        // listeners reach the new fragments.
        return POSITION_NONE;
    }

    public void setOnPhotoClickListener(Action1<ServerPhotoInfo> onPhotoClickListener) {
        this.onPhotoClickListener = onPhotoClickListener;
    }

    public void setVideoLoadingCallback(PostViewAdapter.VideoLoadingCallback videoLoadingCallback) {
        this.videoLoadingCallback = videoLoadingCallback;
    }

    /**
     * Marker with no data; an instance placed in items yields an add-photo page in state 0.
     */
    public static class AddPhotoItem {
    }
}
