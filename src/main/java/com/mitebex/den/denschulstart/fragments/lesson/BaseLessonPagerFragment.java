/*
 * Shows a lesson's tabs of one type as a swipeable pager with a horizontal thumbnail strip below
 * it, both backed by the same list of Tab rows. Subclasses choose the rows through getTypes(). The
 * pager adapter loads that list from the database in its constructor, so it must be created before
 * the strip adapter or initPatch read the list. Turning a page scrolls the strip to match, records
 * the page's path and audio text, and passes them to initPlayer. Tapping a thumbnail jumps the
 * pager to that page, and the print and share buttons hand the whole list to Utils.
 */
package com.mitebex.den.denschulstart.fragments.lesson;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.mitebex.den.denschulstart.R;
import com.mitebex.den.denschulstart.classes.Utils;
import com.mitebex.den.denschulstart.database.DbHelper;
import com.mitebex.den.denschulstart.database.LessonsHelper;
import com.mitebex.den.denschulstart.fragments.LessonFragment;
import com.mitebex.den.denschulstart.fragments.PagerFragment;
import com.mitebex.den.denschulstart.model.Tab;

import java.util.List;

public abstract class BaseLessonPagerFragment extends BaseLessonFragment
{
	public ViewPager viewPager;
	public RecyclerView recyclerView;
	
	private LinearLayout layoutMenu;
	private Button buttonPrint, buttonShare;
	
	/**
	 * patch and audiotext hold the fields of the currently selected tab and are set by initPatch.
	 */
	public String lesson_id, audiotext, patch;
	private Adapter adapter;
	/**
	 * Filled by the Adapter constructor and shared by the pager adapter, the thumbnail adapter,
	 * initPatch and the print and share actions.
	 */
	public List<Tab> list;
	
	/**
	 * Tab type used in the database query and copied into each page's arguments.
	 */
	public abstract String getTypes();
	public abstract String getFolder();
	
	public LessonFragment lessonFragment;	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.fragment_pager, container, false);
		
		viewPager = (ViewPager) view.findViewById(R.id.view_pager);
		recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
		
		layoutMenu = (LinearLayout) view.findViewById(R.id.layout_menu);
		buttonPrint = (Button) view.findViewById(R.id.item_print);
		buttonShare = (Button) view.findViewById(R.id.item_share);
		
		return view;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		
		// Must be read before the Adapter is built, because its constructor queries tabs for this
		// id.
		lesson_id = getArguments().getString("lesson_id");
		
		recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL , false));
		
		// Creating the adapter loads list, and every later step here relies on it.
		adapter = new Adapter(getChildFragmentManager());
		viewPager.setAdapter(adapter);
		
		// The fragment in the activity's content frame is cast to LessonFragment, so this fragment
		// expects to be hosted inside one.
		lessonFragment = (LessonFragment) getMainActivity().getSupportFragmentManager().findFragmentById(R.id.content_frame);
		
		recyclerView.setAdapter(new ListAdapter());
		
		// Seeds patch and audiotext from the first tab; initPlayer is not called for it here, only
		// on later page changes.
		initPatch(0);
		
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener()
		{
			@Override
			public void onPageSelected(int position)
			{
				// Keeps the thumbnail strip aligned with the page, e.g. swiping to page 5 scrolls
				// the strip so that item 5 is visible.
				recyclerView.scrollToPosition(position);
				initPatch(position);
				
				initPlayer(patch, audiotext);
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) { }
			
			@Override
			public void onPageScrollStateChanged(int state) { }
		});
		
		buttonPrint.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				lessonFragment.setDisableUnbind(false);
				
				Utils.doPhotoPrint(getMainActivity(), list);
			}
		});
		
		buttonShare.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				lessonFragment.setDisableUnbind(false);
				
				Utils.doPhotoShare(getMainActivity(), list);	
			}
		});
		
		// Print and share appear only for BildkartenFragment, PosterFragment and VolrageFragment;
		// every other subclass hides the menu.
		if (this instanceof BildkartenFragment || this instanceof PosterFragment || this instanceof VolrageFragment)
			layoutMenu.setVisibility(View.VISIBLE);
		else
			layoutMenu.setVisibility(View.GONE);
	}
	
	/**
	 * Copies the tab at position into patch and audiotext; with an empty list nothing changes and
	 * they keep their previous values.
	 */
	private void initPatch(int position)
	{
		if (list.size() > 0)
		{
			patch = list.get(position).patch;
			audiotext = list.get(position).audiotext;
		}
	}
	
	/**
	 * Called on each page change with the new tab's values; it does nothing here, so subclasses
	 * override it to react.
	 */
	public void initPlayer(String patch, String audiotext)
	{
			
	}

	/**
	 * Pages are state-saving child fragments, one PagerFragment per tab, each built on demand from
	 * the tab's name, path, position and type.
	 */
	public class Adapter extends FragmentStatePagerAdapter
	{
		public Adapter(FragmentManager fragmentManager)
		{
			super(fragmentManager);
			list = new LessonsHelper(new DbHelper(getMainActivity()).getDataBase()).getTab(lesson_id, getTypes());
		}

		@Override
		public Fragment getItem(int position)
		{
			Tab tab = list.get(position);
			PagerFragment fragment = new PagerFragment();
			
			Bundle bundle = new Bundle();
			bundle.putString("name", tab.name);
			bundle.putString("path", tab.patch);
			bundle.putInt("position", position);
			bundle.putString("lesson_id", lesson_id);
			bundle.putString("type", getTypes());

			// Only AudioFragment pages carry the audio flag in their arguments.
			if (BaseLessonPagerFragment.this instanceof AudioFragment)
			{
				bundle.putBoolean("audio", true);
			}
				
			fragment.setArguments(bundle);
			
			return fragment;
		}

		@Override
		public int getCount()
		{
			return list.size();
		}
	}
	
	/**
	 * Horizontal strip of tab thumbnails, one item per entry in list.
	 */
	public class ListAdapter extends RecyclerView.Adapter<ViewHolder>
	{
		private ImageLoader imageLoader = ImageLoader.getInstance();

		@Override
		public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
		{
			View view = LayoutInflater.from(getMainActivity()).inflate(R.layout.item_list_image, parent, false);
			return new ViewHolder(view);
		}

		@Override
		public void onBindViewHolder(final ViewHolder holder, final int position)
		{
			Tab tab = list.get(position);
			
			holder.textView.setText(tab.name);
			holder.textView.setTypeface(faceArial);
			
			// Audio tabs get a fixed icon instead of a loaded image; any path containing ".mp3"
			// counts as audio.
			if (tab.patch.contains(".mp3"))
			{
				holder.imageView.setImageResource(R.drawable.audio);
			}
			else
			{
				String path = "file://" + tab.patch;
				
				Log.e("tr", "LIST_PATCH: " + path);
				
				// The progress bar shows while loading and is hidden on success, failure or
				// cancellation alike, so it does not stay visible once the load ends.
				imageLoader.displayImage(path, holder.imageView, new ImageLoadingListener()
				{

					@Override
					public void onLoadingStarted(String imageUri, View view)
					{
						holder.progressBar.setVisibility(View.VISIBLE);
					}

					@Override
					public void onLoadingFailed(String imageUri, View view, FailReason failReason)
					{
						holder.progressBar.setVisibility(View.GONE);
					}

					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage)
					{
						holder.progressBar.setVisibility(View.GONE);
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view)
					{
						holder.progressBar.setVisibility(View.GONE);
					}
					
				});
			}
			
			holder.itemView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Jumps without animation; when the page differs, the page change listener
					// then updates the strip scroll and the player.
					viewPager.setCurrentItem(position, false);
				}
			});
		}

		@Override
		public int getItemCount()
		{
			return list.size();
		}
	}
	
	public class ViewHolder extends RecyclerView.ViewHolder
	{
		public final ImageView imageView;
		public final ProgressBar progressBar;
		public final TextView textView;
		
		public ViewHolder(View view)
		{
			super(view);
			
			imageView = (ImageView) view.findViewById(R.id.item_image);
			progressBar = (ProgressBar) view.findViewById(R.id.item_progress);
			textView = (TextView) view.findViewById(R.id.item_title);
		}
	}

}
