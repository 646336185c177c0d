/*
 * Changes the avatar in two API calls: the file is uploaded as a photo to get its URL, then that
 * URL is sent in a change-avatar request.
 */
package com.almenia.viralvet.data.tasks;

import com.telly.groundy.Groundy;
import com.telly.groundy.TaskResult;
import com.almenia.viralvet.data.api.IApi;
import com.almenia.viralvet.data.api.restobjects.ChangeAvatarRequest;
import com.almenia.viralvet.data.api.restobjects.ChangeAvatarResponse;

import java.io.File;

public class UploadAvatarTask extends GroundyTaskBase {
    public static final String Arg_AvatarFile = "Arg_AvatarFile";

    public static final String Success_AvatarUrl = "Success_AvatarUrl";



    public static Groundy create(File file) {
        Groundy avatarUploadTaskGroundy = Groundy.create(UploadAvatarTask.class)
                .arg(Arg_AvatarFile, file);
        return avatarUploadTaskGroundy;
    }

    @Override
    protected TaskResult doInBackground() {
        try {
            File avatarFile = (File) getArgs().getSerializable(Arg_AvatarFile);
            IApi api = getApi();
            String url = api.uploadPhoto(avatarFile).getUrl();
            ChangeAvatarResponse result = api.changeAvatar(new ChangeAvatarRequest(url));
            // The URL returned here comes from the change-avatar response, not from the upload.
            return succeeded().add(Success_AvatarUrl, result.avatarUrl);
        } catch (Exception e) {
            return failed(e);
        }
    }
}
