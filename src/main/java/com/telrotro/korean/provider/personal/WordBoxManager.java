/*
 * Keeps the user's saved word list in step with the server and the local database. add and delete
 * run an OvenWordSync through a FetcherEventToCallback adapter. Only when the server step
 * completes is the local row saved or removed, its state set to Normal, and registered listeners
 * told. After that the caller's callback runs. Queries read WordDefinition rows through QueryEx
 * using raw where clauses.
 */
package com.telrotro.korean.provider.personal;

import com.telrotro.korean.dao.Course;
import com.telrotro.korean.dto.WordDefinition;
import com.telrotro.korean.provider.DataFetcher;
import com.telrotro.korean.provider.FetcherEventToCallback;
import com.telrotro.korean.provider.course.OvenWordSync;
import com.telrotro.korean.util.WeakEventManager;

import java.util.List;

import se.emilsjolander.sprinkles.QueryEx;

public class WordBoxManager {
    private static final String TAG="WordBoxManager";
    /**
     * Each manager passes the first fireEvent argument, cast to WordDefinition, to one listener;
     * firing with anything else there fails the cast.
     */
    WeakEventManager<OnAddListener> onAddEvent = new WeakEventManager<OnAddListener>() {
        @Override
        public void fireEventImpl(OnAddListener onAddListener, Object... params) {
            onAddListener.onAdd((WordDefinition) params[0]);
        }
    };
    WeakEventManager<OnDeleteListener> onDelEvent = new WeakEventManager<OnDeleteListener>() {
        @Override
        public void fireEventImpl(OnDeleteListener onDeleteListener, Object... params) {
            onDeleteListener.onDelete((WordDefinition) params[0]);
        }
    };
    WeakEventManager<OnSyncListener> onSyncEvent = new WeakEventManager<OnSyncListener>() {
        @Override
        public void fireEventImpl(OnSyncListener onSyncListener, Object... params) {
            onSyncListener.onSync((WordDefinition) params[0]);
        }
    };

    /**
     * Sync state stored in WordDefinition.localState as an int; toInt and fromInt convert in both
     * directions.
     */
    public enum WordState {
        None(0),
        AddWaitToSync(1),
        Normal(2),
        DelWaitToSync(3);
        int num;

        WordState(int num) {
            this.num = num;
        }

        /**
         * Any unknown number, such as 7, maps to None rather than throwing.
         */
        public static WordState fromInt(int state) {
            switch (state) {
                case 0:
                return WordState.None;
                case 1:
                return WordState.AddWaitToSync;
                case 2:
                return WordState.Normal;
                case 3:
                return WordState.DelWaitToSync;
            }
            return WordState.None;
        }

        public int toInt() {
            return num;
        }
    }

    public interface OnAddListener {
        void onAdd(WordDefinition word);
    }

    public interface OnDeleteListener {
        void onDelete(WordDefinition word);
    }

    public interface OnSyncListener {
        void onSync(WordDefinition word);
    }

    public void addOnAddListener(OnAddListener listener) {
        onAddEvent.addListener(listener);
    }

    public void addOnDeleteListener(OnDeleteListener listener) {
        onDelEvent.addListener(listener);
    }

    public void addOnSyncListener(OnSyncListener listener) {
        onSyncEvent.addListener(listener);
    }

    public void removeOnAddListener(OnAddListener listener) {
        onAddEvent.removeListener(listener);
    }

    public void removeOnDeleteListener(OnDeleteListener listener) {
        onDelEvent.removeListener(listener);
    }

    public void removeOnSyncListener(OnSyncListener listener) {
        onSyncEvent.removeListener(listener);
    }

    /**
     * The adapter is built before wordSync.add so the completion and error callbacks are already
     * wired when the request runs. On error, nothing is saved and only the caller is told.
     */
    public void add(final WordDefinition word, final FetcherEventToCallback.FetcherCallback callback) {
        final OvenWordSync wordSync = new OvenWordSync();
        new FetcherEventToCallback(wordSync, new FetcherEventToCallback.FetcherCallback() {
            @Override
            public void onComplete(DataFetcher.ExecuteCompletedEvent event) {
                word.localState = WordState.Normal.toInt();
                word.save();
                onAddEvent.fireEvent(word);
                callback.onComplete(event);
            }

            @Override
            public void onError(DataFetcher.ErrorEvent event) {
                callback.onError(event);
            }
        });
        wordSync.add(word);
    }

    /**
     * On completion, localState is set to Normal before the row is deleted, and delete listeners
     * then get that word. Errors only reach the caller.
     */
    public void delete(final WordDefinition word, final FetcherEventToCallback.FetcherCallback callback) {
        final OvenWordSync wordSync = new OvenWordSync();
        new FetcherEventToCallback(wordSync, new FetcherEventToCallback.FetcherCallback() {
            @Override
            public void onComplete(DataFetcher.ExecuteCompletedEvent event) {
                word.localState = WordState.Normal.toInt();
                word.delete();
                onDelEvent.fireEvent(word);
                callback.onComplete(event);
            }

            @Override
            public void onError(DataFetcher.ErrorEvent event) {
                callback.onError(event);
            }
        });
    }

    public boolean isWordInBox(String wordStr) {
        // escape single quotes so the word can be embedded in the SQL literal
        String escapedWord = String.valueOf(wordStr).replace("'", "''");
        // String.valueOf turns a null argument into the text "null", so a null word searches for
        // that literal. A word such as it's is matched as 'it''s'.
        List<WordDefinition> words = QueryEx.find(WordDefinition.class, "word='" + escapedWord + "'");
        return words.size() > 0;
    }

    /**
     * Words whose from_course_id equals the course id, newest first by descending id.
     */
    public List<WordDefinition> getWordsInCourse(Course course) {
        List<WordDefinition> words = QueryEx
                .find(WordDefinition.class, "from_course_id='" + course.getId() + "'",
                        "id desc");
        return words;
    }

    /**
     * Words from every other course, sorted alphabetically by word, for example when choosing
     * words from outside the current course.
     */
    public List<WordDefinition> getWordsOutOfCourse(Course course) {
        List<WordDefinition> words = QueryEx
                .find(WordDefinition.class, "from_course_id<>'" + course.getId() + "'",
                        "word");
        return words;
    }
}
