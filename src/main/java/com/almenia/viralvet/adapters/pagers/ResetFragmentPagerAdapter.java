/*
 * Pager adapter that discards and recreates page fragments instead of reusing them.
 * instantiateItem and destroyItem queue work on one shared FragmentTransaction, opened lazily by
 * whichever runs first, and finishUpdate commits it and runs it at once, so each pager update pass
 * must end in finishUpdate for its changes to take effect. Each page fragment is tagged from the
 * container id and its item id, which lets an existing one be found and removed before a new one
 * from getItem is added. No page state is saved or restored.
 */
package com.almenia.viralvet.adapters.pagers;

import android.os.Parcelable;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

public abstract class ResetFragmentPagerAdapter extends PagerAdapter {
    private static final String TAG = "ResetFragmentPagerAdapter";
    /**
     * While true, every instantiateItem and destroyItem call writes a verbose log line.
     */
    private static final boolean DEBUG = true;

    private final FragmentManager mFragmentManager;
    /**
     * Pending transaction shared by instantiateItem and destroyItem during one update pass; it is
     * null between passes and set back to null once committed.
     */
    private FragmentTransaction mCurTransaction = null;

    /**
     * Fragment currently shown as the selected page; new pages and the previous primary have their
     * menu and visibility hint turned off against it.
     */
    private Fragment mCurrentPrimaryItem = null;

    public ResetFragmentPagerAdapter(FragmentManager fm) {
        mFragmentManager = fm;
    }

    /**
     * Return the Fragment associated with a specified position.
     */
    public abstract Fragment getItem(int position);

    @Override
    public void startUpdate(ViewGroup container) {
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        if (mCurTransaction == null) {
            mCurTransaction = mFragmentManager.beginTransaction();
        }

        // The tag depends on getItemId, so an override that gave two pages the same id would make
        // them share one tag.
        final long itemId = getItemId(position);

        // Do we already have this fragment?
        String name = makeFragmentName(container.getId(), itemId);
        Fragment fragment = mFragmentManager.findFragmentByTag(name);
        if (fragment != null) {
            if (DEBUG) Log.v(TAG, "Attaching item #" + itemId + ": f=" + fragment);
            // A fragment already holding this tag is removed rather than reattached, so the page
            // always gets a fresh instance from getItem and keeps nothing of the old one.
            mCurTransaction.remove(fragment);
            fragment = null;
        }

        if (fragment == null) {
            fragment = getItem(position);
            if (DEBUG) Log.v(TAG, "Adding item #" + itemId + ": f=" + fragment);
            mCurTransaction.add(container.getId(), fragment, makeFragmentName(container.getId(), itemId));
        }
        // A freshly built fragment matches the primary only if getItem returned that same
        // instance, so new pages start with menu and visibility hint off until setPrimaryItem
        // turns them on.
        if (fragment != mCurrentPrimaryItem) {
            fragment.setMenuVisibility(false);
            fragment.setUserVisibleHint(false);
        }

        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (mCurTransaction == null) {
            mCurTransaction = mFragmentManager.beginTransaction();
        }
        Fragment fragment = (Fragment) object;
        if (DEBUG) Log.v(TAG, "Detaching item #" + getItemId(position) + ": f=" + object
                + " v=" + fragment.getView());
        mCurTransaction.remove(fragment);
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        Fragment fragment = (Fragment) object;
        // On a change the old primary is hidden first and the new one shown; a null object just
        // clears the primary after hiding the old one.
        if (fragment != mCurrentPrimaryItem) {
            if (mCurrentPrimaryItem != null) {
                mCurrentPrimaryItem.setMenuVisibility(false);
                mCurrentPrimaryItem.setUserVisibleHint(false);
            }
            if (fragment != null) {
                fragment.setMenuVisibility(true);
                fragment.setUserVisibleHint(true);
            }
            mCurrentPrimaryItem = fragment;
        }
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        if (mCurTransaction != null) {
            // Committing allowing state loss lets this run even after the host's state is saved;
            // executePendingTransactions then applies the adds and removes synchronously, so the
            // page views exist when the pager matches them in isViewFromObject.
            mCurTransaction.commitAllowingStateLoss();
            mCurTransaction = null;
            mFragmentManager.executePendingTransactions();
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return ((Fragment) object).getView() == view;
    }

    @Override
    public Parcelable saveState() {
        // Returning null here and doing nothing in restoreState means no page fragment or primary
        // selection is carried across a saved-state round trip.
        return null;
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
    }

    /**
     * Return a unique identifier for the item at the given position.
     *
     * <p>The default implementation returns the given position.
     * Subclasses should override this method if the positions of items can change.</p>
     *
     * @param position Position within this adapter
     * @return Unique identifier for the item at position
     */
    public long getItemId(int position) {
        return position;
    }

    private static String makeFragmentName(int viewId, long id) {
        return "android:switcher:" + viewId + ":" + id;
    }

    public void reset(ViewGroup container) {
    }

    /**
     * get fragment by position
     *
     * @param pager    pager fragment is attached to
     * @param position fragment position
     * @return fragment at position, null if not found
     */
    public Fragment getActiveFragment(ViewPager pager, int position) {
        // The tag is built from the pager id and the raw position, so this finds a page only while
        // getItemId returns the position, as the default does, and only if the pager id equals the
        // container id used when the page was added.
        String name = makeFragmentName(pager.getId(), position);
        return mFragmentManager.findFragmentByTag(name);
    }
}
