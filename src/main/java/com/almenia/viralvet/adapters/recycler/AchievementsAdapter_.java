/*
 * Subclass created only through getInstance_, storing its own copy of the context; rebind replaces
 * that copy, while the base adapter keeps its original context and colours.
 */
package com.almenia.viralvet.adapters.recycler;

import android.content.Context;

public final class AchievementsAdapter_
    extends AchievementsAdapter {

  private Context context_;

  private AchievementsAdapter_(Context context) {
    super(context);
    context_ = context;
    init_();
  }

  public static AchievementsAdapter_ getInstance_(Context context) {
    return new AchievementsAdapter_(context);
  }

  public void rebind(Context context) {
    context_ = context;
    init_();
  }

  private void init_() {
  }

}
