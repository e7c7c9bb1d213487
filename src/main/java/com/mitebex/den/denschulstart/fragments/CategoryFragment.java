/*
 * Lists the catalog categories from the local database in a two-column grid and hides the
 * right-hand pane. Tapping a category first records a breadcrumb entry in MainActivity and then
 * opens CategoryLessonsFragment for that category's id. The breadcrumb entry reopens the same list
 * later.
 */
package com.mitebex.den.denschulstart.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mitebex.den.denschulstart.R;
import com.mitebex.den.denschulstart.adapter.CatalogAdapter;
import com.mitebex.den.denschulstart.database.CategoryHelper;
import com.mitebex.den.denschulstart.database.DbHelper;
import com.mitebex.den.denschulstart.model.Catalog;

import java.util.List;

public class CategoryFragment extends BaseFragment implements CatalogAdapter.OnItemClickListener {

    private CatalogAdapter adapter;
    private RecyclerView recyclerView;
    private List<Catalog> list;

    public static CategoryFragment newInstance() {
        return new CategoryFragment();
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


        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 2);
        recyclerView.setLayoutManager(layoutManager);
        // The fragment itself is the adapter's click listener, so taps arrive in onItemClick.
        adapter = new CatalogAdapter(getMainActivity(), this);
        recyclerView.setAdapter(adapter);

        // The categories are read synchronously when the activity is created, after the adapter is
        // attached, and then handed to it in one call.
        list = getCategoryes();

        adapter.setList(list);

        getMainActivity().hideRight();
    }


    private void showNavigationFragment() {
        getMainActivity().setFragment(CategoryFragment.newInstance());
    }

    private void showLessonsFragment(String id) {
        getMainActivity().setFragment(CategoryLessonsFragment.newInstance(id));
    }

    public List<Catalog> getCategoryes() {
        // Opens the database, reads all categories and closes it before returning the list.
        CategoryHelper categoryHelper = new CategoryHelper(new DbHelper(getMainActivity()).getDataBase());
        List<Catalog> list = categoryHelper.getCategoryes();
        categoryHelper.db.close();
        return list;
    }

    @Override
    public void onItemClick(final Catalog catalog, int position) {
        // The navigation count is taken before addNavigation, so it equals the new entry's index.
        // For example, with one entry already present the new one gets 1, and tapping it later
        // resets the navigation to position 1 before reopening the list.
        final int mPosition = getMainActivity().getNavigationsCount();
        getMainActivity().addNavigation(catalog.name, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getMainActivity().setNavigationPosition(mPosition);
                showLessonsFragment(catalog.id);
            }
        });
        Log.e("tr", "cat_id: " + catalog.id);
        showLessonsFragment(catalog.id);
    }
}
