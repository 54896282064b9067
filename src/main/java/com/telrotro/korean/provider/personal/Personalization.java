/*
 * Process-wide holder for the current user's personal data: the word box manager, login
 * credentials and profile. Credentials and profile are stored as JSON strings in shared
 * preferences under fixed keys. Credentials are also cached in memory after the first read.
 * Profile reads emit any stored copy first and then a fresh copy from the server, and every server
 * result is written back to preferences.
 */
package com.telrotro.korean.provider.personal;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.telrotro.api.Api;
import com.telrotro.korean.core.Database;
import com.telrotro.korean.dto.UserAuthInfo;
import com.telrotro.korean.dto.UserInfo;
import com.telrotro.korean.server.api3.UserApi;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class Personalization {
    public static final String SP_KEY_AUTH = "user_auth";
    public static final String SP_KEY_USER = "user_info";
    private static final String SP_KEY_LATEST_ATTENTION_MFS = "SP_KEY_LATEST_ATTENTION_MFS";
    private static Object _locker = new Object();
    private static Personalization _Personalization;
    WordBoxManager wordBoxManager;
    private UserAuthInfo userAuthInfo;

    Personalization() {
        wordBoxManager = new WordBoxManager();
    }

    /**
     * Lazy singleton. The null check is repeated inside the lock, so two threads racing on the
     * first call still end up with one instance.
     */
    public static Personalization get() {
        if (_Personalization == null) {
            synchronized (_locker) {
                if (_Personalization == null) {
                    _Personalization = new Personalization();
                }
            }
        }
        return _Personalization;
    }

    public WordBoxManager getWordBox() {
        return wordBoxManager;
    }

    public UserAuthInfo getUserAuthInfo() {
        return getAuthInfo();
    }

    /**
     * Authorized when any one of token, password or remote token is non-empty. A default, empty
     * UserAuthInfo returns false.
     */
    public boolean isAuthorized() {
        boolean flag = false;
        if (getAuthInfo() != null) {
            if (!TextUtils.isEmpty(getAuthInfo().getToken())) {
                flag = true;
            } else if (!TextUtils.isEmpty(getAuthInfo().getPassword())) {
                flag = true;
            } else if (!TextUtils.isEmpty(getAuthInfo().getRemote_token())) {
                flag = true;
            }
        }
        return flag;
    }

    /**
     * Reads preferences only while the cache is empty. A missing value, the text "null" (what a
     * JSON serializer writes for a null object) or an unparsable value all produce an empty
     * UserAuthInfo, so callers never receive null.
     */
    public UserAuthInfo getAuthInfo() {
        if (userAuthInfo != null) return userAuthInfo;
        SharedPreferences sp = Database.getSharedPreferences();
        String userAuthInfoStr = sp.getString(SP_KEY_AUTH, null);
        if (userAuthInfoStr == null || userAuthInfoStr.equals("null")) {
            userAuthInfo = new UserAuthInfo();
            return userAuthInfo;
        }
        try {
            userAuthInfo = Api.apiGson().fromJson(userAuthInfoStr, UserAuthInfo.class);
            return userAuthInfo;
        } catch (Exception e) {
            e.printStackTrace();
            userAuthInfo = new UserAuthInfo();
            return new UserAuthInfo();
        }
    }

    /**
     * Updates the cache and the stored JSON together. commit() writes synchronously, so the value
     * is on disk when this returns.
     */
    public void setAuthInfo(UserAuthInfo userAuthInfo) {
        this.userAuthInfo = userAuthInfo;
        SharedPreferences sp = Database.getSharedPreferences();
        sp.edit().putString(SP_KEY_AUTH, Api.apiGson().toJson(userAuthInfo))
                .commit();
    }

    /**
     * Works on the cached field directly, so getAuthInfo or setAuthInfo must have filled it before
     * this call. It clears the guest flag and then persists.
     */
    public void updateAuthInfo() {
        if (userAuthInfo.isGuest()) {
            userAuthInfo.setGuest(false);
        }
        setAuthInfo(userAuthInfo);
    }


    /**
     * Server fetch for the current user id that stores each result. No schedulers are set here, so
     * the caller's subscribeOn/observeOn decide the threads.
     */
    public Observable<UserInfo> syncUserInfo() {
        return UserApi.getUserInfo(getAuthInfo().getId())
                .doOnNext(new Action1<UserInfo>() {
                    @Override
                    public void call(UserInfo userInfo) {
                        setUserInfo(userInfo);
                    }
                });
    }

    /**
     * The stored JSON is read when this method is called, not when the returned observable is
     * subscribed. Results are delivered on the main thread after io-thread work.
     */
    public Observable<UserInfo> getUserInfo() {
        SharedPreferences sp = Database.getSharedPreferences();
        final String userInfoStr = sp.getString(SP_KEY_USER, null);

        // Nothing stored yet: this is a plain server fetch that persists the result and prints
        // errors before passing them on.
        if (userInfoStr == null) {
            return UserApi.getUserInfo(getAuthInfo().getId())
                    .doOnNext(new Action1<UserInfo>() {
                        @Override
                        public void call(UserInfo userInfo) {
                            setUserInfo(userInfo);
                        }
                    })
                    .doOnError(new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            throwable.printStackTrace();
                        }
                    })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread());
        }
        return Observable.create(new Observable.OnSubscribe<UserInfo>() {
            @Override
            public void call(final Subscriber<? super UserInfo> subscriber) {
                // An empty stored string is treated like no copy: only the server result is
                // emitted.
                if (TextUtils.isEmpty(userInfoStr)) {
                    UserApi.getUserInfo(getAuthInfo().getId())
                            .subscribe(new Observer<UserInfo>() {
                                @Override
                                public void onCompleted() {
                                    subscriber.onCompleted();
                                }

                                @Override
                                public void onError(Throwable e) {
                                    subscriber.onError(e);
                                }

                                @Override
                                public void onNext(UserInfo userInfo) {
                                    setUserInfo(userInfo);
                                    subscriber.onNext(userInfo);
                                }
                            });
                } else {
                    try {
                        UserInfo mUserInfo = Api.apiGson().fromJson(userInfoStr, UserInfo.class);
                        // A stored copy is emitted at once, then the server copy follows. For
                        // example, a subscriber sees onNext(stored), onNext(fresh), then
                        // onCompleted. If the refresh fails after the stored copy, onError
                        // follows.
                        subscriber.onNext(mUserInfo);
                        UserApi.getUserInfo(getAuthInfo().getId())
                                .subscribe(new Observer<UserInfo>() {
                                    @Override
                                    public void onCompleted() {
                                        subscriber.onCompleted();
                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        subscriber.onError(e);
                                    }

                                    @Override
                                    public void onNext(UserInfo userInfo) {
                                        setUserInfo(userInfo);
                                        subscriber.onNext(userInfo);
                                    }
                                });
                    } catch (Exception e) {
                        // Stored JSON that cannot be parsed is ignored, and the subscriber gets
                        // only the server result.
                        UserApi.getUserInfo(getAuthInfo().getId())
                                .subscribe(new Observer<UserInfo>() {
                                    @Override
                                    public void onCompleted() {
                                        subscriber.onCompleted();
                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        subscriber.onError(e);
                                    }

                                    @Override
                                    public void onNext(UserInfo userInfo) {
                                        setUserInfo(userInfo);
                                        subscriber.onNext(userInfo);
                                    }
                                });
                    }
                }
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Passing null writes a null string, which SharedPreferences treats as removing the key. The
     * next getUserInfo then takes the server-only path.
     */
    public void setUserInfo(UserInfo userInfo) {
        SharedPreferences sp = Database.getSharedPreferences();
        sp.edit().putString(SP_KEY_USER, userInfo == null ? null : Api.apiGson().toJson(userInfo))
                .commit();
    }

    /**
     * Returns -1 when no id has been saved yet.
     */
    public int getLatestAttentionMFSId() {
        SharedPreferences sp = Database.getSharedPreferences();
        return sp.getInt(SP_KEY_LATEST_ATTENTION_MFS, -1);
    }

    public void setLatestAttentionMFSId(int mfsId) {
        SharedPreferences sp = Database.getSharedPreferences();
        sp.edit().putInt(SP_KEY_LATEST_ATTENTION_MFS, mfsId).commit();
    }
}
