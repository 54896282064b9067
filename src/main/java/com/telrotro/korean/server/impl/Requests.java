/*
 * Shared request helpers for the Impl classes. now performs one blocking GET or POST through
 * MEAuthHttp and parses the body with Api.apiGson(). get and post wrap now in a cold Observable
 * that runs it again on each subscription. result and isOk reduce a JSON reply to a Boolean, and
 * params and fields build the RequestParams.
 */
package com.telrotro.korean.server.impl;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.telrotro.api.Api;
import com.telrotro.korean.core.MEException;
import com.telrotro.korean.server.MEAuthHttp;
import com.telrotro.net.RequestParams;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.Map;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 各 *Impl 共用的请求方式:通过 MEAuthHttp 请求,用 Api.apiGson() 解析;
 * Observable 在 io 线程请求、在主线程返回结果(与 CourseImpl2 相同),服务器拒绝时为 MEUserFriendlyException。
 */
class Requests {

    static <T> Observable<T> get(Type type, String path, RequestParams params) {
        return call(type, path, params, false);
    }

    static <T> Observable<T> post(Type type, String path, RequestParams params) {
        return call(type, path, params, true);
    }

    /**
     * 返回 {result: true 或 "ok"} 的接口,结果为 Boolean。
     */
    static Observable<Boolean> result(String path, RequestParams params) {
        return Requests.<JsonObject>get(JsonObject.class, path, params).map(new Func1<JsonObject, Boolean>() {
            @Override
            public Boolean call(JsonObject ret) {
                return isOk(ret);
            }
        });
    }

    static boolean isOk(JsonObject ret) {
        // Accepts the string "ok", the string "true" or a boolean true, whose getAsString is
        // "true". A missing or non-primitive result, or a number such as 1, gives false.
        JsonElement result = ret == null ? null : ret.get("result");
        return result != null && result.isJsonPrimitive()
                && ("ok".equals(result.getAsString()) || "true".equals(result.getAsString()));
    }

    /**
     * 阻塞请求,网络错误转为 MEUserFriendlyException。
     */
    static <T> T now(Type type, String path, RequestParams params, boolean post) throws MEException {
        try {
            // An MEException from MEAuthHttp propagates unchanged; only an IOException is wrapped.
            String ret = post ? MEAuthHttp.instance().post(path, params) : MEAuthHttp.instance().get(path, params);
            return Api.apiGson().fromJson(ret, type);
        } catch (IOException e) {
            throw new MEException.MEUserFriendlyException(e);
        }
    }

    /**
     * Requests run on Schedulers.io(), and results are delivered on the Android main thread.
     */
    private static <T> Observable<T> call(final Type type, final String path, final RequestParams params, final boolean post) {
        return Observable.create(new Observable.OnSubscribe<T>() {
            @Override
            public void call(Subscriber<? super T> subscriber) {
                // Catches every Exception, including JSON parse failures and MEException, and
                // sends it to onError instead of throwing it on the io thread.
                try {
                    T result = now(type, path, params, post);
                    subscriber.onNext(result);
                    subscriber.onCompleted();
                } catch (Exception e) {
                    subscriber.onError(e);
                }
            }
        }).onBackpressureBuffer().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 按 键, 值, 键, 值... 组成参数;值为 null 的不发送。
     */
    static RequestParams params(Object... keyValues) {
        RequestParams params = new RequestParams();
        // Walks the arguments in pairs. A trailing key with no value is ignored because i + 1 must
        // be in range: params("a", 1, "b") sends only a=1. Keys must be Strings, or the cast
        // throws.
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            if (keyValues[i + 1] != null) {
                params.put((String) keyValues[i], String.valueOf(keyValues[i + 1]));
            }
        }
        return params;
    }

    /**
     * 把 DTO 的各个字段(按 Gson 的字段名)作为参数。
     */
    static RequestParams fields(Object dto) {
        RequestParams params = new RequestParams();
        for (Map.Entry<String, JsonElement> e : Api.apiGson().toJsonTree(dto).getAsJsonObject().entrySet()) {
            // Only primitive values are sent; nested objects, arrays and JSON nulls are skipped.
            if (e.getValue().isJsonPrimitive()) {
                params.put(e.getKey(), e.getValue().getAsString());
            }
        }
        return params;
    }
}
