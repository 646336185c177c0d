/*
 * Wraps a Media record as a photo entry whose full URL is media.url; the two-argument constructor
 * also sets the inherited uuid.
 */
package com.almenia.viralvet.data.entities;

public class ServerPhotoInfo extends BaseMediaInfo implements BaseMediaInfo.IPhotoType {

    public Media media;

    public ServerPhotoInfo(Media media) {
        this.media = media;
    }

    public ServerPhotoInfo(Media media, String uuid) {
        this.media = media;
        this.uuid = uuid;
    }

    @Override
    public String getFullPhotoUrl() {
        return media.url;
    }
}
