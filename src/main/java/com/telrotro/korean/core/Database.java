package com.telrotro.korean.core;

import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.preference.PreferenceManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 应用的本地存储:默认 SharedPreferences 与 SQLite 数据库。
 */
public class Database {

    public static SharedPreferences getSharedPreferences() {
        return PreferenceManager.getDefaultSharedPreferences(MEApplication.get());
    }

    /**
     * 退出登录时清空本地数据库:删除应用所有数据库中各表的数据,表结构保留。
     */
    public static void resetDb() {
        MEApplication app = MEApplication.get();
        for (String name : app.databaseList()) {
            if (name.contains("-")) continue; // -journal, -wal, -shm
            File file = app.getDatabasePath(name);
            SQLiteDatabase db = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READWRITE);
            try {
                List<String> tables = new ArrayList<>();
                Cursor c = db.rawQuery("SELECT name FROM sqlite_master WHERE type='table'"
                        + " AND name NOT LIKE 'sqlite_%' AND name <> 'android_metadata'", null);
                while (c.moveToNext()) tables.add(c.getString(0));
                c.close();
                for (String table : tables) {
                    db.delete("\"" + table + "\"", null, null);
                }
            } finally {
                db.close();
            }
        }
    }
}
