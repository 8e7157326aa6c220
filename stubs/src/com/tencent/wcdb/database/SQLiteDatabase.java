// Stand-in for com.tencent.wcdb.database.SQLiteDatabase (WCDB). The WCDB AAR is native code that
// can't load on the JVM, so this hands every call on to android.database.sqlite (Robolectric's
// SQLite). It does NOT encrypt: the password is ignored and the file is a plain SQLite database.
package com.tencent.wcdb.database;

import android.content.ContentValues;
import android.database.CursorWrapper;

import com.tencent.wcdb.Cursor;

import java.io.File;

public final class SQLiteDatabase {
    private final android.database.sqlite.SQLiteDatabase db;

    private SQLiteDatabase(android.database.sqlite.SQLiteDatabase db) {
        this.db = db;
    }

    /** password, cipher and factory are ignored (the app passes null for the last two). */
    public static SQLiteDatabase openOrCreateDatabase(File file, byte[] password, Object cipher, Object factory) {
        // Because the file is plain SQLite, a wrong password still opens it here, whereas WCDB
        // rejects a key that does not match the file.
        return new SQLiteDatabase(android.database.sqlite.SQLiteDatabase.openOrCreateDatabase(file, null));
    }

    public void execSQL(String sql) {
        db.execSQL(sql);
    }

    public Cursor query(String table, String[] columns, String selection, String[] selectionArgs,
            String groupBy, String having, String orderBy, String limit) {
        android.database.Cursor cursor = db.query(table, columns, selection, selectionArgs,
                groupBy, having, orderBy, limit);
        return cursor == null ? null : new WrappedCursor(cursor);
    }

    public long insert(String table, String nullColumnHack, ContentValues values) {
        return db.insert(table, nullColumnHack, values);
    }

    public int update(String table, ContentValues values, String whereClause, String[] whereArgs) {
        return db.update(table, values, whereClause, whereArgs);
    }

    public int delete(String table, String whereClause, String[] whereArgs) {
        return db.delete(table, whereClause, whereArgs);
    }

    public void close() {
        db.close();
    }

    private static final class WrappedCursor extends CursorWrapper implements Cursor {
        WrappedCursor(android.database.Cursor cursor) {
            super(cursor);
        }
    }
}
