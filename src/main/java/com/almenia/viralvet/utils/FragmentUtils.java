/*
 * Static helpers for fragments. One looks up a pager page fragment by the tag a fragment pager
 * adapter assigns it. The other finds the nearest enclosing fragment or activity of a given type.
 * The private constructor throws, so even reflective instantiation fails.
 */
package com.almenia.viralvet.utils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.almenia.viralvet.R;

public class FragmentUtils {
    private FragmentUtils() throws InstantiationException {
        throw new InstantiationException("You don't need to instantiate the object to use this class");
    }

    /**
     * The tag is built from the view_pager id and the position, so position 2 gives
     * "android:switcher:" + id + ":2"; the lookup returns null if no fragment with that tag is
     * added.
     */
    public static Fragment findFragmentFromViewPager(FragmentManager fm, int pagerPosition) {
        return fm.findFragmentByTag("android:switcher:" + R.id.view_pager + ":" + pagerPosition);
    }

    /**
     * The parent fragment is checked before the activity; the result is null when neither is an
     * instance of the class.
     */
    public static <T> T getParent(final Fragment fragment, Class<T> fragmentClass) {
        // First try parent fragment
        Fragment parentFragment = fragment.getParentFragment();
        if (parentFragment != null && fragmentClass.isInstance(parentFragment)) {
            return (T)parentFragment;
        }
        // Then try activity
        FragmentActivity activity = fragment.getActivity();
        if (activity != null && fragmentClass.isInstance(activity)) {
            return (T)activity;
        }

        return null;
    }
}
