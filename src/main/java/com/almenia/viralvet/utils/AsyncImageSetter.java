/*
 * Loads a URL into one ImageView with Picasso. When the URL is null it falls back to a default
 * request, and a setup function can adjust the request before it is fitted to the view and
 * center-cropped. Subclasses supply both functions in their constructor.
 */
package com.almenia.viralvet.utils;

import android.widget.ImageView;

import com.telnonia.support.functions.Func1;
import com.telnonia.support.helpers.StringHelpers;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

public class AsyncImageSetter {

    private ImageView imageView;
    private String lastUrl;
    private boolean isFirstLoad = true;

    private Func1<RequestCreator, RequestCreator> setupFunction;
    private Func1<Picasso, RequestCreator> defaultImageFunction;

    public AsyncImageSetter(ImageView imageView) {
        this.imageView = imageView;
    }

    public void setUrl(String url) {
        // A load runs when the URL differs from lastUrl or when isFirstLoad is set.
        if (!StringHelpers.isEquals(lastUrl, url) || isFirstLoad) {
            setUrlInternal(url);
            lastUrl = url;
        }
    }

    public void setSetupFunction(Func1<RequestCreator, RequestCreator> setupFunction) {
        this.setupFunction = setupFunction;
    }

    public void setDefaultImageFunction(Func1<Picasso, RequestCreator> defaultImageFunction) {
        this.defaultImageFunction = defaultImageFunction;
    }

    private void setUrlInternal(String url) {
        Picasso picasso = Picasso.with(imageView.getContext());
        // With a null URL, the default function's request is used if one is set; otherwise a null
        // path is loaded.
        RequestCreator requestCreator = url != null ? picasso.load(url)
                : defaultImageFunction != null ? defaultImageFunction.run(picasso) :
                picasso.load((String) null);

        if (setupFunction != null) requestCreator = setupFunction.run(requestCreator);

        // Picasso's centerCrop needs a target size, which fit() supplies by waiting for the
        // ImageView to be measured.
        requestCreator.fit()
                .centerCrop()
                .into(imageView);
    }
}
