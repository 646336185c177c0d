/*
 * Sends a list of post ids to the API's dislikePosts call, wrapped in a LikePostsRequest. Success
 * returns a result with no extras, and an ApiException returns a failed one.
 */
package com.almenia.viralvet.data.tasks.posts;

import android.os.Bundle;

import com.telly.groundy.Groundy;
import com.telly.groundy.TaskResult;
import com.almenia.viralvet.data.api.exceptions.ApiException;
import com.almenia.viralvet.data.api.restobjects.posts.LikePostsRequest;
import com.almenia.viralvet.data.tasks.GroundyTaskBase;

import java.io.Serializable;
import java.util.ArrayList;

public class DislikePostsTask extends GroundyTaskBase {
    public final static String Arg_LikedPosts = "Arg_LikedPosts";

    public static Groundy create(ArrayList<Long> likedPosts){
        // The cast selects Groundy's Serializable arg overload, so the list is stored in the
        // argument Bundle as a serialized value and read back with getSerializable.
        return Groundy.create(DislikePostsTask.class).arg(Arg_LikedPosts, (Serializable) likedPosts);
    }

    @Override
    protected TaskResult doInBackground() {
        try {
            Bundle args = getArgs();
            ArrayList<Long> likedPosts = (ArrayList<Long>) args.getSerializable(Arg_LikedPosts);

            getApi().dislikePosts(new LikePostsRequest(likedPosts));
            return succeeded();
        } catch (ApiException e) {
            return failed(e);
        }
    }
}
