/*
 * Caches text entries and a single time record in SQLite. insert replaces the whole text table
 * with rows from a JSON array, and getText reads one entry back by numeric id. insertTime keeps
 * one row in table_time by clearing it before each write, and getTime reads the first row back.
 * Lookups that find nothing return an object with unset fields rather than null.
 */
package com.mitebex.den.denschulstart.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import com.mitebex.den.denschulstart.model.Text;
import com.mitebex.den.denschulstart.model.Time;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TextHelper extends BaseHelper {

    public TextHelper(SQLiteDatabase db){
        super(db);
    }

    /**
     * getString throws when a key is missing, so an element lacking any of the four fields is
     * skipped whole after its stack trace is printed.
     */
    public void insert(JSONArray jsonArray){
        delete("table_text");

        for(int i = 0; i < jsonArray.length(); i++){
            try {
                JSONObject object = jsonArray.getJSONObject(i);
                ContentValues contentValues = new ContentValues();
                contentValues.put(Content.Text.id, object.getString(Content.Text.id));
                contentValues.put(Content.Text.title, object.getString(Content.Text.title));
                contentValues.put(Content.Text.content, object.getString(Content.Text.content));
                contentValues.put(Content.Text.rightdescription, object.getString(Content.Text.rightdescription));
                insert("table_text", contentValues);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The int id is matched in its string form against the id column, which insert filled with
     * strings.
     */
    public Text getText(int id) {
        Cursor cursor = db.query("table_text", null, Content.Text.id +"=?", new String[]{String.valueOf(id)}, null, null, BaseColumns._ID + " ASC");
        Text text = new Text();
        if(cursor != null && cursor.moveToFirst()) {
            text.title = cursor.getString(cursor.getColumnIndexOrThrow(Content.Text.title));
            text.content = cursor.getString(cursor.getColumnIndexOrThrow(Content.Text.content));
            text.rightdescription = cursor.getString(cursor.getColumnIndexOrThrow(Content.Text.rightdescription));
        }
        cursor.close();
        return text;
    }

    /**
     * token is stored in the title column and date in the content column; getTime reads them back
     * from the same columns.
     */
    public void insertTime(Time time){
        delete("table_time");
        ContentValues contentValues = new ContentValues();
        contentValues.put(Content.Time.title, time.token);
        contentValues.put(Content.Time.content, time.date);
        contentValues.put(Content.Time.payed, time.payed);
        contentValues.put(Content.Time.active, time.active);
        insert("table_time", contentValues);
    }

    /**
     * Reads only the first row; payed and active come back as ints.
     */
    public Time getTime() {
        Cursor cursor = db.query("table_time", null, null, null, null, null, BaseColumns._ID + " ASC");
        Time time = new Time();
        if(cursor != null && cursor.moveToFirst()) {
            time.date = cursor.getString(cursor.getColumnIndexOrThrow(Content.Time.content));
            time.token = cursor.getString(cursor.getColumnIndexOrThrow(Content.Time.title));
            time.payed = cursor.getInt(cursor.getColumnIndexOrThrow(Content.Time.payed));
            time.active = cursor.getInt(cursor.getColumnIndexOrThrow(Content.Time.active));
            cursor.close();
        }
        return time;
    }
}
