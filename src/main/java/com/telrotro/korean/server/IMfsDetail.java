/*
 * Reactive contract for one mofunshow's detail, its comments and praise, where detail and comments
 * can be looked up either by mofunshow id or by message id.
 */
package com.telrotro.korean.server;

import com.telrotro.korean.dto.CommentListItem;
import com.telrotro.korean.dto.MfsDetail;

import java.util.List;

import rx.Observable;

public interface IMfsDetail {

    /* MFS */
    Observable<MfsDetail> getMofunshowDetailByMofunshowId(int mofunshowId);

    Observable<MfsDetail> getMofunshowDetailByMsgId(int msgId);

    Observable<List<CommentListItem>> getCommentListByMofunshowId(int mofunshowId, int page, int pageSize);

    Observable<List<CommentListItem>> getCommentListByMsgId(int msgId, int page, int pageSize);

    Observable<Boolean> removeComment(long commentId);

    Observable<Boolean> goPraise(int msgId);
}
