/*
 * Stores the view passed to setView and hands it to subclasses through getView, which returns null
 * until setView is called.
 */
package com.telnonia.support.presenters;

import android.content.Intent;
import android.os.Bundle;

/**
 * Presenter with empty lifecycle hooks; subclasses override the ones they need and call super.
 */
public class PresenterBase<V> implements IPresenter<V> {
    private V view;

    @Override
    public void setView(V view) {
        this.view = view;
    }

    protected V getView() {
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // Reports every result as not handled; a subclass overriding this returns true for the
        // results it handles.
        return false;
    }
}
