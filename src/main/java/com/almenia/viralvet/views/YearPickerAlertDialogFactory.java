/*
 * Builds the modal dialog used to choose a year from a scrolling number picker. The picker spans
 * from 1900 to forty years past the current calendar year and starts on the given year, or on the
 * current year when none is given. Pressing OK passes the picked year to the supplied callback;
 * Cancel only closes the dialog.
 */
package com.almenia.viralvet.views;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.NumberPicker;

import androidx.appcompat.app.AlertDialog;

import com.telnonia.support.actions.Action1;
import com.almenia.viralvet.R;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class YearPickerAlertDialogFactory {
    public static AlertDialog create(Context context, Integer currentValue, final Action1<Integer> dateSelectedAction) {
        final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        int maxYear = new GregorianCalendar().get(Calendar.YEAR);

        View view = inflater.inflate(R.layout.partial_number_picker_container, null);
        NumberPicker numberPicker = (NumberPicker) view.findViewById(R.id.numberPicker);
        numberPicker.setMinValue(1900);
        // The upper bound follows the device clock, so with a current year Y the picker covers
        // 1900 to Y + 40.
        numberPicker.setMaxValue(maxYear + 40);
        // A null current value means no year has been chosen yet, so the picker opens on the
        // current year.
        numberPicker.setValue(currentValue == null ? maxYear : currentValue);

        return new AlertDialog.Builder(context)
                .setTitle(R.string.Year_of_Graduation)
                .setView(view)
                .setPositiveButton(R.string.OK, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Read when OK is pressed, so the callback gets the year the user last
                        // scrolled to.
                        int value = numberPicker.getValue();

                        dateSelectedAction.run(value);
                    }
                })
                .setNegativeButton(R.string.Cancel, null)
                .create();
    }
}
