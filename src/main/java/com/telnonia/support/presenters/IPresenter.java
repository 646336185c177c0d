package com.telnonia.support.presenters;

import android.content.Intent;
import android.os.Bundle;

/**
 * A presenter driven by the lifecycle of the screen that registered it.
 */
public interface IPresenter<V> {
    void setView(V view);

    void onCreate(Bundle savedInstanceState);

    void onStart();

    void onResume();

    void onPause();

    void onStop();

    void onSaveInstanceState(Bundle outState);

    void onDestroy();

    /**
     * Returns true when the result was meant for this presenter and was handled.
     */
    boolean onActivityResult(int requestCode, int resultCode, Intent data);
}
