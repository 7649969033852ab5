package com.jalrafen.hindware.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalrafen.hindware.R;
import com.jalrafen.hindware.SceneExplorer.SavedSceneExplorer;
import com.jalrafen.hindware.SceneExplorer.SceneExplorer;
import com.jalrafen.hindware.ScenePanorama.PanoramicExplorer;
import com.jalrafen.hindware.activities.HomeActivity;
import com.jalrafen.hindware.database.HindwareDatabase;
import com.jalrafen.hindware.fragment.BlogsFragment;
import com.jalrafen.hindware.fragment.GalleryFragment;
import com.jalrafen.hindware.fragment.KCGroupFragment;
import com.jalrafen.hindware.fragment.KCItemListFragment;
import com.jalrafen.hindware.fragment.ProductDetailFragment;
import com.jalrafen.hindware.fragment.ProductListFragment;
import com.jalrafen.hindware.fragment.SceneListFragment;
import com.jalrafen.hindware.fragment.WebViewFragment;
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

import java.util.ArrayList;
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
                // A scene opens in its explorer. Other rows go to the screen's listener; a row that
                // no listener handles (false) opens its item here.
                if (item instanceof Scene || listener == null || !listener.onItemAction(holder.getAdapterPosition(), item))
                    open(item);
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
        } else if (item instanceof GalleryFragment.GalleryImage) {
            GalleryFragment.GalleryImage image = (GalleryFragment.GalleryImage) item;
            bind(holder, null, null, null, image.getUrl(), image.isAlchymi());
            // The thumbnail of the slide on show stands out; the others are dimmed.
            holder.itemView.setAlpha(image.isSelected() ? 1f : 0.5f);
        }
    }

    /**
     * The screens that list these items leave the tap to the adapter: a style opens its scene list,
     * a scene its explorer, a shared scene the panorama, a knowledge-centre category its blogs, its
     * items (at most one group, which fromJson marks alchymi) or its groups; in a cluster, a blog
     * opens its page, a category its products and a product its detail.
     */
    private void open(Object item) {
        Bundle bundle = new Bundle();
        if (item instanceof StyleType) {
            StyleType style = (StyleType) item;
            bundle.putString("styleId", style.getStyleId());
            bundle.putString("title", style.getStyleName());
            bundle.putBoolean("isOffline", offline);
            bundle.putBoolean("isAlchymi", alchymi);
            HomeActivity.instance.replaceFragment(new SceneListFragment(), bundle);
        } else if (item instanceof Scene) {
            Intent intent = new Intent(context, mode.equals("savedsceneList") ? SavedSceneExplorer.class : SceneExplorer.class);
            // The saved-scene list holds the bookmarks without their products; the explorer gets
            // the whole bookmark.
            intent.putExtra("scene", mode.equals("savedsceneList")
                    ? new HindwareDatabase(context).getBookmarkedScene(((Scene) item).getSavedSceneId()) : (Scene) item);
            intent.putExtra("isOffline", offline);
            context.startActivity(intent);
        } else if (item instanceof ShareScene) {
            Intent intent = new Intent(context, PanoramicExplorer.class);
            intent.putExtra("imgurl", ((ShareScene) item).getImageUrl());
            intent.putExtra("sharescene", (ShareScene) item);
            context.startActivity(intent);
        } else if (item instanceof KCCategory) {
            KCCategory category = (KCCategory) item;
            bundle.putString("title", category.getName());
            bundle.putString("knowledgecentertypeid", category.getId());
            bundle.putString("kctype", category.getType().name());
            bundle.putBoolean("isOffline", offline);
            bundle.putBoolean("isalchymi", false);
            HomeActivity.instance.replaceFragment(category.getType() == KCCategory.ContentType.BLOG ? new BlogsFragment()
                    : category.isAlchymi() ? new KCItemListFragment() : new KCGroupFragment(), bundle);
        } else if (item instanceof Blog) {
            bundle.putString("title", ((Blog) item).getBlogName());
            bundle.putString("url", ((Blog) item).getBlogUrl());
            HomeActivity.instance.replaceFragment(new WebViewFragment(), bundle);
        } else if (item instanceof Category && mode.equals("catList")) {
            Category category = (Category) item;
            bundle.putString("title", category.getCategoryName());
            bundle.putString("catID", category.getCategoryId());
            bundle.putBoolean("isAlchymi", category.isAlchymi());
            bundle.putBoolean("isOffline", offline);
            HomeActivity.instance.replaceFragment(new ProductListFragment(), bundle);
        } else if (item instanceof ProductMini && mode.equals("productList")) {
            bundle.putString("title", ((ProductMini) item).getTitle());
            bundle.putString("prodID", ((ProductMini) item).getProdId());
            bundle.putString("open", "");
            bundle.putParcelableArrayList("products", new ArrayList<>((List<ProductMini>) items));
            HomeActivity.instance.replaceFragment(new ProductDetailFragment(), bundle);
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
        if (view == null)
            return;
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
     * A kcblogs row is a group: its title and description over the list of its items, and a tap
     * on an item hands that item, with the group's position, to the listener.
     */
    private void bindGroupItems(final ViewHolder holder, int position, KCGroup group) {
        bind(holder, group.getName(), group.getDescription(), null, null, group.isAlchymi());
        holder.itemView.setOnClickListener(null);
        RecyclerView strip = (RecyclerView) holder.itemView.findViewById(R.id.row_items);
        strip.setLayoutManager(new LinearLayoutManager(context));
        strip.setNestedScrollingEnabled(false);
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
