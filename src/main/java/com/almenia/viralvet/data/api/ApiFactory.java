/*
 * Builds IApi instances, choosing between the network-backed Api and FakeApi by the useRealApi
 * boolean resource. A real Api is given the session built from the AuthManager_ instance, so a
 * signed-in user's headers go out from the first request. The fake one gets no session. Instances
 * come only from the static create method.
 */
package com.almenia.viralvet.data.api;

import android.content.Context;

import com.almenia.viralvet.R;
import com.almenia.viralvet.data.api.fake.FakeApi;
import com.almenia.viralvet.managers.auth.AuthManager_;

public class ApiFactory implements IApiFactory {

    private final Context context;

    private ApiFactory(Context context) {
        this.context = context;
    }

    public static ApiFactory create(Context context) {
        return new ApiFactory(context);
    }

    @Override
    public IApi createApi() {
        boolean useRealApi = context.getResources().getBoolean(R.bool.useRealApi);

        if (useRealApi) {
            return createRealApi();
        } else {
            return createFakeApi();
        }
    }

    @Override
    public IApi createRealApi() {
        Api api = new Api(context);
        loadSession(api);
        return api;
    }

    @Override
    public IApi createFakeApi() {
        return new FakeApi(context);
    }

    private void loadSession(IApi api) {
        ApiSessionInfo session = ApiSessionInfo.create(AuthManager_.getInstance_(context));
        api.setSessionInfo(session);
    }

}
