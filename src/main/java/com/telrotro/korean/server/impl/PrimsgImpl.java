/*
 * Private-message endpoints built on Requests, where each method returns an Observable that sends
 * its request on subscription. Unlike the page-based classes, count and cursor are passed straight
 * through, so the caller keeps track of the offset. Replies without a dedicated DTO are parsed
 * into a raw HashMap.
 */
package com.telrotro.korean.server.impl;

import com.telrotro.korean.dto.primsg.DialogList;
import com.telrotro.korean.dto.primsg.PrimsgDetailWrapper;
import com.telrotro.korean.server.IPrimsg;

import java.util.HashMap;

import rx.Observable;

/**
 * 私信。参数顺序按调用方(PriMsgsDetailsActivity、PriMsgsDialogFragment):
 * 先是自己的 id,再是对方的 id,然后是 count 与 cursor。
 */
public class PrimsgImpl implements IPrimsg {
    private static final String API_PATH_PRIMSG_LIST = "primsg/list";
    private static final String API_PATH_DIALOG_LIST = "primsg/dialog_list";
    private static final String API_PATH_SEND = "primsg/send";
    private static final String API_PATH_REMOVE = "primsg/remove";
    private static final String API_PATH_CLEAR = "primsg/clear";

    /**
     * 与 talkerId 之间的私信,最新的在前。
     */
    @Override
    public Observable<PrimsgDetailWrapper> fetchDetails(int userId, int talkerId, int count, int cursor) {
        // talker_id limits the list to the conversation between the two users.
        return Requests.get(PrimsgDetailWrapper.class, API_PATH_PRIMSG_LIST,
                Requests.params("user_id", userId, "talker_id", talkerId, "count", count, "cursor", cursor));
    }

    @Override
    public Observable<DialogList> fetchDialogs(int userId, int count, int cursor) {
        // Lists the conversations of userId, one entry per talker.
        return Requests.get(DialogList.class, API_PATH_DIALOG_LIST,
                Requests.params("user_id", userId, "count", count, "cursor", cursor));
    }

    /**
     * type 0 为文字,2 为语音(audio 为上传后的地址)。结果中的 id 为新私信的 id。
     */
    @Override
    public Observable<HashMap> send(int type, int senderId, int receiverId, String receiverName, String content, String audio) {
        // The only POST in this class. For a text message, a null audio is dropped from the
        // parameters by Requests.params.
        return Requests.post(HashMap.class, API_PATH_SEND, Requests.params("type", type, "sender_id", senderId,
                "receiver_id", receiverId, "receiver_name", receiverName, "content", content, "audio", audio));
    }

    @Override
    public Observable<HashMap> delete(int userId, int id) {
        // Removal and clearing both use GET and return the parsed reply map, leaving the caller to
        // check the outcome.
        return Requests.get(HashMap.class, API_PATH_REMOVE, Requests.params("user_id", userId, "id", id));
    }

    @Override
    public Observable<HashMap> clear(int userId, int talkerId) {
        // Clears the whole conversation with talkerId rather than a single message.
        return Requests.get(HashMap.class, API_PATH_CLEAR, Requests.params("user_id", userId, "talker_id", talkerId));
    }
}
