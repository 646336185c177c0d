/*
 * Presenter that, once started, waits five seconds on a Timer and then tells the view to begin
 * leaving the splash.
 */
package com.almenia.viralvet.activities.start.splashScreen;

import com.telnonia.support.presenters.PresenterBase;

import java.util.Timer;
import java.util.TimerTask;

public class SplashScreenPresenter extends PresenterBase<ISplashScreenView> implements ISplashScreenPresenter {

    private static final int Interval = 5 * 1000;
    private Timer timer;

    @Override
    public void onStart() {
        super.onStart();
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                getView().startNextActivity_begin();
            }
        }, Interval);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Cancelling stops a pending hand-off, so a splash that stops before five seconds does not
        // navigate. A later onStart schedules a fresh full wait.
        timer.cancel();
        timer = null;
    }
}
