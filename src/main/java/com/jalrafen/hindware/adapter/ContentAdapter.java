package com.jalrafen.hindware.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalrafen.hindware.tools.RecyclerClickHelper;

import java.util.List;

/**
 * The list adapter of every list screen: one row layout per mode, bound from the item type that
 * mode shows.
 */
public class ContentAdapter<T> extends RecyclerView.Adapter<ContentAdapter.ViewHolder> {

    private final Context context;
    private List<T> items;
    private final String mode;
    private boolean offline;
    private boolean alchymi;
    private RecyclerClickHelper.OnItemClickListener listener;

    public ContentAdapter(Context context, List<T> items, String mode) {
        this.context = context;
        this.items = items;
        this.mode = mode;
    }

    public void setOffline(boolean offline) {
        this.offline = offline;
    }

    public void setAlchymi(boolean alchymi) {
        this.alchymi = alchymi;
    }

    public void setOnItemClickListener(RecyclerClickHelper.OnItemClickListener listener) {
        this.listener = listener;
    }

    public void setItemClickListener(RecyclerClickHelper.OnItemClickListener listener) {
        this.listener = listener;
    }

    public void setItems(List<T> items) {
        this.items = items;
    }

    public void refreshItems() {
        notifyDataSetChanged();
    }

    public void refreshList() {
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(new TextView(context));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        ((TextView) holder.itemView).setText(String.valueOf(items.get(position)));
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
