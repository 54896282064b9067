/*
 * Reactive course contract: each call returns an RxJava Observable that delivers the result or an
 * error to its subscribers. Lists page by a count plus a cursor, and several queries emit Course
 * items one at a time rather than as a single list.
 */
package com.telrotro.korean.server;

import com.google.gson.JsonObject;
import com.telrotro.korean.core.MEException;
import com.telrotro.korean.dao.Course;
import com.telrotro.korean.dto.CatalogsDTO;
import com.telrotro.korean.dto.FavCourseData;
import com.telrotro.korean.dto.HomeDataBundle;
import com.telrotro.korean.dto.HotMofunShowListResult;
import com.telrotro.korean.dto.LearningCourseRecord;
import com.telrotro.korean.dto.SimpleMfsInfo;
import com.telrotro.korean.dto.WordDefinition;

import java.util.List;

import rx.Observable;

public interface ICourse2 {

    /**
     * Declares MEException as well as returning an Observable, so callers must handle failure both
     * at the call and in the subscriber.
     */
    Observable<JsonObject> createMofunShow(int sectionId, int movieClipId, String msgContent, String audioList, int allowDubbing, int roleId, int partnerMofunshowId) throws MEException;

    Observable<Course> getCourseByid(int id);

    /**
     * Deprecated; unlike getFavCourseData, it emits single Course items rather than a list per
     * emission.
     */
    @Deprecated
    Observable<Course> getFavCourses(int count, int cursor);

    Observable<List<LearningCourseRecord>> getLearningRecords(int count, int cursor);

    /**
     * Section ids are long here, while most other ids in this contract are int.
     */
    Observable<Boolean> addSectionToFav(long sectionId);

    Observable<Boolean> removeFavSection(long sectionId);

    Observable<Boolean> removeLearningRecords();

    Observable<HomeDataBundle> getHomeDataBundle();

    @Deprecated
    Observable<Course> getLearningCourses(int count, int cursor);

    Observable<List<FavCourseData>> getFavCourseData(int count, int cursor);

    Observable<Course> getCourses(int groupId, int count, int cursor, boolean mofunshow_first);

    Observable<Course> getRecommentCourses(int count, int cursor);

    Observable<Course> getLatestCourses(int count, int cursor, boolean mofunshow_first);

    Observable<CatalogsDTO> getCatalogs();

    Observable<WordDefinition> searchWord(String word);

    Observable<HotMofunShowListResult> getHotMFSList(int sectionId, int count);

    Observable<SimpleMfsInfo> getRelativeMFSList(int sectionId, int count);

    Observable<Boolean> sendDialogScore(int userId, long sectionId, String dialogIds);

    Observable<Integer> getScoreRankPercent(int score, int sectionId);
}
