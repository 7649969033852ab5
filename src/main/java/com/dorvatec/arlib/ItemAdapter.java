/*
 * Binds a list of Item entries to row_ar_item rows. Each row gets the name or category as text,
 * its selected state from the item and a picture loaded with Picasso, and row taps go to the
 * OnItemClickListener set on the adapter.
 */
package com.dorvatec.arlib;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.List;

/**
 * The AR viewer's horizontal list: each item's picture and name (its category when it has no name),
 * the selected one highlighted.
 */
public class ItemAdapter<T extends Item> extends RecyclerView.Adapter<ItemAdapter.ItemHolder> {
    private final Context context;
    /**
     * The list is kept, not copied; once the adapter is notified, it shows whatever the caller has
     * since put in it.
     */
    private final List<T> items;
    private OnItemClickListener onItemClickListener;

    public ItemAdapter(Context context, List<T> items, String mode) {
        this.context = context;
        this.items = items;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ItemHolder(LayoutInflater.from(context).inflate(R.layout.row_ar_item, parent, false));
    }

    @Override
    public void onBindViewHolder(final ItemHolder holder, int position) {
        Item item = items.get(position);
        // A null name falls back to the category, which may itself be null.
        holder.name.setText(item.getName() != null ? item.getName() : item.getCategory());
        holder.itemView.setSelected(item.isSelected());
        String url = item.getImageUrl();
        // A value starting with http is loaded as a URL and any other non-empty value as a local
        // file path; null or empty shows only the placeholder.
        if (url != null && url.startsWith("http")) {
            Picasso.with(context).load(url).placeholder(R.drawable.placeholder_1).into(holder.image);
        } else if (url != null && !url.isEmpty()) {
            Picasso.with(context).load(new File(url)).placeholder(R.drawable.placeholder_1).into(holder.image);
        } else {
            holder.image.setImageResource(R.drawable.placeholder_1);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    // The position is read at tap time so it follows moves made after binding; it
                    // can be RecyclerView.NO_POSITION while the row is being removed.
                    onItemClickListener.onItemClick(holder.getAdapterPosition(), v);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class ItemHolder extends RecyclerView.ViewHolder {
        final ImageView image;
        final TextView name;

        ItemHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.img_ar_item);
            name = (TextView) itemView.findViewById(R.id.txt_ar_item);
        }
    }
}
