/*
 * Exposes SettingsAdapter only through the static getInstance_ factory, and rebind replaces just
 * this subclass's stored context, not the one already passed to super.
 */
package com.almenia.viralvet.adapters;

import android.content.Context;

public final class SettingsAdapter_ extends SettingsAdapter {
    private Context context;

    private SettingsAdapter_(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public static SettingsAdapter_ getInstance_(Context context) {
        return new SettingsAdapter_(context);
    }

    private void init() {

    }

    public void rebind(Context context){
        this.context = context;
        init();
    }
}
