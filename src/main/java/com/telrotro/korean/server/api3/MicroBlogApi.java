/*
 * Calls around posted messages: personal and friends' feeds, message detail and comments, hot and
 * cooperation dubbing lists, deletion, set or unset top, praise and belittle, posting comments,
 * and sending or editing explanations. Each method builds a new RequestParams and returns
 * Api.createSimpleApi's Observable. Most use GET; createComment and updateExplain use POST. Three
 * methods choose the endpoint at run time: setFamous by a flag, getMyMofunshow by an optional url
 * override, and updateExplain by whether msgId is set, which also writes query parameters into the
 * path. Every paged call except getMicroBlogComments replaces a zero count with a default of 20 or
 * 10.
 */
package com.telrotro.korean.server.api3;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.telrotro.api.Api;
import com.telrotro.korean.dto.CommentListItem;
import com.telrotro.korean.dto.microblog.MicroBlogDetail;
import com.telrotro.korean.dto.microblog.MicroBlogList;
import com.telrotro.korean.dto.microblog.MicroBlogWrapper;
import com.telrotro.net.RequestParams;

import java.util.HashMap;
import java.util.List;

import rx.Observable;

public class MicroBlogApi {

	public static final String API_PATH_LASTEST_DYNAMIC = "mofunshow_pk/mofunshow_attention";
	//我的动态
	public static final String API_PATH_MSG_MY_LIST = "mb/my_list";
	//好友动态列表
	public static final String API_PATH_MSG_FRIENDS = "mb/attention_list";
	//明友动态详情
	public static final String API_PATH_MSG_DETAIL = "mb/msg_show";
	//删除消息
	public static final String API_PATH_RM_MICROMSG = "mb/msg_remove";
	//设置名师
	public static final String API_PATH_SET_FAMOUS = "mb/set_top";
	//取消名师
	public static final String API_PATH_UNSET_FAMOUS = "mb/untop";
	//名师点评
	public static final String API_PATH_NEW_EXPLAIN = "mb/expl_msg_send";
	public static final String API_PATH_UPDATE_EXPLAIN = "mb/expl_msg_update";
	//明友动态评论
	public static final String API_PATH_MICROBLOG_COMMENT = "mb/comment/list";
	//发布评论
	public static final String API_PATH_CREATE_COMMENT = "mb/comment/create";

	public static final String API_PATH_PRAISE = "mb/praise";
	public static final String API_PATH_BELITTLE = "mb/belittle";

	public static final String API_PATH_DUBBING_HOT = "mb/dub_list_hot";
	public static final String API_PATH_EXPL_HOT = "mb/expl_list_hot";
	public static final String API_PATH_DUBBING_COOPERATION = "mb/coop_dub_list";


	/**
	 * 设置/取消火焰
	 * @param is_set_famous
	 * @param msg_id
	 * @param user_id
	 * @return
	 */
	public static Observable<HashMap<String, String>> setFamous(boolean is_set_famous, int msg_id, int user_id) {
		RequestParams params = new RequestParams();
		params.put("msg_id", msg_id);
		params.put("user_id", user_id);
		// true picks the set_top path and false picks untop. Both send the same msg_id and
		// user_id.
		String s = is_set_famous ? API_PATH_SET_FAMOUS : API_PATH_UNSET_FAMOUS;
		return Api.createSimpleApi(HashMap.class, s, Api.ReqMethodType.GET, params);
	}


	/**
	 * 删除消息
	 *
	 * @param user_id
	 * @param msg_id
	 * @return
	 */
	public static Observable<HashMap<String, String>> removeMicromsg(int user_id, int msg_id) {
		RequestParams params = new RequestParams();
		// Both ids are turned into strings by concatenating them with an empty string.
		params.put("user_id", user_id + "");
		params.put("msg_id", msg_id + "");
		return Api.createSimpleApi(HashMap.class, API_PATH_RM_MICROMSG, Api.ReqMethodType.GET, params);
	}

	/**
	 * 获取我的动态
	 *
	 * @param count
	 * @param cursor
	 * @param user_id
	 * @param section_id
	 * @param dialog_id
	 * @param url        点击对白模式会传对白url
	 * @return
	 */
	public static Observable<MicroBlogWrapper> getMyMofunshow(int count, int cursor, long user_id, long section_id, long dialog_id, String url) {
		RequestParams params = new RequestParams();
		params.put("target_user_id", String.valueOf(user_id));
		params.put("count", count == 0 ? "20" : String.valueOf(count));
		params.put("cursor", String.valueOf(cursor));
		// section_id and dialog_id are optional filters. A value of 0 or below leaves the key out
		// entirely.
		if (section_id > 0)
			params.put("section_id", String.valueOf(section_id));
		if (dialog_id > 0)
			params.put("dialog_id", String.valueOf(dialog_id));
		// A non-empty url replaces the default path completely, so the same paging and filter keys
		// go to whatever endpoint the caller passes. A null or "" url falls back to my_list.
		String s = TextUtils.isEmpty(url) ? API_PATH_MSG_MY_LIST : url;
		return Api.createSimpleApi(MicroBlogWrapper.class, s, Api.ReqMethodType.GET, params);
	}

	/**
	 * 好友动态数据
	 *
	 * @param count
	 * @param cursor
	 * @return
	 */
	public static Observable<MicroBlogWrapper> getFriendsDynamic(int count, int cursor) {
		RequestParams params = new RequestParams();
		params.put("count", count == 0 ? "20" : String.valueOf(count));
		params.put("cursor", String.valueOf(cursor));
		return Api.createSimpleApi(MicroBlogWrapper.class, API_PATH_MSG_FRIENDS, Api.ReqMethodType.GET, params);
	}

	/**
	 * 微课详情
	 * @param msg_id
	 * @return
	 */
	public static Observable<MicroBlogDetail> getMicroBlogDetail(long msg_id) {
		RequestParams params = new RequestParams();
		params.put("msg_id", String.valueOf(msg_id));
		return Api.createSimpleApi(MicroBlogDetail.class, API_PATH_MSG_DETAIL, Api.ReqMethodType.GET, params);
	}

	/**
	 * Pages through a message's comments. count and cursor are sent as given with no zero default,
	 * and a TypeToken keeps the list element type.
	 */
	public static Observable<List<CommentListItem>> getMicroBlogComments(long msg_id, int count, int cursor) {
		RequestParams params = new RequestParams();
		params.put("msg_id", msg_id);
		params.put("count", count);
		params.put("cursor", cursor);
		return Api.createSimpleApi(new TypeToken<List<CommentListItem>>() {}.getType(),
				API_PATH_MICROBLOG_COMMENT, Api.ReqMethodType.GET, params);
	}

	/**
	 * Posts a comment on a target given by id and type. audio, time_length and content are each
	 * optional and left out when empty or zero, so a comment may carry audio only, text only, or
	 * both.
	 */
	public static Observable<HashMap> createComment(long target_id, int target_type, String audio, long time_length, String content, boolean set_top) {
		RequestParams params = new RequestParams();
		params.put("target_id", target_id + "");
		params.put("target_type", target_type + "");
		if (!TextUtils.isEmpty(audio)) {
			params.put("audio", audio);
		}
		if (time_length != 0) {
			params.put("time_length", time_length + "");
		}
		if (!TextUtils.isEmpty(content)) {
			params.put("content", content);
		}
		// set_top is always sent, as "1" or "0" rather than true or false.
		params.put("set_top", "" + (set_top ? 1 : 0));
		// Sent by POST, while most calls in this class use GET.
		return Api.createSimpleApi(HashMap.class, API_PATH_CREATE_COMMENT, Api.ReqMethodType.POST, params);
	}


	/**
	 * eplPraise and eplBelittle mirror each other: the same msg_id string key, but different
	 * paths.
	 */
	public static Observable<HashMap> eplPraise(long msg_id) {
		RequestParams params = new RequestParams();
		params.put("msg_id", msg_id + "");
		return Api.createSimpleApi(HashMap.class, API_PATH_PRAISE, Api.ReqMethodType.GET, params);
	}

	public static Observable<HashMap> eplBelittle(long msg_id) {
		RequestParams params = new RequestParams();
		params.put("msg_id", msg_id + "");
		return Api.createSimpleApi(HashMap.class, API_PATH_BELITTLE, Api.ReqMethodType.GET, params);
	}

	/**
	 * 获取本集配音最热
	 * @return
	 */
	public static Observable<MicroBlogList> getSectionHots(int count, int cursor, int section_id) {
		RequestParams requestParams = new RequestParams();
		// A zero count falls back to 10 here, not the 20 used by the feed calls above. The same
		// holds for the two list calls below.
		requestParams.put("count", count == 0 ? "10" : String.valueOf(count));
		requestParams.put("cursor", String.valueOf(cursor));
		requestParams.put("section_id", String.valueOf(section_id));
		return Api.createSimpleApi(MicroBlogList.class, API_PATH_DUBBING_HOT, Api.ReqMethodType.GET, requestParams);
	}

	/**
	 * 获取本集点评列表
	 * @return
	 */
	public static Observable<MicroBlogList> getSectionExplHosts(int count, int cursor, int section_id) {
		RequestParams requestParams = new RequestParams();
		requestParams.put("count", count == 0 ? "10" : String.valueOf(count));
		requestParams.put("cursor", String.valueOf(cursor));
		requestParams.put("section_id", String.valueOf(section_id));
		return Api.createSimpleApi(MicroBlogList.class, API_PATH_EXPL_HOT, Api.ReqMethodType.GET, requestParams);
	}

	/**
	 * 获取配音合作列表
	 * @return
	 */
	public static Observable<MicroBlogList> getDubCooperations(int count, int cursor, int msg_id) {
		RequestParams requestParams = new RequestParams();
		requestParams.put("count", count == 0 ? "10" : String.valueOf(count));
		requestParams.put("cursor", String.valueOf(cursor));
		requestParams.put("msg_id", String.valueOf(msg_id));
		return Api.createSimpleApi(MicroBlogList.class, API_PATH_DUBBING_COOPERATION, Api.ReqMethodType.GET, requestParams);
	}

	/**
	 * 发送或者修改点评接口
	 * @param msgId
	 * @param sectionId
	 * @param dialogId
	 * @param starId
	 * @param title
	 * @param content
	 * @return 
	 */
	public static Observable<HashMap> updateExplain(long msgId, long sectionId,
		long dialogId, long starId, String title, String content) {
		RequestParams requestParams = new RequestParams();
		String url;
		// A positive msgId picks the update path and already opens the query with msg_id.
		// Otherwise the new-explain path starts with no query.
		if (msgId > 0) {
			url = API_PATH_UPDATE_EXPLAIN + "?msg_id=" + msgId;
		}else {
			url = API_PATH_NEW_EXPLAIN;
		}
		if (sectionId > 0) {
			// Each optional id checks whether the URL already holds '?' to choose between '?' and
			// '&'. For example, msgId 0, sectionId 5, dialogId 0 and starId 9 give
			// mb/expl_msg_send?section_id=5&star_id=9.
			Character isQuestion = url.contains("?") ? '&' : '?';
			url += isQuestion;
			url += "section_id=" + sectionId;
		}
		if (dialogId > 0) {
			Character isQuestion = url.contains("?") ? '&' : '?';
			url += isQuestion;
			url += "dialog_id=" + dialogId;
		}
		if (starId > 0) {
			Character isQuestion = url.contains("?") ? '&' : '?';
			url += isQuestion;
			url += "star_id=" + starId;
		}
		// Only title and content travel as POST parameters; the ids go in the URL built above.
		requestParams.put("title",title);
		requestParams.put("content",content);	
		return Api.createSimpleApi(HashMap.class, url, Api.ReqMethodType.POST, requestParams);
	}

}
