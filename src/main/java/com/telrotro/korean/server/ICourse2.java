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
     * This is the only method here that both returns an Observable and declares MEException.
     * Callers must handle failures thrown at call time as well as errors emitted later.
     */
    Observable<JsonObject> createMofunShow(int courseId, int direction, String content, String thumb, int catalog, int sectionId, int classify) throws MEException;

    Observable<Course> getCourseByid(int id);

    /**
     * Emits Course items. getFavCourseData emits the whole page as one list instead.
     */
    @Deprecated
    Observable<Course> getFavCourses(int page, int pageSize);

    Observable<List<LearningCourseRecord>> getLearningRecords(int page, int pageSize);

    Observable<Boolean> addSectionToFav(long sectionId);

    Observable<Boolean> removeFavSection(long sectionId);

    Observable<Boolean> removeLearningRecords();

    Observable<HomeDataBundle> getHomeDataBundle();

    /**
     * Emits Course items. getLearningRecords emits the whole page as one list instead.
     */
    @Deprecated
    Observable<Course> getLearningCourses(int page, int pageSize);

    Observable<List<FavCourseData>> getFavCourseData(int page, int pageSize);

    Observable<Course> getCourses(int catalog, int page, int pageSize, boolean mofunshow_first);

    Observable<Course> getRecommentCourses(int page, int pageSize);

    Observable<Course> getLatestCourses(int page, int pageSize, boolean mofunshow_first);

    Observable<CatalogsDTO> getCatalogs();

    Observable<WordDefinition> searchWord(String word);

    Observable<HotMofunShowListResult> getHotMFSList(int page, int pageSize);

    Observable<SimpleMfsInfo> getRelativeMFSList(int page, int pageSize);

    Observable<Boolean> sendDialogScore(int replyId, long courseId, String toJsonString);

    Observable<Integer> getScoreRankPercent(int replyId, int sectionId);
}
