/*
 * Sends a like or unlike for a post and returns the API's like count with the post id. The STATE
 * entry holds the inverse of the requested state on success but the requested state itself on
 * failure, and a failed result has no post id.
 */
package com.almenia.viralvet.data.tasks.posts;

import com.telly.groundy.Groundy;
import com.telly.groundy.TaskResult;
import com.almenia.viralvet.data.api.IApi;
import com.almenia.viralvet.data.api.exceptions.ApiException;
import com.almenia.viralvet.data.tasks.GroundyTaskBase;

public class LikePostTask extends GroundyTaskBase {
    public static Groundy create(long id, boolean state) {
        return Groundy.create(LikePostTask.class).arg(POST_ID, id).arg(STATE, state);
    }

    public static final String POST_ID = "id";
    public static final String STATE = "state";
    public static final String LIKE_COUNT = "count";

    @Override
    protected TaskResult doInBackground() {
        // Read before the try so that the catch block can still put it in the failed result.
        boolean state = getArgs().getBoolean(STATE);
        try {
            IApi api = getApi();
            long id = getArgs().getLong(POST_ID);

            int result = api.likePost(id, state);
            return succeeded().add(LIKE_COUNT, result).add(POST_ID, id).add(STATE, !state);
        } catch (ApiException e) {
            return failed(e).add(STATE, state);
        }
    }
}
