package com.telrotro.korean.server;

import com.google.gson.JsonObject;
import com.telrotro.korean.core.MEException;
import com.telrotro.korean.dao.Course;
import com.telrotro.korean.dto.WordDefinition;

import java.util.List;

/**
 * Synchronous course calls. Each returns its result directly and reports failure by throwing
 * MEException, unlike the Observable-based ICourse2.
 */
public interface ICourse {

    JsonObject createMofunShow(long courseId, String content, String path, int catalog, long sectionId, long replyId, int classify, String roomId) throws MEException;

    Course getCourseByid(int id) throws MEException;

    int addFavCourse(int courseId) throws MEException;

    int removeFavCourse(int courseId) throws MEException;

    int syncProgress(long id, long sectionId, boolean isfinshed) throws MEException;

    int addOvenWord(long sectionId, long courseId, long mathn) throws MEException;

    List<WordDefinition> getOvenWords(int page, int tot) throws MEException;

    WordDefinition searchWord(String word) throws MEException;
}
