/*
 * Lists either species or specialities, chosen by the mode field, and opens a posts list for the
 * tapped entry. The matching loader starts in onActivityCreated under a single loader id. Its
 * callback hides the progress bar, then either reports an error or replaces the adapter's items
 * with one BrowseItem per result. A tap builds a browse DataSource from the mode constant, the
 * item's id and the user's sorting method. It then hands a PostsListFragment to a parent's leave
 * animation when one is found, or switches to it directly. The views, adapter and authManager are
 * never assigned in this class, so they must be set before use.
 */
package com.almenia.viralvet.fragments;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.telnonia.support.loaders.LoaderResult;
import com.almenia.viralvet.R;
import com.almenia.viralvet.adapters.BrowseAdapter;
import com.almenia.viralvet.data.api.restobjects.CategoryItemBase;
import com.almenia.viralvet.data.api.restobjects.Speciality;
import com.almenia.viralvet.data.api.restobjects.Species;
import com.almenia.viralvet.data.loaders.SpecialitiesLoader;
import com.almenia.viralvet.data.loaders.SpeciesLoader;
import com.almenia.viralvet.data.loaders.posts.DataSource;
import com.almenia.viralvet.managers.auth.AuthManager;
import com.almenia.viralvet.utils.AlertDialogHelper;
import com.almenia.viralvet.utils.FragmentUtils;
import com.almenia.viralvet.utils.IAnimationCallbacks;
import com.almenia.viralvet.utils.NavigationHelper;

import java.util.List;

public class BrowseListFragment extends BaseFragment {
    /**
     * Both modes share this id, so a fragment holds at most one list loader.
     */
    public static final int LoaderId_List = 0;

    /**
     * These are the values of mode; any value other than MODE_SPECIES loads specialities.
     */
    public static final int MODE_SPECIES = 0;
    public static final int MODE_SPECIALTY = 1;

    int mode;

    ListView listView;

    ProgressBar progressBar;

    BrowseAdapter adapter;

    AlertDialogHelper alertDialogHelper;

    protected AuthManager authManager;

    //private
    private boolean isLoading;
    private NavigationHelper navigationHelper;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        navigationHelper = NavigationHelper.create(this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // mode must be set by this point, because it decides which callbacks the loader is created
        // with.
        if (mode == BrowseListFragment.MODE_SPECIES) {
            getLoaderManager().initLoader(LoaderId_List, null, species_loaderCallbacks);
        } else {
            getLoaderManager().initLoader(LoaderId_List, null, specialities_loaderCallbacks);
        }
        // progressBar must already be set here, because refreshIsLoading dereferences it.
        setIsLoading(true);
    }

    void initViews() {
        listView.setAdapter(adapter);
    }

    /**
     * Ignores anything that is not a BrowseItem, and any item that is neither a Species nor a
     * Speciality.
     */
    void listItemClick(Object object) {

        if (object instanceof BrowseAdapter.BrowseItem) {
            CategoryItemBase item = ((BrowseAdapter.BrowseItem) object).item;

            if (item instanceof Species) {
                browse_species((Species)item);
            }
            else if (item instanceof Speciality) {
                browse_speciality((Speciality)item);
            }
        }
    }

    //Loaders
    private LoaderManager.LoaderCallbacks<LoaderResult<List<Species>>> species_loaderCallbacks = new LoaderManager.LoaderCallbacks<LoaderResult<List<Species>>>() {
        @Override
        public Loader<LoaderResult<List<Species>>> onCreateLoader(int i, Bundle bundle) {
            return new SpeciesLoader(getActivity());
        }

        @Override
        public void onLoadFinished(Loader<LoaderResult<List<Species>>> loader, LoaderResult<List<Species>> result) {

            // Loading is marked finished before the error check, so the progress bar hides whether
            // or not the load failed; on error the current items stay as they are.
            setIsLoading(false);

            if (result.error != null) {
                handleUnknownException(result.error);
                return;
            }

            List<Species> data = result.value;
            setItems_Species(data);
        }

        @Override
        public void onLoaderReset(Loader<LoaderResult<List<Species>>> loader) {}
    };

    private LoaderManager.LoaderCallbacks<LoaderResult<List<Speciality>>> specialities_loaderCallbacks = new LoaderManager.LoaderCallbacks<LoaderResult<List<Speciality>>>() {
        @Override
        public Loader<LoaderResult<List<Speciality>>> onCreateLoader(int i, Bundle bundle) {
            return new SpecialitiesLoader(getActivity());
        }

        @Override
        public void onLoadFinished(Loader<LoaderResult<List<Speciality>>> loader, LoaderResult<List<Speciality>> result) {

            // Same order as the species callback: hide the progress bar, then report the error or
            // show the list.
            setIsLoading(false);

            if (result.error != null) {
                handleUnknownException(result.error);
                return;
            }

            List<Speciality> data = result.value;
            setItems_Speciality(data);
        }

        @Override
        public void onLoaderReset(Loader<LoaderResult<List<Speciality>>> loader) {}
    };

    //setData
    private void setItems_Species(List<Species> response)
    {
        // Replaces rather than appends, so a reload shows only the new result; the result list
        // must be non-null.
        adapter.items.clear();
        for(int i=0; i<response.size(); i++) {
            Species item = response.get(i);
            adapter.items.add(new BrowseAdapter.BrowseItem(item));
        }
        adapter.notifyDataSetChanged();
    }

    private void setItems_Speciality(List<Speciality> response)
    {
        adapter.items.clear();
        for(int i=0; i<response.size(); i++) {
            Speciality item = response.get(i);
            adapter.items.add(new BrowseAdapter.BrowseItem(item));
        }
        adapter.notifyDataSetChanged();
    }

    //setLoading
    private void setIsLoading(boolean value) {
        isLoading = value;
        refreshIsLoading();
    }

    private void refreshIsLoading()
    {
        // GONE rather than INVISIBLE, so the hidden bar takes no layout space.
        progressBar.setVisibility(isLoading ? View.VISIBLE : View.GONE);
    }

    //browse
    private void browse_species(Species species)
    {
        // The mode constant tells DataSource what kind of id follows, here a species id.
        DataSource dataSource = DataSource.Browse(MODE_SPECIES, species.id);
        // The sorting method is read from authManager when the item is tapped.
        dataSource.sortingMethod = authManager.getPostSortingMethod();

        PostsListFragment fragment = PostsListFragment_.builder()
                .title(species.name)
                .dataSource(dataSource)
                .emptyListLayoutResId(R.layout.partial_browse_empty_message)
                .build();

        // When a parent implements IAnimationCallbacks, the switch happens after its leave
        // animation; otherwise navigationHelper switches immediately.
        IAnimationCallbacks c = FragmentUtils.getParent(this, IAnimationCallbacks.class);
        if (c != null) {
            c.animateLeave(fragment);
        }
        else {
            navigationHelper.switchFragment(fragment);
        }
    }

    private void browse_speciality(Speciality speciality)
    {
        // Mirrors browse_species, using MODE_SPECIALTY and the speciality's id and name.
        DataSource dataSource = DataSource.Browse(MODE_SPECIALTY, speciality.id);
        dataSource.sortingMethod = authManager.getPostSortingMethod();

        PostsListFragment fragment = PostsListFragment_.builder()
                .title(speciality.name)
                .dataSource(dataSource)
                .emptyListLayoutResId(R.layout.partial_browse_empty_message)
                .build();

        IAnimationCallbacks c = FragmentUtils.getParent(this, IAnimationCallbacks.class);
        if (c != null) {
            c.animateLeave(fragment);
        }
        else {
            navigationHelper.switchFragment(fragment);
        }
    }

}
