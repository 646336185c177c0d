/*
 * Dagger module that gives the splash activity a new SplashScreenPresenter each time one is
 * requested.
 */
package com.almenia.viralvet.activities.start.splashScreen;

import dagger.Module;
import dagger.Provides;

@Module(
        injects = SplashScreenActivity_.class
)
public class SplashScreenModule {

    @Provides
    ISplashScreenPresenter getPresenter() {
        return new SplashScreenPresenter();
    }
}
