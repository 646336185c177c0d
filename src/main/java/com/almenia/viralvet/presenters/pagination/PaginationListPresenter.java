/*
 * Drives page-by-page loading of a list through a LoaderManager loader and pushes the results to
 * an IView. init stores the manager and id and starts the first load. setView hooks scrolling so
 * that nearing the end of the list raises the loader's count and asks it to fetch again. Results
 * come back through loaderCallbacks into loaderFinished, which clears the loading flag and hands
 * data or an error to the view. onStart and onStop attach and detach the update callbacks of a
 * notification-aware loader, and a notification reloads from scratch.
 */
package com.almenia.viralvet.presenters.pagination;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.AbsListView;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.telnonia.support.loaders.IPaginationLoader;
import com.telnonia.support.loaders.LoaderResult;
import com.telnonia.support.presenters.PresenterBase;

import java.util.List;

public class PaginationListPresenter<T> extends PresenterBase<PaginationListPresenter.IView<T>> {

    public interface IView<T> {
        void setIsDataLoading(boolean isLoading);
        void setData(List<T> value);
        void processError(Exception error);
        void clearData();
        /**
         * Must return a loader that implements IPaginationLoader, or getIPagination throws
         * ClassCastException.
         */
        Loader<LoaderResult<List<T>>> createLoader(int count);
    }

    //default size of initial loading
    private int initialLoadingCount = 10;
    /**
     * The count arrives in the bundle built by initLoader or restartLoader; a finished load is
     * forwarded to loaderFinished, and a reset is ignored.
     */
    private LoaderManager.LoaderCallbacks loaderCallbacks = new LoaderManager.LoaderCallbacks<LoaderResult<List<T>>>() {
        @Override
        public Loader<LoaderResult<List<T>>> onCreateLoader(int id, Bundle args) {
            int count = args.getInt("count");
            return createLoader(count);
        }

        @Override
        public void onLoadFinished(Loader<LoaderResult<List<T>>> loader, LoaderResult<List<T>> data) {
            loaderFinished(data);
        }

        @Override
        public void onLoaderReset(Loader<LoaderResult<List<T>>> loader) { }
    };

    /**
     * Fired by a notification-aware loader while the presenter is started; clears the view and
     * rebuilds the loader from initialLoadingCount.
     */
    private PaginationLoader.Callbacks paginationLoaderCallbacks = new PaginationLoader.Callbacks() {
        @Override
        public void updateData(Intent intent) {
            reload(true);
        }
    };

    private LoaderManager loaderManager;
    private int loaderId;

    private boolean isInitialized;
    /**
     * Keeps scroll handlers from starting a second load while one is in flight; cleared by
     * loaderFinished.
     */
    private boolean isDataLoading;
    /**
     * When set, a loader that reports isEnd is restarted instead of left alone; restartLoader
     * clears it.
     */
    private boolean retryLoading;
    /**
     * The RecyclerView path divides every count and position by this, so it must be at least 1;
     * e.g. with 2, 40 adapter positions count as 20 items.
     */
    private int itemParts = 1;

    private RecyclerView.LayoutManager mLayoutManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }



    @Override
    public void onStart() {
        super.onStart();

        // Re-attaches callbacks to a loader that survived the stop, and registerLoader reloads if
        // a notification arrived meanwhile. findLoader reads loaderManager, so init must have run
        // first.
        Loader<LoaderResult<List<T>>> loader = findLoader();
        if(loader != null){
            registerLoader(loader);
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        // Once detached, a notification only marks the loader stale instead of reloading.
        Loader<LoaderResult<List<T>>> loader = findLoader();
        if(loader != null){
            unregisterLoader(loader);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public void init(LoaderManager loaderManager, int loaderId, int itemParts) {
        this.itemParts = itemParts;
        init(loaderManager, loaderId);
    }

    public void init(LoaderManager loaderManager, int loaderId){
        this.loaderManager = loaderManager;
        this.loaderId = loaderId;

        isInitialized = true;

        startLoad(initialLoadingCount);
    }


    /**
     * Also replaces initialLoadingCount, which both scroll paths use as the minimum count and the
     * RecyclerView path adds as extra margin.
     */
    public void init(int loaderId, int initializeCount, LoaderManager loaderManager){
        this.loaderManager = loaderManager;
        this.loaderId = loaderId;

        isInitialized = true;

        initialLoadingCount = initializeCount;
        startLoad(initialLoadingCount);
    }

    /**
     * The support object is not stored; it stays reachable through the listener it installs, which
     * replaces any scroll listener already on the view.
     */
    public void setView(AbsListView view) {
        new AbsListViewSupport(view);
    }

    public void setView(AbsListView view, AbsListViewScrollCollection scrollCollection) {
        new AbsListViewSupport(view, scrollCollection);
    }

    /**
     * Captures the layout manager at this moment, so it must already be set on the RecyclerView.
     */
    public void setView(RecyclerView view){
        new RecyclerViewSupport(view);
    }


    public void setView(RecyclerView view, RecyclerViewScrollCollection scrollCollection){
        new RecyclerViewSupport(view, scrollCollection);
    }

    /**
     * Destroying first makes startLoad find no loader and go through initLoader, so the new loader
     * starts again from initialLoadingCount.
     */
    public void reload(boolean clearData) {
        if(clearData) {
            getView().clearData();
        }
        loaderManager.destroyLoader(loaderId);
        startLoad(initialLoadingCount);
    }
    public void reload() {
        reload(true);
    }

    /**
     * Clearing isDataLoading lets the measuring startLoad run. It reads mLayoutManager, so a
     * RecyclerView setView must have run, or it throws ClassCastException.
     */
    public void retryLoading() {
        retryLoading = true;
        getView().setIsDataLoading(true);
        isDataLoading = false;
        startLoad();
    }

    private void setIsDataLoading(boolean value){
        getView().setIsDataLoading(value);
        isDataLoading = value;
        Log.d("pagination_loader", "setIsDataLoading:" + value);
    }

    /**
     * For a wanted total count, chooses between creating the loader, restarting it at its end when
     * a retry is pending, enlarging it, or doing nothing. If the loader already holds at least
     * count items, only the loading flag is cleared; e.g. getCount 30 and count 25 trigger no
     * fetch.
     */
    private void startLoad(int count){
        if (!isInitialized) {
            return;
        }

        Loader<LoaderResult<List<T>>> loader = findLoader();
        IPaginationLoader iPagination = getIPagination(loader);

        if (iPagination != null && iPagination.isEnd()) {

            if (retryLoading) {
                restartLoader(count);
                return;
            }

            return;
        }

        setIsDataLoading(true);

        if (iPagination == null) {
            initLoader(count);
            return;
        }

        if (iPagination.isEnd()) {
            setIsDataLoading(false);

            if (retryLoading) {
                restartLoader(count);
                return;
            }
            return;
        }

        // Raising the count and signalling a content change makes the loader fetch again; e.g.
        // getCount 20 and count 41 set 41, and the result arrives in loaderFinished.
        if(iPagination.getCount() < count){
            iPagination.setCount(count);
            iPagination.onContentChanged();
        } else {

            setIsDataLoading(false);
        }
    }

    /**
     * Scroll check for RecyclerView: when fewer than 10 items lie past the last visible one, it
     * asks for the total plus one screen plus initialLoadingCount. E.g. itemParts 1, 25 items,
     * last visible 18, 6 on screen: 25-18=7 < 10, so newCount = 25+6+10 = 41.
     */
    private void startLoad(){

        int visibleItemCount = 0;
        int totalItemCount = 0;
        int firstVisibleItem = 0;

        if (mLayoutManager instanceof LinearLayoutManager){
            LinearLayoutManager layoutManager = (LinearLayoutManager) mLayoutManager;
            visibleItemCount = layoutManager.getChildCount() / itemParts;
            totalItemCount = layoutManager.getItemCount() / itemParts;
            firstVisibleItem= layoutManager.findLastVisibleItemPosition() / itemParts;
        }else if(mLayoutManager instanceof StaggeredGridLayoutManager){
            StaggeredGridLayoutManager layoutManager = (StaggeredGridLayoutManager) mLayoutManager;
            visibleItemCount = layoutManager.getChildCount() / itemParts;
            totalItemCount = layoutManager.getItemCount()/itemParts;
            int[] firstVisibleItems = null;

            // For a staggered grid only the first span's last visible position is used.
            firstVisibleItems = layoutManager.findLastVisibleItemPositions(firstVisibleItems);
            firstVisibleItem = firstVisibleItems[0]/itemParts;
        }else{
            throw new ClassCastException("Unsupported recyclerView layoytManager. Current supported: LinearLayoutManager, StaggeredGridLayoutManager");
        }

        if (isDataLoading){
            return;
        }

        if ((totalItemCount - firstVisibleItem) < 10){
            int newCount = totalItemCount + visibleItemCount + initialLoadingCount;
            if (newCount < initialLoadingCount){
                newCount = initialLoadingCount;
            }

            startLoad(newCount);
            // Set after the call, so later scroll checks wait for loaderFinished or retryLoading,
            // even on paths where startLoad(count) returned without loading.
            isDataLoading = true;
        }
    }

    /**
     * initLoader reuses an existing loader with this id and calls onCreateLoader only when none
     * exists.
     */
    private void initLoader(int count) {
        Bundle bundle = new Bundle();
        bundle.putInt("count", count);

        loaderManager.initLoader(loaderId, bundle, loaderCallbacks);
    }

    /**
     * restartLoader discards the old loader and builds a new one with this count through
     * onCreateLoader.
     */
    private void restartLoader(int count) {
        retryLoading = false;
        Bundle bundle = new Bundle();
        bundle.putInt("count", count);

        loaderManager.restartLoader(loaderId, bundle, loaderCallbacks);
    }

    /**
     * An error goes to processError and leaves the view's data untouched; otherwise the value goes
     * to setData.
     */
    private void loaderFinished(LoaderResult<List<T>> data) {
        setIsDataLoading(false);

        IView<T> view = getView();
        if (data.error != null) {
            view.processError(data.error);
        } else {
            view.setData(data.value);
        }
    }

    /**
     * Called from onCreateLoader. Callbacks are attached at once so notifications reach this
     * presenter, and the count is seeded on the new loader.
     */
    private Loader<LoaderResult<List<T>>> createLoader(int count) {
        Loader<LoaderResult<List<T>>> loader = getView().createLoader(count);
        registerLoader(loader);

        IPaginationLoader iPagination = getIPagination(loader);
        if (iPagination != null) {
            iPagination.setCount(count);
        }
        return loader;
    }

    private IPaginationLoader getIPagination(Loader<LoaderResult<List<T>>> loader) {
        if (loader == null) {
            return null;
        }

        if (!(loader instanceof IPaginationLoader)) {
            throw new ClassCastException("Loader must implements interface IPaginationLoader");
        }

        return (IPaginationLoader) loader;
    }

    private Loader<LoaderResult<List<T>>> findLoader() {
        return loaderManager.getLoader(loaderId);
    }

    /**
     * Applies only to loaders with notification support. If one went stale while detached, the
     * list is cleared and reloaded and the flag set back to fresh.
     */
    private void registerLoader(Loader<LoaderResult<List<T>>> loader){
        if (loader instanceof ILoaderWithNotificationSupport){
            ILoaderWithNotificationSupport iLoader = (ILoaderWithNotificationSupport)loader;
            iLoader.setCallbacks(paginationLoaderCallbacks);
            if(!iLoader.isUpToDate()){
                reload(true);
                iLoader.setIsUpToDate(true);
            }
        }
    }

    private void unregisterLoader(Loader<LoaderResult<List<T>>> loader){
        if (loader instanceof ILoaderWithNotificationSupport){
            ILoaderWithNotificationSupport iLoader = (ILoaderWithNotificationSupport)loader;
            iLoader.setCallbacks(null);
        }
    }


    private abstract class ViewSupportBase {

    }

    private class RecyclerViewSupport extends ViewSupportBase {

        private RecyclerView.OnScrollListener recyclerScrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

                startLoad();
            }
        };

        public RecyclerViewSupport(RecyclerView view) {
            mLayoutManager = view.getLayoutManager();
            // setOnScrollListener replaces any listener already set on the RecyclerView.
            view.setOnScrollListener(recyclerScrollListener);
        }

        /**
         * Only registers with the collection and does not attach it to the view, so events arrive
         * only if the collection is added to the RecyclerView elsewhere.
         */
        public RecyclerViewSupport(RecyclerView view, RecyclerViewScrollCollection scrollView) {
            mLayoutManager = view.getLayoutManager();
            scrollView.register(recyclerScrollListener);
        }
    }

    private class AbsListViewSupport extends ViewSupportBase {

        private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (isDataLoading) {
                    return;
                }

                // Triggers when fewer than 5 items remain below the visible window and asks for
                // the total plus three screens, at least initialLoadingCount. E.g. 20 items, first
                // 12, 5 visible: 20-17=3 < 5, so newCount = 20+15 = 35; for an empty list, 0 is
                // raised to 10.
                int itemsDiff = totalItemCount - (firstVisibleItem + visibleItemCount);
                if (itemsDiff < 5) {
                    int newCount = totalItemCount + (visibleItemCount * 3);
                    if (newCount < initialLoadingCount) {
                        newCount = initialLoadingCount;
                    }

                    startLoad(newCount);
                }
            }
        };

        public AbsListViewSupport(AbsListView view) {
            view.setOnScrollListener(scrollListener);
        }

        public AbsListViewSupport(AbsListView view, AbsListViewScrollCollection collection) {
            collection.register(scrollListener);
            // Makes the collection the view's only listener, so any other listener must also
            // register with the collection to keep getting events.
            view.setOnScrollListener(collection);
        }
    }
}
