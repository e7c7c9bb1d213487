/*
 * Common base for the app's fragments. It loads two Arial typefaces once the activity exists and
 * caches the host MainActivity. It reads catalog lists from a freshly opened database, wraps
 * lesson HTML so relative "/lessons/" links point into the local lessons folder, and places a
 * RightFragment into the right-hand content pane.
 */
package com.mitebex.den.denschulstart.fragments;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;

import com.mitebex.den.denschulstart.App;
import com.mitebex.den.denschulstart.MainActivity;
import com.mitebex.den.denschulstart.R;
import com.mitebex.den.denschulstart.database.CatalogHelper;
import com.mitebex.den.denschulstart.database.DbHelper;
import com.mitebex.den.denschulstart.fragments.lesson.RightFragment;
import com.mitebex.den.denschulstart.model.Catalog;

import java.util.List;

public class BaseFragment extends Fragment {

    private MainActivity activity;
    public Typeface faceItalic;
    public Typeface faceArial;
    /**
     * File URL prefix of the lessons folder. It is built in the constructor, so App.getInstance()
     * must already be set up whenever any fragment is instantiated.
     */
    private String patch;

    public BaseFragment() {
        patch = "file://" + App.getInstance().patch + "/lessons/";
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Both typefaces stay null until this runs, so subclasses may use them only after calling
        // super.onActivityCreated.
        faceItalic = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Arial Italic.ttf");
        faceArial = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Arial.ttf");

        setHasOptionsMenu(true);
    }

    /**
     * The cast is cached on first use. Before the fragment is attached, getActivity() returns
     * null, nothing is cached, and the next call tries again.
     */
    public MainActivity getMainActivity() {
        if (activity == null) {
            activity = (MainActivity) getActivity();
        }

        return activity;
    }

    public List<Catalog> getCatalog(String cat_id, int type) {
        CatalogHelper catalogHelper = new CatalogHelper(new DbHelper(getMainActivity()).getDataBase());
        List<Catalog> list = catalogHelper.getCatalog(cat_id, type);
        // The database is closed right after the query, so the returned list is all the caller
        // gets; nothing else stays open.
        catalogHelper.db.close();
        return list;
    }

    public String getBuildHtml(String html) {
        String replace = html.replaceAll("/lessons/", patch);
        String css = patch + "lessons.css";
        return "<html><head><link rel=\"stylesheet\" type=\"text/css\" media=\"all\" href=\"" + css + "\"/></head>"
                + "<body>" + replace + "</body>"
                + "</html>";
    }

    /**
     * Replaces whatever occupies content_right with a RightFragment for the given lesson id and
     * type.
     */
    public void showRight(String id, int type) {
        RightFragment fragment = new RightFragment();
        Bundle args = new Bundle();
        args.putString("lesson_id", id);
        args.putInt("type", type);
        fragment.setArguments(args);
        getMainActivity().getSupportFragmentManager().beginTransaction().replace(R.id.content_right, fragment).commit();
    }

    /**
     * Same as the two-argument form but also passes the "first" flag in the arguments.
     */
    public void showRight (String id, int type, boolean first) {
        RightFragment fragment = new RightFragment();
        Bundle args = new Bundle();
        args.putString("lesson_id", id);
        args.putInt("type", type);
        args.putBoolean("first", first);
        fragment.setArguments(args);
        getMainActivity().getSupportFragmentManager().beginTransaction().replace(R.id.content_right, fragment).commit();
    }
}
