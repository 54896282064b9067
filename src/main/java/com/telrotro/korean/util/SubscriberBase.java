/*
 * An RxJava Subscriber whose three callbacks forward to overridable hooks that do nothing, except
 * that errors are logged in debug builds.
 */
package com.telrotro.korean.util;

import rx.Subscriber;

/**
 * Subscriber 的基类:onNext/onError/onCompleted 分别交给 doOnNext/doOnError/doOnCompleted,
 * 子类只覆盖需要的部分。默认错误只记日志。
 */
public class SubscriberBase<T> extends Subscriber<T> {

    @Override
    public void onCompleted() {
        doOnCompleted();
    }

    @Override
    public void onError(Throwable e) {
        doOnError(e);
    }

    @Override
    public void onNext(T t) {
        doOnNext(t);
    }

    public void doOnCompleted() {
    }

    public void doOnError(Throwable e) {
        // Passing this makes the log tag the subclass's simple name.
        LogUtil.eWhenDebug(this, e);
    }

    public void doOnNext(T item) {
    }
}
