/*
 * Shows a web page in a WebViewFragment under a toolbar whose up arrow closes the screen. The url,
 * title and titleResId fields must be filled before onCreate runs.
 */
package com.almenia.viralvet.activities;

import android.os.Bundle;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.almenia.viralvet.R;
import com.almenia.viralvet.fragments.WebViewFragment;
import com.almenia.viralvet.fragments.WebViewFragment_;

public class WebViewActivity
    extends BaseActivity {

    protected String url;

    protected String title;

    protected int titleResId;

    protected Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A nonzero resource id wins over the plain title, and 0 means no id was given. For
        // example, the factory's FAQ page sets R.string.FAQs, while its url-and-title launch
        // leaves the id at 0 and uses title instead.
        if (titleResId != 0) {
            setTitle(titleResId);
        } else if (title != null) {
            setTitle(title);
        }

        // Only on first creation: after recreation the fragment manager restores the existing
        // fragment, so adding another would stack a duplicate.
        if (savedInstanceState == null) {
            WebViewFragment fragment = WebViewFragment_
                    .builder()
                    .url(url)
                    .titleResId(titleResId)
                    .title(title)
                    .build();
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.fragment_container_view, fragment)
                    .commit();
        }
    }

    protected void initViews() {
        // toolbar must already be bound, or there is no action bar and no up arrow.
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    protected void home_menuItem_click() {
        finish();
    }

}
