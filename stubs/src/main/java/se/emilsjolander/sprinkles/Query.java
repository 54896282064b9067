// Stand-in for the Sprinkles ORM Query (the library is not served by any registry): raw SQL with
// "?" arguments, read into model objects.
package se.emilsjolander.sprinkles;

import android.database.Cursor;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;

public final class Query {

    private Query() {
    }

    public static <T extends Model> OneQuery<T> one(Class<T> type, String sql, Object... args) {
        return new OneQuery<>(type, sql, args);
    }

    public static <T extends Model> ManyQuery<T> many(Class<T> type, String sql, Object... args) {
        return new ManyQuery<>(type, sql, args);
    }

    public static <T extends Model> ManyQuery<T> all(Class<T> type) {
        return many(type, "SELECT * FROM " + ModelInfo.of(type).table);
    }

    static <T extends Model> List<T> run(Class<T> type, String sql, Object[] args, int limit) {
        ModelInfo info = ModelInfo.of(type);
        String[] sqlArgs = new String[args == null ? 0 : args.length];
        for (int i = 0; i < sqlArgs.length; i++) {
            Object v = ModelInfo.toSql(args[i]);
            sqlArgs[i] = v == null ? null : v.toString();
        }
        List<T> ret = new ArrayList<>();
        try (Cursor c = Sprinkles.db(info).rawQuery(sql, sqlArgs)) {
            Constructor<T> ctor = type.getDeclaredConstructor();
            ctor.setAccessible(true);
            while (ret.size() < limit && c.moveToNext()) {
                T model = ctor.newInstance();
                info.read(model, c);
                ret.add(model);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        return ret;
    }

    public static final class OneQuery<T extends Model> {
        private final Class<T> type;
        private final String sql;
        private final Object[] args;

        OneQuery(Class<T> type, String sql, Object[] args) {
            this.type = type;
            this.sql = sql;
            this.args = args;
        }

        /** The first row, or null. */
        public T get() {
            List<T> l = run(type, sql, args, 1);
            return l.isEmpty() ? null : l.get(0);
        }
    }

    public static final class ManyQuery<T extends Model> {
        private final Class<T> type;
        private final String sql;
        private final Object[] args;

        ManyQuery(Class<T> type, String sql, Object[] args) {
            this.type = type;
            this.sql = sql;
            this.args = args;
        }

        public CursorList<T> get() {
            // All rows are read into a list at once, and the cursor is closed before this returns.
            // Sprinkles proper's CursorList keeps the open cursor, and its user must close it.
            return new CursorList<>(run(type, sql, args, Integer.MAX_VALUE));
        }
    }

    /** The rows a query read. */
    public static final class CursorList<T extends Model> {
        private final List<T> items;

        CursorList(List<T> items) {
            this.items = items;
        }

        public List<T> asList() {
            return items;
        }
    }
}
