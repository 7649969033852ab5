package com.jalrafen.hindware.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalrafen.hindware.R;
import com.jalrafen.hindware.pojo.Blog;
import com.jalrafen.hindware.pojo.Category;
import com.jalrafen.hindware.pojo.Dealer;
import com.jalrafen.hindware.pojo.NotificationMessage;
import com.jalrafen.hindware.pojo.ProductMini;
import com.jalrafen.hindware.pojo.Scene;
import com.jalrafen.hindware.pojo.ShareScene;
import com.jalrafen.hindware.pojo.StyleType;
import com.jalrafen.hindware.pojo.knowlege_center.KCCategory;
import com.jalrafen.hindware.pojo.knowlege_center.KCGroup;
import com.jalrafen.hindware.pojo.knowlege_center.KCItem;
import com.jalrafen.hindware.tools.AppUtils;
import com.jalrafen.hindware.tools.RecyclerClickHelper;

import java.util.List;

/**
 * The list adapter of every list screen. The mode names the item type and its row: a tap on a
 * row hands the position and the item to the listener's onItemAction; a dealer row hands
 * "email" or "sms" instead of the item, and a kcblogs row (a group) hands the tapped item of
 * that group.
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
        int layout;
        switch (mode) {
            case "dealersList":
                layout = R.layout.row_dealer;
                break;
            case "kcblogs":
                layout = R.layout.row_group;
                break;
            case "galleryimages":
                layout = R.layout.row_image;
                break;
            default:
                layout = R.layout.row_content;
        }
        return new ViewHolder(LayoutInflater.from(context).inflate(layout, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final Object item = items.get(position);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onItemAction(holder.getAdapterPosition(), item);
            }
        });
        if (item instanceof Category) {
            Category category = (Category) item;
            bind(holder, category.getCategoryName(), category.getDescription(), null, category.getImgUrl(), category.isAlchymi());
        } else if (item instanceof Blog) {
            Blog blog = (Blog) item;
            bind(holder, blog.getBlogName(), blog.getDescription(), blog.getCreatedDate(), blog.getImageUrl(), alchymi);
        } else if (item instanceof Scene && mode.equals("savedsceneList")) {
            Scene scene = (Scene) item;
            bind(holder, scene.getSceneName(), scene.getCity() != null ? scene.getCity().getCity() : null,
                    scene.getScenePrice(), scene.getSceneUrl(), scene.isAlchymi());
        } else if (item instanceof Scene) {
            Scene scene = (Scene) item;
            bind(holder, scene.getSceneName(), scene.getShortDescription(), null, scene.getSceneUrl(), scene.isAlchymi());
        } else if (item instanceof ProductMini) {
            ProductMini product = (ProductMini) item;
            bind(holder, product.getName(), product.getCatalog(), product.getPrice(), product.getImageUrl(), product.isAlchymi());
        } else if (item instanceof Dealer) {
            bindDealer(holder, position, (Dealer) item);
        } else if (item instanceof KCCategory) {
            KCCategory category = (KCCategory) item;
            bind(holder, category.getName(), null, null, category.getImageUrl(), alchymi);
        } else if (item instanceof KCGroup && mode.equals("kcblogs")) {
            bindGroupItems(holder, position, (KCGroup) item);
        } else if (item instanceof KCGroup) {
            KCGroup group = (KCGroup) item;
            bind(holder, group.getName(), group.getDescription(), null, group.getImageUrl(), group.isAlchymi());
        } else if (item instanceof KCItem) {
            KCItem kcItem = (KCItem) item;
            bind(holder, kcItem.getTitle(), kcItem.getShortDescription(), kcItem.getDate(), kcItem.getCoverImageUrl(), kcItem.isAlchymi());
        } else if (item instanceof NotificationMessage) {
            NotificationMessage message = (NotificationMessage) item;
            bind(holder, message.getTitle(), message.getMessage(), message.getActionDate(), message.getImageUrl(), alchymi);
            // Unread messages stand out in bold.
            holder.title.setTypeface(null, message.isRead() ? Typeface.NORMAL : Typeface.BOLD);
        } else if (item instanceof ShareScene) {
            ShareScene scene = (ShareScene) item;
            bind(holder, scene.getName(), scene.getStoreName(), scene.getActionDate(), scene.getImageUrl(), alchymi);
        } else if (item instanceof StyleType) {
            StyleType style = (StyleType) item;
            bind(holder, style.getStyleName(), style.getDescription(), null, style.getImageUrl(), alchymi);
        }
    }

    private void bind(ViewHolder holder, String title, String subtitle, String detail, String imageUrl, boolean alchymiItem) {
        if (holder.title != null) {
            setText(holder.title, title);
            setText(holder.subtitle, subtitle);
            setText(holder.detail, detail);
        }
        if (holder.image != null) {
            int size = AppUtils.dpToPx(context, 80);
            AppUtils.loadImageScaled(context, imageUrl, size, size, holder.image, alchymiItem);
        }
    }

    private void setText(TextView view, String text) {
        view.setText(text);
        view.setVisibility(text == null || text.isEmpty() ? View.GONE : View.VISIBLE);
    }

    private void bindDealer(final ViewHolder holder, int position, Dealer dealer) {
        bind(holder, dealer.getName(), dealer.getAddress() + ", " + dealer.getCity(), dealer.getMobile(), null, alchymi);
        holder.itemView.setOnClickListener(null);
        holder.itemView.findViewById(R.id.row_email).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onItemAction(holder.getAdapterPosition(), "email");
            }
        });
        holder.itemView.findViewById(R.id.row_sms).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onItemAction(holder.getAdapterPosition(), "sms");
            }
        });
    }

    /**
     * A kcblogs row is a group: its title and description over a strip of its items, and a tap
     * on an item hands that item, with the group's position, to the listener.
     */
    private void bindGroupItems(final ViewHolder holder, int position, KCGroup group) {
        bind(holder, group.getName(), group.getDescription(), null, null, group.isAlchymi());
        holder.itemView.setOnClickListener(null);
        RecyclerView strip = (RecyclerView) holder.itemView.findViewById(R.id.row_items);
        strip.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        ContentAdapter<KCItem> itemAdapter = new ContentAdapter<>(context, group.getItems(), "kcitem");
        itemAdapter.setOffline(offline);
        itemAdapter.setOnItemClickListener(new RecyclerClickHelper.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView parent, int itemPosition, View view) {
            }

            @Override
            public boolean onItemAction(int itemPosition, Object kcItem) {
                return listener != null && listener.onItemAction(holder.getAdapterPosition(), kcItem);
            }
        });
        strip.setAdapter(itemAdapter);
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView image;
        final TextView title, subtitle, detail;

        ViewHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.row_image);
            title = (TextView) itemView.findViewById(R.id.row_title);
            subtitle = (TextView) itemView.findViewById(R.id.row_subtitle);
            detail = (TextView) itemView.findViewById(R.id.row_detail);
        }
    }
}
