/*
 * Turns an auto-complete text field into a tap-to-open dropdown picker. When it gains focus, the
 * keyboard is hidden and the key listener removed, so the text can't be typed. A short tap then
 * opens or closes the suggestion list, and the isPopup flag records whether a tap last opened it.
 * Touches, focus loss and item clicks all update that flag. Entries come from a string list or an
 * array resource, set from code or from a layout attribute. The right-hand compound drawable is
 * always the expand-more icon, which a layout attribute can tint.
 */
package com.almenia.viralvet.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import androidx.core.content.ContextCompat;

import com.rengwuxian.materialedittext.MaterialAutoCompleteTextView;
import com.almenia.viralvet.R;

import java.util.Calendar;
import java.util.List;

public class MaterialBetterSpinner extends MaterialAutoCompleteTextView implements AdapterView.OnItemClickListener {

    /**
     * Longest press, in milliseconds, that still counts as a tap; a touch held this long or longer
     * leaves the dropdown as it is.
     */
    private static final int MAX_CLICK_DURATION = 200;
    /**
     * True while the list is taken to be open after a tap; it decides whether the next tap closes
     * or opens the list.
     */
    private boolean isPopup;
    private long startClickTime;
    /**
     * The expand-more icon set by setCompoundDrawablesWithIntrinsicBounds, kept so showDrawable
     * can put it back or take it away.
     */
    private Drawable drawableRight;

    public MaterialBetterSpinner(Context context) {
        super(context);
        setOnItemClickListener(this);
    }

    public MaterialBetterSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
        setOnItemClickListener(this);
    }

    public MaterialBetterSpinner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
        setOnItemClickListener(this);
    }

    /**
     * Same as setEntries(List), except each row uses the platform spinner dropdown layout instead
     * of the one-line dropdown layout.
     */
    public void setEntriesLowerHeight(List<String> entries) {
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getContext(),
                android.R.layout.simple_spinner_dropdown_item, entries);
        this.setAdapter(adapter);
    }

    public void setEntries(List<String> entries) {
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getContext(),
                android.R.layout.simple_dropdown_item_1line, entries);
        this.setAdapter(adapter);
    }

    public void setEntries(int arrayResId) {
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getContext(),
                android.R.layout.simple_dropdown_item_1line,
                getResources().getStringArray(arrayResId));
        this.setAdapter(adapter);
    }

    /**
     * The text is set while the view can't take focus. Afterwards both focus flags are set to
     * true, so the view ends up focusable even if it was not before.
     */
    public void setSelectedText(CharSequence text) {
        setFocusable(false);
        setFocusableInTouchMode(false);
        setText(text);
        setFocusable(true);
        setFocusableInTouchMode(true);
    }

    @Override
    public boolean enoughToFilter() {
        return true;
    }

    private void initAttributes(Context context, AttributeSet attributeSet) {
        // Index 1 of the styleable is read as an array resource for the entries and index 0 as a
        // color resource for the icon, with -1 meaning the attribute is absent. Both values are
        // copied into locals before recycle.
        TypedArray typedArray = getContext().obtainStyledAttributes(attributeSet, R.styleable.MaterialBetterSpinner);
        int entries = typedArray.getResourceId(1, -1);
        int drawableColor = typedArray.getResourceId(0, -1);
        typedArray.recycle();
        if (entries != -1) {
            setEntries(entries);
        }

        if (drawableColor != -1) {
            // The tint is applied only if the icon already exists when this runs, which means
            // setCompoundDrawablesWithIntrinsicBounds was called earlier. SRC_ATOP keeps the
            // icon's shape and paints the color over it.
            if (drawableRight != null) {
                PorterDuffColorFilter colorFilter = new PorterDuffColorFilter(ContextCompat.getColor(context, drawableColor), PorterDuff.Mode.SRC_ATOP);
                drawableRight.setColorFilter(colorFilter);
            }
        }
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        if (focused) {
            // Filtering with an empty constraint readies the full entry list. The keyboard is then
            // hidden, typing is disabled and the list is closed, so gaining focus alone never
            // leaves it open.
            performFiltering("", 0);
            InputMethodManager inputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(getWindowToken(), 0);
            setKeyListener(null);
            dismissDropDown();
        } else {
            // Losing focus resets the flag, so the next tap opens the list again.
            isPopup = false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        if (isEnabled()) {
            switch (motionEvent.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Wall-clock time of the press, compared against the time of release.
                    startClickTime = Calendar.getInstance().getTimeInMillis();
                    break;
                case MotionEvent.ACTION_UP:
                    long clickDuration = Calendar.getInstance().getTimeInMillis() - startClickTime;
                    // Example: a press at 1000 ms and a release at 1150 ms give 150, a tap, so the
                    // list toggles. A release at 1250 gives 250, and nothing changes.
                    if (clickDuration < MAX_CLICK_DURATION) {
                        if (isPopup) {
                            dismissDropDown();
                            isPopup = false;
                        } else {
                            // Focus is requested first because onFocusChanged closes the list.
                            // Showing the list only after that keeps it open.
                            requestFocus();
                            this.showDropDown();
                            isPopup = true;
                        }
                    }
                    break;
            }
        }
        // The super call runs for every event, enabled or not, so the base text view's own touch
        // handling still applies.
        return super.onTouchEvent(motionEvent);
    }

    public void showDrawable(boolean b) {

        // setCompoundDrawables uses the drawable's current bounds, which the earlier
        // intrinsic-bounds call set. Passing false, or having no icon yet, clears all four
        // drawables.
        if (drawableRight != null && b) {
            super.setCompoundDrawables(null, null, drawableRight, null);
        } else {
            super.setCompoundDrawables(null, null, null, null);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Choosing an entry closes the list, so the flag is reset to match.
        isPopup = false;
    }

    @Override
    public void setCompoundDrawablesWithIntrinsicBounds(Drawable left, Drawable top, Drawable right, Drawable bottom) {
        // Whatever right drawable is passed is replaced by the expand-more icon; the left, top and
        // bottom drawables are kept.
        drawableRight = ContextCompat.getDrawable(getContext(), R.drawable.ic_expand_more);
        super.setCompoundDrawablesWithIntrinsicBounds(left, top, drawableRight, bottom);
    }
}
