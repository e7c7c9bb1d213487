/*
 * A pager lesson fragment whose behaviour comes from BaseLessonPagerFragment; it only supplies
 * "vorlage" as both the folder and the type name. Its onCreateView adds nothing to the parent's.
 */
package com.mitebex.den.denschulstart.fragments.lesson;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class VolrageFragment extends BaseLessonPagerFragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public String getFolder() {
        return "vorlage";
    }

    @Override
    public String getTypes() {
        return "vorlage";
    }
}
