/*
 * Creates a new post or updates an existing one, choosing by whether a post id argument was
 * supplied, and returns the PostInfo with its id and media filled in. create_newPost passes a null
 * id, which leaves ARG_POST_ID out of the arguments. Two progress updates, both at 0, differ only
 * in the message under PROGRESS_MESSAGE. After the API call returns, the task broadcasts a
 * "PostInfo" data-update message with no extras; an ApiException fails the task before that
 * broadcast.
 */
package com.almenia.viralvet.data.tasks.posts;

import android.content.Context;
import android.os.Bundle;

import com.telly.groundy.Groundy;
import com.telly.groundy.TaskResult;
import com.almenia.viralvet.R;
import com.almenia.viralvet.data.api.IApi;
import com.almenia.viralvet.data.api.exceptions.ApiException;
import com.almenia.viralvet.data.entities.Media;
import com.almenia.viralvet.data.entities.PostInfo;
import com.almenia.viralvet.data.tasks.GroundyTaskBase;
import com.almenia.viralvet.local.receiver.DataUpdateNotificationManager;
import com.almenia.viralvet.utils.Objects;

import java.io.Serializable;
import java.util.ArrayList;

public class EditPostTask extends GroundyTaskBase {
    public static final String ARG_POST_INFO = "ARG_POST_INFO";
    public static final String ARG_UPLOADED_PHOTOS = "ARG_UPLOADED_PHOTOS";
    public static final String ARG_POST_ID = "ARG_POST_ID";
    public static final String ARG_LINKED_POSTS = "ARG_LINKED_POSTS";
    public static final String RESULT_POST_INFO = "RESULT_POST_INFO";
    public static final String PROGRESS_MESSAGE = "PROGRESS_MESSAGE";

    private static Groundy create(Long postId, PostInfo postInfo, ArrayList<Media> uploadedPhotos, ArrayList<PostInfo> linkedPosts) {
        Groundy groundy = Groundy
                .create(EditPostTask.class)
                .arg(ARG_POST_INFO, postInfo)
                .arg(ARG_UPLOADED_PHOTOS, (Serializable) uploadedPhotos)
                .arg(ARG_LINKED_POSTS, (Serializable) linkedPosts);

        if (postId != null) groundy.arg(ARG_POST_ID, postId);

        return groundy;
    }

    public static Groundy create_newPost(PostInfo postInfo, ArrayList<Media> uploadedPhotos, ArrayList<PostInfo> linkedPosts) {
        return create(null, postInfo, uploadedPhotos, linkedPosts);
    }

    public static Groundy create_editPost(long postId, PostInfo postInfo, ArrayList<Media> uploadedPhotos, ArrayList<PostInfo> linkedPosts) {
        return create(postId, postInfo, uploadedPhotos, linkedPosts);
    }

    @Override
    protected TaskResult doInBackground() {
        try {
            Context context = getContext();
            Bundle args = getArgs();
            IApi api = getApi();

            updateProgress(0, context.getString(R.string.UploadingD3));

            PostInfo postInfo = (PostInfo) args.getSerializable(ARG_POST_INFO);
            ArrayList<Media> uploadedPhotos = (ArrayList<Media>) Objects.castUnsafe(args.getSerializable(ARG_UPLOADED_PHOTOS));
            // -1 marks a new post, and any negative value, including one passed to
            // create_editPost, routes to createNewPost below.
            long postId = -1;
            if (args.containsKey(ARG_POST_ID)) {
                postId = args.getLong(ARG_POST_ID);
            }
            ArrayList<PostInfo> linkedPosts = (ArrayList<PostInfo>) Objects.castUnsafe(args.getSerializable(ARG_LINKED_POSTS));

            updateProgress(0, context.getString(R.string.PostingD3));

            // Whichever call runs, its return value overwrites postInfo.id; with no ARG_POST_ID,
            // postId stays -1 and createNewPost's return becomes the id.
            postInfo.id = postId < 0 ? api.createNewPost(postInfo, uploadedPhotos, linkedPosts) : api.updatePost(postId, postInfo, uploadedPhotos, linkedPosts);
            // The returned PostInfo carries the media list passed in as an argument, not a list
            // read back from the API.
            postInfo.mediaObjects = uploadedPhotos;

            DataUpdateNotificationManager.sendMessage(getContext(), "PostInfo", null);

            return succeeded().add(RESULT_POST_INFO, postInfo);
        } catch (ApiException e) {
            return failed(e);
        }
    }

    /**
     * Wraps the message in a Bundle under PROGRESS_MESSAGE so that the receiver reads the stage
     * text from the progress extras.
     */
    private void updateProgress(int progress, String progressMessage) {
        Bundle bundle = new Bundle();
        bundle.putString(PROGRESS_MESSAGE, progressMessage);
        updateProgress(progress, bundle);
    }
}
