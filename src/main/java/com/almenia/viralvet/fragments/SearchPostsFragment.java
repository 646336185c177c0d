/*
 * Runs the post search screen: a query bar, an options panel with a species spinner and a
 * specialities picker, and a child PostsListFragment that shows the results. Categories arrive
 * once through a loader and fill both pickers. Pressing Done in the query field builds a search
 * DataSource from the text and, only while the panel is open, from the chosen filters, then hands
 * it to the child list. Slide animations chain through animationEndAction codes: entering slides
 * the bar and then the panel down, while back or the user-search item slides them up in turn
 * before leaving or switching to SearchUserFragment. isOptionVisible is the shared flag that
 * decides which view animates and whether filters apply.
 */
package com.almenia.viralvet.fragments;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.telnonia.support.loaders.LoaderResult;
import com.almenia.viralvet.ICallbacksReceiver;
import com.almenia.viralvet.R;
import com.almenia.viralvet.adapters.SpinnerAdapter;
import com.almenia.viralvet.data.api.restobjects.Speciality;
import com.almenia.viralvet.data.api.restobjects.Species;
import com.almenia.viralvet.data.cache.CategoriesCache;
import com.almenia.viralvet.data.loaders.CategoriesLoader;
import com.almenia.viralvet.data.loaders.posts.DataSource;
import com.almenia.viralvet.managers.auth.AuthManager;
import com.almenia.viralvet.managers.popup.PopupManager;
import com.almenia.viralvet.managers.rateus.RateUsManager;
import com.almenia.viralvet.utils.AlertDialogHelper;
import com.almenia.viralvet.utils.EventsHelper;
import com.almenia.viralvet.utils.KeyboardHelper;
import com.almenia.viralvet.utils.NavigationHelper;
import com.almenia.viralvet.utils.SpinnerTouchListener;
import com.almenia.viralvet.views.SelectPopupTextView;

import java.util.ArrayList;
import java.util.List;

public class SearchPostsFragment extends BaseAsyncFragment implements IFragmentBackPress, ICallbacksReceiver {

    /**
     * Id of the categories loader, the only loader started here.
     */
    private static final int Loader_ReceiveInfo = 0;
    /**
     * Tag used by search() to find the child list again; it must match the tag given when the
     * child is committed in onCreate.
     */
    private static final String Fragment_Tag = "Fragment_Tag";

    /**
     * Codes passed to the slide animations to choose what runs when they end. DO_NOTHING matches
     * no branch in either listener, so that animation only plays.
     */
    private static final int TOP_VIEW_ANIMATE = 1;
    private static final int BOTTOM_VIEW_ANIMATE = 2;
    private static final int DO_NOTHING = 3;
    private static final int GOTO_USER_SEARCH_TOP_VIEW_ANIMATE = 4;
    private static final int GOTO_USER_SEARCH_BOTTOM_VIEW_ANIMATE = 5;

    private NavigationHelper navigationHelper;
    private SpinnerAdapter<Species> speciesSpinnerAdapter;

    /**
     * Views bound by SearchPostsFragment_ once the layout exists and cleared in its onDestroyView,
     * so they are null outside the view lifecycle.
     */
    EditText query_editText;
    Spinner species_spinner;
    SelectPopupTextView specialities_selectPopupTextView;
    LinearLayout option_layout;
    View search_view;

    /**
     * Helpers injected by SearchPostsFragment_ before this class's onCreate runs.
     */
    protected EventsHelper eventsHelper;
    protected AuthManager authManager;
    protected PopupManager popupManager;
    protected RateUsManager rateUsManager;
    AlertDialogHelper alertDialogHelper;
    KeyboardHelper keyboardHelper;

    /**
     * True while the options panel is shown. search() applies filters only when it is set, and
     * back and user search use it to decide whether to slide the panel or the bar first.
     */
    boolean isOptionVisible;

    /**
     * Loads species and specialities through a CategoriesLoader backed by CategoriesCache, then
     * fills both pickers.
     */
    private LoaderManager.LoaderCallbacks<LoaderResult<CategoriesLoader.Categories>> receiveInfoLoaderCallbacks = new LoaderManager.LoaderCallbacks<LoaderResult<CategoriesLoader.Categories>>() {

        @Override
        public Loader<LoaderResult<CategoriesLoader.Categories>> onCreateLoader(int id, Bundle args) {
            return new CategoriesLoader(getActivity().getApplicationContext(), CategoriesCache.getInstance());
        }

        @Override
        public void onLoadFinished(Loader<LoaderResult<CategoriesLoader.Categories>> loader, LoaderResult<CategoriesLoader.Categories> result) {
            // On error the pickers keep what they held, which is an empty adapter on the first
            // load, and the error goes to handleUnknownException.
            if (result.error != null) {
                handleUnknownException(result.error);
                return;
            }

            CategoriesLoader.Categories categories = result.value;
            setReceivedInformation(categories.species, categories.specialities);
        }

        @Override
        public void onLoaderReset(Loader<LoaderResult<CategoriesLoader.Categories>> loader) {
        }
    };

    /**
     * Served to the child list through getCallbacks. A drag on the list while the panel is open
     * closes the panel and consumes the event; any other touch returns false so the list handles
     * it.
     */
    private PostsListFragment.Callbacks postsListFragmentCallbacks = new PostsListFragment.Callbacks() {
        @Override
        public boolean listTouchEvent(MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_MOVE && isOptionVisible) {
                hideOptions();
                return true;
            } else {
                return false;
            }
        }

        @Override
        public boolean isActiveFragment(PostsListFragment fragment) {
            return true;
        }
    };

    /**
     * Starts a search on the keyboard's Done action from the query field. Returning false leaves
     * the event unconsumed.
     */
    private TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {

        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            if (v == query_editText && actionId == EditorInfo.IME_ACTION_DONE) {
                search();
            }
            return false;
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        navigationHelper = NavigationHelper.create(this);

        // The adapter starts empty with a hint; items arrive in setReceivedInformation when the
        // loader finishes.
        speciesSpinnerAdapter = new SpinnerAdapter<>(getActivity(), R.layout.spinner_item_blue, R.id.textView, new ArrayList<Species>());
        speciesSpinnerAdapter.setHint(getString(R.string.Species));

        // After recreation, initLoader reconnects to the existing loader with this id instead of
        // creating a new one.
        getLoaderManager().initLoader(Loader_ReceiveInfo, null, receiveInfoLoaderCallbacks);

        FragmentManager fragmentManager = getChildFragmentManager();
        // The child list is added only on first creation; after recreation the child manager
        // restores it under Fragment_Tag. A null dataSource leaves the list without a query until
        // search() sets one.
        if (savedInstanceState == null) {
            PostsListFragment fragment = PostsListFragment_.builder()
                    .dataSource(null)
                    .emptyListLayoutResId(R.layout.partial_posts_search_empty_message)
                    .build();
            fragmentManager.beginTransaction().replace(R.id.content, fragment, Fragment_Tag).commit();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        navigationHelper.setTitle(R.string.Search);

        // Every start slides the bar down. Its end opens the options panel, and the panel's own
        // slide-down then shows the keyboard.
        animateSlideDown(search_view, TOP_VIEW_ANIMATE);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Hides the panel and the keyboard whenever the screen stops.
        option_layout.setVisibility(View.INVISIBLE);
        isOptionVisible = false;
        keyboardHelper.hideKeyboard(query_editText);
    }

    /**
     * Tapping the query field reopens the options panel; showOptions ignores the tap if the panel
     * is already open.
     */
    void query_editText_click() {
        showOptions();
    }

    /**
     * Handles request code 0, dispatched by SearchPostsFragment_.onActivityResult, by passing the
     * signed-in user's id to the share popup logic.
     */
    protected void share_onActivityResult() {
        Integer userId = authManager.getGeneralUserInfo().id;
        PostsListFragment.showSharePopupOnFirstTime(getActivity().getApplication(), rateUsManager, popupManager, this, userId);
    }

    /**
     * Called by SearchPostsFragment_ after all view fields are bound. The panel starts hidden, and
     * isOptionVisible is set false even if a saved true value was restored earlier.
     */
    void initViews() {
        SpinnerTouchListener spinnerTouchListener = new SpinnerTouchListener(keyboardHelper, getActivity());
        species_spinner.setOnTouchListener(spinnerTouchListener);

        option_layout.setVisibility(View.INVISIBLE);
        isOptionVisible = false;

        query_editText.setOnEditorActionListener(editorActionListener);
        species_spinner.setAdapter(speciesSpinnerAdapter);
        specialities_selectPopupTextView.setSelectionMode(1);
    }

    /**
     * Leaves for user search. If the panel is open it slides up first and its end slides the bar
     * up; the bar's end then switches to SearchUserFragment.
     */
    void goToSearch() {
        if (isOptionVisible) {
            animateSlideUp(option_layout, GOTO_USER_SEARCH_BOTTOM_VIEW_ANIMATE);
        } else {
            animateSlideUp(search_view, GOTO_USER_SEARCH_TOP_VIEW_ANIMATE);
        }
    }

    /**
     * Child fragments ask for callbacks by interface. Only PostsListFragment.Callbacks is served;
     * any other class gets null.
     */
    @Override
    public <T> T getCallbacks(Class<T> callbacksClass) {
        if (callbacksClass == PostsListFragment.Callbacks.class) {
            return (T) postsListFragmentCallbacks;
        } else {
            return null;
        }
    }

    /**
     * Slides a view up and, when the slide ends, runs the step chosen by animationEndAction. Every
     * code except DO_NOTHING sets fill-after, so the bar and panel stay at their end position
     * while the next step runs.
     */
    private void animateSlideUp(View view, final int animationEndAction) {
        Animation bottomUp = AnimationUtils.loadAnimation(getActivity(),
                R.anim.slide_up);

        if (animationEndAction == GOTO_USER_SEARCH_BOTTOM_VIEW_ANIMATE ||
                animationEndAction == GOTO_USER_SEARCH_TOP_VIEW_ANIMATE ||
                animationEndAction == BOTTOM_VIEW_ANIMATE ||
                animationEndAction == TOP_VIEW_ANIMATE) {
            bottomUp.setFillAfter(true);
        }

        bottomUp.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Example of back with the panel open: the panel slides up with
                // BOTTOM_VIEW_ANIMATE, its end slides the bar up with TOP_VIEW_ANIMATE, and that
                // end navigates back.
                if (animationEndAction == BOTTOM_VIEW_ANIMATE) {
                    animateSlideUp(search_view, TOP_VIEW_ANIMATE);

                } else if (animationEndAction == TOP_VIEW_ANIMATE) {
                    navigationHelper.goBack(SearchPostsFragment.this);

                } else if (animationEndAction == GOTO_USER_SEARCH_BOTTOM_VIEW_ANIMATE) {
                    animateSlideUp(search_view, GOTO_USER_SEARCH_TOP_VIEW_ANIMATE);

                } else if (animationEndAction == GOTO_USER_SEARCH_TOP_VIEW_ANIMATE) {
                    SearchUserFragment fragment = SearchUserFragment_.builder().build();
                    navigationHelper.switchFragment(fragment, 0);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        view.startAnimation(bottomUp);
    }

    /**
     * Slides a view down. At the end, TOP_VIEW_ANIMATE opens the panel, BOTTOM_VIEW_ANIMATE shows
     * the keyboard, and any other code adds nothing.
     */
    private void animateSlideDown(View view, final int animationEndAction) {
        Animation bottomUp = AnimationUtils.loadAnimation(getActivity(),
                R.anim.slide_down);

        bottomUp.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

                if (animationEndAction == TOP_VIEW_ANIMATE) {
                    showOptions();

                } else if (animationEndAction == BOTTOM_VIEW_ANIMATE) {
                    keyboardHelper.showKeyboard(query_editText);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        view.startAnimation(bottomUp);
    }

    /**
     * Rebuilds the species list with a leading placeholder of id -1, which getSelectedSpecies maps
     * to no filter, followed by the loaded species. The specialities replace the picker's items.
     */
    private void setReceivedInformation(List<Species> species, List<Speciality> specialities) {

        speciesSpinnerAdapter.clear();
        speciesSpinnerAdapter.add(new Species(-1, null));
        speciesSpinnerAdapter.addAll(species);
        speciesSpinnerAdapter.notifyDataSetChanged();

        specialities_selectPopupTextView.setItems(specialities.toArray());
    }

    /**
     * Returns null both when nothing is selected and for the placeholder. For example, Species(-1,
     * null) has id -1, which is below 0, so the result is null and no species filter is used.
     */
    private Species getSelectedSpecies() {
        Species species = (Species) species_spinner.getSelectedItem();

        if (species == null) return null;
        if (species.id < 0) return null;

        return species;
    }

    /**
     * Turns the picker's selection into a typed list. A null or empty selection both return null,
     * so the data source gets no specialities filter rather than an empty list.
     */
    private List<Speciality> getSelectedSpecialities() {
        Object[] specialities = specialities_selectPopupTextView.getSelectedItems();

        if (specialities == null) return null;
        if (specialities.length == 0) return null;

        List<Speciality> result = new ArrayList<>();
        for (Object object : specialities) {
            result.add((Speciality) object);
        }

        return result;
    }

    /**
     * Returns at once if the panel is already open. The flag is set before the slide starts, so a
     * second tap during the animation does nothing.
     */
    private void showOptions() {
        if (isOptionVisible) return;

        option_layout.setVisibility(View.VISIBLE);
        isOptionVisible = true;

        animateSlideDown(option_layout, BOTTOM_VIEW_ANIMATE);
    }

    /**
     * The flag is cleared first, so repeated calls, such as several ACTION_MOVE events from one
     * drag, act only once.
     */
    private void hideOptions() {
        if (!isOptionVisible) return;

        isOptionVisible = false;

        animateSlideUp(option_layout, DO_NOTHING);
        option_layout.setVisibility(View.GONE);

        keyboardHelper.hideKeyboard(query_editText);
    }

    /**
     * Hides the keyboard, then reads the query and, only when the panel is open, the filters. With
     * the panel closed, species and specialities stay null and only the text and the sort method
     * reach the data source.
     */
    private void search() {
        keyboardHelper.hideKeyboard(query_editText);

        String query = query_editText.getText().toString();
        Species species = null;
        List<Speciality> specialities = null;

        if (isOptionVisible) {
            species = getSelectedSpecies();
            specialities = getSelectedSpecialities();
        }

        DataSource dataSource = DataSource.Search(query, species, specialities);
        // The user's saved sort method is applied to every search.
        dataSource.sortingMethod = authManager.getPostSortingMethod();

        // Relies on the child added in onCreate, or restored after recreation, being present under
        // Fragment_Tag.
        Fragment fragment = getChildFragmentManager().findFragmentByTag(Fragment_Tag);
        PostsListFragment postsListFragment = (PostsListFragment) fragment;
        postsListFragment.setDataSource(dataSource);

        // The panel is closed after the list has been handed the new source, so the filters were
        // read while it was still open.
        hideOptions();
        eventsHelper.logSearchPostEvent(query);
    }

    //////////////////////////////////////////////////
    //     Called by interface IFragmentBackPress   //
    /////////////////////////////////////////////////

    @Override
    public boolean onBackPressed() {
        // Always consumes back. The screen leaves only when the up-slide chain reaches
        // navigationHelper.goBack.
        if (isOptionVisible) {
            animateSlideUp(option_layout, BOTTOM_VIEW_ANIMATE);
        } else {
            animateSlideUp(search_view, TOP_VIEW_ANIMATE);
        }
        return true;
    }
}
