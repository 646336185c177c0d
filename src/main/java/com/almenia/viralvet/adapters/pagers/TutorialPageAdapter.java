/*
 * Builds one tutorial page fragment per TutorialPageInfo in the supplied list, passing its image,
 * title, title colour and message to the fragment builder, and reports the list size as the page
 * count.
 */
package com.almenia.viralvet.adapters.pagers;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.almenia.viralvet.fragments.TutorialPageFragment_;

import java.util.List;

public class TutorialPageAdapter extends FragmentPagerAdapter {
    /**
     * Kept by reference, so changes made to the list show up in later getCount and getItem calls.
     */
    private final List<TutorialPageInfo> pages;

    public TutorialPageAdapter(FragmentManager fm, List<TutorialPageInfo> pages) {
        super(fm);
        this.pages = pages;
    }

    @Override
    public Fragment getItem(int position) {
        // A position outside 0 to size - 1 makes get throw IndexOutOfBoundsException.
        TutorialPageInfo page = pages.get(position);
        return TutorialPageFragment_.builder()
                .imageResId(page.imageResId)
                .titleText(page.titleText)
                .titleColor(page.titleColor)
                .messageText(page.messageText)
                .build();
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    /**
     * Immutable description of one page; imageResId and titleColor are ints handed unchanged to
     * the fragment builder.
     */
    public static class TutorialPageInfo {
        public final int imageResId;
        public final String titleText;
        public final int titleColor;
        public final String messageText;

        public TutorialPageInfo(int imageResId, String titleText, int titleColor, String messageText) {
            this.imageResId = imageResId;
            this.titleText = titleText;
            this.titleColor = titleColor;
            this.messageText = messageText;
        }
    }
}
