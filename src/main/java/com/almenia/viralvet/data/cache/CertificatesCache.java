/*
 * Process-wide holder for two certificate lists, created lazily by the synchronized getInstance().
 * setData stores both lists and marks the cache as filled. Only the first list must be non-null,
 * so getTechnicianSpecialityCerts can return null even after isEmpty() reports false. Before any
 * setData both getters return null.
 */
package com.almenia.viralvet.data.cache;

import com.almenia.viralvet.data.entities.SpecialityCert;

import java.util.List;

public class CertificatesCache {

    private static CertificatesCache instance;

    public synchronized static CertificatesCache getInstance() {
        if (instance == null)
            instance = new CertificatesCache();
        return instance;
    }

    private CertificatesCache() {

    }

    private List<SpecialityCert> specialityCerts;
    private List<SpecialityCert> technicianSpecialityCerts;
    private boolean isEmpty = true;

    public synchronized void setData(List<SpecialityCert> specialityCerts,
                                     List<SpecialityCert> technicianSpecialityCerts) {
        // Only specialityCerts is checked; a null technician list is accepted and stored.
        if (specialityCerts == null) {
            throw new IllegalArgumentException();
        }

        this.specialityCerts = specialityCerts;
        this.technicianSpecialityCerts = technicianSpecialityCerts;
        isEmpty = false;
    }

    public synchronized boolean isEmpty() {
        return isEmpty;
    }

    public List<SpecialityCert> getSpecialityCerts() {
        return specialityCerts;
    }

    public List<SpecialityCert> getTechnicianSpecialityCerts() {
        return technicianSpecialityCerts;
    }
}
