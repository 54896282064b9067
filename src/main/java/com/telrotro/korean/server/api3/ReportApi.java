/*
 * Sends a report about a user, comment or message to the feedback endpoint by POST. The four int
 * constants are values for target_type. content and audio are optional and left out when null or
 * empty, so a report may carry text, audio, both or neither.
 */
package com.telrotro.korean.server.api3;

import android.text.TextUtils;

import com.telrotro.api.Api;
import com.telrotro.net.RequestParams;

import java.util.HashMap;

import rx.Observable;

public class ReportApi {

	public static final int REPORT_COMMENT_TYPE = 1;
	public static final int REPORT_PRIMSG_TYPE = 2;
	public static final int REPORT_MSG_TYPE = 3;
	public static final int REPORT_USER_TYPE = 4;

	public static final String API_PATH_report = "feedback/report";

	/**
	 * The three ids are sent as ints and are not checked against the type constants.
	 */
	public static Observable<HashMap> report(int reported_user_id, int target_type, int target_id, String content, String audio) {
		RequestParams params = new RequestParams();
		params.put("reported_user_id", reported_user_id);
		params.put("target_type", target_type);
		params.put("target_id", target_id);
		if (!TextUtils.isEmpty(content)) {
			params.put("content", content);
		}
		if (!TextUtils.isEmpty(audio)) {
			params.put("audio", audio);
		}
		return Api.createSimpleApi(HashMap.class, API_PATH_report, Api.ReqMethodType.POST, params);
	}
}
