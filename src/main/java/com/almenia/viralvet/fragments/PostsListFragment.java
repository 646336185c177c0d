/*
 * Shows a paginated, pull-to-refresh list of posts from whatever DataSource the fragment is given,
 * with a header for choosing the sort order and customizing the home feed. PaginationListPresenter
 * owns the loading: it asks createLoader for a PaginationLoader, then reports back through
 * setIsDataLoading, setData, clearData and processError, and refreshList simply asks it to reload.
 * Taps inside list rows come in through adapterCallbacks and either open another fragment or start
 * a like or share. Likes and shares update the counts on screen at once, and the Groundy task
 * results later overwrite those counts. Each post view is added to a per-session list held by
 * StatsManager, which onPause tries to send. Sort changes are stored in AuthManager and copied to
 * sibling tabs when the fragment sits inside a FeedsFragment.
 */
package com.almenia.viralvet.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.telnonia.support.loaders.LoaderResult;
import com.telly.groundy.annotations.OnFailure;
import com.telly.groundy.annotations.OnSuccess;
import com.telly.groundy.annotations.Param;
import com.almenia.viralvet.CallbackReceiverHelpers;
import com.almenia.viralvet.R;
import com.almenia.viralvet.activities.FeedCustomizeActivity_;
import com.almenia.viralvet.activities.PopupDialogActivity;
import com.almenia.viralvet.activities.RateUsActivity;
import com.almenia.viralvet.adapters.FeedSortingAdapter;
import com.almenia.viralvet.adapters.FeedsAdapter;
import com.almenia.viralvet.adapters.items.ProgressItem;
import com.almenia.viralvet.app.Application;
import com.almenia.viralvet.data.api.Api;
import com.almenia.viralvet.data.api.restobjects.CategoryItemBase;
import com.almenia.viralvet.data.api.restobjects.Speciality;
import com.almenia.viralvet.data.api.restobjects.Species;
import com.almenia.viralvet.data.api.restobjects.stats.FeedPostViewsInfo;
import com.almenia.viralvet.data.cache.CategoriesCache;
import com.almenia.viralvet.data.entities.Media;
import com.almenia.viralvet.data.entities.PostInfo;
import com.almenia.viralvet.data.entities.SettingsInfo;
import com.almenia.viralvet.data.entities.user.DeviceUserInfo;
import com.almenia.viralvet.data.loaders.CategoriesLoader;
import com.almenia.viralvet.data.loaders.posts.DataSource;
import com.almenia.viralvet.data.loaders.posts.FeedsDataSource;
import com.almenia.viralvet.data.tasks.SharePostTask;
import com.almenia.viralvet.data.tasks.UpdateSettingsTask;
import com.almenia.viralvet.data.tasks.points.GetUserPointsTask;
import com.almenia.viralvet.data.tasks.posts.LikePostTask;
import com.almenia.viralvet.fragments.navigation.FeedsFragment;
import com.almenia.viralvet.managers.auth.AuthManager;
import com.almenia.viralvet.managers.popup.PopupManager;
import com.almenia.viralvet.managers.rateus.RateUsManager;
import com.almenia.viralvet.managers.settings.SettingsManager;
import com.almenia.viralvet.managers.stats.StatsManager;
import com.almenia.viralvet.presenters.pagination.AbsListViewScrollCollection;
import com.almenia.viralvet.presenters.pagination.PaginationListPresenter;
import com.almenia.viralvet.presenters.pagination.PaginationLoader;
import com.almenia.viralvet.properties.Preferences_;
import com.almenia.viralvet.utils.AlertDialogHelper;
import com.almenia.viralvet.utils.Connectivity;
import com.almenia.viralvet.utils.EventsHelper;
import com.almenia.viralvet.utils.FragmentUtils;
import com.almenia.viralvet.utils.IAnimationCallbacks;
import com.almenia.viralvet.utils.NavigationHelper;
import com.almenia.viralvet.utils.Objects;
import com.almenia.viralvet.utils.VideoDialogsHelper;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.SystemService;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements the presenter's view contract, so every list change, including clearing and the
 * loading spinner, goes through the presenter callbacks below rather than being set directly.
 */
@EFragment(R.layout.fragment_posts_list)
public class PostsListFragment extends BaseAsyncFragment implements PaginationListPresenter.IView<PostInfo>
{
	/**
	 * Request code given to the email and SMS intents; the result is delivered to the parent
	 * fragment when there is one, because the intents are launched from it.
	 */
	public static final int		REQUEST_CODE_SHARE				= 0;
	/**
	 * Request code for FeedCustomizeActivity, which is launched from the adapter button, the
	 * header and the empty-message link alike.
	 */
	public static final int		REQUEST_CODE_CUSTOMIZE_HOME_FEED	= 1;

	@FragmentArg
	String	title;

	/**
	 * Loader ids share one LoaderManager, so these two must differ or the categories loader would
	 * replace the paging loader.
	 */
	private static final int	LOADER_FEEDS			= 0;
	private static final int	LOADER_RECEIVE_INFO		= 1;

	@Bean
	protected FeedsAdapter		adapter;

	@Bean
	protected FeedSortingAdapter		feedSortingAdapter;

	@ViewById(R.id.listView)
	protected ListView			listView;

	@ViewById(R.id.list_emptyMessage_view)
	protected ViewGroup			list_emptyMessage_view;

	@ViewById(R.id.swipeRefreshLayout)
	protected SwipeRefreshLayout	swipeRefreshLayout;

	@ViewById(R.id.viewByChooser_view)
	protected View               	viewByChooser_view;

	@ViewById(R.id.viewBy_listView)
	protected ListView          	viewBy_listView;

	@ViewById(R.id.emptyItem_view)
	protected View          		emptyItem_view;

	@SystemService
	LayoutInflater				layoutInflater;

	@Bean
	protected AuthManager		authManager;

	@Bean
	protected PopupManager		popupManager;

	@Bean
	protected RateUsManager		rateUsManager;

	@Bean
	protected AlertDialogHelper	alertDialogHelper;

	@Bean
	protected SettingsManager	settingsManager;

	@Pref
	protected Preferences_		preferences;

	@Bean
	protected EventsHelper		eventsHelper;

	/**
	 * Written only by setUserVisibleHint; addFeedPostView reads it to skip stats for a
	 * FeedsDataSource page that is not on screen.
	 */
	protected boolean			isFragmentVisible;

	/**
	 * A single instance created in onCreate; setIsDataLoading removes it by reference before any
	 * add, so the list never shows more than one spinner row.
	 */
	private ProgressItem			progressItem;

	private Callbacks			callbacks;

	/**
	 * Registered in the field initializer, so it exists before onCreate; it is given its
	 * LoaderManager in onActivityCreated and its ListView in initViews, and it needs both before
	 * it can load.
	 */
	private final PaginationListPresenter<PostInfo>		paginationListPresenter	= registerPresenter(new PaginationListPresenter<PostInfo>(), this);

	/**
	 * May be null: setData then never shows the empty message, and the mode checks throughout
	 * treat the list as a non-home feed.
	 */
	DataSource				dataSource;

	int						emptyListLayoutResId	= R.layout.partial_feeds_empty_message;	// this field must be set before start of fragment

	private NavigationHelper	navigationHelper;

	private View				headerContainer_view;
	private ImageView viewBy_imageView;
	private TextView viewBy_textView;
	private TextView customize_textView;
	private TextView filteredSpecies_textView;
	private TextView filteredSpecialties_textView;

	private StatsManager			statsManager;

	/**
	 * Holds the settings with the selections just made in the customize screen, so
	 * refreshFilterView can show them before the saved settings catch up; refreshFilterView sets
	 * it back to null after one use.
	 */
	private SettingsInfo			tempSettingsInfo;

	/**
	 * Cleared in onPause and set again on the first scroll-state change, so the adapter cannot add
	 * views to the stats after a pause until the user scrolls.
	 */
	protected boolean			allowFeedStatsAdding	= true;
	
	/**
	 * initViews turns these three labels into the sort items, whose list positions 0, 1 and 2
	 * become the stored sorting method; viewBy_listView_itemClick compares the tapped item's name
	 * with dateAllTimeSpanned to choose the header label.
	 */
	protected Spanned dateAllTimeSpanned;
	protected Spanned activityLast7DaysSpanned;
	protected Spanned activityLast30DaysSpanned;

	/**
	 * Looked up inside the inflated empty-message layout and may be null if that layout has no
	 * such view, which setEmptyMessageVisible checks.
	 */
	private TextView emptyFeed_textView;

	/**
	 * Attached to the adapter in initData, right after injection and before any rows exist.
	 */
	private final FeedsAdapter.AdapterCallbacks	adapterCallbacks	= new FeedsAdapter.AdapterCallbacks()
	{
		@Override
		public void enableDisableSwipeRefresh(boolean enable)
		{
			swipeRefreshLayout.setEnabled(enable);
		}

		@Override
		public void commentButtonClick(PostInfo postInfo)
		{
			PostViewFragment postViewFragment;

			// A suspended account opens the post with the suspended flag; otherwise the builder
			// gets a comment id of -1L.
			if (isAccountSuspended())
				postViewFragment = PostViewFragment_.builder().postInfo(postInfo).isAccountSuspended(true).build();
			else
				postViewFragment = PostViewFragment_.builder().postInfo(postInfo).redirectToCommentId(-1L).build();

			// When an ancestor fragment implements IAnimationCallbacks it animates the move to the
			// new fragment; otherwise navigationHelper switches straight away. tagClick,
			// photoClick and avatarClick follow the same pattern.
			IAnimationCallbacks parent = FragmentUtils.getParent(PostsListFragment.this, IAnimationCallbacks.class);

			if(parent != null)
				parent.animateLeave( postViewFragment );
			else
				navigationHelper.switchFragment(postViewFragment);
		}

		@Override
		public void tagClick(final PostInfo postInfo, String tag)
		{
			// Opens a new instance of this fragment that lists the tag's posts, sorted by the
			// user's stored method and titled with the tag, which onStart shows.
			DataSource dataSource = DataSource.Tags(tag);
			dataSource.sortingMethod = authManager.getPostSortingMethod();

			PostsListFragment postsListFragment = PostsListFragment_.builder().dataSource(dataSource).title(tag).build();

			IAnimationCallbacks parent = FragmentUtils.getParent(PostsListFragment.this, IAnimationCallbacks.class);

			if(parent != null)
				parent.animateLeave( postsListFragment );
			else
				navigationHelper.switchFragment( postsListFragment );
		}

		@Override
		public void shareButtonClick(PostInfo postInfo)
		{
			showShareDialog(postInfo.id);
		}

		@Override
		public void starButtonClick(final PostInfo postInfo)
		{
			// A suspended user only sees the suspension dialog: no task is queued and the star is
			// left unchanged.
			if(isAccountSuspended())
			{
				alertDialogHelper.showDialog( createSuspendedDialog(authManager.getGeneralUserInfo().endOfSuspension) );
				return;
			}

			// The task gets the opposite of the current liked state before switchStar flips it;
			// with the two calls swapped, the task would be sent the old state.
			queueGroundy(LikePostTask.create(postInfo.id, !postInfo.detailedInfo.isLikedByMe));
			switchStar(postInfo);
		}

		@Override
		public void photoClick(FeedsAdapter.PostInfoItem item, int measuredImageHeight)
		{
			// Passes the photo currently shown in the row and its measured height, so the post
			// view opens on the same photo.
			PostViewFragment postViewFragment =	PostViewFragment_.builder().
				postInfo(item.postInfo).
				currentMediaPosition(item.currentPhotoPosition).
				mediaItemHeight(measuredImageHeight).
				build();

			IAnimationCallbacks parent = FragmentUtils.getParent(PostsListFragment.this, IAnimationCallbacks.class);

			if(parent != null)
				parent.animateLeave( postViewFragment );
			else
				navigationHelper.switchFragment( postViewFragment );
		}

		@Override
		public void avatarClick(PostInfo postInfo)
		{
			ProfileFragment profileFragment = ProfileFragment_.builder().userId(postInfo.userInfo.id).build();

			IAnimationCallbacks parent = FragmentUtils.getParent(PostsListFragment.this, IAnimationCallbacks.class);

			if(parent != null)
				parent.animateLeave( profileFragment );
			else
				navigationHelper.switchFragment( profileFragment );
		}

		@Override
		public void addFeedPostView(FeedPostViewsInfo statInfo)
		{
			// && binds tighter than ||, so this returns when a FeedsDataSource list is hidden, or
			// when adding is switched off; a hidden tag list with adding allowed still counts
			// views.
			if(dataSource instanceof FeedsDataSource && !isFragmentVisible ||
				!allowFeedStatsAdding)
				return;

			eventsHelper.logFeedPostViewEvent(statInfo.postId);

			// The list is shared through StatsManager across the session; contains and indexOf
			// match entries by FeedPostViewsInfo.equals, so a repeat view adds one to the stored
			// entry's count and the new statInfo object is dropped.
			ArrayList<FeedPostViewsInfo> feedPostViewsInfoArrayList = statsManager.getCurrentSessionPostList();

			if(feedPostViewsInfoArrayList.contains(statInfo))
			{
				FeedPostViewsInfo existingStatInfo = feedPostViewsInfoArrayList.get(feedPostViewsInfoArrayList.indexOf(statInfo));
				Integer count = existingStatInfo.count;

				existingStatInfo.count++;
			}
			else
				feedPostViewsInfoArrayList.add(statInfo);
		}

		@Override
		public void onBuildHomeFeedButtonClick()
		{
			// The chosen selections come back under REQUEST_CODE_CUSTOMIZE_HOME_FEED and are
			// handled by customizeHomeFeed_onActivityResult.
			FeedCustomizeActivity_.intent(PostsListFragment.this).startForResult(REQUEST_CODE_CUSTOMIZE_HOME_FEED);
		}

		// Unlike the other row taps, this always switches fragments directly and never goes
		// through an animating parent.
		@Override
		public void mentionedUserClick(int userId)
		{
			ProfileFragment profileFragment = ProfileFragment_.builder().userId(userId).build();
			navigationHelper.switchFragment(profileFragment);
		}
	};

	/**
	 * Toggles the sort chooser: it scrolls to the top, then sizes the spacer view to the height of
	 * the list's first child so the chooser lines up below that row.
	 */
	private View.OnClickListener viewByClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v) {
			// Scroll to top of list view
			listView.setSelection(0);

			// getChildAt counts only rows that are currently laid out, so this reads the first
			// visible row.
			int headerHeight = listView.getChildAt(0).getHeight();

			// Apply the height to the top View
			emptyItem_view.setLayoutParams(new LinearLayout.LayoutParams(ListView.LayoutParams.MATCH_PARENT, headerHeight));

			if(viewByChooser_view.getVisibility() == View.GONE)
				viewByChooser_view.setVisibility(View.VISIBLE);
			else
				viewByChooser_view.setVisibility(View.GONE);
		}
	};

	private View.OnClickListener customizeClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			FeedCustomizeActivity_.intent(PostsListFragment.this).startForResult(REQUEST_CODE_CUSTOMIZE_HOME_FEED);
		}
	};

	/**
	 * Opens the users screen at tab 1; this link is shown only in mode 2.
	 */
	private final View.OnClickListener followingClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			ProfileUsersFragment profileFragment = ProfileUsersFragment_.builder().currentTab(1).build();
			navigationHelper.switchFragment(profileFragment);
		}
	};

	/**
	 * Started only for a FeedsDataSource in mode 0; it loads the species and specialties that
	 * exist so the header can compare them with the user's selections.
	 */
	private LoaderManager.LoaderCallbacks<LoaderResult<CategoriesLoader.Categories>> receiveInfoLoaderCallbacks = new LoaderManager.LoaderCallbacks<LoaderResult<CategoriesLoader.Categories>>()
	{
		@Override
		public Loader<LoaderResult<CategoriesLoader.Categories>> onCreateLoader(final int i, final Bundle bundle)
		{
 			return new CategoriesLoader(getActivity().getApplicationContext(), CategoriesCache.getInstance());
		}

		@Override
		public void onLoadFinished(final Loader<LoaderResult<CategoriesLoader.Categories>> loader, final LoaderResult<CategoriesLoader.Categories> data)
		{
			// On error the header filter text is left as it was and the exception goes to the
			// shared handler.
			if (data.error != null)
			{
				handleUnknownException(data.error);
				return;
			}

			List<Species> species = data.value.species;
			List<Speciality> specialities = data.value.specialities;

			refreshFilterView(species, specialities);
		}

		@Override
		public void onLoaderReset(final Loader<LoaderResult<CategoriesLoader.Categories>> loader)
		{

		}
	};

	@Override
	public void setUserVisibleHint(final boolean isVisibleToUser)
	{
		super.setUserVisibleHint(isVisibleToUser);
		// Read by addFeedPostView when deciding whether a FeedsDataSource list may count post
		// views.
		isFragmentVisible = isVisibleToUser;
	}

	@Override
	public void onCreate(final Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// Both are created here, before initViews or any presenter callback can use them.
		progressItem = new ProgressItem();

		navigationHelper = NavigationHelper.create(this);
	}

	/**
	 * Every scroll-state change closes the sort chooser and turns post-view counting back on after
	 * a pause.
	 */
	private AbsListView.OnScrollListener scrollListener	= new AbsListView.OnScrollListener()
														{
															@Override
															public void onScrollStateChanged(final AbsListView absListView, final int i)
															{
																hideSortList();

																if(!allowFeedStatsAdding)
																	allowFeedStatsAdding = true;
															}

															@Override
															public void onScroll(final AbsListView absListView, final int i, final int i2, final int i3)
															{

															}
														};

	/**
	 * Passes list touches to the parent's Callbacks when one is attached, and its return value
	 * decides whether the list still handles the touch; without a receiver, false leaves the touch
	 * to the list.
	 */
	private View.OnTouchListener touchListener	= new View.OnTouchListener()
												{
													@Override
													public boolean onTouch(final View v, final MotionEvent event)
													{
														if(v == listView && callbacks != null)
															return callbacks.listTouchEvent(event);
														else
															return false;
													}
												};

	/**
	 * Pull-to-refresh closes the sort chooser and reloads through the presenter; setIsDataLoading
	 * stops the animation when loading ends.
	 */
	private SwipeRefreshLayout.OnRefreshListener					swipeRefreshListener				= new SwipeRefreshLayout.OnRefreshListener()
																								{
																									@Override
																									public void onRefresh()
																									{
																										hideSortList();
																										refreshList();
																									}
																								};

	/**
	 * Replaces the source and reloads at once, so the presenter's next loader reads the new source
	 * through createLoader.
	 */
	public void setDataSource(DataSource dataSource)
	{
		this.dataSource = dataSource;
		refreshList();
	}

	public DataSource getDataSource()
	{
		return this.dataSource;
	}

	@Override
	public void onActivityCreated(final Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);

		// The presenter's feed loader is set up here, where getLoaderManager can be used.
		paginationListPresenter.init(getLoaderManager(), LOADER_FEEDS);

		// Home feed mode
		if(dataSource != null && dataSource instanceof FeedsDataSource)
			if ( ((FeedsDataSource)dataSource).mode == 0 )
				getLoaderManager().initLoader(LOADER_RECEIVE_INFO, null, receiveInfoLoaderCallbacks);
	}

	@Override
	public void onStart()
	{
		super.onStart();

		// The title comes from the fragment argument, for example the tag name set by tagClick.
		if(title != null)
			navigationHelper.setTitle(title);
	}

	@Override
	public void onPause()
	{
		super.onPause();

		// The session list is cleared only when sendFeedStats returns true, so views that were not
		// sent stay for the next pause.
		if(statsManager.sendFeedStats(authManager, statsManager.getCurrentSessionPostList(), getActivity().getApplication()))
			statsManager.clearCurrentFeedStats();

		// Blocks counting until the next scroll-state change, which sets it back to true.
		allowFeedStatsAdding = false;
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();

		// Closes any dialog still held by alertDialogHelper so it does not outlive the fragment.
		alertDialogHelper.dismissDialog();
	}

	@Override
	public void onAttach(final Activity activity)
	{
		super.onAttach(activity);

		// The receiver is looked up on the parent fragment and may be null; touchListener checks
		// for that and onDetach clears it.
		callbacks = CallbackReceiverHelpers.tryReceive(getParentFragment(), Callbacks.class);
	}

	@Override
	public void onDetach()
	{
		super.onDetach();

		callbacks = null;
	}

	// ---------------- onActivityResult region

	protected void share_onActivityResult()
	{
		// Reads the signed-in user's id and hands over to the static helper, which either shows
		// the share popup once or asks for the user's points.
		Integer userId = authManager.getGeneralUserInfo().id;

		showSharePopupOnFirstTime(getActivity().getApplication(), rateUsManager, popupManager, this, userId);
	}

	/**
	 * Only RESULT_OK is handled; any other result code leaves settings and list unchanged.
	 */
	protected void customizeHomeFeed_onActivityResult(int resultCode, Intent data)
	{
		switch (resultCode)
		{
			case Activity.RESULT_OK:
			{
				// The three selection lists are read back from serializable extras with an
				// unchecked cast to the expected list types.
				ArrayList<Species> selectedSpecies = Objects.castUnsafe(data.getSerializableExtra("RESULT_SELECTED_SPECIES"));
				ArrayList<Speciality> selectedSpecialties = Objects.castUnsafe(data.getSerializableExtra("RESULT_SELECTED_SPECIALTIES"));
				ArrayList<String> selectedTags = Objects.castUnsafe(data.getSerializableExtra("RESULT_SELECTED_TAGS"));

				// A new SettingsInfo holding only the three selections is sent to the server;
				// updateSettingsTask_success stores the returned settings and reloads.
				SettingsInfo settingsInfo = new SettingsInfo();
				settingsInfo.selectedSpecies = selectedSpecies;
				settingsInfo.selectedSpecialties = selectedSpecialties;
				settingsInfo.selectedTags = selectedTags;

				queueGroundy( UpdateSettingsTask.create(settingsInfo) );

				// The current settings, with the new selections added, are held in
				// tempSettingsInfo so the header filter text shows them on the next
				// refreshFilterView.
				tempSettingsInfo = settingsManager.getSettings();
				tempSettingsInfo.selectedSpecies = selectedSpecies;
				tempSettingsInfo.selectedSpecialties = selectedSpecialties;
				tempSettingsInfo.selectedTags = selectedTags;

                // setData turns swipe refresh off while it shows the build-home-feed row, so it is
                // turned back on before reloading.
                swipeRefreshLayout.setEnabled(true);
                refreshList();

				break;
			}
		}
	}

	@AfterViews
	void initViews()
	{
		final FragmentActivity activity = getActivity();

		// Fetched from the Application once and kept; onPause and addFeedPostView both depend on
		// it being set here.
		if(this.statsManager == null)
			this.statsManager = ((Application) activity.getApplication()).getStatsManager();

		// Feed photo height is taken from the display width
		final Display display = activity.getWindowManager().getDefaultDisplay();
		final Point size = new Point();

		display.getSize(size);

		// The display width in pixels is passed as the photo height, so on a 1080-pixel-wide
		// screen each feed photo is 1080 pixels tall.
		adapter.setFeedPhotoHeight(size.x);

		// Create header
		headerContainer_view = layoutInflater.inflate(R.layout.item_filtered_feed, null);

		View viewBy_view = headerContainer_view.findViewById(R.id.viewBy_view);
		viewBy_view.setOnClickListener(viewByClickListener);

		View customDefaultFeed_view = headerContainer_view.findViewById(R.id.customize_view);
		customDefaultFeed_view.setOnClickListener(customizeClickListener);

		View followingFeed_view = headerContainer_view.findViewById(R.id.following_view);
		followingFeed_view.setOnClickListener(followingClickListener);

		viewBy_imageView = (ImageView)headerContainer_view.findViewById(R.id.viewBy_imageView);
		viewBy_textView = (TextView)headerContainer_view.findViewById(R.id.viewBy_textView);
		customize_textView = (TextView)headerContainer_view.findViewById(R.id.customize_textView);
		filteredSpecies_textView = (TextView)headerContainer_view.findViewById(R.id.filteredSpecies_textView);
		filteredSpecialties_textView = (TextView)headerContainer_view.findViewById(R.id.filteredSpecialties_textView);

		// Mode 0 shows the customize link and mode 2 the following link; any other mode hides
		// both. For sources that are not a FeedsDataSource, both keep the visibility set in the
		// layout.
		if(dataSource != null && dataSource instanceof FeedsDataSource)
		{
			switch (((FeedsDataSource) dataSource).mode)
			{
				case 0:
					customDefaultFeed_view.setVisibility(View.VISIBLE);
					followingFeed_view.setVisibility(View.GONE);
					break;
				case 2:
					customDefaultFeed_view.setVisibility(View.GONE);
					followingFeed_view.setVisibility(View.VISIBLE);
					break;
				default:
					customDefaultFeed_view.setVisibility(View.GONE);
					followingFeed_view.setVisibility(View.GONE);
			}
		}

		// Clearing first keeps exactly three sort items if initViews runs again for a recreated
		// view while the adapter bean is kept.
		feedSortingAdapter.items.clear();

		// The order here makes each item's position its sorting method: 0 date, 1 activity over 7
		// days, 2 activity over 30 days. The initial check mark is then reset from the stored
		// method by updateSortIconAndText.
		feedSortingAdapter.items.add(new FeedSortingAdapter.SortItem(dateAllTimeSpanned, true));
		feedSortingAdapter.items.add(new FeedSortingAdapter.SortItem(activityLast7DaysSpanned, false));
		feedSortingAdapter.items.add(new FeedSortingAdapter.SortItem(activityLast30DaysSpanned, false));

		viewBy_listView.setAdapter(feedSortingAdapter);
		updateSortIconAndText();

		// The cast requires the empty-message view's parent to be a FrameLayout.
		FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams)list_emptyMessage_view.getLayoutParams();

		// measure(0, 0) measures with both sizes unspecified, which gives the header's natural
		// height; the empty message is moved down by that height so it sits below the header.
		headerContainer_view.measure(0, 0);
		layoutParams.topMargin = headerContainer_view.getMeasuredHeight();

		list_emptyMessage_view.setLayoutParams(layoutParams);

		// The header is added before setAdapter, which older Android versions require, and from
		// then on it takes list position 0.
		listView.addHeaderView(headerContainer_view);

		listView.setAdapter(adapter);
		listView.setOnTouchListener(touchListener);
		listView.setDivider(null);

		swipeRefreshLayout.setOnRefreshListener(swipeRefreshListener);
		swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_light);

		AbsListViewScrollCollection absListViewScrollCollection = new AbsListViewScrollCollection();
		// scrollListener is registered through the collection handed to the presenter, not set on
		// the ListView directly.
		absListViewScrollCollection.register(scrollListener);

		paginationListPresenter.setView(listView, absListViewScrollCollection);

		// With attachToRoot true, inflate returns list_emptyMessage_view itself, so the lookup
		// below searches the whole container.
		final View emptyMessage_view = layoutInflater.inflate(emptyListLayoutResId, list_emptyMessage_view, true);

		// Find the empty feed text view
		emptyFeed_textView = (TextView) emptyMessage_view.findViewById(R.id.emptyFeed_textView);
	}

	@AfterInject
	void initData()
	{
		// Runs after injection, so the adapter has its callbacks before initViews gives it to the
		// list.
		adapter.setCallbacks(adapterCallbacks);
	}

	@ItemClick(R.id.viewBy_listView)
	protected void viewBy_listView_itemClick(Object listItem)
	{
		if (listItem instanceof FeedSortingAdapter.SortItem)
		{
			FeedSortingAdapter.SortItem sortItem = (FeedSortingAdapter.SortItem)listItem;

			// Only the first sort item shows the date label and calendar icon; both activity
			// periods share the activity label and graph icon.
			if (sortItem.sortingName.equals(dateAllTimeSpanned))
			{
				viewBy_textView.setText(R.string.View_By_Date);
				viewBy_imageView.setImageResource(R.drawable.calendar_ic);
			}
			else
			{
				viewBy_textView.setText(R.string.View_By_Activity);
				viewBy_imageView.setImageResource(R.drawable.graph_ic);
			}

			// Checks the tapped item alone and stores its position as the sorting method, both in
			// AuthManager and in the current source; for example, tapping the 30-day item stores
			// 2.
			for (int i = 0; i < feedSortingAdapter.items.size(); i++)
			{
				Object item = feedSortingAdapter.items.get(i);

				if(item instanceof FeedSortingAdapter.SortItem)
				{
					FeedSortingAdapter.SortItem sortItem1 = (FeedSortingAdapter.SortItem)item;

					if(sortItem1.equals(listItem))
					{
						sortItem1.isChecked = true;
						authManager.setPostSortingMethod(i);

						if(dataSource != null)
							dataSource.sortingMethod = i;
					}
					else
						sortItem1.isChecked = false;
				}
			}

			feedSortingAdapter.notifyDataSetChanged();

			// Inside a FeedsFragment the new order is pushed to the two other tabs; tab 0 updates
			// tabs 1 and 2, tab 1 updates 0 and 2, and any other tab updates 0 and 1.
			FeedsFragment parent = FragmentUtils.getParent(this, FeedsFragment.class);

			if(parent != null)
			{
				int currentTab = parent.getCurrentTab();

				Fragment fragment1 = null, fragment2 = null;

				// Apply the sorting to the other two tabs
				switch (currentTab)
				{
					case 0:
						fragment1 = FragmentUtils.findFragmentFromViewPager(parent.getChildFragmentManager(), 1);
						fragment2 = FragmentUtils.findFragmentFromViewPager(parent.getChildFragmentManager(), 2);

						break;
					case 1:
						fragment1 = FragmentUtils.findFragmentFromViewPager(parent.getChildFragmentManager(), 0);
						fragment2 = FragmentUtils.findFragmentFromViewPager(parent.getChildFragmentManager(), 2);

						break;
					default:
						fragment1 = FragmentUtils.findFragmentFromViewPager(parent.getChildFragmentManager(), 0);
						fragment2 = FragmentUtils.findFragmentFromViewPager(parent.getChildFragmentManager(), 1);

						break;
				}

				updateSortList(fragment1);
				updateSortList(fragment2);
			}

			// This list reloads with the new sorting method, then the chooser is closed.
			refreshList();
			hideSortList();
		}
	}

	/**
	 * One method handles both outcomes; a non-null exception means the task failed, and nothing is
	 * stored.
	 */
	@OnFailure(UpdateSettingsTask.class)
	@OnSuccess(UpdateSettingsTask.class)
	public void updateSettingsTask_success(@Param("Success_SettingsInfo") SettingsInfo settingsInfo,
										   @Param("failure_exception") Exception exception)
	{
		if(exception != null)
		{
			handleUnknownException(exception);
			return;
		}

		settingsManager.setSettings(settingsInfo);
		refreshList();
	}

	/**
	 * Copies this fragment's sorting method into the other fragment's source, reloads that
	 * fragment and syncs its header from the stored method; a null fragment or one of another type
	 * is skipped.
	 */
	private void updateSortList(Fragment fragment)
	{
		if(fragment != null && fragment instanceof PostsListFragment)
		{
			PostsListFragment postsListFragment = (PostsListFragment) fragment;
			postsListFragment.dataSource.sortingMethod = dataSource.sortingMethod;

			postsListFragment.refreshList();
			postsListFragment.updateSortIconAndText();
			postsListFragment.hideSortList();
		}
	}

	/**
	 * The presenter drives the rest: setIsDataLoading, then clearData or setData, or processError
	 * on failure.
	 */
	public void refreshList()
	{
		paginationListPresenter.reload();
	}

	/**
	 * Reads the stored method from AuthManager, not from dataSource: 0 shows the date label and
	 * any other value the activity label. The item at that position is checked and the others
	 * unchecked, so a stored 2 checks the third item.
	 */
	public void updateSortIconAndText() {
		int sortingMethod = authManager.getPostSortingMethod();

		if(sortingMethod == 0)
		{
			viewBy_textView.setText(R.string.View_By_Date);
			viewBy_imageView.setImageResource(R.drawable.calendar_ic);
		}
		else
		{
			viewBy_textView.setText(R.string.View_By_Activity);
			viewBy_imageView.setImageResource(R.drawable.graph_ic);
		}

		for (int i = 0; i < feedSortingAdapter.items.size(); i++)
		{
			Object item = feedSortingAdapter.items.get(i);

			if(item instanceof FeedSortingAdapter.SortItem)
			{
				FeedSortingAdapter.SortItem sortItem = (FeedSortingAdapter.SortItem) item;

				if(i == sortingMethod)
					sortItem.isChecked = true;
				else
					sortItem.isChecked = false;
			}
		}

		feedSortingAdapter.notifyDataSetChanged();
	}

	@Override
	public void setIsDataLoading(boolean isDataLoading)
	{
		// Removed first so a repeated call cannot add a second spinner row.
		adapter.items.remove(progressItem);

		if(isDataLoading)
		{
			// While the swipe indicator is already spinning, no spinner row is added to the list.
			if(!swipeRefreshLayout.isRefreshing())
				adapter.items.add(progressItem);
		}
		else
		{
			// When loading ends, the pull-to-refresh animation is stopped.
			if(swipeRefreshLayout.isRefreshing())
				swipeRefreshLayout.setRefreshing(false);
		}

		adapter.notifyDataSetChanged();
	}

	@Override
	public void processError(Exception exception)
	{
		handleUnknownException(exception);
	}

	@Override
	public void setData(List<PostInfo> data)
	{
		adapter.items.clear();

		// A missing DeviceUserInfo is replaced by a new one, and a Crashlytics log line is written
		// so the case can be traced.
		DeviceUserInfo deviceUserInfo = authManager.getDeviceUserInfo();

		if(deviceUserInfo == null)
		{
			deviceUserInfo = new DeviceUserInfo();
			FirebaseCrashlytics.getInstance().log("DeviceUserInfo is null in PostsListFragment!");
		}

		// The flag is stored as true before it is read back for the home-feed check below.
		deviceUserInfo.isBuiltHomeFeed = true;
		authManager.setDeviceUserInfo(deviceUserInfo);

		boolean isBuiltHomeFeed = deviceUserInfo.isBuiltHomeFeed;

		// Home feed mode
		if(dataSource != null && dataSource instanceof FeedsDataSource)
			if(((FeedsDataSource) dataSource).mode == 0)
			{
				SettingsInfo settingsInfo = settingsManager.getSettings();

				List<String> selectedTags = settingsInfo.selectedTags;
				List<Species> selectedSpecies = settingsInfo.selectedSpecies;
				List<Speciality> selectedSpecialties = settingsInfo.selectedSpecialties;

				boolean tagsEmpty = selectedTags == null || selectedTags.isEmpty();
				boolean speciesEmpty = selectedSpecies == null || selectedSpecies.isEmpty();
				boolean specialtiesEmpty = selectedSpecialties == null || selectedSpecialties.isEmpty();

				// In home feed mode with no tags, species or specialties chosen, the posts are not
				// shown: the header is hidden, a single build-home-feed row replaces them, and
				// swipe refresh stays off until customizeHomeFeed_onActivityResult turns it on.
				if(!isBuiltHomeFeed || tagsEmpty && speciesEmpty && specialtiesEmpty)
				{
					headerContainer_view.setVisibility(View.GONE);

					adapter.items.add(new FeedsAdapter.BuildHomeFeedItem());
					adapter.notifyDataSetChanged();

					swipeRefreshLayout.setEnabled(false);

					return;
				}
			}

		// Set once any post has a media item of type 1; after that the inner scan is skipped for
		// the remaining posts.
		boolean mediaContainsVideo = false;

		for (PostInfo postInfo : data)
		{
			FeedsAdapter.PostInfoItem item = new FeedsAdapter.PostInfoItem();
			item.postInfo = postInfo;

			adapter.items.add(item);

			if(!mediaContainsVideo)
			{
				for (Media media : postInfo.mediaObjects)
					if (media.mediaType == 1)
					{
						mediaContainsVideo = true;
						break;
					}
			}
		}

		headerContainer_view.setVisibility(View.VISIBLE);
		adapter.notifyDataSetChanged();

		// The warning dialog needs all three conditions: such media is present, the preference
		// flag is still false, and Connectivity does not report a fast connection.
		if(mediaContainsVideo && !preferences.isUserSawVideoViewDialog().get() &&
			!Connectivity.isConnectedFast(getContext()))
			VideoDialogsHelper.showVideoWarningDialog(0, preferences, alertDialogHelper);

		// The empty message appears only for an empty result from a set source; a build-home-feed
		// result returns before this point.
		boolean visible = dataSource != null && data.isEmpty();

		setEmptyMessageVisible(visible);
	}

	@Override
	public void clearData()
	{
		// Empties the rows and hides the empty message, so a reload does not show old posts or a
		// stale notice.
		adapter.items.clear();
		adapter.notifyDataSetChanged();

		setEmptyMessageVisible(false);
	}

	@Override
	public Loader<LoaderResult<List<PostInfo>>> createLoader(int loaderId)
	{
		// Tries getContext, then getActivity, then the parent fragment's context. If all are null
		// it records a NullPointerException with Crashlytics, naming the parent's class when there
		// is one, and returns no loader.
		Context context = getContext();

		if(context == null)
			context = getActivity();

		if(context == null)
		{
			Fragment parentFragment = getParentFragment();

			if(parentFragment != null)
				context = parentFragment.getContext();

			if(context == null)
			{
				if(parentFragment == null)
					FirebaseCrashlytics.getInstance().recordException(new NullPointerException("parentFragment == null; getContext and getActivity == null"));
				else
					FirebaseCrashlytics.getInstance().recordException(new NullPointerException("parentFragment = " + parentFragment.getClass() + "; getContext and getActivity == null"));

				return null;
			}
		}

		// The loader pages through dataSource for PostInfo items, using whatever sorting method
		// the source holds at that moment.
		return new PaginationLoader<PostInfo>(context, dataSource, "PostInfo");
	}

	private void sharePost_begin(long id, String method)
	{
		// The share count goes up by one right away; sharePost_end later replaces it with the
		// count the task returns.
		queueGroundy(SharePostTask.create(id, method));

		PostInfo postInfo = adapter.getItemById(id);

		if(postInfo != null)
		{
			postInfo.detailedInfo.shareCount++;
			adapter.notifyDataSetChanged();
		}
	}

	// mark: - Helper Methods
	private void refreshFilterView(List<Species> createdSpeciesList, List<Speciality> createdSpecialtiesList)
	{
		// The selections just made are used first when present; otherwise the saved settings are
		// used.
		SettingsInfo settingsInfo = tempSettingsInfo;

		if(settingsInfo == null)
			settingsInfo = settingsManager.getSettings();

		List<Species> selectedSpeciesList = settingsInfo.selectedSpecies;
		List<Speciality> selectedSpecialtiesList = settingsInfo.selectedSpecialties;

		boolean createdSpecies = areAllCategoriesSelected(createdSpeciesList, selectedSpeciesList);
		boolean createdSpecialties = areAllCategoriesSelected(createdSpecialtiesList, selectedSpecialtiesList);

		// When every existing species and specialty is selected, the header shows the plain
		// customize text; otherwise it shows both filter lines. A fully selected list shows "All"
		// and a partial one shows its size: with 5 species and 2 selected, the species line is
		// formatted with "2".
		if (createdSpecies && createdSpecialties)
		{
			customize_textView.setVisibility(View.VISIBLE);
			filteredSpecies_textView.setVisibility(View.GONE);
			filteredSpecialties_textView.setVisibility(View.GONE);
		}
		else
		{
			customize_textView.setVisibility(View.GONE);
			filteredSpecies_textView.setVisibility(View.VISIBLE);
			filteredSpecialties_textView.setVisibility(View.VISIBLE);

			String formattedSpeciesString;
			if (createdSpecies)
				formattedSpeciesString = getString(R.string.format_Species, getString(R.string.All));
			else
				formattedSpeciesString = getString(R.string.format_Species, String.valueOf(selectedSpeciesList.size()));

			filteredSpecies_textView.setText(formattedSpeciesString);

			String formattedSpecialtiesString;
			if (createdSpecialties)
				formattedSpecialtiesString = getString(R.string.format_Specialties, getString(R.string.All));
			else
				formattedSpecialtiesString = getString(R.string.format_Specialties, String.valueOf(selectedSpecialtiesList.size()));

			filteredSpecialties_textView.setText(formattedSpecialtiesString);
		}

		// Cleared so later loads fall back to the saved settings.
		tempSettingsInfo = null;
	}

	/**
	 * Returns true when either list is null, or when every created item has an equal item among
	 * the selected ones. An empty created list gives true, and extra selected items are ignored.
	 * For example, created [A, B] with selected [B] gives false, because A has no match.
	 */
	private <T extends CategoryItemBase> boolean areAllCategoriesSelected(List<T> createdCategories, List<T> selectedCategories)
	{
		if (createdCategories == null || selectedCategories == null) {return true;}

		for(T item : createdCategories)
		{
			boolean found = false;
			for(T jtem : selectedCategories)
			{
				if(item.equals(jtem))
				{
					found = true;
					break;
				}
			}

			if(!found)
				return false;
		}

		return true;
	}

	/**
	 * Closes the sort chooser; it is called from scrolling, refreshing and sorting, and does
	 * nothing when the chooser is already hidden.
	 */
	private void hideSortList()
	{
		if(viewByChooser_view.getVisibility() != View.GONE)
			viewByChooser_view.setVisibility(View.GONE);
	}

	private void showShareDialog(final Long postId)
	{
		final CharSequence[] items = { getString(R.string.Email), getString(R.string.Text_message) };
		final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		// Item 0 shares by email and any other item by SMS. The intent is started before the share
		// is counted, so a launch that throws shows a toast and queues no share task.
		final AlertDialog alert = builder.setTitle(R.string.Share_Post).setNegativeButton(R.string.Cancel, null).setItems(items, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int item) {
				if(item == 0)
				{
					try
					{
						shareEmail(postId);
						sharePost_begin(postId, "Email");
					}
					catch (Exception e)
					{
						Toast.makeText(getActivity(), getString(R.string.Share_ErrorD2_No_Email_Application_on_Phone), Toast.LENGTH_SHORT).show();
					}
				}
				else
				{
					try
					{
						shareSms(postId);
						sharePost_begin(postId, "SMS");
					}
					catch (Exception e)
					{
						Toast.makeText(getActivity(), getString(R.string.Share_ErrorD2_Text_Messaging_is_Not_Set_Up), Toast.LENGTH_SHORT).show();
					}
				}
			}
		}).create();

		alert.show();
	}

	private void shareSms(Long postId) throws Exception {
		Context context = getContext();

		String host = Api.getSchemeHostUrl(context);
		String uri = context.getString(R.string.go_share_post_link_part);
		// The link is the API's scheme and host, then the share-link part, then the post id; post
		// 42 gives a link ending in 42.
		String link = host.concat(uri).concat(postId.toString());
		String message = getString(R.string.I_found_a_really_interesting_case_on_ViralVet___check_it_out_at_1s, link);
		Intent smsIntent = new Intent(Intent.ACTION_VIEW);
		smsIntent.setData(Uri.parse("sms:"));
		smsIntent.putExtra("sms_body", message);

		Fragment parentFragment = getParentFragment();

		// When nested, the intent is started from the parent fragment, so the result under
		// REQUEST_CODE_SHARE goes to the parent.
		if(parentFragment != null)
			parentFragment.startActivityForResult(smsIntent, REQUEST_CODE_SHARE);
		else
			startActivityForResult(smsIntent, REQUEST_CODE_SHARE);
	}

	private void shareEmail(Long postId) throws Exception {
		Context context = getContext();

		String host = Api.getSchemeHostUrl(context);
		String uri = context.getString(R.string.go_share_post_link_part);
		String link = host.concat(uri).concat(postId.toString());
		String message = getString(R.string.I_found_a_really_interesting_case_on_ViralVet___check_it_out_at_1s, link);
		// ACTION_SENDTO with a mailto URI and an empty address offers only email apps; the subject
		// and body are added as extras.
		Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", "", null));
		emailIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.Check_out_this_post_on_ViralVet));
		emailIntent.putExtra(Intent.EXTRA_TEXT, message);

		Fragment parentFragment = getParentFragment();

		if(parentFragment != null)
			parentFragment.startActivityForResult(emailIntent, REQUEST_CODE_SHARE);
		else
			startActivityForResult(emailIntent, REQUEST_CODE_SHARE);
	}

	private void switchStar(PostInfo item) {
		// Flips the liked state on screen and moves the count by one in the same direction;
		// likeEnd later sets the count from the server.
		if (!item.detailedInfo.isLikedByMe)
		{
			item.detailedInfo.likesCount = item.detailedInfo.likesCount + 1;
			item.detailedInfo.isLikedByMe = true;

			adapter.notifyDataSetChanged();

			// The rate-us dialog can appear only after a new like, and only when the rate-us state
			// is 101.
			if(rateUsManager.getRateUsState() == 101)
				RateUsActivity.showRateUsDialog(getContext());
		}
		else
		{
			item.detailedInfo.likesCount = item.detailedInfo.likesCount - 1;
			item.detailedInfo.isLikedByMe = false;

			adapter.notifyDataSetChanged();
		}
	}

	@OnSuccess(LikePostTask.class)
	public void likeTaskCompleted(@Param("count") int newLikesCount, @Param("id") long postId, @Param("state") boolean newState)
	{
		likeEnd(postId, newLikesCount, newState, null);
	}

	@OnFailure(LikePostTask.class)
	public void likeTaskFailed(@Param("failure_exception") Exception exception, @Param("id") long postId, @Param("state") boolean newState)
	{
		// The count passed here is never used, because likeEnd returns as soon as it gets an
		// exception.
		likeEnd(postId, 0, newState, exception);
	}

	private void likeEnd(long postId, int count, boolean state, Exception exception)
	{
		if(exception != null)
		{
			handleUnknownException(exception);
			return;
		}

		// The post may no longer be in the adapter after a reload; in that case the result is
		// dropped.
		PostInfo item = adapter.getItemById(postId);

		if(item != null)
		{
			// The star event is logged only when the new state is liked, with the post's species
			// and specialities.
			if(state)
				eventsHelper.logStarPostEvent(item.id, item.species, item.specialities);

			item.detailedInfo.likesCount = count;
			adapter.notifyDataSetChanged();
		}
	}

	@OnSuccess(SharePostTask.class)
	public void shareTaskSuccess(@Param("Result_PostId") long postId,
								 @Param("Success_Count") int newShareCount,
								 @Param("Arg_ShareMethod") String shareMethod)
	{
		sharePost_end(postId, newShareCount, shareMethod, null);
	}

	@OnFailure(SharePostTask.class)
	public void shareTaskFailure(@Param("failure_exception") Exception exception)
	{
		// The -1 values are never used, because sharePost_end returns as soon as it gets an
		// exception.
		sharePost_end(-1, -1, null, exception);
	}

	private void sharePost_end(long postId, int count, String via, Exception exception)
	{
		if(exception != null)
		{
			handleUnknownException(exception);
			return;
		}

		// Analytics events are logged before the adapter lookup, so they are recorded even when
		// the post has left the list.
		eventsHelper.logPostShareEvent(postId, via);
		eventsHelper.logPointsEarnEvent(getString(R.string.Share_a_post), 3); // Share - Post - 3

		PostInfo postInfo = adapter.getItemById(postId);

		if(postInfo != null)
		{
			postInfo.detailedInfo.shareCount = count;
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Static so it can be called with any fragment. On the first call it sets the seen flag before
	 * showing popup 2, so it is shown once; later calls queue GetUserPointsTask with the
	 * application as its callback, passing whether the rate-us state is 101.
	 */
	public static void showSharePopupOnFirstTime(android.app.Application application, RateUsManager rateUsManager, PopupManager popupManager, Fragment fragment, int userId)
	{
		if(!popupManager.getIsUserSawSharePopupDialog())
		{
			popupManager.setIsUserSawSharePopupDialog(true);
			PopupDialogActivity.createAndShowPopup(fragment, 2, userId);
		}
		else
		{
			boolean isUserRateUs = (rateUsManager.getRateUsState() == 101);

			GetUserPointsTask.create(userId, isUserRateUs).callback(application).queueUsing(application);
		}
	}

	private void setEmptyMessageVisible(boolean visible)
	{
		// The clickable text is rebuilt each time the message is shown, and only when the text
		// view was found.
		list_emptyMessage_view.setVisibility( visible ? View.VISIBLE : View.GONE );

		if(visible && emptyFeed_textView != null)
			setEmptyTextClickableSpan(emptyFeed_textView);
	}

	private void setEmptyTextClickableSpan(TextView textView)
	{
		SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();

		// The text is the message, a space, the clickable first part, another space, then the
		// second part; the span covers all of the first part.
		SpannableString emptyListString = new SpannableString(getString(R.string.We_couldnt_find_any_cases_that_match_your_Species_and_Specialties_selections));

		spannableStringBuilder.append(emptyListString);
		spannableStringBuilder.append(" ");

		SpannableString customizeString = new SpannableString(getString(R.string.Customize_your_feed_part_1));

		ClickableSpan clickableSpan = new ClickableSpan()
		{
			@Override
			public void onClick(View widget)
			{
				FeedCustomizeActivity_.intent(PostsListFragment.this).startForResult(REQUEST_CODE_CUSTOMIZE_HOME_FEED);
			}
		};

		customizeString.setSpan(clickableSpan, 0, customizeString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

		spannableStringBuilder.append(customizeString);
		spannableStringBuilder.append(" ");

		SpannableString otherString = new SpannableString(getString(R.string.Customize_your_feed_part_2));

		spannableStringBuilder.append(otherString);

		textView.setText(spannableStringBuilder);
		// LinkMovementMethod is what makes the ClickableSpan respond to taps; without it the link
		// text would ignore them.
		textView.setMovementMethod(LinkMovementMethod.getInstance());
	}

	/**
	 * Implemented by the parent fragment and looked up in onAttach; touchListener calls
	 * listTouchEvent, and its result decides whether the list still handles the touch.
	 */
	public interface Callbacks
	{
		boolean listTouchEvent(MotionEvent event);

		boolean isActiveFragment(PostsListFragment postsListFragment);
	}
}
