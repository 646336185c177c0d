/*
 * Sets or clears the spam mark on a post and returns a result that carries the post id and state,
 * whether the call succeeds or fails. The result uses the same Param_ keys as the arguments.
 */
package com.almenia.viralvet.data.tasks.posts;

import com.telly.groundy.Groundy;
import com.telly.groundy.TaskResult;
import com.almenia.viralvet.data.api.exceptions.ApiException;
import com.almenia.viralvet.data.tasks.GroundyTaskBase;

public class MarkPostAsSpamTask extends GroundyTaskBase {

    public final static String Param_PostId = "Param_PostId";
    public final static String Param_State = "Param_State";

    public static Groundy create(long postId, boolean state) {
        return Groundy.create(MarkPostAsSpamTask.class)
                .arg(Param_PostId, postId)
                .arg(Param_State, state);
    }

    @Override
    protected TaskResult doInBackground() {
        // The arguments are read outside the try so that both outcomes can echo them at the end.
        long postId = getLongArg(Param_PostId);
        boolean state = getBooleanArg(Param_State);

        TaskResult result;

        try {
            getApi().spam(postId, state);
            result = succeeded();

        } catch (ApiException e) {
            result = failed(e);
        }

        return result.add(Param_PostId, postId)
                .add(Param_State, state);
    }
}
