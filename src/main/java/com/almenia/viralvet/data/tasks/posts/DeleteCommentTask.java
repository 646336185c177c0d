/*
 * Deletes one comment through the API and, once the call returns without an ApiException, reports
 * the same comment id back under Success_CommentId. A failed result carries only the exception.
 */
package com.almenia.viralvet.data.tasks.posts;

import com.telly.groundy.Groundy;
import com.telly.groundy.TaskResult;
import com.almenia.viralvet.data.api.exceptions.ApiException;
import com.almenia.viralvet.data.tasks.GroundyTaskBase;

public class DeleteCommentTask extends GroundyTaskBase {
    public final static String Arg_CommentId = "Arg_CommentId";
    public final static String Success_CommentId = "Success_CommentId";

    public static Groundy create(long commentId){
        return Groundy.create(DeleteCommentTask.class).arg(Arg_CommentId, commentId);
    }

    @Override
    protected TaskResult doInBackground() {
        try {
            long commentId = getLongArg(Arg_CommentId);
            getApi().deleteComment(commentId);

            // The id is echoed so the receiver can tell which comment was removed.
            return succeeded().add(Success_CommentId, commentId);
        } catch (ApiException e) {
            return failed(e);
        }
    }
}
