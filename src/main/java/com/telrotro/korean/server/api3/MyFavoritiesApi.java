/*
 * Lists and removes a user's saved items: favourite sections, dubbing and explanation messages,
 * and words. The four list methods share one shape. Each takes user_id, count and cursor, turns a
 * zero count into 20, and differs only in path and result type. The three remove methods send
 * user_id plus the id of the item. Every call goes as GET through Api.createSimpleApi and returns
 * its Observable, and no state is kept between calls.
 */
package com.telrotro.korean.server.api3;

import com.telrotro.api.Api;
import com.telrotro.korean.dao.MyFavoriteWrapper;
import com.telrotro.korean.dto.WordWrapper;
import com.telrotro.net.RequestParams;

import java.util.HashMap;

import rx.Observable;

public class MyFavoritiesApi {
	//获取收藏的课(美韩)
	public static final String API_PATH_FAV_SECTIONLIST = "course/list_fav";
	//我的配音
	private static final String API_PATH_FAV_DUB_LIST = "mb/msg_fav_dub_list";
	//我的点评
	private static final String API_PATH_FAV_EXPL_LIST = "mb/msg_fav_expl_list";
	//生词本
	private static final String API_PATH_OVEN_WORD_LIST = "course/oven_word_list";
	//删除词
	private static final String API_PATH_OVEN_WORD_REMOVE = "course/ovenword/remove";
	//删除收藏的课
	private static final String API_PATH_OVEN_SECTION_REMOVE = "course/fav/section/remove";
	//删除收藏的句子
	private static final String API_PATH_OVEN_MSG_REMOVE = "mb/msg_fav_remove";

	/**
	 * 获取收藏课列表
	 * @return
	 */
	public static Observable<MyFavoriteWrapper> getSectionList(int user_id, int count,int cursor) {
		RequestParams requestParams = new RequestParams();
		// user_id goes in as an int, while count and cursor go as strings. A count of 0 becomes
		// "20", so a request for 0 items still asks for a page of 20.
		requestParams.put("user_id", user_id);
		requestParams.put("count", count == 0 ? "20" : String.valueOf(count));
		requestParams.put("cursor", String.valueOf(cursor));
		return Api.createSimpleApi(MyFavoriteWrapper.class, API_PATH_FAV_SECTIONLIST, Api.ReqMethodType.GET, requestParams);
	}

	/**
	 * 我的配音
	 * @param user_id
	 * @param count
	 * @param cursor
	 * @return
	 */
	public static Observable<MyFavoriteWrapper> getFavDubList(int user_id, int count, int cursor) {
		RequestParams requestParams = new RequestParams();
		requestParams.put("user_id", user_id);
		requestParams.put("count", count == 0 ? "20" : String.valueOf(count));
		requestParams.put("cursor", String.valueOf(cursor));
		// Dubbing and explanation favourites use the same parameters and the same
		// MyFavoriteWrapper result. Only the path differs.
		return Api.createSimpleApi(MyFavoriteWrapper.class, API_PATH_FAV_DUB_LIST, Api.ReqMethodType.GET, requestParams);
	}

	/**
	 * 我的点评
	 * @param user_id
	 * @param count
	 * @param cursor
	 * @return
	 */
	public static Observable<MyFavoriteWrapper> getFavExplList(int user_id, int count, int cursor) {
		RequestParams requestParams = new RequestParams();
		requestParams.put("user_id", user_id);
		requestParams.put("count", count == 0 ? "20" : String.valueOf(count));
		requestParams.put("cursor", String.valueOf(cursor));
		return Api.createSimpleApi(MyFavoriteWrapper.class, API_PATH_FAV_EXPL_LIST, Api.ReqMethodType.GET, requestParams);
	}

	/**
	 * 我的生词本
	 * @param user_id
	 * @param count
	 * @param cursor
	 * @return
	 */
	public static Observable<WordWrapper> getFavWordList(int user_id, int count, int cursor) {
		RequestParams requestParams = new RequestParams();
		requestParams.put("user_id", user_id);
		requestParams.put("count", count == 0 ? "20" : String.valueOf(count));
		requestParams.put("cursor", String.valueOf(cursor));
		// Words come back as WordWrapper, not the MyFavoriteWrapper used by the other three lists.
		return Api.createSimpleApi(WordWrapper.class, API_PATH_OVEN_WORD_LIST, Api.ReqMethodType.GET, requestParams);
	}


	/**
	 * 删除我的生词
	 * @param user_id
	 * @param word_id
	 * @return
	 */
	public static Observable<HashMap> removeFavWord(int user_id, int word_id) {
		RequestParams requestParams = new RequestParams();
		requestParams.put("user_id", user_id);
		// The word id is sent under the key id, not word_id.
		requestParams.put("id", word_id);
		return Api.createSimpleApi(HashMap.class, API_PATH_OVEN_WORD_REMOVE, Api.ReqMethodType.GET, requestParams);
	}

	/**
	 * 删除我的最爱句子
	 * @param user_id
	 * @param msg_id
	 * @return
	 */
	public static Observable<HashMap> removeFavMsg(int user_id, long msg_id) {
		RequestParams requestParams = new RequestParams();
		requestParams.put("user_id", user_id);
		requestParams.put("msg_id", msg_id);
		// Targets the same mb/msg_fav_remove path as CommonApi.removeMsgFav. This version also
		// sends user_id, and sends msg_id as a long instead of a string.
		return Api.createSimpleApi(HashMap.class, API_PATH_OVEN_MSG_REMOVE, Api.ReqMethodType.GET, requestParams);
	}

	/**
	 * 删除我的收藏课
	 * @param user_id
	 * @param section_id
	 * @return
	 */
	public static Observable<HashMap> removeFavSection(int user_id, long section_id) {
		RequestParams requestParams = new RequestParams();
		requestParams.put("user_id", user_id);
		// section_id is sent as a long and user_id as an int, following the parameter types.
		requestParams.put("section_id", section_id);
		return Api.createSimpleApi(HashMap.class, API_PATH_OVEN_SECTION_REMOVE, Api.ReqMethodType.GET, requestParams);
	}
}
