/*
 * Shows specialty certificates as a pick list. The constructor gives the base adapter a
 * ViewHolderManager whose selector maps each SpecialtyCertItem to a holder built from
 * item_choose_category. That holder sets the label in itemChanged and shows or hides the check
 * mark in updateView, so the label and the check state are refreshed by separate calls.
 */
package com.almenia.viralvet.adapters;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.telnonia.support.ui.lists.adapters.IViewHolderCreator;
import com.telnonia.support.ui.lists.adapters.IViewHolderSelector;
import com.telnonia.support.ui.lists.adapters.SimpleAdapterBase;
import com.telnonia.support.ui.lists.adapters.ViewHolderBase;
import com.telnonia.support.ui.lists.adapters.ViewHolderManager;
import com.almenia.viralvet.R;
import com.almenia.viralvet.data.entities.SpecialityCert;

public class ChooseSpecialtyCertAdapter extends SimpleAdapterBase {

    public ChooseSpecialtyCertAdapter(Context context) {
        ViewHolderManager viewHolderManager = ViewHolderManager.create(context, new ViewHolderSelector());
        setViewHolderManager(viewHolderManager);
    }

    private class ViewHolderSelector implements IViewHolderSelector {

        private IViewHolderCreator specialtyCertItemCreator = new IViewHolderCreator() {

            @Override
            public ViewHolderBase createViewHolder(Object item) {
                return new SpecialtyCertItemViewHolder();
            }
        };

        @Override
        public IViewHolderCreator getCreator(Object item) {
            // Any other item type gets null, so this selector supplies a creator only for
            // SpecialtyCertItem.
            if (item instanceof SpecialtyCertItem) {
                return specialtyCertItemCreator;
            }
            return null;
        }

    }

    private class SpecialtyCertItemViewHolder extends ViewHolderBase {

        private TextView textView;

        private View checkedLayout_view;

        private SpecialtyCertItem item;

        public SpecialtyCertItemViewHolder() {
            super(R.layout.item_choose_category, SpecialtyCertItem.class);
        }

        @Override
        protected void itemChanged(Object item) {
            this.item = (SpecialtyCertItem) item;
            String viewTextValue;
            SpecialityCert specialityCert = this.item.item;

            // For veterinarians both parts appear: an abbreviation "ABC" with name "Cardiology"
            // gives "ABC (Cardiology)". Everyone else sees only the abbreviation.
            if (this.item.isVeterinarian) {
                // The abbreviation is passed as an argument, so it is shown as plain text.
                viewTextValue = String.format("%s (%s)", specialityCert.abbreviation, specialityCert.name);
            } else {
                viewTextValue = specialityCert.abbreviation;
            }
            textView.setText(viewTextValue);
        }

        @Override
        protected void initView(View view) {
            textView = (TextView) view.findViewById(R.id.title_textView);
            checkedLayout_view = view.findViewById(R.id.checkedLayout_view);
            // The mark starts hidden until updateView runs. The null check lets layouts that lack
            // this view still bind.
            if (checkedLayout_view != null) {
                checkedLayout_view.setVisibility(View.GONE);
            }
        }

        @Override
        protected void updateView() {
            if (checkedLayout_view != null) {
                // updateView needs itemChanged to have set item first, and isChecked must be
                // non-null because unboxing a null Boolean throws. Unchecked rows use INVISIBLE,
                // so the mark keeps its space.
                checkedLayout_view.setVisibility(item.isChecked ? View.VISIBLE : View.INVISIBLE);
            }
        }

    }

    public static class SpecialtyCertItem {
        public final SpecialityCert item;
        public boolean isVeterinarian;
        /**
         * The constructor leaves this null, so callers must set it before any updateView call.
         */
        public Boolean isChecked;

        public SpecialtyCertItem(SpecialityCert item, boolean isVeterinarian) {
            this.item = item;
            this.isVeterinarian = isVeterinarian;
        }
    }

}
