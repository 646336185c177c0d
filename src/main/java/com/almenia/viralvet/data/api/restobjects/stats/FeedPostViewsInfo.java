package com.almenia.viralvet.data.api.restobjects.stats;

/**
 * How many times a post was seen in a feed. Items are equal when they are about the same post, so
 * lists hold one counter per post.
 */
public class FeedPostViewsInfo {
    public Long postId;
    public int count;

    public FeedPostViewsInfo(Long postId, int count) {
        this.postId = postId;
        this.count = count;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof FeedPostViewsInfo && postId != null && postId.equals(((FeedPostViewsInfo) o).postId);
    }

    @Override
    public int hashCode() {
        return postId == null ? 0 : postId.hashCode();
    }
}
