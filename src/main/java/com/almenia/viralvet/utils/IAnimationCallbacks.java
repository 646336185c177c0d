/*
 * Single-method callback that receives the fragment to animate out.
 */
package com.almenia.viralvet.utils;

import androidx.fragment.app.Fragment;

public interface IAnimationCallbacks {
    void animateLeave(Fragment animatedFragment);
}
