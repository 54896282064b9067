/*
 * Builds the two keyword searches, one for users and one for course sections, as GET requests
 * through Api.createSimpleApi. Both take the same keyword, page size and cursor, and differ only
 * in path and result type.
 */
package com.telrotro.korean.server.api3;

import com.telrotro.api.Api;
import com.telrotro.korean.dto.search.UserWrapper;
import com.telrotro.korean.dto.section.SectionWrapper;
import com.telrotro.net.RequestParams;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import rx.Observable;

public class SearchApi {
    final public static String API_PATH_SEARCH_USER = "user/search";

    final public static String API_PATH_SEARCH_SECTION = "course/section_search";

    public static Observable<UserWrapper> searchUsers(String mKeyword, int mSize, int mCursor){
        RequestParams params = new RequestParams();
        try {
            // The keyword is URL-encoded as UTF-8 before it goes into the params. A null keyword
            // makes URLEncoder throw here, and if the encoding were unsupported the keyword would
            // be left out.
            params.put("keyword", URLEncoder.encode(mKeyword, "utf-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        params.put("count", mSize);
        params.put("cursor", mCursor);
        return Api.createSimpleApi(UserWrapper.class, API_PATH_SEARCH_USER, Api.ReqMethodType.GET, params);
    }


    public static Observable<SectionWrapper> searchSection(String mKeyword, int mSize, int mCursor){
        RequestParams params = new RequestParams();
        try {
            params.put("keyword", URLEncoder.encode(mKeyword, "utf-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        params.put("count", mSize);
        params.put("cursor", mCursor);
        return Api.createSimpleApi(SectionWrapper.class, API_PATH_SEARCH_SECTION, Api.ReqMethodType.GET, params);
    }


}
