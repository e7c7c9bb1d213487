/*
 * Extends BaseObject with a date, a token and two int fields, payed and active.
 */
package com.mitebex.den.denschulstart.model;

public class Time extends BaseObject {

    public String date;
    public int payed;
    public int active;
    public String token;

}
