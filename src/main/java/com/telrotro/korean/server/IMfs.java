/*
 * Reactive contract for lists of mofunshow items and related actions, each returning an RxJava
 * Observable. List queries page by page number and page size, and filter by catalog, type or
 * date-interval codes taken as plain ints.
 */
package com.telrotro.korean.server;

import com.telrotro.korean.dto.DialogRecordInfo;
import com.telrotro.korean.dto.MofunShowListItem;
import com.telrotro.korean.dto.MofunShowTopic;

import java.util.List;

import rx.Observable;

public interface IMfs {
    Observable<List<MofunShowListItem>> getNewMofunshow(int page, int pageSize, int catalog, int date_interval, int catalog2);

    Observable<List<MofunShowListItem>> getSectionMofunShowHots(int page, int pageSize, int sectionId, int type);

    Observable<List<MofunShowListItem>> getMofunShowHots(int page, int pageSize, int catalog);

    Observable<List<MofunShowListItem>> getFindMofunshow(int page, int pageSize, int catalog, int type);

    /**
     * The user-specific queries take the user id explicitly as their first argument.
     */
    Observable<List<MofunShowListItem>> getMyAttentionMofunshow(int userId, int page, int pageSize, int catalog, int date_interval);

    Observable<List<MofunShowListItem>> getMyMofunshow(int userId, int page, int pageSize, int catalog, int date_interval);

    Observable<MofunShowTopic> getMofunshowTopic(int id, int userId);

    Observable<List<MofunShowListItem>> getCooperationFriend(int userId, int page, int pageSize, int catalog, int date_interval, int catalog2);

    Observable<Boolean> removeMofunshow(int mofunshowId);

    Observable<Boolean> postFriendInviteData(int mofunshowId, int userId, String content);

    /**
     * Keyed by course id, not by a mofunshow id.
     */
    Observable<DialogRecordInfo> getDialogRecords(int courseId);
}
