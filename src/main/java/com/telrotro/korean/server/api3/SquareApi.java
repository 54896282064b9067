/*
 * Builds the square and home feed requests: activity lists, the square show content, five hot or
 * new audio and explanation lists chosen by menu index, and the recommend lists and topic groups.
 * Paged calls send count and cursor as strings, and a page size of 0 is sent as 20. Every call
 * returns the Observable from Api.createSimpleApi with the matching result type.
 */
package com.telrotro.korean.server.api3;

import com.google.gson.reflect.TypeToken;
import com.telrotro.api.Api;
import com.telrotro.korean.dto.activity.Activity;
import com.telrotro.korean.dto.square.Recommand;
import com.telrotro.korean.dto.square.RecommendGroup;
import com.telrotro.korean.dto.square.RecommendGroupInfoItem;
import com.telrotro.korean.dto.square.RecommendListInfo;
import com.telrotro.korean.dto.square.SquareDetailInfo;
import com.telrotro.korean.dto.square.SquareRecommendListInfo;
import com.telrotro.net.RequestParams;

import java.util.List;

import rx.Observable;

public class SquareApi {

    public final static String REQUEST_COOPERATION = "mb/coop_list_hot";
    public final static String HOT_AUDIO = "mb/dub_list_hot";
    public final static String HOT_EXPLAIN = "mb/expl_list_hot";
    public final static String NEW_AUDIO = "mb/dub_list_new";
    public final static String NEW_EXPLAIN = "mb/expl_list_new";

    public static final String API_PATH_RECOMMEND_LIST = "app_home/recommend";
    /**
     * 广场分组列表
     */
    public static final String API_PATH_SQUARE_RECOMMEND_GROUP = "square/recommend_group";
    /**
     * 广场分组详情
     */
    public static final String API_PATH_SQUARE_RECOMMEND_GROUP_INFO = "square/recommend_group_info";
    /**
     * 广场推荐列表
     */
    public static final String API_PATH_SQUARE_RECOMMEND_LIST = "square/recommend_list";
    /**
     * The order here is the menu index used by getSquareDetail and matches its doc: 0 hot audio, 1
     * hot explanation, 2 cooperation, 3 new audio, 4 new explanation.
     */
    private static String[] menus = {HOT_AUDIO, HOT_EXPLAIN, REQUEST_COOPERATION, NEW_AUDIO, NEW_EXPLAIN};
    public static final String ACTIVITYSHOW = "activity/show";
    public static final String API_PATH_SQUARE_SHOW = "square/show";

    public static Observable<List<Activity>> getActivity(String type) {
        RequestParams requestParams = new RequestParams();
        requestParams.put("type",type);
        // The result is a generic list, so its type is taken from an anonymous TypeToken instead
        // of a class literal.
        return Api.createSimpleApi(new TypeToken<List<Activity>>(){}.getType(), ACTIVITYSHOW, Api.ReqMethodType.GET, requestParams);
    }
    public static Observable<Recommand> getRecommandContent() {
        RequestParams requestParams = new RequestParams();
        // No parameters are sent for the square show content.
        return Api.createSimpleApi(Recommand.class, API_PATH_SQUARE_SHOW, Api.ReqMethodType.GET, requestParams);
    }

    /**
     * @param menu [0-4] （热门录音 热门讲解 招募配音 最新录音 最新讲解）
     */
    public static Observable<SquareDetailInfo> getSquareDetail(int menu,int pageSize,int cursor) {
        RequestParams requestParams = new RequestParams();
        // For example, menu 3, pageSize 0 and cursor 40 give a GET on mb/dub_list_new with count
        // 20 and cursor 40. A menu outside 0 to 4 throws ArrayIndexOutOfBoundsException at the
        // array lookup, before the request is created.
        requestParams.put("count",pageSize == 0 ? "20" : String.valueOf(pageSize));
        requestParams.put("cursor", String.valueOf(cursor));
        return Api.createSimpleApi(SquareDetailInfo.class, menus[menu], Api.ReqMethodType.GET, requestParams);
    }
    /**
     * 活动推荐列表
     */
    public static Observable<RecommendListInfo> getRecommendList(int pageSize, int cursor,int group_id) {
        RequestParams requestParams = new RequestParams();
        // Same paging rules as the square detail list, but against the home recommend path, with
        // group_id added.
        requestParams.put("count",pageSize == 0 ? "20" : String.valueOf(pageSize));
        requestParams.put("cursor", String.valueOf(cursor));
        requestParams.put("group_id", String.valueOf(group_id));
        return Api.createSimpleApi(RecommendListInfo.class, API_PATH_RECOMMEND_LIST, Api.ReqMethodType.GET, requestParams);
    }
    /**
     * 广场 广场推荐列表
     */
    public static Observable<SquareRecommendListInfo> getSquareRecommendList(int pageSize, int cursor, int group_id) {
        RequestParams requestParams = new RequestParams();
        // Same count, cursor and group_id params as getRecommendList; only the path and result
        // type differ.
        requestParams.put("count",pageSize == 0 ? "20" : String.valueOf(pageSize));
        requestParams.put("cursor", String.valueOf(cursor));
        requestParams.put("group_id", String.valueOf(group_id));
        return Api.createSimpleApi(SquareRecommendListInfo.class, API_PATH_SQUARE_RECOMMEND_LIST, Api.ReqMethodType.GET, requestParams);
    }
    /**
     * 广场 主题选课列表
     */
    public static Observable<RecommendGroup> getSquareSubjectList(int pageSize, int cursor) {
        RequestParams requestParams = new RequestParams();
        // Topic groups are paged with count and cursor only, and no group_id is sent.
        requestParams.put("count",pageSize == 0 ? "20" : String.valueOf(pageSize));
        requestParams.put("cursor", String.valueOf(cursor));
        return Api.createSimpleApi(RecommendGroup.class, API_PATH_SQUARE_RECOMMEND_GROUP, Api.ReqMethodType.GET, requestParams);
    }
    /**
     * 广场 主题选课详情
     */
    public static Observable<RecommendGroupInfoItem> getSquareSubjectDetail(int group_id) {
        RequestParams requestParams = new RequestParams();
        // Details of one topic group are looked up by group_id alone, without paging.
        requestParams.put("group_id", String.valueOf(group_id));
        return Api.createSimpleApi(RecommendGroupInfoItem.class, API_PATH_SQUARE_RECOMMEND_GROUP_INFO, Api.ReqMethodType.GET, requestParams);
    }
}
