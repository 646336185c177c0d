/*
 * Lets presenters run Groundy background tasks whose success and failure callbacks are delivered
 * to the presenter itself. onCreate sets up a CallbacksManager from the saved bundle and links
 * this presenter to it. The save and destroy hooks pass on to that manager, so onCreate must run
 * first. Subclasses call queueGroundy, which goes through a replaceable IGroundyAsync; that is
 * this presenter unless a test swaps it.
 */
package com.almenia.viralvet.presenters;

import android.content.Context;
import android.os.Bundle;

import com.telnonia.support.presenters.PresenterBase;
import com.telly.groundy.CallbacksManager;
import com.telly.groundy.Groundy;
import com.telly.groundy.TaskHandler;
import com.almenia.viralvet.utils.IGroundyAsync;

/**
 * Class for Groundy niceties
 *
 * @param <TPresenterView>
 */
public class AsyncPresenterBase<TPresenterView extends IAsyncPresenterView>
                                extends PresenterBase<TPresenterView>
                                implements IAsyncPresenter<TPresenterView>, IGroundyAsync {

    private CallbacksManager callbacksManager;
    private IGroundyAsync   groundyAsync;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        callbacksManager = CallbacksManager.init(bundle);
        callbacksManager.linkCallbacks(this);

        // This runs after the callbacks are linked and sets the helper without a condition, so any
        // test_setGroundyAsync call made before onCreate is overwritten here.
        test_setGroundyAsync(this);
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        callbacksManager.onSaveInstanceState(bundle);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        callbacksManager.onDestroy();
    }

    /**
     * Queue Groundy object using appropriate callbacksManager and presenter view
     *
     * @param groundy
     *
     * @return TaskHandler object for specific task
     */
    @Override
    public TaskHandler test_queueGroundy(Groundy groundy) {
        // The task takes this presenter as its callback target and is queued with the view's
        // Context.
        Context context = getView().getContext();
        return groundy.callback(this)
                      .callbackManager(callbacksManager)
                      .queueUsing(context);
    }

    protected TaskHandler queueGroundy(Groundy groundy) {
        return groundyAsync.test_queueGroundy(groundy);
    }

    @Override
    public void test_setGroundyAsync(IGroundyAsync groundyAsync) {
        this.groundyAsync = groundyAsync;
    }
}
