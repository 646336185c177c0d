/*
 * Builds a StatsManager whose preferences come from a given Context. Each getInstance_ call
 * returns a new instance, and rebind swaps the Context and recreates the preferences.
 */
package com.almenia.viralvet.managers.stats;

import android.content.Context;

import com.almenia.viralvet.properties.Preferences_;

public final class StatsManager_ extends StatsManager {
  private Context context_;

  private StatsManager_(Context context_) {
    this.context_ = context_;
    init_();
  }

  public static StatsManager_ getInstance_(Context context) {
    return new StatsManager_(context);
  }

  private void init_() {
    preferences = new Preferences_(context_);
  }

  public void rebind(Context context) {
    this.context_ = context;
    init_();
  }
}
