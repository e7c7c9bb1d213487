/*
 * Data holder for a catalog entry; every field except isVoice is a string.
 */
package com.mitebex.den.denschulstart.model;

public class Catalog {
    public String id,id_lessons,lesson_id,name,count,parent_id,is_folder;
    public boolean isVoice;

}
