/*
 * Title and id pair; the constructor needs at least two arguments, title first.
 */
package com.mitebex.den.denschulstart.model;

public class Navigation {

    public String title,id;

    public Navigation(String ... args){
        this.title=args[0];
        this.id=args[1];
    }
}
