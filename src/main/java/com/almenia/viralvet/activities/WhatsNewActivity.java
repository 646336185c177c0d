/*
 * Shows the what's-new screen with a colored, titled toolbar; tapping the button stores false in
 * the showWhatsNew preference and closes the screen.
 */
package com.almenia.viralvet.activities;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.almenia.viralvet.R;
import com.almenia.viralvet.properties.Preferences_;

public class WhatsNewActivity
    extends BaseActivity {

    protected Toolbar toolbar;

    protected Preferences_ preferences;

    protected void initViews() {
        // Color and title are set before the toolbar becomes the action bar.
        toolbar.setBackgroundColor(ContextCompat.getColor(this, R.color.purple_464570));
        toolbar.setTitle(R.string.Whats_New);
        setSupportActionBar(toolbar);
    }

    protected void nice_button_click() {
        // The preference is written before finish, so it is stored even as the screen closes.
        preferences.showWhatsNew().put(false);
        finish();
    }

}
