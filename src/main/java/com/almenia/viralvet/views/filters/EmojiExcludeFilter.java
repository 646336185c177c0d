package com.almenia.viralvet.views.filters;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Drops emoji (pictographs, dingbats, flags, keycaps and their joiners and variation selectors)
 * from typed or pasted text; everything else, e.g. accents or the degree sign, passes.
 */
public class EmojiExcludeFilter implements InputFilter {

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        StringBuilder result = null;
        int i = start;
        while (i < end) {
            int codePoint = Character.codePointAt(source, i);
            int next = i + Character.charCount(codePoint);
            if (isEmoji(codePoint)) {
                if (result == null) result = new StringBuilder(source.subSequence(start, i));
            } else if (result != null) {
                result.append(source, i, next);
            }
            i = next;
        }
        // null keeps the input unchanged.
        return result;
    }

    private static boolean isEmoji(int codePoint) {
        return (codePoint >= 0x1F000 && codePoint <= 0x1FAFF)   // pictographs, emoticons, flags
                || (codePoint >= 0x2600 && codePoint <= 0x27BF) // misc symbols, dingbats
                || (codePoint >= 0x2B00 && codePoint <= 0x2BFF) // stars, arrows
                || (codePoint >= 0xE0020 && codePoint <= 0xE007F) // tag sequences
                || (codePoint >= 0xFE00 && codePoint <= 0xFE0F) // variation selectors
                || codePoint == 0x200D                         // zero width joiner
                || codePoint == 0x20E3;                        // combining keycap
    }
}
