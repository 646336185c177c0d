/*
 * Pairs a tag string with a boxed post count that may be null.
 */
package com.almenia.viralvet.data.entities;

import java.io.Serializable;

public class TagInfo implements Serializable {

    public String tag;
    public Integer postsCount;

    public TagInfo(String tag, Integer postsCount) {
        this.tag = tag;
        this.postsCount = postsCount;
    }
}
