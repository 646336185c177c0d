/*
 * Supplies speciality certificates and technician speciality certificates together, checking the
 * cache first. A non-empty CertificatesCache answers without a network call. Otherwise one batch
 * request fetches both lists and stores them in the cache when a cache was given. Both lists share
 * the SpecialityCert type and travel in a Certificates holder, and an ApiException is returned
 * wrapped in a LoaderResult.
 */
package com.almenia.viralvet.data.loaders;

import android.content.Context;

import com.telnonia.support.loaders.AsyncTaskLoaderBase;
import com.telnonia.support.loaders.LoaderResult;
import com.almenia.viralvet.data.api.ApiFactory;
import com.almenia.viralvet.data.api.exceptions.ApiException;
import com.almenia.viralvet.data.api.restobjects.batch.BatchGetResponse;
import com.almenia.viralvet.data.api.restobjects.batch.BatchRequestBuilder;
import com.almenia.viralvet.data.cache.CertificatesCache;
import com.almenia.viralvet.data.entities.SpecialityCert;

import java.util.List;

public class SpecialtyCertsLoader extends AsyncTaskLoaderBase<SpecialtyCertsLoader.Certificates> {
    private final CertificatesCache certificatesCache;

    public SpecialtyCertsLoader(Context context, CertificatesCache cache) {
        super(context);
        this.certificatesCache = cache;
    }

    @Override
    protected void onStartLoading() {
        super.onStartLoading();
        // Forces a fresh load on every start, so the cache check repeats each time.
        onContentChanged();
    }

    @Override
    public LoaderResult<Certificates> loadInBackground() {
        Certificates certificates;

        try {
            // With a null cache, the API is called on every load and nothing is stored.
            if (certificatesCache != null && !certificatesCache.isEmpty()) {
                certificates = new Certificates(certificatesCache.getSpecialityCerts(), certificatesCache.getTechnicianSpecialityCerts());
            } else {
                BatchGetResponse batch = ApiFactory.create(getContext()).createApi()
                        .batch(BatchRequestBuilder.Get().certificates().techCertificates().build());
                certificates = new Certificates(batch.specialityCerts, batch.technicianSpecialityCerts);
                // This is reached only when the batch call returned, so a failed request leaves
                // the cache unchanged.
                if (certificatesCache != null) {
                    certificatesCache.setData(certificates.specialityCerts, certificates.technicianSpecialityCerts);
                }
            }

            return LoaderResult.create(certificates);

        } catch (ApiException ex) {
            return LoaderResult.create(ex);
        }
    }

    /**
     * The final fields keep the two references fixed after construction; the list contents are
     * whatever the caller passed.
     */
    public static class Certificates {
        public final List<SpecialityCert> specialityCerts;
        public final List<SpecialityCert> technicianSpecialityCerts;

        public Certificates(List<SpecialityCert> specialityCerts, List<SpecialityCert> technicianSpecialityCerts) {
            this.specialityCerts = specialityCerts;
            this.technicianSpecialityCerts = technicianSpecialityCerts;
        }
    }
}
