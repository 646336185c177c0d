/*
 * Loads a URL into a WebView and sets the screen title in onStart, preferring a string resource
 * over the plain title text.
 */
package com.almenia.viralvet.fragments;

import android.os.Bundle;
import android.webkit.WebView;

import com.almenia.viralvet.R;
import com.almenia.viralvet.utils.NavigationHelper;

public class WebViewFragment extends BaseFragment {

    protected WebView webView;

    protected String url;

    protected int titleResId;

    protected String title;

    private NavigationHelper navigationHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        navigationHelper = NavigationHelper.create(this);

        // With neither a resource id nor a title given, R.string.ViralVet becomes the default.
        if (titleResId == 0 && title == null) {
            titleResId = R.string.ViralVet;
        }

    }

    void initViews() {
        webView.loadUrl(url);
    }

    @Override
    public void onStart() {
        super.onStart();
        // A nonzero resource id wins over the plain title; this local shadows the title field.
        String title = titleResId != 0 ? getString(titleResId) : this.title;
        navigationHelper.setTitle(title);
    }
}
