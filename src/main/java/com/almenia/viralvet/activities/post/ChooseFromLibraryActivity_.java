/*
 * Binds the base activity's annotated members. It fills fields from intent extras and saved state
 * before the base onCreate runs, finds the toolbar and grid once the layout is set, and routes
 * grid taps, the submit menu item and the edit-screen result to the annotated methods. It also
 * saves the selection, the media list and the running task handler across recreation. A nested
 * builder puts the limit and media-list extras on the launching intent.
 */
package com.almenia.viralvet.activities.post;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import com.telly.groundy.TaskHandler;
import com.almenia.viralvet.R;
import com.almenia.viralvet.data.entities.BaseMediaInfo;
import com.almenia.viralvet.utils.AlertDialogHelper_;

import java.util.ArrayList;
import java.util.HashSet;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ChooseFromLibraryActivity_ extends ChooseFromLibraryActivity
    implements HasViews, OnViewChangedListener
{

    public static final String BASE_MEDIA_ITEMS_LIST_EXTRA = "baseMediaItemsList";
    public static final String MAX_PHOTO_COUNT_EXTRA = "maxPhotoCount";
    public static final String MAX_VIDEO_COUNT_EXTRA = "maxVideoCount";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier is swapped in only around init_ and the base onCreate, so listeners
        // registered there attach to this activity's notifier. The previous notifier is put back
        // afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // init_ runs before the base onCreate, so alertDialogHelper, the limits and any restored
        // selection are already set when the base class checks permission and decides whether to
        // create selectedItems.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The layout is set after the base onCreate. The notify inside setContentView then binds
        // views and calls initViews, by which time the adapter exists.
        setContentView(R.layout.activity_choose_from_library);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        alertDialogHelper = AlertDialogHelper_.getInstance_(this);
        injectExtras_();
        restoreSavedInstanceState_(savedInstanceState);
    }

    /**
     * Every setContentView variant notifies listeners, so views are bound whichever variant is
     * used.
     */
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

    public static ChooseFromLibraryActivity_.IntentBuilder_ intent(Context context) {
        return new ChooseFromLibraryActivity_.IntentBuilder_(context);
    }

    public static ChooseFromLibraryActivity_.IntentBuilder_ intent(Fragment supportFragment) {
        return new ChooseFromLibraryActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Views are looked up again on each layout change. The click listener passes the adapter's
        // item at the tapped position to itemClick, which ignores anything that is not a checkable
        // item.
        toolbar = ((Toolbar) hasViews.internalFindViewById(R.id.toolbar));
        gridView = ((GridView) hasViews.internalFindViewById(R.id.gridView));
        {
            View view = hasViews.internalFindViewById(R.id.gridView);
            if (view != null) {
                ((GridView) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {


                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        ChooseFromLibraryActivity_.this.itemClick(parent.getAdapter().getItem(position));
                    }

                });
            }
        }
        initViews();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.choose_from_library_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the submit item is handled here; other items go to the base class.
        if (item.getItemId() == R.id.submit_menuItem) {
            submit_menuItem_click();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            // Each field is overwritten only when its key is present, so missing limits keep their
            // default of 0 and a missing list keeps the empty list from the base class.
            if (extras_.containsKey("maxPhotoCount")) {
                maxPhotoCount = extras_.getInt("maxPhotoCount");
            }
            if (extras_.containsKey("maxVideoCount")) {
                maxVideoCount = extras_.getInt("maxVideoCount");
            }
            if (extras_.containsKey("baseMediaItemsList")) {
                baseMediaItemsList = ((ArrayList<BaseMediaInfo> ) extras_.getSerializable("baseMediaItemsList"));
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Re-reads the extras when a new intent replaces the current one.
        injectExtras_();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These three fields are restored by restoreSavedInstanceState_ during init_, which is why
        // the base onCreate creates selectedItems only when there is no saved state.
        outState.putSerializable("baseMediaItemsList", baseMediaItemsList);
        outState.putSerializable("selectedItems", selectedItems);
        outState.putParcelable("currentTaskHandler", currentTaskHandler);
    }

    private void restoreSavedInstanceState_(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            return ;
        }
        // Unlike extras, saved values replace the fields unconditionally once a bundle exists.
        baseMediaItemsList = ((ArrayList<BaseMediaInfo> ) savedInstanceState.getSerializable("baseMediaItemsList"));
        selectedItems = ((HashSet<String> ) savedInstanceState.getSerializable("selectedItems"));
        currentTaskHandler = ((TaskHandler) savedInstanceState.getParcelable("currentTaskHandler"));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // 222 is the base class's edit-media request code, and any other request code is
            // ignored here.
            case 222: {
                editMedia_onActivityResult(resultCode, data);
                break;
            }
            default:
                break;
        }
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<ChooseFromLibraryActivity_.IntentBuilder_>
    {

        private Fragment fragment_;

        public IntentBuilder_(Context context) {
            super(context, ChooseFromLibraryActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), ChooseFromLibraryActivity_.class);
            fragment_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // A fragment starts the activity itself, so the result returns to that fragment. A
            // context that is not an Activity cannot receive results, so it falls back to
            // startActivity and the request code is not used.
            if (fragment_!= null) {
                fragment_.startActivityForResult(intent, requestCode);
            } else {
                if (context instanceof Activity) {
                    ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                } else {
                    context.startActivity(intent);
                }
            }
            return new PostActivityStarter(context);
        }

        /**
         * These keys match the ones read by injectExtras_ and the public constants above.
         */
        public ChooseFromLibraryActivity_.IntentBuilder_ maxPhotoCount(int maxPhotoCount) {
            return super.extra("maxPhotoCount", maxPhotoCount);
        }

        public ChooseFromLibraryActivity_.IntentBuilder_ maxVideoCount(int maxVideoCount) {
            return super.extra("maxVideoCount", maxVideoCount);
        }

        public ChooseFromLibraryActivity_.IntentBuilder_ baseMediaItemsList(ArrayList<BaseMediaInfo> baseMediaItemsList) {
            return super.extra("baseMediaItemsList", baseMediaItemsList);
        }

    }

}
