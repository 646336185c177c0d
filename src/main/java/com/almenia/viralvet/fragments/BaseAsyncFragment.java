/*
 * Base for fragments that run Groundy tasks; it owns a CallbacksManager tied to the fragment's
 * lifecycle and saved state. Subclasses call queueGroundy, which by default routes back to this
 * fragment's own test_queueGroundy.
 */
package com.almenia.viralvet.fragments;

import android.content.Context;
import android.os.Bundle;

import com.telly.groundy.CallbacksManager;
import com.telly.groundy.Groundy;
import com.telly.groundy.TaskHandler;
import com.almenia.viralvet.utils.IGroundyAsync;

public class BaseAsyncFragment extends BaseFragment implements IGroundyAsync {

    private CallbacksManager callbacksManager;

    private IGroundyAsync groundyAsync;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Restoring the manager from savedInstanceState and linking this instance lets task
        // results reach the fragment after it is recreated.
        callbacksManager = CallbacksManager.init(savedInstanceState);
        callbacksManager.linkCallbacks(this);

        // Makes this fragment the default queuing delegate; passing a different IGroundyAsync to
        // test_setGroundyAsync replaces it.
        test_setGroundyAsync(this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        callbacksManager.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        callbacksManager.onDestroy();
    }

    @Override
    public TaskHandler test_queueGroundy(Groundy groundy) {

        // The fragment must be attached here, because getActivity is dereferenced; tasks are
        // queued with the application context.
        Context context = this.getActivity().getApplicationContext();

        return groundy.callback(this)
                .callbackManager(callbacksManager)
                .queueUsing(context);
    }

    protected TaskHandler queueGroundy(Groundy groundy) {
        return groundyAsync.test_queueGroundy(groundy);
    }


    public void test_setGroundyAsync(IGroundyAsync groundyAsync) {
        this.groundyAsync = groundyAsync;
    }
}
