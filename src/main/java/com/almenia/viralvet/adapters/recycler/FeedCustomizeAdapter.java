/*
 * Drives a RecyclerView that mixes title, selection-summary, section-header, species, specialty,
 * add-button and tag rows in one list. getViewHolderCreator maps each row model's class to a type
 * code, and each code to a holder that inflates its own layout and binds the model in updateData.
 * The header, species, specialty, button and tag holders all share one click listener. It tells
 * the clicked view apart by its id, and by the holder that the view carries as its tag. It then
 * calls the matching Callbacks method with the item that holder last bound. Row identity comes
 * from each model's stableId through getItemId.
 */
package com.almenia.viralvet.adapters.recycler;

import android.content.Context;
import android.text.Spannable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.telnonia.support.ui.adapters.recyclerview.IViewHolderCreator;
import com.telnonia.support.ui.adapters.recyclerview.SimpleAdapter;
import com.telnonia.support.ui.adapters.recyclerview.ViewHolderBase;
import com.telnonia.support.ui.adapters.recyclerview.ViewHolderCreator;
import com.almenia.viralvet.R;
import com.almenia.viralvet.data.api.restobjects.Speciality;
import com.almenia.viralvet.data.api.restobjects.Species;
import com.almenia.viralvet.utils.AsyncImageSetter;

public class FeedCustomizeAdapter extends SimpleAdapter<ViewHolderBase<Object>, Object> {

	/**
	 * View type codes, returned by getDataType and switched on in createViewHolder; each value
	 * must be distinct, because a shared code would make createViewHolder build one holder class
	 * for two kinds of model.
	 */
	public static final int DATA_TYPE_SPECIES = 0;
	public static final int DATA_TYPE_SPECIALTIES = 1;
	private static final int DATA_TYPE_TITLE = 2;
	private static final int DATA_TYPE_SELECTIONS = 3;
	private static final int DATA_TYPE_HEADER = 4;
	private static final int DATA_TYPE_BUTTON = 5;
	private static final int DATA_TYPE_TAG = 6;

	private final LayoutInflater layoutInflater;
	private final Callbacks callbacks;

	/**
	 * The inflater comes from the given context and is reused by every holder this adapter
	 * creates; callbacks receives every click the shared listener recognises.
	 */
	public FeedCustomizeAdapter(Context context, Callbacks callbacks) {
		super(context);
		this.layoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.callbacks = callbacks;
		// With stable ids on, RecyclerView matches rows across data changes by getItemId instead
		// of by position, so the stableId values given to the models should not repeat within one
		// list.
		setHasStableIds(true);
	}

	/**
	 * One listener serves every clickable row view, so adding a new clickable row means adding its
	 * view id here as well as wiring the view in the holder's initView.
	 */
	private final View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			// The add button carries no tag, so its id alone selects the callback, and that
			// callback takes no argument.
			if(view.getId() == R.id.addNewTag_button) {
				callbacks.onNewTagButtonClick();
			} else if(view.getId() == R.id.removeTag_imageView) {
				// The remove icon's tag is the TagViewHolder set in its initView; the item passed
				// on is the one that holder bound last, so after recycling it is the tag row
				// currently shown, not the one the holder was first made for.
				Object tag = view.getTag();
				if(tag instanceof TagViewHolder) {
					TagViewHolder tagViewHolder = (TagViewHolder) tag;
					TagItem tagItem = tagViewHolder.tagItem;
					callbacks.onRemoveTagButtonClick(tagItem);
				}
			}else if (view.getId() == R.id.container_view) {
				Object tag = view.getTag();
				if (tag instanceof SpeciesViewHolder) {
					SpeciesViewHolder speciesViewHolder = (SpeciesViewHolder) tag;
					SpeciesItem speciesItem = speciesViewHolder.speciesItem;
					callbacks.onSpeciesItemClick(speciesItem);
				} else if (tag instanceof SpecialtiesViewHolder) {
					SpecialtiesViewHolder specialtiesViewHolder = (SpecialtiesViewHolder) tag;
					SpecialtyItem specialtyItem = specialtiesViewHolder.specialtyItem;
					callbacks.onSpecialtyItemClick(specialtyItem);
				}
			} else if (view.getId() == R.id.selectUnselect_textView) {
				Object tag = view.getTag();
				if (tag instanceof HeaderViewHolder) {
					HeaderViewHolder headerViewHolder = (HeaderViewHolder) tag;
					HeaderItem headerItem = headerViewHolder.headerItem;
					if (HeaderItem.HeaderType.SPECIES.equals(headerItem.headerType)) {
						callbacks.onSpeciesSelectUnselectButtonClick();
					} else if (HeaderItem.HeaderType.SPECIALTIES.equals(headerItem.headerType)) {
						callbacks.onSpecialtySelectUnselectButtonClick();
					}
				}
			}
		}
	};

	/**
	 * Rows built from a StableIdItem subclass report their own stableId; any other object in the
	 * list falls back to the base adapter's id for that position.
	 */
	@Override
	public long getItemId(int position) {
		Object item = items.get(position);
		if (item instanceof StableIdItem) {
			return ((StableIdItem)item).stableId;
		} else {
			return super.getItemId(position);
		}
	}

	@Override
	public IViewHolderCreator<ViewHolderBase<Object>, Object> getViewHolderCreator() {
		return new ViewHolderCreator<ViewHolderBase<Object>, Object>() {
			@Override
			public int getDataType(Object data) {
				// The order of these checks does not matter today because no model class extends
				// another, only StableIdItem; a new subclass of an existing model would be caught
				// by its parent's branch first.
				if (data instanceof TitleItem) {
					return DATA_TYPE_TITLE;
				} else if (data instanceof SelectionsItem) {
					return DATA_TYPE_SELECTIONS;
				} else if (data instanceof HeaderItem) {
					return DATA_TYPE_HEADER;
				} else if (data instanceof SpeciesItem) {
					return DATA_TYPE_SPECIES;
				} else if (data instanceof SpecialtyItem) {
					return DATA_TYPE_SPECIALTIES;
				} else if (data instanceof ButtonItem) {
					return DATA_TYPE_BUTTON;
				} else if (data instanceof TagItem) {
					return DATA_TYPE_TAG;
				}
				return super.getDataType(data);
			}

			// Title and selections holders get no listener because their layouts have no click
			// handling; every other type is handed the shared listener.
			@Override
			public ViewHolderBase createViewHolder(ViewGroup parent, int dataType) {
				switch (dataType) {
					case DATA_TYPE_TITLE:
						return new TitleViewHolder(layoutInflater, parent);
					case DATA_TYPE_SELECTIONS:
						return new SelectionsViewHolder(layoutInflater, parent);
					case DATA_TYPE_HEADER:
						return new HeaderViewHolder(layoutInflater, parent, clickListener);
					case DATA_TYPE_SPECIES:
						return new SpeciesViewHolder(layoutInflater, parent, clickListener);
					case DATA_TYPE_SPECIALTIES:
						return new SpecialtiesViewHolder(layoutInflater, parent, clickListener);
					case DATA_TYPE_BUTTON:
						return new ButtonViewHolder(layoutInflater, parent, clickListener);
					case DATA_TYPE_TAG:
						return new TagViewHolder(layoutInflater, parent, clickListener);
				}
				return null;
			}
		};
	}

	/**
	 * Common base of all row models here; its stableId is what getItemId reports.
	 */
	public static class StableIdItem {
		public long stableId;

		public StableIdItem(long stableId) {
			this.stableId = stableId;
		}
	}

	public static class TitleItem extends StableIdItem {
		public String title;

		public TitleItem(long stableId, String title) {
			super(stableId);
			this.title = title;
		}
	}

	public static class SelectionsItem extends StableIdItem {
		public Spannable selectionsText;

		public SelectionsItem(long stableId, Spannable selectionsText) {
			super(stableId);
			this.selectionsText = selectionsText;
		}
	}

	/**
	 * Section header model; headerType picks which select/unselect callback the header's button
	 * fires.
	 */
	public static class HeaderItem extends StableIdItem {
		public enum HeaderType {
			SPECIES,
			SPECIALTIES,
			TAGS
		}
		public HeaderType headerType;
		public String headerTitle;
		public String selectButtonText;
		public boolean haveSelectButton;
		public boolean showBottomEmptySpace;

		/**
		 * This constructor leaves selectButtonText null, so a header built with it and
		 * haveSelectButton true shows the select view with no text.
		 */
		public HeaderItem(long stableId, HeaderType headerType, String headerTitle, boolean haveSelectButton, boolean showBottomEmptySpace) {
			super(stableId);
			this.headerType = headerType;
			this.headerTitle = headerTitle;
			this.haveSelectButton = haveSelectButton;
			this.showBottomEmptySpace = showBottomEmptySpace;
		}

		public HeaderItem(long stableId, HeaderType headerType, String headerTitle, String selectButtonText, boolean haveSelectButton, boolean showBottomEmptySpace) {
			super(stableId);
			this.headerType = headerType;
			this.headerTitle = headerTitle;
			this.selectButtonText = selectButtonText;
			this.haveSelectButton = haveSelectButton;
			this.showBottomEmptySpace = showBottomEmptySpace;
		}
	}

	/**
	 * isSelected controls how the tile is dimmed and coloured when bound; the species object
	 * supplies the image URL and name.
	 */
	public static class SpeciesItem extends StableIdItem {
		public Species species;
		public boolean isSelected;

		public SpeciesItem(long stableId, Species species, boolean isSelected) {
			super(stableId);
			this.species = species;
			this.isSelected = isSelected;
		}
	}

	public static class SpecialtyItem extends StableIdItem {
		public Speciality speciality;
		public boolean isSelected;

		public SpecialtyItem(long stableId, Speciality speciality, boolean isSelected) {
			super(stableId);
			this.speciality = speciality;
			this.isSelected = isSelected;
		}
	}

	/**
	 * isEnabled is applied straight to the add button on each bind.
	 */
	public static class ButtonItem extends StableIdItem {
		public boolean isEnabled;

		public ButtonItem(long stableId, boolean isEnabled) {
			super(stableId);
			this.isEnabled = isEnabled;
		}
	}

	public static class TagItem extends StableIdItem {
		public String tag;

		public TagItem(long stableId, String tag) {
			super(stableId);
			this.tag = tag;
		}
	}

	/**
	 * Holds no item reference because the title row takes no clicks.
	 */
	private static class TitleViewHolder extends ViewHolderBase<TitleItem> {
		private TextView title_textView;

		private TitleViewHolder(LayoutInflater inflater, ViewGroup parent) {
			super(inflater, parent, R.layout.item_feed_customize_title);
		}

		@Override
		protected void initView(View view) {
			title_textView = (TextView) view.findViewById(R.id.title_textView);
		}

		@Override
		protected void updateData(TitleItem item, boolean payload) {
			title_textView.setText(item.title);
		}
	}

	private static class SelectionsViewHolder extends ViewHolderBase<SelectionsItem> {
		private TextView selections_textView;

		private SelectionsViewHolder(LayoutInflater inflater, ViewGroup parent) {
			super(inflater, parent, R.layout.item_feed_customize_selections);
		}

		@Override
		protected void initView(View view) {
			selections_textView = (TextView) view.findViewById(R.id.selections_textView);
		}

		@Override
		protected void updateData(SelectionsItem item, boolean payload) {
			selections_textView.setText(item.selectionsText);
		}
	}

	private static class HeaderViewHolder extends ViewHolderBase<HeaderItem> {
		private TextView headerTitle_textView;
		private TextView selectUnselect_textView;
		private View bottomEmptySpace_view;
		private HeaderItem headerItem;
		private View.OnClickListener clickListener;

		private HeaderViewHolder(LayoutInflater inflater, ViewGroup parent, View.OnClickListener clickListener) {
			super(inflater, parent, R.layout.item_feed_customize_header);
			this.clickListener = clickListener;
		}

		@Override
		protected void initView(View view) {
			headerTitle_textView = (TextView) view.findViewById(R.id.headerTitle_textView);
			selectUnselect_textView = (TextView) view.findViewById(R.id.selectUnselect_textView);
			selectUnselect_textView.setOnClickListener(clickListener);
			// Storing the holder as the view's tag is what lets the shared listener reach
			// headerItem; without it the tap is ignored.
			selectUnselect_textView.setTag(this);
			bottomEmptySpace_view = view.findViewById(R.id.bottomEmptySpace_view);
		}

		@Override
		protected void updateData(HeaderItem item, boolean payload) {
			// Kept so that a later click reports the header this recycled view now shows.
			headerItem = item;
			headerTitle_textView.setText(item.headerTitle);
			// GONE removes the spacer from layout entirely, rather than just hiding it, when
			// showBottomEmptySpace is false.
			bottomEmptySpace_view.setVisibility(item.showBottomEmptySpace ? View.VISIBLE : View.GONE);
			selectUnselect_textView.setVisibility(item.haveSelectButton ? View.VISIBLE : View.GONE);
			selectUnselect_textView.setText(item.selectButtonText);
		}
	}

	private static class SpeciesViewHolder extends ViewHolderBase<SpeciesItem> {
		private View container_view;
		private AsyncImageSetter imageSetter;
		private ImageView imageView;
		private TextView categoryName_textView;
		private SpeciesItem speciesItem;
		private View.OnClickListener clickListener;

		private SpeciesViewHolder(LayoutInflater inflater, ViewGroup parent, View.OnClickListener clickListener) {
			super(inflater, parent, R.layout.item_feed_customize_species_specialty);
			this.clickListener = clickListener;
		}

		@Override
		protected void initView(View view) {
			// The whole row view is the click target, and it is the view whose id the shared
			// listener compares with container_view.
			container_view = view;
			container_view.setOnClickListener(clickListener);
			container_view.setTag(this);
			imageView = (ImageView) view.findViewById(R.id.imageView);
			// The setter is created once per holder and reused for every bind, so each setUrl call
			// targets this holder's ImageView.
			imageSetter = new AsyncImageSetter(imageView);
			categoryName_textView = (TextView) view.findViewById(R.id.categoryName_textView);
		}

		@Override
		protected void updateData(SpeciesItem item, boolean payload) {
			speciesItem = item;
			boolean selected = item.isSelected;
			imageSetter.setUrl(item.species.backgroundUrl);
			// Selected tiles draw the image fully opaque at 255; unselected ones use 64, about a
			// quarter of full alpha (64 / 255 ≈ 0.25), so they appear faded.
			imageView.setImageAlpha(selected ? 255 : 64);
			categoryName_textView.setText(item.species.name);
			// The colour is resolved from the text view's own context on every bind, so it follows
			// that context's resources.
			categoryName_textView.setTextColor(selected
					? ContextCompat.getColor(categoryName_textView.getContext(), R.color.textColor)
					: ContextCompat.getColor(categoryName_textView.getContext(), R.color.gray_40414042));
		}
	}

	/**
	 * Mirrors SpeciesViewHolder on the same layout; it differs only in binding a Speciality and in
	 * the class the listener checks to pick onSpecialtyItemClick.
	 */
	private static class SpecialtiesViewHolder extends ViewHolderBase<SpecialtyItem> {
		private View container_view;
		private AsyncImageSetter imageSetter;
		private ImageView imageView;
		private TextView categoryName_textView;
		private SpecialtyItem specialtyItem;
		private View.OnClickListener clickListener;

		private SpecialtiesViewHolder(LayoutInflater inflater, ViewGroup parent, View.OnClickListener clickListener) {
			super(inflater, parent, R.layout.item_feed_customize_species_specialty);
			this.clickListener = clickListener;
		}

		@Override
		protected void initView(View view) {
			container_view = view;
			container_view.setOnClickListener(clickListener);
			container_view.setTag(this);
			imageView = (ImageView) view.findViewById(R.id.imageView);
			imageSetter = new AsyncImageSetter(imageView);
			categoryName_textView = (TextView) view.findViewById(R.id.categoryName_textView);
		}

		@Override
		protected void updateData(SpecialtyItem item, boolean payload) {
			specialtyItem = item;
			boolean selected = item.isSelected;
			imageSetter.setUrl(item.speciality.backgroundUrl);
			imageView.setImageAlpha(selected ? 255 : 64);
			categoryName_textView.setText(item.speciality.name);
			categoryName_textView.setTextColor(selected
					? ContextCompat.getColor(categoryName_textView.getContext(), R.color.textColor)
					: ContextCompat.getColor(categoryName_textView.getContext(), R.color.gray_40414042));
		}
	}

	private static class ButtonViewHolder extends ViewHolderBase<ButtonItem> {
		private Button addNewTag_button;
		private View.OnClickListener clickListener;

		private ButtonViewHolder(LayoutInflater inflater, ViewGroup parent, View.OnClickListener clickListener) {
			super(inflater, parent, R.layout.item_feed_customize_button);
			this.clickListener = clickListener;
		}

		@Override
		protected void initView(View view) {
			// The button is found inside the inflated row rather than being the row itself, so
			// only a tap on the button reaches the listener.
			addNewTag_button = (Button) view.findViewById(R.id.addNewTag_button);
			addNewTag_button.setOnClickListener(clickListener);
		}

		@Override
		protected void updateData(ButtonItem item, boolean payload) {
			addNewTag_button.setEnabled(item.isEnabled);
		}
	}

	private static class TagViewHolder extends ViewHolderBase<TagItem> {
		private TextView tag_textView;
		private ImageView removeTag_imageView;
		private TagItem tagItem;
		private View.OnClickListener clickListener;

		private TagViewHolder(LayoutInflater inflater, ViewGroup parent, View.OnClickListener clickListener) {
			super(inflater, parent, R.layout.item_feed_customize_tag);
			this.clickListener = clickListener;
		}

		@Override
		protected void initView(View view) {
			tag_textView = (TextView) view.findViewById(R.id.tag_textView);
			removeTag_imageView = (ImageView) view.findViewById(R.id.removeTag_imageView);
			removeTag_imageView.setOnClickListener(clickListener);
			// The holder as tag lets the listener read tagItem, the item this row was last bound
			// to.
			removeTag_imageView.setTag(this);
		}

		@Override
		protected void updateData(TagItem item, boolean payload) {
			// Saved for the remove callback; updated on every bind so that recycling keeps it
			// current.
			tagItem = item;
			tag_textView.setText(item.tag);
		}
	}

	/**
	 * Implemented by the screen that owns the list; each item argument is the model object the
	 * tapped row was last bound to.
	 */
	public interface Callbacks {
		void onSpeciesSelectUnselectButtonClick();
		void onSpecialtySelectUnselectButtonClick();
		void onSpeciesItemClick(SpeciesItem speciesItem);
		void onSpecialtyItemClick(SpecialtyItem specialtyItem);
		void onNewTagButtonClick();
		void onRemoveTagButtonClick(TagItem item);
	}

}
