/*
 * Base for lesson fragments that reads lesson_id from the arguments once the activity is created;
 * lesson_id stays null when there are no arguments or no such key.
 */
package com.mitebex.den.denschulstart.fragments.lesson;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.mitebex.den.denschulstart.fragments.BaseFragment;

public abstract class BaseLessonFragment extends BaseFragment {

    public String lesson_id;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getArguments() != null) {
            lesson_id = getArguments().getString("lesson_id");
        }
    }
}
