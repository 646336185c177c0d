/*
 * Lets a fragment register and unregister itself for view callbacks.
 */
package com.almenia.viralvet.fragments;

import androidx.fragment.app.Fragment;

public interface IFragmentViewCallbacks {

    void registerViewCallbacks(Fragment listener);

    void unregisterViewCallbacks(Fragment listener);
}
