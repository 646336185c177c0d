/*
 * Single-method callback passing a fragment and the pager index to switch to.
 */
package com.almenia.viralvet.utils;

import androidx.fragment.app.Fragment;

public interface ISwitchFragmentCallbacks {
    void switchFragment(Fragment fragment, int pagerIndex);
}
