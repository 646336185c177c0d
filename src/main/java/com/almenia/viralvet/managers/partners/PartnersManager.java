/*
 * Persists partner data in the preferences object. The title partner list is kept as one Gson JSON
 * string and decoded back into a list on read. A separate boolean records whether the splash logos
 * downloaded, and it reads as false until set.
 */
package com.almenia.viralvet.managers.partners;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.almenia.viralvet.data.entities.PartnerInfo;
import com.almenia.viralvet.properties.Preferences_;

import java.lang.reflect.Type;
import java.util.List;

public class PartnersManager implements IPartnersManager {

    protected Preferences_ preferences;

    private Gson gson = new Gson();

    @Override
    public List<PartnerInfo> getSavedTitlePartners() {
        String savedPartners = preferences.savedPartnersInfo().getOr(null);
        // When no list was ever saved, this returns null, not an empty list, so callers must check
        // for null.
        if (savedPartners == null) {
            return null;
        }
        // An anonymous TypeToken subclass keeps the generic element type, so Gson builds
        // PartnerInfo objects instead of untyped maps.
        Type type = new TypeToken<List<PartnerInfo>>(){}.getType();
        return gson.fromJson(savedPartners, type);
    }

    @Override
    public void saveTitlePartners(List<PartnerInfo> partners) {
        String partnersJson = gson.toJson(partners);
        preferences.savedPartnersInfo().put(partnersJson);
    }

    @Override
    public boolean isSplashLogosDownloadSucceed() {
        return preferences.isSplashLogosDownloadSucceed().getOr(false);
    }

    @Override
    public void setSplashLogosDownloadSucceed(boolean isSplashLogosDownloadSucceed) {
        preferences.isSplashLogosDownloadSucceed().put(isSplashLogosDownloadSucceed);
    }
}
