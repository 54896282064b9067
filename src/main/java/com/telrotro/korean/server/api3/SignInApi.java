/*
 * Requests the user's sign-in info with a GET on user/sign_in and no parameters, returning the
 * Observable from Api.createSimpleApi.
 */
package com.telrotro.korean.server.api3;

import com.telrotro.api.Api;
import com.telrotro.korean.dto.SignInInfo;
import com.telrotro.net.RequestParams;

import rx.Observable;

public class SignInApi {

    public static final String API_PATH_SIGNIN ="user/sign_in";
    public static Observable<SignInInfo> getSignInInfo() {
        return Api.createSimpleApi(SignInInfo.class, API_PATH_SIGNIN, Api.ReqMethodType.GET, new RequestParams());
    }
}
