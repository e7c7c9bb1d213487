/*
 * A title and text pair, held in the list of Right.
 */
package com.mitebex.den.denschulstart.model;

public class Data {

    public String title;
    public String text;

    public Data(String title, String text) {
        this.title = title;
        this.text = text;
    }
}
