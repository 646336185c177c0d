/*
 * Posts a comment on a post through addPostMessage, as a reply when a parent comment id is given.
 * The PostCommentInfo that the API sends back is returned under Success_PostCommentInfo, and an
 * ApiException yields a failed result.
 */
package com.almenia.viralvet.data.tasks.posts;

import android.os.Bundle;

import com.telly.groundy.Groundy;
import com.telly.groundy.TaskResult;
import com.almenia.viralvet.data.api.exceptions.ApiException;
import com.almenia.viralvet.data.entities.PostCommentInfo;
import com.almenia.viralvet.data.tasks.GroundyTaskBase;

public class AddPostCommentTask extends GroundyTaskBase {
    public final static String Arg_PostId = "Arg_PostId";
    public final static String Arg_MessageText = "Arg_MessageText";
    public final static String Arg_ParentCommentId = "Arg_ParentCommentId";

    public final static String Success_PostCommentInfo = "Success_PostCommentInfo";

    public static Groundy create(long postId, String text, Long parentCommentId){
        Groundy groundy = Groundy.create(AddPostCommentTask.class)
                .arg(Arg_PostId, postId).arg(Arg_MessageText, text);
        // A null parent leaves the key out entirely, and doInBackground relies on that absence to
        // pass null on.
        if (parentCommentId != null) {
            groundy.arg(Arg_ParentCommentId, parentCommentId);
        }
        return groundy;
    }

    @Override
    protected TaskResult doInBackground() {
        try {
            Bundle args = getArgs();
            long postId = getLongArg(Arg_PostId);
            String text = getStringArg(Arg_MessageText);
            // Bundle.getLong returns 0 for a missing key, so the containsKey check is what keeps a
            // comment without a parent from being sent with parent id 0.
            Long parentCommentId = args.containsKey(Arg_ParentCommentId) ? args.getLong(Arg_ParentCommentId) : null;

            PostCommentInfo info = getApi().addPostMessage(postId, text, parentCommentId);
            return succeeded().add(Success_PostCommentInfo, info);
        } catch (ApiException e) {
            return failed(e);
        }
    }
}
