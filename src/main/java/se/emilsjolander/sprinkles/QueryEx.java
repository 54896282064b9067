/*
 * Builds SELECT * over the model's table and appends the caller's where text unchanged, so that
 * text may carry ORDER BY or LIMIT. The orderBy form appends its ORDER BY the same way.
 */
package se.emilsjolander.sprinkles;

import java.util.List;

/**
 * Query 的扩展：按 where 子句（可带 ORDER BY / LIMIT）查出整表的行。
 */
public class QueryEx {

    public static <T extends Model> List<T> find(Class<T> type, String where) {
        return Query.many(type, "SELECT * FROM " + ModelInfo.of(type).table + " WHERE " + where).get().asList();
    }

    public static <T extends Model> List<T> find(Class<T> type, String where, String orderBy) {
        return find(type, where + " ORDER BY " + orderBy);
    }
}
