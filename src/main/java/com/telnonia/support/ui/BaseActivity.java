package com.telnonia.support.ui;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.telnonia.support.presenters.IPresenter;

/**
 * Activity that forwards its lifecycle, saved state and activity results to the presenters
 * registered with it.
 */
public class BaseActivity extends AppCompatActivity {
    private final PresenterList presenters = new PresenterList();

    /**
     * Attaches the view at once; may be called from the constructor or a field initializer, as the
     * lifecycle calls start with onCreate.
     */
    protected <V, P extends IPresenter<V>> P registerPresenter(P presenter, V view) {
        return presenters.register(presenter, view);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenters.onCreate(savedInstanceState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        presenters.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        presenters.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        presenters.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        presenters.onStop();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        presenters.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenters.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        presenters.onActivityResult(requestCode, resultCode, data);
    }
}
