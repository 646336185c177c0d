/*
 * Deletes a post through the API, then broadcasts a "PostInfo" data-update message with Action set
 * to Delete and returns the post id under Success_PostId. The broadcast comes only after
 * deletePost returns, so a failed deletion sends no message.
 */
package com.almenia.viralvet.data.tasks.posts;

import android.os.Bundle;

import com.telly.groundy.Groundy;
import com.telly.groundy.TaskResult;
import com.almenia.viralvet.data.api.exceptions.ApiException;
import com.almenia.viralvet.data.tasks.GroundyTaskBase;
import com.almenia.viralvet.local.receiver.DataUpdateNotificationManager;

public class DeletePostTask extends GroundyTaskBase {
    public final static String Arg_PostId = "Arg_PostId";
    public final static String Success_PostId = "Success_PostId";

    public static Groundy create(long postId) {
        return Groundy.create(DeletePostTask.class).arg(Arg_PostId, postId);
    }

    @Override
    protected TaskResult doInBackground() {
        try {
            long postId = getLongArg(Arg_PostId);
            getApi().deletePost(postId);

            // The broadcast bundle holds only the action, not the post id.
            Bundle args = new Bundle();
            args.putString("Action", "Delete");

            DataUpdateNotificationManager.sendMessage(getContext(), "PostInfo", args);
            return succeeded().add(Success_PostId, postId);
        } catch (ApiException e) {
            return failed(e);
        }
    }
}
