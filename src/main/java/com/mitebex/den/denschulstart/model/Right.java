/*
 * Holds right, rightdescription, the isRight flag and a list of Data entries.
 */
package com.mitebex.den.denschulstart.model;

import java.util.List;

public class Right {

    public String right;
    public String rightdescription;
    public boolean isRight;
    public List<Data> list;
}
