/*
 * Maps each IMfs query onto a mofunshow endpoint through Requests and returns cold Observables
 * that request on the io scheduler and deliver on the main thread. Every paged method turns a
 * zero-based page into an offset cursor of page * pageSize and sends it together with count =
 * pageSize. The remaining arguments are forwarded unchanged as filter parameters. The remove and
 * invite calls go through Requests.result, so they yield a Boolean taken from the result field of
 * the response rather than a parsed body.
 */
package com.telrotro.korean.server.impl;

import com.google.gson.reflect.TypeToken;
import com.telrotro.korean.dto.DialogRecordInfo;
import com.telrotro.korean.dto.MofunShowListItem;
import com.telrotro.korean.dto.MofunShowTopic;
import com.telrotro.korean.server.IMfs;

import java.lang.reflect.Type;
import java.util.List;

import rx.Observable;

/**
 * 魔方秀列表(最新、最热、关注、我的、合作)。page 从 0 开始。
 */
public class MfsImpl implements IMfs {
    private static final String API_PATH_LIST_NEW = "mofunshow/list_new";
    private static final String API_PATH_SECTION_HOT = "mofunshow/section_hot";
    private static final String API_PATH_LIST_HOT = "mofunshow/list_hot";
    private static final String API_PATH_LIST_FIND = "mofunshow/list_find";
    private static final String API_PATH_ATTENTION_LIST = "mofunshow/attention_list";
    private static final String API_PATH_MY_LIST = "mofunshow/my_list";
    private static final String API_PATH_TOPIC = "mofunshow/topic";
    private static final String API_PATH_COOP_LIST = "mofunshow/coop_list";
    private static final String API_PATH_REMOVE = "mofunshow/remove";
    private static final String API_PATH_INVITE = "mofunshow/invite";
    private static final String API_PATH_DIALOG_RECORDS = "mofunshow/dialog_records";

    /**
     * One Gson type shared by every list endpoint here. The anonymous TypeToken subclass is what
     * captures the generic element type, so it is built once.
     */
    private static final Type LIST = new TypeToken<List<MofunShowListItem>>() {
    }.getType();

    @Override
    public Observable<List<MofunShowListItem>> getNewMofunshow(int page, int pageSize, int catalog, int date_interval, int catalog2) {
        // With page 0 and pageSize 15, the first request sends count=15 and cursor=0; page 1 then
        // sends cursor=15.
        return Requests.get(LIST, API_PATH_LIST_NEW, Requests.params("count", pageSize, "cursor", page * pageSize,
                "catalog", catalog, "date_interval", date_interval, "catalog2", catalog2));
    }

    @Override
    public Observable<List<MofunShowListItem>> getSectionMofunShowHots(int page, int pageSize, int sectionId, int type) {
        // section_id and type narrow the hot list to one section, and both are passed through as
        // given.
        return Requests.get(LIST, API_PATH_SECTION_HOT, Requests.params("count", pageSize, "cursor", page * pageSize,
                "section_id", sectionId, "type", type));
    }

    @Override
    public Observable<List<MofunShowListItem>> getMofunShowHots(int page, int pageSize, int catalog) {
        // Only catalog filters this list; it has no date or section parameters.
        return Requests.get(LIST, API_PATH_LIST_HOT, Requests.params("count", pageSize, "cursor", page * pageSize,
                "catalog", catalog));
    }

    @Override
    public Observable<List<MofunShowListItem>> getFindMofunshow(int page, int pageSize, int catalog, int type) {
        return Requests.get(LIST, API_PATH_LIST_FIND, Requests.params("count", pageSize, "cursor", page * pageSize,
                "catalog", catalog, "type", type));
    }

    @Override
    public Observable<List<MofunShowListItem>> getMyAttentionMofunshow(int userId, int page, int pageSize, int catalog, int date_interval) {
        // Same parameter layout as getMyMofunshow; only the path differs, and user_id selects
        // whose feed is listed.
        return Requests.get(LIST, API_PATH_ATTENTION_LIST, Requests.params("user_id", userId, "count", pageSize,
                "cursor", page * pageSize, "catalog", catalog, "date_interval", date_interval));
    }

    @Override
    public Observable<List<MofunShowListItem>> getMyMofunshow(int userId, int page, int pageSize, int catalog, int date_interval) {
        return Requests.get(LIST, API_PATH_MY_LIST, Requests.params("user_id", userId, "count", pageSize,
                "cursor", page * pageSize, "catalog", catalog, "date_interval", date_interval));
    }

    @Override
    public Observable<MofunShowTopic> getMofunshowTopic(int id, int userId) {
        // Not paged: the topic is chosen by id, and user_id is sent alongside it.
        return Requests.get(MofunShowTopic.class, API_PATH_TOPIC, Requests.params("id", id, "user_id", userId));
    }

    @Override
    public Observable<List<MofunShowListItem>> getCooperationFriend(int userId, int page, int pageSize, int catalog, int date_interval, int catalog2) {
        // Same parameters as getNewMofunshow, plus user_id.
        return Requests.get(LIST, API_PATH_COOP_LIST, Requests.params("user_id", userId, "count", pageSize,
                "cursor", page * pageSize, "catalog", catalog, "date_interval", date_interval, "catalog2", catalog2));
    }

    @Override
    public Observable<Boolean> removeMofunshow(int mofunshowId) {
        // The reply is reduced to true or false by Requests.result.
        return Requests.result(API_PATH_REMOVE, Requests.params("id", mofunshowId));
    }

    @Override
    public Observable<Boolean> postFriendInviteData(int mofunshowId, int userId, String content) {
        // A null content is left out of the request, because Requests.params skips null values.
        return Requests.result(API_PATH_INVITE, Requests.params("id", mofunshowId, "user_id", userId, "content", content));
    }

    @Override
    public Observable<DialogRecordInfo> getDialogRecords(int courseId) {
        // Parsed into a single DialogRecordInfo object rather than a list.
        return Requests.get(DialogRecordInfo.class, API_PATH_DIALOG_RECORDS, Requests.params("course_id", courseId));
    }
}
