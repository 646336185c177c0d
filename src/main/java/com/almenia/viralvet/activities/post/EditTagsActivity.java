/*
 * Lets the user edit up to nine comma-separated tags in one text field, suggests known tags while
 * they type, and returns the cleaned list as the activity result under RESULT_TAGS. A loader
 * fetches the catalogue of known tags into fullTagsList once at creation. Every edit passes
 * through inputFilter, which strips disallowed characters and blocks a tenth separator. Every text
 * change re-splits the field with getTags, refreshes enteredTags and cuts the text down to nine
 * tags, and every cursor move rebuilds the suggestion list from the token under the cursor.
 * Picking a suggestion rewrites that token, and submitting deduplicates the tags and finishes; the
 * views and adapter must be assigned and initViews called before any of these listeners run.
 */
package com.almenia.viralvet.activities.post;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ListView;
import android.widget.MultiAutoCompleteTextView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.telnonia.support.helpers.StringHelpers;
import com.telnonia.support.loaders.LoaderResult;
import com.almenia.viralvet.R;
import com.almenia.viralvet.activities.BaseActivity;
import com.almenia.viralvet.adapters.EditTagsAdapter;
import com.almenia.viralvet.data.api.restobjects.batch.BatchGetResponse;
import com.almenia.viralvet.data.api.restobjects.batch.BatchRequestBuilder;
import com.almenia.viralvet.data.entities.TagInfo;
import com.almenia.viralvet.data.loaders.BatchGetLoader;
import com.almenia.viralvet.utils.KeyboardHelper;
import com.almenia.viralvet.utils.StringUtils;
import com.almenia.viralvet.views.CustomMaterialEditText;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;

public class EditTagsActivity extends BaseActivity {
    /**
     * Extra key under which submit returns an ArrayList<String> of trimmed, non-empty tags with
     * repeats removed.
     */
    public static final String RESULT_TAGS = "RESULT_TAGS";
    protected Toolbar toolbar;
    protected CustomMaterialEditText tags_editText;
    protected View fullTagsListError_view;
    protected View noNeedHashtagError_view;
    protected TextView warning_textView;
    protected ListView suggestTags_listView;
    protected KeyboardHelper keyboardHelper;
    /**
     * Used to find the start and end of the tag token around the cursor; tokens are separated by
     * commas.
     */
    private MultiAutoCompleteTextView.CommaTokenizer commaTokenizer = new MultiAutoCompleteTextView.CommaTokenizer();
    protected EditTagsAdapter adapter;
    /**
     * Tags as last parsed from the field. They seed the field in setTagsToEditText, and
     * checkTagsCountSize refreshes them on each text change, so inputFilter sees the count from
     * before the pending edit.
     */
    protected ArrayList<String> enteredTags = new ArrayList<>();
    /**
     * Catalogue of known tags with post counts, filled by the loader and matched against the token
     * under the cursor.
     */
    protected ArrayList<TagInfo> fullTagsList = new ArrayList<>();

    private static final int ID_TAGS_LOADER = 1;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // initLoader reuses an existing loader with this id after a configuration change, so the
        // catalogue is fetched once and delivered again to the new callbacks.
        getSupportLoaderManager().initLoader(ID_TAGS_LOADER, null, fullTagsListLoader);
    }

    private LoaderManager.LoaderCallbacks<LoaderResult<BatchGetResponse>> fullTagsListLoader
            = new LoaderManager.LoaderCallbacks<LoaderResult<BatchGetResponse>>() {

        @Override
        public Loader<LoaderResult<BatchGetResponse>> onCreateLoader(int id, Bundle args) {
            return new BatchGetLoader(getApplicationContext(), BatchRequestBuilder.Get().tags().build());
        }

        @Override
        public void onLoadFinished(Loader<LoaderResult<BatchGetResponse>> loader, LoaderResult<BatchGetResponse> data) {
            // On failure the catalogue stays as it was, so suggestions may offer only the typed
            // token as a new tag.
            if (data.error != null) {
                handleUnknownException(data.error);
                return;
            }

            BatchGetResponse response = data.value;

            // An empty list is filled in place. A non-empty one, such as a list restored from
            // saved state, is replaced whole so its entries are not doubled.
            if (fullTagsList.isEmpty()) {
                fullTagsList.addAll(response.tags);
            } else {
                fullTagsList = new ArrayList<>(response.tags);
            }
        }

        @Override
        public void onLoaderReset(Loader<LoaderResult<BatchGetResponse>> loader) {
            // do nothing
        }
    };

    /**
     * Listeners are attached before setTagsToEditText, so setting the initial text already runs
     * the filter and the text watcher over it.
     */
    protected void initViews() {
        setSupportActionBar(toolbar);

        setTitle(R.string.Tags);

        setupEditTextListeners();
        setTagsToEditText();

        suggestTags_listView.setAdapter(adapter);
    }

    /**
     * Example: "cat" becomes "cat, " and "cat," becomes "cat, ", so text typed after focusing
     * starts a new tag. Empty or blank text is left alone.
     */
    protected void tags_editText_focusChange(boolean hasFocus) {
        if (hasFocus) {
            String textToInsert = tags_editText.getText().toString();
            String temp = textToInsert.trim();

            if (!temp.isEmpty()) {
                if (!temp.trim().endsWith(",")) {
                    tags_editText.append(", ");
                } else if (!textToInsert.endsWith(" ")) {
                    tags_editText.append(" ");
                }
            }
        }
    }

    protected void submit_menuItem_click() {
        keyboardHelper.hideKeyboard(this);

        Intent res = new Intent();
        res.putExtra(RESULT_TAGS, getTagsWithoutDuplicates());
        setResult(RESULT_OK, res);

        finish();
    }

    protected void suggestTags_listView_itemClick(EditTagsAdapter.TagItem item) {
        addTagToEditText(item);
    }

    /**
     * Trims each entry, drops empty ones and removes repeats while keeping first-seen order
     * through the LinkedHashSet. The comparison is case-sensitive, so "Cat" and "cat" both stay.
     * Example: "cat, dog ,cat" splits to "cat", "dog ", "cat" and returns [cat, dog].
     */
    private ArrayList<String> getTagsWithoutDuplicates() {
        ArrayList<String> strings = getTags();
        ArrayList<String> newStrings = new ArrayList<>();

        for (String str : strings) {
            str = str.trim();
            if (!StringHelpers.IsNullOrEmpty(str)) {
                newStrings.add(str);
            }
        }

        LinkedHashSet<String> st = new LinkedHashSet<>(newStrings);

        // The list from getTags is cleared and reused as the return value.
        strings.clear();
        strings.addAll(st);

        return strings;
    }

    /**
     * Nine or more parsed entries show the full-list banner and hide the other warning; fewer hide
     * the banner. Empty entries between two commas count too, since getTags keeps them.
     */
    private void checkFullTagsList() {
        ArrayList<String> tags = getTags();
        if (tags.size() < 9) {
            fullTagsListError_view.setVisibility(View.GONE);
            return;
        } else {
            fullTagsListError_view.setVisibility(View.VISIBLE);
            noNeedHashtagError_view.setVisibility(View.GONE);
        }
    }

    private void setTagsToEditText() {
        String res = StringHelpers.joinStrings(enteredTags, ", ");
        tags_editText.setText(res);
        tags_editText.setSelection(tags_editText.getText().length());
    }

    private void setupEditTextListeners() {
        tags_editText.setFilters(new InputFilter[]{inputFilter});
        tags_editText.addOnSelectionChangedListener(selectionChangedListener);
        tags_editText.addTextChangedListener(tagsTextChangedListener);
        tags_editText.setOnEditorActionListener(editorActionListener);
    }

    /**
     * Follows the InputFilter contract: returning null keeps the edit as is, returning "" drops
     * it, and any other result replaces the inserted range start..end of source.
     */
    private InputFilter inputFilter = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            if (source == null) {
                return null;
            }

            boolean specialCharacterPresent = false;

            // The hash warning shows unless the full-list banner is up. Any edit without '#' hides
            // the shared warning view again.
            boolean sourceContainsHashSymbol = source.toString().contains("#");
            if (sourceContainsHashSymbol && fullTagsListError_view.getVisibility() != View.VISIBLE) {
                warning_textView.setText(R.string.No_need_to_use_hashtags);
                noNeedHashtagError_view.setVisibility(View.VISIBLE);
            } else {
                noNeedHashtagError_view.setVisibility(View.GONE);
            }

            // With nine tags entered, a single new separator would start a tenth tag
            if (enteredTags.size() == 9) {
                // Counts commas in the inserted text, stopping once there are two; only an
                // insertion with exactly one comma is rejected here.
                String row = source.toString();
                int commaCount = 0;

                for (int i = 0; i < row.length(); i++) {
                    if (row.charAt(i) == ',') {
                        if (++commaCount > 1) {
                            break;
                        }
                    }
                }
                if (commaCount == 1) {
                    return "";
                }
            }

            // A SpannableStringBuilder source is edited in place and returned with its spans.
            // Walking down from end-1 to start keeps the indices of the characters not yet checked
            // valid after each delete.
            if (source instanceof SpannableStringBuilder) {
                SpannableStringBuilder sourceAsSpannableBuilder = (SpannableStringBuilder) source;
                for (int i = end - 1; i >= start; i--) {
                    char currentChar = source.charAt(i);
                    // Letters, digits, space characters and the four listed code points are kept;
                    // everything else is removed and flagged.
                    if (!Character.isLetterOrDigit(currentChar) && !Character.isSpaceChar(currentChar)
                            && currentChar != 8217 && currentChar != 44 && currentChar != 39 && currentChar != 45) {
                        sourceAsSpannableBuilder.delete(i, i + 1);
                        specialCharacterPresent = true;
                    }
                }
                checkSpecialSymbols(specialCharacterPresent);

                return source;
            } else {
                // Other sources are copied into a plain string that holds only the allowed
                // characters, so any spans on the input are lost.
                StringBuilder filteredStringBuilder = new StringBuilder();
                for (int i = start; i < end; i++) {
                    char currentChar = source.charAt(i);
                    if (Character.isLetterOrDigit(currentChar) || Character.isSpaceChar(currentChar)
                            || currentChar == 8217 || currentChar == 44 || currentChar == 39 || currentChar == 45) {
                        filteredStringBuilder.append(currentChar);
                    } else {
                        specialCharacterPresent = true;
                    }
                }

                checkSpecialSymbols(specialCharacterPresent);
                return filteredStringBuilder.toString();
            }
        }

        // The special-character warning never overrides a hash or full-list message that is
        // already showing.
        private void checkSpecialSymbols(boolean specialCharacterPresent) {
            if (specialCharacterPresent) {
                if (noNeedHashtagError_view.getVisibility() != View.VISIBLE &&
                        fullTagsListError_view.getVisibility() != View.VISIBLE) {
                    warning_textView.setText(R.string.Sorry_special_characters_arent_allowed);
                    noNeedHashtagError_view.setVisibility(View.VISIBLE);
                }
            }
        }
    };

    private CustomMaterialEditText.OnSelectionChangedListener selectionChangedListener
            = new CustomMaterialEditText.OnSelectionChangedListener() {
        @Override
        public void onSelectionChanged(int selStart, int selEnd) {
            showSuggestTags(tags_editText.getText().toString());
        }
    };

    private TextWatcher tagsTextChangedListener = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        // Runs while the change is being applied. checkTagsCountSize may call setText from here,
        // which fires this watcher again with the shortened text.
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            checkFullTagsList();
            checkTagsCountSize();
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    /**
     * Replaces the token under the cursor with the chosen tag. The trimmed token is looked up
     * among the parsed entries and, when found, that entry is swapped for item.tag at the same
     * position; when nothing matches, index stays 0 and the tag is inserted at the front. Example:
     * field "cat, do" with the cursor in "do" and item "dog" gives [cat, dog], then "cat, dog, ".
     */
    private void addTagToEditText(EditTagsAdapter.TagItem item) {
        String tags = tags_editText.getText().toString();
        int selectionStart = tags_editText.getSelectionStart();

        String target = tags.subSequence(commaTokenizer.findTokenStart(tags, selectionStart),
                commaTokenizer.findTokenEnd(tags, selectionStart)).toString();
        target = target.trim();

        ArrayList<String> enteredTags = getTags();

        int index = 0;
        boolean tagAlreadyEntered = false;
        for (int i = 0; i < enteredTags.size(); i++) {
            String tag = enteredTags.get(i);

            if (tag.trim().equals(target)) {
                index = i;
                tagAlreadyEntered = true;
                break;
            }
        }

        if (tagAlreadyEntered) {
            enteredTags.remove(index);
        }

        enteredTags.add(index, item.tag);

        // The field's parsed tags replace the enteredTags field first, because setTagsToEditText
        // builds the text from it.
        this.enteredTags.clear();
        this.enteredTags.addAll(enteredTags);
        setTagsToEditText();

        // Below nine tags, a trailing ", " is added and the cursor moved past it so the next tag
        // can be typed. At nine, the full-list banner shows instead.
        if (getTags().size() < 9) {
            fullTagsListError_view.setVisibility(View.GONE);
            String textWithSeparator = tags_editText.getText().toString().concat(", ");
            tags_editText.setText(textWithSeparator);
            tags_editText.setSelection(textWithSeparator.length());
        } else {
            fullTagsListError_view.setVisibility(View.VISIBLE);
            noNeedHashtagError_view.setVisibility(View.GONE);
        }
        checkTagsCountSize();

        // Clears the suggestions so the list does not keep showing matches for the token just
        // replaced.
        adapter.items.clear();
        adapter.notifyDataSetChanged();
    }

    /**
     * Builds suggestions for the token around the cursor. It lists catalogue tags not already
     * entered that StringUtils.containsIgnoreCase matches against the token, each with its post
     * count. A new-tag item for the token itself follows unless a catalogue tag equals it exactly,
     * case-sensitive. Tokens shorter than two characters after trimming clear the list. Example:
     * token "ca" with catalogue [cat, cake] and nothing else entered can yield cat, cake and a new
     * item "ca".
     */
    private void showSuggestTags(CharSequence s) {
        ArrayList<String> tags = getTags();
        if (tags.size() < 1) {
            return;
        }

        TagInfo[] tagsList = {};
        ArrayList<TagInfo> filteredTagsList = new ArrayList<>();

        boolean containsTagEquals = false;

        int selectionStart = tags_editText.getSelectionStart();
        int tokenStart = commaTokenizer.findTokenStart(s, selectionStart);
        int tokenEnd = commaTokenizer.findTokenEnd(s, selectionStart);
        String target = s.subSequence(tokenStart, tokenEnd).toString();

        target = target.trim();
        // The untrimmed token is used for the word check, so spaces before the next comma are
        // counted too.
        String originalTarget = s.subSequence(tokenStart, tokenEnd).toString();

        checkSpacesCountAndShowError(originalTarget);

        if (target.length() < 2) {
            adapter.items.clear();
            adapter.notifyDataSetChanged();
            return;
        }

        ArrayList<TagInfo> leftTagsList = getLeftTagsList(target);

        int leftTagsListSize = leftTagsList.size();
        for (int i = 0; i < leftTagsListSize; i++) {
            TagInfo tagInfo = leftTagsList.get(i);
            String tag = tagInfo.tag;

            if (StringUtils.containsIgnoreCase(tag, target)) {
                filteredTagsList.add(tagInfo);

                if (tag.equals(target)) {
                    containsTagEquals = true;
                }
            }
        }

        tagsList = new TagInfo[filteredTagsList.size()];
        filteredTagsList.toArray(tagsList);

        adapter.items.clear();
        if (tagsList.length > 0) {
            List<EditTagsAdapter.TagItem> items = new ArrayList<>();
            for (TagInfo tagInfo : tagsList) {
                EditTagsAdapter.TagItem item = new EditTagsAdapter.TagItem(tagInfo.tag,
                        tagInfo.postsCount, false);
                items.add(item);
            }
            adapter.items.addAll(items);
        }
        // The new-tag item carries 0 posts and the true flag, and always comes last.
        if (!containsTagEquals) {
            EditTagsAdapter.TagItem item = new EditTagsAdapter.TagItem(target, 0, true);
            adapter.items.add(item);
        }

        adapter.notifyDataSetChanged();
    }

    /**
     * Done or Next on the keyboard submits just like the menu item and consumes the event; other
     * actions fall through to default handling.
     */
    private TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            if ((actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_NEXT)
                    && v == tags_editText) {
                submit_menuItem_click();
                return true;
            }

            return false;
        }
    };

    /**
     * Five or more spaces in one token show the too-many-words warning in place of the full-list
     * banner. Otherwise the shared warning view is hidden, which also clears a hash or
     * special-character message.
     */
    private void checkSpacesCountAndShowError(String target) {
        int spacesCount = 0;
        for (int i = 0; i < target.length(); i++) {
            if (target.charAt(i) == ' ') {
                spacesCount++;
            }
        }

        if (spacesCount > 4) {
            fullTagsListError_view.setVisibility(View.GONE);
            noNeedHashtagError_view.setVisibility(View.VISIBLE);
            warning_textView.setText(R.string.Whoa_thats_a_lot_of_words_for_one_tag);
        } else {
            noNeedHashtagError_view.setVisibility(View.GONE);
        }
    }

    /**
     * Returns a copy of the catalogue without the tags already entered, except one equal to the
     * token being edited, so that token can still be suggested. Each entered tag removes at most
     * one catalogue entry because it is dropped from the working copy once matched. Both loops run
     * backwards so removals do not shift unvisited indices.
     */
    private ArrayList<TagInfo> getLeftTagsList(String target) {
        ArrayList<TagInfo> clone = new ArrayList<>(fullTagsList);
        ArrayList<String> currentlyEnteredTags = new ArrayList<>(getTags());

        if (!currentlyEnteredTags.isEmpty()) {
            for (int i = clone.size() - 1; i >= 0; i--) {
                for (int j = currentlyEnteredTags.size() - 1; j >= 0; j--) {
                    String tagFirst = clone.get(i).tag;

                    if (tagFirst.equals(currentlyEnteredTags.get(j)) && !tagFirst.equals(target)) {
                        clone.remove(i);
                        currentlyEnteredTags.remove(j);
                        break;
                    }
                }
            }
        }

        return clone;
    }

    /**
     * Re-parses the field into enteredTags, so that field tracks the text after every change.
     */
    private void checkTagsCountSize() {
        enteredTags = getTags();
        if (enteredTags.size() < 9) {
            fullTagsListError_view.setVisibility(View.GONE);
        }

        // Cut the text down to the first nine tags
        if (enteredTags.size() > 9) {
            String res = "";

            // Example: with ten or more entries, i 0 to 7 append "tag, " and i 8 appends the ninth
            // tag with no separator. The field then keeps exactly nine tags, anything after them
            // is dropped, and the loop never reaches i 9.
            for (int i = 0; i < 10; i++) {
                if (i == 8) {
                    res += getTags().get(i);
                    tags_editText.setText(res);
                    tags_editText.setSelection(res.length());

                    break;
                }

                res += getTags().get(i) + ", ";
            }
        }
    }

    /**
     * Splits at each comma plus any spaces after it, so spaces before a comma stay on the entry
     * and two commas in a row give an empty entry. String.split drops trailing empty entries, and
     * an empty field yields one empty string. Example: "cat, dog ,cat, " gives ["cat", "dog ",
     * "cat"].
     */
    private ArrayList<String> getTags() {
        ArrayList<String> strings = new ArrayList<>();
        String stringWithComma = tags_editText.getText().toString();

        String[] res = stringWithComma.split(", *");
        List<String> strings1 = Arrays.asList(res);
        strings.addAll(strings1);

        return strings;
    }
}
