/*
 * Sets a reaction on a post comment through the API, with the comment id and the reaction id
 * passed as Groundy arguments.
 */
package com.almenia.viralvet.data.tasks;

import com.telly.groundy.Groundy;
import com.telly.groundy.TaskResult;
import com.almenia.viralvet.data.api.IApi;
import com.almenia.viralvet.data.api.exceptions.ApiException;
import com.almenia.viralvet.data.api.restobjects.CommentReactionRequest;

public class SetCommentReactionTask extends GroundyTaskBase {
    public static final String ARG_COMMENT_ID = "ARG_COMMENT_ID";
    public static final String ARG_REACTION_ID = "ARG_REACTION_ID";

    public static Groundy create(long commentId, int reactionId) {
        return Groundy.create(SetCommentReactionTask.class)
                .arg(ARG_COMMENT_ID, commentId)
                .arg(ARG_REACTION_ID, reactionId);
    }

    @Override
    protected TaskResult doInBackground() {
        // Read before the try block; only the success result echoes it back, while a failure
        // carries just the exception and the task id.
        int reactionId = getIntArg(ARG_REACTION_ID);
        try {
            // create stores the comment id as a long, so it has to be read with getLongArg.
            long commentId = getLongArg(ARG_COMMENT_ID);
            CommentReactionRequest request = new CommentReactionRequest(reactionId);
            IApi api = getApi();
            api.setReactionToPostComment(commentId, request);
            return succeeded().add(ARG_REACTION_ID, reactionId);
        } catch (ApiException e) {
            return failed(e);
        }
    }
}
