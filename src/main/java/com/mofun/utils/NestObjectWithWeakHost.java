package com.mofun.utils;

import java.lang.ref.WeakReference;

/**
 * 以弱引用持有宿主(如 Activity)的内部对象,宿主被回收后不再被它拖住。
 */
public class NestObjectWithWeakHost<H> {
    private final WeakReference<H> mHost;

    public NestObjectWithWeakHost(H host) {
        mHost = new WeakReference<>(host);
    }

    public H getHost() {
        return mHost.get();
    }

    public boolean isHostExist() {
        return mHost.get() != null;
    }
}
