/*
 * Lesson screen for one catalog entry, with back and forward buttons that step through the other
 * entries of the same category. When a category id is present it loads the catalog entries for
 * that category and type. Each step replaces the last navigation entry, adds one for the new entry
 * and opens a fresh instance at the new index. Without a category id the step buttons are hidden.
 */
package com.mitebex.den.denschulstart.fragments.lesson;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mitebex.den.denschulstart.database.CatalogHelper;
import com.mitebex.den.denschulstart.database.DbHelper;
import com.mitebex.den.denschulstart.fragments.LessonFragment;
import com.mitebex.den.denschulstart.model.Catalog;

public class CatalogLessonsFragment extends LessonFragment
{
	private CatalogHelper catalogHelper;
	private int catalog_type;
	
	/**
	 * Arguments for stepping within a category: the entry's lesson, its category, its index in
	 * that category's list and the catalog type.
	 */
	public static CatalogLessonsFragment getInstance(String lesson_id, String category_id, int position, int type_catalog)
	{
		CatalogLessonsFragment f = new CatalogLessonsFragment();
		
		Bundle b = new Bundle();
		b.putString("lesson_id", lesson_id);
		b.putString("category_id", category_id);
		b.putInt("type_catalog", type_catalog);
		b.putInt("position", position);
		
		f.setArguments(b);
		
		return f;
	}
	
	/**
	 * Puts no category id or position in the arguments, only the lesson, the catalog type and a
	 * back flag.
	 */
	public static CatalogLessonsFragment getInstance(String lesson_id, int type_catalog, boolean back)
	{
		CatalogLessonsFragment f = new CatalogLessonsFragment();
		
		Bundle b = new Bundle();
		b.putString("lesson_id", lesson_id);
		b.putInt("type_catalog", type_catalog);
		b.putBoolean("back", back);
		
		f.setArguments(b);
		
		return f;
	}
	
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		
		if (category_id != null) {
			
			navButtons.setVisibility(View.VISIBLE);
			
			catalogHelper = new CatalogHelper(new DbHelper(getMainActivity()).getDataBase());
			catalog_type = getArguments().getInt("type_catalog");
			
			// The step buttons index into this list with category_position, and catalog_type is
			// forwarded to every new instance so that stepping stays in the same catalog.
			list = catalogHelper.getCatalog(category_id, catalog_type);
			
			itemBack.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v)
				{
					// Drops the navigation entry for the current item before adding one for the
					// target. For example, index 3 becomes 2, and list.get(2) supplies the new
					// entry's name and lesson.
					getMainActivity().removeLastNavigation();
					category_position--;
					
					final Catalog item = list.get(category_position);
					// Captured before addNavigation; tapping the added entry later restores this
					// navigation position and reopens the same catalog item.
					final int position = getMainActivity().getNavigationsCount();
					
					getMainActivity().addNavigation(item.name, new View.OnClickListener()
					{
						
						@Override
						public void onClick(View v)
						{
							getMainActivity().setNavigationPosition(position);	
							getMainActivity().setFragment(CatalogLessonsFragment.getInstance(item.lesson_id, category_id, category_position, catalog_type));
						}
					});
					
					getMainActivity().setFragment(CatalogLessonsFragment.getInstance(item.lesson_id, category_id, category_position, catalog_type));
				}
			});
			
			itemForvard.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v)
				{
					// Mirrors the back handler but moves forward, e.g. index 2 becomes 3.
					getMainActivity().removeLastNavigation();
					category_position++;
					
					final Catalog item = list.get(category_position);
					final int position = getMainActivity().getNavigationsCount();
					
					getMainActivity().addNavigation(item.name, new View.OnClickListener()
					{
						
						@Override
						public void onClick(View v)
						{
							getMainActivity().setNavigationPosition(position);	
							getMainActivity().setFragment(CatalogLessonsFragment.getInstance(item.lesson_id, category_id, category_position, catalog_type));
						}
					});
					
					getMainActivity().setFragment(CatalogLessonsFragment.getInstance(item.lesson_id, category_id, category_position, catalog_type));
				}
			});
			
			showNavButton();
		}
		else
		{
			navButtons.setVisibility(View.GONE);
		}
	}
}
