/*
 * Implements the ICourse2 course calls as RxJava 1 Observables over the server's JSON API. Most
 * methods build RequestParams, send a GET (or one POST) through MEAuthHttp, parse the reply with
 * Gson, and then emit either one item per element or a single result before onCompleted. Any
 * exception thrown while doing this is routed to onError. Methods built with Observable.create do
 * no work until they are subscribed, and they repeat the request on each subscription; the work
 * runs on the io scheduler and results arrive on the Android main thread. The home data reply is
 * also cached in shared preferences, and two list methods hand off entirely to
 * Api.createSimpleApi.
 */
package com.telrotro.korean.server.impl;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.telrotro.api.Api;
import com.telrotro.korean.core.Database;
import com.telrotro.korean.core.MEException;
import com.telrotro.korean.dao.Course;
import com.telrotro.korean.dto.Catalog;
import com.telrotro.korean.dto.CatalogsDTO;
import com.telrotro.korean.dto.FavCourseData;
import com.telrotro.korean.dto.HomeDataBundle;
import com.telrotro.korean.dto.HotMofunShowListResult;
import com.telrotro.korean.dto.LearningCourseRecord;
import com.telrotro.korean.dto.SimpleMfsInfo;
import com.telrotro.korean.dto.WordDefinition;
import com.telrotro.korean.provider.personal.Personalization;
import com.telrotro.korean.server.EmptyDataException;
import com.telrotro.korean.server.ICourse2;
import com.telrotro.korean.server.MEAuthHttp;
import com.telrotro.korean.util.NetworkUtil;
import com.telrotro.net.RequestParams;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Holds no instance state beyond the static path constants, so each call builds its own params and
 * parse state inside the subscription.
 */
public class CourseImpl2 implements ICourse2 {
    /**
     * Endpoint paths, relative, passed to MEAuthHttp or Api; some are public and the rest are used
     * only inside this class.
     */
    public static final String API_PATH_COURSE_LIST = "course/list";
    public static final String API_PATH_SECTION_LIST = "course/section/list";
    public static final String API_PATH_MOVIECLIP_LIST = "course/section/show";
    private static final String API_PATH_MOVIECLIP_LIST_ENCRYPT = "course/offline/section/show";
    private static final String API_PATH_COURSE_BY_ID = "course/show";
    public static final String API_PATH_SEARCH_WORD = "word/search";
    private static final String API_PATH_ADD_OVEN_WORD = "course/ovenword/addLast";
    private static final String API_PATH_OVEN_WORD_LIST = "course/ovenword/list";

    public static final String API_PATH_COURSE_GROUP_LIST = "course/group/list";
    private static final String API_PATH_RECOMMENT_LIST = "course/recommend/list";
    public static final String API_PATH_FAV_COURSE_LIST = "course/fav/course_section_list";
    public static final String API_PATH_LEARN_RECORDS = "course_learned/course_section_list";

    private static final String API_PATH_REMOVE_LEARNING_record = "course_learned/all/remove";
    private static final String API_PATH_REMOVE_FAV_SECTION = "course/fav/section/remove";
    public static final String API_PATH_ADD_SECTION_TO_FAV = "course/fav/section/create";
    public static final String API_PATH_LEARNING_COURSE_LIST = "course/list/learning";
    /**
     * Also used as the shared-preferences key under which getHomeDataBundle stores the raw home
     * JSON.
     */
    public static final String API_PATH_HOME_DATA = "app_home/show";
    private static final String API_PATH_ADD_FAV_COURSE = "course/favcourse/addLast";
    public static final String API_PATH_RELATIVE_MFS = "mofunshow_pk/mofunshow_list_rand";
    private static final String API_PATH_CREATE_MOFUNSHOW = "mofunshow_pk/create";
    public static final String API_PATH_HOT_USERS = "mofunshow_pk/mofunshow_hot_user_list";
    private static final String API_PATH_SCORE_RANK_PERCENT = "mb/score_rank_percent";
    private static final String API_PATH_SYNC_PROGRESS = "course/set/progress";
    private static final String API_PATH_SEND_DIALOG_SCORE="score/set_mofunshow_dialog_score";

    /**
     * Emits recommended courses one by one from a single page; count 0 asks for 20, and cursor is
     * sent unchanged.
     */
    @Override
    public Observable<Course> getRecommentCourses(final int count, final int cursor) {

        return Observable.create(new Observable.OnSubscribe<Course>() {
            @Override
            public void call(Subscriber<? super Course> subscriber) {
                try {
                    List<Course> courses = new ArrayList<Course>();
                    RequestParams params = new RequestParams();
                    // A zero count falls back to the server page size of 20; for example, count 0
                    // sends "20" and count 5 sends "5".
                    params.put("count", count == 0 ? "20" : String.valueOf(count));
                    params.put("cursor", String.valueOf(cursor));
                    String ret;
                    try {
                        // Only the network call is wrapped, so an IOException reaches the
                        // subscriber as MEUserFriendlyException while parse errors reach it
                        // unwrapped through the outer catch.
                        ret = MEAuthHttp.instance().get(API_PATH_RECOMMENT_LIST
                                , params);
                    } catch (IOException e) {
                        throw new MEException.MEUserFriendlyException(e);
                    }
                    // The anonymous TypeToken subclass keeps the generic type List<Course>, so
                    // Gson builds Course objects rather than generic maps.
                    courses = Api.apiGson().fromJson(ret, new TypeToken<List<Course>>() {
                    }.getType());
                    // An empty array emits nothing but onCompleted; a null list from parsing
                    // throws here and ends in onError instead.
                    for (Course t : courses) {
                        subscriber.onNext(t);
                    }

                    subscriber.onCompleted();
                } catch (Exception e) {
                    subscriber.onError(e);
                }

            }
        }).
                onBackpressureBuffer().
                subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread());
    }


    /**
     * Pages through the general course list with the same count default, IOException wrapping and
     * per-item emission as getRecommentCourses.
     */
    @Override
    public Observable<Course> getLatestCourses(final int count, final int cursor, final boolean isAttachToUser) {
        return Observable.create(new Observable.OnSubscribe<Course>() {
            @Override
            public void call(Subscriber<? super Course> subscriber) {
                try {
                    List<Course> courses = new ArrayList<Course>();
                    RequestParams params = new RequestParams();
                    params.put("count", count == 0 ? "20" : String.valueOf(count));
                    params.put("cursor", String.valueOf(cursor));
                    String ret;
                    try {
                        // Either value of isAttachToUser sends the same GET to
                        // API_PATH_COURSE_LIST with the same params.
                        if (isAttachToUser) {
                            ret = MEAuthHttp.instance().get(API_PATH_COURSE_LIST, params);
                        } else {
                            ret = MEAuthHttp.instance().get(API_PATH_COURSE_LIST
                                    , params);
                        }
                    } catch (IOException e) {
                        throw new MEException.MEUserFriendlyException(e);
                    }
                    courses = Api.apiGson().fromJson(ret, new TypeToken<List<Course>>() {
                    }.getType());

                    for (Course t : courses) {
                        subscriber.onNext(t);
                    }

                    subscriber.onCompleted();
                } catch (Exception e) {
                    subscriber.onError(e);
                }

            }
        }).
                onBackpressureBuffer().
                subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Emits favourite courses parsed as Course from API_PATH_FAV_COURSE_LIST; getFavCourseData
     * reads the same path as FavCourseData.
     */
    @Override
    public Observable<Course> getFavCourses(final int count, final int cursor) {
        return Observable.create(new Observable.OnSubscribe<Course>() {
            @Override
            public void call(Subscriber<? super Course> subscriber) {
                try {
                    List<Course> courses = new ArrayList<Course>();
                    RequestParams params = new RequestParams();
                    params.put("count", count == 0 ? "20" : String.valueOf(count));
                    params.put("cursor", String.valueOf(cursor));
                    String ret;

                    // This call has no inner IOException catch, so a network failure reaches
                    // onError as the raw IOException rather than MEUserFriendlyException.
                    ret = MEAuthHttp.instance().get(API_PATH_FAV_COURSE_LIST
                            , params);

                    courses = Api.apiGson().fromJson(ret, new TypeToken<List<Course>>() {
                    }.getType());

                    for (Course t : courses) {
                        subscriber.onNext(t);
                    }

                    subscriber.onCompleted();
                } catch (Exception e) {
                    subscriber.onError(e);
                }

            }
        }).
                onBackpressureBuffer().
                subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Emits the courses the user is currently learning, one at a time.
     */
    @Override
    public Observable<Course> getLearningCourses(final int count, final int cursor) {
        return Observable.create(new Observable.OnSubscribe<Course>() {
            @Override
            public void call(Subscriber<? super Course> subscriber) {
                try {
                    List<Course> courses = new ArrayList<Course>();
                    RequestParams params = new RequestParams();
                    // Unlike the other list calls, count is sent verbatim, so 0 goes to the server
                    // as "0" with no default of 20.
                    params.put("count", String.valueOf(count));
                    params.put("cursor", String.valueOf(cursor));
                    String ret;

                    ret = MEAuthHttp.instance().get(API_PATH_LEARNING_COURSE_LIST
                            , params);

                    courses = Api.apiGson().fromJson(ret, new TypeToken<List<Course>>() {
                    }.getType());

                    for (Course t : courses) {
                        subscriber.onNext(t);
                    }

                    subscriber.onCompleted();
                } catch (Exception e) {
                    subscriber.onError(e);
                }

            }
        }).
                onBackpressureBuffer().
                subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Fetches one course by id and emits it as a single item before completing.
     */
    @Override
    public Observable<Course> getCourseByid(final int course_id) {
        return Observable.create(new Observable.OnSubscribe<Course>() {
            @Override
            public void call(Subscriber<? super Course> subscriber) {
                try {
                    Course course = null;
                    RequestParams params = new RequestParams();
                    params.put("id", String.valueOf(course_id));
                    String ret;

                        ret = MEAuthHttp.instance().get(API_PATH_COURSE_BY_ID
                                , params);
                        // The whole response body is parsed as one Course object rather than as a
                        // list.
                        course = Api.apiGson().fromJson(ret, new TypeToken<Course>() {
                        }.getType());

                        subscriber.onNext(course);

                    subscriber.onCompleted();
                } catch (Exception e) {
                    subscriber.onError(e);
                }

            }
        }).
                onBackpressureBuffer().
                subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Builds a CatalogsDTO by hand from an object shaped like {course_count, list:[...]} and emits
     * it once.
     */
    @Override
    public Observable<CatalogsDTO> getCatalogs() {
        return Observable.create(new Observable.OnSubscribe<CatalogsDTO>() {
            @Override
            public void call(Subscriber<? super CatalogsDTO> subscriber) {
                try {
                    String ret;
                    CatalogsDTO catalogsDTO = new CatalogsDTO();
                    ret = MEAuthHttp.instance().get(API_PATH_COURSE_GROUP_LIST, new RequestParams());
                    JsonParser jsonParser = new JsonParser();
                    // getAsJsonObject throws if the body is not a JSON object; that error, like
                    // every other, goes to onError.
                    JsonObject jsonObject = jsonParser.parse(ret).getAsJsonObject();
                    // JsonObject.get returns null for a missing member, so a reply without
                    // course_count or list fails with a NullPointerException and ends in onError.
                    catalogsDTO.course_count = jsonObject.get("course_count").getAsInt();
                    JsonArray jsonElements = jsonObject.get("list").getAsJsonArray();
                    for (JsonElement jsonElement : jsonElements) {
                        Catalog catalog;
                        // Each array element becomes a Catalog and is appended in server order.
                        catalog = Api.apiGson().fromJson(jsonElement, Catalog.class);
                        catalogsDTO.list.add(catalog);
                    }

                    subscriber.onNext(catalogsDTO);
                    subscriber.onCompleted();
                } catch (Exception e) {
                    subscriber.onError(e);
                }
            }
        }).
                onBackpressureBuffer().
                subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Pages through the courses of one group; unlike the other list calls, an empty page is
     * reported as an error.
     */
    @Override
    public Observable<Course> getCourses(final int group_id, final int count, final int cursor, final boolean isAttachToUser) {
        return Observable.create(new Observable.OnSubscribe<Course>() {
            @Override
            public void call(Subscriber<? super Course> subscriber) {
                try {

                    List<Course> courses = new ArrayList<Course>();
                    RequestParams params = new RequestParams();
                    params.put("count", count == 0 ? "20" : String.valueOf(count));

                    params.put("cursor", String.valueOf(cursor));
                    params.put("group_id", String.valueOf(group_id));
                    String ret;
                    // Both branches send the same GET with count, cursor and group_id.
                    if (isAttachToUser) {
                        ret = MEAuthHttp.instance().get(API_PATH_COURSE_LIST, params);
                    } else {
                        ret = MEAuthHttp.instance().get(API_PATH_COURSE_LIST
                                , params);
                    }
                    courses = Api.apiGson().fromJson(ret, new TypeToken<List<Course>>() {
                    }.getType());
                    // An empty page becomes onError(EmptyDataException) rather than a plain
                    // onCompleted, so subscribers must handle the end of a group in their error
                    // path.
                    if (courses.size() == 0) {
                        throw new EmptyDataException();
                    }
                    for (Course t : courses) {
                        subscriber.onNext(t);
                    }
                    subscriber.onCompleted();
                } catch (Exception e) {
                    subscriber.onError(e);
                }

            }
        }).
                onBackpressureBuffer().
                subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Emits the home screen bundle, preferring the cached JSON when the device reports no
     * connection.
     */
    @Override
    public Observable<HomeDataBundle> getHomeDataBundle() {
        return Observable.create(new Observable.OnSubscribe<HomeDataBundle>() {
            @Override
            public void call(Subscriber<? super HomeDataBundle> subscriber) {
                try {
                    String ret = null;
                    // Offline: fall back to the cached response
                    if (!NetworkUtil.isNetConnecting()) {
                        ret = Database.getSharedPreferences().getString(API_PATH_HOME_DATA, null);
                    }
                    // Reached when online, or when offline with nothing cached; in the offline
                    // case the network call is still attempted and its failure goes to onError.
                    if (ret == null) {
                        ret = MEAuthHttp.instance().get(API_PATH_HOME_DATA
                                , new RequestParams());
                    }
                    // Writes the string back every time, including a value that just came from the
                    // cache; commit is synchronous, which is acceptable here because this runs on
                    // the io thread. The write happens before parsing, so the stored string is
                    // exactly what the server or cache returned.
                    Database.getSharedPreferences().edit().putString(API_PATH_HOME_DATA, ret).commit();

                    HomeDataBundle homeDataBundle = Api.apiGson().fromJson(ret, HomeDataBundle.class);
                    subscriber.onNext(homeDataBundle);
                    subscriber.onCompleted();
                } catch (Exception e) {
                    subscriber.onError(e);
                }

            }
        }).
                onBackpressureBuffer().
                subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread());
    }


    /**
     * Params are built when the method is called, not when it is subscribed; the request itself
     * and its parsing into List<FavCourseData> are left to Api.createSimpleApi.
     */
    @Override
    public Observable<List<FavCourseData>> getFavCourseData(int count, int cursor) {
        RequestParams params = new RequestParams();
        params.put("count", count == 0 ? "20" : String.valueOf(count));
        params.put("cursor", String.valueOf(cursor));
        return Api.createSimpleApi(new TypeToken<List<FavCourseData>>() {
        }.getType(), API_PATH_FAV_COURSE_LIST, Api.ReqMethodType.GET, params);
    }

    /**
     * Same shape as getFavCourseData: count 0 becomes "20", and the GET to API_PATH_LEARN_RECORDS
     * is parsed as List<LearningCourseRecord> by Api.createSimpleApi.
     */
    @Override
    public Observable<List<LearningCourseRecord>> getLearningRecords(int count, int cursor) {
        RequestParams params = new RequestParams();
        params.put("count", count == 0 ? "20" : String.valueOf(count));
        params.put("cursor", String.valueOf(cursor));
        return Api.createSimpleApi(new TypeToken<List<LearningCourseRecord>>() {
        }.getType(), API_PATH_LEARN_RECORDS, Api.ReqMethodType.GET, params);
    }

    /**
     * Removes one section from favourites with a GET and emits the server's boolean verdict, which
     * may be false.
     */
    @Override
    public Observable<Boolean> removeFavSection(final long sectionId) {

        return Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                try {
                    RequestParams params = new RequestParams();
                    params.put("section_id", String.valueOf(sectionId));
                    String ret;

                    ret = MEAuthHttp.instance().get(API_PATH_REMOVE_FAV_SECTION
                            , params);
                    JsonParser jsonParser = new JsonParser();
                    // Expects a reply like {"result":true}; a missing result member throws a
                    // NullPointerException, which the catch sends to onError.
                    subscriber.onNext(jsonParser.parse(ret).getAsJsonObject().get("result").getAsBoolean());

                    subscriber.onCompleted();
                } catch (Exception e) {
                    subscriber.onError(e);
                }

            }
        }).
                onBackpressureBuffer().
                subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Clears every learning record with a GET that carries no parameters, then emits the boolean
     * result field in the same way as removeFavSection.
     */
    @Override
    public Observable<Boolean> removeLearningRecords() {
        return Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                try {
                    RequestParams params = new RequestParams();

                    String ret;

                    ret = MEAuthHttp.instance().get(API_PATH_REMOVE_LEARNING_record
                            , params);
                    JsonParser jsonParser = new JsonParser();
                    subscriber.onNext(jsonParser.parse(ret).getAsJsonObject().get("result").getAsBoolean());

                    subscriber.onCompleted();
                } catch (Exception e) {
                    subscriber.onError(e);
                }

            }
        }).
                onBackpressureBuffer().
                subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread());
    }


    /**
     * Emits related SimpleMfsInfo items for a section, one per array element, so the subscriber
     * receives a stream rather than a list.
     */
    @Override
    public Observable<SimpleMfsInfo> getRelativeMFSList(final int sectionId, final int count) {
        return Observable.create(new Observable.OnSubscribe<SimpleMfsInfo>() {
            @Override
            public void call(Subscriber<? super SimpleMfsInfo> subscriber) {
                try {
                    RequestParams params = new RequestParams();
                    params.put("section_id", String.valueOf(sectionId));
                    params.put("count", String.valueOf(count));
                    String ret;

                    ret = MEAuthHttp.instance().get(API_PATH_RELATIVE_MFS, params);
                    JsonParser jsonParser = new JsonParser();
                    // The body must be a top-level JSON array; an object reply makes
                    // getAsJsonArray throw IllegalStateException, which goes to onError.
                    JsonArray jsonElements = jsonParser.parse(ret).getAsJsonArray();
                    for (JsonElement jsonElement : jsonElements) {
                        subscriber.onNext(Api.apiGson().fromJson(jsonElement, SimpleMfsInfo.class));
                    }

                    subscriber.onCompleted();
                } catch (Exception e) {
                    subscriber.onError(e);
                }

            }
        }).
                onBackpressureBuffer().
                subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Adds a section to favourites and emits true when the request completes.
     */
    @Override
    public Observable<Boolean> addSectionToFav(final long sectionId) {

        return Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                try {
                    RequestParams params = new RequestParams();
                    params.put("section_id", String.valueOf(sectionId));
                    // The response body is ignored; success here means only that MEAuthHttp
                    // returned without throwing.
                    MEAuthHttp.instance().get(API_PATH_ADD_SECTION_TO_FAV
                            , params);
                    subscriber.onNext(true);
                    subscriber.onCompleted();
                } catch (Exception e) {
                    subscriber.onError(e);
                }

            }
        }).
                onBackpressureBuffer().
                subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Posts a new show built from the given ids and content and emits the server's JSON object
     * unchanged. The method declares MEException, but failures inside call reach the subscriber
     * through onError.
     */
    @Override
    public Observable<JsonObject> createMofunShow(final int section_id, final int movie_clip_id, final String msg_content, final String audio_list,final int allow_dubbing, final int role_id, final int partner_mofunshow_id) throws MEException {
        return Observable.create(new Observable.OnSubscribe<JsonObject>() {
            @Override
            public void call(Subscriber<? super JsonObject> subscriber) {
                try {

                    RequestParams params = new RequestParams();
                    params.put("section_id", String.valueOf(section_id));
                    params.put("movie_clip_id", String.valueOf(movie_clip_id));
                    // The user id is read from Personalization at subscription time on the io
                    // thread, not when createMofunShow is called.
                    params.put("user_id", String.valueOf(Personalization.get().getUserAuthInfo().getId()));
                    // String.valueOf turns a null msg_content into the text "null", while
                    // audio_list on the next lines is passed as-is.
                    params.put("msg_content", String.valueOf(msg_content));
                    params.put("client_string", "android_mobile");
                    params.put("audio_list", audio_list);
                    params.put("allow_dubbing", String.valueOf(allow_dubbing));
                    params.put("role_id", String.valueOf(role_id));
                    params.put("partner_mofunshow_id", String.valueOf(partner_mofunshow_id));

                    String ret;
                    // This is the only request in the class sent with POST.
                    ret = MEAuthHttp.instance().post(API_PATH_CREATE_MOFUNSHOW
                            , params);
                    JsonParser jsonParser = new JsonParser();
                    JsonObject jsonObject = jsonParser.parse(ret).getAsJsonObject();
                    subscriber.onNext(jsonObject);
                    subscriber.onCompleted();
                } catch (Exception e) {
                    subscriber.onError(e);
                }

            }
        }).
                onBackpressureBuffer().
                subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Combines the hot show list and the section's published count into one
     * HotMofunShowListResult, emitted once.
     */
    @Override
    public Observable<HotMofunShowListResult> getHotMFSList(final int sectionId, final int count) {
        return Observable.create(new Observable.OnSubscribe<HotMofunShowListResult>() {
            @Override
            public void call(Subscriber<? super HotMofunShowListResult> subscriber) {
                try {
                    RequestParams params = new RequestParams();
                    params.put("section_id", String.valueOf(sectionId));
                    params.put("count", String.valueOf(count));
                    String ret;

                    ret = MEAuthHttp.instance().get(API_PATH_HOT_USERS, params);
                    JsonParser jsonParser = new JsonParser();
                    JsonObject jsonObject =jsonParser.parse(ret).getAsJsonObject();
                    HotMofunShowListResult result=new HotMofunShowListResult();
                    // The "list" array is parsed via a TypeToken into List<SimpleMfsInfo>, while
                    // the count below is read as an int; a missing count member ends in onError.
                    result.list=Api.apiGson().fromJson(jsonObject.getAsJsonArray("list"), new TypeToken<List<SimpleMfsInfo>>() {
                    }.getType());
                    result.section_mofunshow_pub_count=jsonObject.get("section_mofunshow_pub_count").getAsInt();
                    subscriber.onNext(result);
                    subscriber.onCompleted();
                } catch (Exception e) {
                    subscriber.onError(e);
                }

            }
        }).
                onBackpressureBuffer().
                subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread());
    }


    /**
     * Looks up a word and emits its first definition, or null when the server returns an empty
     * array.
     */
    @Override
    public Observable<WordDefinition> searchWord(final String word) {
        return Observable.create(new Observable.OnSubscribe<WordDefinition>() {
            @Override
            public void call(Subscriber<? super WordDefinition> subscriber) {
                try {
                    RequestParams params = new RequestParams();
                    params.put("keyword", word);
                    String ret;
                    // Dedicated client with short timeouts for word lookups
                    MEAuthHttp http=new MEAuthHttp();
                    http.getOkHttpClient().setConnectTimeout(3000, TimeUnit.MILLISECONDS);
                    http.getOkHttpClient().setReadTimeout(3000,TimeUnit.MILLISECONDS);
                    ret = http.get(API_PATH_SEARCH_WORD, params);
                    JsonParser jsonParser = new JsonParser();
                    JsonArray jsonArray = jsonParser.parse(ret).getAsJsonArray();
                    WordDefinition result = null;
                    // Only element 0 is used and any further matches are dropped; for an empty
                    // array, result stays null and is passed to onNext, which RxJava 1 allows, so
                    // subscribers must check for null.
                    if (jsonArray.size() > 0) {
                        result = Api.apiGson().fromJson(jsonArray.get(0).getAsJsonObject().toString(), WordDefinition.class);
                        }
                    subscriber.onNext(result);
                    subscriber.onCompleted();
                } catch (Exception e) {
                    subscriber.onError(e);
                }

            }
        }).
                onBackpressureBuffer().
                subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread());
    }


    /**
     * Asks where a score ranks for a section and emits the percentage as an Integer.
     */
    @Override
    public Observable<Integer> getScoreRankPercent(final int score, final int section_id) {
        return Observable.create(new Observable.OnSubscribe<Integer>() {
            @Override
            public void call(Subscriber<? super Integer> subscriber) {
                try {
                    RequestParams params = new RequestParams();
                    params.put("score", String.valueOf(score));
                    params.put("section_id",String.valueOf(section_id));
                    String ret;

                    ret = MEAuthHttp.instance().get(API_PATH_SCORE_RANK_PERCENT,params);

                    JsonParser jsonParser = new JsonParser();
                    // toString gives the JSON text of rank_percent, so 85 becomes "85" and parses
                    // to 85; a quoted "85" would become "\"85\"", making parseInt throw
                    // NumberFormatException, which goes to onError.
                    Integer  score_rank_percent =Integer.parseInt(jsonParser.parse(ret).getAsJsonObject().get("rank_percent").toString());
                    subscriber.onNext(score_rank_percent);
                    subscriber.onCompleted();
                } catch (Exception e) {
                    subscriber.onError(e);
                }

            }
        }).
                onBackpressureBlock().
                subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread());
    }


    /**
     * Sends the dialog ids for a section and emits whether the server awarded any points.
     */
    @Override
    public Observable<Boolean> sendDialogScore(final int user_id, final long section_id, final String dialog_ids) {
        return Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                try {
                    RequestParams params = new RequestParams();
                    params.put("user_id", String.valueOf(user_id));
                    params.put("section_id", String.valueOf(section_id));
                    // dialog_ids is sent exactly as given; this method does no joining or
                    // validation.
                    params.put("dialog_ids", dialog_ids);
                    String ret;
                    ret=MEAuthHttp.instance().get(API_PATH_SEND_DIALOG_SCORE, params);
                    JsonParser jsonParser=new JsonParser();
                    // The result is true only when inc_score parses to a positive number:
                    // inc_score 3 gives true, and 0 or a negative value gives false. Parsing works
                    // as in getScoreRankPercent, so a quoted value throws.
                    Boolean result=Integer.valueOf(jsonParser.parse(ret).getAsJsonObject().get("inc_score").toString())>0;
                    subscriber.onNext(result);
                    subscriber.onCompleted();
                } catch (Exception e) {
                    subscriber.onError(e);
                }

            }
        }).
                onBackpressureBlock().
                subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread());
    }
}
