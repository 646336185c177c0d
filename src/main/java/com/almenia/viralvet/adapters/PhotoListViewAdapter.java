/*
 * Backs a horizontal list of photo and video thumbnails. ViewHolderSelector maps each item by type
 * (PhotoItem, ButtonItem, ProgressItem or VideoItemUrl) to a holder creator. Every holder sizes
 * its root view to the adapter's photoWidth and photoHeight, and photo and video holders load
 * their picture with Picasso. Layout, size and drawable settings are read from adapter fields when
 * a holder is constructed or its view is initialized, so setters affect holders set up after the
 * call. The isChecked flag on items drives the check overlay in each holder's updateView.
 */
package com.almenia.viralvet.adapters;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.telnonia.support.ui.lists.adapters.IViewHolderCreator;
import com.telnonia.support.ui.lists.adapters.IViewHolderSelector;
import com.telnonia.support.ui.lists.adapters.SimpleAdapterBase;
import com.telnonia.support.ui.lists.adapters.ViewHolderBase;
import com.telnonia.support.ui.lists.adapters.ViewHolderManager;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.almenia.viralvet.R;
import com.almenia.viralvet.adapters.items.ProgressItem;
import com.almenia.viralvet.adapters.viewHolders.ProgressViewHolder;
import com.almenia.viralvet.utils.DurationConverter;

import java.io.File;

public class PhotoListViewAdapter extends SimpleAdapterBase {

    /**
     * Held in a field so the photo and video holder creators can be replaced later through its
     * setters.
     */
    protected final ViewHolderSelector viewHolderSelector = new ViewHolderSelector();

    protected Context context;
    protected Callbacks callbacks;

    protected int photoWidth;
    protected int photoHeight;
    /**
     * A value of zero or below means keep the drawable from the layout;
     * PhotoItemViewHolder.initView applies only positive resource ids.
     */
    private int selectedImageResId;
    private int imageViewBackgroundResId;

    /**
     * Read in the PhotoItemViewHolder constructor, so setImageItemLayout must run before the
     * holders that should use the custom layout are created.
     */
    private int layoutResId;
    private int imageViewResId;

    public PhotoListViewAdapter(Context context) {
        setViewHolderManager(ViewHolderManager.create(context, viewHolderSelector));

        Resources resources = context.getResources();
        this.context = context;
        layoutResId = R.layout.item_horizontal_photo;
        imageViewResId = R.id.imageView;

        // Width and height both start from the default photo dimension in pixels, so items are
        // square until setPhotoSize is called.
        photoHeight = photoWidth = resources.getDimensionPixelSize(R.dimen.hListViewDefaultPhotoSize);
    }

    public void setCallbacks(Callbacks callbacks) {
        this.callbacks = callbacks;
    }

    /**
     * Square shortcut: setPhotoSize(120) sets both width and height to 120 pixels.
     */
    public void setPhotoSize(int photoSize) {
        setPhotoSize(photoSize, photoSize);
    }

    public void setSelectedImageResId(int selectedImageResId) {
        this.selectedImageResId = selectedImageResId;
    }

    public void setImageViewBackgroundResId(int imageViewBackgroundResId) {
        this.imageViewBackgroundResId = imageViewBackgroundResId;
    }

    /**
     * Stored only; the sizes take effect in ItemViewHolderBase.initView for holders whose view is
     * set up after this call.
     */
    public void setPhotoSize(int photoWidth, int photoHeight) {
        this.photoWidth = photoWidth;
        this.photoHeight = photoHeight;
    }

    /**
     * The image view id must exist inside the given layout, because PhotoItemViewHolder casts the
     * view found with it to ImageView and uses it directly.
     */
    public void setImageItemLayout(int imageItemLayoutResId, int imageViewResId) {
        this.layoutResId = imageItemLayoutResId;
        this.imageViewResId = imageViewResId;
    }


    public static class ButtonItem {
    }

    /**
     * Shared checked flag that the photo and video holders read in updateView to show or hide
     * their check overlay.
     */
    public static abstract class BaseCheckableItem {
        public boolean isChecked;
    }

    /**
     * Lets callers attach their own object to an item; nothing in this adapter reads the tag.
     */
    public interface TagItem {
        Object getTag();

        void setTag(Object tag);
    }

    public interface UrlItem {
        String getUrl();
    }

    public static class PhotoItemFile extends PhotoItem {
        public final File file;

        public PhotoItemFile(File file) {
            this.file = file;
        }

        @Override
        public RequestCreator picassoLoad(Context context) {
            return Picasso.with(context).load(file);
        }
    }

    public static class PhotoItemUrl extends PhotoItem implements UrlItem {
        public final String url;

        public PhotoItemUrl(String url) {
            this.url = url;
        }

        @Override
        public RequestCreator picassoLoad(Context context) {
            return Picasso.with(context).load(url);
        }

        @Override
        public String getUrl() {
            return url;
        }
    }

    /**
     * Video entry whose duration is set to 0 when null is passed to either constructor, so
     * DurationConverter receives a number on bind.
     */
    public static class VideoItemUrl extends BaseCheckableItem implements UrlItem,TagItem {
        public final String url;
        public final String previewUrl;
        public Long duration;
        public Object tag;

        public VideoItemUrl(String url, Long duration) {
            this.url = url;
            this.previewUrl = null;
            initDuration(duration);
        }

        public VideoItemUrl(String url, String previewUrl, Long duration) {
            this.url = url;
            this.previewUrl = previewUrl;
            initDuration(duration);
        }

        @Override
        public String getUrl() {
            return url;
        }

        @Override
        public Object getTag() {
            return tag;
        }

        @Override
        public void setTag(Object tag) {
            this.tag = tag;
        }

        private void initDuration(Long duration) {
            if(duration == null) {
                this.duration = 0l;
            } else {
                this.duration = duration;
            }
        }
    }

    /**
     * Base for photo entries. The two static create overloads choose PhotoItemUrl or PhotoItemFile
     * by argument type, and each subclass supplies its own Picasso source through picassoLoad.
     */
    public static abstract class PhotoItem extends BaseCheckableItem implements TagItem {

        public Object tag;

        public static PhotoItemUrl create(String url) {
            return new PhotoItemUrl(url);
        }

        public static PhotoItemFile create(File file) {
            return new PhotoItemFile(file);
        }

        protected PhotoItem() {
        }

        public abstract RequestCreator picassoLoad(Context context);

        @Override
        public Object getTag() {
            return tag;
        }

        @Override
        public void setTag(Object tag) {
            this.tag = tag;
        }
    }

    //
    // ViewHolder selector
    //

    protected class ViewHolderSelector implements IViewHolderSelector {

        /**
         * Creators are built once per selector, and they are non-final so
         * setVideoViewHolderCreator and setImageViewHolderCreator can replace them.
         */
        private IViewHolderCreator videoViewHolderCreator = new IViewHolderCreator() {
            @Override
            public ViewHolderBase createViewHolder(Object o) {
                return new VideoItemViewHolder();
            }
        };

        private IViewHolderCreator imageViewHolderCreator = new IViewHolderCreator() {
            @Override
            public ViewHolderBase createViewHolder(Object o) {
                return new PhotoItemViewHolder();
            }
        };
        private final IViewHolderCreator buttonViewHolderCreator = new IViewHolderCreator() {
            @Override
            public ViewHolderBase createViewHolder(Object o) {
                return new ButtonItemViewHolder();
            }
        };
        private IViewHolderCreator progressCreator = ProgressViewHolder.creator();

        @Override
        public IViewHolderCreator getCreator(Object itemData) {
            if (itemData instanceof PhotoItem) {
                return imageViewHolderCreator;
            } else if (itemData instanceof ButtonItem) {
                return buttonViewHolderCreator;
            } else if (itemData instanceof ProgressItem) {
                return progressCreator;
            } else if(itemData instanceof VideoItemUrl) {
                return videoViewHolderCreator;
            } else {
                return null;
            }
        }

        public void setImageViewHolderCreator(IViewHolderCreator imageViewHolderCreator) {
            this.imageViewHolderCreator = imageViewHolderCreator;
        }

        public void setVideoViewHolderCreator(IViewHolderCreator videoViewHolderCreator) {
            this.videoViewHolderCreator = videoViewHolderCreator;
        }
    }

    //
    // ViewHolders
    //

    public abstract class ItemViewHolderBase extends ViewHolderBase {

        protected ItemViewHolderBase(int layoutId, Class<?> type) {
            super(layoutId, type);
        }

        /**
         * Forces the root view to the adapter's current size. For example, after setPhotoSize(200,
         * 150) each newly initialized root is 200 pixels wide and 150 high.
         */
        @Override
        protected void initView(View root_view) {
            ViewGroup.LayoutParams lp = root_view.getLayoutParams();
            lp.height = photoHeight;
            lp.width = photoWidth;
            root_view.setLayoutParams(lp);
        }

        /**
         * Empty defaults; subclasses put their own binding in these two hooks.
         */
        @Override
        protected void itemChanged(Object itemData) {

        }

        @Override
        protected void updateView() {
        }
    }

    public class ButtonItemViewHolder extends ItemViewHolderBase {

        ButtonItem item;

        protected ButtonItemViewHolder() {
            super(R.layout.item_horizontal_photo_button, ButtonItem.class);
        }

        @Override
        protected void initView(View root_view) {
            super.initView(root_view);
        }

        @Override
        protected void itemChanged(Object itemData) {
            super.itemChanged(item);
            item = (ButtonItem) itemData;
        }

        @Override
        protected void updateView() {
            super.updateView();
        }
    }

    public class PhotoItemViewHolder extends ItemViewHolderBase {

        PhotoItem item;
        ImageView imageView;
        ImageView select_imageView;
        PhotoItem loadedPhotoItem;
        View checkSelector_view;

        protected PhotoItemViewHolder() {
            // layoutResId is read here, at construction, not when the view is inflated.
            super(layoutResId, PhotoItem.class);
        }

        @Override
        protected void initView(View root_view) {
            super.initView(root_view);
            imageView = (ImageView) root_view.findViewById(imageViewResId);
            if (imageViewBackgroundResId > 0) {
                imageView.setBackgroundResource(imageViewBackgroundResId);
            }
            // The check overlay is optional in a custom layout. When it is absent,
            // select_imageView stays null and updateView skips the overlay.
            checkSelector_view = root_view.findViewById(R.id.checkSelector_view);
            if (checkSelector_view != null) {
                select_imageView = (ImageView) checkSelector_view.findViewById(R.id.selectedImageView);
                if (selectedImageResId > 0) {
                    select_imageView.setImageResource(selectedImageResId);
                }
            }
        }

        @Override
        protected void itemChanged(Object itemData) {
            item = (PhotoItem) itemData;
            // itemChanged sets the item and starts the image load, while the check overlay is
            // handled separately in updateView.
            loadImageIfNeed();
        }

        @Override
        protected void updateView() {
            if(checkSelector_view != null) {
                // INVISIBLE keeps the overlay's space in the layout, so toggling the check does
                // not shift the thumbnail.
                checkSelector_view.setVisibility(item.isChecked ? View.VISIBLE : View.INVISIBLE);
            }
        }

        /**
         * Reloads only when the bound item differs from the one last loaded into this holder.
         * PhotoItem and its subclasses do not override equals, so this compares object identity,
         * and binding the same object again sends no new Picasso request.
         */
        private void loadImageIfNeed() {
            if (loadedPhotoItem == null || !loadedPhotoItem.equals(item)) {
                // fit() decodes to the ImageView's measured size and centerCrop fills it. The
                // transparent placeholder is shown at once, so the previous picture in this view
                // does not stay visible while the new one loads.
                item.picassoLoad(context)
                        .fit()
                        .centerCrop()
                        .placeholder(R.drawable.transparent_1px)
                        .into(imageView);
                loadedPhotoItem = item;
            }
        }
    }

    public class VideoItemViewHolder extends ItemViewHolderBase {

        private VideoItemUrl item;
        private ImageView videoThumb_imageView;
        private TextView videoDuration_textView;
        private View checkSelector_view;
        private VideoItemUrl videoItemUrl;

        protected VideoItemViewHolder() {
            super(R.layout.item_horizontal_video, VideoItemUrl.class);
        }

        @Override
        protected void initView(View root_view) {
            super.initView(root_view);
            videoThumb_imageView = (ImageView) root_view.findViewById(R.id.videoThumb_imageView);
            videoDuration_textView = (TextView) root_view.findViewById(R.id.videoDuration_textView);
            checkSelector_view = root_view.findViewById(R.id.checkSelector_view);
        }

        @Override
        protected void itemChanged(Object itemData) {
            item = (VideoItemUrl) itemData;
            // The duration text is set on every bind, before the image check, so it stays current
            // even when the thumbnail is not reloaded.
            videoDuration_textView.setText(DurationConverter.convertToHumanReadable(item.duration));
            loadImageIfNeed();
        }

        @Override
        protected void updateView() {
            if(checkSelector_view != null) {
                checkSelector_view.setVisibility(item.isChecked ? View.VISIBLE : View.INVISIBLE);
            }
        }

        private void loadImageIfNeed() {
            // Same identity check as in the photo holder, with the last loaded item tracked in
            // videoItemUrl.
            if (videoItemUrl == null || !videoItemUrl.equals(item)) {
                Picasso.with(context)
                        .load(item.url)
                        .fit()
                        .centerCrop()
                        .placeholder(R.drawable.transparent_1px)
                        .into(videoThumb_imageView);
                videoItemUrl = item;
            }
        }
    }

    public interface Callbacks {
    }

}
