/*
 * Lets the user pick the species, specialties and up to nine tags that build the home feed, all
 * shown as rows and cells of one RecyclerView grid. initData loads saved settings into any
 * selection list that is still empty. initViews sets up the grid and adapter and then calls
 * fillAdapter, which rebuilds the adapter's flat item list from CategoriesCache and reads each
 * item's selected flag from the selection lists, so those lists must be filled first. The adapter
 * callbacks change the selection lists and the matching item objects together, then recompute the
 * header button labels and the summary text before notifying the adapter. Tags from the tag editor
 * are merged in addTag_onActivityResult, and save_menuItem_click marks the device user as having
 * built the feed, queues a server task and returns the three lists as result extras.
 */
package com.almenia.viralvet.activities;

import android.content.Intent;
import android.graphics.Rect;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.almenia.viralvet.R;
import com.almenia.viralvet.activities.post.EditTagsActivity_;
import com.almenia.viralvet.adapters.recycler.FeedCustomizeAdapter;
import com.almenia.viralvet.adapters.recycler.FeedCustomizeAdapter.ButtonItem;
import com.almenia.viralvet.adapters.recycler.FeedCustomizeAdapter.HeaderItem;
import com.almenia.viralvet.adapters.recycler.FeedCustomizeAdapter.SelectionsItem;
import com.almenia.viralvet.adapters.recycler.FeedCustomizeAdapter.SpecialtyItem;
import com.almenia.viralvet.adapters.recycler.FeedCustomizeAdapter.SpeciesItem;
import com.almenia.viralvet.adapters.recycler.FeedCustomizeAdapter.TagItem;
import com.almenia.viralvet.adapters.recycler.FeedCustomizeAdapter.TitleItem;
import com.almenia.viralvet.data.api.restobjects.Speciality;
import com.almenia.viralvet.data.api.restobjects.Species;
import com.almenia.viralvet.data.cache.CategoriesCache;
import com.almenia.viralvet.data.entities.SettingsInfo;
import com.almenia.viralvet.data.entities.user.DeviceUserInfo;
import com.almenia.viralvet.data.tasks.CacheCategoriesAsyncTask;
import com.almenia.viralvet.data.tasks.SendHomeFeedBuildTask;
import com.almenia.viralvet.managers.auth.AuthManager;
import com.almenia.viralvet.managers.settings.SettingsManager;
import com.almenia.viralvet.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class FeedCustomizeActivity extends BaseAsyncActivity {

    /**
     * Request code used when the tag editor is started for a result from onNewTagButtonClick.
     */
    public static final int REQUEST_CODE_ADD_TAG = 0;

    /**
     * Extra keys under which save_menuItem_click puts the three selection lists in the result
     * Intent.
     */
    public static final String RESULT_SELECTED_SPECIES = "RESULT_SELECTED_SPECIES";
    public static final String RESULT_SELECTED_SPECIALTIES = "RESULT_SELECTED_SPECIALTIES";
    public static final String RESULT_SELECTED_TAGS = "RESULT_SELECTED_TAGS";

    /**
     * Working selections that the summary text and the Select All labels are computed from. They
     * start empty, and initData only loads saved settings into a list that is still empty, so
     * anything placed here before it runs is kept.
     */
    protected ArrayList<Species> selectedSpecies = new ArrayList<>();
    protected ArrayList<Speciality> selectedSpecialties = new ArrayList<>();
    /**
     * Kept at nine or fewer by addTag_onActivityResult; insertion order is the order the TagItems
     * are appended in fillAdapter.
     */
    protected ArrayList<String> selectedTags = new ArrayList<>();

    protected RecyclerView recyclerView;
    protected Toolbar toolbar;
    /**
     * Created in initViews. Its public items list is edited directly across this class, so each
     * edit is followed by a notify call on the adapter.
     */
    private FeedCustomizeAdapter adapter;

    protected SettingsManager settingsManager;

    protected AuthManager authManager;

    /**
     * Each handler keeps two things in step: the selection list and the item objects in
     * adapter.items, since items carry their own isSelected flag and text that the adapter draws.
     */
    private FeedCustomizeAdapter.Callbacks adapterCallbacks = new FeedCustomizeAdapter.Callbacks() {

        @Override
        public void onSpeciesItemClick(final SpeciesItem item) {
            final Species species = item.species;
            boolean isAlreadySelected = selectedSpecies.contains(species);

            // Removal needs both the item's selected flag and list membership; every other case
            // appends the species to the list.
            if (item.isSelected && isAlreadySelected) {
                selectedSpecies.remove(species);

            } else {
                selectedSpecies.add(species);
            }

            // The flag is flipped on its own, after the list change, and the clicked cell redraws
            // with the notify at the end.
            item.isSelected = !item.isSelected;
            CategoriesCache categoriesCache = CategoriesCache.getInstance();

            List<Species> allSpecies = categoriesCache.getSpecies();

            // Recomputed after the change. With three cached species and two selected, clicking
            // the third makes containsAll true, so the species header switches to Unselect All.
            String selectAllBtnText = isAllSpeciesActivated(allSpecies)
                    ? getString(R.string.Unselect_All)
                    : getString(R.string.Select_All);

            // Only the SPECIES header and the summary item need new text; the other species cells
            // are unchanged by a single click.
            for (Object tmpItem : adapter.items) {
                if (tmpItem instanceof HeaderItem) {
                    HeaderItem headerItem = (HeaderItem) tmpItem;

                    if (headerItem.headerType.equals(HeaderItem.HeaderType.SPECIES)) {
                        headerItem.selectButtonText = selectAllBtnText;
                    }

                } else if (tmpItem instanceof SelectionsItem) {
                    SelectionsItem selectionsItem = (SelectionsItem) tmpItem;
                    selectionsItem.selectionsText = generateSelectionsText(categoriesCache.getSpecialities(), allSpecies);
                }
            }

            // A full refresh is used because the header and summary items are changed in place at
            // whatever positions they hold.
            adapter.notifyDataSetChanged();
        }

        @Override
        public void onSpeciesSelectUnselectButtonClick() {
            CategoriesCache cCache = CategoriesCache.getInstance();
            List<Species> speciesList = cCache.getSpecies();
            List<Speciality> specialtiesList = cCache.getSpecialities();

            // Acts as a toggle on the whole group. With four cached species and three selected,
            // containsAll is false, so the else branch selects all four; with all four selected,
            // the list is cleared.
            if (isAllSpeciesActivated(speciesList)) {
                selectedSpecies.clear();

                for (Object tmpItem : adapter.items) {
                    if (tmpItem instanceof SpeciesItem) {
                        SpeciesItem speciesItem = (SpeciesItem) tmpItem;
                        speciesItem.isSelected = false;

                    } else if (tmpItem instanceof HeaderItem) {
                        HeaderItem headerItem = (HeaderItem) tmpItem;

                        if (headerItem.headerType.equals(HeaderItem.HeaderType.SPECIES)) {
                            headerItem.selectButtonText = getString(R.string.Select_All);
                        }

                    } else if (tmpItem instanceof SelectionsItem) {
                        SelectionsItem selectionsItem = (SelectionsItem) tmpItem;

                        Spannable selectionsText = generateSelectionsText(specialtiesList, speciesList);
                        selectionsItem.selectionsText = selectionsText;
                    }
                }

            } else {
                // Clearing before addAll leaves the list holding each cached species once, in
                // cache order.
                selectedSpecies.clear();
                selectedSpecies.addAll(speciesList);

                for (Object tmpItem : adapter.items) {
                    if (tmpItem instanceof SpeciesItem) {
                        SpeciesItem speciesItem = (SpeciesItem) tmpItem;
                        speciesItem.isSelected = true;

                    } else if (tmpItem instanceof HeaderItem) {
                        HeaderItem headerItem = (HeaderItem) tmpItem;

                        if (headerItem.headerType.equals(HeaderItem.HeaderType.SPECIES)) {
                            headerItem.selectButtonText = getString(R.string.Unselect_All);
                        }

                    } else if (tmpItem instanceof SelectionsItem) {
                        SelectionsItem selectionsItem = (SelectionsItem) tmpItem;

                        Spannable selectionsText = generateSelectionsText(specialtiesList, speciesList);
                        selectionsItem.selectionsText = selectionsText;
                    }
                }
            }

            // Every species cell, the header and the summary may have changed, so the whole list
            // is redrawn.
            adapter.notifyDataSetChanged();
        }

        @Override
        public void onSpecialtyItemClick(final SpecialtyItem item) {
            Speciality speciality = item.speciality;
            boolean isAlreadySelected = selectedSpecialties.contains(speciality);

            // Same toggle rule as species: removal only when the item is flagged selected and the
            // list holds the specialty, otherwise the specialty is appended.
            if (item.isSelected && isAlreadySelected) {
                selectedSpecialties.remove(speciality);

            } else {
                selectedSpecialties.add(speciality);
            }

            item.isSelected = !item.isSelected;
            CategoriesCache categoriesCache = CategoriesCache.getInstance();

            List<Speciality> allSpecialities = categoriesCache.getSpecialities();

            // Unselect All appears once every cached specialty is in the working list.
            String selectAllBtnText = isAllSpecialitiesActivated(allSpecialities)
                    ? getString(R.string.Unselect_All)
                    : getString(R.string.Select_All);

            for (Object tmpItem : adapter.items) {
                if (tmpItem instanceof HeaderItem) {
                    HeaderItem headerItem = (HeaderItem) tmpItem;

                    if (headerItem.headerType.equals(HeaderItem.HeaderType.SPECIALTIES)) {
                        headerItem.selectButtonText = selectAllBtnText;
                    }

                } else if (tmpItem instanceof SelectionsItem) {
                    SelectionsItem selectionsItem = (SelectionsItem) tmpItem;
                    // Argument order is specialties first, then species, the same as every other
                    // call.
                    selectionsItem.selectionsText = generateSelectionsText(allSpecialities, categoriesCache.getSpecies());
                }
            }

            adapter.notifyDataSetChanged();
        }

        @Override
        public void onSpecialtySelectUnselectButtonClick() {
            CategoriesCache categoriesCache = CategoriesCache.getInstance();
            List<Speciality> specialtiesList = categoriesCache.getSpecialities();
            List<Species> speciesList = categoriesCache.getSpecies();

            // Mirror of the species button: all selected clears the group, anything less selects
            // every cached specialty.
            if (isAllSpecialitiesActivated(specialtiesList)) {
                selectedSpecialties.clear();

                for (Object tmpItem : adapter.items) {
                    if (tmpItem instanceof SpecialtyItem) {
                        SpecialtyItem specialtyItem = (SpecialtyItem) tmpItem;
                        specialtyItem.isSelected = false;

                    } else if (tmpItem instanceof HeaderItem) {
                        HeaderItem headerItem = (HeaderItem) tmpItem;

                        if (headerItem.headerType.equals(HeaderItem.HeaderType.SPECIALTIES)) {
                            headerItem.selectButtonText = getString(R.string.Select_All);
                        }

                    } else if (tmpItem instanceof SelectionsItem) {
                        SelectionsItem selectionsItem = (SelectionsItem) tmpItem;

                        Spannable selectionsText = generateSelectionsText(specialtiesList, speciesList);
                        selectionsItem.selectionsText = selectionsText;
                    }
                }

            } else {
                // Clearing before addAll leaves each cached specialty once, in cache order.
                selectedSpecialties.clear();
                selectedSpecialties.addAll(specialtiesList);

                for (Object tmpItem : adapter.items) {
                    if (tmpItem instanceof SpecialtyItem) {
                        SpecialtyItem specialtyItem = (SpecialtyItem) tmpItem;
                        specialtyItem.isSelected = true;

                    } else if (tmpItem instanceof HeaderItem) {
                        HeaderItem headerItem = (HeaderItem) tmpItem;

                        if (headerItem.headerType.equals(HeaderItem.HeaderType.SPECIALTIES)) {
                            headerItem.selectButtonText = getString(R.string.Unselect_All);
                        }

                    } else if (tmpItem instanceof SelectionsItem) {
                        SelectionsItem selectionsItem = (SelectionsItem) tmpItem;

                        Spannable selectionsText = generateSelectionsText(specialtiesList, speciesList);
                        selectionsItem.selectionsText = selectionsText;
                    }
                }
            }

            adapter.notifyDataSetChanged();
        }

        @Override
        public void onNewTagButtonClick() {
            // Hands the current tags to the editor and starts it for a result under
            // REQUEST_CODE_ADD_TAG.
            EditTagsActivity_
                    .intent(FeedCustomizeActivity.this)
                    .enteredTags(selectedTags)
                    .startForResult(REQUEST_CODE_ADD_TAG);
        }

        @Override
        public void onRemoveTagButtonClick(final TagItem item) {
            // Read before removal. At nine tags the add button was disabled, so once one is
            // removed it must be re-enabled and redrawn; below nine it was already enabled and is
            // left alone.
            boolean isBtnAlreadyDisabled = selectedTags.size() == 9;

            if (selectedTags.contains(item.tag)) {
                selectedTags.remove(item.tag);
            }

            // Removing by position lets notifyItemRemoved update just that row instead of the
            // whole list.
            int pos = adapter.items.indexOf(item);
            adapter.items.remove(pos);
            adapter.notifyItemRemoved(pos);

            if (isBtnAlreadyDisabled) {
                // checkTagButtonState re-enables the button and returns its index, which
                // notifyItemChanged uses to redraw only that row.
                int btnPos = checkTagButtonState();
                adapter.notifyItemChanged(btnPos);
            }
        }
    };

    protected void addTag_onActivityResult(final int resultCode, final Intent data) {
        // A cancelled or failed editor result leaves the tags unchanged.
        if (resultCode != RESULT_OK)
            return;

        // The editor's tags arrive under the RESULT_TAGS key; a null or empty list changes
        // nothing.
        ArrayList<String> resultTags = data.getStringArrayListExtra("RESULT_TAGS");
        if (resultTags != null && !resultTags.isEmpty()) {

            for (String resultTag : resultTags) {
                // Duplicates are skipped and adding stops at nine. With seven tags and four new
                // distinct results, only the first two are added and the rest are dropped.
                if (!selectedTags.contains(resultTag) && selectedTags.size() < 9) {
                    selectedTags.add(resultTag);

                    // New TagItems go at the end of the list, which is where fillAdapter puts the
                    // tag rows.
                    TagItem item = new TagItem(UUID.randomUUID().getLeastSignificantBits(), resultTag);
                    adapter.items.add(item);
                }
            }

            // Disables the add button once nine tags exist; its index isn't needed because a full
            // refresh follows.
            checkTagButtonState();

            adapter.notifyDataSetChanged();
            // Scrolls to the last row so the newly added tags are visible.
            recyclerView.scrollToPosition(adapter.items.size() - 1);
        }
    }

    protected void initData() {
        // settingsManager must be set before this runs. Each list is checked on its own, so one
        // that is already filled keeps its values while the others load defaults.
        SettingsInfo settings = settingsManager.getSettings();

        // Fall back to the saved settings for lists that are still empty
        if (selectedSpecies.isEmpty()) {
            selectedSpecies.addAll(settings.selectedSpecies);
        }

        if (selectedSpecialties.isEmpty()) {
            selectedSpecialties.addAll(settings.selectedSpecialties);
        }

        if (selectedTags.isEmpty()) {
            selectedTags.addAll(settings.selectedTags);
        }
    }

    protected void initViews() {
        setSupportActionBar(toolbar);

        // Three-column grid: species and specialty cells take one column each, while every other
        // item spans the whole row.
        GridLayoutManager lm = new GridLayoutManager(this, 3);
        lm.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(final int position) {
                Object item = adapter.items.get(position);

                if (item instanceof TitleItem
                        || item instanceof HeaderItem
                        || item instanceof ButtonItem
                        || item instanceof TagItem
                        || item instanceof SelectionsItem) {

                    return 3;

                } else if (item instanceof SpeciesItem
                        || item instanceof SpecialtyItem) {

                    return 1;
                }

                // Every item type placed in adapter.items must be covered by one of the checks
                // above, or layout throws here.
                throw new RuntimeException("Unsupported item type, please add your item in expression above");
            }
        });
        recyclerView.setLayoutManager(lm);

        DefaultItemAnimator animator = new DefaultItemAnimator();
        // Turning off change animations makes rows updated in place redraw without a cross-fade.
        animator.setSupportsChangeAnimations(false);
        recyclerView.setItemAnimator(animator);

        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(final Rect outRect, final View view, final RecyclerView parent, final RecyclerView.State state) {
                int pos = parent.getChildAdapterPosition(view);

                // -1 is RecyclerView.NO_POSITION, which a view can report while it is being
                // removed; such views get no offset.
                if (pos == -1)
                    return;

                int itemViewType = parent.getAdapter().getItemViewType(pos);
                // only view types 0 and 1 get a bottom offset
                if (itemViewType == 0 || itemViewType == 1) {
                    outRect.bottom = getResources().getDimensionPixelOffset(R.dimen.offset_small1);

                } else {
                    // All other view types keep the default offsets.
                    super.getItemOffsets(outRect, view, parent, state);
                }
            }
        });

        // The adapter must exist before fillAdapter runs, since fillAdapter writes straight into
        // adapter.items.
        adapter = new FeedCustomizeAdapter(this, adapterCallbacks);
        recyclerView.setAdapter(adapter);

        fillAdapter();
    }

    private void fillAdapter() {
        final CategoriesCache categories = CategoriesCache.getInstance();
        // With no cached categories the grid can't be built, so a task to fill the cache is
        // started and the screen closes with RESULT_CANCELED.
        if (categories.isEmpty()) {
            // Fill in CategoriesCache
            new CacheCategoriesAsyncTask(this).execute();

            // Go back from this screen
            setResult(RESULT_CANCELED);
            finish();
            // finish() doesn't stop this method, so the return keeps it from building rows out of
            // an empty cache.
            return;
        }

        List<Species> allSpecies = categories.getSpecies();
        List<Speciality> allSpecialities = categories.getSpecialities();

        // Clearing first lets fillAdapter run again without duplicate rows. Row order is: title,
        // summary, species header and cells, specialties header and cells, tags header, tags
        // title, add button, then one row per tag.
        adapter.items.clear();
        // Title about home feed
        adapter.items.add(new TitleItem(
                UUID.randomUUID().getLeastSignificantBits(),
                getString(R.string.Build_your_Home_Feed_by_choosing_the_Species_and_Specialties_you_want_to_see)));

        // Selections text that show what selected via species and specialties
        adapter.items.add(new SelectionsItem(
                UUID.randomUUID().getLeastSignificantBits(),
                generateSelectionsText(allSpecialities, allSpecies)));

        // Categories and species list
        String speciesSelectUnselectBtnText =
                isAllSpeciesActivated(allSpecies)
                        ? getString(R.string.Unselect_All)
                        : getString(R.string.Select_All);

        // The button label reflects the current selection, for example Unselect All when every
        // cached species is already selected.
        adapter.items.add(new HeaderItem(
                UUID.randomUUID().getLeastSignificantBits(),
                HeaderItem.HeaderType.SPECIES,
                getString(R.string.Species),
                speciesSelectUnselectBtnText,
                true, true));

        // Each cell starts selected if the working list contains that species, as judged by
        // Species.equals.
        for (Species species : allSpecies) {
            adapter.items.add(new SpeciesItem(
                    UUID.randomUUID().getLeastSignificantBits(),
                    species, selectedSpecies.contains(species)));
        }

        // Same rule as the species header, applied to the specialties.
        String specialtySelectUnselectBtnText =
                isAllSpecialitiesActivated(allSpecialities)
                    ? getString(R.string.Unselect_All)
                    : getString(R.string.Select_All);

        adapter.items.add(new HeaderItem(
                UUID.randomUUID().getLeastSignificantBits(),
                HeaderItem.HeaderType.SPECIALTIES,
                getString(R.string.Specialties),
                specialtySelectUnselectBtnText,
                true, true));

        // Each specialty cell starts selected if the working list contains it.
        for (final Speciality speciality : allSpecialities) {
            adapter.items.add(new SpecialtyItem(
                    UUID.randomUUID().getLeastSignificantBits(),
                    speciality, selectedSpecialties.contains(speciality)));
        }

        // Tags
        adapter.items.add(new HeaderItem(
                UUID.randomUUID().getLeastSignificantBits(),
                HeaderItem.HeaderType.TAGS,
                getString(R.string.Tags),
                false, false));

        adapter.items.add(new TitleItem(
                UUID.randomUUID().getLeastSignificantBits(),
                getString(R.string.Set_up_to_nine_active_tags_here_and_we_ll_pull_new_posts)));

        // The add button is built enabled only while fewer than nine tags are set.
        adapter.items.add(new ButtonItem(
                UUID.randomUUID().getLeastSignificantBits(),
                selectedTags.size() < 9));

        // Tag rows come last, so addTag_onActivityResult can append new ones to the end of the
        // list.
        for (String selectedTag : selectedTags) {
            adapter.items.add(new TagItem(UUID.randomUUID().getLeastSignificantBits(), selectedTag));
        }

        adapter.notifyDataSetChanged();
    }

    /**
     * Builds the summary sentence. Callers pass the full cache lists, which are used only to
     * decide whether everything is selected; the names that get joined come from the selection
     * fields. An empty cache list counts as fully selected, because containsAll of an empty list
     * is true.
     */
    private Spannable generateSelectionsText(List<Speciality> allSelectedSpecialties, List<Species> allSelectedSpecies) {
        SpannableStringBuilder ssb = new SpannableStringBuilder();

        boolean isAllSpecialitiesSelected = isAllSpecialitiesActivated(allSelectedSpecialties);
        boolean isAllSpeciesSelected = isAllSpeciesActivated(allSelectedSpecies);

        // Both groups fully selected gives the short form: bold All_posts, then
        // will_be_shown_in_your_feed.
        if (isAllSpecialitiesSelected && isAllSpeciesSelected) {
            // All specialties and species are selected
            ssb.append(StringUtils.makeTextBold(getString(R.string.All_posts)))
                    .append(" ")
                    .append(getString(R.string.will_be_shown_in_your_feed));

        } else {
            // If not all selected, make selected items text bold
            String selectedSpecialties =
                    isAllSpecialitiesSelected
                            ? getString(R.string.All_Specialties)
                            : StringUtils.joinStrings(this.selectedSpecialties, ", ", "and ");

            ssb.append(StringUtils.makeTextBold(selectedSpecialties)).append(" ").append(getString(R.string.cases_for)).append(" ");

            // The posts string is appended only when the species are listed by name; with all
            // species selected the bold All_Species string stands in its place.
            if (!isAllSpeciesSelected) {
                String selectedSpecies = StringUtils.joinStrings(this.selectedSpecies, ", ", "and ");

                ssb.append(StringUtils.makeTextBold(selectedSpecies))
                        .append(" ")
                        .append(getString(R.string.posts));

            } else {
                ssb.append(StringUtils.makeTextBold(getString(R.string.All_Species)));
            }

            ssb.append(" ").append(getString(R.string.will_be_shown_in_your_feed));
        }

        return ssb;
    }

    /**
     * Finds the index of the ButtonItem in adapter.items, or -1 if there is none, sets its enabled
     * flag from the tag count, and returns that index for a targeted redraw.
     */
    private int checkTagButtonState() {
        int i = 0;

        ButtonItem tagsBtn = null;

        for (; i < adapter.items.size(); i++) {
            Object item = adapter.items.get(i);

            if (item instanceof ButtonItem) {
                tagsBtn = (ButtonItem) item;
                break;
            }
        }

        // Button not found
        if (tagsBtn == null) {
            // -1 marks that no ButtonItem is present.
            i = -1;
        }

        for (Object item : adapter.items) {
            if (item instanceof ButtonItem) {
                tagsBtn = (ButtonItem) item;
                break;
            }
        }

        if (tagsBtn != null) {
            // Enabled only while fewer than nine tags are selected, the same limit used when tags
            // are added and when the button is built.
            tagsBtn.isEnabled = selectedTags.size() < 9;
        }

        return i;
    }

    /**
     * Saves the choices: flags the device user, queues the server task, then returns the lists and
     * closes the screen.
     */
    protected void save_menuItem_click() {
        DeviceUserInfo deviceUserInfo = authManager.getDeviceUserInfo();

        // A missing DeviceUserInfo is replaced with a new object and the case is logged to
        // Crashlytics, so the isBuiltHomeFeed flag is still stored.
        if(deviceUserInfo == null) {
            deviceUserInfo = new DeviceUserInfo();
            FirebaseCrashlytics.getInstance().log("DeviceUserInfo is null in FeedCustomizeActivity!");
        }

        deviceUserInfo.isBuiltHomeFeed = true;
        authManager.setDeviceUserInfo(deviceUserInfo);

        // Save this info to server
        queueGroundy(SendHomeFeedBuildTask.create());

        // Return the selections to the caller
        Intent result = new Intent();
        // The three lists are returned under the RESULT_SELECTED_* keys for the caller to read.
        result.putExtra(RESULT_SELECTED_SPECIES, selectedSpecies);
        result.putExtra(RESULT_SELECTED_SPECIALTIES, selectedSpecialties);
        result.putExtra(RESULT_SELECTED_TAGS, selectedTags);
        // RESULT_OK here contrasts with the RESULT_CANCELED that fillAdapter sets when the
        // category cache is empty.
        setResult(RESULT_OK, result);
        finish();
    }

    /**
     * True when every species in the given list is selected, including when the given list is
     * empty; selected species outside the list don't affect the result.
     */
    private boolean isAllSpeciesActivated(List<Species> allSpecies) {
        return selectedSpecies.containsAll(allSpecies);
    }

    /**
     * Same containsAll test as isAllSpeciesActivated, applied to specialties.
     */
    private boolean isAllSpecialitiesActivated(List<Speciality> specialitiesList) {
        return selectedSpecialties.containsAll(specialitiesList);
    }
}
