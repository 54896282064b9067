/*
 * Account and notification contract covering registration, login binding, profile, push settings
 * and notices. Most calls return RxJava Observables, several of which also declare MEException and
 * ResponseResultException, so failures can surface both at the call and in the subscriber;
 * getUserInfoById, bindPushClientId, getNoticeInfo, removeNotice and resetUserInfo return their
 * result directly instead. MsgType gives notice kinds an int code for removeNotice and for reading
 * codes back.
 */
package com.telrotro.korean.server;

import android.content.Context;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.telrotro.korean.core.MEException;
import com.telrotro.korean.dto.PushConfig;
import com.telrotro.korean.dto.UserInfo;
import com.telrotro.net.ResponseResultException;

import java.util.HashMap;

import rx.Observable;

public interface IUser {

    Observable<HashMap> forgetPasswd(String email);

    Observable<JsonObject> register(String email, String name, String password) throws MEException, ResponseResultException;

    Observable<UserInfo> getSelfUserInfo();

    Observable<UserInfo> getOpenUserInfo(int userId);

    UserInfo getUserInfoById(int userId) throws MEException, ResponseResultException;

    Observable<JsonObject> bindAnonymousUser(String deviceId);

    JsonObject bindPushClientId(String clientId) throws MEException, ResponseResultException;

    Observable<JsonObject> bindDevice(Context context);

    JsonArray getNoticeInfo() throws MEException, ResponseResultException;

    /**
     * Takes a typed MsgType, whose int code comes from toInt.
     */
    boolean removeNotice(MsgType type) throws MEException, ResponseResultException;

    Observable<JsonObject> remote_register(String name, int type, String remoteToken, String indent, String photo) throws MEException, ResponseResultException;

    /**
     * Overloaded by argument count. This one takes type, remoteToken, indent and photo; the four-argument
     * form takes only email, password, name and deviceId.
     */
    Observable<JsonObject> bindGuestToExistUser(String name, int type, String remoteToken, String indent, String deviceId, String photo) throws MEException, ResponseResultException;

    Observable<JsonObject> bindGuestToExistUser(String email, String password, String name, String deviceId) throws MEException, ResponseResultException;

    JsonObject resetUserInfo(String name, int gender, String password, String photo, String intro, String decade, String bgPic) throws MEException, ResponseResultException;

    Observable<PushConfig> getPushConfig();

    Observable<Boolean> updatePushConfig(PushConfig pushConfig);

    Observable<HashMap> setFamous(boolean status, int userId, int msgId);

    /**
     * Codes run 1 to 6 and then 8; no constant has code 7.
     */
    enum MsgType {
        NewFollow(1),
        NewDM(2),
        NewRef(3),
        NewCmt(4),
        SysNotice1(5),
        SysNotice2(6),
        MofunShowCmt(8);

        /**
         * Set once by the constructor; toInt returns it unchanged.
         */
        int index;
        MsgType(int ix) {
            index = ix;
        }

        /**
         * Any code outside 2 to 6 and 8 falls through to NewFollow: fromInt(8) gives MofunShowCmt,
         * but fromInt(7), fromInt(0) and fromInt(1) all give NewFollow, so unknown codes are never
         * rejected.
         */
        public static MsgType fromInt(int ix) {
            switch (ix) {
                case 2:
                    return NewDM;
                case 3:
                    return NewRef;
                case 4:
                    return NewCmt;
                case 5:
                    return SysNotice1;
                case 6:
                    return SysNotice2;
                case 8:
                    return MofunShowCmt;
                case 1:
                default:
                    return NewFollow;
            }
        }

        public int toInt() {
            return index;
        }
    }
}
