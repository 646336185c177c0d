/*
 * Keeps comments per post id in memory for the fake API, behind a lazily created singleton. New
 * comments take ids from one static counter shared by all posts. getMessages returns a copy of a
 * post's stored comments followed by ten freshly generated ones. getMessages and addMessage are
 * synchronized on the instance, so the map and the counter are changed by one thread at a time.
 */
package com.almenia.viralvet.data.api.fake;

import androidx.collection.LongSparseArray;

import com.telnonia.support.helpers.others.NotImplementedError;
import com.almenia.viralvet.data.entities.PostCommentInfo;
import com.almenia.viralvet.data.entities.user.UserInfo;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class FakePostCommentsStore {
    private static FakePostCommentsStore instance;
    /**
     * Starts at 0 and grows by one per added comment across all posts, not per post.
     */
    private static long id = 0;

    private static class PostComments {
        public final List<PostCommentInfo> comments = new ArrayList<>();
    }

    private final LongSparseArray<PostComments> posts = new LongSparseArray<>();

    /**
     * Static and synchronized, so two threads racing on the first call cannot create two
     * instances.
     */
    public static synchronized FakePostCommentsStore get() {
        if (instance == null) {
            instance = new FakePostCommentsStore();
        }
        return instance;
    }

    private FakePostCommentsStore() {
    }

    /**
     * Synchronized, like addMessage, so calling it at the same time as an add is guarded.
     */
    public synchronized List<PostCommentInfo> getMessages(long postId) {
        PostComments postComments = getPostComments(postId);
        // Copied so that the generated comments appended below never enter the stored list; each
        // call builds a new ten.
        List<PostCommentInfo> comments = new ArrayList<>(postComments.comments);

        for (int i = 0; i < 10; i++) {
            PostCommentInfo comment = new PostCommentInfo((long)i, "lol", "message text " + i, new Date(),
                    new UserInfo(i, 0, "UserName" + i, "http://thecontentwrangler.com/wp-content/uploads/2011/08/User.png", false, "ROLE", null, null), false, false, null, 0);
            comment.userInfo.isVerified = true;
            comment.likesCount = i;
            comments.add(comment);
        }
        return comments;
    }

    /**
     * Creates an empty entry on first access, so merely reading a post with no comments also adds
     * it to the map. Its callers are synchronized, so this runs under the instance lock.
     */
    private PostComments getPostComments(long postId) {
        PostComments comments = posts.get(postId);
        if (comments == null) {
            posts.put(postId, comments = new PostComments());
        }
        return comments;
    }

    public synchronized PostCommentInfo addMessage(long postId, String message, Long replyId) {
        PostComments comments = getPostComments(postId);
        return addMessage(comments, message, replyId);
    }

    private PostCommentInfo addMessage(PostComments comments, String message, Long replyId) {
        // Post-increment: the first comment gets id 0, the next gets 1.
        long comment_id = id++;
        UserInfo current_user = new UserInfo(25, 0, "User Name", "http://thecontentwrangler.com/wp-content/uploads/2011/08/User.png", false, "User role", null, null);
        current_user.isVerified = true;
        PostCommentInfo newComment = new PostCommentInfo(comment_id, "lol", message, new Date(), current_user, false, false, replyId, 0);
        newComment.likesCount = 0;

        comments.comments.add(newComment);

        return newComment;
    }

    public void deleteComment(long id) {
        throw new NotImplementedError();
    }
}
