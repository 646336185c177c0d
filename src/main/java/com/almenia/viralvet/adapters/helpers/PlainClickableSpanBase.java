/*
 * Base for clickable text spans that keep the link color set by ClickableSpan but remove its
 * underline.
 */
package com.almenia.viralvet.adapters.helpers;

import android.text.TextPaint;
import android.text.style.ClickableSpan;

public abstract class PlainClickableSpanBase extends ClickableSpan {

    @Override
    public void updateDrawState(TextPaint ds) {
        super.updateDrawState(ds);
        ds.setUnderlineText(false);
    }
}
