/*
 * An edit text that reports selection changes to registered listeners and treats a backspace just
 * after a comma-space pair as deleting both characters. onCreateInputConnection wraps the parent's
 * input connection, so deleteSurroundingText calls from the keyboard pass through the inner
 * wrapper first.
 */
package com.almenia.viralvet.views;

import android.content.Context;
import android.text.Editable;
import android.text.Selection;
import android.util.AttributeSet;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;

import com.rengwuxian.materialedittext.MaterialEditText;

import java.util.ArrayList;
import java.util.List;

public class CustomMaterialEditText extends MaterialEditText {
    /**
     * Created inside onSelectionChanged the first time it runs; add and remove rely on it already
     * being there.
     */
    private List<OnSelectionChangedListener> selectionChangedListeners;

    public CustomMaterialEditText(final Context context) {
        super(context);
    }

    public CustomMaterialEditText(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomMaterialEditText(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override protected void onSelectionChanged(int selStart, int selEnd) {
        super.onSelectionChanged(selStart, selEnd);
        if (selectionChangedListeners != null) {
            for (OnSelectionChangedListener listener : selectionChangedListeners) {
                listener.onSelectionChanged(selStart, selEnd);
            }
        } else {
            // The call that creates the list has no listeners to notify.
            selectionChangedListeners = new ArrayList<>();
        }
    }

    @Override public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        // Passing true for mutable lets the wrapper's target be replaced later; every connection
        // handed to the keyboard goes through the backspace check.
        return new BackspaceDetectInputConnection(super.onCreateInputConnection(outAttrs), true);
    }
    public void addOnSelectionChangedListener(OnSelectionChangedListener listener) {
        selectionChangedListeners.add(listener);
    }

    public void removeOnSelectionChangedListener(OnSelectionChangedListener listener) {
        selectionChangedListeners.remove(listener);
    }

    /**
     * A InputConnection used for listen "delete" key.
     */
    private class BackspaceDetectInputConnection extends InputConnectionWrapper {
        public BackspaceDetectInputConnection(InputConnection target, boolean mutable) {
            super(target, mutable);
        }

        @Override
        public boolean deleteSurroundingText(int beforeLength, int afterLength) {
            Editable content = getText();
            if (content == null)
                return false;

            final int selStart = Selection.getSelectionStart(content);
            // A single-character backspace with the cursor after ", " deletes both: for "cat, "
            // with the cursor at 5, chars 4 and 3 are space and comma, so delete(3, 5) leaves
            // "cat". The selStart > 1 test keeps selStart - 2 in range and also rejects a missing
            // selection of -1.
            if (beforeLength == 1 &&
                    selStart > 1 &&
                    content.charAt(selStart - 1) == ' ' &&
                    content.charAt(selStart - 2) == ',') {
                content.delete(selStart - 2, selStart);
                return true;
            }
            // Any other deletion goes to the wrapped connection unchanged.
            return super.deleteSurroundingText(beforeLength, afterLength);
        }
    }

    /**
     * Receives the same start and end offsets that onSelectionChanged gets.
     */
    public interface OnSelectionChangedListener {
        void onSelectionChanged(int selStart, int selEnd);
    }
}
