/*
 * Shows a lesson's games content in a web view. onActivityCreated settles the lesson id,
 * optionally reveals a back control, then starts Task. Task reads the content from the database
 * off the main thread and hands the built HTML to the web view. The "back" argument set by
 * getInstance decides whether the control row is shown.
 */
package com.mitebex.den.denschulstart.fragments.lesson;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.mitebex.den.denschulstart.R;
import com.mitebex.den.denschulstart.classes.Constants;
import com.mitebex.den.denschulstart.database.DbHelper;
import com.mitebex.den.denschulstart.database.LessonsHelper;
import com.mitebex.den.denschulstart.views.CustomWebView;

public class SpieleFragment extends BaseLessonFragment {

    private CustomWebView wv;
    private LinearLayout layoutControl;
    private ImageView imageView;
    private boolean back;

    /**
     * Stores the flag in the arguments bundle so it is kept when the fragment is recreated;
     * onActivityCreated reads it back with false as the default.
     */
    public static SpieleFragment getInstance(boolean back) {
        SpieleFragment fragment = new SpieleFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("back", back);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views are only looked up here; onActivityCreated wires the control and starts loading
        // once they exist.
        View view = inflater.inflate(R.layout.fragment_spiele, container, false);
        wv = (CustomWebView) view.findViewById(R.id.web_view);
        imageView = (ImageView) view.findViewById(R.id.item_back);
        layoutControl = (LinearLayout) view.findViewById(R.id.item_control);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Without a lesson id the fragment falls back to lesson "1" and shows the lesson pane; an
        // id that is already set is left untouched.
        if (lesson_id == null) {
            lesson_id = "1";
            showRight(lesson_id, Constants.TYPE_LESSON);
        }
        back=getArguments().getBoolean("back",false);
        // The row is made visible and the click listener set only when back is true; otherwise the
        // layout's own visibility stands and the image does nothing.
        if (back) {
            layoutControl.setVisibility(View.VISIBLE);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getMainActivity().onBackPressed();
                }
            });
        }
        // Started after lesson_id is settled, so the task queries the fallback lesson when none
        // was given.
        new Task().execute();

    }

    public class Task extends AsyncTask<Void, Void, String> {

        @Override
        protected String doInBackground(Void... voids) {
            // Runs on a background thread: it opens a helper over a fresh database handle, fetches
            // the content for lesson_id and closes the handle before any HTML is built.
            LessonsHelper helper = new LessonsHelper(new DbHelper(getMainActivity()).getDataBase());
            String content = helper.getSpiele(lesson_id);
            helper.db.close();
            // A null result is passed on unchanged; CustomWebView.loadData returns early on null,
            // so the page stays empty.
            if (content != null)
                content = getBuildHtml(content);
            return content;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // Runs on the main thread, where the web view may be touched.
            wv.loadData(s);
        }
    }
}
