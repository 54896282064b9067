/*
 * Static helpers for comment actions, each building a new RequestParams from its arguments and
 * passing it, with one of the path constants below and a result class, to Api.createSimpleApi,
 * whose Observable it returns. The class keeps no state, so the methods do not depend on each
 * other or on call order. Every request goes as GET, including the calls that accept, remove or
 * invite. Action calls read the reply as a raw HashMap, while the two list calls read it as
 * MicroBlogList or TeacherWrapper.
 */
package com.telrotro.korean.server.api3;

import com.telrotro.api.Api;
import com.telrotro.korean.dto.microblog.MicroBlogList;
import com.telrotro.korean.dto.teacher.TeacherWrapper;
import com.telrotro.net.RequestParams;

import java.util.HashMap;

import rx.Observable;

public class CommentApi {
	//我评论的动态
	public static final String API_PATH_DUB_LIST_COMMENTED = "mb/dub_list_commented";
	//可邀请评论的老师列表
	public static final String API_PATH_DUB_INVITE_LIST = "teacher/invite_list";
	//评论邀请
	public static final String API_PATH_INVITE_COMMENT = "teacher/invite_comment";
	//删除评论
	public static final String API_PATH_COMMENT_REMOVE = "mb/comment/remove";
	//选中评论
	public static final String API_PATH_ACCEPT_COMMENT = "mb/accept_comment";

	/**
	 * 选中评论
	 * @param user_id
	 * @param comment_id
	 * @return
	 */
	public static Observable<HashMap> acceptComment(long user_id, long comment_id) {
		// Sends the same two long keys as removeComment. Only the path decides whether the comment
		// is accepted or removed.
		RequestParams params = new RequestParams();
		params.put("user_id", user_id);
		params.put("comment_id", comment_id);
		return Api.createSimpleApi(HashMap.class, API_PATH_ACCEPT_COMMENT, Api.ReqMethodType.GET, params);
	}
	

	/**
	 * 删除评论
	 * @param user_id
	 * @param comment_id
	 * @return
	 */
	public static Observable<HashMap> removeComment(long user_id, long comment_id) {
		RequestParams params = new RequestParams();
		params.put("user_id", user_id);
		params.put("comment_id", comment_id);
		return Api.createSimpleApi(HashMap.class, API_PATH_COMMENT_REMOVE, Api.ReqMethodType.GET, params);
	}

	/**
	 * 我评论的动态
	 * @param user_id
	 * @param cursor
	 * @param count
	 * @return
	 */
	public static Observable<MicroBlogList> listCommented(long user_id, int cursor, int count) {
		// cursor and count are sent as given. There is no fallback for a zero count, unlike the
		// paged calls in MicroBlogApi and MyFavoritiesApi.
		RequestParams params = new RequestParams();
		params.put("user_id", user_id);
		params.put("cursor", cursor);
		params.put("count", count);
		return Api.createSimpleApi(MicroBlogList.class, API_PATH_DUB_LIST_COMMENTED, Api.ReqMethodType.GET, params);
	}

	/**
	 * 可邀请评论的老师列表
	 * @param cursor
	 * @param count
	 * @return
	 */
	public static Observable<TeacherWrapper> inviteList(int cursor, int count) {
		RequestParams params = new RequestParams();
		params.put("cursor", cursor);
		params.put("count", count);
		return Api.createSimpleApi(TeacherWrapper.class, API_PATH_DUB_INVITE_LIST, Api.ReqMethodType.GET, params);
	}

	/**
	 * 邀请老师评论
	 * @param user_id
	 * @param teacher_user_id
	 * @param msg_id
	 * @param content
	 * @return
	 */
	public static Observable<HashMap> inviteComment(long user_id, long teacher_user_id, long msg_id, String content) {
		RequestParams params = new RequestParams();
		params.put("user_id", user_id);
		params.put("teacher_user_id", teacher_user_id);
		params.put("msg_id", msg_id);
		// content is put without an empty check, unlike MicroBlogApi.createComment, which leaves
		// out empty text.
		params.put("content", content);
		return Api.createSimpleApi(HashMap.class, API_PATH_INVITE_COMMENT, Api.ReqMethodType.GET, params);
	}
	
	
}
