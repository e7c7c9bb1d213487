package com.mitebex.den.denschulstart.fragments.lesson;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Pager over "poster" tabs. It shows the print and share menu.
 */
public class PosterFragment extends BaseLessonPagerFragment
{
	@Override
	public String getFolder()
	{
		return "poster";
	}
	
	@Override
	public String getTypes()
	{
		return "poster";
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		return super.onCreateView(inflater, container, savedInstanceState);
	}
}
