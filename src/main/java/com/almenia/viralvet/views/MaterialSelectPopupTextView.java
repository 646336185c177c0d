/*
 * A non-editable text field that, when clicked, opens an AlertDialog listing items for single or
 * multiple choice, then shows the chosen items as comma-separated text. The shared state is the
 * items array and the selectedItems list. selectedItems is rebuilt only by
 * setSelectedItemsInternal, which keeps it a subset of items in items' order. showPopup edits a
 * copy of the selection and commits it only when OK is pressed, and that is the only path that
 * notifies the selection listener. Setting new items clears the selection, and detaching from the
 * window closes any open dialog.
 */
package com.almenia.viralvet.views;

import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.DragEvent;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.rengwuxian.materialedittext.MaterialEditText;
import com.almenia.viralvet.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MaterialSelectPopupTextView extends MaterialEditText implements View.OnClickListener {
    /**
     * Values for selectionMode; the field starts at 0, so single choice is the default.
     */
    public static final int SelectionMode_SingleChoice = 0;
    public static final int SelectionMode_MultiChoice = 1;
    /**
     * Stored as given, not copied. The dialog labels come from each item's toString.
     */
    private Object items[];
    private List<Object> selectedItems;
    private int selectionMode;
    private OnCancelPopupListener onCancelPopupListener;
    /**
     * The dialog currently shown, or null; kept so that a new popup or detaching can close it
     * first.
     */
    private AlertDialog alertDialog;
    private String dialogTitle;
    private OnSelectionChangedListener onSelectionChangedListener;

    public MaterialSelectPopupTextView(Context context) {
        super(context);
        init();
    }

    public MaterialSelectPopupTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MaterialSelectPopupTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Closing the dialog here keeps it from outliving the view's window.
        dismissChooseDialog();
    }

    private void init() {
        // With focus off, even in touch mode, a tap goes to the click listener instead of starting
        // text editing.
        setFocusable(false);
        setFocusableInTouchMode(false);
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
                // A listener returning true suppresses the popup for this click.
                if (onCancelPopupListener.cancelPopup(this)) {
                    return;
                }
            }
            showPopup();
        }
    }

    public void setItems(Object items[]) {
        // A null array is treated as empty. Any earlier selection is cleared and the text emptied,
        // without notifying the listener.
        this.items = items == null ? new Object[0] : items;
        setSelectedItemsInternal(null, false);
    }

    public Object[] getItems() {
        return items;
    }

    public Object[] getSelectedItems() {
        // Returns a new array, so changing it does not change the selection.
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
        // indexOf uses equals, so when items holds duplicates the first equal position is
        // returned.
        List<Object> items = new ArrayList<>(Arrays.asList(this.items));
        return items.indexOf(selectedItem);
    }

    private void setSelectedItemsInternal(List<Object> items, boolean callOnSelectionChangedListener) {
        // Only elements of items that the given list contains are kept, in items' order; anything
        // else is dropped, and null clears the selection. Example: items [A, B, C] with list [C,
        // A, X] give the selection [A, C] and the text "A, C".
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
        // Only the dialog's OK button passes true; the public setters change the selection without
        // notifying.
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
        // A null item yields an empty list, which clears the selection.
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
        // Any earlier dialog is closed first, so at most one is tracked. With no items, nothing is
        // shown.
        dismissChooseDialog();
        int z = items.length;
        if (z == 0) {
            return;
        }
        List<Object> allItems = new ArrayList<>(Arrays.asList(items));
        // checkedItems is a working copy edited by the dialog's clicks. It replaces the selection
        // only when OK is pressed, so Cancel or dismissal leaves the selection unchanged.
        List<Object> checkedItems = new ArrayList<>(selectedItems);
        // This local array of labels shadows the items field for the rest of the method.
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
                // The current index preselects a row, and -1 selects none. A tap replaces the
                // working copy with that one item.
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
                // The checked array sets the initial ticks. Each toggle adds the item once or
                // removes it.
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
                // Any other mode value returns without building or showing a dialog.
                return;
        }
        builder.setPositiveButton(R.string.OK, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, final int which) {
                // Commits the working copy through the same filtering the setters use, then
                // notifies the selection listener.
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

    @Override
    public boolean onDragEvent(DragEvent event) {
        // Returning false refuses drag events, so nothing can be dropped into the field.
        return false;
    }

    public interface OnCancelPopupListener {
        boolean cancelPopup(MaterialSelectPopupTextView textView);
    }

    public interface OnSelectionChangedListener {
        void onSelectionChanged(MaterialSelectPopupTextView textView);
    }
}
