/*
 * Checks that Database.resetDb removes every row of a table in test.db but keeps the table itself,
 * since the count query below would fail on a missing table.
 */
package com.telrotro.korean.core;

import static org.junit.Assert.assertEquals;

import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = MEApplication.class)
public class DatabaseTest {

    @Test
    public void resetDbEmptiesTablesAndKeepsThem() {
        SQLiteDatabase db = RuntimeEnvironment.getApplication().openOrCreateDatabase("test.db", 0, null);
        db.execSQL("CREATE TABLE SearchHistories (id INTEGER PRIMARY KEY, history_context TEXT)");
        db.execSQL("INSERT INTO SearchHistories (history_context) VALUES (?)", new Object[]{"안녕"});
        // Closed so that resetDb and the later check each work through their own connection to the
        // file.
        db.close();

        Database.resetDb();

        db = RuntimeEnvironment.getApplication().openOrCreateDatabase("test.db", 0, null);
        // One row was inserted, and a count of 0 shows resetDb removed it.
        assertEquals(0, db.rawQuery("SELECT * FROM SearchHistories", null).getCount());
        db.close();
    }
}
