/*
 * Sends section progress to the course API: sync() stores the course id, section id and finished
 * flag, calls execute(), and doInBackground passes them on, returning the API result or -1 after
 * an MEException.
 */
package com.telrotro.korean.provider.course;

import com.telrotro.korean.core.MEException;
import com.telrotro.korean.provider.DataFetcher;
import com.telrotro.korean.server.Api;

public class ProgressSync extends DataFetcher<Integer> {
    long course_id;
    long section_id;
    boolean section_finished;

    public void sync(long course_id, long section_id, boolean section_finished) {
        this.course_id = course_id;
        this.section_id = section_id;
        this.section_finished = section_finished;
        execute();
    }

    @Override
    protected Integer doInBackground(Integer... params) {
        try {
            return Api.Course().syncProgress(course_id, section_id,section_finished);
        } catch (MEException e) {
            exceptionInDoBackground = e;
        }
        return -1;
    }
}
