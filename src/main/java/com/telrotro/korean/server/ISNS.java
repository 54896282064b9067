/*
 * Social contract grouped into comments, private messages, weibo messages, WX tokens and
 * relations. The older list and removal calls return directly and throw MEException, while the WB
 * user-info, WX, relation-change and score calls return RxJava Observables. Two nested enums
 * supply typed arguments: Relationship selects which relation list to fetch, and CommentTargetType
 * tags what a comment is attached to and converts to and from an int code.
 */
package com.telrotro.korean.server;

import com.telrotro.korean.core.MEException;
import com.telrotro.korean.dto.Comment;
import com.telrotro.korean.dto.CommentListItem;
import com.telrotro.korean.dto.PrivateMessage;
import com.telrotro.korean.dto.PrivateMsgListItem;
import com.telrotro.korean.dto.RelativePersonDesc;
import com.telrotro.korean.dto.WeiboMessage;
import com.telrotro.korean.wxapi.WXGetTokenEntity;
import com.telrotro.korean.wxapi.WXGetUserInfoEntity;
import com.telrotro.korean.wxapi.WXRefreshTokenEntity;

import java.util.List;

import rx.Observable;

public interface ISNS {

    /* CMT */
    List<CommentListItem> getToMeComments(int page, int pageSize) throws MEException;

    List<Comment> getComments(int messageId, int page, int pageSize) throws MEException;

    /**
     * The target type is passed as an enum; its toInt gives the int code, 1 or 2.
     */
    int submitComment(int target, int targetGroup, CommentTargetType commentTargetType, String content,
                      String imgUrl, int type, boolean isFamous) throws MEException;

    boolean removeComment(int commentId) throws MEException;

    Observable<String> getWBUserInfo(String access_token, String uid);

    /* PM */
    List<PrivateMsgListItem> getToMePrivateMessages(int page, int pageSize) throws MEException;

    List<PrivateMessage> getPrivateMessageDialogs(int groupId, int page, int pageSize) throws MEException;

    boolean removePrivateMsg(int messageId) throws MEException;

    boolean removePrivateMsgGroup(int messageGroupId) throws MEException;

    /* Weibo */
    List<WeiboMessage> getToMeMentions(int page, int pageSize) throws MEException;

    List<WeiboMessage> getWeiboListByUserId(int userId, int page, int pageSize) throws MEException;

    List<WeiboMessage> getWeiboListFollowedByMe(int page, int pageSize) throws MEException;

    boolean removeWeiboMsg(int messageGroupId) throws MEException;

    /* WX */
    Observable<WXGetTokenEntity> getWXToken(String appid, String secret, String code, String grant_type);

    Observable<WXRefreshTokenEntity> refreshWXToken(String appid, String grant_type, String refresh_token);

    Observable<WXGetUserInfoEntity> getWXUserInfo(String access_token, String openid);

    /* Relation */
    List<RelativePersonDesc> getRelativePersons(int userId, int page, int pageSize, int sid, Relationship relationship) throws MEException;

    Observable<Boolean> createRelation(long friendId);

    Observable<Boolean> removeRelation(long friendId);

    Observable<Integer> addScore(String field, int userId, String infoId);

    enum Relationship {
        Friend,
        Follow,
        Fans
    }


    enum CommentTargetType {
        Weibo(1),
        Reply(2);

        /**
         * Int code for this constant, set once in the constructor.
         */
        int index;
        CommentTargetType(int ix) {
            index = ix;
        }

        public int toInt() {
            return index;
        }

        /**
         * Maps a code back to a constant; any code other than 2 falls through to Weibo, e.g.
         * fromInt(2) gives Reply while fromInt(1), fromInt(0) and fromInt(9) all give Weibo, so an
         * unknown code is never rejected.
         */
        public static CommentTargetType fromInt(int ix) {
            switch (ix) {
                case 2:
                    return Reply;
                case 1:
                default:
                    return Weibo;
            }
        }
    }
}
