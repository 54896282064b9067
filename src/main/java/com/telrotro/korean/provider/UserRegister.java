package com.telrotro.korean.provider;

import android.widget.Toast;

import com.google.gson.JsonObject;
import com.telrotro.korean.core.MEApplication;
import com.telrotro.korean.core.MEException;
import com.telrotro.korean.dto.UserAuthInfo;
import com.telrotro.korean.event.AppEvent;
import com.telrotro.korean.parser.GsonHelper;
import com.telrotro.korean.provider.personal.Personalization;
import com.telrotro.korean.server.Api;
import com.telrotro.korean.util.SubscriberBase;
import com.telrotro.korean.util.ToastUtils;
import com.telrotro.net.ResponseResultException;

import de.greenrobot.event.EventBus;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import rx.Subscriber;
import rx.schedulers.Schedulers;

/**
 * Registers a user by email or by third-party token, or binds a guest identified by udid to such
 * an account. These calls go through RxJava on the user API, not through doInBackground. Each
 * entry point stores its arguments in fields and subscribes a Subscriber. That Subscriber posts an
 * ErrorEvent on failure and passes each response to dataStore. dataStore copies token, id, email,
 * approve and name into the shared auth info, persists it, binds the device in the background and
 * posts a completion event carrying the user id.
 */
public class UserRegister extends DataFetcher<Integer> {
    public static final int ERROR_CODE_EMAIL_ALREADY_BIND = 40109;//"Email已经绑定"
    public static final int ERROR_CODE_EMAIL_ALREADY_REGISTER = 40101;//"Email已经注册"

    private static ExecutorService SINGLE_TASK_EXECUTOR = Executors.newSingleThreadExecutor();
    private static ExecutorService LIMITED_TASK_EXECUTOR = Executors.newFixedThreadPool(7);
    private static ExecutorService FULL_TASK_EXECUTOR = Executors.newCachedThreadPool();
    String udid;
    int type;
    String remote_token;
    String name;
    String userid;
    private String photo_l;
    boolean isBindGuestTo3rdPlatform = false;
    boolean isBindGuestToEmail = false;
    String email;
    String password;

    public void remote_register(String name, int type, String remote_token, String userid, String photo_l) {
        this.type = type;
        this.remote_token = remote_token;
        this.name = name;
        this.userid = userid;
        this.photo_l = photo_l;

        Subscriber<JsonObject> subscriber = new Subscriber<JsonObject>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                getEventBus().post(new ErrorEvent(UserRegister.this, e));
            }

            @Override
            public void onNext(JsonObject response) {
                dataStore(response);
            }
        };

        // Exceptions thrown synchronously while building the request are handled in two ways.
        // MEException is only printed, so no event is posted and listeners hear nothing.
        // ResponseResultException is posted as an ErrorEvent, just like an asynchronous failure.
        try {
            Api.User().remote_register(name, type, remote_token, userid, photo_l).subscribe(subscriber);
        } catch (MEException e) {
            e.printStackTrace();
        } catch (ResponseResultException e) {
            getEventBus().post(new ErrorEvent(this, e));
            e.printStackTrace();
        }
    }

    public void register(String email, String password, String name) {
        this.email = email;
        this.password = password;
        this.name = name;

        Subscriber<JsonObject> subscriber = new Subscriber<JsonObject>() {
            @Override
            public void onCompleted() {
                // Of the four flows, only email registration records an analytics event on
                // completion.
                AppEvent.onEvent("click_register_succeed_611");
            }

            @Override
            public void onError(Throwable e) {
                getEventBus().post(new ErrorEvent(UserRegister.this, e));
            }

            @Override
            public void onNext(JsonObject response) {
                dataStore(response);
            }
        };

        try {
            Api.User().register(email, name, password).subscribe(subscriber);
        } catch (MEException e) {
            e.printStackTrace();
        } catch (ResponseResultException e) {
            getEventBus().post(new ErrorEvent(this, e));
            e.printStackTrace();
        }
    }

    @Override
    protected Integer doInBackground(Integer... integers) {
        // These flows never run this task; each entry point reports through the event bus from its
        // subscriber instead.
        return null;
    }

    /**
     * Binds the current guest, whose unionId is stored as udid, to a third-party account, and sets
     * isBindGuestTo3rdPlatform.
     */
    public void bindGuestUser(String userName, int mediaId, String token, String userId, String unionId, String userPhoto) {
        this.type = mediaId;
        this.remote_token = token;
        this.name = userName;
        this.userid = userId;
        this.photo_l = userPhoto;
        this.udid = unionId;
        isBindGuestTo3rdPlatform = true;

        Subscriber<JsonObject> subscriber = new Subscriber<JsonObject>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                getEventBus().post(new ErrorEvent(UserRegister.this, e));
            }

            @Override
            public void onNext(JsonObject response) {
                dataStore(response);
            }
        };

        try {
            Api.User().bindGuestToExistUser(name, type, remote_token, userid, udid, photo_l).subscribe(subscriber);
        } catch (MEException e) {
            e.printStackTrace();
        } catch
                (ResponseResultException e) {
            getEventBus().post(new ErrorEvent(this, e));
            e.printStackTrace();
        }

    }

    /**
     * Email counterpart of bindGuestUser: it uses the four-argument bindGuestToExistUser overload
     * and sets isBindGuestToEmail.
     */
    public void bindGuestToEmailUser(String email, String password, String nickName, String udid) {
        this.email = email;
        this.password = password;
        this.name = nickName;
        this.udid = udid;
        isBindGuestToEmail = true;

        Subscriber<JsonObject> subscriber = new Subscriber<JsonObject>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                getEventBus().post(new ErrorEvent(UserRegister.this, e));
            }

            @Override
            public void onNext(JsonObject response) {
                dataStore(response);
            }
        };
        try {
            Api.User().bindGuestToExistUser(email, password, name, udid).subscribe(subscriber);
        } catch (MEException e) {
            e.printStackTrace();
        } catch (ResponseResultException e) {
            getEventBus().post(new ErrorEvent(this, e));
            e.printStackTrace();
        }
    }

    /**
     * Runs once for each emitted response, on whatever thread the API observable emits on.
     */
    private void dataStore(JsonObject response) {
        //Update Auth
        UserAuthInfo userAuthInfo = Personalization.get().getAuthInfo();
        userAuthInfo.setToken(GsonHelper.getAsString(response, "token"));
        userAuthInfo.setId(GsonHelper.getAsInt(response, "id"));
        userAuthInfo.setEmail(GsonHelper.getAsString(response, "email"));
        userAuthInfo.setApprove(GsonHelper.getAsInt(response, "approve"));
        userAuthInfo.setName(GsonHelper.getAsString(response, "name"));
        Personalization.get().updateAuthInfo();

        // Runs on the io scheduler without waiting. Its result does not change the event posted
        // below and is only passed to ToastUtils.showWhenDebug.
        Api.User().bindDevice(MEApplication.get())
                .subscribeOn(Schedulers.io())
                .subscribe(new SubscriberBase<JsonObject>() {
                    @Override
                    public void doOnNext(JsonObject item) {
                        ToastUtils.showWhenDebug(item == null ? "" : item.toString(), Toast.LENGTH_SHORT);
                    }
                });

        EventBus bus = getEventBus();
        int result = GsonHelper.getAsInt(response, "id");

        // An ErrorEvent is posted instead of the completion event only when the inherited
        // exceptionInDoBackground field already holds an exception.
        if (this.exceptionInDoBackground != null) {
            bus.post(new ErrorEvent(this, exceptionInDoBackground));
        } else {
            bus.post(new ExecuteCompletedEvent<>(this, result));
        }
    }
}
