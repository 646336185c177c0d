/*
 * Splits MultiAutoCompleteTextView input into space-separated tokens, so that each word can be
 * auto-completed separately. Completed tokens are followed by a space.
 */
package com.almenia.viralvet.utils;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.widget.MultiAutoCompleteTextView;

public class SpaceTokenizer implements MultiAutoCompleteTextView.Tokenizer {

    @Override
    public int findTokenStart(CharSequence text, int cursor) {

        // Walks left from the cursor to just after the previous space, then skips leading spaces.
        // For "cat do" with the cursor at 6, this returns 4.
        int i = cursor;

        while (i > 0 && text.charAt(i - 1) != ' ') {
            i--;
        }
        while (i < cursor && text.charAt(i) == ' ') {
            i++;
        }

        return i;
    }

    @Override
    public int findTokenEnd(CharSequence text, int cursor) {
        int i = cursor;
        int len = text.length();

        // Returns the index of the first space at or after the cursor, or the text length if none
        // follows.
        while (i < len) {
            if (text.charAt(i) == ' ') {
                return i;
            } else {
                i++;
            }
        }

        return len;
    }

    @Override
    public CharSequence terminateToken(CharSequence text) {

        int i = text.length();

        // Steps back over trailing spaces to find where the token's text ends.
        while (i > 0 && text.charAt(i - 1) == ' ') {
            i--;
        }

        if (i > 0 && text.charAt(i - 1) == ' '){
           return text;
        } else {
            // Rebuilding as a SpannableString and copying spans keeps styling, such as chips, on
            // the completed token after the space is added.
            if (text instanceof Spanned) {
                SpannableString sp = new SpannableString(text + " ");
                TextUtils.copySpansFrom((Spanned) text, 0, text.length(), Object.class, sp, 0);
                return  sp;
            } else {
                return text + " ";
            }
        }
    }
}
