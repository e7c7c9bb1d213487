/*
 * Shows one stored text in a CustomWebView. newInstance puts id, type, lesson_id and right into
 * the arguments, and onActivityCreated reads them back. It then shows or hides the activity's
 * right pane and starts Task. Task loads the Text by id on a background thread, turns non-empty
 * content into HTML and hands the result to the web view on the UI thread.
 */
package com.mitebex.den.denschulstart.fragments;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mitebex.den.denschulstart.R;
import com.mitebex.den.denschulstart.database.DbHelper;
import com.mitebex.den.denschulstart.database.TextHelper;
import com.mitebex.den.denschulstart.model.Text;
import com.mitebex.den.denschulstart.views.CustomWebView;

public class TextFragment extends BaseFragment {

    private CustomWebView wv;
    private int id;
    private int type;
    private String lesson_id;
    private boolean right;

    /**
     * The values go into the arguments so that they survive when the fragment is recreated; the
     * keys must match the reads in onActivityCreated.
     */
    public static TextFragment newInstance(int id, int type, String lesson_id, boolean right) {
        TextFragment fragment = new TextFragment();
        Bundle args = new Bundle();
        args.putInt("id", id);
        args.putInt("type", type);
        args.putString("lesson_id", lesson_id);
        args.putBoolean("right", right);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_spiele, container, false);
        wv = (CustomWebView) view.findViewById(R.id.web_view);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        id = getArguments().getInt("id");
        type = getArguments().getInt("type");
        lesson_id = getArguments().getString("lesson_id");
        right = getArguments().getBoolean("right");
        // When right is true, the activity's right pane is shown and filled for this lesson and
        // type through showRight; otherwise the pane is hidden.
        if (right) {
            getMainActivity().showRight();
            showRight(lesson_id, type, true);
        } else {
            getMainActivity().hideRight();
        }
        // Started only after the arguments are read, because doInBackground uses the id field.
        new Task().execute();
    }

    public class Task extends AsyncTask<Void, Void, Text> {

        @Override
        protected Text doInBackground(Void... voids) {
            // A new database helper is opened for each task, and the database is closed below
            // before returning.
            DbHelper helper = new DbHelper(getMainActivity());
            TextHelper textHelper = new TextHelper(helper.getDataBase());
            Text text = textHelper.getText(id);
            // Null or empty content skips getBuildHtml and goes to the web view unchanged.
            if (!TextUtils.isEmpty(text.content)) {
                text.content = getBuildHtml(text.content);
            }
            textHelper.db.close();
            return text;
        }

        @Override
        protected void onPostExecute(Text text) {
            super.onPostExecute(text);
            // Runs on the UI thread; wv was bound in onCreateView.
            wv.loadData(text.content);
        }
    }
}
