package com.telnonia.support.ui;

import android.content.Intent;
import android.os.Bundle;

import com.telnonia.support.presenters.IPresenter;

import java.util.ArrayList;

/**
 * The presenters registered with a BaseActivity or BaseFragment, which pass their lifecycle, saved
 * state and activity results on to them. Each presenter saves into and restores from its own
 * Bundle, so keys of different presenters cannot clash.
 */
class PresenterList extends ArrayList<IPresenter<?>> {
    private static final String Key_PresenterState = "com.telnonia.support.ui.presenter_";

    <V, P extends IPresenter<V>> P register(P presenter, V view) {
        presenter.setView(view);
        add(presenter);
        return presenter;
    }

    void onCreate(Bundle savedInstanceState) {
        for (int i = 0; i < size(); i++) {
            get(i).onCreate(savedInstanceState == null ? null : savedInstanceState.getBundle(Key_PresenterState + i));
        }
    }

    void onStart() {
        for (IPresenter<?> presenter : this) {
            presenter.onStart();
        }
    }

    void onResume() {
        for (IPresenter<?> presenter : this) {
            presenter.onResume();
        }
    }

    void onPause() {
        for (IPresenter<?> presenter : this) {
            presenter.onPause();
        }
    }

    void onStop() {
        for (IPresenter<?> presenter : this) {
            presenter.onStop();
        }
    }

    void onSaveInstanceState(Bundle outState) {
        for (int i = 0; i < size(); i++) {
            Bundle state = new Bundle();
            get(i).onSaveInstanceState(state);
            outState.putBundle(Key_PresenterState + i, state);
        }
    }

    void onDestroy() {
        for (IPresenter<?> presenter : this) {
            presenter.onDestroy();
        }
    }

    /**
     * Offers the result to the presenters in registration order until one handles it.
     */
    void onActivityResult(int requestCode, int resultCode, Intent data) {
        for (IPresenter<?> presenter : this) {
            if (presenter.onActivityResult(requestCode, resultCode, data)) {
                return;
            }
        }
    }
}
