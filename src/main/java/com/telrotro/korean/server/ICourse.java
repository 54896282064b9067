/*
 * Synchronous course contract: every method returns its result directly and reports failure by
 * throwing MEException, unlike the Observable-based ICourse2.
 */
package com.telrotro.korean.server;

import com.google.gson.JsonObject;
import com.telrotro.korean.core.MEException;
import com.telrotro.korean.dao.Course;
import com.telrotro.korean.dto.WordDefinition;

import java.util.List;

public interface ICourse {

    /**
     * Most ids are long, but score and allowDubbing are int; the whole recording is named by a
     * file name, the fragments by a JSON string.
     */
    JsonObject createMofunShow(long sectionId, String content, String audioFragmentsJson, int allowDubbing, long roleId, long partnerMsgId, int score, String wholeAudioFileName) throws MEException;

    Course getCourseByid(int id) throws MEException;

    int addFavCourse(int courseId) throws MEException;

    int removeFavCourse(int courseId) throws MEException;

    int syncProgress(long courseId, long sectionId, boolean isFinished) throws MEException;

    int addOvenWord(long wordId, long courseId, long sectionId) throws MEException;

    /**
     * Pages with a count and a cursor rather than page numbers.
     */
    List<WordDefinition> getOvenWords(int count, int cursor) throws MEException;

    WordDefinition searchWord(String word) throws MEException;
}
