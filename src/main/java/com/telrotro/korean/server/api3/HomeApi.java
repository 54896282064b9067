/*
 * Fetches the app home screen data with one parameterless GET through Api.createSimpleApi and
 * parses the response into a Square object.
 */
package com.telrotro.korean.server.api3;

import com.telrotro.api.Api;
import com.telrotro.korean.dto.square.Square;
import com.telrotro.net.RequestParams;

import rx.Observable;

public class HomeApi {
	//广场接口(美韩)
	private static final String API_PATH_APP_HOME = "app_home/show";

	/**
	 * 获取APP首页数据
	 *
	 * @return
	 */
	public static Observable<Square> getAppHomeData() {
		return Api.createSimpleApi(Square.class, "app_home/show", Api.ReqMethodType.GET, new RequestParams());
	}
}
