/*
 * Saves categories from a JSON array into table_category and reads them all back as Catalog
 * objects marked as folders.
 */
package com.mitebex.den.denschulstart.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.mitebex.den.denschulstart.model.Catalog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CategoryHelper extends BaseHelper {

    public CategoryHelper(SQLiteDatabase db) {
        super(db);
    }

    /**
     * Missing keys are stored as "" via optString. A non-object element throws JSONException, is
     * logged and skipped, and the rest are still inserted.
     */
    public void insert(JSONArray array) {
        JSONObject object;
        for (int i = 0; i < array.length(); i++) {
            try {
                object = array.getJSONObject(i);
                ContentValues cv = new ContentValues();
                cv.put(Content.Category.cnt, object.optString(Content.Category.cnt));
                cv.put(Content.Category.id, object.optString(Content.Category.id));
                cv.put(Content.Category.righttext, object.optString(Content.Category.righttext));
                cv.put(Content.Category.rightdescription, object.optString(Content.Category.rightdescription));
                cv.put(Content.Category.name, object.optString(Content.Category.name));
                cv.put(Content.Category.sort_nubmer, object.optString(Content.Category.sort_nubmer));
                insert(DbHelper.TABLE_CATEGORY, cv);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public List<Catalog> getCategoryes() {
        List<Catalog> list = new ArrayList<>();
        // sort_nubmer has integer affinity, so numeric strings are stored as integers and sort
        // numerically (2 before 10); a stored "" stays text and sorts after all numbers.
        Cursor cursor = db.query(DbHelper.TABLE_CATEGORY, null, null, null, null, null, Content.Category.sort_nubmer + " ASC");
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    Catalog catalog = new Catalog();
                    catalog.count = cursor.getString(cursor.getColumnIndexOrThrow(Content.Category.cnt));
                    catalog.id = cursor.getString(cursor.getColumnIndexOrThrow(Content.Category.id));
                    catalog.name = cursor.getString(cursor.getColumnIndexOrThrow(Content.Category.name));
                    // Every category is treated as a folder; only cnt, id and name are read back
                    // here.
                    catalog.is_folder = "1";
                    list.add(catalog);

                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        return list;
    }
}
