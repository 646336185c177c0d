/*
 * Background loader that suggests users to mention, either in a comment on a given post or in a
 * post. The typed name has its @ signs removed and is sent to the API call that matches the mode.
 * The result or the API error is wrapped in a LoaderResult.
 */
package com.almenia.viralvet.data.loaders.posts;

import android.content.Context;

import com.telnonia.support.loaders.AsyncTaskLoaderBase;
import com.telnonia.support.loaders.LoaderResult;
import com.almenia.viralvet.data.api.ApiFactory;
import com.almenia.viralvet.data.api.IApi;
import com.almenia.viralvet.data.api.exceptions.ApiException;
import com.almenia.viralvet.data.api.restobjects.UserInfoResponse;

import java.util.List;

public class UserMentionsLoader extends AsyncTaskLoaderBase<List<UserInfoResponse>> {

    /**
     * Pick one of these two values for the mode argument. Any other value makes loadInBackground
     * throw.
     */
    public static final int MODE_COMMENT_MENTIONS = 0;
    public static final int MODE_POST_MENTIONS = 1;

    private final long postId;
    private final String userName;
    private final int loaderMode;

    public UserMentionsLoader(Context context, long postId, String userName, int mode) {
        super(context);
        this.postId = postId;
        this.userName = userName;
        this.loaderMode = mode;
    }

    @Override
    protected void onStartLoading() {
        super.onStartLoading();
        // Forces a new load each time the loader starts, so a restarted loader fetches suggestions
        // again instead of keeping earlier ones.
        onContentChanged();
    }

    @Override
    public LoaderResult<List<UserInfoResponse>> loadInBackground() {
        try {
            IApi api = ApiFactory.create(getContext()).createApi();

            List<UserInfoResponse> userMentions;

            // Every @ is removed, not only a leading one, so "@vet" becomes "vet". A null userName
            // throws a NullPointerException, and it is not caught.
            final String prepUserName = userName.replace("@", "");

            switch (loaderMode) {
                case MODE_COMMENT_MENTIONS: {
                    // postId is used only in comment mode, and post mode ignores it.
                    userMentions = api.getPossibleCommentUserMentions(postId, prepUserName);
                    break;
                }

                case MODE_POST_MENTIONS: {
                    userMentions = api.getPossiblePostUserMentions(prepUserName);
                    break;
                }

                default:
                    // This exception escapes the catch below, since only ApiException is turned
                    // into a result.
                    throw new RuntimeException("Unsupported loader mode");
            }

            return LoaderResult.create(userMentions);

        } catch (ApiException e) {
            return LoaderResult.create(e);
        }
    }
}
