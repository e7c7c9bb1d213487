/*
 * Image-card variant of the lesson pager: it loads tabs of type "infoimages", names its folder
 * "images" and gets the print and share menu through the base class check. Its lifecycle overrides
 * only delegate.
 */
package com.mitebex.den.denschulstart.fragments.lesson;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class BildkartenFragment extends BaseLessonPagerFragment
{
	@Override
	public String getFolder()
	{
		return "images";
	}

	@Override
	public String getTypes()
	{
		return "infoimages";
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
	}
}
