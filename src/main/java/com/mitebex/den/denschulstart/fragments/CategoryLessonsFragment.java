/*
 * Shows the lessons of one category, whose id arrives in the fragment arguments, as a vertical
 * list. It also puts the category itself into the right-hand pane. Tapping a lesson records a
 * breadcrumb entry in MainActivity and opens the lesson-package CategoryLessonsFragment with the
 * lesson id, this category id and the tapped row's position.
 */
package com.mitebex.den.denschulstart.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mitebex.den.denschulstart.R;
import com.mitebex.den.denschulstart.adapter.CatalogAdapter;
import com.mitebex.den.denschulstart.classes.Constants;
import com.mitebex.den.denschulstart.database.CategoryLessonHelper;
import com.mitebex.den.denschulstart.database.DbHelper;
import com.mitebex.den.denschulstart.model.Catalog;

import java.util.List;

public class CategoryLessonsFragment extends BaseFragment implements CatalogAdapter.OnItemClickListener {

    private CatalogAdapter adapter;
    private RecyclerView recyclerView;
    private List<Catalog> list;
    private String id;


    public static CategoryLessonsFragment newInstance(String id) {
        CategoryLessonsFragment fragment = new CategoryLessonsFragment();
        Bundle args = new Bundle();
        args.putString("id", id);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_navigation, container, false);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Must be read before getLessons(), which queries by this id. It is null if the
        // fragment was created without newInstance.
        id = getArguments().getString("id");

        Log.e("tr", "cat_id: " + id);
        // The layout and adapter are set before the list is loaded, so setList fills an adapter
        // that is already attached.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        adapter = new CatalogAdapter(getMainActivity(), this);
        recyclerView.setAdapter(adapter);

        list = getLessons();

        adapter.setList(list);

        // The right pane is made visible and other views hidden before the category's own
        // RightFragment is placed into it with type TYPE_CATEGORY.
        getMainActivity().showRight();
        getMainActivity().hideViews();
        showRight(id, Constants.TYPE_CATEGORY);
    }


    private void showNavigationFragment() {
        getMainActivity().setFragment(CategoryLessonsFragment.newInstance(id));
    }

    private void showLessonsFragment(String lesson_id, String cat_id, int position) {
        // The lesson-package class has the same simple name as this one, hence the fully qualified
        // name.
        getMainActivity().setFragment(com.mitebex.den.denschulstart.fragments.lesson.CategoryLessonsFragment.getInstance(lesson_id, cat_id, position));
    }

    /**
     * Queries by the id field, so it returns the right lessons only after onActivityCreated has
     * read the id from the arguments.
     */
    public List<Catalog> getLessons() {
        CategoryLessonHelper categoryHelper = new CategoryLessonHelper(new DbHelper(getMainActivity()).getDataBase());
        List<Catalog> list = categoryHelper.getLessons(id);
        categoryHelper.db.close();
        return list;
    }

    @Override
    public void onItemClick(final Catalog catalog, final int catalog_position) {
        // The navigation count taken before adding the entry is that entry's index; the breadcrumb
        // restores it and reopens the same lesson, category and row position.
        final int position = getMainActivity().getNavigationsCount();
        getMainActivity().addNavigation(catalog.name, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getMainActivity().setNavigationPosition(position);
                showLessonsFragment(catalog.id_lessons, id, catalog_position);
            }
        });
        showLessonsFragment(catalog.id_lessons, id, catalog_position);
    }

}
