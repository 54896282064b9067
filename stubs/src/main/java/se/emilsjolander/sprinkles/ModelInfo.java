// Stand-in for the Sprinkles ORM (not served by any registry): table name, columns and key of a
// model class, and the conversion of its fields to and from SQLite values.
package se.emilsjolander.sprinkles;

import android.content.ContentValues;
import android.database.Cursor;

import com.google.gson.Gson;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import se.emilsjolander.sprinkles.annotations.AutoGen;
import se.emilsjolander.sprinkles.annotations.Ignore;
import se.emilsjolander.sprinkles.annotations.Key;
import se.emilsjolander.sprinkles.annotations.OneToMany;
import se.emilsjolander.sprinkles.annotations.Table;

final class ModelInfo {

    private static final Map<Class<?>, ModelInfo> CACHE = new HashMap<>();
    private static final Gson GSON = new Gson();

    final Class<?> type;
    final String table;
    final List<Field> columns = new ArrayList<>();
    final List<Field> relations = new ArrayList<>();
    Field key;
    final boolean autoGen;

    static synchronized ModelInfo of(Class<?> type) {
        ModelInfo info = CACHE.get(type);
        if (info == null) CACHE.put(type, info = new ModelInfo(type));
        return info;
    }

    private ModelInfo(Class<?> type) {
        this.type = type;
        Table t = type.getAnnotation(Table.class);
        String name = t != null && t.value().length() > 0 ? t.value() : type.getSimpleName();
        table = t != null && t.value().length() > 0 ? name
                : name.endsWith("y") ? name.substring(0, name.length() - 1) + "ies" : name + "s";
        boolean gen = type.isAnnotationPresent(AutoGen.class);
        for (Class<?> c = type; c != Model.class && c != null; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                int m = f.getModifiers();
                if (Modifier.isStatic(m) || Modifier.isTransient(m) || f.isAnnotationPresent(Ignore.class)) continue;
                f.setAccessible(true);
                if (f.isAnnotationPresent(OneToMany.class)) {
                    relations.add(f);
                } else if (!LazyModel.class.isAssignableFrom(f.getType())
                        && !LazyModelList.class.isAssignableFrom(f.getType())) {
                    columns.add(f);
                    if (f.isAnnotationPresent(Key.class)) key = f;
                    gen |= f.isAnnotationPresent(AutoGen.class);
                }
            }
        }
        autoGen = gen;
    }

    /**
     * The table is built from the fields on first use. Sprinkles proper creates no table itself
     * and leaves that to the app's migrations.
     */
    String createSql() {
        StringBuilder sb = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(table).append(" (");
        for (int i = 0; i < columns.size(); i++) {
            Field f = columns.get(i);
            sb.append(i > 0 ? ", " : "").append(f.getName()).append(' ').append(sqlType(f.getType()));
            if (f == key) sb.append(" PRIMARY KEY");
        }
        return sb.append(')').toString();
    }

    private static String sqlType(Class<?> c) {
        if (c == int.class || c == long.class || c == short.class || c == byte.class || c == boolean.class
                || c == Integer.class || c == Long.class || c == Short.class || c == Byte.class
                || c == Boolean.class || c == Date.class) return "INTEGER";
        if (c == float.class || c == double.class || c == Float.class || c == Double.class) return "REAL";
        return "TEXT";
    }

    /** The value as SQLite stores it (also used for query arguments). */
    static Object toSql(Object v) {
        if (v == null || v instanceof Number || v instanceof String) return v;
        if (v instanceof Boolean) return (Boolean) v ? 1 : 0;
        if (v instanceof Date) return ((Date) v).getTime();
        // Any other type is stored as Gson JSON here. Sprinkles proper stores only types that have
        // a registered type serializer and throws for the rest.
        return GSON.toJson(v);
    }

    ContentValues values(Object model) throws IllegalAccessException {
        ContentValues cv = new ContentValues();
        for (Field f : columns) {
            Object v = toSql(f.get(model));
            if (v == null) cv.putNull(f.getName());
            else if (v instanceof Long) cv.put(f.getName(), (Long) v);
            else if (v instanceof Integer) cv.put(f.getName(), (Integer) v);
            else if (v instanceof Number) cv.put(f.getName(), ((Number) v).doubleValue());
            else cv.put(f.getName(), v.toString());
        }
        return cv;
    }

    void read(Object model, Cursor cursor) throws IllegalAccessException {
        for (Field f : columns) {
            int i = cursor.getColumnIndex(f.getName());
            if (i < 0 || cursor.isNull(i)) continue;
            Class<?> c = f.getType();
            Object v;
            if (c == int.class || c == Integer.class) v = cursor.getInt(i);
            else if (c == long.class || c == Long.class) v = cursor.getLong(i);
            else if (c == short.class || c == Short.class) v = cursor.getShort(i);
            else if (c == byte.class || c == Byte.class) v = (byte) cursor.getInt(i);
            else if (c == boolean.class || c == Boolean.class) v = cursor.getInt(i) != 0;
            else if (c == float.class || c == Float.class) v = cursor.getFloat(i);
            else if (c == double.class || c == Double.class) v = cursor.getDouble(i);
            else if (c == Date.class) v = new Date(cursor.getLong(i));
            else if (c == String.class) v = cursor.getString(i);
            else v = GSON.fromJson(cursor.getString(i), f.getGenericType());
            f.set(model, v);
        }
        for (Field f : relations) {
            OneToMany r = f.getAnnotation(OneToMany.class);
            Class<? extends Model> many = (Class<? extends Model>)
                    ((ParameterizedType) f.getGenericType()).getActualTypeArguments()[0];
            int i = cursor.getColumnIndex(r.oneColumn());
            f.set(model, new LazyModelList<>(many, "SELECT * FROM " + of(many).table + " WHERE "
                    + r.manyColumn() + " = ?", i < 0 ? null : cursor.getString(i)));
        }
    }
}
