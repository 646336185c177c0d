/*
 * Shows an upload percentage both as a donut and as formatted text, starting from startProgress
 * once the views are bound.
 */
package com.almenia.viralvet.fragments;

import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.github.lzyzsd.circleprogress.DonutProgress;
import com.almenia.viralvet.R;

public class UploadProgressFragment extends Fragment {

    protected int startProgress;

    protected DonutProgress donutProgress;

    protected TextView progress_textView;

    public void afterViews() {
        updateProgress(startProgress);
    }

    /**
     * Needs the views bound first; the same value goes to the donut and into the percent format
     * string.
     */
    public void updateProgress(int progress) {
        donutProgress.setProgress(progress);

        String progrss = getString(R.string.text_with_percents_format, progress);
        progress_textView.setText(progrss);
    }
}
