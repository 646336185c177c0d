/*
 * Loader contract for a freshness flag and for update callbacks used by the presenter.
 */
package com.almenia.viralvet.presenters.pagination;

public interface ILoaderWithNotificationSupport {
    boolean isUpToDate();
    void setIsUpToDate(boolean status);
    void setCallbacks(PaginationLoader.Callbacks callbacks);
}
