// Stand-in for the Xiaomi MiPush SDK's MiPushClient. There is no push service here: aliases and
// topics are only kept in memory, and no registration or message ever arrives.
package com.xiaomi.mipush.sdk;

import android.content.Context;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class MiPushClient {
    public static final String COMMAND_SUBSCRIBE_TOPIC = "subscribe-topic";
    public static final String COMMAND_UNSUBSCRIBE_TOPIC = "unsubscribe-topic";

    private static final Set<String> sAliases = new LinkedHashSet<String>();
    private static final Set<String> sTopics = new LinkedHashSet<String>();

    public static synchronized void setAlias(Context context, String alias, String category) {
        sAliases.add(alias);
    }

    public static synchronized void unsetAlias(Context context, String alias, String category) {
        sAliases.remove(alias);
    }

    public static synchronized List<String> getAllAlias(Context context) {
        return new ArrayList<String>(sAliases);
    }

    public static synchronized void subscribe(Context context, String topic, String category) {
        sTopics.add(topic);
    }

    public static synchronized void unsubscribe(Context context, String topic, String category) {
        sTopics.remove(topic);
    }
}
