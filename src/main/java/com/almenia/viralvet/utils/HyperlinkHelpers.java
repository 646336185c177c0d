/*
 * Turns a TextView into a single clickable link. The whole title is wrapped in one span whose
 * click runs the given Action, and the view gets link movement handling so taps reach the span.
 * The two setters differ only in taking the title as text or as a string resource id.
 */
package com.almenia.viralvet.utils;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.telnonia.support.actions.Action;

public class HyperlinkHelpers {

    public static void initTextView(TextView textView) {
        // Without LinkMovementMethod, a tap never dispatches a ClickableSpan's onClick.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        // This keeps the view out of instance state saving and restoring.
        textView.setSaveEnabled(false);
    }

    public static CharSequence createHyperlinkString(String title, final Action clickAction) {
        SpannableString ss = new SpannableString(title);
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View textView) {
                clickAction.run();
            }
        };
        // The span covers the full title, and the inclusive flags make it also cover text inserted
        // at either end.
        ss.setSpan(clickableSpan, 0, ss.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        return ss;
    }

    public static void initAndSetHyperlink(TextView textView, String title, final Action clickAction) {
        initTextView(textView);
        textView.setText(createHyperlinkString(title, clickAction));
    }

    public static void initAndSetHyperlink(TextView textView, int titleResourceId, final Action clickAction) {
        initTextView(textView);
        textView.setText(createHyperlinkString(textView.getContext().getString(titleResourceId), clickAction));
    }
}
