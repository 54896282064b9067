/*
 * Client-side calls for course features: word lookup, the oven word list, favourite courses,
 * section progress, dubbing messages and fetching one course. Each method builds its parameters,
 * sends them through the shared MEAuthHttp instance, wraps an IOException in
 * MEUserFriendlyException and parses the JSON reply with Gson or JsonParser. No state is kept
 * between calls, so they can be made in any order. Progress sync alone checks connectivity first,
 * and while offline it queues the request in OfflineHttpManager instead of sending it.
 */
package com.telrotro.korean.server.impl;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.telrotro.api.Api;
import com.telrotro.korean.core.MEException;
import com.telrotro.korean.dao.Course;
import com.telrotro.korean.dto.OfflineHttpRequest;
import com.telrotro.korean.dto.WordDefinition;
import com.telrotro.korean.provider.personal.Personalization;
import com.telrotro.korean.server.ICourse;
import com.telrotro.korean.server.MEAuthHttp;
import com.telrotro.korean.server.OfflineHttpManager;
import com.telrotro.korean.util.NetworkUtil;
import com.telrotro.net.RequestParams;

import java.io.IOException;
import java.util.List;

public class CourseImpl implements ICourse {
    /**
     * Endpoint paths relative to whatever base MEAuthHttp applies; the search and section-list
     * paths are public, the rest are used only inside this class.
     */
    public static final String API_PATH_SEARCH_WORD = "word/search";
    private static final String API_PATH_ADD_OVEN_WORD = "course/ovenword/add";
    private static final String API_PATH_OVEN_WORD_LIST = "course/ovenword/list";
    private static final String API_PATH_ADD_FAV_COURSE = "course/favcourse/add";
    private static final String API_PATH_REMOVE_FAV_COURSE = "course/favcourse/remove";
    private static final String API_PATH_DUB_MAG_SEND = "mb/dub_msg_send";
    private static final String API_PATH_COURSE_BY_ID = "course/show";
    public static final String API_PATH_SECTION_LIST = "course/section/list";
    private static final String API_PATH_SYNC_PROGRESS = "course/set/progress";

    @Override
    public WordDefinition searchWord(String name) throws MEException {
        RequestParams params = new RequestParams();
        params.put("keyword", name);
        String ret = null;
        try {
            // A reply that is not a JSON array makes getAsJsonArray throw Gson's
            // IllegalStateException, which escapes as an unchecked exception rather than an
            // MEException.
            ret = MEAuthHttp.instance().get(API_PATH_SEARCH_WORD, params);
        } catch (IOException e) {
            // The whole exception is passed here, while addOvenWord, addFavCourse and
            // createMofunShow pass only its message.
            throw new MEException.MEUserFriendlyException(e);
        }

        final JsonParser jsonParser = new JsonParser();
        final JsonArray jsonArray = jsonParser.parse(ret).getAsJsonArray();
        // Only the first array element is mapped, so extra matches are dropped; an empty array
        // returns null, which callers must handle.
        return jsonArray.size() > 0 ? Api.apiGson()
                .fromJson(jsonArray.get(0).getAsJsonObject().toString(), WordDefinition.class)
                : null;
    }

    @Override
    public int addOvenWord(long id, long course_id, long section_id) throws MEException {
        RequestParams params = new RequestParams();
        params.put("id", String.valueOf(id));
        params.put("course_id", String.valueOf(course_id));
        params.put("section_id", String.valueOf(section_id));
        String ret = null;
        try {
            ret = MEAuthHttp.instance().get(API_PATH_ADD_OVEN_WORD, params);
        } catch (IOException e) {
            throw new MEException.MEUserFriendlyException(e.getMessage());
        }
        final JsonParser jsonParser = new JsonParser();
        final JsonObject reply = jsonParser.parse(ret).getAsJsonObject();
        // If the reply has no "id" field, JsonObject.get returns null and this line throws
        // NullPointerException.
        return reply.get("id").getAsInt();
    }


    @Override
    public List<WordDefinition> getOvenWords(int count, int cursor) throws MEException {
        // A count of 0 means the default page size of 20, so getOvenWords(0, 40) sends count=20
        // and cursor=40; negative counts are sent unchanged.
        int c = count;
        if (c == 0)
            c = 20;
        RequestParams params = new RequestParams();
        params.put("count", String.valueOf(c));
        params.put("cursor", String.valueOf(cursor));
        String s = null;
        try {
            s = MEAuthHttp.instance().get(API_PATH_OVEN_WORD_LIST, params);
        } catch (IOException e) {
            throw new MEException.MEUserFriendlyException(e);
        }
        // The anonymous TypeToken subclass keeps the generic List<WordDefinition> type, which Gson
        // could not recover from a plain List class.
        return Api.apiGson()
                .fromJson(s, new TypeToken<List<WordDefinition>>() {
                }.getType());
    }

    @Override
    public int addFavCourse(int id) throws MEException {
        RequestParams params = new RequestParams();
        params.put("id", String.valueOf(id));
        String ret = null;
        try {
            ret = MEAuthHttp.instance().get(API_PATH_ADD_FAV_COURSE, params);
        } catch (IOException e) {
            throw new MEException.MEUserFriendlyException(e.getMessage());
        }
        final JsonParser jsonParser = new JsonParser();
        final JsonObject reply = jsonParser.parse(ret).getAsJsonObject();
        // Same reply handling as addOvenWord: the server's "id" field is returned as an int.
        return reply.get("id").getAsInt();
    }

    @Override
    public int removeFavCourse(int id) throws MEException {
        RequestParams params = new RequestParams();
        params.put("id", String.valueOf(id));
        String ret = null;
        try {
            ret = MEAuthHttp.instance().get(API_PATH_REMOVE_FAV_COURSE, params);
        } catch (IOException e) {
            throw new MEException.MEUserFriendlyException(e);
        }
        final JsonParser jsonParser = new JsonParser();
        final JsonObject reply = jsonParser.parse(ret).getAsJsonObject();
        // Returns the reply's "id" as an int; a missing field throws NullPointerException as in
        // addFavCourse.
        return reply.get("id").getAsInt();
    }

    @Override
    public int syncProgress(long course_id, long section_id, boolean isFinished) throws MEException {
        RequestParams params = new RequestParams();
        // The result stays 0 when the request is queued offline or when the reply cannot be
        // parsed, so callers cannot tell those cases from a real score of 0.
        int inc_score = 0;
        params.put("course_id", String.valueOf(course_id));
        params.put("section_id", String.valueOf(section_id));
        // The flag travels as the text 1 or 0, not true or false.
        params.put("section_finished", String.valueOf(isFinished ? 1 : 0));

        if (!NetworkUtil.isNetConnecting()) {
            // No connection: queue the request to be sent later
            OfflineHttpRequest offhttp = new OfflineHttpRequest();
            offhttp.setUrl(API_PATH_SYNC_PROGRESS);
            // The parameters are serialized by reflection with a plain Gson instance so the queued
            // request can be rebuilt and sent later; method 0 and needAuth true are stored with
            // it.
            offhttp.setParams(new Gson().toJson(params));
            offhttp.setMethod(0);
            offhttp.setNeedAuth(true);
            new OfflineHttpManager().push(offhttp);
        } else {
            String ret = null;
            try {
                ret = MEAuthHttp.instance().get(API_PATH_SYNC_PROGRESS, params);
            } catch (IOException e) {
                throw new MEException.MEUserFriendlyException(e);
            }
            // Parse failures are printed and swallowed, whereas network failures above are still
            // thrown as MEUserFriendlyException.
            try {
                final JsonParser jsonParser = new JsonParser();
                final JsonObject reply = jsonParser.parse(ret).getAsJsonObject();
                inc_score = reply.get("inc_score").getAsInt();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return inc_score;
    }

    @Override
    public JsonObject createMofunShow(long mofunSectionId, String content, String audioFragmentsJson,
            int allowDubbing,
            long roleId, long partnerMsgId, int score,
            String wholeAudioFileName) throws MEException {
        // Metadata goes into the URL through the builder, while the possibly large content and
        // audio fragments go in the POST body.
        MEAuthHttp.GetParamsBuilder builder = new MEAuthHttp.GetParamsBuilder();
        builder.add("section_id", String.valueOf(mofunSectionId));
        // Reads the current user's id from Personalization, so user auth info must already be set
        // before this call.
        builder.add("user_id", String.valueOf(Personalization.get().getUserAuthInfo().getId()));
        builder.add("client_string", "android_mobile");
        // score + "" yields the same text as String.valueOf(score).
        builder.add("score", score + "");
        builder.add("allow_dubbing", String.valueOf(allowDubbing));
        builder.add("role_id", String.valueOf(roleId));
        builder.add("partner_msg_id", String.valueOf(partnerMsgId));
        // "whole_audio" is sent only for a non-null, non-empty wholeAudioFileName; otherwise the field is
        // left out entirely.
        if (wholeAudioFileName != null && !wholeAudioFileName.equals("")) {
            builder.add("whole_audio", String.valueOf(wholeAudioFileName));
        }
        RequestParams postParams = new RequestParams();
        // String.valueOf turns a null content into the text "null", while a null audioFragmentsJson is
        // passed through as null.
        postParams.put("content", String.valueOf(content));
        postParams.put("audio_fragment", audioFragmentsJson);
        String ret = null;
        try {
            ret = MEAuthHttp.instance().post(builder.build(API_PATH_DUB_MAG_SEND), postParams);
        } catch (IOException e) {
            throw new MEException.MEUserFriendlyException(e.getMessage());
        }
        // The reply object is returned unmapped, leaving callers to read whatever fields the
        // server sends.
        return new JsonParser().parse(ret).getAsJsonObject();
    }

    @Override
    public Course getCourseByid(int id) throws MEException {
        RequestParams params = new RequestParams();
        params.put("id", String.valueOf(id));
        String ret = null;
        try {
            ret = MEAuthHttp.instance().get(API_PATH_COURSE_BY_ID, params);
        } catch (IOException e) {
            throw new MEException.MEUserFriendlyException(e);
        }
        // The reply is mapped straight to Course; Gson returns null if the reply text is empty.
        return Api.apiGson().fromJson(ret, Course.class);
    }
}
