/*
 * Wraps ResourcesHelper behind a static factory. getInstance_ creates a new instance every time,
 * and rebind only replaces the context_ field and calls the empty init_ hook.
 */
package com.almenia.viralvet.utils;

import android.content.Context;

public final class ResourcesHelper_
    extends ResourcesHelper
{

    private Context context_;

    private ResourcesHelper_(Context context) {
        super(context);
        context_ = context;
        init_();
    }

    public static ResourcesHelper_ getInstance_(Context context) {
        return new ResourcesHelper_(context);
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    private void init_() {
    }

}
