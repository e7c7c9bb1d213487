/*
 * One screen's assistant content; setViewSmall pairs items with its icons by index.
 */
package com.mitebex.den.denschulstart.model;

import java.util.List;

public class Assistent {

    public List<AssistentItem> items;
}
