/*
 * Displays one tutorial page with an image, a title with an optional color and a message, all
 * taken from fields that must be filled before initViews runs.
 */
package com.almenia.viralvet.fragments;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

public class TutorialPageFragment extends Fragment {

    View tutorial_navigation_area;

    ImageView imageView;

    TextView title_textView;

    TextView message_textView;

    int imageResId;

    String titleText;

    int titleColor;

    String messageText;

    void initViews() {
        // INVISIBLE hides the navigation area but keeps its space in the layout, unlike GONE.
        tutorial_navigation_area.setVisibility(View.INVISIBLE);
        imageView.setImageResource(imageResId);

        title_textView.setText(titleText);
        // A color of 0 means none was supplied, so the layout's own title color is kept.
        if (titleColor != 0) {
            title_textView.setTextColor(titleColor);
        }

        message_textView.setText(messageText);
    }
}
