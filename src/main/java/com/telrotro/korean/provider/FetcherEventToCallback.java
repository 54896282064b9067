/*
 * Turns a DataFetcher's bus events into callback calls. The constructor subscribes this object to
 * the fetcher's bus, and EventBus delivers both events through the onEventMainThread methods on
 * the main thread. Construct it before the fetcher finishes.
 */
package com.telrotro.korean.provider;

public class FetcherEventToCallback {
    DataFetcher fetcher;
    FetcherCallback callback;

    public FetcherEventToCallback(DataFetcher fetcher, FetcherCallback callback) {
        this.fetcher = fetcher;
        this.callback = callback;
        this.fetcher.getEventBus().register(this);
    }

    public void onEventMainThread(DataFetcher.ExecuteCompletedEvent event) {
        callback.onComplete(event);
    }

    public void onEventMainThread(DataFetcher.ErrorEvent event) {
        callback.onError(event);
    }

    public interface FetcherCallback {
        void onComplete(DataFetcher.ExecuteCompletedEvent event);

        void onError(DataFetcher.ErrorEvent event);
    }
}
