/*
 * Reactive contract for following users and listing followed users and friends.
 */
package com.telrotro.korean.server;

import com.telrotro.korean.dto.FollowedUser;
import com.telrotro.korean.parser.FriendUser;

import rx.Observable;

public interface IRelative {

    Observable<FollowedUser> getRelativePerson(int userId, int page, int pageSize);

    /**
     * Takes both owner and viewer ids; type is a free-form string.
     */
    Observable<FriendUser> getFriendList(int ownerId, int viewerId, int count, int cursor, String type);

    Observable<Boolean> addFocus(int userId);

    Observable<Boolean> cancelFocus(int userId);
}
