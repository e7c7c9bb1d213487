/*
 * One assistant icon and its dialog; an empty text disables the icon.
 */
package com.mitebex.den.denschulstart.model;

public class AssistentItem {

    public String text;
    public String title;
    public String sub_title;
    public int image;
    public int image_disable;
    public int sub_title_color;
}
