/*
 * Reports a post share to the API and returns the post id, the new share count from the server and
 * the share method.
 */
package com.almenia.viralvet.data.tasks;

import com.telly.groundy.Groundy;
import com.telly.groundy.TaskResult;
import com.almenia.viralvet.data.api.exceptions.ApiException;

public class SharePostTask extends GroundyTaskBase {
    public final static String Arg_PostId = "Arg_PostId";
    public static final String Arg_ShareMethod = "Arg_ShareMethod";

    public static final String Result_PostId = "Result_PostId";
    public final static String Success_Count = "Success_Count";


    public static Groundy create(long postId, String shareMethod) {
        return Groundy.create(SharePostTask.class)
                .arg(Arg_PostId, postId)
                .arg(Arg_ShareMethod, shareMethod);
    }

    @Override
    protected TaskResult doInBackground() {
        try {
            long postId = getLongArg(Arg_PostId);
            // The share method is not sent to the API; it is only echoed in the success result, so
            // a listener can tell how the post was shared.
            String shareMethod = getStringArg(Arg_ShareMethod);

            // sharePost returns the updated share count.
            int newSharesCount = getApi().sharePost(postId);

            return succeeded()
                    .add(Result_PostId, postId)
                    .add(Success_Count, newSharesCount)
                    .add(Arg_ShareMethod, shareMethod);
        } catch (ApiException e) {
            return failed(e);
        }
    }
}
