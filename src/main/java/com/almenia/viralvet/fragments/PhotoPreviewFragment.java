/*
 * Shows a captured photo read from a file path and passes the user's choice, keep or retake, to
 * the host activity when the host implements IPhotoCallbacks. Picasso loads the image, scales it
 * to fill the image view and crops it to the centre.
 */
package com.almenia.viralvet.fragments;

import android.app.Activity;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.squareup.picasso.Picasso;
import com.almenia.viralvet.CallbackReceiverHelpers;

import java.io.File;

public class PhotoPreviewFragment extends Fragment {

  public interface IPhotoCallbacks {
    void keepPhoto(String photoPath);
    void retakePhoto();
  }

  private IPhotoCallbacks photoCallbacks;

  ImageView photo_imageView;
  String photoPath;


  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    // photoCallbacks may be null after this call, and both button handlers check for that before
    // calling it.
    photoCallbacks = CallbackReceiverHelpers.tryReceive(activity, IPhotoCallbacks.class);
  }

  @Override
  public void onDetach() {
    super.onDetach();
    photoCallbacks = null;
  }

  /**
   * Requires photoPath to be set and photo_imageView to be bound before it runs.
   */
  void afterViews() {
    File imgFile = new  File(photoPath);
    Picasso.with(getActivity())
        .load(imgFile)
        .fit().centerCrop()
        .into(photo_imageView);
  }

  void retake_button_click() {
    if (photoCallbacks != null) {
      photoCallbacks.retakePhoto();
    }
  }

  void save_button_click() {
    if (photoCallbacks != null) {
      // Hands back the same path that was previewed.
      photoCallbacks.keepPhoto(photoPath);
    }
  }
}
