/*
 * Checks WeakEventManager through an anonymous subclass whose fireEventImpl hands the first
 * parameter to each listener. After one of two listeners is removed, the next event must reach
 * only the other.
 */
package com.telrotro.korean.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class WeakEventManagerTest {
    interface Listener {
        void on(String word);
    }

    @Test
    public void removedListenerIsNoLongerCalled() {
        final List<String> got = new ArrayList<>();
        WeakEventManager<Listener> event = new WeakEventManager<Listener>() {
            @Override
            public void fireEventImpl(Listener listener, Object... params) {
                listener.on((String) params[0]);
            }
        };
        Listener a = new Listener() {
            public void on(String word) { got.add("a:" + word); }
        };
        Listener b = new Listener() {
            public void on(String word) { got.add("b:" + word); }
        };
        event.addListener(a);
        event.addListener(b);
        event.fireEvent("단어");
        event.removeListener(a);
        event.fireEvent("책");
        // The expected string also requires a to be called before b, the order in which they were
        // added.
        assertEquals("[a:단어, b:단어, b:책]", got.toString());
    }
}
