/*
 * Sends a user's star voice file, fetches a score by id, and fetches a dialogue line, and the
 * nested classes are the result types handed to Api.createSimpleApi. StarScoreResult holds the
 * user's entry and a list of StarScoreItem, each with a StarInfo whose thumbnail getters read size
 * keys from a JSON object.
 */
package com.telrotro.korean.server.api3;

import com.google.gson.JsonObject;
import com.telrotro.api.Api;
import com.telrotro.korean.dto.UserInfo;
import com.telrotro.net.RequestParams;

import java.util.List;

import rx.Observable;

public class StarVoiceApi {

    public final static String API_PATH_STAR_SEND = "star/send";
    public final static String API_PATH_STAR_DIALOGUE = "star/dialogue";
    public final static String API_PATH_STAR_SCORE = "star/score";
    public static Observable<StarResult> sendStarVoice(String file) {
        RequestParams params = new RequestParams();
        params.put("file", file+"");
        return Api.createSimpleApi(StarResult.class, API_PATH_STAR_SEND, Api.ReqMethodType.GET, params);
    }

    public static Observable<StarScoreResult> getStarVoiceScore(String uuid) {
        RequestParams params = new RequestParams();
        // The uuid argument is sent under the key id, and a null is sent as the text null.
        params.put("id", uuid+"");
        return Api.createSimpleApi(StarScoreResult.class, API_PATH_STAR_SCORE, Api.ReqMethodType.GET, params);
    }

    public static Observable<Dialogue> getStarVoiceDialogue() {
        RequestParams params = new RequestParams();
        return Api.createSimpleApi(Dialogue.class, API_PATH_STAR_DIALOGUE, Api.ReqMethodType.GET, params);
    }
    public class Dialogue {
        public  String actor_name;
        public  String from;
        public  String sentence;
    }

    public class StarResult {
        public String id;
    }
    public class StarScoreResult {
        public long user_id;
        public String user_voice;
        public String create_time;
        public UserInfo user_info;
        public List<StarScoreItem> result;
    }

    public class StarScoreItem {
        public String score;
        public long star_id;
        public StarInfo star_info;
    }
    public class StarInfo {
        public int gender;
        public String audio;
        public String actor_name;
        public String weibo_name;
        /**
         * Kept as a raw JsonObject keyed by size, which the getters below read.
         */
        JsonObject thumbnail;
        public String role_name;
        public long id;
        public String time;

        public String getThum100x100() {
            // Reads the value under the key 100x100 as a string. If thumbnail is null or lacks
            // that key, the call throws.
            return thumbnail.get("100x100").getAsString();
        }
        public String getThum160x160() {
            // Same rule for the 160x160 key.
            return thumbnail.get("160x160").getAsString();
        }
    }
}
