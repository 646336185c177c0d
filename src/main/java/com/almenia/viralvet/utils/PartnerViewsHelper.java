/*
 * Fills rows of partner logo image views: the title variant uses up to six slots, the content
 * variant up to twelve, and extra partners are ignored. For each partner count, a fixed set of
 * slots is hidden and also removed from the caller's list. What remains lines up index by index
 * with the partners list. The loop then loads each logo with Picasso and, if asked, makes the slot
 * open the partner's page in WebViewActivity_. With no partners, the whole layout is hidden
 * instead.
 */
package com.almenia.viralvet.utils;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.almenia.viralvet.activities.WebViewActivity_;
import com.almenia.viralvet.data.entities.PartnerInfo;

import java.util.List;

public class PartnerViewsHelper {
    /**
     * imageViews must hold the six title slots at indices 0 to 5 in display order, and it is
     * changed in place: hidden slots are removed from it. For example, four partners leave [v0,
     * v1, v3, v4] in the list.
     */
    public static void setupTitlePartnersImageViews(View layout, List<ImageView> imageViews, List<PartnerInfo> partners, boolean makeClickable) {
        Context context = layout.getContext();

        int partnersCount = partners.size();
        // Only the first six partners are shown; the rest are ignored.
        if (partnersCount > 6) partnersCount = 6;

        // Five partners keep slots 0 to 4, so only the last slot goes.
        if (partnersCount == 5) {
            imageViews.get(5).setVisibility(View.GONE);
            imageViews.remove(5);
        }
        else if (partnersCount == 4) {
            imageViews.get(5).setVisibility(View.GONE);
            imageViews.get(2).setVisibility(View.GONE);
            // Removal runs from the highest index down, so the first removal does not shift the
            // index of the second. Removing 5 and then 2 leaves [v0, v1, v3, v4], which receive
            // partners 0 to 3.
            imageViews.remove(5);
            imageViews.remove(2);
        }
        else if (partnersCount == 3) {
            imageViews.get(5).setVisibility(View.GONE);
            imageViews.get(4).setVisibility(View.GONE);
            imageViews.get(3).setVisibility(View.GONE);
            imageViews.remove(5);
            imageViews.remove(4);
            imageViews.remove(3);
        }
        else if (partnersCount == 2) {
            imageViews.get(5).setVisibility(View.GONE);
            imageViews.get(4).setVisibility(View.GONE);
            imageViews.get(3).setVisibility(View.GONE);
            imageViews.get(2).setVisibility(View.GONE);
            imageViews.remove(5);
            imageViews.remove(4);
            imageViews.remove(3);
            imageViews.remove(2);
        }
        else if (partnersCount == 1) {
            imageViews.get(5).setVisibility(View.GONE);
            imageViews.get(4).setVisibility(View.GONE);
            imageViews.get(3).setVisibility(View.GONE);
            imageViews.get(2).setVisibility(View.GONE);
            imageViews.get(1).setVisibility(View.GONE);
            imageViews.remove(5);
            imageViews.remove(4);
            imageViews.remove(3);
            imageViews.remove(2);
            imageViews.remove(1);
        }
        else if (partnersCount == 0) {
            layout.setVisibility(View.GONE);
            return;
        }

        // Six or more partners reach this point with no slot removed, and the first six partners
        // fill all six slots.
        layout.setVisibility(View.VISIBLE);

        // Each branch leaves exactly partnersCount views at the front of the list, so index goes
        // from 0 to partnersCount - 1 in both lists.
        for (int index = 0; index < partnersCount; index++) {
            ImageView imageView = imageViews.get(index);
            final PartnerInfo partnerInfo = partners.get(index);

            // Shown again, in case an earlier call with fewer partners hid it.
            imageView.setVisibility(View.VISIBLE);
            // Picasso loads the logo URL asynchronously into the slot; the click wiring that
            // follows does not wait for it.
            Picasso.with(context).load(partnerInfo.logoUrl).into(imageView);
            makeClickableImageView(imageView, partnerInfo, makeClickable);
        }
    }

    /**
     * Same scheme with twelve slots: imageViews must hold indices 0 to 11 in display order, and
     * hidden slots are removed from the caller's list.
     */
    public static void setupContentPartnersImageViews(View layout, List<ImageView> imageViews, List<PartnerInfo> partners, boolean makeClickable) {
        Context context = layout.getContext();

        int partnersCount = partners.size();
        // Only the first twelve partners are shown.
        if (partnersCount > 12) partnersCount = 12;

        // Counts from eleven down to seven keep the leading slots, dropping from slot 11 backwards
        // one per missing partner.
        if (partnersCount == 11) {
            imageViews.get(11).setVisibility(View.GONE);
            imageViews.remove(11);
        }
        else if (partnersCount == 10) {
            imageViews.get(11).setVisibility(View.GONE);
            imageViews.get(10).setVisibility(View.GONE);
            imageViews.remove(11);
            imageViews.remove(10);
        }
        else if (partnersCount == 9) {
            imageViews.get(11).setVisibility(View.GONE);
            imageViews.get(10).setVisibility(View.GONE);
            imageViews.get(9).setVisibility(View.GONE);
            imageViews.remove(11);
            imageViews.remove(10);
            imageViews.remove(9);
        }
        else if (partnersCount == 8) {
            imageViews.get(11).setVisibility(View.GONE);
            imageViews.get(10).setVisibility(View.GONE);
            imageViews.get(9).setVisibility(View.GONE);
            imageViews.get(8).setVisibility(View.GONE);
            imageViews.remove(11);
            imageViews.remove(10);
            imageViews.remove(9);
            imageViews.remove(8);
        }
        else if (partnersCount == 7) {
            imageViews.get(11).setVisibility(View.GONE);
            imageViews.get(10).setVisibility(View.GONE);
            imageViews.get(9).setVisibility(View.GONE);
            imageViews.get(8).setVisibility(View.GONE);
            imageViews.get(7).setVisibility(View.GONE);
            imageViews.remove(11);
            imageViews.remove(10);
            imageViews.remove(9);
            imageViews.remove(8);
            imageViews.remove(7);
        }
        else if (partnersCount == 6) {
            imageViews.get(11).setVisibility(View.GONE);
            imageViews.get(10).setVisibility(View.GONE);
            imageViews.get(9).setVisibility(View.GONE);
            imageViews.get(8).setVisibility(View.GONE);
            imageViews.get(7).setVisibility(View.GONE);
            imageViews.get(3).setVisibility(View.GONE);
            // High-to-low removal keeps each index valid. For six partners, removing 11 to 7 and
            // then 3 leaves [v0, v1, v2, v4, v5, v6] for partners 0 to 5.
            imageViews.remove(11);
            imageViews.remove(10);
            imageViews.remove(9);
            imageViews.remove(8);
            imageViews.remove(7);
            imageViews.remove(3);
        }
        else if (partnersCount == 5) {
            imageViews.get(11).setVisibility(View.GONE);
            imageViews.get(10).setVisibility(View.GONE);
            imageViews.get(9).setVisibility(View.GONE);
            imageViews.get(8).setVisibility(View.GONE);
            imageViews.get(7).setVisibility(View.GONE);
            imageViews.get(6).setVisibility(View.GONE);
            imageViews.get(3).setVisibility(View.GONE);
            imageViews.remove(11);
            imageViews.remove(10);
            imageViews.remove(9);
            imageViews.remove(8);
            imageViews.remove(7);
            imageViews.remove(6);
            imageViews.remove(3);
        }
        else if (partnersCount == 4) {
            imageViews.get(11).setVisibility(View.GONE);
            imageViews.get(10).setVisibility(View.GONE);
            imageViews.get(9).setVisibility(View.GONE);
            imageViews.get(8).setVisibility(View.GONE);
            imageViews.get(7).setVisibility(View.GONE);
            imageViews.get(6).setVisibility(View.GONE);
            imageViews.get(3).setVisibility(View.GONE);
            imageViews.get(2).setVisibility(View.GONE);
            imageViews.remove(11);
            imageViews.remove(10);
            imageViews.remove(9);
            imageViews.remove(8);
            imageViews.remove(7);
            imageViews.remove(6);
            imageViews.remove(3);
            imageViews.remove(2);
        }
        else if (partnersCount == 3) {
            imageViews.get(11).setVisibility(View.GONE);
            imageViews.get(10).setVisibility(View.GONE);
            imageViews.get(9).setVisibility(View.GONE);
            imageViews.get(8).setVisibility(View.GONE);
            imageViews.get(7).setVisibility(View.GONE);
            imageViews.get(6).setVisibility(View.GONE);
            imageViews.get(5).setVisibility(View.GONE);
            imageViews.get(4).setVisibility(View.GONE);
            imageViews.get(3).setVisibility(View.GONE);
            imageViews.remove(11);
            imageViews.remove(10);
            imageViews.remove(9);
            imageViews.remove(8);
            imageViews.remove(7);
            imageViews.remove(6);
            imageViews.remove(5);
            imageViews.remove(4);
            imageViews.remove(3);
        }
        else if (partnersCount == 2) {
            imageViews.get(11).setVisibility(View.GONE);
            imageViews.get(10).setVisibility(View.GONE);
            imageViews.get(9).setVisibility(View.GONE);
            imageViews.get(8).setVisibility(View.GONE);
            imageViews.get(7).setVisibility(View.GONE);
            imageViews.get(6).setVisibility(View.GONE);
            imageViews.get(5).setVisibility(View.GONE);
            imageViews.get(4).setVisibility(View.GONE);
            imageViews.get(3).setVisibility(View.GONE);
            imageViews.get(2).setVisibility(View.GONE);
            imageViews.remove(11);
            imageViews.remove(10);
            imageViews.remove(9);
            imageViews.remove(8);
            imageViews.remove(7);
            imageViews.remove(6);
            imageViews.remove(5);
            imageViews.remove(4);
            imageViews.remove(3);
            imageViews.remove(2);
        }
        else if (partnersCount == 1) {
            imageViews.get(11).setVisibility(View.GONE);
            imageViews.get(10).setVisibility(View.GONE);
            imageViews.get(9).setVisibility(View.GONE);
            imageViews.get(8).setVisibility(View.GONE);
            imageViews.get(7).setVisibility(View.GONE);
            imageViews.get(6).setVisibility(View.GONE);
            imageViews.get(5).setVisibility(View.GONE);
            imageViews.get(4).setVisibility(View.GONE);
            imageViews.get(3).setVisibility(View.GONE);
            imageViews.get(2).setVisibility(View.GONE);
            imageViews.get(1).setVisibility(View.GONE);
            imageViews.remove(11);
            imageViews.remove(10);
            imageViews.remove(9);
            imageViews.remove(8);
            imageViews.remove(7);
            imageViews.remove(6);
            imageViews.remove(5);
            imageViews.remove(4);
            imageViews.remove(3);
            imageViews.remove(2);
            imageViews.remove(1);
        }
        else if (partnersCount == 0) {
            layout.setVisibility(View.GONE);
            return;
        }

        // Twelve or more partners skip every branch, and the first twelve fill all twelve slots.
        layout.setVisibility(View.VISIBLE);

        for (int index = 0; index < partnersCount; index++) {
            ImageView imageView = imageViews.get(index);
            final PartnerInfo partnerInfo = partners.get(index);

            // Shown again, in case an earlier call with fewer partners hid it.
            imageView.setVisibility(View.VISIBLE);
            Picasso.with(context).load(partnerInfo.logoUrl).into(imageView);
            makeClickableImageView(imageView, partnerInfo, makeClickable);
        }
    }

    /**
     * When makeClickable is false, the view's click settings are not touched.
     */
    private static void makeClickableImageView(final ImageView imageView, final PartnerInfo partnerInfo, boolean makeClickable) {
        if (!makeClickable)
            return;

        imageView.setClickable(true);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener captures partnerInfo, so each slot passes its own partner's
                // webViewUrl and title to WebViewActivity_'s intent builder and starts it.
                WebViewActivity_.intent(imageView.getContext())
                        .url(partnerInfo.webViewUrl)
                        .title(partnerInfo.title)
                        .start();
            }
        });
    }
}
