/*
 * Sets or clears the spam mark on one comment through markCommentAsSpam and, when the call
 * returns, echoes the comment id and requested state back in the result. A failed result carries
 * only the ApiException, so receivers get no id to match it against.
 */
package com.almenia.viralvet.data.tasks.posts;

import com.telly.groundy.Groundy;
import com.telly.groundy.TaskResult;
import com.almenia.viralvet.data.api.exceptions.ApiException;
import com.almenia.viralvet.data.tasks.GroundyTaskBase;

public class MarkCommentAsSpamTask extends GroundyTaskBase {
    public final static String Arg_CommentId = "Arg_CommentId";
    public final static String Arg_NewState = "Arg_NewState";

    public final static String Success_CommentId = "Success_CommentId";
    public final static String Success_NewState = "Success_NewState";

    public static Groundy create(long commentId, boolean newState){
        return Groundy.create(MarkCommentAsSpamTask.class)
                .arg(Arg_CommentId, commentId)
                .arg(Arg_NewState, newState);
    }

    @Override
    protected TaskResult doInBackground() {
        try {
            long commentId = getLongArg(Arg_CommentId);
            boolean newState = getBooleanArg(Arg_NewState);

            // Nothing from the API call is used; the success result is built only from the
            // arguments.
            getApi().markCommentAsSpam(commentId, newState);

            return succeeded().add(Success_CommentId, commentId).add(Success_NewState, newState);
        } catch (ApiException e) {
            return failed(e);
        }
    }
}
