// Stand-in for the Sprinkles ORM (se.emilsjolander:sprinkles is not served by any registry):
// one SQLite database of the app; each model's table is created from its fields on first use.
package se.emilsjolander.sprinkles;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.util.HashSet;
import java.util.Set;

public final class Sprinkles {

    public static final String DB_NAME = "sprinkles.db";

    private static SQLiteDatabase sDb;
    private static final Set<Class<?>> sCreated = new HashSet<>();

    private Sprinkles() {
    }

    /** Opens (or reopens, e.g. after the file was deleted) the database of the app. */
    public static synchronized void init(Context context) {
        if (sDb != null) sDb.close();
        sCreated.clear();
        sDb = context.getApplicationContext().openOrCreateDatabase(DB_NAME, Context.MODE_PRIVATE, null);
    }

    static synchronized SQLiteDatabase db(ModelInfo info) {
        if (sDb == null) throw new IllegalStateException("Sprinkles.init(Context) was not called");
        if (sCreated.add(info.type)) sDb.execSQL(info.createSql());
        return sDb;
    }
}
