/*
 * Maps each account operation onto one server path. These cover email or third-party registration,
 * guest binding, device and push binding, profile reads and edits, notices, push settings and
 * marking a message as top. Methods returning an Observable use Requests.get, post or result;
 * those returning a value use Requests.now and throw MEException. The logged-in id from
 * Personalization decides whether a profile read takes the self or the public path.
 */
package com.telrotro.korean.server.impl;

import android.content.Context;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.telrotro.korean.core.MEException;
import com.telrotro.korean.devices.DeviceUuidFactory;
import com.telrotro.korean.devices.HardwareAdapter;
import com.telrotro.korean.dto.PushConfig;
import com.telrotro.korean.dto.UserInfo;
import com.telrotro.korean.provider.personal.Personalization;
import com.telrotro.korean.server.IUser;

import java.util.HashMap;

import rx.Observable;

/**
 * 账号接口:注册、第三方注册、游客、绑定、用户资料与通知。
 * 参数顺序按调用方(UserRegister、UserInfoReset)。
 */
public class UserImpl implements IUser {
    private static final String API_PATH_FORGET_PASSWD = "user/forget_passwd";
    private static final String API_PATH_REGISTER = "user/register";
    private static final String API_PATH_REMOTE_REGISTER = "user/remote_register";
    private static final String API_PATH_USER_PROFILE = "user/profile";
    private static final String API_PATH_USER_INFO = "user/info";
    private static final String API_PATH_BIND_ANONYMOUS = "user/bind_anonymous";
    private static final String API_PATH_BIND_PUSH = "user/bind_push";
    private static final String API_PATH_BIND_DEVICE = "user/bind_device";
    private static final String API_PATH_BIND_GUEST = "user/bind_guest";
    private static final String API_PATH_RESET_INFO = "user/reset_info";
    private static final String API_PATH_PUSH_CONFIG = "user/push_config";
    private static final String API_PATH_UPDATE_PUSH_CONFIG = "user/push_config/update";
    private static final String API_PATH_NOTICE_LIST = "mb/notice/list";
    private static final String API_PATH_NOTICE_REMOVE = "mb/notice/remove";
    private static final String API_PATH_SET_FAMOUS = "mb/set_top";
    private static final String API_PATH_UNSET_FAMOUS = "mb/untop";

    @Override
    public Observable<HashMap> forgetPasswd(String email) {
        return Requests.get(HashMap.class, API_PATH_FORGET_PASSWD, Requests.params("email", email));
    }

    @Override
    public Observable<JsonObject> register(String email, String name, String password) {
        return Requests.post(JsonObject.class, API_PATH_REGISTER,
                Requests.params("email", email, "name", name, "password", password));
    }

    @Override
    public Observable<UserInfo> getSelfUserInfo() {
        // Delegates with the logged-in id, which getOpenUserInfo reads again and compares, so this
        // call lands on the profile path.
        return getOpenUserInfo(Personalization.get().getUserAuthInfo().getId());
    }

    @Override
    public Observable<UserInfo> getOpenUserInfo(int userId) {
        // Your own id picks user/profile and any other id picks user/info. For example, with
        // logged-in id 7, getOpenUserInfo(7) asks profile and getOpenUserInfo(8) asks info.
        String path = userId == Personalization.get().getUserAuthInfo().getId() ? API_PATH_USER_PROFILE : API_PATH_USER_INFO;
        return Requests.get(UserInfo.class, path, Requests.params("id", userId));
    }

    @Override
    public UserInfo getUserInfoById(int userId) throws MEException {
        // Unlike getOpenUserInfo, this always uses the public path, even for the logged-in user,
        // and blocks until the reply arrives.
        return Requests.now(UserInfo.class, API_PATH_USER_INFO, Requests.params("id", userId), false);
    }

    @Override
    public Observable<JsonObject> bindAnonymousUser(String deviceId) {
        return Requests.post(JsonObject.class, API_PATH_BIND_ANONYMOUS, Requests.params("device_id", deviceId));
    }

    @Override
    public JsonObject bindPushClientId(String clientId) throws MEException {
        return Requests.now(JsonObject.class, API_PATH_BIND_PUSH, Requests.params("client_id", clientId), true);
    }

    @Override
    public Observable<JsonObject> bindDevice(Context context) {
        // The device id is the DeviceUuidFactory UUID as a string, sent with the build model and
        // OS release from HardwareAdapter.
        return Requests.post(JsonObject.class, API_PATH_BIND_DEVICE, Requests.params(
                "device_id", new DeviceUuidFactory(context).getDeviceUuid().toString(),
                "model", HardwareAdapter.getBuildModel(), "os", HardwareAdapter.getBuildRelease()));
    }

    @Override
    public JsonArray getNoticeInfo() throws MEException {
        return Requests.now(JsonArray.class, API_PATH_NOTICE_LIST, Requests.params(), false);
    }

    @Override
    public boolean removeNotice(MsgType type) throws MEException {
        // The notice type goes to the server as its int code from toInt.
        JsonObject ret = Requests.now(JsonObject.class, API_PATH_NOTICE_REMOVE, Requests.params("type", type.toInt()), false);
        // A refusal comes back as false from Requests.isOk rather than as an exception; whatever
        // Requests.now raises still propagates as MEException.
        return Requests.isOk(ret);
    }

    /**
     * indent 为第三方平台上的用户标识(QQ 的 openid、微博的 idstr、微信的 unionid)。
     */
    @Override
    public Observable<JsonObject> remote_register(String name, int type, String remoteToken, String indent, String photo) {
        return Requests.post(JsonObject.class, API_PATH_REMOTE_REGISTER, Requests.params("name", name, "type", type,
                "remote_token", remoteToken, "indent", indent, "photo", photo));
    }

    @Override
    public Observable<JsonObject> bindGuestToExistUser(String name, int type, String remoteToken, String indent,
                                                       String deviceId, String photo) {
        // Both overloads post to the same bind_guest path and both carry the guest's device_id.
        // This one names the account by third-party type, token and indent; the one below names it
        // by email and password.
        return Requests.post(JsonObject.class, API_PATH_BIND_GUEST, Requests.params("name", name, "type", type,
                "remote_token", remoteToken, "indent", indent, "device_id", deviceId, "photo", photo));
    }

    @Override
    public Observable<JsonObject> bindGuestToExistUser(String email, String password, String name, String deviceId) {
        return Requests.post(JsonObject.class, API_PATH_BIND_GUEST, Requests.params("email", email,
                "password", password, "name", name, "device_id", deviceId));
    }

    /**
     * 空字符串与负的 gender 表示不修改。
     */
    @Override
    public JsonObject resetUserInfo(String name, int gender, String password, String photo, String intro,
                                    String decade, String bgPic) throws MEException {
        // All seven fields are sent on every call. A caller changing only the name still passes
        // the others, as empty strings and a negative gender.
        return Requests.now(JsonObject.class, API_PATH_RESET_INFO, Requests.params("name", name, "gender", gender,
                "password", password, "photo", photo, "intro", intro, "decade", decade, "bg_pic", bgPic), true);
    }

    @Override
    public Observable<PushConfig> getPushConfig() {
        return Requests.get(PushConfig.class, API_PATH_PUSH_CONFIG, Requests.params());
    }

    @Override
    public Observable<Boolean> updatePushConfig(PushConfig pushConfig) {
        // Posts the PushConfig's fields and reduces the reply to a single Boolean through
        // Requests.result.
        return Requests.result(API_PATH_UPDATE_PUSH_CONFIG, Requests.fields(pushConfig));
    }

    @Override
    public Observable<HashMap> setFamous(boolean status, int userId, int msgId) {
        // status picks the path: true posts to mb/set_top, false to mb/untop. Both send the same
        // user_id and msg_id.
        return Requests.get(HashMap.class, status ? API_PATH_SET_FAMOUS : API_PATH_UNSET_FAMOUS,
                Requests.params("user_id", userId, "msg_id", msgId));
    }
}
