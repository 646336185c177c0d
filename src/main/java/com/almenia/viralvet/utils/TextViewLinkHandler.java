/*
 * A LinkMovementMethod that sends the URL of a tapped link to onLinkClick instead of opening it.
 * On a finger lift it maps the touch point to a character offset in the text layout and looks for
 * a URLSpan there. All other events go to the base class.
 */
package com.almenia.viralvet.utils;

import android.text.Layout;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.MotionEvent;
import android.widget.TextView;

public abstract class TextViewLinkHandler extends LinkMovementMethod {

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        int action = event.getAction();

        if (action == MotionEvent.ACTION_UP) {
            int x = (int) event.getX();
            int y = (int) event.getY();

            // The touch point is converted to layout coordinates by removing padding and adding
            // scroll. For example, x=120 with left padding 20 and scrollX 0 becomes 100.
            x -= widget.getTotalPaddingLeft();
            y -= widget.getTotalPaddingTop();

            x += widget.getScrollX();
            y += widget.getScrollY();

            Layout layout = widget.getLayout();
            int line = layout.getLineForVertical(y);
            int offset = layout.getOffsetForHorizontal(line, x);

            // Only the first span at the offset is reported when spans overlap.
            URLSpan[] link = buffer.getSpans(offset, offset, URLSpan.class);

            if (link.length != 0) {
                onLinkClick(link[0].getURL());
            }


            // The lift is consumed even when no link is hit, so the base class never opens the
            // link itself.
            return true;
        }
        return super.onTouchEvent(widget, buffer, event);
    }

    public abstract void onLinkClick(String url);
}
