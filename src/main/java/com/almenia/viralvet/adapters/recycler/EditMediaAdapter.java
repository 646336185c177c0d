/*
 * Shows photo and video items as square grid cells for editing: each cell has a thumbnail, a
 * selection marker, a cover frame on the first item and, in reorder mode, arrows that shift a
 * checked item by one place. getViewHolderCreator maps PhotoItem to view type 0 and VideoItem to
 * type 1 and builds the matching holder from the same item layout. Each holder tags its arrow
 * buttons with itself, so the one shared clickListener can find the bound item and pass a shift of
 * -1 or +1 to Callbacks.moveMedia. Callbacks must be set before holders are created, because
 * initView reads them only once, while isInReorderMode is read again on every bind.
 */
package com.almenia.viralvet.adapters.recycler;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.telnonia.support.ui.adapters.recyclerview.IViewHolderCreator;
import com.telnonia.support.ui.adapters.recyclerview.SimpleAdapter;
import com.telnonia.support.ui.adapters.recyclerview.ViewHolderBase;
import com.telnonia.support.ui.adapters.recyclerview.ViewHolderCreator;
import com.squareup.picasso.Picasso;
import com.almenia.viralvet.R;
import com.almenia.viralvet.data.entities.BaseMediaInfo;
import com.almenia.viralvet.utils.DurationConverter;

public class EditMediaAdapter extends SimpleAdapter<ViewHolderBase<Object>, Object> {
    /**
     * These must match the literal 0 and 1 returned by getDataType and switched on in
     * createViewHolder.
     */
    private static final int DATA_TYPE_PHOTO = 0;
    private static final int DATA_TYPE_VIDEO = 1;

    private final Context context;
    private final LayoutInflater layoutInflater;
    /**
     * Only read in updateData, so a change shows only on rows that are bound again afterwards.
     */
    private boolean isInReorderMode;
    /**
     * May be null; arrow clicks are then ignored, and holders created while it is null never get
     * item click or long-click listeners.
     */
    private Callbacks callbacks;
    /**
     * Edge length in pixels of the square media container in each cell, read once from a dimension
     * resource.
     */
    private int itemSize;

    /**
     * The click and long-click listeners are fetched once per holder in initView and shared by its
     * whole cell; moveMedia receives the bound item and -1 for the left arrow or +1 for the right
     * arrow.
     */
    public interface Callbacks {
        View.OnClickListener getMediaItemClickListener();

        View.OnLongClickListener getMediaItemLongClickListener();

        void moveMedia(BaseMediaItem baseMediaItem, int shift);
    }

    /**
     * Lets the shared arrow listener read the bound item from a button's tag without knowing
     * whether a photo or a video holder put it there.
     */
    private interface IItemViewHolder {
        BaseMediaItem getItem();
    }

    public interface IMediaItem {
        BaseMediaInfo getMediaInfo();
    }

    public static class PhotoItem extends BaseMediaItem implements IMediaItem {
        public BaseMediaInfo.IPhotoType photoTypeInfo;

        public PhotoItem(BaseMediaInfo.IPhotoType photoTypeInfo) {
            this.photoTypeInfo = photoTypeInfo;
        }

        @Override
        public BaseMediaInfo getMediaInfo() {
            // The cast needs the IPhotoType object to also be a BaseMediaInfo, or it throws
            // ClassCastException.
            return (BaseMediaInfo) this.photoTypeInfo;
        }
    }

    public static class VideoItem extends BaseMediaItem implements IMediaItem {
        public BaseMediaInfo.IVideoType videoTypeInfo;

        public VideoItem(BaseMediaInfo.IVideoType videoTypeInfo) {
            this.videoTypeInfo = videoTypeInfo;
        }

        @Override
        public BaseMediaInfo getMediaInfo() {
            return (BaseMediaInfo) this.videoTypeInfo;
        }
    }

    /**
     * No class here overrides equals, so the indexOf lookups and loadImageIfNeed compare items by
     * reference.
     */
    public static abstract class BaseMediaItem {
        public boolean isChecked;
    }

    private class PhotoItemViewHolder extends ViewHolderBase<PhotoItem> implements IItemViewHolder {
        private ImageView imageView;
        private View checkSelector_view;
        private View coverCheckSelector_view;
        private ImageButton leftArrow_imageButton;
        private ImageButton rightArrow_imageButton;
        /**
         * The item whose image was last requested into imageView; binding the same item again
         * skips the reload.
         */
        private PhotoItem loadedPhotoItem;
        private PhotoItem photoItem;
        private View mediaContainer_view;

        private PhotoItemViewHolder(ViewGroup parent, int itemLayoutRes) {
            super(EditMediaAdapter.this.layoutInflater, parent, itemLayoutRes);
        }

        @Override
        protected void initView(View itemView) {
            this.imageView = (ImageView) itemView.findViewById(R.id.imageView);
            this.checkSelector_view = itemView.findViewById(R.id.checkSelector_view);
            this.coverCheckSelector_view = itemView.findViewById(R.id.coverCheckSelector_view);
            this.leftArrow_imageButton = (ImageButton) itemView.findViewById(R.id.leftArrow_imageButton);
            // Both arrows share one listener: the tag gives it this holder, and the button's id
            // tells left from right.
            this.leftArrow_imageButton.setOnClickListener(EditMediaAdapter.this.clickListener);
            this.leftArrow_imageButton.setTag(this);
            this.rightArrow_imageButton = (ImageButton) itemView.findViewById(R.id.rightArrow_imageButtom);
            this.rightArrow_imageButton.setOnClickListener(EditMediaAdapter.this.clickListener);
            this.rightArrow_imageButton.setTag(this);
            this.mediaContainer_view = itemView.findViewById(R.id.mediaContainer_view);
            // Forces the container to itemSize by itemSize, so every cell is square whatever the
            // layout declares.
            EditMediaAdapter.this.setLayoutParams(this.mediaContainer_view);
            if (EditMediaAdapter.this.callbacks != null) {
                itemView.setOnClickListener(EditMediaAdapter.this.callbacks.getMediaItemClickListener());
                itemView.setOnLongClickListener(EditMediaAdapter.this.callbacks.getMediaItemLongClickListener());
            }
        }

        protected void updateData(PhotoItem photoItem, boolean payloadsIsEmpty) {
            this.photoItem = photoItem;
            // The position is found by a linear search of the adapter's list on each bind. With 5
            // items, a checked item at 0 in reorder mode shows only the right arrow and the cover
            // frame; at 4 it shows only the left arrow.
            int position = EditMediaAdapter.this.items.indexOf(photoItem);
            boolean showArrows = EditMediaAdapter.this.isInReorderMode && photoItem.isChecked;
            boolean showLeft = showArrows && position > 0;
            boolean showRight = showArrows && position < EditMediaAdapter.this.items.size() - 1;
            // The first item acts as the cover: its frame's background reflects isChecked, and the
            // plain check marker stays hidden for it.
            boolean isCover = position == 0;
            this.leftArrow_imageButton.setVisibility(showLeft ? View.VISIBLE : View.GONE);
            this.rightArrow_imageButton.setVisibility(showRight ? View.VISIBLE : View.GONE);
            this.coverCheckSelector_view.setVisibility(isCover ? View.VISIBLE : View.GONE);
            this.coverCheckSelector_view.setBackgroundResource(photoItem.isChecked ? R.drawable.cover_media_item_checked_bg : R.drawable.cover_media_item_unchecked_bg);
            // INVISIBLE rather than GONE keeps the marker's space, so the cell layout does not
            // shift when it is checked.
            this.checkSelector_view.setVisibility((isCover || !photoItem.isChecked) ? View.INVISIBLE : View.VISIBLE);
            loadImageIfNeed();
        }

        public BaseMediaItem getItem() {
            return this.photoItem;
        }

        private void loadImageIfNeed() {
            boolean itsTheSameItem;
            if (this.loadedPhotoItem == null || !this.loadedPhotoItem.equals(this.photoItem)) {
                itsTheSameItem = false;
            } else {
                itsTheSameItem = true;
            }
            if (!itsTheSameItem) {
                String photoUrl = this.photoItem.photoTypeInfo.getFullPhotoUrl();
                // fit() waits until imageView has been measured, and the transparent placeholder
                // replaces the recycled cell's old image while the new one loads.
                Picasso.with(EditMediaAdapter.this.context).load(photoUrl).fit().centerCrop().placeholder(R.drawable.transparent_1px).into(this.imageView);
                this.loadedPhotoItem = this.photoItem;
            }
        }
    }

    private class VideoItemViewHolder extends ViewHolderBase<VideoItem> implements IItemViewHolder {
        private ImageView imageView;
        private View checkSelector_view;
        private View coverCheckSelector_view;
        private ImageView videoIcon_imageView;
        private View darkenedBottom_view;
        private TextView videoDuration_textView;
        private ImageView shouldEditVideo_imageView;
        private ImageButton leftArrow_imageButton;
        private ImageButton rightArrow_imageButton;
        private VideoItem loadedVideoItem;
        private View mediaContainer_view;
        private VideoItem videoItem;

        private VideoItemViewHolder(ViewGroup parent, int itemLayoutRes) {
            super(EditMediaAdapter.this.layoutInflater, parent, itemLayoutRes);
        }

        protected void initView(View itemView) {
            this.videoDuration_textView = (TextView) itemView.findViewById(R.id.videoDuration_textView);
            this.coverCheckSelector_view = itemView.findViewById(R.id.coverCheckSelector_view);
            this.imageView = (ImageView) itemView.findViewById(R.id.imageView);
            this.shouldEditVideo_imageView = (ImageView) itemView.findViewById(R.id.shouldEditVideo_imageView);
            this.checkSelector_view = itemView.findViewById(R.id.checkSelector_view);
            this.videoIcon_imageView = (ImageView) itemView.findViewById(R.id.videoIcon_imageView);
            // The layout is shared with photo cells, so the video icon and the darkened strip for
            // the duration text are shown here.
            this.videoIcon_imageView.setVisibility(View.VISIBLE);
            this.darkenedBottom_view = itemView.findViewById(R.id.darkenedBottom_view);
            this.darkenedBottom_view.setVisibility(View.VISIBLE);
            this.leftArrow_imageButton = (ImageButton) itemView.findViewById(R.id.leftArrow_imageButton);
            this.leftArrow_imageButton.setOnClickListener(EditMediaAdapter.this.clickListener);
            this.leftArrow_imageButton.setTag(this);
            this.rightArrow_imageButton = (ImageButton) itemView.findViewById(R.id.rightArrow_imageButtom);
            this.rightArrow_imageButton.setOnClickListener(EditMediaAdapter.this.clickListener);
            this.rightArrow_imageButton.setTag(this);
            this.mediaContainer_view = itemView.findViewById(R.id.mediaContainer_view);
            EditMediaAdapter.this.setLayoutParams(this.mediaContainer_view);
            if (EditMediaAdapter.this.callbacks != null) {
                itemView.setOnClickListener(EditMediaAdapter.this.callbacks.getMediaItemClickListener());
                itemView.setOnLongClickListener(EditMediaAdapter.this.callbacks.getMediaItemLongClickListener());
            }
        }

        protected void updateData(VideoItem videoItem, boolean payloadsIsEmpty) {
            this.videoItem = videoItem;
            int position = EditMediaAdapter.this.items.indexOf(videoItem);
            boolean showArrows = EditMediaAdapter.this.isInReorderMode && videoItem.isChecked;
            boolean showLeft = showArrows && position > 0;
            boolean showRight = showArrows && position < EditMediaAdapter.this.items.size() - 1;
            boolean isCover = position == 0;
            this.leftArrow_imageButton.setVisibility(showLeft ? View.VISIBLE : View.GONE);
            this.rightArrow_imageButton.setVisibility(showRight ? View.VISIBLE : View.GONE);
            this.coverCheckSelector_view.setVisibility(isCover ? View.VISIBLE : View.GONE);
            this.coverCheckSelector_view.setBackgroundResource(videoItem.isChecked ? R.drawable.cover_media_item_checked_bg : R.drawable.cover_media_item_unchecked_bg);
            this.checkSelector_view.setVisibility((isCover || !videoItem.isChecked) ? View.INVISIBLE : View.VISIBLE);
            // The >= test below unboxes this Long, so getVideoDuration must not return null.
            Long duration = videoItem.videoTypeInfo.getVideoDuration();
            // Videos of 16 seconds or longer are flagged for editing
            boolean shouldEditVideo = duration >= 16000;
            int durationRedColor = ContextCompat.getColor(EditMediaAdapter.this.context, R.color.red_e52929);
            int durationWhiteColor = ContextCompat.getColor(EditMediaAdapter.this.context, R.color.white_ffffff);
            // For example 15000 gives white text with the edit icon hidden, and 16000 gives red
            // text with the icon shown.
            this.videoDuration_textView.setTextColor(shouldEditVideo ? durationRedColor : durationWhiteColor);
            this.videoDuration_textView.setText(DurationConverter.convertToHumanReadable(duration));
            this.shouldEditVideo_imageView.setVisibility(shouldEditVideo ? View.VISIBLE : View.GONE);
            loadImageIfNeed();
        }

        public BaseMediaItem getItem() {
            return this.videoItem;
        }

        private void loadImageIfNeed() {
            boolean itsTheSameItem;
            if (this.loadedVideoItem == null || !this.loadedVideoItem.equals(this.videoItem)) {
                itsTheSameItem = false;
            } else {
                itsTheSameItem = true;
            }
            if (!itsTheSameItem) {
                String photoUrl = this.videoItem.videoTypeInfo.getFirstFrameImageUrl();
                // With no first-frame image, the full video URL is passed to Picasso instead.
                if (photoUrl == null) {
                    photoUrl = this.videoItem.videoTypeInfo.getFullVideoUrl();
                }
                Picasso.with(EditMediaAdapter.this.context).load(photoUrl).fit().centerCrop().placeholder(R.drawable.transparent_1px).into(this.imageView);
                this.loadedVideoItem = this.videoItem;
            }
        }
    }

    private final View.OnClickListener clickListener;

    public EditMediaAdapter(Context context) {
        super(context);
        // Built before the holders exist and shared by all arrow buttons; callbacks is checked on
        // each click, so setting it later still works for arrows.
        this.clickListener = new View.OnClickListener() {
            public void onClick(View sender) {
                if (EditMediaAdapter.this.callbacks != null) {
                    Object tag = sender.getTag();
                    // Only tags set in initView are holders; any other tag is ignored.
                    if (tag instanceof IItemViewHolder) {
                        IItemViewHolder holder = (IItemViewHolder) tag;
                        int id = sender.getId();
                        BaseMediaItem item = holder.getItem();
                        if (id == R.id.leftArrow_imageButton) {
                            EditMediaAdapter.this.callbacks.moveMedia(item, -1);
                        } else if (id == R.id.rightArrow_imageButtom) {
                            EditMediaAdapter.this.callbacks.moveMedia(item, 1);
                        }
                    }
                }
            }
        };
        this.context = context;
        // This string is the value of Context.LAYOUT_INFLATER_SERVICE.
        this.layoutInflater = (LayoutInflater) context.getSystemService("layout_inflater");
        // getDimensionPixelSize converts the dimension to whole pixels for this device's density.
        this.itemSize = context.getResources().getDimensionPixelSize(R.dimen.edit_media_item_height);
    }

    /**
     * Does not notify the adapter; the host must refresh the rows for arrows to appear or
     * disappear.
     */
    public void setIsInReorderMode(boolean isInReorderMode) {
        this.isInReorderMode = isInReorderMode;
    }

    /**
     * Only holders created after this call get the item click and long-click listeners.
     */
    public void setCallbacks(Callbacks callbacks) {
        this.callbacks = callbacks;
    }

    /**
     * The view must already have layout params, as an inflated child of a parent does; the changed
     * params are set back to apply the new size.
     */
    private void setLayoutParams(View v) {
        ViewGroup.LayoutParams params = v.getLayoutParams();
        params.height = this.itemSize;
        params.width = this.itemSize;
        v.setLayoutParams(params);
    }

    @Override
    public IViewHolderCreator<ViewHolderBase<Object>, Object> getViewHolderCreator() {
        return new ViewHolderCreator<ViewHolderBase<Object>, Object>() {
            // Any other data falls back to the base creator's type, which createViewHolder here
            // does not build a holder for.
            public int getDataType(Object data) {
                if (data instanceof PhotoItem) {
                    return 0;
                }
                if (data instanceof VideoItem) {
                    return 1;
                }
                return super.getDataType(data);
            }

            public ViewHolderBase createViewHolder(ViewGroup parent, int dataType) {
                switch (dataType) {
                    case 0:
                        // Photos and videos use the same layout; the holders differ only in which
                        // views they show and fill.
                        return new PhotoItemViewHolder(parent, R.layout.item_edit_media);
                    case 1:
                        return new VideoItemViewHolder(parent, R.layout.item_edit_media);
                    default:
                        return null;
                }
            }
        };
    }
}
