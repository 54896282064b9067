package com.mofun.rx;

import java.lang.ref.WeakReference;

import rx.Subscriber;

/**
 * 以弱引用持有宿主的 Subscriber。宿主已被回收时不再回调 doOnNext/doOnError/doOnCompleted。
 */
public class SubscriberWithWeakHost<T, H> extends Subscriber<T> {
    private final WeakReference<H> mHost;

    public SubscriberWithWeakHost(H host) {
        mHost = new WeakReference<>(host);
    }

    public H getHost() {
        return mHost.get();
    }

    public boolean isHostExist() {
        return mHost.get() != null;
    }

    @Override
    public void onCompleted() {
        if (isHostExist()) doOnCompleted();
    }

    @Override
    public void onError(Throwable e) {
        if (isHostExist()) doOnError(e);
    }

    @Override
    public void onNext(T t) {
        if (isHostExist()) doOnNext(t);
    }

    public void doOnCompleted() {
    }

    public void doOnError(Throwable e) {
        e.printStackTrace();
    }

    public void doOnNext(T item) {
    }
}
