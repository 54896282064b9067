/*
 * Fetches a user's info, sending the id as a string and choosing the path by which user is asked
 * for.
 */
package com.telrotro.korean.server.api3;

import com.telrotro.api.Api;
import com.telrotro.korean.dto.UserInfo;
import com.telrotro.korean.provider.personal.Personalization;
import com.telrotro.net.RequestParams;

import rx.Observable;

public class UserApi {
    final public static String API_PATH_USER_INFO = "user/info";

    final public static String API_PATH_USER_PROFILE = "user/profile";
    public static Observable<UserInfo> getUserInfo(int userId) {
        RequestParams params = new RequestParams();
        params.put("id", userId + "");
        // If the id equals the id in Personalization's user auth info, user/profile is used, and
        // any other id goes to user/info.
        String api = userId == Personalization.get().getUserAuthInfo().getId()?API_PATH_USER_PROFILE: API_PATH_USER_INFO;
        return Api.createSimpleApi(UserInfo.class, api, Api.ReqMethodType.GET, params);
    }


}
