/*
 * Submits a verification request: the photo is uploaded first to get its URL, then the state, the
 * comments, that URL and the specialty ids are sent in one request. All four values travel as
 * Groundy arguments.
 */
package com.almenia.viralvet.data.tasks;

import android.os.Bundle;

import com.telly.groundy.Groundy;
import com.telly.groundy.TaskResult;
import com.almenia.viralvet.data.api.IApi;
import com.almenia.viralvet.data.api.restobjects.VerifyMeRequest;
import com.almenia.viralvet.utils.Objects;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;

public class VerifyMeTask extends GroundyTaskBase {
    public static final String Arg_State = "Arg_State";
    public final static String Arg_Comments = "Arg_Comments";
    public final static String Arg_Photo = "Arg_Photo";
    public final static String Arg_SpecialtyIds = "Arg_SpecialtyIds";

    public static Groundy create(String state, String comments, File photo, ArrayList<Integer> specialtyIds) {
        return Groundy.create(VerifyMeTask.class)
                .arg(Arg_State, state)
                .arg(Arg_Comments, comments)
                .arg(Arg_Photo, photo)
                .arg(Arg_SpecialtyIds, (Serializable) specialtyIds);
    }

    @Override
    protected TaskResult doInBackground() {
        try {
            Bundle args = getArgs();
            String state = getStringArg(Arg_State);
            String comments = getStringArg(Arg_Comments);
            File photo = (File)args.getSerializable(Arg_Photo);
            ArrayList<Integer> specialtyIds = Objects.castUnsafe(args.getSerializable(Arg_SpecialtyIds));

            IApi api = getApi();
            String photoUrl = api.uploadPhoto(photo).getUrl();
            // If the upload throws, no verification request is sent.
            api.sendVerifyMeRequest(new VerifyMeRequest(state, comments, photoUrl, specialtyIds));

            return succeeded();
        } catch (Exception e) {
            return failed(e);
        }
    }
}
