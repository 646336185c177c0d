/*
 * A multiline Material edit text whose keyboard shows the editor action on the enter key.
 */
package com.almenia.viralvet.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

import com.rengwuxian.materialedittext.MaterialEditText;

public class NoEnterMultilineEditText extends MaterialEditText {

    //region constructors
    public NoEnterMultilineEditText(Context context) {
        super(context);
    }

    public NoEnterMultilineEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NoEnterMultilineEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    //endregion

    @Override
    public InputConnection onCreateInputConnection(EditorInfo editorInfo) {
        InputConnection connection = super.onCreateInputConnection(editorInfo);
        // Multiline fields carry IME_FLAG_NO_ENTER_ACTION, which makes enter insert a newline.
        // Clearing the bit after super fills editorInfo, but before it returns to the keyboard,
        // restores the action.
        editorInfo.imeOptions &= ~EditorInfo.IME_FLAG_NO_ENTER_ACTION;
        return connection;
    }
}
