/*
 * Adapts the IMfsDetail interface to Requests. Each method builds query parameters and returns a
 * cold Observable from Requests.get or Requests.result, so nothing is sent until something
 * subscribes. Results arrive on the main thread.
 */
package com.telrotro.korean.server.impl;

import com.google.gson.reflect.TypeToken;
import com.telrotro.korean.dto.CommentListItem;
import com.telrotro.korean.dto.MfsDetail;
import com.telrotro.korean.server.IMfsDetail;

import java.util.List;

import rx.Observable;

/**
 * 魔方秀详情与评论。page 从 0 开始。
 */
public class MfsDetailImpl implements IMfsDetail {
    private static final String API_PATH_MFS_SHOW = "mofunshow/show";
    private static final String API_PATH_MFS_COMMENT_LIST = "mofunshow/comment_list";
    private static final String API_PATH_COMMENT_LIST = "mb/comment/list";
    private static final String API_PATH_COMMENT_REMOVE = "mb/comment/remove";
    private static final String API_PATH_PRAISE = "mb/praise";

    @Override
    public Observable<MfsDetail> getMofunshowDetailByMofunshowId(int mofunshowId) {
        // Both detail lookups use the same path and differ only in whether the key is id or
        // msg_id.
        return Requests.get(MfsDetail.class, API_PATH_MFS_SHOW, Requests.params("id", mofunshowId));
    }

    @Override
    public Observable<MfsDetail> getMofunshowDetailByMsgId(int msgId) {
        return Requests.get(MfsDetail.class, API_PATH_MFS_SHOW, Requests.params("msg_id", msgId));
    }

    @Override
    public Observable<List<CommentListItem>> getCommentListByMofunshowId(int mofunshowId, int page, int pageSize) {
        // cursor is an item offset, not a page number: page 2 with pageSize 20 sends cursor 40.
        return Requests.get(new TypeToken<List<CommentListItem>>() {
        }.getType(), API_PATH_MFS_COMMENT_LIST, Requests.params("id", mofunshowId, "count", pageSize, "cursor", page * pageSize));
    }

    @Override
    public Observable<List<CommentListItem>> getCommentListByMsgId(int msgId, int page, int pageSize) {
        // The msg_id variant uses a different comment path but the same paging arithmetic.
        return Requests.get(new TypeToken<List<CommentListItem>>() {
        }.getType(), API_PATH_COMMENT_LIST, Requests.params("msg_id", msgId, "count", pageSize, "cursor", page * pageSize));
    }

    @Override
    public Observable<Boolean> removeComment(long commentId) {
        // Emits true only when the result field of the response is "ok" or true, as decided by
        // Requests.isOk.
        return Requests.result(API_PATH_COMMENT_REMOVE, Requests.params("comment_id", commentId));
    }

    @Override
    public Observable<Boolean> goPraise(int msgId) {
        // msg_id identifies the message being praised, and the reply is reduced to a Boolean.
        return Requests.result(API_PATH_PRAISE, Requests.params("msg_id", msgId));
    }
}
