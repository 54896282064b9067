/*
 * Keeps a first-in, first-out queue of HTTP requests and replays it later; the queue is stored as
 * one JSON array under a single SharedPreferences key. push appends to the tail and sendAll drains
 * from the head. Both load, change and save the list while holding the static sLocker, so separate
 * instances share one queue, and a push waits while a drain is sending. The list is saved again
 * after each replayed request, so an interrupted drain leaves at most the request in flight to be
 * sent again.
 */
package com.telrotro.korean.server;

import com.google.gson.reflect.TypeToken;
import com.telrotro.api.Api;
import com.telrotro.korean.core.Database;
import com.telrotro.korean.core.MEException;
import com.telrotro.korean.dto.OfflineHttpRequest;
import com.telrotro.net.RequestParams;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 离线请求队列:没有网络时把请求存起来(保存在 SharedPreferences,重启后仍在),
 * 有网络时按加入的顺序重新发送。
 */
public class OfflineHttpManager {
    private static final String SP_KEY_QUEUE = "offline_http_requests";
    /**
     * Static rather than per instance, because ServerConfig creates a new manager for each drain;
     * it guards the load-modify-save of the shared key.
     */
    private static final Object sLocker = new Object();

    public void push(OfflineHttpRequest request) {
        synchronized (sLocker) {
            List<OfflineHttpRequest> queue = load();
            queue.add(request);
            save(queue);
        }
    }

    /**
     * 依次重发队列中的请求。网络错误时停下,剩下的留到下次;服务器拒绝的请求不再重发。
     */
    public void sendAll() {
        synchronized (sLocker) {
            List<OfflineHttpRequest> queue = load();
            while (!queue.isEmpty()) {
                OfflineHttpRequest request = queue.get(0);
                RequestParams params = Api.apiGson().fromJson(request.getParams(), RequestParams.class);
                try {
                    // Method 0 is replayed as GET, and any other value as POST.
                    if (request.getMethod() == 0) {
                        MEAuthHttp.instance().get(request.getUrl(), params);
                    } else {
                        MEAuthHttp.instance().post(request.getUrl(), params);
                    }
                } catch (IOException e) {
                    // An IOException ends the drain without removing the head, so that request is
                    // the first one tried next time.
                    break;
                } catch (MEException e) {
                    e.printStackTrace();
                }
                queue.remove(0);
                // Saving after each removal keeps the stored queue matching the in-memory list.
                save(queue);
            }
        }
    }

    private List<OfflineHttpRequest> load() {
        String json = Database.getSharedPreferences().getString(SP_KEY_QUEUE, null);
        // A missing key, or JSON that parses to null, yields an empty mutable list, so callers can
        // always add to the result.
        List<OfflineHttpRequest> queue = json == null ? null : Api.apiGson().<List<OfflineHttpRequest>>fromJson(json,
                new TypeToken<List<OfflineHttpRequest>>() {
                }.getType());
        return queue == null ? new ArrayList<OfflineHttpRequest>() : queue;
    }

    private void save(List<OfflineHttpRequest> queue) {
        Database.getSharedPreferences().edit().putString(SP_KEY_QUEUE, Api.apiGson().toJson(queue)).commit();
    }
}
