/*
 * Contract for persisting the title partner list and a flag for whether the splash logo downloads
 * succeeded.
 */
package com.almenia.viralvet.managers.partners;

import com.almenia.viralvet.data.entities.PartnerInfo;

import java.util.List;

public interface IPartnersManager {

    List<PartnerInfo> getSavedTitlePartners();

    void saveTitlePartners(List<PartnerInfo> partners);

    boolean isSplashLogosDownloadSucceed();

    void setSplashLogosDownloadSucceed(boolean isSplashLogosDownloadSucceed);
}
