/*
 * Stores lesson data received as a JSON array in SQLite tables and reads it back as view models.
 * insert clears table_lesson and table_tab, then insertLesson writes one table_lesson row per
 * array element. It also writes table_tab rows for that element's poster, audiotracks, infoimages
 * and vorlage arrays, each row keyed by the lesson id and tagged with the array's name as its
 * type. The getters query these rows by lesson id: getTab and isTabContent read tabs of one type,
 * getSpiele and getAssistent read lesson columns, and getRight combines lesson text fields with
 * comma-joined tab names. getRightCatalog, getRightCategory and getRightTexten fill the same Right
 * shape from table_catalog, table_category and table_text.
 */
package com.mitebex.den.denschulstart.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;
import android.text.TextUtils;
import android.util.Log;

import com.mitebex.den.denschulstart.App;
import com.mitebex.den.denschulstart.R;
import com.mitebex.den.denschulstart.model.Assistent;
import com.mitebex.den.denschulstart.model.AssistentItem;
import com.mitebex.den.denschulstart.model.Data;
import com.mitebex.den.denschulstart.model.Right;
import com.mitebex.den.denschulstart.model.Tab;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LessonsHelper extends BaseHelper {

    public LessonsHelper(SQLiteDatabase db){
        super(db);
    }

    /**
     * Adds rows without clearing anything first, so calling it directly on filled tables keeps the
     * older rows; insert clears both tables before calling it. The only calls that throw come
     * before the lesson row is written. So an element that is not an object, or has no lesson
     * object, is logged and skipped whole, tabs included, and the loop goes on with the next
     * element.
     */
    public void insertLesson(JSONArray jsonArray){
        for(int i = 0; i < jsonArray.length(); i++){
            try {
                JSONObject object = jsonArray.getJSONObject(i);
                JSONObject lesson = object.getJSONObject("lesson");

                ContentValues contentValues = new ContentValues();

                String lessonId = lesson.optString(Content.Lesson.lesson_id);

                contentValues.put(Content.Lesson.lesson_id, lessonId);
                contentValues.put(Content.Lesson.material, lesson.optString(Content.Lesson.material));
                contentValues.put(Content.Lesson.rigth_html, lesson.optString(Content.Lesson.rigth_html));
                contentValues.put(Content.Lesson.is_right, lesson.optString(Content.Lesson.is_right));
                contentValues.put(Content.Lesson.vorbereitung, lesson.optString(Content.Lesson.vorbereitung));
                contentValues.put(Content.Lesson.aufgabe, lesson.optString(Content.Lesson.aufgabe));
                contentValues.put(Content.Lesson.spell, lesson.optString(Content.Lesson.spell));
                contentValues.put(Content.Lesson.wortschatz, lesson.optString(Content.Lesson.wortschatz));

                // The assistant columns are put only when the key exists and is not JSON null;
                // otherwise they are left out of the row. For the text columns above, optString
                // turns a JSON null into the text null, which isEmpty below treats as empty.
                if(!lesson.isNull(Content.Lesson.assistent_a)) {
                    contentValues.put(Content.Lesson.assistent_a, lesson.optString(Content.Lesson.assistent_a));
                }

                if(!lesson.isNull(Content.Lesson.assistent_b)) {
                    contentValues.put(Content.Lesson.assistent_b, lesson.optString(Content.Lesson.assistent_b));
                }

                if(!lesson.isNull(Content.Lesson.assistent_c)) {
                    contentValues.put(Content.Lesson.assistent_c, lesson.optString(Content.Lesson.assistent_c));
                }

                // The lesson row is written before its tabs, which are tied to it only through the
                // lesson id string.
                insert("table_lesson", contentValues);

                // optJSONArray gives null when the key is missing or is not an array, and
                // insertTab returns at once on null.
                JSONArray poster = object.optJSONArray("poster");
                insertTab(poster, lessonId, "poster");

                JSONArray audiotracks = object.optJSONArray("audiotracks");
                insertTab(audiotracks, lessonId, "audiotracks");

                JSONArray infoimages = object.optJSONArray("infoimages");
                insertTab(infoimages, lessonId, "infoimages");

                JSONArray vorlage = object.optJSONArray("vorlage");
                insertTab(vorlage, lessonId, "vorlage");

            } catch (JSONException e) {
                Log.e("tr", "e: " + e.getMessage());
            }
        }
    }

    /**
     * Replaces all stored lessons: both tables are cleared first so a reload does not duplicate
     * rows, and tabs are cleared together with lessons so none stay behind under removed lesson
     * ids.
     */
    public void insert(JSONArray jsonArray){
        delete("table_lesson");
        delete("table_tab");
        insertLesson(jsonArray);
    }

    /**
     * Writes one table_tab row per element, with the lesson id and type copied onto it so getTab
     * can filter by both. An element that is not an object is skipped after its stack trace is
     * printed.
     */
    private void insertTab(JSONArray tab, String lessonId, String type) {
        // a lesson may come without this kind of tab
        if (tab == null) {
            return;
        }
        for (int i = 0; i < tab.length(); i++){
            try {
                JSONObject object = tab.getJSONObject(i);

                if(type.contains("audiotracks")){
                    Log.e("DDDDDDDDDDDD","AUDIO: " + object);
                }

                ContentValues contentValues = new ContentValues();

                contentValues.put(Content.Tab.lesson_id, lessonId);
                contentValues.put(Content.Tab.id, object.optString(Content.Tab.id));
                contentValues.put(Content.Tab.name, object.optString(Content.Tab.name));
                contentValues.put(Content.Tab.path, object.optString(Content.Tab.path));

                // audiotext is put only when present and not JSON null; otherwise the column is
                // left out of the row.
                if(!object.isNull("audiotext")){
                    contentValues.put(Content.Tab.audiotext, object.optString(Content.Tab.audiotext));
                }

                // The type is the name of the JSON array the tab came from, such as poster, and is
                // what getTab and isTabContent match on.
                contentValues.put(Content.Tab.type, type);
                insert("table_tab", contentValues);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Any type containing Spiele is answered from the lesson's spell column, not from table_tab.
     * Other types count as present when getTab finds at least one row. For example,
     * isTabContent("7", "poster") is true when one poster row is stored for lesson 7.
     */
    public boolean isTabContent(String lessonId, String type) {
        if(type.contains("Spiele")) {
            return !TextUtils.isEmpty(getSpiele(lessonId));
        } else {
            return getTab(lessonId, type).size() > 0;
        }
    }

    /**
     * Returns the spell column of the first lesson row with this id, ordered by _ID, or null when
     * no row matches.
     */
    public String getSpiele(String lessonId) {
        Cursor cursor = db.query("table_lesson", new String[]{Content.Lesson.spell}, Content.Lesson.lesson_id+"=?", new String[]{lessonId}, null, null, BaseColumns._ID + " ASC");
        if(cursor != null && cursor.moveToFirst()) {
            String s = cursor.getString(cursor.getColumnIndexOrThrow(Content.Lesson.spell));
            cursor.close();
            return s;
        } else {
            cursor.close();
            return null;
        }
    }

    /**
     * Builds three items in fixed order from assistent_a, assistent_b and assistent_c, each with
     * its own drawables, titles and subtitle color. An item's text is null when its column holds
     * no value. Returns null when no lesson row has this id.
     */
    public Assistent getAssistent(String lessonId) {
        Cursor cursor = db.query("table_lesson", null, Content.Lesson.lesson_id+"=?", new String[]{lessonId}, null, null, BaseColumns._ID + " ASC");
        if(cursor != null && cursor.moveToFirst()) {

            Assistent assistent = new Assistent();
            assistent.items = new ArrayList<>();

            AssistentItem assistentItem1 = new AssistentItem();
            assistentItem1.text = cursor.getString(cursor.getColumnIndexOrThrow(Content.Lesson.assistent_a));
            assistentItem1.image = R.drawable.a_z;
            assistentItem1.image_disable = R.drawable.a_z_disable;
            assistentItem1.sub_title = "Kommentar";
            assistentItem1.title = "Erwerbsbereiche";
            assistentItem1.sub_title_color = R.color.colorAZ;
            assistent.items.add(assistentItem1);

            AssistentItem assistentItem2 = new AssistentItem();
            assistentItem2.image = R.drawable.tips;
            assistentItem2.image_disable = R.drawable.tips_disable;
            assistentItem2.title = "F\u00f6rderstunde";
            assistentItem2.sub_title = "Tipps";
            assistentItem2.sub_title_color = R.color.colorTips;
            assistentItem2.text = cursor.getString(cursor.getColumnIndexOrThrow(Content.Lesson.assistent_b));
            assistent.items.add(assistentItem2);

            AssistentItem assistentItem3 = new AssistentItem();
            assistentItem3.image = R.drawable.feststelllen;
            assistentItem3.image_disable = R.drawable.feststelllen_disable;
            assistentItem3.title = "Lernprogression";
            assistentItem3.sub_title = "Hinweise";
            assistentItem3.sub_title_color = R.color.colorFeststellen;
            assistentItem3.text = cursor.getString(cursor.getColumnIndexOrThrow(Content.Lesson.assistent_c));
            assistent.items.add(assistentItem3);

            if(assistent.items.size() == 0) {
                assistent = null;
            }
            cursor.close();
            return assistent;
        } else {
            cursor.close();
            return null;
        }
    }

    /**
     * right comes from rigth_html, and isRight is true only when is_right is exactly "1". list
     * gets labelled entries in the order Wortschatz, Vorbereitung, Material, Aufgabe, Bildkarten,
     * Audiotracks, Poster, each only when non-empty. The tab entries are still added when no
     * lesson row matches.
     */
    public Right getRight(String lessonId){
        Right right = new Right();
        right.list = new ArrayList<>();
        Cursor cursor = db.query("table_lesson", null, Content.Lesson.lesson_id+"=?", new String[]{lessonId}, null, null, BaseColumns._ID + " ASC");
        if(cursor != null && cursor.moveToFirst()) {
            right.right = cursor.getString(cursor.getColumnIndexOrThrow(Content.Lesson.rigth_html));
            right.isRight = cursor.getString(cursor.getColumnIndexOrThrow(Content.Lesson.is_right)).equals("1");

            String wortschatz = cursor.getString(cursor.getColumnIndexOrThrow(Content.Lesson.wortschatz));
            // isEmpty also rejects the text null that optString stored for JSON nulls.
            if(!isEmpty(wortschatz)){
                right.list.add(new Data("Wortschatz:", wortschatz));
            }

            String vorbereitung = cursor.getString(cursor.getColumnIndexOrThrow(Content.Lesson.vorbereitung));
            if(!isEmpty(vorbereitung)){
                right.list.add(new Data("Vorbereitung:", vorbereitung));
            }

            String material = cursor.getString(cursor.getColumnIndexOrThrow(Content.Lesson.material));
            if(!isEmpty(material)){
                right.list.add(new Data("Material:", material));
            }

            String aufgabe = cursor.getString(cursor.getColumnIndexOrThrow(Content.Lesson.aufgabe));
            if(!isEmpty(aufgabe)){
                right.list.add(new Data("Aufgabe:", aufgabe));
            }
        }
        cursor.close();

        // Tab names are joined with a comma and space in the name order getTab returns, so names A
        // and B give "A, B". With no tabs the builder stays empty and no entry is added.
        List<Tab> infoimages = getTab(lessonId, "infoimages");
        StringBuilder stringBuilder1 = new StringBuilder();
        for (int i = 0; i < infoimages.size(); i++){
            stringBuilder1.append(infoimages.get(i).name);
            if(i < infoimages.size()-1) {
                stringBuilder1.append(", ");
            }
        }

        if(!isEmpty(stringBuilder1.toString())) {
            right.list.add(new Data("Bildkarten:", stringBuilder1.toString()));
        }

        // Same joining for audio track names.
        List<Tab> audiotracks = getTab(lessonId, "audiotracks");
        StringBuilder stringBuilder2 = new StringBuilder();
        for (int i = 0; i < audiotracks.size(); i++){
            stringBuilder2.append(audiotracks.get(i).name);
            if(i < audiotracks.size()-1) {
                stringBuilder2.append(", ");
            }
        }

        if(!isEmpty(stringBuilder2.toString())) {
            right.list.add(new Data("Audiotracks:", stringBuilder2.toString()));
        }

        // Same joining for poster names.
        List<Tab> poster = getTab(lessonId, "poster");
        StringBuilder stringBuilder3 = new StringBuilder();
        for (int i = 0; i < poster.size(); i++){
            stringBuilder3.append(poster.get(i).name);
            if(i < poster.size()-1) {
                stringBuilder3.append(", ");
            }
        }

        if(!isEmpty(stringBuilder3.toString())) {
            right.list.add(new Data("Poster:", stringBuilder3.toString()));
        }

        return right;
    }

    /**
     * Fills right and rightdescription from the first table_catalog row matching both id and type,
     * and sets isRight. With no match the Right keeps its empty list and default fields.
     */
    public Right getRightCatalog(String catalog_id, String type){
        Right right = new Right();
        right.list = new ArrayList<>();
        Log.e("tr", "catalog_id: " + catalog_id + " type: " + type);
        Cursor cursor = db.query("table_catalog", null, Content.Catalog.id+"=? and " + Content.Catalog.type +"=?", new String[]{catalog_id, type}, null, null, BaseColumns._ID + " ASC");
        if(cursor != null && cursor.moveToFirst()) {
            right.right = cursor.getString(cursor.getColumnIndexOrThrow(Content.Catalog.righttext));
            right.rightdescription = cursor.getString(cursor.getColumnIndexOrThrow(Content.Catalog.rightdescription));
            right.isRight = true;
        }
        cursor.close();
        return right;
    }

    /**
     * Same lookup against table_category, matched by category id alone.
     */
    public Right getRightCategory(String category_id){
        Right right = new Right();
        right.list = new ArrayList<>();
        Cursor cursor = db.query("table_category", null, Content.Category.id+"=?", new String[]{category_id}, null, null, BaseColumns._ID + " ASC");
        if(cursor != null && cursor.moveToFirst()) {
            right.right = cursor.getString(cursor.getColumnIndexOrThrow(Content.Catalog.righttext));
            right.rightdescription = cursor.getString(cursor.getColumnIndexOrThrow(Content.Category.rightdescription));
            right.isRight = true;
        }
        cursor.close();
        return right;
    }

    /**
     * For texts, the content column serves as the right text.
     */
    public Right getRightTexten(String text_id){
        Right right = new Right();
        right.list = new ArrayList<>();
        Cursor cursor = db.query("table_text", null, Content.Text.id+"=?", new String[]{text_id}, null, null, BaseColumns._ID + " ASC");
        if(cursor != null && cursor.moveToFirst()) {
            right.right = cursor.getString(cursor.getColumnIndexOrThrow(Content.Text.content));
            right.rightdescription = cursor.getString(cursor.getColumnIndexOrThrow(Content.Text.rightdescription));
            right.isRight = true;
        }
        cursor.close();
        return right;
    }

    /**
     * Returns one type of tab for a lesson, sorted by name, with each path prefixed through
     * getPath. The do-while starts on the row moveToFirst already selected. The list is empty when
     * nothing matches.
     */
    public List<Tab> getTab(String lessonId, String type){
        List<Tab> tabList = new ArrayList<>();
        Cursor cursor = db.query("table_tab", null, Content.Tab.lesson_id+"=? and "+Content.Tab.type +"=?", new String[]{lessonId, type}, null, null, Content.Tab.name + " ASC");
        if(cursor != null && cursor.moveToFirst()) {
            do {
               Tab tab = new Tab();
               tab.name = cursor.getString(cursor.getColumnIndexOrThrow(Content.Tab.name));
               tab.patch = getPath(cursor.getString(cursor.getColumnIndexOrThrow(Content.Tab.path)));

               tab.audiotext = cursor.getString(cursor.getColumnIndexOrThrow(Content.Tab.audiotext));
                tabList.add(tab);
            }while (cursor.moveToNext());
        }
        cursor.close();
        return tabList;
    }

    /**
     * Prepends the App instance's patch value to the stored relative path with no separator added,
     * so base B and path img/a.png give Bimg/a.png.
     */
    private String getPath(String path) {
        String patch = App.getInstance().patch + path;
        Log.e("tr", "patch: " + patch);
        return patch;
    }

    /**
     * Treats null, the empty string and the literal text null as empty.
     */
    private boolean isEmpty(String value){
        return value == null || TextUtils.isEmpty(value) || value.equals("null");
    }
}
