/*
 * A clickable text view that opens an AlertDialog of items for single or multiple choice, then
 * writes the chosen items into its text, joined by ", ". The items array and the selectedItems
 * list are shared by every method. setSelectedItemsInternal alone rebuilds the selection, keeping
 * it inside items and in items' order. showPopup edits a copy of the selection and commits it, and
 * calls the selection listener, only when OK is pressed. Replacing the items clears the selection,
 * and detaching from the window dismisses any open dialog.
 */
package com.almenia.viralvet.views;

import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.almenia.viralvet.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SelectPopupTextView extends FontTextView implements View.OnClickListener {
    /**
     * Values for selectionMode; since the field starts at 0, single choice applies until it is
     * changed.
     */
    public static final int SelectionMode_SingleChoice = 0;
    public static final int SelectionMode_MultiChoice = 1;
    /**
     * Kept as the array passed in, without a copy. Dialog rows show each item's toString.
     */
    private Object items[];
    private List<Object> selectedItems;
    private int selectionMode;
    private OnCancelPopupListener onCancelPopupListener;
    /**
     * The open dialog or null, so a new popup or detaching can close it first.
     */
    private AlertDialog alertDialog;
    private String dialogTitle;
    private OnSelectionChangedListener onSelectionChangedListener;

    public SelectPopupTextView(Context context) {
        super(context);
        init();
    }

    public SelectPopupTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SelectPopupTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Dismissing here keeps the dialog from outliving the window.
        dismissChooseDialog();
    }

    private void init() {
        // Keeps the view from taking focus, so clicks are handled by the listener set below.
        setFocusable(false);
        items = new Object[0];
        selectedItems = new ArrayList<>();
        initViews();
    }

    private void initViews() {
        setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == this) {
            if (onCancelPopupListener != null) {
                // Returning true from the listener stops the popup for this click.
                if (onCancelPopupListener.cancelPopup(this)) {
                    return;
                }
            }
            showPopup();
        }
    }

    public void setItems(Object items[]) {
        // A null array becomes an empty one. The selection and text are cleared, and the listener
        // is not told.
        this.items = items == null ? new Object[0] : items;
        setSelectedItemsInternal(null, false);
    }

    public Object[] getItems() {
        return items;
    }

    public Object[] getSelectedItems() {
        // Returns a fresh array, so changing it leaves the selection alone.
        return selectedItems.toArray();
    }

    /**
     * Returns the first selected item in items' order, or null when nothing is selected.
     */
    public Object getSelectedItem() {
        if (selectedItems.isEmpty()) {
            return null;
        } else {
            return selectedItems.get(0);
        }
    }

    public int getSelectedItemIndex() {
        Object selectedItem = getSelectedItem();
        if (selectedItem == null) {
            return -1;
        }
        // Found with equals, so the first equal position wins when items repeat; -1 means nothing
        // is selected.
        List<Object> items = new ArrayList<>(Arrays.asList(this.items));
        return items.indexOf(selectedItem);
    }

    private void setSelectedItemsInternal(List<Object> items, boolean callOnSelectionChangedListener) {
        // Walks items and keeps those the given list contains, so order follows items and unknown
        // values vanish; null leaves the selection empty. Example: items [A, B, C] with list [B,
        // Z] gives [B] and the text "B".
        selectedItems.clear();
        if (items != null) {
            for (Object item : this.items) {
                if (items.contains(item)) {
                    selectedItems.add(item);
                }
            }
        }
        StringBuilder text = new StringBuilder();
        int z = selectedItems.size();
        for (int i = 0; i < z; i++) {
            text.append(selectedItems.get(i).toString());
            if (i < z - 1) {
                text.append(", ");
            }
        }
        setText(text.toString());
        // Only the OK button passes true; setSelectedItems and setItems stay silent.
        if (callOnSelectionChangedListener) {
            if (onSelectionChangedListener != null) {
                onSelectionChangedListener.onSelectionChanged(this);
            }
        }
    }

    public void setSelectedItems(List<Object> items) {
        setSelectedItemsInternal(items, false);
    }

    public void setOnSelectionChangedListener(OnSelectionChangedListener onSelectionChangedListener) {
        this.onSelectionChangedListener = onSelectionChangedListener;
    }

    public void setOnCancelPopupListener(OnCancelPopupListener onCancelPopupListener) {
        this.onCancelPopupListener = onCancelPopupListener;
    }

    public int getSelectionMode() {
        return selectionMode;
    }

    public void setSelectionMode(int selectionMode) {
        this.selectionMode = selectionMode;
    }

    public void setSelectedItem(Object item) {
        // A null item means an empty list, clearing the selection.
        List<Object> list = new ArrayList<>();
        if (item != null) {
            list.add(item);
        }
        setSelectedItems(list);
    }

    public void setDialogTitle(String dialogTitle) {
        this.dialogTitle = dialogTitle;
    }

    public void showPopup() {
        // Earlier dialogs are closed so only one is tracked. Empty items show nothing.
        dismissChooseDialog();
        int z = items.length;
        if (z == 0) {
            return;
        }
        List<Object> allItems = new ArrayList<>(Arrays.asList(items));
        // Dialog clicks edit this copy only. OK commits it, while Cancel or a dismissal throws it
        // away.
        List<Object> checkedItems = new ArrayList<>(selectedItems);
        // The String labels shadow the items field from here on.
        String[] items = new String[z];
        boolean[] checked = new boolean[z];
        for (int i = 0; i < z; i++) {
            Object item = allItems.get(i);
            items[i] = item.toString();
            checked[i] = checkedItems.contains(item);
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(dialogTitle);
        switch (selectionMode) {
            case SelectionMode_SingleChoice: {
                // The selected index marks the initial row, and -1 marks none. Each tap makes the
                // copy hold just that item.
                builder.setSingleChoiceItems(items, getSelectedItemIndex(), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        checkedItems.clear();
                        Object item = allItems.get(which);
                        checkedItems.add(item);
                    }
                });
                break;
            }
            case SelectionMode_MultiChoice: {
                // Initial ticks come from the checked array. Ticking adds the item if it is
                // absent, and unticking removes it.
                builder.setMultiChoiceItems(items, checked, new DialogInterface.OnMultiChoiceClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                        Object item = allItems.get(which);
                        if (isChecked) {
                            if (!checkedItems.contains(item)) {
                                checkedItems.add(item);
                            }
                        } else {
                            checkedItems.remove(item);
                        }
                    }
                });
                break;
            }
            default:
                // An unknown mode returns before any dialog is built.
                return;
        }
        builder.setPositiveButton(R.string.OK, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, final int which) {
                // Applies the copy through the setters' filtering, then calls the selection
                // listener.
                setSelectedItemsInternal(checkedItems, true);
            }
        });
        builder.setNegativeButton(R.string.Cancel, null);
        alertDialog = builder.create();
        alertDialog.show();
    }

    public void dismissChooseDialog() {
        if (alertDialog != null) {
            alertDialog.dismiss();
            alertDialog = null;
        }
    }

    public interface OnCancelPopupListener {
        boolean cancelPopup(SelectPopupTextView textView);
    }

    public interface OnSelectionChangedListener {
        void onSelectionChanged(SelectPopupTextView textView);
    }
}
