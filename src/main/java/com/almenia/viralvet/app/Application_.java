/*
 * Concrete application class that wires the parent's dependencies. onCreate publishes the instance
 * for getInstance, creates preferences and fetches the manager singletons, and only then runs the
 * parent startup, which reads them. setForTesting replaces the static instance.
 */
package com.almenia.viralvet.app;

import com.almenia.viralvet.managers.auth.AuthManager_;
import com.almenia.viralvet.managers.levelup.LevelUpManager_;
import com.almenia.viralvet.managers.rateus.RateUsManager_;
import com.almenia.viralvet.managers.stats.StatsManager_;
import com.almenia.viralvet.properties.Preferences_;
import com.almenia.viralvet.utils.EventsHelper_;

public final class Application_ extends Application {
    /**
     * Null until onCreate runs or setForTesting supplies one.
     */
    private static Application INSTANCE_;

    public static Application getInstance() {
        return INSTANCE_;
    }

    public static void setForTesting(Application application) {
        INSTANCE_ = application;
    }

    @Override
    public void onCreate() {
        INSTANCE_ = this;
        init_();
        // Must follow init_, because the parent onCreate dereferences every field init_ sets.
        super.onCreate();
    }

    private void init_() {
        preferences = new Preferences_(this);
        authManager = AuthManager_.getInstance_(this);
        statsManager = StatsManager_.getInstance_(this);
        levelUpManager = LevelUpManager_.getInstance_(this);
        rateUsManager = RateUsManager_.getInstance_(this);
        eventsHelper = EventsHelper_.getInstance_(this);
    }
}
