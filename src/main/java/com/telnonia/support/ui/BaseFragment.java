package com.telnonia.support.ui;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.telnonia.support.presenters.IPresenter;

/**
 * Fragment that forwards its lifecycle, saved state and activity results to the presenters
 * registered with it.
 */
public class BaseFragment extends Fragment {
    private final PresenterList presenters = new PresenterList();

    /**
     * Attaches the view at once; may be called from the constructor or a field initializer, as the
     * lifecycle calls start with onCreate.
     */
    protected <V, P extends IPresenter<V>> P registerPresenter(P presenter, V view) {
        return presenters.register(presenter, view);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenters.onCreate(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        presenters.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        presenters.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        presenters.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        presenters.onStop();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        presenters.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        presenters.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        presenters.onActivityResult(requestCode, resultCode, data);
    }
}
