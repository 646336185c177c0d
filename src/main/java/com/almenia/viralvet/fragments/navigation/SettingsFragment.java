/*
 * Shows a notification settings list and submits each change through UpdateSettingsTask. A loader
 * fetches all species and specialities. On its first successful result, refreshItems builds the
 * adapter's rows and loadSettings ticks them from the values stored in SettingsManager. A click
 * flips its row at once and queues a task carrying either the one changed flag or the full list of
 * checked ids. On success the returned settings are stored; on failure the error is reported and
 * the stored values are reapplied, which undoes the flip. Selections returned by the feed
 * customisation screen, opened for result, go through the same update path.
 */
package com.almenia.viralvet.fragments.navigation;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.telnonia.support.loaders.LoaderResult;
import com.telly.groundy.Groundy;
import com.telly.groundy.annotations.OnFailure;
import com.telly.groundy.annotations.OnSuccess;
import com.telly.groundy.annotations.Param;
import com.almenia.viralvet.R;
import com.almenia.viralvet.activities.FeedCustomizeActivity_;
import com.almenia.viralvet.adapters.SettingsAdapter;
import com.almenia.viralvet.data.api.restobjects.Speciality;
import com.almenia.viralvet.data.api.restobjects.Species;
import com.almenia.viralvet.data.cache.CategoriesCache;
import com.almenia.viralvet.data.entities.SettingsInfo;
import com.almenia.viralvet.data.loaders.CategoriesLoader;
import com.almenia.viralvet.data.tasks.UpdateSettingsTask;
import com.almenia.viralvet.fragments.BaseAsyncFragment;
import com.almenia.viralvet.managers.settings.SettingsManager;
import com.almenia.viralvet.utils.AlertDialogHelper;
import com.almenia.viralvet.utils.NavigationHelper;
import com.almenia.viralvet.utils.Objects;

import java.util.ArrayList;
import java.util.List;

public class SettingsFragment extends BaseAsyncFragment
    implements SettingsAdapter.AdapterCallbacks
{
    private NavigationHelper navigationHelper;

    /**
     * listView, adapter, settingsManager and alertDialogHelper are assigned by SettingsFragment_:
     * the helpers before this onCreate body runs, and listView only while a view exists.
     */
    ListView listView;

    SettingsAdapter adapter;

    SettingsManager settingsManager;

    AlertDialogHelper alertDialogHelper;

    /**
     * feed_item also marks whether rows are built: it stays null until the first refreshItems, and
     * onLoadFinished checks it.
     */
    private SettingsAdapter.FeedCustomizationItem feed_item;
    /**
     * The rows are kept so that loadSettings can set their checks and checkBoxItem_click can tell,
     * by identity, which setting a click belongs to.
     */
    private SettingsAdapter.CheckBoxItem followers_item,
        favorites_item, comments_item,
        otherComments_item,
        mentions_item, replied_item,
        favoritedPostActivity_item;
    /**
     * Refilled on each refreshItems from allSpecies; the click handlers read every entry to send
     * the full checked set.
     */
    private ArrayList<SettingsAdapter.SpeciesItem> species_items = new ArrayList<>();
    private ArrayList<SettingsAdapter.SpecialityItem> specialities_items = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        navigationHelper = NavigationHelper.create(this);

        //старт загрузки информации
        getLoaderManager().initLoader(Loader_ReceiveInfo, null, receiveInfoLoaderCallbacks);
    }

    @Override
    public void onStart() {

        super.onStart();

        //установка заголовка окна
        navigationHelper.setTitle(R.string.Settings);
    }

    //region Initialize

    void initViews(){

        //ListView initialization
        listView.setAdapter(adapter);
        // Registers this fragment as the adapter's AdapterCallbacks; its
        // speciesSpecialtiesTagsViewClick opens the feed customisation screen.
        adapter.setCallbacks(this);
        listView.setDivider(null);
    }
    //endregion


    //region UI events handlers

    void item_click(Object item) {
        // Dispatches a tapped row by its type; a row that matches none of the three checks does
        // nothing.
        if (item instanceof SettingsAdapter.CheckBoxItem) {
            checkBoxItem_click((SettingsAdapter.CheckBoxItem) item);
        }
        else if (item instanceof SettingsAdapter.SpecialityItem) {
            specialitiesItem_click((SettingsAdapter.SpecialityItem) item);
        }
        else if (item instanceof SettingsAdapter.SpeciesItem) {
            speciesItem_click((SettingsAdapter.SpeciesItem) item);
        }
    }
    //endregion


    //region OnActivityResult

    void chooseSpecies_activityResult(int resultCode, Intent data) {
        // A cancelled or failed result sends nothing.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        // The three lists arrive as Serializable extras and are cast unchecked, so their element
        // types are whatever the returning screen put in.
        ArrayList selectedSpecies;
        ArrayList selectedSpecialities;
        ArrayList selectedTags;

        SettingsInfo info;

        //разбор возвращенных данных
        selectedSpecies = Objects.castUnsafe(data.getSerializableExtra(RESULT_SELECTED_SPECIES));
        selectedSpecialities = Objects.castUnsafe(data.getSerializableExtra(RESULT_SELECTED_SPECIALTIES));
        selectedTags = Objects.castUnsafe(data.getSerializableExtra(RESULT_SELECTED_TAGS));

        //обновление информации
        info = new SettingsInfo();
        // Only the selection fields are filled; the update uses the same queue and the same
        // success and failure handling as the notification toggles.
        info.selectedSpecies = (selectedSpecies);
        info.selectedSpecialties = (selectedSpecialities);
        info.selectedTags = (selectedTags);
        updateSettings_begin(info);
    }
    //endregion


    //region Loader handling

    //region CategoriesLoader

    private LoaderManager.LoaderCallbacks<LoaderResult<CategoriesLoader.Categories>> receiveInfoLoaderCallbacks =
        new LoaderManager.LoaderCallbacks<LoaderResult<CategoriesLoader.Categories>>() {

            @Override
            public Loader<LoaderResult<CategoriesLoader.Categories>> onCreateLoader(int id, Bundle args) {
                CategoriesCache cache = CategoriesCache.getInstance();
                // The loader is built on the application Context, which outlives the activity,
                // together with the shared CategoriesCache instance.
                return new CategoriesLoader(getActivity().getApplicationContext(), cache);
            }

            @Override
            public void onLoadFinished(Loader<LoaderResult<CategoriesLoader.Categories>> loader,
                                       LoaderResult<CategoriesLoader.Categories> result) {
                // An error is passed to handleUnknownException and no rows are built.
                if (result.error != null) {
                    SettingsFragment.this.handleUnknownException(result.error);
                } else {
                    CategoriesLoader.Categories categories = result.value;
                    SettingsFragment.this.allSpecies = categories.species;
                    SettingsFragment.this.allSpecialities = categories.specialities;
                    // Rows are built and ticked only on the first successful result; a later
                    // delivery updates allSpecies and allSpecialities but keeps the existing rows
                    // and their checks.
                    if (feed_item == null) {
                        refreshItems();
                        loadSettings();
                    }
                }
            }

            @Override
            public void onLoaderReset(Loader<LoaderResult<CategoriesLoader.Categories>> loader) {
            }
        };

    /**
     * Loader id passed to initLoader in onCreate.
     */
    private static final int Loader_ReceiveInfo = 0;
    private List<Species> allSpecies;
    private List<Speciality> allSpecialities;
    //endregion


    //region Data reloading
    private void refreshItems() {
        // Rebuilds the full row list in display order: the Customize header, the feed row, the
        // Push Notifications header, General with two toggles, Posting and Commenting with five,
        // then the species and specialities headings, each followed by one row per category. It
        // replaces every item field the handlers compare by identity, so loadSettings must run
        // after it to restore the checks.
        SettingsAdapter.GroupItem customize_item = new SettingsAdapter.GroupItem(getString(R.string.Customize));
        customize_item.showTopEmptySpace = false;
        customize_item.showTopSeparatorLine = false;
        feed_item = new SettingsAdapter.FeedCustomizationItem();

        SettingsAdapter.GroupItem notifications_item = new SettingsAdapter.GroupItem(getString(R.string.Push_Notifications));
        notifications_item.showUnderSeparatorEmptySpace = true;
        SettingsAdapter.SubgroupItem general_item = new SettingsAdapter.SubgroupItem(getString(R.string.General));
        SettingsAdapter.SubgroupItem postingAndCommenting_item = new SettingsAdapter.SubgroupItem(getString(R.string.PostingAndCommenting));
        postingAndCommenting_item.showTopEmptySpace = false;
        SettingsAdapter.SubgroupItem speciesAndSpecialities_item = new SettingsAdapter.SubgroupItem(getString(R.string.SpeciesAndSpecialities));
        speciesAndSpecialities_item.showTopEmptySpace = false;

        followers_item = new SettingsAdapter.CheckBoxItem(
            getString(R.string.Followers),
            getString(R.string.A_user_starts_following_you));
        comments_item = new SettingsAdapter.CheckBoxItem(
            getString(R.string.Comments),
            getString(R.string.A_new_comment_on_one_of_your_posts));
        otherComments_item = new SettingsAdapter.CheckBoxItem(
            getString(R.string.Other_Comments_on_Post),
            getString(R.string.When_another_user_also_comments_on_a_post));
        favorites_item = new SettingsAdapter.CheckBoxItem(
            getString(R.string.Stars),
            getString(R.string.A_user_stars_one_of_your_posts));
        mentions_item = new SettingsAdapter.CheckBoxItem(
            getString(R.string.Mentions),
            getString(R.string.A_user_mentions_you_on_a_post_or_comment));
        favoritedPostActivity_item = new SettingsAdapter.CheckBoxItem(
            getString(R.string.Starred_Post_Activity),
            getString(R.string.New_comments_on_starred_posts));
        replied_item = new SettingsAdapter.CheckBoxItem(
            getString(R.string.Replies),
            getString(R.string.A_user_replies_to_one_of_your_comments));

        adapter.items.clear();
        adapter.items.add(customize_item);
        adapter.items.add(feed_item);

        adapter.items.add(notifications_item);

        adapter.items.add(general_item);
        // The last row of each group gets extra empty space below it; for generals, whose length
        // is 2, the test i == 1 marks favoritedPostActivity_item.
        SettingsAdapter.CheckBoxItem[] generals = {followers_item, favoritedPostActivity_item};
        for (int i=0; i<generals.length; i++) {
            if (i == generals.length - 1) {
                generals[i].showBottomEmptyView = true;
            }
            adapter.items.add(generals[i]);
        }

        adapter.items.add(postingAndCommenting_item);
        SettingsAdapter.CheckBoxItem[] postingAndCommentings = {comments_item, replied_item, otherComments_item, favorites_item, mentions_item};
        for (int i=0; i<postingAndCommentings.length; i++) {
            if (i == postingAndCommentings.length - 1) {
                postingAndCommentings[i].showBottomEmptyView = true;
            }
            adapter.items.add(postingAndCommentings[i]);
        }

        adapter.items.add(speciesAndSpecialities_item);

        SettingsAdapter.TitleItem species_title = new SettingsAdapter.TitleItem(
            getString(R.string.Species),
            getString(R.string.Get_notified_ever_time_a_new_post_appears_under_one_or_more_Species));
        species_title.showTopSeparator = false;
        SettingsAdapter.TitleItem specialities_title = new SettingsAdapter.TitleItem(
            getString(R.string.Specialties),
            getString(R.string.Get_notified_ever_time_a_new_post_appears_under_one_or_more_Specialties));
        specialities_title.showTopEmptyView = true;
        adapter.items.add(species_title);
        // Cleared before refilling so that repeated calls do not duplicate rows; each row keeps
        // its category id, which is used for matching and for building update lists.
        species_items.clear();
        for (Species one : allSpecies) {
            species_items.add(new SettingsAdapter.SpeciesItem(one.name, one.id));
        }
        adapter.items.addAll(species_items);
        adapter.items.add(specialities_title);
        specialities_items.clear();
        for (Speciality one : allSpecialities) {
            specialities_items.add(new SettingsAdapter.SpecialityItem(one.name, one.id));
        }
        adapter.items.addAll(specialities_items);

        // The last row of each toggle group also loses its bottom separator, for example
        // mentions_item among the five posting rows.
        generals[generals.length - 1].showBottomSeparator = false;
        postingAndCommentings[postingAndCommentings.length - 1].showBottomSeparator = false;

        adapter.notifyDataSetChanged();
    }
    //endregion

    //endregion


    //region Data loading
    private void loadSettings() {
        // Reads the stored settings; everything below only sets checks on existing rows, so
        // refreshItems must have run first or the item fields are still null.
        SettingsInfo info  = settingsManager.getSettings();

        followers_item.setIsChecked( info.isFollowersEnabled);
        comments_item.setIsChecked( info.isCommentsEnabled);
        otherComments_item.setIsChecked( info.isOtherCommentsEnabled );
        favorites_item.setIsChecked( info.isFavoritesEnabled);
        mentions_item.setIsChecked( info.isMentionsEnabled );
        favoritedPostActivity_item.setIsChecked( info.isFavoritedPostActivityEnabled );
        replied_item.setIsChecked( info.isRepliesEnabled );

        // Linear search for each row: a species row is checked only if its id is in pushSpecies.
        // For example, pushSpecies [3, 7] checks the rows with ids 3 and 7 and clears every other
        // row, so stale checks are reset.
        for (SettingsAdapter.SpeciesItem item : species_items) {
            boolean found = false;
            for (Integer integer : info.pushSpecies) {
                if (integer.equals(item.id)) {
                    found = true;
                    break;
                }
            }

            item.setIsChecked(found);
        }

        for (SettingsAdapter.SpecialityItem item : specialities_items) {
            boolean found = false;
            for (Integer integer : info.pushSpecialities) {
                if (integer.equals(item.id)) {
                    found = true;
                    break;
                }
            }

            item.setIsChecked(found);
        }

        adapter.notifyDataSetChanged();
    }
    //endregion


    //region Events handling
    private void specialitiesItem_click(SettingsAdapter.SpecialityItem item) {
        // Toggles the row first so that the list built below includes this click; the whole
        // checked set is sent rather than the change alone. For example, with ids 2 and 5 checked,
        // tapping 5 sends [2].
        item.isChecked = !item.isChecked;

        SettingsInfo info = new SettingsInfo();
        info.pushSpecialities = (new ArrayList<Integer>());
        for (SettingsAdapter.SpecialityItem one : specialities_items) {
            if (one.isChecked) {
                info.pushSpecialities.add(one.id);
            }
        }
        updateSettings_begin(info);

        adapter.notifyDataSetChanged();
    }

    private void speciesItem_click(SettingsAdapter.SpeciesItem item) {
        item.isChecked = !item.isChecked;

        // Uses the same full-set scheme as specialities, filling only pushSpecies.
        SettingsInfo info = new SettingsInfo();
        info.pushSpecies = (new ArrayList<Integer>());
        for (SettingsAdapter.SpeciesItem one : species_items) {
            if (one.isChecked) {
                info.pushSpecies.add(one.id);
            }
        }
        updateSettings_begin(info);

        adapter.notifyDataSetChanged();
    }

    private void checkBoxItem_click(SettingsAdapter.CheckBoxItem item) {
        SettingsInfo info;

        // The new value is computed up front, but the row flips only after the task is queued; if
        // the task fails, loadSettings puts back the stored value.
        boolean newValue = !item.isChecked;

        //обновление настройки уведомлений
        info = new SettingsInfo();
        // An identity comparison against the rows from refreshItems picks the single SettingsInfo
        // flag to set; the other fields keep their SettingsInfo defaults.
        if (item == followers_item) {
            info.isFollowersEnabled = newValue;
        }
        else if (item == comments_item) {
            info.isCommentsEnabled = newValue;
        }
        else if (item == otherComments_item) {
            info.isOtherCommentsEnabled = newValue;
        }
        else if (item == favorites_item) {
            info.isFavoritesEnabled = newValue;
        }
        else if (item == mentions_item) {
            info.isMentionsEnabled = newValue;
        }
        else if (item == favoritedPostActivity_item) {
            info.isFavoritedPostActivityEnabled = newValue;
        }
        else if (item == replied_item) {
            info.isRepliesEnabled = newValue;
        }
        updateSettings_begin(info);

        item.isChecked = newValue;

        adapter.notifyDataSetChanged();
    }

    /**
     * Groundy calls this on success with the SettingsInfo the task returns under
     * "Success_SettingsInfo".
     */
    @OnSuccess(UpdateSettingsTask.class)
    public void updateSettingsTask_success(@Param("Success_SettingsInfo") SettingsInfo settings) {
        updateSettings_end(settings, null);
    }

    @Override
    public void speciesSpecialtiesTagsViewClick() {
        // The request code must match case 0 in SettingsFragment_.onActivityResult, which sends
        // the result to chooseSpecies_activityResult.
        FeedCustomizeActivity_.intent(this).startForResult(REQUEST_CODE_CUSTOMIZE_HOME_FEED);
    }

    /**
     * Called on failure with the exception the task reports.
     */
    @OnFailure(UpdateSettingsTask.class)
    public void updateSettingsTask_failure(@Param("failure_exception") Exception failure) {
        updateSettings_end(null, failure);
    }
    //endregion


    //region UpdateSettingsTask

    //region UpdateSettingsTask running
    private void updateSettings_begin(SettingsInfo info) {
        // Each change becomes its own task, queued through the base class's queueGroundy.
        Groundy groundy = UpdateSettingsTask.create(info);
        queueGroundy(groundy);
    }

    /**
     * On success the returned settings are saved through settingsManager. On failure the error is
     * reported and loadSettings reapplies the stored values, which reverts any row the click
     * handlers flipped early.
     */
    private void updateSettings_end(SettingsInfo info, Exception exception) {
        //проверка успешности выполнения задачи
        if (exception == null) {
            //сохранение информации
            settingsManager.setSettings(info);
        }
        else {
            //обработка ошибки
            handleUnknownException(exception);
            loadSettings();
        }
    }
    //endregion

    //endregion


    //region Constants
    private static final String RESULT_SELECTED_SPECIALTIES = "RESULT_SELECTED_SPECIALTIES";
    /**
     * These extra keys are the ones chooseSpecies_activityResult reads the returned lists from.
     */
    private static final String RESULT_SELECTED_SPECIES = "RESULT_SELECTED_SPECIES";
    private static final String RESULT_SELECTED_TAGS = "RESULT_SELECTED_TAGS";
    //endregion

    //region FeedCustomization Activity Request Code
    private static final int REQUEST_CODE_CUSTOMIZE_HOME_FEED = 0;
    //endregion

}
