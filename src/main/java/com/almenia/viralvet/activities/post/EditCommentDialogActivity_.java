/*
 * Launchable form of the comment editor; it wires views, click, focus and text listeners, the
 * mentions helper and the comment item into EditCommentDialogActivity. init_ runs before the base
 * onCreate and sets postCommentItem first from the extras and then from any saved state. Setting
 * the layout afterwards triggers onViewChanged, which binds the editor, the list and both buttons,
 * adds the listeners, and finally calls initViews. The item is saved with the instance state, so
 * it survives recreation. IntentBuilder_ builds the launch intent with the item as a serializable
 * extra.
 */
package com.almenia.viralvet.activities.post;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.almenia.viralvet.R;
import com.almenia.viralvet.adapters.recycler.PostViewAdapter;
import com.almenia.viralvet.utils.UserMentionsHelper_;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class EditCommentDialogActivity_ extends EditCommentDialogActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Same literal used for the extra, the saved-state key and the builder.
     */
    public final static String POST_COMMENT_ITEM_EXTRA = "postCommentItem";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate, so postCommentItem and userMentionsHelper are ready before
        // any view binding happens.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Triggers onViewChanged, which ends in initViews, so the editor is filled during this
        // call.
        setContentView(R.layout.activity_edit_comment_dialog);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        userMentionsHelper = UserMentionsHelper_.getInstance_(this);
        injectExtras_();
        // State is restored after the extras, so on recreation the saved item replaces the one
        // from the launch intent.
        restoreSavedInstanceState_(savedInstanceState);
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
        editComment_editText = (EditText) hasViews.internalFindViewById(R.id.editComment_editText);
        editCommentMentions_recyclerView = (RecyclerView) hasViews.internalFindViewById(R.id.editCommentMentions_recyclerView);
        View view_cancel_button = hasViews.internalFindViewById(R.id.cancel_button);
        View view_update_button = hasViews.internalFindViewById(R.id.update_button);
        {
            View view = view_cancel_button;
            // A button missing from the layout is skipped and gets no listener.
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        cancel_button_click();
                    }
                });
            }
        }
        {
            View view = view_update_button;
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        update_button_click();
                    }
                });
            }
        }
        {
            // Focus changes on the editor are passed on so that leaving the field hides the
            // suggestion list.
            View view = editComment_editText;
            if (view!= null) {
                view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View view, boolean hasFocus) {
                        editComment_editText_focusChange(view, hasFocus);
                    }
                });
            }
        }
        // The editor is looked up again as a TextView to attach the watcher. Because this happens
        // before initViews, the setText in initViews also fires onTextChanged and runs one mention
        // lookup at start.
        TextView textView_editComment_editText = (TextView) hasViews.internalFindViewById(R.id.editComment_editText);
        if (textView_editComment_editText!= null) {
            textView_editComment_editText.addTextChangedListener(new TextWatcher() {
                public void afterTextChanged(Editable s) {
                }

                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                // Fires on every change, whether typed or set in code.
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    editCommentTextChanged();
                }
            });
        }
        // Called last, so the fields and all listeners are in place before the editor is filled.
        initViews();
    }

    private void injectExtras_() {
        Bundle extras_ = this.getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey("postCommentItem")) {
                postCommentItem = ((PostViewAdapter.PostCommentItem) extras_.getSerializable("postCommentItem"));
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        injectExtras_();
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // Keeps the item, including any newText, across recreation; restoreSavedInstanceState_
        // reads it back under the same key.
        savedInstanceState.putSerializable("postCommentItem", postCommentItem);
    }

    private void restoreSavedInstanceState_(Bundle savedInstanceState) {
        // A null bundle means a first start, so the item from the extras is kept.
        if (savedInstanceState == null) {
            return ;
        }
        postCommentItem = ((PostViewAdapter.PostCommentItem) savedInstanceState.getSerializable("postCommentItem"));
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<EditCommentDialogActivity_.IntentBuilder_>
    {

        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, EditCommentDialogActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), EditCommentDialogActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // A fragment start sends the result to that fragment. A context that is not an
            // Activity cannot receive a result, so it falls back to a plain start and the request
            // code is lost.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (context instanceof Activity) {
                    Activity activity = ((Activity) context);
                    ActivityCompat.startActivityForResult(activity, intent, requestCode, lastOptions);
                } else {
                    context.startActivity(intent);
                }
            }
            return new PostActivityStarter(context);
        }

        /**
         * The item is stored as a serializable extra, so the editor gets a deserialized copy, and
         * the caller must read the edited item back from the result extra.
         */
        public EditCommentDialogActivity_.IntentBuilder_ postCommentItem(PostViewAdapter.PostCommentItem postCommentItem) {
            return super.extra("postCommentItem", postCommentItem);
        }

    }

}
