/*
 * Keeps listeners through weak references and hands each event to every listener that is still
 * reachable, through the subclass's fireEventImpl. Cleared references are pruned whenever a
 * listener is removed or an event fires.
 */
package com.telrotro.korean.util;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 以弱引用保存监听者的事件管理器,监听者被回收后自动移除。子类在 fireEventImpl 中调用监听者。
 */
public abstract class WeakEventManager<L> {
    private final List<WeakReference<L>> listeners = new ArrayList<>();

    public synchronized void addListener(L listener) {
        // Adding the same listener twice stores two references, so it then receives each event
        // twice.
        listeners.add(new WeakReference<>(listener));
    }

    public synchronized void removeListener(L listener) {
        for (Iterator<WeakReference<L>> it = listeners.iterator(); it.hasNext(); ) {
            L l = it.next().get();
            if (l == null || l == listener) it.remove();
        }
    }

    public void fireEvent(Object... params) {
        // Live listeners are copied out under the lock and called after it is released, so a
        // listener can add or remove listeners during the call.
        List<L> alive = new ArrayList<>();
        synchronized (this) {
            for (Iterator<WeakReference<L>> it = listeners.iterator(); it.hasNext(); ) {
                L listener = it.next().get();
                if (listener == null) it.remove();
                else alive.add(listener);
            }
        }
        for (L listener : alive) {
            fireEventImpl(listener, params);
        }
    }

    public abstract void fireEventImpl(L listener, Object... params);
}
