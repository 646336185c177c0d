/*
 * Extends PhotoPreviewFragment with its lifecycle wiring. In onCreate it routes listener
 * registration to its own notifier and copies the "photoPath" argument into photoPath, both before
 * the parent's onCreate runs. onCreateView keeps the parent's view or inflates the preview layout.
 * onViewCreated then fires the notifier, which calls onViewChanged to find the image view and the
 * two buttons, attach their click handlers and finally run afterViews. FragmentBuilder_ writes
 * photoPath into the arguments bundle and builds this subclass.
 */
package com.almenia.viralvet.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.almenia.viralvet.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PhotoPreviewFragment_
    extends PhotoPreviewFragment
    implements HasViews, OnViewChangedListener
{

    public final static String PHOTO_PATH_ARG = "photoPath";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Before onCreateView and after onDestroyView this returns null, so onViewChanged's null
        // checks skip wiring any button.
        if (contentView_ == null) {
            return null;
        }
        return (contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // Used only when the parent supplies no view. attachToRoot is false because the
            // returned view is attached by the fragment machinery, not here.
            contentView_ = inflater.inflate(R.layout.fragment_photo_preview, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        // Dropping the view references after the view is destroyed keeps the fragment from holding
        // a dead hierarchy.
        photo_imageView = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    private void injectFragmentArguments_() {
        Bundle args = getArguments();
        if (args!= null) {
            // If the key is absent, photoPath keeps whatever value it already had.
            if (args.containsKey(PHOTO_PATH_ARG)) {
                photoPath = args.getString(PHOTO_PATH_ARG);
            }
        }
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        photo_imageView = ((ImageView) hasViews.internalFindViewById(R.id.photo_imageView));
        View view_retakeBtn = hasViews.internalFindViewById(R.id.retakeBtn);
        View view_savePhotoBtn = hasViews.internalFindViewById(R.id.savePhotoBtn);
        if (view_retakeBtn!= null) {
            view_retakeBtn.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    PhotoPreviewFragment_.this.retake_button_click();
                }

            }
            );
        }
        if (view_savePhotoBtn!= null) {
            view_savePhotoBtn.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    PhotoPreviewFragment_.this.save_button_click();
                }

            }
            );
        }
        // afterViews runs last, so the parent's code can rely on photo_imageView and both click
        // handlers already being set.
        afterViews();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, PhotoPreviewFragment>
    {


        @Override
        public PhotoPreviewFragment build() {
            // build creates the subclass rather than the parent, so the argument injection and
            // view wiring above apply.
            PhotoPreviewFragment_ fragment_ = new PhotoPreviewFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public FragmentBuilder_ photoPath(String photoPath) {
            args.putString(PHOTO_PATH_ARG, photoPath);
            return this;
        }

    }

}
