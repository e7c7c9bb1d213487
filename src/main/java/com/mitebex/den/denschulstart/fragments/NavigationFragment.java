/*
 * Lists one level of a catalog in a RecyclerView and opens the level below or a lesson when an
 * item is tapped. onActivityCreated reads id, catalog_type, right_id and first from the arguments,
 * loads the list with getCatalog(id, catalog_type), and gives it to a CatalogAdapter that calls
 * back onItemClick. A tapped item whose lesson_id is "0" opens a new NavigationFragment for that
 * item's id; any other item opens its lesson through the main activity. Each tap also appends a
 * navigation entry whose listener restores that entry's index and repeats the same action.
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
import com.mitebex.den.denschulstart.model.Catalog;

import java.util.List;

public class NavigationFragment extends BaseFragment implements CatalogAdapter.OnItemClickListener {

    private RecyclerView recyclerView;
    private CatalogAdapter adapter;

    private String id;
    private int catalog_type;
    private String right_id;
    private boolean right = true;
    private boolean first;

    /**
     * The variant without first; onActivityCreated then reads first as false.
     */
    public static NavigationFragment newInstance(String id, int catalog_type, String right_id) {
        NavigationFragment fragment = new NavigationFragment();
        Bundle bundle = new Bundle();
        bundle.putString("id",id);
        bundle.putString("right_id",right_id);
        bundle.putInt("catalog_type",catalog_type);
        fragment.setArguments(bundle);
        return  fragment;
    }

    /**
     * Same as the other factory, but it also stores first for the showRight call.
     */
    public static NavigationFragment newInstance(String id, int catalog_type, String right_id,boolean first) {
        NavigationFragment fragment = new NavigationFragment();
        Bundle bundle = new Bundle();
        bundle.putString("id",id);
        bundle.putString("right_id",right_id);
        bundle.putInt("catalog_type",catalog_type);
        bundle.putBoolean("first",first);
        fragment.setArguments(bundle);
        return  fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_navigation,container,false);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        id = getArguments().getString("id");
        // Defaults to false when the factory without first was used.
        first = getArguments().getBoolean("first",false);
        right_id = getArguments().getString("right_id");
        catalog_type = getArguments().getInt("catalog_type");
        recyclerView.setLayoutManager(new LinearLayoutManager(getMainActivity()));
        // Passing this as the listener routes item taps to onItemClick.
        adapter = new CatalogAdapter(getMainActivity(),this);
        recyclerView.setAdapter(adapter);
        catalogList =  getCatalog(id,catalog_type);
        adapter.setList(catalogList);
        // The activity's showRight runs before this fragment's own showRight with right_id,
        // catalog_type and first.
        getMainActivity().showRight();
        showRight(right_id,catalog_type,first);
    }

    private  List<Catalog> catalogList;

    /**
     * The child list keeps this catalog_type.
     */
    private void showNavigationFragment(String idCat, String rightId) {
        getMainActivity().setFragment(NavigationFragment.newInstance(idCat, catalog_type, rightId));

    }

    @Override
    public void onItemClick(final Catalog catalog, final int catalog_position) {
        Log.e("tr","lesson_id "+catalog.lesson_id);
        // A lesson_id of "0" marks a catalog node rather than a lesson. lesson_id must be
        // non-null, since equals is called on it.
        if(catalog.lesson_id.equals("0")){
            // The count is read before addNavigation, so it is the index the new entry will get;
            // with two entries present, the new one is index 2.
            final int position = getMainActivity().getNavigationsCount();
            getMainActivity().addNavigation(catalog.name, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getMainActivity().setNavigationPosition(position);
                    showNavigationFragment(catalog.id,catalog.id);

                }
            });

            // The child catalog's id serves as both the list id and the right id.
            showNavigationFragment(catalog.id,catalog.id);
        }else{
            right = false;
            final int position = getMainActivity().getNavigationsCount();
            getMainActivity().addNavigation(catalog.name, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getMainActivity().setNavigationPosition(position);
                    // Passes this list's id, the lesson id, the item's position in the list and
                    // the catalog type, the same arguments as the direct call below.
                    getMainActivity().showFragment(id,catalog.lesson_id, catalog_position, catalog_type);
                }
            });
            getMainActivity().showFragment(id,catalog.lesson_id, catalog_position, catalog_type);


        }

    }

}
