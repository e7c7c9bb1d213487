/*
 * Lists catalog entries in a RecyclerView. Each row shows the entry's name, a folder or lesson
 * icon and, where isVoice is set, an audio mark. A tap passes the entry and its position to the
 * OnItemClickListener given at construction. setList swaps the whole list and redraws every row.
 */
package com.mitebex.den.denschulstart.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mitebex.den.denschulstart.R;
import com.mitebex.den.denschulstart.model.Catalog;

import java.util.ArrayList;
import java.util.List;

public class CatalogAdapter extends RecyclerView.Adapter<CatalogAdapter.ViewHolder> {

    private Context context;
    private OnItemClickListener listener;
    /**
     * Starts empty, so the adapter reports no rows before setList is called.
     */
    private List<Catalog> list = new ArrayList<>();

    public CatalogAdapter(Context context, OnItemClickListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void setList(List<Catalog> list) {
        // The list is kept as passed, not copied, and must not be null, since getItemCount calls
        // size on it.
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_catalog, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        final Catalog catalog = list.get(position);
        holder.textTitle.setText(catalog.name);
        // Only the exact string "1" counts as a folder; null or any other value shows the lesson
        // icon.
        holder.imageType.setImageResource("1".equals(catalog.is_folder) ? R.drawable.folder : R.drawable.lesson);
        holder.imageAudio.setVisibility(catalog.isVoice ? View.VISIBLE : View.GONE);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is captured at bind time; this holds because setList always redraws
                // every row.
                listener.onItemClick(catalog, position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public final ImageView imageType;
        public final TextView textTitle;
        public final ImageView imageAudio;

        public ViewHolder(View view) {
            super(view);
            imageType = (ImageView) view.findViewById(R.id.item_image);
            textTitle = (TextView) view.findViewById(R.id.item_title);
            imageAudio = (ImageView) view.findViewById(R.id.item_audio);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(Catalog catalog, int position);
    }
}
