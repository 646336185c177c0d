/*
 * Text field that holds an optional year and shows it as its text, empty when there is none.
 * Tapping the field opens the year dialog; a confirmed pick updates the value and text and then
 * notifies the listener. Values set in code or restored from saved state update the text without
 * notifying. The view keeps the dialog it last showed, replaces it when a new one opens and
 * dismisses it when the view leaves its window. The year survives state saving through a parcel
 * that writes -1 for no value.
 */
package com.almenia.viralvet.views;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.telnonia.support.actions.Action1;
import com.rengwuxian.materialedittext.MaterialEditText;

public class YearPickerTextView extends MaterialEditText {
    /**
     * Null means no year is chosen, and the text is then cleared.
     */
    private Integer value;
    private Action1<Integer> onValueChangedListener;

    /**
     * The dialog currently shown, or null; kept so it can be dismissed on detach or before another
     * one opens.
     */
    private AlertDialog alertDialog;

    public YearPickerTextView(Context context) {
        super(context);
        init();
    }

    public YearPickerTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public YearPickerTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Closes any open dialog so it does not stay on screen after this view is detached from
        // its window.
        dismissDialog();
    }


    @Override
    public Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        // The year is stored next to the superclass state so the text field's own state is also
        // restored.
        return new SavedState(superState, value);
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // States not made by this class go straight to the superclass.
        if (!(state instanceof SavedState)) {
            super.onRestoreInstanceState(state);
            return;
        }

        SavedState savedState = (SavedState) state;
        super.onRestoreInstanceState(savedState.getSuperState());
        // Passing false keeps a restore from calling the change listener.
        setValueInternal(savedState.value, false);
    }

    // public

    public void setValue(Integer value) {
        // Setting in code never notifies the listener; only a pick confirmed in the dialog does.
        setValueInternal(value, false);
    }

    public Integer getValue() {
        return value;
    }

    public void setOnValueChangedListener(Action1<Integer> onValueChangedListener) {
        this.onValueChangedListener = onValueChangedListener;
    }

    // private

    private void init() {
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                click();
            }
        });

        // Runs from the constructors while value is still null, so the text starts empty.
        refreshValue();
    }

    private void click() {
        // The current value is passed so the dialog opens on the chosen year, or on the current
        // year when there is none.
        AlertDialog alertDialog = YearPickerAlertDialogFactory.create(getContext(), this.value, new Action1<Integer>() {
            @Override
            public void run(Integer selectedYear) {
                setValueInternal(selectedYear, true);
            }
        });

        showDialog(alertDialog);
    }

    private void showDialog(AlertDialog dialog) {
        // Dismissing first means at most one dialog is tracked and open from this view.
        dismissDialog();

        this.alertDialog = dialog;
        dialog.show();
    }

    private void dismissDialog() {
        if (this.alertDialog != null) {
            this.alertDialog.dismiss();
            this.alertDialog = null;
        }
    }

    private void refreshValue() {
        setText(this.value != null ? this.value.toString() : null);
    }

    /**
     * Stores the value, updates the text, then calls the listener only when asked and when one is
     * set.
     */
    private void setValueInternal(Integer value, boolean callChangeListener) {
        this.value = value;

        refreshValue();

        if (callChangeListener && this.onValueChangedListener != null) {
            this.onValueChangedListener.run(value);
        }
    }

    // saved state

    private static class SavedState extends BaseSavedState {
        public static final Creator<SavedState> CREATOR = new Creator<SavedState>() {
            @Override
            public SavedState createFromParcel(Parcel source) {
                return new SavedState(source);
            }

            @Override
            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };
        public final Integer value;

        public SavedState(Parcelable superState, Integer value) {
            super(superState);
            this.value = value;
        }

        private SavedState(Parcel in) {
            super(in);

            // -1 marks an absent value
            int integersCount = in.readInt();
            // Any value above -1 is kept as is, so a saved 1900 comes back as 1900; -1 or any
            // lower value comes back as null.
            this.value = (integersCount > -1) ? integersCount : null;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);

            // Must be written after the superclass data, in the same order the parcel constructor
            // reads it back.
            int valueToWrite = this.value != null ? this.value : -1;
            dest.writeInt(valueToWrite);
        }
    }
}
