/*
 * Presenter contract for the splash screen, bound to its view interface.
 */
package com.almenia.viralvet.activities.start.splashScreen;

import com.telnonia.support.presenters.IPresenter;

public interface ISplashScreenPresenter extends IPresenter<ISplashScreenView> {
}
