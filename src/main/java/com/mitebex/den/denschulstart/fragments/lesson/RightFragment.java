/*
 * Shows a Right record for a lesson either as an HTML page in a web view or as a list of titled
 * text items. buildList picks the database query from the first flag and the type argument. If the
 * record's isRight is set, a background task builds the HTML and loads it into the web view, and a
 * description button appears once the page finishes if a description exists. Otherwise a list
 * adapter shows the record's Data entries.
 */
package com.mitebex.den.denschulstart.fragments.lesson;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mitebex.den.denschulstart.R;
import com.mitebex.den.denschulstart.classes.Constants;
import com.mitebex.den.denschulstart.database.DbHelper;
import com.mitebex.den.denschulstart.database.LessonsHelper;
import com.mitebex.den.denschulstart.fragments.BaseFragment;
import com.mitebex.den.denschulstart.model.Data;
import com.mitebex.den.denschulstart.model.Right;
import com.mitebex.den.denschulstart.views.CustomWebView;

public class RightFragment extends BaseFragment
{
	private RecyclerView recyclerView;
	private CustomWebView wv;
	private ImageView buttonDesc;

	private ListAdapter adapter;
	private Right right;
	private String lesson_id;
	private int type;
	
	private boolean first;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.fragment_right, container, false);
		
		recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
		wv = (CustomWebView) view.findViewById(R.id.item_web);
		buttonDesc = (ImageView) view.findViewById(R.id.item_desc);
		
		return view;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		
		recyclerView.setLayoutManager(new LinearLayoutManager(getMainActivity()));
		
		// Both values come from the arguments, and type is compared against the Constants types in
		// buildList.
		lesson_id = getArguments().getString("lesson_id");
		type = getArguments().getInt("type");
		
		// Defaults to false when the argument is absent; when true it takes precedence over the
		// type check.
		first = getArguments().getBoolean("first", false);
		
		buildList();
	}
	
	private void buildList()
	{
		LessonsHelper lessonsHelper = new LessonsHelper(new DbHelper(getMainActivity()).getDataBase());
		
		Log.e("tr", "id right: " + lesson_id + "type: " + type);
		
		// The first flag is checked before type. Both catalog types use the same query and differ
		// only in the type string passed to it.
		if (first) {
			right = lessonsHelper.getRightTexten(lesson_id);
			
			Log.e("tr", "type: first");
		}
		else if (type == Constants.TYPE_LESSON) {
			Log.e("tr", "type: lesson");
			
			right = lessonsHelper.getRight(lesson_id);
		}
		else if (type == Constants.TYPE_CATALOG) {
			Log.e("tr", "type: catalog");
			
			right = lessonsHelper.getRightCatalog(lesson_id, String.valueOf(type));
		}
		else if (type == Constants.TYPE_CATALOG_P) {
			Log.e("tr", "type: catalog_b");
			
			right = lessonsHelper.getRightCatalog(lesson_id, String.valueOf(type));
		}
		else if (type == Constants.TYPE_CATEGORY) {
			Log.e("tr", "type: category");
			
			right = lessonsHelper.getRightCategory(lesson_id);
		}
		
		// isRight chooses the display: true means HTML in the web view, false means a list of Data
		// items.
		if (right.isRight) {
			recyclerView.setVisibility(View.GONE);
			wv.setVisibility(View.VISIBLE);
			
			// The listener is set before the task starts loading, so onPageFinished is in place
			// for this load.
			wv.setLoadListener(new CustomWebView.LoadListener()
			{	
				@Override
				public void onPageFinished()
				{
					// The button appears only after the page has finished and only when a
					// description exists; clicking it opens the description in the activity's
					// dialog.
					if (!TextUtils.isEmpty(right.rightdescription)) {
						buttonDesc.setVisibility(View.VISIBLE);
						
						buttonDesc.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v)
							{
								getMainActivity().showDescDialog(right.rightdescription);
							}
						});
					}
					else
					{
						buttonDesc.setVisibility(View.GONE);
					}
					
				}
			});
			
			
			new Task().execute();
		}
		else
		{
			recyclerView.setVisibility(View.VISIBLE);
			wv.setVisibility(View.GONE);
			
			// The adapter reads right.list directly, so its items match the record loaded above.
			adapter = new ListAdapter();
			recyclerView.setAdapter(adapter);
		}
	}
	
	public class ListAdapter extends RecyclerView.Adapter<ViewHolder>
	{
		@Override
		public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
		{
			View view = LayoutInflater.from(getMainActivity()).inflate(R.layout.item_right, parent, false);
			
			return new ViewHolder(view);
		}

		@Override
		public void onBindViewHolder(ViewHolder holder, int position)
		{
			Data data = right.list.get(position);
			
			holder.textTitle.setText(data.title);
			holder.textText.setText(data.text);
		}

		@Override
		public int getItemCount()
		{
			return right.list.size();
		}
	}
	
	public class ViewHolder extends RecyclerView.ViewHolder
	{
		public final TextView textText;
		public final TextView textTitle;
		
		public ViewHolder(View view)
		{
			super(view);
			
			textText = (TextView) view.findViewById(R.id.item_text);
			textTitle = (TextView) view.findViewById(R.id.item_title);
		}
	}
	
	/**
	 * Builds the HTML off the main thread, then loads the result into the web view on the main
	 * thread.
	 */
	public class Task extends AsyncTask<Void, Void, String>
	{
		@Override
		protected String doInBackground(Void... params)
		{
			String html = right.right;
			
			// Empty or null HTML skips getBuildHtml and is passed to the web view unchanged.
			if (!TextUtils.isEmpty(html))
				html = getBuildHtml(html);
			else
				Log.e("tr", "right empty");
			
			return html;
		}
		
		@Override
		protected void onPostExecute(String result)
		{
			super.onPostExecute(result);
			
			wv.loadData(result);
		}
	}
}
