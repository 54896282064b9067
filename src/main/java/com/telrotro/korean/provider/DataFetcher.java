/*
 * AsyncTask base class that reports its outcome as events on a private EventBus rather than to a
 * caller. Subclasses override doInBackground and store any failure in exceptionInDoBackground
 * instead of throwing. onPostExecute then posts an ErrorEvent for a stored exception, or an
 * ExecuteCompletedEvent for a non-null result. A null result with no exception posts nothing.
 */
package com.telrotro.korean.provider;

import android.os.AsyncTask;

import de.greenrobot.event.EventBus;

import java.util.List;

public class DataFetcher<Result> extends AsyncTask<Integer, Integer, Result> {

    /**
     * Each fetcher owns its own bus, so listeners must register on getEventBus() of that specific
     * instance before it finishes.
     */
    private EventBus eventBus = new EventBus();

    public Throwable exceptionInDoBackground;

    @Override
    protected Result doInBackground(Integer... integers) {
        return null;
    }

    @Override
    protected void onPostExecute(Result result) {

        EventBus bus = getEventBus();
        if (exceptionInDoBackground != null) {
            bus.post(new ErrorEvent(this, exceptionInDoBackground));
        } else if (result != null) {
            if (result instanceof List) {
                // For List results, the element class is taken from the first element. An empty
                // list reports Object.class, and isListResult is set to true.
                Class elementClass = Object.class;
                List list = (List) result;
                if(list.size()>0)
                    elementClass = list.get(0).getClass();
                ExecuteCompletedEvent completedEvent = new ExecuteCompletedEvent(this, result, elementClass, true);
                bus.post(completedEvent);
            }else{
                ExecuteCompletedEvent completedEvent = new ExecuteCompletedEvent(this, result);
                bus.post(completedEvent);
            }
        }
    }

    public EventBus getEventBus() {
        return eventBus;
    }

    public static class ExecuteCompletedEvent<TResult> {
        public boolean isListResult = false;
        public Class resultElementClass;
        public TResult result;
        public Object tag;
        public Object sender;

        /**
         * This constructor calls result.getClass(), so it throws on a null result. onPostExecute
         * only reaches it with non-null results.
         */
        public ExecuteCompletedEvent(Object sender, TResult result) {
            this(sender, result, result.getClass(), false, null);
        }

        public ExecuteCompletedEvent(Object sender, TResult result, Class resultElementClass, boolean isListResult) {
            this(sender, result, resultElementClass, isListResult, null);
        }

        public ExecuteCompletedEvent(Object sender, TResult result, Class resultElementClass, boolean isListResult, Object tag) {
            this.result = result;
            this.resultElementClass = resultElementClass;
            this.isListResult = isListResult;
            this.tag = tag;
            this.sender = sender;
        }
    }


    public static class ErrorEvent {
        public Throwable e;
        public Object sender;

        public ErrorEvent(Object sender, Throwable throwable) {
            this.sender = sender;
            e = throwable;
        }
    }
}
