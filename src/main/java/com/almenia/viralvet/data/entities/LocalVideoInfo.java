/*
 * Video backed by a local File plus a separate URI string. getFullVideoUrl returns that string,
 * not a path taken from the file, and getFirstFrameImageUrl always returns null. The duration is
 * whatever the constructor was given, or 0L from the two-argument form.
 */
package com.almenia.viralvet.data.entities;

import java.io.File;

public class LocalVideoInfo extends BaseMediaInfo implements BaseMediaInfo.IVideoType {

    /**
     * The second argument is stored in uriString, which is what getFullVideoUrl returns.
     */
    public LocalVideoInfo(File fullUrl, String previewUrl) {
        this.file = fullUrl;
        this.uriString = previewUrl;
        this.videoDuration = 0L;
    }

    public LocalVideoInfo(File file, String previewFileUri, Long videoDuration) {
        this.file = file;
        this.uriString = previewFileUri;
        this.videoDuration = videoDuration;
    }

    public Long videoDuration;
    public File file;
    public String uriString;

    @Override
    public Long getVideoDuration() {
        return videoDuration;
    }

    @Override
    public String getFullVideoUrl() {
        return uriString;
    }

    @Override
    public String getFirstFrameImageUrl() {
        return null;
    }
}
