/*
 * Shows the community guidelines by loading HTML text from a raw resource into a TextView,
 * replacing its bold runs with a bundled Roboto bold font. The continue button only closes the
 * screen. textView, resourcesHelper and alertDialogHelper must be set before initViews runs.
 */
package com.almenia.viralvet.activities.start;

import android.app.Activity;
import android.graphics.Typeface;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.widget.TextView;

import com.almenia.viralvet.R;
import com.almenia.viralvet.properties.Preferences_;
import com.almenia.viralvet.utils.AlertDialogHelper;
import com.almenia.viralvet.utils.CustomTypefaceSpan;
import com.almenia.viralvet.utils.FontLoader;
import com.almenia.viralvet.utils.ResourcesHelper;

import java.io.IOException;

public class CommunityGuidelinesActivity extends Activity {

    AlertDialogHelper alertDialogHelper;
    TextView textView;
    Preferences_ preferences;
    ResourcesHelper resourcesHelper;

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Dismisses any dialog still showing, such as the load error, as the activity is
        // destroyed.
        alertDialogHelper.dismissDialog();
    }

    void initViews() {
        loadContent();
    }

    void continue_button_click() {
        finish();
    }

    private void loadContent() {
        try {
            Typeface boldTypeface = FontLoader.load(this, "fonts/Roboto_Bold.ttf");

            String html = resourcesHelper.getStringFromRawResource(R.raw.html_community_guidlines_text);
            SpannableString spannableString = new SpannableString(Html.fromHtml(html));
            int len = spannableString.length();
            StyleSpan[] spans = spannableString.getSpans(0, len, StyleSpan.class);
            // Replace bold style spans with the bundled bold typeface
            for (StyleSpan span : spans) {
                // Only spans whose style is exactly BOLD are swapped; BOLD_ITALIC and other styles
                // keep their StyleSpan.
                if (span.getStyle() == Typeface.BOLD) {
                    int s = spannableString.getSpanStart(span);
                    int e = spannableString.getSpanEnd(span);
                    spannableString.setSpan(new CustomTypefaceSpan(boldTypeface), s, e, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    // Removal comes after the range is read from the span. Keeping the span would
                    // apply the platform bold on top of the custom typeface.
                    spannableString.removeSpan(span);
                }
            }

            textView.setText(spannableString);
        } catch (IOException e) {
            // A failed font or resource read shows an error dialog and leaves the text view
            // unchanged.
            alertDialogHelper.showError(e);
        }
    }

}
