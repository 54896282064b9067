/*
 * Holds app-wide message state in static fields, so any code can read it without binding: an
 * EventBus instance and unread counts per message type. Binding returns a local binder that
 * exposes the running service. Creating the service initializes ServerConfig.
 */
package com.telrotro.korean.ui;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.google.gson.JsonArray;
import com.telrotro.korean.core.EventBase;
import com.telrotro.korean.server.IUser;
import com.telrotro.korean.server.ServerConfig;

import de.greenrobot.event.EventBus;

import java.util.Hashtable;

public class MessageService extends Service {
    /**
     * A private bus rather than the default one, so subscribers must register on getEventBus() to
     * receive MessageReceivedEvent.
     */
    static EventBus eventBus = new EventBus();
    private final IBinder mBinder = new LocalBinder();
    /**
     * Hashtable's methods are synchronized, so the counts can be read from more than one thread.
     */
    static Hashtable<IUser.MsgType,Integer> unreadCounter = new Hashtable<>();

    public static EventBus getEventBus() {
        return eventBus;
    }

    public static int getUnreadCount() {
        // The no-argument form reports only the MofunShowCmt type.
        return getUnreadCount(IUser.MsgType.MofunShowCmt);
    }

    public static void clearUnreadCount() {
        // Clears every type at once, then posts an event so subscribers refresh their badges.
        unreadCounter.clear();

        MessageReceivedEvent messageEvent = new MessageReceivedEvent();
        getEventBus().post(messageEvent);
    }

    public static int getUnreadCount(IUser.MsgType messageType) {
        // A type with no entry counts as 0.
        return unreadCounter.get(messageType)==null?0:unreadCounter.get(messageType);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    public class LocalBinder extends Binder {
        public MessageService getService() {
            // Return this instance of MessageService so clients can call public methods
            return MessageService.this;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        ServerConfig.init();
    }

    public static class MessageReceivedEvent extends EventBase<Object, JsonArray>{

    }
}
