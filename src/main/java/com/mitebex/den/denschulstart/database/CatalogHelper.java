/*
 * Stores catalog rows received as a JSON array in table_catalog and reads them back as Catalog
 * objects. insert copies a fixed set of keys from each object and tags every row with the caller's
 * type. The lookups find a single row by lesson_id or id, test whether a lesson sits under a
 * parent, and list the visible children of a parent for one type, each ordered by sort_nubmer. The
 * child listing also asks a LessonsHelper built on the same db whether a lesson has audiotracks
 * content.
 */
package com.mitebex.den.denschulstart.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.mitebex.den.denschulstart.model.Catalog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CatalogHelper extends BaseHelper {


    public CatalogHelper(SQLiteDatabase db) {
        super(db);
    }

    /**
     * Values for the type column; getCatalog compares them as strings, so TYPE_LESSON matches rows
     * stored with type "0".
     */
    public static final int TYPE_LESSON = 0;
    public static final int TYPE_SPIEL = 1;

    /**
     * The same Content.Catalog names serve as JSON keys and as column names. optString puts "" and
     * optInt puts 0 for a missing key, so a row is still written. An element that is not an object
     * throws JSONException, is skipped, and the loop goes on. Each row is a separate insert with
     * no transaction around them.
     */
    public void insert(JSONArray array, String tableName, String type) {
        JSONObject object;
        for (int i = 0; i < array.length(); i++) {
            try {
                object = array.getJSONObject(i);
                ContentValues cv = new ContentValues();
                cv.put(Content.Catalog.cnt, object.optString(Content.Catalog.cnt));
                cv.put(Content.Catalog.type, type);
                cv.put(Content.Catalog.id, object.optString(Content.Catalog.id));
                cv.put(Content.Catalog.is_folder, object.optString(Content.Catalog.is_folder));
                // Stored as an integer, so the visible_catalogs = "1" filter in getCatalog matches
                // rows whose value is 1.
                cv.put(Content.Catalog.visible_catalog, object.optInt(Content.Catalog.visible_catalog));
                cv.put(Content.Catalog.righttext, object.optString(Content.Catalog.righttext));
                cv.put(Content.Catalog.lesson_id, object.optString(Content.Catalog.lesson_id));
                cv.put(Content.Catalog.rightdescription, object.optString(Content.Catalog.rightdescription));
                cv.put(Content.Catalog.level, object.optString(Content.Catalog.level));
                cv.put(Content.Catalog.name, object.optString(Content.Catalog.name));
                cv.put(Content.Catalog.parent_id, object.optString(Content.Catalog.parent_id));
                cv.put(Content.Catalog.sort_nubmer, object.optString(Content.Catalog.sort_nubmer));
                insert(tableName, cv);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Returns the row with the lowest sort_nubmer among those with this lesson_id, or null when
     * none match; sort_nubmer has integer affinity, so "10" sorts after "9".
     */
    public Catalog getLessonName(String lesson_id) {
        Catalog catalog = null;
        Cursor cursor = db.query(DbHelper.TABLE_CATALOG, null, Content.Catalog.lesson_id + "=?", new String[]{lesson_id}, null, null, "sort_nubmer");
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                catalog = new Catalog();

                catalog.count = cursor.getString(cursor.getColumnIndexOrThrow(Content.Catalog.cnt));
                catalog.parent_id = cursor.getString(cursor.getColumnIndexOrThrow(Content.Catalog.parent_id));
                catalog.id = cursor.getString(cursor.getColumnIndexOrThrow(Content.Catalog.id));
                catalog.name = cursor.getString(cursor.getColumnIndexOrThrow(Content.Catalog.name));
                catalog.lesson_id = cursor.getString(cursor.getColumnIndexOrThrow(Content.Catalog.lesson_id));
                catalog.is_folder = cursor.getString(cursor.getColumnIndexOrThrow(Content.Catalog.is_folder));

            }
            cursor.close();
        }

        return catalog;
    }


    /**
     * Looks the argument up in the id column, so passing a row's parent_id yields that parent row;
     * returns null when nothing matches.
     */
    public Catalog getCatalogName(String parent_id) {
        Catalog catalog = null;
        Cursor cursor = db.query(DbHelper.TABLE_CATALOG, null, Content.Catalog.id + "=?", new String[]{parent_id}, null, null, "sort_nubmer");
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                catalog = new Catalog();

                catalog.count = cursor.getString(cursor.getColumnIndexOrThrow(Content.Catalog.cnt));
                catalog.parent_id = cursor.getString(cursor.getColumnIndexOrThrow(Content.Catalog.parent_id));
                catalog.id = cursor.getString(cursor.getColumnIndexOrThrow(Content.Catalog.id));
                catalog.name = cursor.getString(cursor.getColumnIndexOrThrow(Content.Catalog.name));
                catalog.lesson_id = cursor.getString(cursor.getColumnIndexOrThrow(Content.Catalog.lesson_id));
                catalog.is_folder = cursor.getString(cursor.getColumnIndexOrThrow(Content.Catalog.is_folder));

            }
            cursor.close();
        }

        return catalog;
    }


    /**
     * True when at least one row has both this lesson_id and this parent_id; the cursor is closed
     * on both paths.
     */
    public boolean isLesson(String catalog_id, String lesson_id) {
        Cursor cursor = db.query(DbHelper.TABLE_CATALOG, null, Content.Catalog.lesson_id + "=? and " + Content.Catalog.parent_id + "=?", new String[]{lesson_id, catalog_id}, null, null, "sort_nubmer");
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                cursor.close();
                return true;
            }
            cursor.close();
        }

        return false;
    }


    /**
     * Lists rows whose parent_id is the first argument, whose type equals String.valueOf(type) and
     * whose visible_catalogs is 1, in sort_nubmer order; returns an empty list when none match.
     */
    public List<Catalog> getCatalog(String lesson_id, int type) {
        List<Catalog> list = new ArrayList<>();
        LessonsHelper lessonsHelp = new LessonsHelper(db);
        Cursor cursor = db.query(DbHelper.TABLE_CATALOG, null, Content.Catalog.parent_id + "=? and " + Content.Catalog.type + "=? and " + Content.Catalog.visible_catalog + "=?", new String[]{lesson_id, String.valueOf(type), "1"}, null, null, "sort_nubmer");
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    Catalog catalog = new Catalog();

                    catalog.count = cursor.getString(cursor.getColumnIndexOrThrow(Content.Catalog.cnt));
                    catalog.parent_id = cursor.getString(cursor.getColumnIndexOrThrow(Content.Catalog.parent_id));
                    catalog.id = cursor.getString(cursor.getColumnIndexOrThrow(Content.Catalog.id));
                    catalog.name = cursor.getString(cursor.getColumnIndexOrThrow(Content.Catalog.name));
                    catalog.lesson_id = cursor.getString(cursor.getColumnIndexOrThrow(Content.Catalog.lesson_id));
                    catalog.is_folder = cursor.getString(cursor.getColumnIndexOrThrow(Content.Catalog.is_folder));
                    // The && short-circuits, so the LessonsHelper check runs only when is_folder
                    // contains "0"; for example, is_folder "1" gives isVoice false without a
                    // query.
                    catalog.isVoice = (catalog.is_folder.contains("0")) && (lessonsHelp.isTabContent(catalog.lesson_id, "audiotracks"));

                    list.add(catalog);

                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        Log.e("tr", "catalog size: " + list.size());
        return list;
    }
}
