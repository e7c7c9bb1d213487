/*
 * Serializable holder for three strings: name, audiotext and patch.
 */
package com.mitebex.den.denschulstart.model;

import java.io.Serializable;

public class Tab implements Serializable {

    public String name;
    public String audiotext;
    public String patch;
}
