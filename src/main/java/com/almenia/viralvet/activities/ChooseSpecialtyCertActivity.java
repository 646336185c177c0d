/*
 * Screen for choosing veterinary or vet-tech specialty certificates from a list with check marks.
 * A loader fetches all certificates through the shared CertificatesCache. When it finishes, the
 * list for the current role becomes adapter items, each checked if it is in the working selection.
 * Each tap flips one item and rebuilds the working selection from the adapter. Done returns that
 * selection with a mode code from comparing it with the starting selection.
 */
package com.almenia.viralvet.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.telnonia.support.loaders.LoaderResult;
import com.almenia.viralvet.R;
import com.almenia.viralvet.adapters.ChooseSpecialtyCertAdapter;
import com.almenia.viralvet.data.cache.CertificatesCache;
import com.almenia.viralvet.data.entities.SpecialityCert;
import com.almenia.viralvet.data.loaders.SpecialtyCertsLoader;

import java.util.ArrayList;
import java.util.List;

public class ChooseSpecialtyCertActivity extends BaseActivity
{
	private static final int LOADER_ID = 0;

	public static final String RESULT_KEY_SELECTED_CERTS = "RESULT_KEY_SELECTED_CERTS";
	public static final String RESULT_KEY_UPDATE_MODE = "RESULT_KEY_UPDATE_MODE";

	/**
	 * Result modes from detectUpdateMode, returned under RESULT_KEY_UPDATE_MODE.
	 */
	public static final int MODE_DO_NOTHING = 0;
	public static final int MODE_CHOOSE_NEW_CERTS = 10;
	public static final int MODE_UPDATE_OLD_CERTS = 20;

	protected Toolbar toolbar;
	protected ListView listView;

	protected boolean isVeterinarian;
	/**
	 * Selection the screen started with; it is never edited here and is the baseline for
	 * detectUpdateMode.
	 */
	protected ArrayList<SpecialityCert> selectedSpecialties;
	/**
	 * Working selection that taps change and Done returns.
	 */
	protected ArrayList<SpecialityCert> newSelectedSpecialties;
	protected ChooseSpecialtyCertAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// initLoader reuses a running loader with the same id after recreation instead of fetching
		// again.
		getSupportLoaderManager().initLoader(LOADER_ID, null, certificatesLoaderCallbacks);
	}

	protected void initData()
	{
		// Null when no starting selection was passed in; an empty list lets detectUpdateMode call
		// isEmpty safely.
		if(selectedSpecialties==null)
			selectedSpecialties=new ArrayList<>();
		// A copy, so toggling items never changes the baseline list.
		if(newSelectedSpecialties==null)
			newSelectedSpecialties = new ArrayList<>(selectedSpecialties);
	}

	protected void initViews()
	{
		setSupportActionBar(toolbar);
		View header=getLayoutInflater().inflate(R.layout.partial_category_listview_header, null, false);
		TextView chooseCategoryTitle_textView = (TextView) header.findViewById(R.id.chooseCategoryTitle_textView);
		chooseCategoryTitle_textView.setText(R.string.Choose_your_specialties);

		// Adds the title TextView as a list header, which puts it at position 0, before any
		// certificate.
		listView.addHeaderView(chooseCategoryTitle_textView);
		listView.setAdapter(adapter);
	}

	protected void afterInject()
	{
		setTitle(isVeterinarian ? R.string.Veterinary_Specialties : R.string.Veterinary_Tech_Specialties);
	}

	protected void listView_itemClick(Object item)
	{
		// Clicks whose item is not a certificate, such as on the header row, fail this check and
		// are ignored.
		if (item instanceof ChooseSpecialtyCertAdapter.SpecialtyCertItem)
		{
			ChooseSpecialtyCertAdapter.SpecialtyCertItem certItem = (ChooseSpecialtyCertAdapter.SpecialtyCertItem) item;

			// Flips the item in place and redraws. The whole selection is then rebuilt, so it
			// stays in adapter order, not tap order.
			certItem.isChecked = !certItem.isChecked;
			adapter.notifyDataSetChanged();

			refreshSelectedCategoriesArrayList();
		}
	}

	protected void done_menuItem_click()
	{
		Intent intent = new Intent();
		intent.putExtra(RESULT_KEY_SELECTED_CERTS, newSelectedSpecialties);
		intent.putExtra(RESULT_KEY_UPDATE_MODE, detectUpdateMode());
		setResult(RESULT_OK, intent);
		finish();
	}

	private void refreshSelectedCategoriesArrayList()
	{
		newSelectedSpecialties.clear();
		// Example: items A, B and C with A and C checked give the selection [A, C].
		for (Object itemObject : adapter.items)
		{
			ChooseSpecialtyCertAdapter.SpecialtyCertItem item = (ChooseSpecialtyCertAdapter.SpecialtyCertItem) itemObject;
			if (item.isChecked)
			{
				newSelectedSpecialties.add(item.item);
			}
		}
	}

	private void setItems(List<SpecialityCert> specialtyCerts)
	{
		adapter.items.clear();
		for (int i = 0; i < specialtyCerts.size(); i++)
		{
			SpecialityCert c = specialtyCerts.get(i);
			ChooseSpecialtyCertAdapter.SpecialtyCertItem item = new ChooseSpecialtyCertAdapter.SpecialtyCertItem(c, isVeterinarian);

			// Pre-checks the item by SpecialityCert equality, so the earlier selection shows when
			// the list loads.
			item.isChecked = newSelectedSpecialties.contains(c);
			adapter.items.add(item);
		}
		adapter.notifyDataSetChanged();
	}

	/**
	 * Examples: start [] and new [] gives DO_NOTHING; start [] and new [A] gives CHOOSE_NEW_CERTS.
	 * Start [A,B] and new [A] gives DO_NOTHING because new is a subset. Start [A] and new [A,C]
	 * gives UPDATE_OLD_CERTS, and so does start [A] with new [].
	 */
	private int detectUpdateMode()
	{
		if (selectedSpecialties.isEmpty())
		{
			if (newSelectedSpecialties.isEmpty())
			{
				return MODE_DO_NOTHING;
			}
			else
			{
				return MODE_CHOOSE_NEW_CERTS;
			}
		}

		if (!newSelectedSpecialties.isEmpty() && selectedSpecialties.containsAll(newSelectedSpecialties))
		{
			return MODE_DO_NOTHING;
		}
		else
		{
			return MODE_UPDATE_OLD_CERTS;
		}
	}

	private LoaderManager.LoaderCallbacks<LoaderResult<SpecialtyCertsLoader.Certificates>> certificatesLoaderCallbacks = new LoaderManager.LoaderCallbacks<LoaderResult<SpecialtyCertsLoader.Certificates>>()
	{
		@Override
		public Loader<LoaderResult<SpecialtyCertsLoader.Certificates>> onCreateLoader(int id, Bundle args)
		{
			CertificatesCache certificatesCache = CertificatesCache.getInstance();
			SpecialtyCertsLoader specialtyCertsLoader = new SpecialtyCertsLoader(ChooseSpecialtyCertActivity.this, certificatesCache);
			return specialtyCertsLoader;
		}

		@Override
		public void onLoadFinished(Loader<LoaderResult<SpecialtyCertsLoader.Certificates>> loader, LoaderResult<SpecialtyCertsLoader.Certificates> result)
		{
			// On a load error the handler is called and the list stays as it was.
			if (result.error != null)
			{
				handleUnknownException(result.error);
				return;
			}

			// The role decides which certificate list fills the adapter.
			if (isVeterinarian)
			{
				setItems(result.value.specialityCerts);
			}
			else
			{
				setItems(result.value.technicianSpecialityCerts);
			}
		}

		@Override
		public void onLoaderReset(Loader<LoaderResult<SpecialtyCertsLoader.Certificates>> loader)
		{

		}
	};
}
