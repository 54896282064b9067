/*
 * Implements ISNS in two styles. Methods declared to throw MEException call Requests.now and block
 * the calling thread until the reply is parsed. The Observable methods put off the request until
 * subscription, run it on the io scheduler and deliver on the main thread. Paged endpoints share
 * page() to turn a zero-based page into count and cursor and then add their own keys. Success
 * flags come from Requests.isOk, which reads the result field.
 */
package com.telrotro.korean.server.impl;

import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.telrotro.korean.core.MEException;
import com.telrotro.korean.dto.Comment;
import com.telrotro.korean.dto.CommentListItem;
import com.telrotro.korean.dto.PrivateMessage;
import com.telrotro.korean.dto.PrivateMsgListItem;
import com.telrotro.korean.dto.RelativePersonDesc;
import com.telrotro.korean.dto.WeiboMessage;
import com.telrotro.korean.server.ISNS;
import com.telrotro.korean.server.MEAuthHttp;
import com.telrotro.korean.wxapi.WXGetTokenEntity;
import com.telrotro.korean.wxapi.WXGetUserInfoEntity;
import com.telrotro.korean.wxapi.WXRefreshTokenEntity;
import com.telrotro.net.RequestParams;

import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 评论、私信、动态、关注与积分接口;微博与微信的用户信息也经由 API 服务器取得。
 * 分页的 page 从 0 开始,换算成 cursor = page * pageSize。
 */
public class SNSImpl implements ISNS {
    private static final String API_PATH_COMMENT_TO_ME = "mb/comment/to_me";
    private static final String API_PATH_COMMENT_LIST = "mb/comment/list";
    private static final String API_PATH_COMMENT_CREATE = "mb/comment/create";
    private static final String API_PATH_COMMENT_REMOVE = "mb/comment/remove";
    private static final String API_PATH_WEIBO_USER_INFO = "sns/weibo_user_info";
    private static final String API_PATH_PRIMSG_TO_ME = "primsg/to_me";
    private static final String API_PATH_PRIMSG_GROUP = "primsg/group_list";
    private static final String API_PATH_PRIMSG_REMOVE = "primsg/remove";
    private static final String API_PATH_PRIMSG_CLEAR = "primsg/clear";
    private static final String API_PATH_MENTION_LIST = "mb/mention_list";
    private static final String API_PATH_USER_MSG_LIST = "mb/user_msg_list";
    private static final String API_PATH_FOLLOW_MSG_LIST = "mb/follow_msg_list";
    private static final String API_PATH_MSG_REMOVE = "mb/msg_remove";
    private static final String API_PATH_WX_TOKEN = "sns/wx_token";
    private static final String API_PATH_WX_REFRESH_TOKEN = "sns/wx_refresh_token";
    private static final String API_PATH_WX_USER_INFO = "sns/wx_user_info";
    private static final String API_PATH_RELATION_LIST = "relation/list";
    private static final String API_PATH_RELATION_CREATE = "relation/create";
    private static final String API_PATH_RELATION_REMOVE = "relation/remove";
    private static final String API_PATH_ADD_SCORE = "score/add";

    /**
     * Offset paging shared by the list methods: page 2 with pageSize 10 gives count=10 and
     * cursor=20. A new RequestParams is returned on each call, so callers can add keys to it.
     */
    private static RequestParams page(int page, int pageSize) {
        return Requests.params("count", pageSize, "cursor", page * pageSize);
    }

    @Override
    public List<CommentListItem> getToMeComments(int page, int pageSize) throws MEException {
        // A blocking GET, parsed into a list of CommentListItem.
        return Requests.now(new TypeToken<List<CommentListItem>>() {
        }.getType(), API_PATH_COMMENT_TO_ME, page(page, pageSize), false);
    }

    @Override
    public List<Comment> getComments(int messageId, int page, int pageSize) throws MEException {
        RequestParams params = page(page, pageSize);
        // msg_id is added after page() has built the paging parameters.
        params.put("msg_id", messageId);
        return Requests.now(new TypeToken<List<Comment>>() {
        }.getType(), API_PATH_COMMENT_LIST, params, false);
    }

    @Override
    public int submitComment(int target, int targetGroup, CommentTargetType commentTargetType, String content,
                             String imgUrl, int type, boolean isFamous) throws MEException {
        // A POST. set_top is 1 when isFamous is true and 0 otherwise, target_type carries the
        // integer from toInt(), and a null imgUrl is left out by Requests.params.
        JsonObject ret = Requests.now(JsonObject.class, API_PATH_COMMENT_CREATE, Requests.params("target_id", target,
                "target_group", targetGroup, "target_type", commentTargetType.toInt(), "content", content,
                "img", imgUrl, "type", type, "set_top", isFamous ? 1 : 0), true);
        // The id of the new comment is read from the comment_id field of the reply.
        return ret.get("comment_id").getAsInt();
    }

    @Override
    public boolean removeComment(int commentId) throws MEException {
        // A GET that returns true only if result is "ok" or true.
        return Requests.isOk(Requests.<JsonObject>now(JsonObject.class, API_PATH_COMMENT_REMOVE,
                Requests.params("comment_id", commentId), false));
    }

    /**
     * 返回微博用户信息的 JSON 文本(name、profile_image_url、idstr)。
     */
    @Override
    public Observable<String> getWBUserInfo(final String access_token, final String uid) {
        // Unlike Requests.get, this emits the raw reply text without parsing it, and exceptions
        // from MEAuthHttp reach onError as thrown, without being wrapped in
        // MEUserFriendlyException.
        return Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                try {
                    subscriber.onNext(MEAuthHttp.instance().get(API_PATH_WEIBO_USER_INFO,
                            Requests.params("access_token", access_token, "uid", uid)));
                    subscriber.onCompleted();
                } catch (Exception e) {
                    subscriber.onError(e);
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public List<PrivateMsgListItem> getToMePrivateMessages(int page, int pageSize) throws MEException {
        return Requests.now(new TypeToken<List<PrivateMsgListItem>>() {
        }.getType(), API_PATH_PRIMSG_TO_ME, page(page, pageSize), false);
    }

    @Override
    public List<PrivateMessage> getPrivateMessageDialogs(int groupId, int page, int pageSize) throws MEException {
        RequestParams params = page(page, pageSize);
        // The group id is sent as talker_id, the same key that removePrivateMsgGroup uses for
        // primsg/clear.
        params.put("talker_id", groupId);
        return Requests.now(new TypeToken<List<PrivateMessage>>() {
        }.getType(), API_PATH_PRIMSG_GROUP, params, false);
    }

    @Override
    public boolean removePrivateMsg(int messageId) throws MEException {
        // The message id is sent under the key id.
        return Requests.isOk(Requests.<JsonObject>now(JsonObject.class, API_PATH_PRIMSG_REMOVE,
                Requests.params("id", messageId), false));
    }

    @Override
    public boolean removePrivateMsgGroup(int messageGroupId) throws MEException {
        // Clears a whole conversation, chosen by talker_id.
        return Requests.isOk(Requests.<JsonObject>now(JsonObject.class, API_PATH_PRIMSG_CLEAR,
                Requests.params("talker_id", messageGroupId), false));
    }

    @Override
    public List<WeiboMessage> getToMeMentions(int page, int pageSize) throws MEException {
        // Same paging as the other feeds, parsed into WeiboMessage items.
        return Requests.now(new TypeToken<List<WeiboMessage>>() {
        }.getType(), API_PATH_MENTION_LIST, page(page, pageSize), false);
    }

    @Override
    public List<WeiboMessage> getWeiboListByUserId(int userId, int page, int pageSize) throws MEException {
        RequestParams params = page(page, pageSize);
        // Sent as target_user_id, the user whose messages are listed.
        params.put("target_user_id", userId);
        return Requests.now(new TypeToken<List<WeiboMessage>>() {
        }.getType(), API_PATH_USER_MSG_LIST, params, false);
    }

    @Override
    public List<WeiboMessage> getWeiboListFollowedByMe(int page, int pageSize) throws MEException {
        // Takes no user id; only count and cursor are sent.
        return Requests.now(new TypeToken<List<WeiboMessage>>() {
        }.getType(), API_PATH_FOLLOW_MSG_LIST, page(page, pageSize), false);
    }

    @Override
    public boolean removeWeiboMsg(int messageGroupId) throws MEException {
        // The argument is sent as msg_id.
        return Requests.isOk(Requests.<JsonObject>now(JsonObject.class, API_PATH_MSG_REMOVE,
                Requests.params("msg_id", messageGroupId), false));
    }

    @Override
    public Observable<WXGetTokenEntity> getWXToken(String appid, String secret, String code, String grant_type) {
        // The WeChat token exchange goes through the API server's sns path. All four values are
        // forwarded, and any null one is dropped.
        return Requests.get(WXGetTokenEntity.class, API_PATH_WX_TOKEN, Requests.params("appid", appid,
                "secret", secret, "code", code, "grant_type", grant_type));
    }

    @Override
    public Observable<WXRefreshTokenEntity> refreshWXToken(String appid, String grant_type, String refresh_token) {
        // Follows the same pattern for refreshing, and the reply is parsed into
        // WXRefreshTokenEntity.
        return Requests.get(WXRefreshTokenEntity.class, API_PATH_WX_REFRESH_TOKEN, Requests.params("appid", appid,
                "grant_type", grant_type, "refresh_token", refresh_token));
    }

    @Override
    public Observable<WXGetUserInfoEntity> getWXUserInfo(String access_token, String openid) {
        // access_token and openid are forwarded, and the reply is parsed into WXGetUserInfoEntity.
        return Requests.get(WXGetUserInfoEntity.class, API_PATH_WX_USER_INFO,
                Requests.params("access_token", access_token, "openid", openid));
    }

    @Override
    public List<RelativePersonDesc> getRelativePersons(int userId, int page, int pageSize, int sid,
                                                       Relationship relationship) throws MEException {
        RequestParams params = page(page, pageSize);
        params.put("user_id", userId);
        // sid is added alongside user_id and the paging keys.
        params.put("sid", sid);
        // type is the name of the Relationship constant in lower case, so the enum names decide
        // the strings the server receives.
        params.put("type", relationship.name().toLowerCase());
        return Requests.now(new TypeToken<List<RelativePersonDesc>>() {
        }.getType(), API_PATH_RELATION_LIST, params, false);
    }

    @Override
    public Observable<Boolean> createRelation(long friendId) {
        // Follows through relation/create with user_id; String.valueOf turns the long id into
        // text.
        return Requests.result(API_PATH_RELATION_CREATE, Requests.params("user_id", friendId));
    }

    @Override
    public Observable<Boolean> removeRelation(long friendId) {
        // Same key as createRelation, sent on the remove path.
        return Requests.result(API_PATH_RELATION_REMOVE, Requests.params("user_id", friendId));
    }

    /**
     * field 为 "用户id,积分项[,用户id,积分项...]",结果为本人得到的积分。
     */
    @Override
    public Observable<Integer> addScore(String field, int userId, String infoId) {
        // field, user_id and info_id are sent as a GET; a null infoId is left out.
        return Requests.<JsonObject>get(JsonObject.class, API_PATH_ADD_SCORE,
                Requests.params("field", field, "user_id", userId, "info_id", infoId))
                .map(new Func1<JsonObject, Integer>() {
                    @Override
                    public Integer call(JsonObject ret) {
                        // The points earned are read from the inc_score field of the reply.
                        return ret.get("inc_score").getAsInt();
                    }
                });
    }
}
