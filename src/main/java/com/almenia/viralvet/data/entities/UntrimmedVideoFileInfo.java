/*
 * Records a video's list position, pixel width and height, duration, file path and LocalVideoInfo.
 * The single constructor sets them all together, and the object is serializable.
 */
package com.almenia.viralvet.data.entities;

import java.io.Serializable;

/**
 * Stores info about an untrimmed video file.
 *
 */
public class UntrimmedVideoFileInfo implements Serializable {

    public int position;

    public int width;
    public int height;

    public long duration;

    /* untrimmed video path */
    public String videoPath;

    /**
     * Written out with this object during Java serialization, so LocalVideoInfo must itself be
     * Serializable or writing fails.
     */
    public LocalVideoInfo localVideoInfo;

    public UntrimmedVideoFileInfo(int position,
                                  int width,
                                  int height,
                                  long duration,
                                  String videoPath,
                                  LocalVideoInfo localVideoInfo) {
        this.position = position;
        this.width = width;
        this.height = height;
        this.duration = duration;
        this.videoPath = videoPath;
        this.localVideoInfo = localVideoInfo;
    }
}
