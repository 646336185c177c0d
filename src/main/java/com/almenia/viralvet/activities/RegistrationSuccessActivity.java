/*
 * Shows the screen that follows registration: the toolbar becomes the action bar and the message
 * view gets a styled text. The get-started button leaves the screen the same way Back does.
 * toolbar and message_textView must be filled in before initViews is called.
 */
package com.almenia.viralvet.activities;

import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.almenia.viralvet.R;

public class RegistrationSuccessActivity extends BaseActivity {
    Toolbar toolbar;
    TextView message_textView;

    void initViews() {
        setSupportActionBar(toolbar);
        message_textView.setText(createMessageText());
    }

    void getStarted_button_click() {
        // The button is routed through onBackPressed so it gets the same transition as Back.
        onBackPressed();
    }

    private CharSequence createMessageText() {
        // The text is built in this order: a bold heading at 1.2 times size, a blank line, the
        // registration text, another blank line, then a bold sentence start followed by a space
        // and its plain continuation.
        SpannableStringBuilder builder = new SpannableStringBuilder();
        SpannableString ss1 = new SpannableString(getString(R.string.High_FiveE));
        ss1.setSpan(new StyleSpan(Typeface.BOLD), 0, ss1.length(), 0);
        ss1.setSpan(new RelativeSizeSpan(1.2f), 0, ss1.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.append(ss1).append(new SpannableString("\n\n")).append(new SpannableString(getString(R.string.Your_registration_is_complete_and_we_ve_sent_you_an_email_to_confirm_your_email_addressD))).append("\n\n");
        SpannableString ss2 = new SpannableString(getString(R.string.You_won_t_be_able_to_post));
        ss2.setSpan(new StyleSpan(Typeface.BOLD), 0, ss2.length(), 0);
        builder.append(ss2);
        SpannableString ss3 = new SpannableString(getString(R.string.until_you_ve_taken_care_of_that_email_confirmation_so_be_sure_to_do_it_straight_awayD));
        builder.append(" ").append(ss3);
        return builder;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(3);
    }
}
