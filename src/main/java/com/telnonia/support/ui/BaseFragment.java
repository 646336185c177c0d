package com.telnonia.support.ui;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.telnonia.support.presenters.IPresenter;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragment that forwards its lifecycle, saved state and activity results to the presenters
 * registered with it; each presenter keeps its state in its own Bundle.
 */
public class BaseFragment extends Fragment {
    private static final String Key_PresenterState = "com.telnonia.support.ui.BaseFragment.presenter_";

    private final List<IPresenter<?>> presenters = new ArrayList<IPresenter<?>>();

    /**
     * Attaches the view at once; meant for the constructor or field initializers.
     */
    protected <V, P extends IPresenter<V>> P registerPresenter(P presenter, V view) {
        presenter.setView(view);
        presenters.add(presenter);
        return presenter;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        for (int i = 0; i < presenters.size(); i++) {
            presenters.get(i).onCreate(savedInstanceState == null ? null : savedInstanceState.getBundle(Key_PresenterState + i));
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        for (IPresenter<?> presenter : presenters) {
            presenter.onStart();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        for (IPresenter<?> presenter : presenters) {
            presenter.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        for (IPresenter<?> presenter : presenters) {
            presenter.onPause();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        for (IPresenter<?> presenter : presenters) {
            presenter.onStop();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        for (int i = 0; i < presenters.size(); i++) {
            Bundle state = new Bundle();
            presenters.get(i).onSaveInstanceState(state);
            outState.putBundle(Key_PresenterState + i, state);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        for (IPresenter<?> presenter : presenters) {
            presenter.onDestroy();
        }
    }

    /**
     * Offers the result to the presenters in registration order until one handles it.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        for (IPresenter<?> presenter : presenters) {
            if (presenter.onActivityResult(requestCode, resultCode, data)) {
                return;
            }
        }
    }
}
