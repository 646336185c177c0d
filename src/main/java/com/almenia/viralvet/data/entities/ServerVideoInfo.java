package com.almenia.viralvet.data.entities;

/**
 * Stores the relevant video information for a video stored on the server.
 *
 */
public class ServerVideoInfo extends BaseMediaInfo implements BaseMediaInfo.IVideoType {

    public Media media;

    public ServerVideoInfo(Media media) {
        this.media = media;
    }

    @Override
    public Long getVideoDuration() {
        // May be null, because the return type is the boxed Long.
        return media.videoDuration;
    }

    @Override
    public String getFirstFrameImageUrl() {
        return media.previewUrl;
    }

    @Override
    public String getFullVideoUrl() {
        return media.url;
    }
}
