/*
 * Recycler adapter for photos with an optional header view and a progress row. Items are PhotoItem
 * objects, which load themselves through Picasso from a URL or a file, along with a HeaderItem
 * marker and ProgressItem. getDataType maps these to ids 0, 1 and 2, and createViewHolder builds
 * the matching holder. Photo size, layout, image view id and background are adapter fields that
 * each holder reads once when it is created. Setters therefore affect only holders made after the
 * call. Photo rows show a check overlay while the item's isChecked flag is set.
 */
package com.almenia.viralvet.adapters.recycler;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.telnonia.support.ui.adapters.recyclerview.IViewHolderCreator;
import com.telnonia.support.ui.adapters.recyclerview.SimpleAdapter;
import com.telnonia.support.ui.adapters.recyclerview.ViewHolderBase;
import com.telnonia.support.ui.adapters.recyclerview.ViewHolderCreator;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.almenia.viralvet.R;
import com.almenia.viralvet.adapters.items.ProgressItem;
import com.almenia.viralvet.adapters.viewHolders.recycler.GridProgressViewHolder;

import java.io.File;

public class PhotoRecyclerViewAdapter extends SimpleAdapter<ViewHolderBase<Object>, Object> {

    public static class PhotoItemUrl extends PhotoItem {
        public final String url;

        public PhotoItemUrl(String url) {
            this.url = url;
        }

        @Override
        public RequestCreator picassoLoad(Context context) {
            return Picasso.with(context).load(url);
        }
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

    /**
     * Base type of every photo row. tag carries caller data, and isChecked decides whether the
     * row's check overlay is visible.
     */
    public static abstract class PhotoItem {
        public Object tag;
        public boolean isChecked;

        /**
         * The two create overloads pick the subclass from the argument type: a String gives a URL
         * item, a File gives a file item.
         */
        public static PhotoItemUrl create(String url) {
            return new PhotoItemUrl(url);
        }

        public static PhotoItemFile create(File file) {
            return new PhotoItemFile(file);
        }

        protected PhotoItem() {}

        /**
         * Returns an unfinished Picasso request, and the holder adds fit, centerCrop and the
         * target view.
         */
        public abstract RequestCreator picassoLoad(Context context);

    }

    /**
     * Marker item whose row shows the view passed to setHeaderView.
     */
    public static class HeaderItem {

    }

    public interface Callbacks {

    }

    private final LayoutInflater layoutInflater;

    protected Callbacks callbacks;

    /**
     * With layoutResId, these are read when each photo holder is created, not on every bind.
     */
    private int imageViewResId;
    /**
     * Zero by default, which means no background is set.
     */
    private int imageViewBackgroundResId;

    protected int photoWidth;

    protected int photoHeight;
    private int layoutResId;
    private View headerView;

    public PhotoRecyclerViewAdapter(Context context) {
        super(context);
        final Resources res = context.getResources();
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutResId = R.layout.item_horizontal_photo;
        imageViewResId = R.id.imageView;
        // Width and height both start at the hListViewDefaultPhotoSize dimension in pixels, so
        // photos are square until setPhotoSize changes them.
        photoHeight = photoWidth = res.getDimensionPixelSize(R.dimen.hListViewDefaultPhotoSize);
    }

    /**
     * Must be set before the first HeaderItem row is created, since HeaderItemViewHolder wraps
     * this exact view.
     */
    public void setHeaderView(View headerView) {
        this.headerView = headerView;
    }

    @Override
    public IViewHolderCreator<ViewHolderBase<Object>, Object> getViewHolderCreator() {
        return new ViewHolderCreator<ViewHolderBase<Object>, Object>() {

            @Override
            public int getDataType(Object data) {
                if (data instanceof PhotoItem) {
                    return 0;
                } else if (data instanceof HeaderItem) {
                    return 1;
                } else if (data instanceof ProgressItem) {
                    return 2;
                } else {
                    return super.getDataType(data);
                }

            }

            @Override
            public ViewHolderBase createViewHolder(ViewGroup viewGroup, int typeId) {
                switch (typeId) {
                    case 0:
                        return new PhotoItemViewHolder(layoutInflater, viewGroup);
                    case 1:
                        return new HeaderItemViewHolder();
                    case 2:
                        return new GridProgressViewHolder(layoutInflater, viewGroup);
                }
                return null;
            }
        };
    }

    public void setCallbacks(Callbacks callbacks) {
        this.callbacks = callbacks;
    }

    /**
     * Square shortcut, for example setPhotoSize(120) sets width and height to 120 pixels for
     * holders created afterwards.
     */
    public void setPhotoSize(int photoSize) {
        setPhotoSize(photoSize, photoSize);
    }


    public void setImageViewBackgroundResId(int imageViewBackgroundResId) {
        this.imageViewBackgroundResId = imageViewBackgroundResId;
    }


    public void setPhotoSize(int photoWidth, int photoHeight) {
        this.photoWidth = photoWidth;
        this.photoHeight = photoHeight;
    }

    /**
     * Base for fixed-size rows: initView sizes the inflated view to photoWidth by photoHeight.
     */
    public abstract class ItemViewHolderBase<T> extends ViewHolderBase<T> {

        protected ItemViewHolderBase(LayoutInflater inflater, ViewGroup parent, int layoutResId) {
            super(inflater, parent, layoutResId);
        }

        @Override
        protected void initView(View view) {
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            layoutParams.height = photoHeight;
            layoutParams.width = photoWidth;
            view.setLayoutParams(layoutParams);
        }

    }

    public class PhotoItemViewHolder extends ItemViewHolderBase<PhotoItem> {


        ImageView imageView;
        View checkSelector_view;
        ImageView select_imageView;
        PhotoItem loadedPhotoItem;

        protected PhotoItemViewHolder(LayoutInflater layoutInflater, ViewGroup viewGroup) {
            // layoutResId here is the outer adapter's field, item_horizontal_photo unless changed.
            super(layoutInflater, viewGroup, layoutResId);
        }

        @Override
        protected void initView(View view) {
            super.initView(view);

            imageView = (ImageView) view.findViewById(imageViewResId);
            // Only positive resource ids are applied, so the default of 0 leaves the layout's own
            // background.
            if (imageViewBackgroundResId > 0) {
                imageView.setBackgroundResource(imageViewBackgroundResId);
            }

            checkSelector_view = view.findViewById(R.id.checkSelector_view);
            // The check overlay is optional in the layout. Without it, selection state is not
            // shown.
            if (checkSelector_view != null) {
                select_imageView = (ImageView) checkSelector_view.findViewById(R.id.selectedImageView);
            }
        }

        @Override
        protected void updateData(PhotoItem data, boolean firstInitialization) {
            // The image is requested only when the base class reports a first initialization, and
            // other binds refresh only the check overlay.
            if (firstInitialization) {
                loadImageIfNeed(data);
            }
            if (checkSelector_view != null) {
                checkSelector_view.setVisibility(data.isChecked ? View.VISIBLE : View.INVISIBLE);
            }
        }

        private void loadImageIfNeed(PhotoItem data) {
            // Skips the Picasso request when the same item is already shown. PhotoItem keeps
            // Object's equals, so this compares identity.
            if (loadedPhotoItem == null || !loadedPhotoItem.equals(data)) {
                data.picassoLoad(imageView.getContext()).fit().centerCrop().into(imageView);
                // Remembered so that binding the same item again does not reload it.
                loadedPhotoItem = data;
            }
        }
    }


    public class HeaderItemViewHolder extends ViewHolderBase<HeaderItem> {

        public HeaderItemViewHolder() {
            // Wraps the adapter's headerView instead of inflating one, so the same view instance
            // backs every header holder. Setup and binding do nothing.
            super(headerView);
        }

        @Override
        protected void initView(View view) {

        }

        @Override
        protected void updateData(HeaderItem data, boolean firstInitialization) {

        }
    }
}
