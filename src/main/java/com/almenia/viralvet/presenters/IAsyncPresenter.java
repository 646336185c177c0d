/*
 * Presenter contract whose only addition is a setter that swaps the IGroundyAsync used to queue
 * background tasks.
 */
package com.almenia.viralvet.presenters;

import com.telnonia.support.presenters.IPresenter;
import com.almenia.viralvet.utils.IGroundyAsync;

public interface IAsyncPresenter<TPresenterView>
                                    extends IPresenter<TPresenterView> {

    /**
     * Set IGroundyAsync for testing purposes
     *
     * @param groundyAsync
     */
    void test_setGroundyAsync(IGroundyAsync groundyAsync);
}
