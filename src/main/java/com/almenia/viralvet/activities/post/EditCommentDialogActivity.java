/*
 * Lets the user edit a comment's text in a dialog-styled screen that suggests @mentions while
 * typing. initViews fills the editor from the stored message text through the mentions helper and
 * attaches the helper's adapter to the suggestion list. Every text change looks up the mention at
 * the cursor and restarts a loader that fills the list, or hides the list when there is none.
 * Update returns the same item with newText set; cancel returns nothing.
 */
package com.almenia.viralvet.activities.post;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.RecyclerView;

import com.almenia.viralvet.activities.BaseActivity;
import com.almenia.viralvet.adapters.recycler.PostViewAdapter;
import com.almenia.viralvet.utils.UserMentionsHelper;

public class EditCommentDialogActivity extends BaseActivity {
    /**
     * A fixed loader id makes restartLoader replace the previous lookup instead of running several
     * at once.
     */
    private static final int LOADER_ID_MENTIONS = 1;

    public static final String EXTRA_POST_COMMENT_ITEM = "EXTRA_POST_COMMENT_ITEM";

    protected UserMentionsHelper userMentionsHelper;

    protected RecyclerView editCommentMentions_recyclerView;
    protected EditText editComment_editText;

    protected PostViewAdapter.PostCommentItem postCommentItem;

    protected void initViews() {
        // postCommentItem must already be set from the extras or the saved state; initViews has no
        // fallback if it is null.
        String commentSimpleText = postCommentItem.postCommentInfo.messageText;
        editComment_editText.setText(userMentionsHelper.parseSimpleText(commentSimpleText));
        userMentionsHelper.setMentionField(editComment_editText);

        editCommentMentions_recyclerView.setAdapter(userMentionsHelper.getMentionAdapter());
        editCommentMentions_recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));

        // Forces the attached adapter to redraw once at start.
        editCommentMentions_recyclerView.getAdapter().notifyDataSetChanged();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // DISABLE ANY TRANSITION ANIMATIONS
        this.overridePendingTransition(0, 0);

        super.onCreate(savedInstanceState);
    }

    @Override
    public void finish() {
        super.finish();
        // DISABLE ANY TRANSITION ANIMATIONS
        this.overridePendingTransition(0, 0);
    }

    protected void editCommentTextChanged() {
        CharSequence mentionText = userMentionsHelper.findMention(editComment_editText, editComment_editText.getSelectionStart());
        // Anything other than the marker text is treated as the name typed after the mention sign
        // at the cursor; the marker means no mention, and the list is hidden.
        if (mentionText != "INVALID_MENTION_TEXT") {
            Bundle loaderArgs = new Bundle();
            // The helper's loader callback receives these arguments together with the list to
            // fill, and any loading error is sent to handleUnknownException.
            loaderArgs.putString("LOADER_ARG_USERNAME", mentionText.toString());
            loaderArgs.putInt("LOADER_ARG_MODE", 0);
            loaderArgs.putLong("LOADER_ARG_POST_ID", postCommentItem.postInfo.id);

            getSupportLoaderManager().restartLoader(LOADER_ID_MENTIONS, loaderArgs,
                    userMentionsHelper.getLoaderCallback(editCommentMentions_recyclerView, new UserMentionsHelper.MentionsExceptionCallback() {
                        @Override
                        public void onError(Exception ex) {
                            handleUnknownException(ex);
                        }
                    })
            );
        } else {
            editCommentMentions_recyclerView.setVisibility(View.GONE);
        }
    }

    protected void editComment_editText_focusChange(View focusedView, boolean hasFocus) {
        // Losing focus hides the suggestions; gaining focus does not show them again until the
        // next text change.
        if (!hasFocus) {
            editCommentMentions_recyclerView.setVisibility(View.GONE);
        }
    }

    protected void cancel_button_click() {
        finish();
    }

    protected void update_button_click() {
        Intent data = new Intent();

        // messageText is left unchanged and the edited text goes in newText; cancel finishes
        // without data, so the caller gets RESULT_CANCELED.
        postCommentItem.newText = editComment_editText.getText().toString();
        data.putExtra(EXTRA_POST_COMMENT_ITEM, postCommentItem);

        setResult(Activity.RESULT_OK, data);
        finish();
    }
}
