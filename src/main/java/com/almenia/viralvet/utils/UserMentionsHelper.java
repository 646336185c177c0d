/*
 * Turns text with mentions in the form @u[id:name] into readable @name text, optionally with
 * clickable spans, and helps pick a user to mention while typing in an EditText. parse rewrites
 * the text and records one MentionToken per mention in the shared tokens list, which each public
 * parse method clears afterwards. For typing, findMention locates the @word around the cursor and
 * stores its bounds. A loader built from getLoaderCallback then fills the mentions adapter with
 * matching users, and a click on a user replaces the stored bounds with that user's name. The
 * bounds and the query name live in fields, so that click relies on findMention and onCreateLoader
 * having run first.
 */
package com.almenia.viralvet.utils;

import android.content.Context;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.RecyclerView;

import com.telnonia.support.loaders.LoaderResult;
import com.almenia.viralvet.adapters.items.ProgressItem;
import com.almenia.viralvet.adapters.recycler.MentionsAdapter;
import com.almenia.viralvet.data.api.restobjects.UserInfoResponse;
import com.almenia.viralvet.data.loaders.posts.UserMentionsLoader;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@EBean
public class UserMentionsHelper {
    public static final String LOADER_ARG_USERNAME = "LOADER_ARG_USERNAME";
    public static final String LOADER_ARG_MODE = "LOADER_ARG_MODE";
    public static final String LOADER_ARG_POST_ID = "LOADER_ARG_POST_ID";
    public static final String INVALID_MENTION_TEXT = "INVALID_MENTION_TEXT";

    private static final String USER_RESPONSE_MENTION_REGEX = "@u\\[[a-zA-Z0-9-:._ ]*\\]";
    private static final String USER_MENTION_START_SYMBOLS = "@u[";
    private static final String USER_MENTION_END_SYMBOL = "]";
    private static final String USER_MENTION_REGEX = "^@[a-zA-Z0-9-._]{2,}( [a-zA-Z0-9-._]*)?$";
    /**
     * Sentinel returned by mentionStart when no '@' precedes the cursor; findMention checks both
     * bounds against it.
     */
    private static final int INVALID_MENTION_CURSOR = 40404;

    @Bean
    protected ProgressItem progressItem;
    @Bean
    protected MentionsAdapter mentionsAdapter;

    private final Context context;
    /**
     * Filled by parse in the order mentions are rewritten and read by getTextWithLinks; each
     * public parse method clears it so tokens from one call never reach the next.
     */
    private final List<MentionToken> tokens;
    private EditText mentionField;
    /**
     * startMention and endMention are the bounds found by the last findMention call; the adapter
     * click handler replaces exactly this range, so it must still fit the field's text at click
     * time.
     */
    private int startMention;
    private int endMention;
    private String responseMention;

    public UserMentionsHelper(Context context) {
        this.context = context;
        tokens = new ArrayList<>();
    }

    @AfterInject
    void initData() {
        mentionsAdapter.setCallbacks(getMentionCallback());
    }

    /**
     * Replaces every mention in format @u[userId:userName] with @userName.
     * Mentions without a user id are removed.
     *
     * @param text which contain user names in format: @u[userId:userName]
     * @return text with mentions shown as @userName
     */
    public CharSequence parseSimpleText(@NonNull String text) {
        final CharSequence parseResult = parse(text);
        // Plain text needs no spans, so the recorded tokens are dropped straight away.
        tokens.clear();
        return parseResult;
    }

    /**
     * Get text in which every mention is clickable. A click on a mention calls
     * {@link com.almenia.viralvet.utils.UserMentionsHelper.OnMentionClickListener#onMentionClick(int)} with the user id.
     *
     * @param text                which contain user names in format: @u[userId:userName]
     * @param onMentionClickMethod listener called when a mention is clicked
     * @return text with mentions shown as clickable @userName
     */
    public CharSequence parseClickableText(@NonNull String text, OnMentionClickListener onMentionClickMethod) {
        CharSequence parseResult = parse(text);
        parseResult = getTextWithLinks(parseResult, onMentionClickMethod);
        // Tokens must survive until getTextWithLinks has read them, so clearing comes after it.
        tokens.clear();
        return parseResult;
    }

    public CharSequence findMention(EditText mentionField, int cursor) {
        this.mentionField = mentionField;
        CharSequence allText = mentionField.getText();

        // An empty field, a cursor at 0 or a cursor past the end skips the search and yields
        // INVALID_MENTION_TEXT.
        if (!TextUtils.isEmpty(allText) && cursor > 0 &&  cursor <= allText.length()) {
            // find start of mention text
            startMention = mentionStart(allText, cursor);

            // find end of mention text
            endMention = mentionEnd(allText, cursor);

            // Example: "hi @ann" with cursor 7 gives start 3, end 7 and "@ann", which matches; "hi
            // @ann smith" with cursor 13 goes back past the space to 3 and gives "@ann smith",
            // which also matches.
            if (startMention != INVALID_MENTION_CURSOR && endMention != INVALID_MENTION_CURSOR) {
                String mention = allText.subSequence(startMention, endMention).toString();
                Matcher matcher = Pattern.compile(USER_MENTION_REGEX).matcher(mention);
                if (matcher.matches()) return mention;
            }
        }
        // Callers compare against this marker string; null is never returned.
        return INVALID_MENTION_TEXT;
    }

    public interface OnMentionClickListener {
        void onMentionClick(int userId);
    }

    public void setMentionField(EditText mentionField) {
        this.mentionField = mentionField;
    }

    public MentionsAdapter getMentionAdapter() {
        return mentionsAdapter;
    }

    public interface MentionsExceptionCallback {
        void onError(@Nullable Exception exception);
    }

    public LoaderManager.LoaderCallbacks<LoaderResult<List<UserInfoResponse>>> getLoaderCallback(
            final RecyclerView recyclerView, final MentionsExceptionCallback callback) {
        return new LoaderManager.LoaderCallbacks<LoaderResult<List<UserInfoResponse>>>() {
            @Override
            public Loader<LoaderResult<List<UserInfoResponse>>> onCreateLoader(int id, @Nullable Bundle args) {
                // The list is shown as soon as a search starts; without args null is returned and
                // no loader is created.
                recyclerView.setVisibility(View.VISIBLE);
                if (args != null) {
                    // Clears old results so stale users are not shown during the new search, and
                    // stores the query for the click handler's comparison.
                    mentionsAdapter.items.clear();
                    mentionsAdapter.notifyDataSetChanged();
                    responseMention = args.getString(LOADER_ARG_USERNAME);
                    int mode = args.getInt(LOADER_ARG_MODE);
                    long postId = args.getLong(LOADER_ARG_POST_ID);
                    return new UserMentionsLoader(context, postId, responseMention, mode);
                }
                return null;
            }

            @Override
            public void onLoadFinished(@NonNull Loader<LoaderResult<List<UserInfoResponse>>> loader,
                                       LoaderResult<List<UserInfoResponse>> result) {
                // The list is cleared on both paths, so an error leaves it empty before the
                // callback is told.
                mentionsAdapter.items.clear();
                if (result.error != null) {
                    mentionsAdapter.notifyDataSetChanged();
                    callback.onError(result.error);
                    return;
                }
                List<UserInfoResponse> mentionsUsers = result.value;
                // result.value is read without a null check, so a result with no error must carry
                // a list.
                if (!mentionsUsers.isEmpty())
                    mentionsAdapter.items.addAll(mentionsUsers);

                mentionsAdapter.notifyDataSetChanged();
            }

            @Override
            public void onLoaderReset(@NonNull Loader<LoaderResult<List<UserInfoResponse>>> loader) {

            }
        };
    }

    /**
     * Each pass rewrites only the leftmost remaining match and then calls itself on the changed
     * builder, so the loop body always returns after one match; a fresh matcher is built for the
     * new text each time. With no match left the builder itself is returned.
     */
    private CharSequence parse(CharSequence input) {
        Matcher matcher = Pattern.compile(USER_RESPONSE_MENTION_REGEX).matcher(input);
        StringBuilder stringBuilder = new StringBuilder(input);

        while (matcher.find()) {

            final int matchedStart = matcher.start();
            final int matchedEnd = matcher.end();
            final String mention = stringBuilder.subSequence(matchedStart, matchedEnd).toString();
            final String mentionReplaced = mention.replace(USER_MENTION_START_SYMBOLS, "")
                    .replace(USER_MENTION_END_SYMBOL, "");
            // The text inside the brackets is split on ':'; no second part, or an id that is
            // empty, non-numeric or too large for int, deletes the whole mention. Parts after the
            // second are ignored: "@u[5:a:b]" becomes "@a".
            final String[] userData = mentionReplaced.split(":");
            if (userData.length < 2) {
                return parse(stringBuilder.delete(matchedStart, matchedEnd));
            }
            int userId;
            try {
                userId = Integer.parseInt(userData[0]);
            } catch (NumberFormatException e) {
                return parse(stringBuilder.delete(matchedStart, matchedEnd));
            }
            String username = "@" + userData[1];
            // Example: "hi @u[12:anna]!" matches at 3..14, is replaced by "@anna" and records
            // token (12, 3, 8), giving "hi @anna!".
            tokens.add(new MentionToken(userId, matchedStart,
                    matchedStart + username.length()));
            return parse(stringBuilder.replace(matchedStart, matchedEnd, username));
        }
        return stringBuilder;
    }

    private CharSequence getTextWithLinks(CharSequence allText, final OnMentionClickListener listener) {
        SpannableString spannableString = new SpannableString(allText);

        for (final MentionToken mentionToken : tokens) {
            // 0x21 is Spanned.SPAN_EXCLUSIVE_EXCLUSIVE, so text inserted at either edge of a
            // mention stays outside its span. Each span captures its own token, so a click reports
            // that mention's user id.
            spannableString.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    listener.onMentionClick(mentionToken.userId);
                }
            }, mentionToken.startToken, mentionToken.endToken, 0x21);
        }
        return spannableString;
    }

    private class MentionToken {

        private final int userId;
        private final int startToken;
        private final int endToken;

        MentionToken(int userId, int startToken, int endToken) {
            this.userId = userId;
            this.startToken = startToken;
            this.endToken = endToken;
        }

    }

    /**
     * Walks left from the character just before cursor and returns the index of the nearest '@',
     * crossing spaces and any other characters; with none it returns INVALID_MENTION_CURSOR.
     */
    private int mentionStart(CharSequence message, int cursor) {
        while (cursor > 0) {
            cursor--;
            char cursorChar = message.charAt(cursor);

            if (cursorChar == '@') {
                return cursor;
            }
        }
        return INVALID_MENTION_CURSOR;
    }

    /**
     * Walks right from cursor to the first space and returns its index, or the text length if
     * there is none; it never returns the sentinel.
     */
    private int mentionEnd(CharSequence allText, int cursor) {
        while (cursor < allText.length()) {
            char cursorChar = allText.charAt(cursor);
            if (cursorChar == ' ') {
                return cursor;
            }
            ++cursor;
        }
        return cursor;
    }

    private MentionsAdapter.AdapterCallbacks getMentionCallback() {
        return new MentionsAdapter.AdapterCallbacks() {
            @Override
            public void onItemClick(@NonNull UserInfoResponse response) {
                final String userName = "@" + response.generalUserInfo.userName;
                // Uses startMention, endMention and responseMention from the last findMention and
                // onCreateLoader calls, so both must have run before a click; if the picked name
                // equals the typed query the text is left as is.
                if (!responseMention.equals(userName)) {
                    StringBuilder allText = new StringBuilder(mentionField.getText().toString());
                    allText.replace(startMention, endMention, userName);
                    // A space is appended only when the text now ends with the new name, as when
                    // the mention was the last word; then the cursor moves to the end. Example:
                    // "hi @an" with "@anna" picked becomes "hi @anna ".
                    final String modifyText = allText.append(allText.toString().endsWith(userName) ? " " : "").toString();
                    mentionField.setText(modifyText);
                    mentionField.setSelection(mentionField.length());
                }
                mentionsAdapter.items.clear();
                mentionsAdapter.notifyDataSetChanged();
            }
        };
    }

}
