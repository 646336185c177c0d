/*
 * Process-wide holder for the species and speciality lists, created lazily by the synchronized
 * getInstance(). setData must run before the getters return anything; until then isEmpty() is true
 * and both getters return null. setData rejects a null list, so once filled the cache holds two
 * non-null lists.
 */
package com.almenia.viralvet.data.cache;

import com.almenia.viralvet.data.api.restobjects.Speciality;
import com.almenia.viralvet.data.api.restobjects.Species;

import java.util.List;

public class CategoriesCache {

    private static CategoriesCache instance;

    public synchronized static CategoriesCache getInstance() {
        if (instance == null)
            instance = new CategoriesCache();
        return instance;
    }

    private CategoriesCache() {

    }

    private List<Species> species;
    private List<Speciality> specialities;
    /**
     * Turns false on the first successful setData and is never set back to true.
     */
    private boolean isEmpty = true;

    public synchronized void setData(List<Species> species, List<Speciality> specialities) {
        if (species == null || specialities == null) {
            // The check comes before any assignment, so a rejected call leaves the earlier lists
            // and the isEmpty flag untouched.
            throw new IllegalArgumentException();
        }

        this.species = species;
        this.specialities = specialities;
        isEmpty = false;
    }

    public synchronized boolean isEmpty() {
        return isEmpty;
    }

    public synchronized List<Species> getSpecies() {
        return species;
    }

    public List<Speciality> getSpecialities() {
        return specialities;
    }
}
