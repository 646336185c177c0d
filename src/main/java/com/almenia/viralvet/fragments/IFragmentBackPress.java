/*
 * Back-press hook; the boolean result reports whether the press was handled.
 */
package com.almenia.viralvet.fragments;

public interface IFragmentBackPress {
    boolean onBackPressed();
}
