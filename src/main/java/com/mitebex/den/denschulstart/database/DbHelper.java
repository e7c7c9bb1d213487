/*
 * Opens the app's SQLite file database.db at schema version 37 and defines its seven tables, with
 * column names taken from Content. The constructor opens a writable database at once. This runs
 * onCreate on first use, or onUpgrade or onDowngrade when the stored version differs. Both of
 * those drop every table and recreate it, so any version change discards all stored rows.
 * clearTables empties the content tables through the same handle, and getDataBase exposes that
 * handle.
 */
package com.mitebex.den.denschulstart.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.BaseColumns;

public class DbHelper extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "database.db";
    /**
     * Raising this number makes the next open call onUpgrade, which rebuilds the schema empty;
     * lowering it triggers onDowngrade with the same effect.
     */
    private static final int DATABASE_VERSION = 37;

    public static final String TABLE_CATALOG = "table_catalog";
    public static final String TABLE_CATEGORY = "table_category";
    public static final String TABLE_CATEGORY_LESSONS = "table_category_lessons";
    public static final String TABLE_LESSON = "table_lesson";
    public static final String TABLE_TAB = "table_tab";
    public static final String TABLE_TEXT = "table_text";
    public static final String TABLE_TIME = "table_time";
    private Context context;
    /**
     * TABLE_TIME is left out, so clearTables keeps the rows of table_time while the six listed
     * tables are emptied.
     */
    public static final String[] tables = {TABLE_CATEGORY_LESSONS, TABLE_CATEGORY, TABLE_CATALOG, TABLE_LESSON, TABLE_TAB, TABLE_TEXT};

    private SQLiteDatabase db;

    public DbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.context = context;
        // Opening here creates or migrates the file during construction, on the calling thread.
        db = this.getWritableDatabase();

    }

    /**
     * Deletes all rows but keeps the tables and their structure. Autoincrement counters in
     * sqlite_sequence are not reset by delete, so new _ID values continue after the old ones.
     */
    public void clearTables() {
        for (String table : tables) {
            db.delete(table, null, null);
        }
    }

    public SQLiteDatabase getDataBase() {
        return db;
    }


    @Override
    public void onCreate(SQLiteDatabase db) {
        // The table names are written as literals here and must match the TABLE_ constants that
        // queries use. _ID autoincrements, which BaseHelper's _ID ordering relies on for insertion
        // order. sort_nubmer and visible_catalogs are declared integer, so numeric text from the
        // JSON is stored as numbers; this gives numeric sort order and lets the "1" filter match.
        db.execSQL("create table table_catalog("
                + BaseColumns._ID + " integer primary key autoincrement,"
                + Content.Catalog.id + " text,"
                + Content.Catalog.name + " text,"
                + Content.Catalog.type + " text,"
                + Content.Catalog.cnt + " text,"
                + Content.Catalog.rightdescription + " text,"
                + Content.Catalog.lesson_id + " text,"
                + Content.Catalog.is_folder + " text,"
                + Content.Catalog.visible_catalog + " integer,"
                + Content.Catalog.level + " text,"
                + Content.Catalog.parent_id + " text,"
                + Content.Catalog.righttext + " text,"
                + Content.Catalog.sort_nubmer + " integer" + ");");

        db.execSQL("create table table_category("
                + BaseColumns._ID + " integer primary key autoincrement,"
                + Content.Category.id + " text,"
                + Content.Category.name + " text,"
                + Content.Category.cnt + " text,"
                + Content.Category.righttext + " text,"
                + Content.Category.rightdescription + " text,"
                + Content.Category.sort_nubmer + " integer" + ");");

        db.execSQL("create table table_category_lessons("
                + BaseColumns._ID + " integer primary key autoincrement,"
                + Content.CategoryLessons.id + " text,"
                + Content.CategoryLessons.name + " text,"
                + Content.CategoryLessons.id_lessons + " text,"
                + Content.CategoryLessons.id_categories + " text,"
                + Content.CategoryLessons.sort_nubmer + " integer" + ");");

        db.execSQL("create table table_lesson("
                + BaseColumns._ID + " integer primary key autoincrement,"
                + Content.Lesson.lesson_id + " text,"
                + Content.Lesson.material + " text,"
                + Content.Lesson.spell + " text,"
                + Content.Lesson.vorbereitung + " text,"
                + Content.Lesson.aufgabe + " text,"
                + Content.Lesson.is_right + " text,"
                + Content.Lesson.rigth_html + " text,"
                + Content.Lesson.assistent_c + " text,"
                + Content.Lesson.assistent_b + " text,"
                + Content.Lesson.assistent_a + " text,"
                + Content.Lesson.wortschatz + " text" + ");");

        db.execSQL("create table table_tab("
                + BaseColumns._ID + " integer primary key autoincrement,"
                + Content.Tab.lesson_id + " text,"
                + Content.Tab.id + " text,"
                + Content.Tab.name + " text,"
                + Content.Tab.type + " text,"
                + Content.Tab.audiotext + " text,"
                + Content.Tab.path + " text" + ");");

        db.execSQL("create table table_text("
                + BaseColumns._ID + " integer primary key autoincrement,"
                + Content.Text.id + " integer,"
                + Content.Text.content + " text,"
                + Content.Text.rightdescription + " text,"
                + Content.Text.title + " text" + ");");

        db.execSQL("create table table_time("
                + BaseColumns._ID + " integer primary key autoincrement,"
                + Content.Time.content + " text,"
                + Content.Time.payed + " integer,"
                + Content.Time.active + " integer,"
                + Content.Time.title + " text" + ");");
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Dropping on downgrade as well avoids the exception SQLiteOpenHelper throws by default
        // when the stored version is higher.
        dropTables(db, newVersion);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        dropTables(db, newVersion);
    }

    /**
     * Drops all seven tables, table_time included, then calls onCreate on the same db to rebuild
     * them empty.
     */
    private void dropTables(SQLiteDatabase db, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_CATALOG);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_CATEGORY);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_CATEGORY_LESSONS);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_LESSON);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_TAB);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_TEXT);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_TIME);
        onCreate(db);
    }

}
