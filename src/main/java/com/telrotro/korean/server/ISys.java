/*
 * Feedback goes out as an Observable of a raw HashMap; getRule returns JSON directly and throws
 * MEException.
 */
package com.telrotro.korean.server;

import com.google.gson.JsonObject;
import com.telrotro.korean.core.MEException;
import com.telrotro.korean.dto.FeedBack;

import java.util.HashMap;

import rx.Observable;

public interface ISys {
    Observable<HashMap> sendFeedBack(FeedBack feedBack);

    JsonObject getRule() throws MEException;
}
