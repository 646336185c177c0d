/*
 * Loads what is needed to edit a post: the post itself through getPostById and its linked posts
 * through linkedPosts, fetched one after the other. Both are returned together, and an
 * ApiException from either call fails the whole task and returns neither.
 */
package com.almenia.viralvet.data.tasks.posts;

import com.telly.groundy.Groundy;
import com.telly.groundy.TaskResult;
import com.almenia.viralvet.data.api.IApi;
import com.almenia.viralvet.data.api.exceptions.ApiException;
import com.almenia.viralvet.data.entities.PostInfo;
import com.almenia.viralvet.data.tasks.GroundyTaskBase;

import java.io.Serializable;
import java.util.ArrayList;

public class GetEditPostInfoTask extends GroundyTaskBase {
    public final static String Arg_PostId = "Arg_PostId";
    public final static String Success_PostInfo = "Success_PostInfo";
    public final static String Success_LinkedPosts = "Success_LinkedPosts";

    public static Groundy create(long postId){
        return Groundy.create(GetEditPostInfoTask.class).arg(Arg_PostId, postId);
    }

    @Override
    protected TaskResult doInBackground() {
        try {
            long postId = getLongArg(Arg_PostId);

            IApi api = getApi();
            PostInfo postInfo = api.getPostById(postId);
            // Copying into an ArrayList gives a Serializable list that the result's add accepts,
            // whatever collection type linkedPosts returns.
            ArrayList<PostInfo> linkedPosts = new ArrayList<>(api.linkedPosts(postId));
            return succeeded().add(Success_PostInfo, postInfo).add(Success_LinkedPosts, (Serializable) linkedPosts);
        } catch (ApiException e) {
            return failed(e);
        }
    }
}
