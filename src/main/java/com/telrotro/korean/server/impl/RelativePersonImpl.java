/*
 * Relation queries and follow or unfollow, built on Requests. Each list method fetches a JSON
 * array and uses flatMap with Observable.from to emit its users one at a time. A subscriber
 * therefore sees one onNext per user and then onCompleted, and an empty array completes with no
 * items. Following and unfollowing reduce the reply to a Boolean through Requests.result.
 */
package com.telrotro.korean.server.impl;

import com.google.gson.reflect.TypeToken;
import com.telrotro.korean.dto.FollowedUser;
import com.telrotro.korean.parser.FriendUser;
import com.telrotro.korean.server.IRelative;

import java.util.List;

import rx.Observable;
import rx.functions.Func1;

/**
 * 关注关系。列表的每个人依次发出。
 */
public class RelativePersonImpl implements IRelative {
    private static final String API_PATH_FOLLOW_LIST = "relation/follow_list";
    private static final String API_PATH_FRIEND_LIST = "relation/friend_list";
    private static final String API_PATH_RELATION_CREATE = "relation/create";
    private static final String API_PATH_RELATION_REMOVE = "relation/remove";

    @Override
    public Observable<FollowedUser> getRelativePerson(int userId, int page, int pageSize) {
        // page is zero-based: page 3 with pageSize 10 requests cursor 30.
        return Requests.<List<FollowedUser>>get(new TypeToken<List<FollowedUser>>() {
        }.getType(), API_PATH_FOLLOW_LIST, Requests.params("user_id", userId, "count", pageSize, "cursor", page * pageSize))
                .flatMap(new Func1<List<FollowedUser>, Observable<FollowedUser>>() {
                    @Override
                    public Observable<FollowedUser> call(List<FollowedUser> users) {
                        // Turns the parsed list into a stream; the whole page is still fetched
                        // before the first user is emitted.
                        return Observable.from(users);
                    }
                });
    }

    /**
     * ownerId 的粉丝(type 为 "fans")或关注的人("focus");viewer_relation_status 是相对 viewerId 的关系。
     */
    @Override
    public Observable<FriendUser> getFriendList(int ownerId, int viewerId, int count, int cursor, String type) {
        // Here count and cursor are forwarded as given instead of being computed from a page.
        return Requests.<List<FriendUser>>get(new TypeToken<List<FriendUser>>() {
        }.getType(), API_PATH_FRIEND_LIST, Requests.params("owner_user_id", ownerId, "viewer_id", viewerId,
                "count", count, "cursor", cursor, "type", type))
                .flatMap(new Func1<List<FriendUser>, Observable<FriendUser>>() {
                    @Override
                    public Observable<FriendUser> call(List<FriendUser> users) {
                        return Observable.from(users);
                    }
                });
    }

    @Override
    public Observable<Boolean> addFocus(int userId) {
        // user_id names the user to follow.
        return Requests.result(API_PATH_RELATION_CREATE, Requests.params("user_id", userId));
    }

    @Override
    public Observable<Boolean> cancelFocus(int userId) {
        // Uses the same user_id key as addFocus, but on the remove path.
        return Requests.result(API_PATH_RELATION_REMOVE, Requests.params("user_id", userId));
    }
}
