/*
 * Signs up through the API and returns the auth response with the auth type that was used. When no
 * auth type is passed, it is inferred from the sign-up info: AppSignUpInfo means App, and any
 * other info means Social.
 */
package com.almenia.viralvet.data.tasks;

import com.telly.groundy.Groundy;
import com.telly.groundy.TaskResult;
import com.almenia.viralvet.data.api.ApiFactory;
import com.almenia.viralvet.data.api.AuthType;
import com.almenia.viralvet.data.api.IApi;
import com.almenia.viralvet.data.api.exceptions.ApiException;
import com.almenia.viralvet.data.api.restobjects.auth.AuthResponse;
import com.almenia.viralvet.data.api.restobjects.auth.signup.AppSignUpInfo;
import com.almenia.viralvet.data.api.restobjects.auth.signup.SignUpInfoBase;

public class SignUpTask extends GroundyTaskBase {

    public static final String SUCCESS_AUTH_RESPONSE = "Success_EditProfileResponse";
    public static final String ARG_AUTH_TYPE = "ARG_AUTH_TYPE";
    private static final String ARG_SIGN_UP_INFO = "ARG_SIGN_UP_INFO";


    public static Groundy create(SignUpInfoBase signInInfoBase, AuthType authType) {
        return Groundy.create(SignUpTask.class)
                .arg(ARG_SIGN_UP_INFO, signInInfoBase)
                .arg(ARG_AUTH_TYPE, authType);
    }

    @Override
    protected TaskResult doInBackground() {
        // App is the starting value so that authType is set before the try block runs; signUp is
        // the call that throws ApiException, and by then authType holds the resolved type.
        AuthType authType = AuthType.App;
        try {
            IApi api = getApi();
            authType = (AuthType)getArgs().get(ARG_AUTH_TYPE);
            SignUpInfoBase signUpInfo = (SignUpInfoBase)getArgs().getSerializable(ARG_SIGN_UP_INFO);
            // Example: create(someSocialInfo, null) reaches this point with authType null, and the
            // request is sent as Social.
            if (authType == null) {
                if (signUpInfo instanceof AppSignUpInfo) {
                    authType = AuthType.App;
                } else {
                    authType = AuthType.Social;
                }
            }
            AuthResponse authResponse = api.signUp(signUpInfo, authType);
            return succeeded().add(SUCCESS_AUTH_RESPONSE, authResponse).add(ARG_AUTH_TYPE, authType);
        } catch (ApiException e) {
            return failed(e).add(ARG_AUTH_TYPE, authType);
        }
    }

    @Override
    protected IApi getApi() {
        ApiFactory apiFactory = ApiFactory.create(getContext());
        return apiFactory.createRealApi();
    }
}
