/*
 * Shared constants: integer codes for list item kinds, resource type strings, fragment tab
 * indices, and one mutable global lesson id. getType maps a fragment index to its type string.
 */
package com.mitebex.den.denschulstart.classes;

public class Constants {
    public static final int TYPE_CATALOG = 0;
    public static final int TYPE_CATALOG_P = 1;
    public static final int TYPE_CATEGORY = 2;
    public static final int TYPE_LESSON = 3;

    public static final String TYPE_IMAGE = "infoimages";
    public static final String TYPE_POSTER = "poster";
    public static final String TYPE_VORLAGE = "vorlage";
    public static final String TYPE_AUDIO = "audiotracks";

    public static final int FRAGMENT_SPIELE = 0;
    public static final int FRAGMENT_BILDKARTEN = 1;
    public static final int FRAGMENT_POSTER = 2;
    public static final int FRAGMENT_VORLAGE = 3;
    public static final int FRAGMENT_AUDIO = 4;

    /**
     * Mutable static shared by every caller; it starts as "0".
     */
    public static String lesson_id = "0";

    /**
     * getType(1) returns "infoimages". FRAGMENT_SPIELE and any unknown index fall through to
     * "Spiele", which has no TYPE_ constant.
     */
    public static String getType(int fragment_selected) {
        String type;

        if (fragment_selected == FRAGMENT_BILDKARTEN) {
            type = TYPE_IMAGE;
        } else if (fragment_selected == FRAGMENT_POSTER) {
            type = TYPE_POSTER;
        } else if (fragment_selected == FRAGMENT_VORLAGE) {
            type = TYPE_VORLAGE;
        }  else if (fragment_selected == FRAGMENT_AUDIO) {
            type = TYPE_AUDIO;
        } else {
            type = "Spiele";
        }

        return type;
    }
}
