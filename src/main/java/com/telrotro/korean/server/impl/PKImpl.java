/*
 * Implements IPK with two styles of call. Creating and voting are blocking: they run on the
 * caller's thread and throw MEException. The latest entry and the paged list are Observables from
 * Requests and are delivered on the main thread.
 */
package com.telrotro.korean.server.impl;

import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.telrotro.korean.core.MEException;
import com.telrotro.korean.dto.MofunShowDataItem;
import com.telrotro.korean.dto.MofunShowListItem;
import com.telrotro.korean.server.IPK;

import java.util.List;

import rx.Observable;

/**
 * 旧版的魔方秀 PK 接口。
 */
public class PKImpl implements IPK {
    private static final String API_PATH_CREATE = "mofunshow_pk/create";
    private static final String API_PATH_VOTE = "mofunshow_pk/vote";
    private static final String API_PATH_LATEST = "mofunshow_pk/latest";
    private static final String API_PATH_LIST = "mofunshow_pk/mofunshow_list";

    @Override
    public boolean submitMofunShow(int courseId, int replyId, String content, String path, long userId) throws MEException {
        // Sent as a POST; success is judged only by whether the returned JSON object contains an
        // id key.
        JsonObject ret = Requests.now(JsonObject.class, API_PATH_CREATE, Requests.params("course_id", courseId,
                "partner_mofunshow_id", replyId, "msg_content", content, "audio_list", path, "user_id", userId), true);
        return ret.has("id");
    }

    @Override
    public boolean vote(int mofunShowId, int vote) throws MEException {
        // Sent as a GET; the result is true only when the result field is "ok" or true.
        return Requests.isOk(Requests.<JsonObject>now(JsonObject.class, API_PATH_VOTE,
                Requests.params("id", mofunShowId, "vote", vote), false));
    }

    @Override
    public Observable<MofunShowDataItem> getLatestMofunShow() {
        // Takes no parameters, and the reply is parsed into one MofunShowDataItem.
        return Requests.get(MofunShowDataItem.class, API_PATH_LATEST, Requests.params());
    }

    @Override
    public Observable<List<MofunShowListItem>> getMofunShowList(int page, int pageSize, int type) {
        // Offset paging: page 1 with pageSize 20 sends cursor 20.
        return Requests.get(new TypeToken<List<MofunShowListItem>>() {
        }.getType(), API_PATH_LIST, Requests.params("count", pageSize, "cursor", page * pageSize, "type", type));
    }
}
