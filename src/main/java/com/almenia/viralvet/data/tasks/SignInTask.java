/*
 * Signs in through the API with serialized sign-in info and an auth type, and returns the auth
 * response together with the auth type.
 */
package com.almenia.viralvet.data.tasks;

import com.telly.groundy.Groundy;
import com.telly.groundy.TaskResult;
import com.almenia.viralvet.data.api.AuthType;
import com.almenia.viralvet.data.api.IApi;
import com.almenia.viralvet.data.api.exceptions.ApiException;
import com.almenia.viralvet.data.api.restobjects.auth.AuthResponse;
import com.almenia.viralvet.data.api.restobjects.auth.signin.SignInInfoBase;

public class SignInTask extends GroundyTaskBase {

    /**
     * Holds the same key string as SignUpTask.SUCCESS_AUTH_RESPONSE, so one key reads the response
     * from either task.
     */
    public static final String SUCCESS_AUTH_RESPONSE = "Success_EditProfileResponse";
    public static final String ARG_SIGN_IN_INFO = "ARG_SIGN_IN_INFO";
    public static final String ARG_AUTH_TYPE = "ARG_AUTH_TYPE";

    public static Groundy create(SignInInfoBase signInInfoBase, AuthType authType) {
        return Groundy.create(SignInTask.class)
                .arg(ARG_SIGN_IN_INFO, signInInfoBase)
                .arg(ARG_AUTH_TYPE, authType);
    }

    @Override
    protected TaskResult doInBackground() {
        // Read before the try block so that both the success result and the failure result can
        // carry the auth type.
        AuthType authType = (AuthType)getArgs().getSerializable(ARG_AUTH_TYPE);

        try {
            IApi api = getApi();
            // Both arguments come back from the Bundle through getSerializable and are cast to the
            // types that create put in.
            AuthResponse authResponse = api.signIn((SignInInfoBase)getArgs().getSerializable(ARG_SIGN_IN_INFO), authType);
            return succeeded().add(SUCCESS_AUTH_RESPONSE, authResponse).add(ARG_AUTH_TYPE, authType);
        } catch (ApiException e) {
            return failed(e).add(ARG_AUTH_TYPE, authType);
        }
    }
}
