/*
 * Course catalogue calls: the group catalogue, paged course lists, a course's items, section
 * detail and word search, plus clearing learning records and adding a word by id. Each method
 * builds a RequestParams and returns the Observable from Api.createSimpleApi over GET. For list
 * results it passes an anonymous Gson TypeToken subclass, so the generic element type survives
 * erasure and reaches the parser. Single results pass a plain class.
 */
package com.telrotro.korean.server.api3;

import com.google.gson.reflect.TypeToken;
import com.telrotro.api.Api;
import com.telrotro.korean.dao.Course;
import com.telrotro.korean.dao.course.CourseItem;
import com.telrotro.korean.dto.CatalogsDTO;
import com.telrotro.korean.dto.Word;
import com.telrotro.korean.dto.section.SectionDetail;
import com.telrotro.net.RequestParams;

import java.util.HashMap;
import java.util.List;

import rx.Observable;

public class CourseApi {
	//课程列表
	public static final String API_PATH_COURSE_LIST = "course/list";
	//课所有列表(MAP版本)
	public static final String API_PATH_COURSE_GROUP_LIST = "course/group/list";
	//根据课Id获取课
	public static final String API_PATH_COURSE_BY_ID = "course/show";
	//获取section详情
	public static final String API_PATH_SECTION_SHOW = "course/section/show";
	//清楚学习记录
	public static final String API_PATH_COURSE_REMOVE = "course_learned/all/remove";
	//单词查询
	public static final String API_PATH_SEARCH_WORD = "word/search_v2";

	//添加单词
	private static final String API_PATH_ADD_OVEN_WORD = "course/ovenword/add";

	/**
	 * 获取课所有列表
	 *
	 * @return
	 */
	public static Observable<CatalogsDTO> getCatalogs() {
		// The catalogue needs no parameters, but an empty RequestParams is still passed.
		return Api.createSimpleApi(CatalogsDTO.class, "course/group/list", Api.ReqMethodType.GET, new RequestParams());
	}


	/**
	 * 获取course列表
	 *
	 * @param group_id   课种类
	 * @param count      每页个数
	 * @param cursor     页数
	 * @param sortByTime 排序种类
	 * @return
	 */
	public static Observable<List<Course>> getCourses(int group_id,
	                                                  int count,
	                                                  int cursor,
	                                                  boolean sortByTime) {
		RequestParams requestParams = new RequestParams();
		// A count of 0 means the default, so 0 becomes "20" while 5 stays "5". All three values
		// are sent as strings.
		requestParams.put("count", count == 0 ? "20" : String.valueOf(count));
		requestParams.put("cursor", String.valueOf(cursor));
		requestParams.put("group_id", String.valueOf(group_id));
		// The order key is added only when sorting is not by time. When sortByTime is true the key
		// is left out, leaving the order to the server.
		if (!sortByTime) {
			requestParams.put("order", "hot");
		}
		// The anonymous TypeToken subclass keeps List<Course> as a full generic Type at runtime,
		// which List.class alone could not carry.
		return Api.createSimpleApi(new TypeToken<List<Course>>() {
		}.getType(), "course/list", Api.ReqMethodType.GET, requestParams);

	}

	/**
	 * 根据ID获取课详情
	 *
	 * @param section_id
	 * @param trigger_user
	 * @return
	 */
	public static Observable<SectionDetail> getSectionDetail(long section_id, boolean trigger_user) {
		RequestParams params = new RequestParams();
		params.put("section_id", String.valueOf(section_id));
		// trigger_remove is sent as "true" only when trigger_user is false. Otherwise the key is
		// absent, not sent as false.
		if (!trigger_user) {
			params.put("trigger_remove", "true");
		}
		return Api.createSimpleApi(SectionDetail.class, "course/section/show", Api.ReqMethodType.GET, params);
	}


	/**
	 * 根据CourseID获取集数列表
	 *
	 * @param mCourseId courseID
	 * @return
	 */
	public static Observable<CourseItem> getCourseById(long mCourseId) {
		RequestParams requestParams = new RequestParams();
		// The id goes in as a long, not converted to a string first as getCourses does with its
		// values.
		requestParams.put("id", mCourseId);
		return Api.createSimpleApi(CourseItem.class, "course/show", Api.ReqMethodType.GET, requestParams);
	}


	/**
	 * 清除学习记录
	 *
	 * @return
	 */
	public static Observable<HashMap> removeLearingRecord(int user_id) {
		RequestParams requestParams = new RequestParams();
		requestParams.put("user_id", user_id);
		return Api.createSimpleApi(HashMap.class, "course_learned/all/remove", Api.ReqMethodType.GET, requestParams);
	}


	/**
	 * 获取单词
	 *
	 * @param word 单词
	 */
	public static Observable<List<Word>> searchWord(String word) {
		RequestParams params = new RequestParams();
		// The text is sent under the key wd as typed, with no empty or null check.
		params.put("wd", word);
		return Api.createSimpleApi(new TypeToken<List<Word>>() {
		}.getType(), "word/search_v2", Api.ReqMethodType.GET, params);
	}

	/**
	 * 添加单词
	 *
	 * @param mWordId 要添加的单词ID
	 * @return
	 */
	public static Observable<HashMap> addEvenWord(int mWordId, long mSectionId, long mCourseId) {
		RequestParams params = new RequestParams();
		// The word id goes under the key id together with the given section and course ids.
		// Nothing here checks that the three fit together.
		params.put("id", mWordId);
		params.put("section_id", mSectionId);
		params.put("course_id", mCourseId);
		return Api.createSimpleApi(HashMap.class, API_PATH_ADD_OVEN_WORD, Api.ReqMethodType.GET, params);
	}


}
