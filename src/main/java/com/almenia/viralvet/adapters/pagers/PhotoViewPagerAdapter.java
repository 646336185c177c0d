/*
 * Page adapter that shows a list of media items as plain views rather than fragments. A photo
 * becomes an ImageView, or a zoomable PhotoView when scaling is supported. A video becomes a
 * FrameLayout holding a preview image with a centered play icon. Images load through Picasso. Each
 * page view carries its media item as a tag, and one shared click listener reads that tag to
 * report the tapped item to the callback.
 */
package com.almenia.viralvet.adapters.pagers;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.telnonia.support.actions.Action1;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.almenia.viralvet.R;
import com.almenia.viralvet.data.entities.BaseMediaInfo;
import com.almenia.viralvet.data.entities.ServerPhotoInfo;
import com.almenia.viralvet.data.entities.ServerVideoInfo;

import java.util.ArrayList;
import java.util.List;

import uk.co.senab.photoview.PhotoView;

public class PhotoViewPagerAdapter extends PagerAdapter {

    private final Context context;

    /**
     * Fixed in the constructor; it decides both which URL is loaded and which view type is
     * created.
     */
    private final boolean isScalingSupported;

    /**
     * Public and mutable: callers edit it and then call notifyDataSetChanged, and getItemPosition
     * returning POSITION_NONE makes the pager rebuild every page so the edits show.
     */
    public final List<BaseMediaInfo> items = new ArrayList<>();

    private ImageView.ScaleType scaleType;

    private Action1<BaseMediaInfo> onPhotoClickListener;

    public PhotoViewPagerAdapter(Context context, boolean isScalingSupported) {
        this.context = context;
        this.isScalingSupported = isScalingSupported;
        scaleType = ImageView.ScaleType.CENTER_INSIDE;
    }

    public PhotoViewPagerAdapter(Context context,
                                 boolean isScalingSupported,
                                 List<ServerPhotoInfo> items) {
        this(context, isScalingSupported);
        // Copies the given photo references into the adapter's own list, so later changes to the
        // passed list are not seen.
        this.items.addAll(items);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public View instantiateItem(ViewGroup container, int position) {
        // Views are created with the container's context, while Picasso is started with the
        // context given to the constructor.
        Context context = container.getContext();

        BaseMediaInfo mediaInfo = items.get(position);

        if (mediaInfo instanceof ServerPhotoInfo) {
            ServerPhotoInfo serverPhotoInfo = (ServerPhotoInfo) mediaInfo;

            ImageView imageView;
            RequestCreator requestCreator;
            // With scaling, the full media URL is loaded into a PhotoView; without it, the
            // preview-or-default URL fills a plain ImageView cropped to the page.
            if (isScalingSupported) {
                // fit() sizes the request to the target view, which Picasso needs before
                // centerInside or centerCrop can be applied.
                requestCreator = Picasso.with(this.context)
                        .load(serverPhotoInfo.media.getUrl())
                        .fit();

                imageView = new PhotoView(context);
                requestCreator.centerInside();
            } else {
                requestCreator = Picasso.with(this.context)
                        .load(serverPhotoInfo.media.getPreviewOrDefaultUrl())
                        .fit();

                imageView = new ImageView(context);
                requestCreator.centerCrop();
            }

            // The scale type from setScaleType applies only to pages built after that call;
            // CENTER_INSIDE is the default.
            imageView.setScaleType(scaleType);
            imageView.setOnClickListener(clickListener);
            // The tag is what the click listener reads to find which item was tapped.
            imageView.setTag(serverPhotoInfo);

            requestCreator.into(imageView);

            container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

            return imageView;
        } else if (mediaInfo instanceof ServerVideoInfo) {
            ServerVideoInfo serverVideoInfo = (ServerVideoInfo) mediaInfo;

            ImageView videoPreviewImageView = new ImageView(context);
            videoPreviewImageView.setScaleType(scaleType);

            Picasso.with(this.context)
                    .load(serverVideoInfo.media.getPreviewOrDefaultUrl())
                    .fit()
                    .centerCrop()
                    .into(videoPreviewImageView);

            ImageView playIconImageView = new ImageView(context);
            playIconImageView.setImageResource(R.drawable.ic_play);
            FrameLayout.LayoutParams playIconLayoutParams = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            playIconLayoutParams.gravity = Gravity.CENTER;
            playIconImageView.setLayoutParams(playIconLayoutParams);

            FrameLayout frameLayout = new FrameLayout(context);
            frameLayout.setOnClickListener(clickListener);
            frameLayout.setTag(serverVideoInfo);

            frameLayout.addView(videoPreviewImageView);
            frameLayout.addView(playIconImageView);

            container.addView(frameLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

            return frameLayout;
        }

        // Items of any other BaseMediaInfo type add no view to the container and return null.
        return null;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    public void setOnPhotoClickListener(Action1<BaseMediaInfo> onPhotoClickListener) {
        this.onPhotoClickListener = onPhotoClickListener;
    }

    public void setScaleType(ImageView.ScaleType scaleType) {
        this.scaleType = scaleType;
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Both page kinds pass this check: photo pages are ImageViews, PhotoView included, and
            // video pages are FrameLayouts.
            if (v instanceof ImageView || v instanceof FrameLayout) {
                Object tagObject = v.getTag();

                if (tagObject instanceof BaseMediaInfo) {
                    BaseMediaInfo mediaInfo = (BaseMediaInfo) tagObject;

                    // Taps are ignored while no callback is set; both photo and video items are
                    // passed to it.
                    if (onPhotoClickListener != null) {
                        onPhotoClickListener.run(mediaInfo);
                    }
                }
            }
        }
    };
}
