/*
 * Thin wrappers over one SQLiteDatabase for reading, inserting and deleting rows; the table
 * helpers extend it and use its db field.
 */
package com.mitebex.den.denschulstart.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

public class BaseHelper {

    public static final String SORT_ORDER = BaseColumns._ID + " ASC";
    public SQLiteDatabase db;

    public BaseHelper(SQLiteDatabase db) {
        this.db = db;
    }

    public Cursor query(String table) {
        // Rows come in _ID order, which is insertion order since _ID autoincrements; the caller
        // must close the cursor.
        return db.query(table, null, null, null, null, null, SORT_ORDER);
    }

    public long insert(String table, ContentValues v) {
        return db.insert(table, null, v);
    }

    public int delete(String table) {
        return db.delete(table, null, null);
    }

    /**
     * Matches the value against the type column of Content.Catalog, so it fits only tables that
     * have that column.
     */
    public int delete(String table, String lesson_id) {

        return db.delete(table, Content.Catalog.type + "=?", new String[]{lesson_id});
    }
}
