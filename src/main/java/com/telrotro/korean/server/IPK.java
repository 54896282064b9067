/*
 * Mixes two styles: submit and vote return a boolean directly and throw MEException, while the two
 * queries return RxJava Observables.
 */
package com.telrotro.korean.server;

import com.telrotro.korean.core.MEException;
import com.telrotro.korean.dto.MofunShowDataItem;
import com.telrotro.korean.dto.MofunShowListItem;

import java.util.List;

import rx.Observable;

public interface IPK {
    boolean submitMofunShow(int courseId, int replyId, String content, String path, long userId) throws MEException;

    boolean vote(int mofunShowId, int vote) throws MEException;

    /**
     * Emits a single item, not a list.
     */
    Observable<MofunShowDataItem> getLatestMofunShow();

    Observable<List<MofunShowListItem>> getMofunShowList(int page, int pageSize, int type);
}
