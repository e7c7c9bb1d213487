/*
 * Builds a list of Tab entries and pages through them in a ViewPager, one ImageFragment per entry.
 * The list comes either straight from the intent extras or from LessonsHelper over the app's
 * database. It must stay fixed after onCreate, since the adapter reads it by index and size.
 */
package com.mitebex.den.denschulstart.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;

import com.mitebex.den.denschulstart.R;
import com.mitebex.den.denschulstart.database.DbHelper;
import com.mitebex.den.denschulstart.database.LessonsHelper;
import com.mitebex.den.denschulstart.fragments.ImageFragment;
import com.mitebex.den.denschulstart.model.Tab;

import java.util.ArrayList;
import java.util.List;

/**
 * Full-screen pictures: the one file of the extras "patch" and "name", or the lesson's tabs of the
 * extra "type", opened at "position".
 */
public class ImageActivity extends AppCompatActivity {

    private List<Tab> list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image);
        Bundle extras = getIntent().getExtras();
        // Whether the "patch" key is present decides the source; with it the pager has exactly one
        // page.
        if (extras.containsKey("patch")) {
            Tab tab = new Tab();
            tab.patch = extras.getString("patch");
            tab.name = extras.getString("name");
            list = new ArrayList<>();
            list.add(tab);
        } else {
            // The database is opened for this one query and closed at once; the returned list
            // stays in memory.
            LessonsHelper helper = new LessonsHelper(new DbHelper(this).getDataBase());
            list = helper.getTab(extras.getString("lesson_id"), extras.getString("type"));
            helper.db.close();
        }
        ViewPager viewPager = (ViewPager) findViewById(R.id.view_pager);
        // FragmentStatePagerAdapter keeps fragments only for pages near the current one and saves
        // the state of the others.
        viewPager.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return ImageFragment.getInstance(list.get(position).patch, list.get(position).name);
            }

            @Override
            public int getCount() {
                return list.size();
            }
        });
        // ViewPager clamps a position beyond the list to the last page.
        viewPager.setCurrentItem(extras.getInt("position", 0));
    }
}
