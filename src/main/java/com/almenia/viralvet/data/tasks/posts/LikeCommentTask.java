/*
 * Sets or clears a like on one comment through likeComment and returns the comment id, the
 * requested state and the like count that the API sends back. A failed result still carries the
 * comment id, read again from the arguments, but not the state or the count.
 */
package com.almenia.viralvet.data.tasks.posts;

import com.telly.groundy.Groundy;
import com.telly.groundy.TaskResult;
import com.almenia.viralvet.data.api.exceptions.ApiException;
import com.almenia.viralvet.data.tasks.GroundyTaskBase;

public class LikeCommentTask extends GroundyTaskBase {
    public final static String Arg_CommentId = "Arg_CommentId";
    public final static String Arg_NewState = "Arg_NewState";

    public final static String Success_CommentId = "Success_CommentId";
    public final static String Success_NewState = "Success_NewState";
    public final static String Success_LikesCount = "Success_LikesCount";

    public static Groundy create(long commentId, boolean newState){
        return Groundy.create(LikeCommentTask.class)
                .arg(Arg_CommentId, commentId)
                .arg(Arg_NewState, newState);
    }

    @Override
    protected TaskResult doInBackground() {
        try {
            long commentId = getLongArg(Arg_CommentId);
            boolean newState = getBooleanArg(Arg_NewState);
            // The like count comes only from likeComment's return value; the task does not compute
            // it.
            int likesCount = getApi().likeComment(commentId, newState);

            return succeeded()
                    .add(Success_CommentId, commentId)
                    .add(Success_NewState, newState)
                    .add(Success_LikesCount, likesCount);
        } catch (ApiException e) {
            // The id lets the receiver find the comment whose optimistic like it takes back.
            return failed(e).add(Success_CommentId, getLongArg(Arg_CommentId));
        }
    }
}
