/*
 * Posts a feedback report with the FeedBack's fields as form data and hands back an Observable of
 * the decoded map; fetches the rule text as a JsonObject in a blocking call.
 */
package com.telrotro.korean.server.impl;

import com.google.gson.JsonObject;
import com.telrotro.korean.core.MEException;
import com.telrotro.korean.dto.FeedBack;
import com.telrotro.korean.server.ISys;

import java.util.HashMap;

import rx.Observable;

/**
 * 举报/反馈与规则说明。反馈与 ReportApi.report 用同一个接口。
 */
public class SysImpl implements ISys {
    private static final String API_PATH_REPORT = "feedback/report";
    private static final String API_PATH_RULE = "sys/rule";

    @Override
    public Observable<HashMap> sendFeedBack(FeedBack feedBack) {
        return Requests.post(HashMap.class, API_PATH_REPORT, Requests.fields(feedBack));
    }

    @Override
    public JsonObject getRule() throws MEException {
        // Sends no parameters, and failures surface as a thrown MEException rather than through an
        // Observable.
        return Requests.now(JsonObject.class, API_PATH_RULE, Requests.params(), false);
    }
}
