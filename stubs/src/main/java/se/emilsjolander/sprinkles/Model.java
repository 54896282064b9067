// Stand-in for the Sprinkles ORM base class Model (the library is not served by any registry):
// save() writes the fields as one row of the model's table, delete() removes the row by its key.
package se.emilsjolander.sprinkles;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

public abstract class Model {

    /** Inserts or replaces the row; a numeric key left at 0 on an @AutoGen model is assigned. */
    public boolean save() {
        ModelInfo info = ModelInfo.of(getClass());
        try {
            ContentValues cv = info.values(this);
            boolean gen = info.key != null && info.autoGen && info.key.getType().isPrimitive()
                    && ((Number) info.key.get(this)).longValue() == 0;
            if (gen) cv.remove(info.key.getName());
            long id = Sprinkles.db(info).insertWithOnConflict(info.table, null, cv, SQLiteDatabase.CONFLICT_REPLACE);
            if (gen && id != -1) {
                if (info.key.getType() == int.class) info.key.setInt(this, (int) id);
                else info.key.setLong(this, id);
            }
            return id != -1;
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Deletes the row with this model's key. */
    public void delete() {
        ModelInfo info = ModelInfo.of(getClass());
        if (info.key == null) throw new IllegalStateException(getClass() + " has no @Key");
        try {
            Sprinkles.db(info).delete(info.table, info.key.getName() + " = ?",
                    new String[]{String.valueOf(ModelInfo.toSql(info.key.get(this)))});
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
