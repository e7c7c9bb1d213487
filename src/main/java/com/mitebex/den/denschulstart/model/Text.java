/*
 * Plain holder for a title, content and rightdescription string.
 */
package com.mitebex.den.denschulstart.model;

public class Text {

    public String title;
    public String content;
    public String rightdescription;

}
