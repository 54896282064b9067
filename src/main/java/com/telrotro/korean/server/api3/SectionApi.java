/*
 * Wraps the course-section endpoints: subtitles, learned sections, section lists, preview stats,
 * and posting or updating the explanation messages tied to a section or star. Each method fills a
 * RequestParams and returns the Observable from Api.createSimpleApi. The sending methods put ids
 * in the URL query string, while title and content travel as POST params.
 */
package com.telrotro.korean.server.api3;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.telrotro.api.Api;
import com.telrotro.korean.dto.learned.SectionLearnedOuterWrapper;
import com.telrotro.korean.dto.section.SectionParam;
import com.telrotro.korean.dto.section.SectionWrapper;
import com.telrotro.korean.dto.section.SubTitle;
import com.telrotro.net.RequestParams;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;

import rx.Observable;

public class SectionApi {

    public final static String API_PATH_LEARNED = "course_learned/course_section_list";

    public final static String API_PATH_SUBTITLE = "course/section/dialog";

    public final static String API_PATH_SECTION_LIST = "course/section/list";

    public final static String API_PATH_PREVIEW_STAT = "course/section_preview";

    public final static String API_PATH_SEND_SECTION = "mb/expl_msg_send";

    public final static String API_PATH_UPDATE_SECTION = "mb/expl_msg_update";

    public static Observable<List<SubTitle>> getSubtitle(long section_id) {
        RequestParams params = new RequestParams();
        params.put("section_id", section_id + "");
        // A TypeToken is needed because the result is a generic List of SubTitle, which has no
        // class literal to pass.
        Type objectType = new TypeToken<List<SubTitle>>() {
        }.getType();
        return Api.createSimpleApi(objectType, API_PATH_SUBTITLE, Api.ReqMethodType.GET, params);
    }

    public static Observable<SectionLearnedOuterWrapper> getSectionLearned(int count, int cursor) {
        RequestParams params = new RequestParams();
        params.put("count", count + "");
        params.put("cursor", cursor + "");
        return Api.createSimpleApi(SectionLearnedOuterWrapper.class, API_PATH_LEARNED, Api.ReqMethodType.GET, params);
    }

    public static Observable<SectionWrapper> getSections(SectionParam sectionParam, String api) {
        RequestParams params = new RequestParams();
        // Only keys whose value is non-null are copied, so optional filters in the SectionParam
        // are left off the request rather than sent empty.
        List<String> keys = sectionParam.getKeys();
        for (String key : keys) {
            String param = sectionParam.getParamByKey(key);
            if (param != null){
                params.put(key, param);
            }
        }
        // An empty or null path falls back to the learned-sections endpoint, unlike the overload
        // below, which falls back to the section list.
        api = TextUtils.isEmpty(api)?API_PATH_LEARNED:api;
        return Api.createSimpleApi(SectionWrapper.class, api, Api.ReqMethodType.GET, params);
    }


    public static Observable<SectionWrapper> getSections(int mCourseId, int count, int cursor, String api) {
        RequestParams params = new RequestParams();
        // course_id is put as an int, while count and cursor are turned into strings first.
        params.put("course_id", mCourseId);
        params.put("count", count + "");
        params.put("cursor", cursor + "");
        api = TextUtils.isEmpty(api)? API_PATH_SECTION_LIST:api;
        return Api.createSimpleApi(SectionWrapper.class, api, Api.ReqMethodType.GET, params);
    }

    /** 上传录音
     * @param mSectionId sectionID
     * @param mDialogId  字幕id 当有此字段时，代表录腔调
     * */
    public static Observable<HashMap> sendSection(long mSectionId, long mDialogId, String title, String content) {
        RequestParams params = new RequestParams();
        params.put("title", title);
        params.put("content", content);
        String url;
        // A positive dialog id adds dialog_id to the query. For example, section 12 and dialog 5
        // give mb/expl_msg_send?section_id=12&dialog_id=5, while dialog 0 gives only
        // section_id=12.
        if (mDialogId > 0) {
            url = API_PATH_SEND_SECTION + "?section_id=" + mSectionId + "&dialog_id=" + mDialogId;
        } else {
            url = API_PATH_SEND_SECTION + "?section_id=" + mSectionId;
        }
        return Api.createSimpleApi(HashMap.class, url, Api.ReqMethodType.POST, params);
    }

    public static Observable<HashMap> sendSectionByStar(long mStarId, String title, String content) {
        RequestParams params = new RequestParams();
        params.put("title", title);
        params.put("content", content);
        // star_id is always sent as a param. It is added to the query only when positive;
        // otherwise url stays empty and the check below falls back to the bare send path.
        params.put("star_id", mStarId);
        String url = "";
        if (mStarId > 0) {
            url = API_PATH_SEND_SECTION + "?star_id=" + mStarId;
        }
        if (url.equals("")){
            url = API_PATH_SEND_SECTION;
        }
        return Api.createSimpleApi(HashMap.class, url, Api.ReqMethodType.POST, params);
    }


    public static Observable<HashMap> sectionPreviewStat(long mSectionId){
        RequestParams params = new RequestParams();
        params.put("section_id", mSectionId+"");
        return Api.createSimpleApi(HashMap.class, API_PATH_PREVIEW_STAT, Api.ReqMethodType.GET, params);
    }


    public static Observable<HashMap> updateSection(long msg_id, String title, String content) {
        RequestParams params = new RequestParams();
        // An empty title or content is left out, so only the fields given are sent, while msg_id
        // always goes in the query.
        if (!TextUtils.isEmpty(title)) {
            params.put("title", title);
        }
        if (!TextUtils.isEmpty(content)) {
            params.put("content", content);
        }
        String url = API_PATH_UPDATE_SECTION + "?msg_id=" + msg_id;
        return Api.createSimpleApi(HashMap.class, url, Api.ReqMethodType.POST, params);
    }

}
