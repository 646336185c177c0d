/*
 * Fetches a single post by id through getPostById and returns it under Success_PostInfo. An
 * ApiException ends the task as failed.
 */
package com.almenia.viralvet.data.tasks.posts;

import com.telly.groundy.Groundy;
import com.telly.groundy.TaskResult;
import com.almenia.viralvet.data.api.exceptions.ApiException;
import com.almenia.viralvet.data.entities.PostInfo;
import com.almenia.viralvet.data.tasks.GroundyTaskBase;

public class GetPostByIdTask extends GroundyTaskBase {
    public final static String Arg_PostId = "Arg_PostId";
    public final static String Success_PostInfo = "Success_PostInfo";

    /**
     * Arg_PostId is shared by create and doInBackground, and the id travels as a long in the
     * task's argument Bundle.
     */
    public static Groundy create(long postId){
        return Groundy.create(GetPostByIdTask.class).arg(Arg_PostId, postId);
    }

    @Override
    protected TaskResult doInBackground() {
        try {
            long postId = getLongArg(Arg_PostId);
            PostInfo postInfo = getApi().getPostById(postId);
            return succeeded().add(Success_PostInfo, postInfo);
        } catch (ApiException e) {
            return failed(e);
        }
    }
}
