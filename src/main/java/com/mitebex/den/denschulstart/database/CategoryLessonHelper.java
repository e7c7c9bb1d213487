/*
 * Stores the links between categories and lessons from a JSON array in table_category_lessons and
 * reads them back per category. getLessonName returns the earliest-inserted link of a category,
 * and getLessons returns all of them ordered by sort_nubmer. Each comes back as a Catalog carrying
 * id, name and id_lessons.
 */
package com.mitebex.den.denschulstart.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import com.mitebex.den.denschulstart.model.Catalog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CategoryLessonHelper extends BaseHelper {

    public CategoryLessonHelper(SQLiteDatabase db) {
        super(db);
    }

    /**
     * As in the other helpers, missing keys become "", and a non-object element is logged and
     * skipped while the remaining rows are inserted.
     */
    public void insert(JSONArray array) {
        JSONObject object;
        for (int i = 0; i < array.length(); i++) {
            try {
                object = array.getJSONObject(i);
                ContentValues cv = new ContentValues();
                cv.put(Content.CategoryLessons.id_lessons, object.optString(Content.CategoryLessons.id_lessons));
                cv.put(Content.CategoryLessons.id, object.optString(Content.CategoryLessons.id));
                cv.put(Content.CategoryLessons.id_categories, object.optString(Content.CategoryLessons.id_categories));
                // The Content.Category keys used to read name and sort_nubmer are the same strings
                // as the CategoryLessons column names, so each key and column line up.
                cv.put(Content.CategoryLessons.name, object.optString(Content.Category.name));
                cv.put(Content.CategoryLessons.sort_nubmer, object.optString(Content.Category.sort_nubmer));
                insert(DbHelper.TABLE_CATEGORY_LESSONS, cv);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public Catalog getLessonName(String id_categories) {
        // Ordered by _ID ascending, so the first row is the earliest inserted link for this
        // category, not the one with the lowest sort_nubmer; returns null when the category has
        // none.
        Cursor cursor = db.query(DbHelper.TABLE_CATEGORY_LESSONS, null, Content.CategoryLessons.id_categories + "=?", new String[]{id_categories}, null, null, BaseColumns._ID + " ASC");
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                Catalog catalog = new Catalog();
                catalog.id = cursor.getString(cursor.getColumnIndexOrThrow(Content.CategoryLessons.id));
                catalog.name = cursor.getString(cursor.getColumnIndexOrThrow(Content.CategoryLessons.name));
                catalog.id_lessons = cursor.getString(cursor.getColumnIndexOrThrow(Content.CategoryLessons.id_lessons));
                cursor.close();
                return catalog;
            }
            cursor.close();
        }
        return null;
    }

    public List<Catalog> getLessons(String id_categories) {
        List<Catalog> list = new ArrayList<>();
        // Content.Category.sort_nubmer names the same column as CategoryLessons.sort_nubmer;
        // integer affinity makes "10" follow "9".
        Cursor cursor = db.query(DbHelper.TABLE_CATEGORY_LESSONS, null, Content.CategoryLessons.id_categories + "=?", new String[]{id_categories}, null, null, Content.Category.sort_nubmer + " ASC");
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    Catalog catalog = new Catalog();
                    catalog.id = cursor.getString(cursor.getColumnIndexOrThrow(Content.CategoryLessons.id));
                    catalog.name = cursor.getString(cursor.getColumnIndexOrThrow(Content.CategoryLessons.name));
                    catalog.id_lessons = cursor.getString(cursor.getColumnIndexOrThrow(Content.CategoryLessons.id_lessons));
                    // Rows are marked as non-folders, the counterpart of the "1" set on
                    // categories.
                    catalog.is_folder = "0";
                    list.add(catalog);

                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        return list;
    }

}
