/*
 * Lesson screen for a lesson inside a category, with back and forward buttons that step through
 * that category's lessons. With a category id it loads the category's lessons. Each step swaps the
 * last navigation entry for one naming the new lesson and opens a new instance at the new index.
 * Without a category id the buttons are hidden.
 */
package com.mitebex.den.denschulstart.fragments.lesson;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mitebex.den.denschulstart.database.CategoryLessonHelper;
import com.mitebex.den.denschulstart.database.DbHelper;
import com.mitebex.den.denschulstart.fragments.LessonFragment;
import com.mitebex.den.denschulstart.model.Catalog;

public class CategoryLessonsFragment extends LessonFragment
{
	private CategoryLessonHelper categoryHelper;
	
	/**
	 * Arguments carry the lesson id, its category and its index in that category's lesson list.
	 */
	public static CategoryLessonsFragment getInstance(String lesson_id, String category_id, int position)
	{
		CategoryLessonsFragment f = new CategoryLessonsFragment();
		
		Bundle b = new Bundle();
		b.putString("lesson_id", lesson_id);
		b.putString("category_id", category_id);
		b.putInt("position", position);
		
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
			
			this.categoryHelper = new CategoryLessonHelper(new DbHelper(getMainActivity()).getDataBase());
			
			// Stepping indexes this list by category_position and opens each entry's id_lessons,
			// whereas the catalog screen uses lesson_id.
			list = categoryHelper.getLessons(category_id);
			
			itemBack.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v)
				{
					// Removes the current navigation entry before adding the new one; for example,
					// a back tap from index 4 opens list.get(3).
					getMainActivity().removeLastNavigation();
					category_position--;
					
					final Catalog item = list.get(category_position);
					// The count is taken before the entry is added; tapping that entry restores
					// this position and reopens the lesson at this index.
					final int position = getMainActivity().getNavigationsCount();
					
					getMainActivity().addNavigation(item.name, new View.OnClickListener()
					{
						
						@Override
						public void onClick(View v)
						{
							getMainActivity().setNavigationPosition(position);	
							getMainActivity().setFragment(CategoryLessonsFragment.getInstance(item.id_lessons, category_id, category_position));
						}
					});
					
					getMainActivity().setFragment(CategoryLessonsFragment.getInstance(item.id_lessons, category_id, category_position));
				}
			});
			
			itemForvard.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v)
				{
					// Mirrors the back handler, moving one entry forward.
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
							getMainActivity().setFragment(CategoryLessonsFragment.getInstance(item.id_lessons, category_id, category_position));
						}
					});
					
					getMainActivity().setFragment(CategoryLessonsFragment.getInstance(item.id_lessons, category_id, category_position));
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
