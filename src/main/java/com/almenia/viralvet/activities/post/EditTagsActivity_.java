/*
 * Wires EditTagsActivity to its layout, intent extras, saved state and menu, and offers
 * IntentBuilder_ for starting it. onCreate installs its own OnViewChangedNotifier, injects the
 * helpers, extras and saved state, and runs the parent onCreate, which starts the tag loader. It
 * then restores the previous notifier and inflates the layout. Inflating fires onViewChanged,
 * which looks up every view and attaches the focus and item-click listeners. Only then does it
 * call initViews, so all fields are set before the parent's listeners can run.
 */
package com.almenia.viralvet.activities.post;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import com.almenia.viralvet.R;
import com.almenia.viralvet.adapters.EditTagsAdapter;
import com.almenia.viralvet.adapters.EditTagsAdapter_;
import com.almenia.viralvet.data.entities.TagInfo;
import com.almenia.viralvet.utils.KeyboardHelper_;

import java.util.ArrayList;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class EditTagsActivity_ extends EditTagsActivity
        implements HasViews, OnViewChangedListener {

    /**
     * Extra key for the initial tags; IntentBuilder_.enteredTags writes the same "enteredTags"
     * key.
     */
    public static final String ENTERED_TAGS_EXTRA = "enteredTags";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier returns the notifier that was current, so that one is put back after the
        // parent onCreate; init_ registers this activity with the notifier swapped in.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Comes after the notifier swap because setContentView triggers onViewChanged through
        // onViewChangedNotifier_.
        setContentView(R.layout.activity_edit_tags);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        keyboardHelper = KeyboardHelper_.getInstance_(this);
        adapter = EditTagsAdapter_.getInstance_(this);
        // Extras load before saved state, so a restored enteredTags and fullTagsList take the
        // place of the intent's tags.
        injectExtras_();
        restoreSavedInstanceState_(savedInstanceState);
    }

    /**
     * Every setContentView variant notifies the listeners, so views are looked up again whenever
     * the content is replaced.
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(android.view.View view, android.view.ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(android.view.View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static EditTagsActivity_.IntentBuilder_ intent(Context context) {
        return new EditTagsActivity_.IntentBuilder_(context);
    }

    public static EditTagsActivity_.IntentBuilder_ intent(Fragment supportFragment) {
        return new EditTagsActivity_.IntentBuilder_(supportFragment);
    }

    /**
     * A lookup returns null if the layout lacks that id, and each listener is attached only when
     * its view exists.
     */
    public void onViewChanged(HasViews hasViews) {
        toolbar = hasViews.internalFindViewById(R.id.toolbar);
        tags_editText = hasViews.internalFindViewById(R.id.tags_editText);
        fullTagsListError_view = hasViews.internalFindViewById(R.id.fullTagsListError_view);
        noNeedHashtagError_view = hasViews.internalFindViewById(R.id.noNeedHashtagError_view);
        warning_textView = hasViews.internalFindViewById(R.id.warning_textView);
        suggestTags_listView = hasViews.internalFindViewById(R.id.suggestTags_listView);
        {
            View view = hasViews.internalFindViewById(R.id.tags_editText);
            if (view != null) {
                view.setOnFocusChangeListener(new android.view.View.OnFocusChangeListener() {
                    public void onFocusChange(android.view.View view, boolean hasFocus) {
                        EditTagsActivity_.this.tags_editText_focusChange(hasFocus);
                    }

                });
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.suggestTags_listView);
            if (view != null) {
                AdapterView adapterView = ((AdapterView) view);
                adapterView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    public void onItemClick(AdapterView parent, View view, int position, long id) {
                        // The clicked row is passed on as a TagItem, so the adapter's getItem must
                        // return that type.
                        EditTagsActivity_.this.suggestTags_listView_itemClick(((EditTagsAdapter.TagItem) parent.getAdapter().getItem(position)));
                    }

                });
            }
        }
        // Runs last, after every view field is assigned.
        initViews();
    }

    @Override
    public boolean onCreateOptionsMenu(android.view.Menu menu) {
        getMenuInflater().inflate(R.menu.edit_tags_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(android.view.MenuItem item) {
        switch (item.getItemId()) {
            case R.id.done_menuItem:
                submit_menuItem_click();
                return true;

            default:
        }
        return super.onOptionsItemSelected(item);
    }

    private void injectExtras_() {
        Bundle extras_ = this.getIntent().getExtras();
        if (extras_ != null) {
            if (extras_.containsKey(ENTERED_TAGS_EXTRA)) {
                // Replaces the default empty list with the caller's list; intents without the key
                // keep the empty list.
                this.enteredTags = ((ArrayList<String> ) extras_.getStringArrayList(ENTERED_TAGS_EXTRA));
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // A new intent re-reads the tags extra into enteredTags, but the field text is not rebuilt
        // here.
        injectExtras_();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // fullTagsList is saved too, so after recreation the loader's result replaces it rather
        // than adding to it.
        outState.putStringArrayList("enteredTags", this.enteredTags);
        outState.putSerializable("fullTagsList", this.fullTagsList);
    }

    /**
     * Runs only for a recreated activity; a null bundle leaves the values from the extras or
     * defaults in place.
     */
    private void restoreSavedInstanceState_(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            return;
        }
        this.enteredTags = ((ArrayList<String> ) savedInstanceState.getStringArrayList("enteredTags"));
        this.fullTagsList = ((ArrayList<TagInfo> ) savedInstanceState.getSerializable("fullTagsList"));
    }

    public static class IntentBuilder_
            extends ActivityIntentBuilder<EditTagsActivity_.IntentBuilder_> {

        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, EditTagsActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), EditTagsActivity_.class);
            fragmentSupport_ = fragment;
        }

        /**
         * Started from a fragment, the result goes to that fragment. From an Activity context, the
         * result and any lastOptions go to that activity. Any other context starts it without a
         * result.
         */
        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (fragmentSupport_!= null) {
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

        public EditTagsActivity_.IntentBuilder_ enteredTags(ArrayList<String> enteredTags) {
            return super.extra("enteredTags", enteredTags);
        }

    }

}
