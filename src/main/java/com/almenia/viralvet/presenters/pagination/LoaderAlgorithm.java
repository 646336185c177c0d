/*
 * Base for loader algorithms that keeps a Context and builds an IApi from it; getApi goes through
 * ApiFactory on every call instead of caching the result.
 */
package com.almenia.viralvet.presenters.pagination;

import android.content.Context;

import com.telnonia.support.loaders.ILoaderAlgorithm;
import com.almenia.viralvet.data.api.ApiFactory;
import com.almenia.viralvet.data.api.IApi;

public abstract class LoaderAlgorithm<T> implements ILoaderAlgorithm<T> {

    private final Context context;

    protected LoaderAlgorithm(Context context){
        this.context = context;
    }

    public IApi getApi() {
        return ApiFactory.create(context).createApi();
    }

    protected Context getContext(){
        return context;
    }
}
