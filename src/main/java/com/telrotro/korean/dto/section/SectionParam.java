/*
 * Builds query parameters for a paged section request from a user id, a course id, a page size and
 * a cursor, and fills in defaults for the last two.
 */
package com.telrotro.korean.dto.section;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SectionParam {

    private HashMap<String, String> params = new HashMap<>();

    public SectionParam(long pUserId, long courseId, int pCount, int pTimestamp) {
        // A count of zero or less becomes "20" and a negative cursor becomes "0". E.g. (0, 5, -1,
        // -1) gives count 20, cursor 0 and course_id 5, with no user_id.
        params.put("count", pCount > 0 ? pCount + "" : "20");
        params.put("cursor", pTimestamp >= 0 ? pTimestamp + "" : "0");

        // Ids of zero or less are left out, so getParamByKey returns null for them.
        if (pUserId > 0) {
            params.put("user_id", pUserId + "");
        }
        if (courseId > 0) {
            params.put("course_id", courseId + "");
        }
    }

    public String getParamByKey(String key) {
        return params.containsKey(key) ? params.get(key) : null;
    }

    /**
     * Always lists all four keys, including ones that may be absent, so callers must handle null
     * from getParamByKey.
     */
    public List<String> getKeys() {
        List<String> keys = new ArrayList<>();
        keys.add("user_id");
        keys.add("course_id");
        keys.add("count");
        keys.add("cursor");
        return keys;
    }
}
