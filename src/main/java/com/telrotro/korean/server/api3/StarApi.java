/*
 * Requests star data: the star list, one star's details, a vote for a star, and the sections,
 * explanations and dubbings related to a star. Each method puts its ids and paging values into
 * RequestParams and returns the Observable from Api.createSimpleApi. All of them use GET,
 * including the vote.
 */
package com.telrotro.korean.server.api3;

import com.telrotro.api.Api;
import com.telrotro.korean.dto.microblog.MicroBlogList;
import com.telrotro.korean.dto.section.SectionWrapper;
import com.telrotro.korean.dto.stars.StarListItem;
import com.telrotro.korean.dto.stars.StarListWrapper;
import com.telrotro.net.RequestParams;

import java.util.HashMap;

import rx.Observable;

public class StarApi {

    final public static String API_PATH_GET_STAR_LIST = "star/list";

    final public static String API_PATH_GET_STAR_DETAIL = "star/info";

    final public static String API_PATH_GET_STAR_VOTE = "star/vote";

    final public static String RELATIVE_SECTION = "star/relative_section";

    final public static String RELATIVE_EXPLAIN = "star/relative_expl";
    final public static String RELATIVE_DUBBING = "star/relative_dub";
    public static Observable<SectionWrapper> getSections(int star_id, int pager_size, int cursor) {
        RequestParams params = new RequestParams();
        // star_id is put as an int here, while count and cursor are turned into strings, and there
        // is no default page size.
        params.put("star_id",star_id);
        params.put("count", pager_size + "");
        params.put("cursor", cursor + "");

        return Api.createSimpleApi(SectionWrapper.class, RELATIVE_SECTION, Api.ReqMethodType.GET, params);
    }
    public static Observable<MicroBlogList> getStarExpl(int count, int cursor, int starId) {
        RequestParams requestParams = new RequestParams();
        // A count of 0 is sent as 10. For example, count 0, cursor 20 and star 7 send count 10,
        // cursor 20 and star_id 7.
        requestParams.put("count", count == 0 ? "10" : String.valueOf(count));
        requestParams.put("cursor", String.valueOf(cursor));
        requestParams.put("star_id", String.valueOf(starId));

        return Api.createSimpleApi(MicroBlogList.class, RELATIVE_EXPLAIN, Api.ReqMethodType.GET, requestParams);
    }

    public static Observable<MicroBlogList> getStarDub(int count, int cursor, int starId) {
        RequestParams requestParams = new RequestParams();
        // Same paging defaults as getStarExpl; only the path differs.
        requestParams.put("count", count == 0 ? "10" : String.valueOf(count));
        requestParams.put("cursor", String.valueOf(cursor));
        requestParams.put("star_id", String.valueOf(starId));

        return Api.createSimpleApi(MicroBlogList.class, RELATIVE_DUBBING, Api.ReqMethodType.GET, requestParams);
    }


    public static Observable<StarListWrapper> getStarList(int pager_size, int cursor) {
        RequestParams params = new RequestParams();
        // Unlike the related explanation and dubbing lists, a page size of 0 is sent as 0.
        params.put("count", String.valueOf(pager_size));
        params.put("cursor", String.valueOf(cursor));
        return Api.createSimpleApi(StarListWrapper.class, API_PATH_GET_STAR_LIST, Api.ReqMethodType.GET, params);

    }

    public static Observable<StarListItem> getStarDetail(String starId){
        RequestParams requestParams = new RequestParams();
        // The detail call keys the star by id, while the vote below uses star_id. String.valueOf
        // turns a null starId into the text null.
        requestParams.put("id", String.valueOf(starId));
        return Api.createSimpleApi(StarListItem.class, API_PATH_GET_STAR_DETAIL, Api.ReqMethodType.GET, requestParams);
    }

    public static Observable<HashMap> supportStar(String starId){
        RequestParams requestParams = new RequestParams();
        requestParams.put("star_id", String.valueOf(starId));
        // The vote is sent as a GET, and its reply is read into a plain HashMap.
        return Api.createSimpleApi(HashMap.class, API_PATH_GET_STAR_VOTE, Api.ReqMethodType.GET, requestParams);
    }
}
