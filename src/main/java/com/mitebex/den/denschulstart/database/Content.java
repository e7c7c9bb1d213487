/*
 * Holds the column names of the SQLite tables, grouped per table; the helpers also use them as
 * keys into incoming JSON objects.
 */
package com.mitebex.den.denschulstart.database;

/**
 * The fields are plain static Strings. DbHelper builds its CREATE statements from them, so
 * changing a value changes the column name and, in the inserts, the JSON key as well.
 */
public class Content {
    public static class Category {

        public static String name = "name";
        public static String sort_nubmer = "sort_nubmer";
        public static String rightdescription = "rightdescription";
        public static String righttext = "righttext";
        public static String cnt = "cnt";
        public static String id = "id";
    }

    public static class CategoryLessons {

        public static String name = "name";
        public static String sort_nubmer = "sort_nubmer";
        public static String id = "id";
        public static String id_lessons = "id_lessons";
        public static String id_categories = "id_categories";

    }

    public static class Catalog {
        public static String cnt = "cnt";
        public static String type = "type";
        public static String rightdescription = "rightdescription";
        public static String lesson_id = "lesson_id";
        public static String righttext = "righttext";
        public static String name = "name";
        public static String sort_nubmer = "sort_nubmer";
        public static String is_folder = "is_folder";
        /**
         * The field name and its value differ: the column and JSON key are "visible_catalogs".
         */
        public static String visible_catalog = "visible_catalogs";
        public static String level = "level";
        public static String parent_id = "parent_id";
        public static String id = "id";


    }

    public static class Time {

        public static String content = "content";
        public static String payed = "payed";
        public static String active = "active";
        /**
         * The title field maps to the column "name".
         */
        public static String title = "name";
    }


    public static class Lesson {
        public static String lesson_id = "lesson_id";
        public static String material = "material";
        public static String spell = "spell";
        public static String vorbereitung = "vorbereitung";
        public static String aufgabe = "aufgabe";
        /**
         * The column is named "is_rigth", spelled as the value stands.
         */
        public static String is_right = "is_rigth";
        public static String rigth_html = "rigth_html";
        /**
         * The assistent fields map to assistenta, assistentb and assistentc, without the
         * underscore.
         */
        public static String assistent_a = "assistenta";
        public static String assistent_b = "assistentb";
        public static String assistent_c = "assistentc";
        public static String wortschatz = "wortschatz";
    }


    public static class Tab {
        public static String id = "id";
        public static String lesson_id = "lesson_id";
        public static String name = "name";
        public static String type = "type";
        public static String audiotext = "audiotext";
        public static String path = "path";

    }

    /**
     * Text.id maps to an integer column in table_text, unlike the text-typed id columns elsewhere.
     */
    public static class Text {
        public static String id = "id";
        public static String content = "content";
        public static String rightdescription = "rightdescription";
        public static String title = "title";
    }
}
