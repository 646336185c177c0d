/*
 * View callback that the splash presenter calls to begin leaving the screen.
 */
package com.almenia.viralvet.activities.start.splashScreen;

public interface ISplashScreenView {
    void startNextActivity_begin();
}
