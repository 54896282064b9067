package com.telrotro.api;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.telrotro.korean.core.MEException;
import com.telrotro.korean.server.MEAuthHttp;
import com.telrotro.net.RequestParams;
import com.telrotro.net.ResponseResultException;

import java.lang.reflect.Type;

import rx.Observable;
import rx.Subscriber;
import rx.schedulers.Schedulers;

/**
 * 简单接口调用:在后台线程请求 path,用 apiGson() 把返回的 JSON 解析成 type。
 * 调用方自己决定在哪个线程接收结果(observeOn)。
 */
public class Api {
    public enum ReqMethodType {
        GET,
        POST
    }

    private static Gson sGson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();

    public static Gson apiGson() {
        return sGson;
    }

    public static void replaceGsonObject(Gson gson) {
        sGson = gson;
    }

    /**
     * path 可以已经带有查询串。服务器拒绝(带错误码)时以 ResponseResultException 结束,
     * 未登录时以 MEAuthHttp.MENoAuthInfoException 结束,网络错误时以 IOException 结束。
     */
    public static <T> Observable<T> createSimpleApi(final Type type, final String path,
                                                    final ReqMethodType method, final RequestParams params) {
        return Observable.create(new Observable.OnSubscribe<T>() {
            @Override
            public void call(Subscriber<? super T> subscriber) {
                try {
                    String ret = method == ReqMethodType.POST
                            ? MEAuthHttp.instance().post(path, params)
                            : MEAuthHttp.instance().get(path, params);
                    T result = sGson.fromJson(ret, type);
                    subscriber.onNext(result);
                    subscriber.onCompleted();
                } catch (MEException e) {
                    boolean refused = e.getErrorCode() != 0 && !(e instanceof MEAuthHttp.MENoAuthInfoException);
                    subscriber.onError(refused ? new ResponseResultException(e.getMessage()) : e);
                } catch (Exception e) {
                    subscriber.onError(e);
                }
            }
        }).subscribeOn(Schedulers.io());
    }
}
