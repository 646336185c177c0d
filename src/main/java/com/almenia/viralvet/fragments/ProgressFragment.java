/*
 * Shows a progress screen with an optional message, an optional opaque black background that hides
 * the screen behind it, and an optional cancel button. Cancel presses go to an ICancelCallbacks
 * found on the attached activity. ProgressFragment_ fills the bound views and arguments before
 * initViews runs.
 */
package com.almenia.viralvet.fragments;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.almenia.viralvet.CallbackReceiverHelpers;

public class ProgressFragment extends Fragment {

    //region bindings

    protected View background_canvas;

    protected TextView progressMessage_textView;

    protected View cancel_view;

    protected Button cancel_button;

    //endregion

    //region state

    // arguments

    protected String messageText;

    boolean hideParentScreen;

    boolean canCancel;

    // receivers

    private ProgressFragment.ICancelCallbacks cancelCallbacks;

    //endregion

    //region lifecycle

    @Override
    public void onAttach(Activity activity) {

        super.onAttach(activity);

        // The lookup's result is stored as is. cancel_button_click checks it for null before use.
        cancelCallbacks = CallbackReceiverHelpers.tryReceive(activity, ProgressFragment.ICancelCallbacks.class);
    }

    @Override
    public void onDetach() {

        super.onDetach();

        cancelCallbacks = null;
    }

    //endregion

    //region binding

    void initViews() {

        if (hideParentScreen) {

            // Full alpha with opaque black hides whatever is drawn behind the fragment.
            background_canvas.setAlpha(1f);
            background_canvas.setBackgroundColor(0xFF000000);
        }

        // GONE, unlike INVISIBLE, also removes the cancel area's layout space.
        cancel_view.setVisibility(canCancel ? View.VISIBLE : View.GONE);

        // A null message keeps whatever text the layout defines.
        if (messageText != null)
            progressMessage_textView.setText(messageText);
    }

    void cancel_button_click() {

        if (cancelCallbacks != null)
            cancelCallbacks.cancel();
    }

    //endregion

    //region methods

    public void updateMessage(String message) {

        // Needs a live view; the text view is null after onDestroyView.
        progressMessage_textView.setText(message);
    }

    //endregion

    //region ICancelCallbacks

    public interface ICancelCallbacks {

        void cancel();
    }

    //endregion
}
