package com.telnonia.support.ui;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.telnonia.support.presenters.IPresenter;

import java.util.ArrayList;
import java.util.List;

/**
 * Activity that forwards its lifecycle, saved state and activity results to the presenters
 * registered with it. Each presenter saves into and restores from its own Bundle, so keys of
 * different presenters cannot clash.
 */
public class BaseActivity extends AppCompatActivity {
    private static final String Key_PresenterState = "com.telnonia.support.ui.BaseActivity.presenter_";

    private final List<IPresenter<?>> presenters = new ArrayList<IPresenter<?>>();

    /**
     * Attaches the view at once; may be called from the constructor or a field initializer, as the
     * lifecycle calls start with onCreate.
     */
    protected <V, P extends IPresenter<V>> P registerPresenter(P presenter, V view) {
        presenter.setView(view);
        presenters.add(presenter);
        return presenter;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        for (int i = 0; i < presenters.size(); i++) {
            presenters.get(i).onCreate(savedInstanceState == null ? null : savedInstanceState.getBundle(Key_PresenterState + i));
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        for (IPresenter<?> presenter : presenters) {
            presenter.onStart();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        for (IPresenter<?> presenter : presenters) {
            presenter.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        for (IPresenter<?> presenter : presenters) {
            presenter.onPause();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        for (IPresenter<?> presenter : presenters) {
            presenter.onStop();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        for (int i = 0; i < presenters.size(); i++) {
            Bundle state = new Bundle();
            presenters.get(i).onSaveInstanceState(state);
            outState.putBundle(Key_PresenterState + i, state);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        for (IPresenter<?> presenter : presenters) {
            presenter.onDestroy();
        }
    }

    /**
     * Offers the result to the presenters in registration order until one handles it.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        for (IPresenter<?> presenter : presenters) {
            if (presenter.onActivityResult(requestCode, resultCode, data)) {
                return;
            }
        }
    }
}
