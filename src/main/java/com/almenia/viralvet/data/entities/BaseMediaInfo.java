/*
 * Common base for media items that share a uuid. IPhotoType and IVideoType let callers get display
 * URLs and a duration without knowing the concrete class; LocalPhotoInfo and LocalVideoInfo
 * implement them.
 */
package com.almenia.viralvet.data.entities;

import java.io.Serializable;

public abstract class BaseMediaInfo implements Serializable {

    public String uuid;

    public interface IPhotoType {
        String getFullPhotoUrl();
    }

    public interface IVideoType {
        Long getVideoDuration();

        String getFullVideoUrl();

        String getFirstFrameImageUrl();
    }
}
