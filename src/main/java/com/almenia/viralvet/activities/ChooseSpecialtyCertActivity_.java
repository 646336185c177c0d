/*
 * Concrete certificate chooser that feeds the base class its state before any base code runs.
 * Before the base onCreate it gets the adapter, reads the role and starting selection from the
 * extras and lets saved state override them. It then prepares the working selection and sets the
 * title. Setting the layout fires onViewChanged, which binds the toolbar and list, sends item
 * clicks to the base handler and calls initViews. It also inflates the Done menu, saves both
 * selections, and provides an intent builder for the two extras.
 */
package com.almenia.viralvet.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import com.almenia.viralvet.R;
import com.almenia.viralvet.adapters.ChooseSpecialtyCertAdapter_;
import com.almenia.viralvet.data.entities.SpecialityCert;

import java.util.ArrayList;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ChooseSpecialtyCertActivity_
		extends ChooseSpecialtyCertActivity
		implements HasViews, OnViewChangedListener {

	/**
	 * Extra keys shared by injectExtras_ and the builder setters.
	 */
	public final static String IS_VETERINARIAN_EXTRA = "isVeterinarian";
	public final static String SELECTED_SPECIALTIES_EXTRA = "selectedSpecialties";

	private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
		// Init must finish before the base onCreate starts the loader, since the loader's results
		// use the adapter and the working selection.
		init_(savedInstanceState);
		super.onCreate(savedInstanceState);
		OnViewChangedNotifier.replaceNotifier(previousNotifier);
		// Triggers onViewChanged through the override below, so toolbar and listView are set
		// before initViews uses them.
		setContentView(R.layout.activity_choose_specialty_cert);
	}

	@Override
	public <T extends View> T internalFindViewById(int id) {
		return findViewById(id);
	}

	private void init_(Bundle savedInstanceState) {
		OnViewChangedNotifier.registerOnViewChangedListener(this);
		// Assigned here so initViews can attach it and loader results can fill it.
		adapter = ChooseSpecialtyCertAdapter_.getInstance_(this);
		injectExtras_();
		// Saved state is read after the extras, so on recreation the saved role and selections
		// win.
		restoreSavedInstanceState_(savedInstanceState);
		// Turns a null starting selection into an empty list and builds the working copy from it.
		initData();
		// Sets the title last, after isVeterinarian comes from the extras or saved state.
		afterInject();
	}

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		onViewChangedNotifier_.notifyViewChanged(this);
	}

	@Override
	public void setContentView(View view, ViewGroup.LayoutParams params) {
		super.setContentView(view, params);
		onViewChangedNotifier_.notifyViewChanged(this);
	}

	@Override
	public void setContentView(View view) {
		super.setContentView(view);
		onViewChangedNotifier_.notifyViewChanged(this);
	}

	public static IntentBuilder_ intent(Context context) {
		return new IntentBuilder_(context);
	}

	public static IntentBuilder_ intent(Fragment fragment) {
		return new IntentBuilder_(fragment);
	}

	@Override
	public void onViewChanged(HasViews hasViews) {
		toolbar = ((Toolbar) hasViews.internalFindViewById(R.id.toolbar));
		listView = ((ListView) hasViews.internalFindViewById(R.id.listView));
		if (listView != null) {
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
					// The item is taken from the adapter the list actually holds, which covers the
					// header row. For the header this yields no certificate, and the base handler
					// skips it.
					ChooseSpecialtyCertActivity_.this.listView_itemClick(adapterView.getAdapter().getItem(position));
				}
			});
		}
		// Runs only after both views are found, because it sets the toolbar as action bar and
		// fills the list.
		initViews();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.choose_category_menu, menu);
		// The menu resource provides the done_menuItem handled below.
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Done is consumed here; other items go to the base handling.
		if (item.getItemId() == R.id.done_menuItem)
		{
			done_menuItem_click();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	private void injectExtras_() {
		Bundle extras_ = getIntent().getExtras();
		if (extras_ != null) {
			if (extras_.containsKey(IS_VETERINARIAN_EXTRA)) {
				isVeterinarian = extras_.getBoolean(IS_VETERINARIAN_EXTRA);
			}
			if (extras_.containsKey(SELECTED_SPECIALTIES_EXTRA)) {
				// The extra is cast to a certificate list without a check; a value of another type
				// would fail here or later.
				selectedSpecialties = ((ArrayList<SpecialityCert>) extras_.getSerializable(SELECTED_SPECIALTIES_EXTRA));
			}
		}
	}

	@Override
	public void setIntent(Intent newIntent) {
		super.setIntent(newIntent);
		injectExtras_();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Keys match those in restoreSavedInstanceState_, so the role and both selections survive
		// recreation.
		outState.putBoolean("isVeterinarian", isVeterinarian);
		outState.putSerializable("selectedSpecialties", selectedSpecialties);
		outState.putSerializable("newSelectedSpecialties", newSelectedSpecialties);
	}

	private void restoreSavedInstanceState_(Bundle savedInstanceState) {
		// On first creation there is no bundle, so the values from the extras stay.
		if (savedInstanceState == null) {
			return;
		}
		isVeterinarian = (savedInstanceState.getBoolean("isVeterinarian"));
		selectedSpecialties = ((ArrayList<SpecialityCert>) savedInstanceState.getSerializable("selectedSpecialties"));
		newSelectedSpecialties = ((ArrayList<SpecialityCert>) savedInstanceState.getSerializable("newSelectedSpecialties"));
	}

	public static class IntentBuilder_
			extends ActivityIntentBuilder<ChooseSpecialtyCertActivity_.IntentBuilder_> {

		private Fragment fragmentSupport_;

		public IntentBuilder_(Context context) {
			super(context, ChooseSpecialtyCertActivity_.class);
		}

		public IntentBuilder_(Fragment fragment) {
			super(fragment.getActivity(), ChooseSpecialtyCertActivity_.class);
			fragmentSupport_ = fragment;
		}

		@Override
		public PostActivityStarter startForResult(int requestCode) {
			// Order of choice: the fragment, then an Activity context with the last options. A
			// plain context cannot get a result, so the request code is dropped and the activity
			// is just started.
			if (fragmentSupport_ != null) {
				fragmentSupport_.startActivityForResult(intent, requestCode);
			} else {
				if (context instanceof Activity) {
					ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
				} else {
					context.startActivity(intent);
				}
			}
			return new PostActivityStarter(context);
		}

		/**
		 * Role flag that chooses which certificate list and title the screen shows.
		 */
		public ChooseSpecialtyCertActivity_.IntentBuilder_ isVeterinarian(boolean isVeterinarian) {
			return super.extra(IS_VETERINARIAN_EXTRA, isVeterinarian);
		}

		/**
		 * Starting selection; the screen pre-checks it and compares the result against it.
		 */
		public ChooseSpecialtyCertActivity_.IntentBuilder_ selectedSpecialties(ArrayList<SpecialityCert> selectedSpecialties) {
			return super.extra(SELECTED_SPECIALTIES_EXTRA, selectedSpecialties);
		}
	}
}
