/*
 * Renders a settings list built from plain model objects, and each row type has its own layout and
 * view holder. The constructor gives a ViewHolderSelector to ViewHolderManager. The selector picks
 * a creator by the model's class, and that creator builds a new holder for the row type. Holders
 * find their child views in initView and copy text and visibility flags from the item in
 * itemChanged; checkbox rows set their checked state in updateView. The only interaction sent out
 * of the list is a tap on the species/specialties view of the feed-customization row, which
 * reaches the registered AdapterCallbacks through one shared click listener.
 */
package com.almenia.viralvet.adapters;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.telnonia.support.ui.lists.adapters.IViewHolderCreator;
import com.telnonia.support.ui.lists.adapters.IViewHolderSelector;
import com.telnonia.support.ui.lists.adapters.SimpleAdapterBase;
import com.telnonia.support.ui.lists.adapters.ViewHolderBase;
import com.telnonia.support.ui.lists.adapters.ViewHolderManager;
import com.almenia.viralvet.R;

public class SettingsAdapter extends SimpleAdapterBase {
    /**
     * May stay null; until setCallbacks supplies a receiver, taps are ignored.
     */
    private AdapterCallbacks callbacks;


    // click handling for item views
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Acts only when the tapped view carries a FeedCustomizationViewHolder as its tag and
            // has the species/specialties id. Any other view, or a missing receiver, falls through
            // without effect.
            if (callbacks == null) return;
            if (v.getTag() instanceof FeedCustomizationViewHolder) {
                if (v.getId() == R.id.speciesSpecialtiesTags_view) {
                    callbacks.speciesSpecialtiesTagsViewClick();
                }
            }
        }
    };

    /**
     * The selector is an inner class, so it is bound to this adapter instance, and its creator
     * fields are already set when ViewHolderManager receives it.
     */
    public SettingsAdapter(Context context) {
        ViewHolderManager viewHolderManager = ViewHolderManager.create(context, new ViewHolderSelector());
        setViewHolderManager(viewHolderManager);
    }

    /**
     * Replaces any earlier receiver; passing null turns click reporting off again.
     */
    public void setCallbacks(AdapterCallbacks callbacks) {
        this.callbacks = callbacks;
    }


    /**
     * Implemented by whoever hosts the list, to learn that the species/specialties entry was
     * tapped.
     */
    public interface AdapterCallbacks {
        void speciesSpecialtiesTagsViewClick();
    }

    // selector
    public class ViewHolderSelector implements IViewHolderSelector {
        @Override
        public IViewHolderCreator getCreator(Object element) {
            if (element instanceof GroupItem) {
                return groupCreator;
            } else if (element instanceof SubgroupItem) {
                return subgroupCreator;
            } else if (element instanceof CheckBoxItem) {
                return checkBoxCreator;
            } else if (element instanceof FeedCustomizationItem) {
                return feedCustomizationCreator;
            } else if (element instanceof TitleItem) {
                return titleCreator;
            } else if (element instanceof SpecialityItem) {
                return specialityCreator;
            } else if (element instanceof SpeciesItem) {
                return speciesCreator;
            }
            return null;
        }

        /**
         * Each creator ignores the item it receives and returns a new holder on every call. These
         * fields are set when the selector is constructed, so getCreator never sees them null even
         * though they are declared after it.
         */
        private IViewHolderCreator groupCreator = new IViewHolderCreator() {
            @Override
            public ViewHolderBase createViewHolder(Object item) {
                return new GroupViewHolder();
            }
        };

        private IViewHolderCreator subgroupCreator = new IViewHolderCreator() {
            @Override
            public ViewHolderBase createViewHolder(Object item) {
                return new SubgroupViewHolder();
            }
        };

        private IViewHolderCreator checkBoxCreator = new IViewHolderCreator() {
            @Override
            public ViewHolderBase createViewHolder(Object item) {
                return new CheckBoxViewHolder();
            }
        };

        private IViewHolderCreator titleCreator = new IViewHolderCreator() {
            @Override
            public ViewHolderBase createViewHolder(Object item) {
                return new TitleViewHolder();
            }
        };
        private IViewHolderCreator specialityCreator = new IViewHolderCreator() {
            @Override
            public ViewHolderBase createViewHolder(Object item) {
                return new SpecialityViewHolder();
            }
        };
        private IViewHolderCreator speciesCreator = new IViewHolderCreator() {
            @Override
            public ViewHolderBase createViewHolder(Object item) {
                return new SpeciesViewHolder();
            }
        };
        private IViewHolderCreator feedCustomizationCreator = new IViewHolderCreator() {
            @Override
            public ViewHolderBase createViewHolder(Object item) {
                return new FeedCustomizationViewHolder();
            }
        };
    }


    // view holders
    public class GroupViewHolder extends ViewHolderBase {
        private View separatorLine_view;
        private TextView textView;
        private View topEmptySpace_view;
        private View underSeparatorEmptySpace_view;
        private View itemGroup_view;
        /**
         * Holds the item from the latest itemChanged call.
         */
        GroupItem item;

        protected GroupViewHolder() {
            super(R.layout.item_settings_group, GroupItem.class);
        }

        @Override
        protected void initView(View itemView) {
            separatorLine_view = itemView.findViewById(R.id.separatorLine_view);

            textView = (TextView) itemView.findViewById(R.id.title_textView);
            topEmptySpace_view = itemView.findViewById(R.id.topEmptySpace_view);
            underSeparatorEmptySpace_view = itemView.findViewById(R.id.underSeparatorEmptySpace_view);
            itemGroup_view = itemView.findViewById(R.id.itemGroup_view);
        }

        @Override
        protected void itemChanged(Object listItem) {
            item = (GroupItem) listItem;
            textView.setText(item.text);
            topEmptySpace_view.setVisibility(item.showTopEmptySpace? View.VISIBLE : View.GONE);

            // Group headers are inert: the container is disabled and its click listener is removed
            // on every bind.
            itemGroup_view.setEnabled(false);
            itemGroup_view.setOnClickListener(null);

            // Each flag maps true to VISIBLE and false to GONE, so a hidden line or spacer takes
            // no room. By default a group shows its top spacer and line but not the space under
            // the line.
            separatorLine_view.setVisibility(item.showTopSeparatorLine ? View.VISIBLE : View.GONE);
            underSeparatorEmptySpace_view.setVisibility(item.showUnderSeparatorEmptySpace ? View.VISIBLE : View.GONE);

        }

        @Override
        protected void updateView() {

        }
    }

    public class SubgroupViewHolder extends ViewHolderBase {
        private SubgroupItem item;
        private View separatorLine_view;
        private TextView title_textView;
        private View topEmptySpace_view;
        private View itemGroup_view;

        protected SubgroupViewHolder() {
            super(R.layout.item_settings_subgroup, SubgroupItem.class);
        }

        @Override
        protected void initView(View itemView) {
            separatorLine_view = itemView.findViewById(R.id.separatorLine_view);

            title_textView = (TextView) itemView.findViewById(R.id.title_textView);
            topEmptySpace_view = itemView.findViewById(R.id.topEmptySpace_view);
            itemGroup_view = itemView.findViewById(R.id.itemGroup_view);
        }

        @Override
        protected void itemChanged(Object listItem) {
            item = (SubgroupItem) listItem;
            title_textView.setText(item.title);
            topEmptySpace_view.setVisibility(item.showTopEmptySpace? View.VISIBLE : View.GONE);


            // Subgroup rows are inert in the same way as group headers.
            itemGroup_view.setEnabled(false);
            itemGroup_view.setOnClickListener(null);

            separatorLine_view.setVisibility(item.showTopSeparatorLine ? View.VISIBLE : View.GONE);
        }

        @Override
        protected void updateView() {
        }
    }

    public class CheckBoxViewHolder extends ViewHolderBase {
        private TextView text_textView;
        private TextView description_textView;
        private CheckBox checkBox;
        private View bottomSeparator_view;
        private View bottomEmpty_view;
        private CheckBoxItem item;

        protected CheckBoxViewHolder() {
            super(R.layout.item_settings_checkbox, CheckBoxItem.class);
        }

        @Override
        protected void initView(View itemView) {
            text_textView = (TextView) itemView.findViewById(R.id.text_textView);
            description_textView = (TextView) itemView.findViewById(R.id.description_textView);
            checkBox = (CheckBox) itemView.findViewById(R.id.checkBox);
            bottomSeparator_view = itemView.findViewById(R.id.bottomSeparator_view);
            bottomEmpty_view = itemView.findViewById(R.id.bottomEmpty_view);
        }

        @Override
        protected void itemChanged(Object listItem) {
            // Text, description and bottom spacers come from the item here; the checked state is
            // applied separately in updateView.
            item = (CheckBoxItem) listItem;
            text_textView.setText(item.text);
            description_textView.setText(item.description);
            // With the item's defaults, the separator shows and the extra empty view is hidden.
            bottomSeparator_view.setVisibility(item.showBottomSeparator ? View.VISIBLE : View.GONE);
            bottomEmpty_view.setVisibility(item.showBottomEmptyView ? View.VISIBLE : View.GONE);
        }

        @Override
        protected void updateView() {
            // Reads the item stored by itemChanged, so itemChanged must have run on this holder
            // first, or item is null and this throws.
            checkBox.setChecked(item.isChecked);
        }
    }

    public class TitleViewHolder extends ViewHolderBase {
        private TextView title_textView;
        private TextView description_textView;
        private View topSeparator_view;
        private View topEmpty_view;
        private TitleItem item;

        protected TitleViewHolder() {
            super(R.layout.item_settings_title, TitleItem.class);
        }

        @Override
        protected void initView(View itemView) {
            title_textView = (TextView) itemView.findViewById(R.id.title_textView);
            description_textView = (TextView) itemView.findViewById(R.id.description_textView);
            topSeparator_view = itemView.findViewById(R.id.topSeparator_view);
            topEmpty_view = itemView.findViewById(R.id.topEmpty_view);
            // Clears any click listener on the whole row, so title rows do not react to taps.
            itemView.setOnClickListener(null);
        }

        @Override
        protected void itemChanged(Object listItem) {
            item = (TitleItem) listItem;
            title_textView.setText(item.title);
            description_textView.setText(item.description);
            // By default the top separator shows and the top spacer is hidden.
            topSeparator_view.setVisibility(item.showTopSeparator ? View.VISIBLE : View.GONE);
            topEmpty_view.setVisibility(item.showTopEmptyView ? View.VISIBLE : View.GONE);
        }

        @Override
        protected void updateView() {
        }
    }

    public class SpecialityViewHolder extends ViewHolderBase {
        private TextView name_textView;
        private CheckBox checkBox;
        private SpecialityItem item;

        protected SpecialityViewHolder() {
            // Uses the same layout as SpeciesViewHolder; both bind only a name and a checkbox.
            super(R.layout.item_settings_species_specialty, SpecialityItem.class);
        }

        @Override
        protected void initView(View itemView) {
            name_textView = (TextView) itemView.findViewById(R.id.name_textView);
            checkBox = (CheckBox) itemView.findViewById(R.id.checkBox);
        }

        @Override
        protected void itemChanged(Object listItem) {
            item = (SpecialityItem) listItem;
            name_textView.setText(item.name);
        }

        @Override
        protected void updateView() {
            // Same precondition as the checkbox row: itemChanged must have set item before this
            // runs.
            checkBox.setChecked(item.isChecked);
        }
    }

    public class SpeciesViewHolder extends ViewHolderBase {
        private TextView name_textView;
        private CheckBox checkBox;
        private SpeciesItem item;

        protected SpeciesViewHolder() {
            super(R.layout.item_settings_species_specialty, SpeciesItem.class);
        }

        @Override
        protected void initView(View itemView) {
            name_textView = (TextView) itemView.findViewById(R.id.name_textView);
            checkBox = (CheckBox) itemView.findViewById(R.id.checkBox);
        }

        @Override
        protected void itemChanged(Object listItem) {
            item = (SpeciesItem) listItem;
            name_textView.setText(item.name);
        }

        @Override
        protected void updateView() {
            // The checkbox mirrors isChecked from the item bound last.
            checkBox.setChecked(item.isChecked);
        }
    }

    public class FeedCustomizationViewHolder extends ViewHolderBase {
        private View feedCustomization_view;
        private View speciesSpecialtiesTags_view;
        FeedCustomizationItem item;

        protected FeedCustomizationViewHolder() {
            super(R.layout.item_feed_customization, FeedCustomizationItem.class);
        }

        @Override
        protected void initView(View itemView) {
            feedCustomization_view = itemView.findViewById(R.id.feedCustomization_view);
            speciesSpecialtiesTags_view = itemView.findViewById(R.id.speciesSpecialtiesTags_view);
        }

        @Override
        protected void itemChanged(Object listItem) {
            item = (FeedCustomizationItem) listItem;

            // The outer container gets no handler, so only the tags view responds.
            feedCustomization_view.setOnClickListener(null);
            // Every feed-customization holder shares the adapter-wide listener, which tells rows
            // apart by the tag set next.
            speciesSpecialtiesTags_view.setOnClickListener(clickListener);

            // the click listener identifies the holder through the view's tag
            speciesSpecialtiesTags_view.setTag(this);
        }

        @Override
        protected void updateView() {
        }
    }


    // list items model

    public static class SubgroupItem {
        /**
         * Both flags default to on; only the title must be supplied.
         */
        public boolean showTopEmptySpace = true;
        public boolean showTopSeparatorLine = true;
        public String title;

        public SubgroupItem(String title) {
            this.title = title;
        }
    }

    public static class GroupItem {
        /**
         * Defaults to false, unlike the two flags below it.
         */
        public boolean showUnderSeparatorEmptySpace;
        public boolean showTopEmptySpace = true;
        public boolean showTopSeparatorLine = true;
        public String text;

        public GroupItem(String text) {
            this.text = text;
        }
    }

    /**
     * Has no fields: the row's content comes entirely from its layout, and the class only lets the
     * selector pick the feed-customization holder.
     */
    public static class FeedCustomizationItem {
    }

    public static class CheckBoxItem {
        public boolean isChecked;
        public boolean showBottomSeparator = true;
        public boolean showBottomEmptyView = false;
        public String text;
        public String description;

        /**
         * Leaves the description null.
         */
        public CheckBoxItem(String text) {
            this.text = text;
        }

        public CheckBoxItem(String text, String description) {
            this.text = text;
            this.description = description;
        }

        public void setIsChecked(boolean flag) {
            isChecked = flag;
        }

        /**
         * Null counts as unchecked, so setIsChecked((Boolean) null) stores false. The unboxed
         * value then goes to the primitive overload, so the call does not recurse.
         */
        public void setIsChecked(Boolean flag) {
            if (flag == null) {
                flag = false;
            }

            setIsChecked(flag.booleanValue());
        }
    }


    public static class TitleItem {
        public String title;
        public String description;
        public boolean showTopSeparator = true;
        /**
         * Defaults to false, so no top spacer unless set.
         */
        public boolean showTopEmptyView;

        public TitleItem(String title, String description) {
            this.title = title;
            this.description = description;
        }
    }

    public static class SpecialityItem {
        public String name;
        public Integer id;
        public boolean isChecked;


        public SpecialityItem(String name, Integer id) {
            this.name = name;
            this.id = id;
        }

        public void setIsChecked(boolean flag) {
            isChecked = flag;
        }

        @Override
        public boolean equals(Object item) {
            if (item instanceof SpecialityItem) {
                // Equality depends only on id, so ("Dogs", 3) equals ("Canine", 3). The receiver's
                // id must not be null, or this throws NullPointerException; any object that is not
                // a SpecialityItem, null included, is unequal.
                return this.id.equals(((SpecialityItem) item).id);
            }

            return false;
        }
    }

    public static class SpeciesItem {
        public String name;
        public Integer id;
        public boolean isChecked;

        public SpeciesItem(String name, Integer id) {
            this.name = name;
            this.id = id;
        }

        public void setIsChecked(boolean flag) {
            isChecked = flag;
        }

        @Override
        public boolean equals(Object item) {
            if (item instanceof SpeciesItem) {
                // Same rule as SpecialityItem. A SpeciesItem never equals a SpecialityItem, even
                // with the same id.
                return this.id.equals(((SpeciesItem) item).id);
            }

            return false;
        }
    }
}
