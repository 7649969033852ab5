/*
 * Builds each row from the runtime type of its item, in a layout picked once per adapter by mode.
 * bind fills the title, subtitle, detail and picture and skips any view the layout lacks. A tap
 * the listener does not take falls back to open, which replaces the screen through
 * HomeActivity.instance or starts an explorer. Rows whose layout has an action view can also be
 * saved for offline use or removed. Saving a scene, a knowledge group or a category chains web
 * calls and file downloads and writes to HindwareDatabase only at the end; removing deletes at
 * once and asks the screen to reload. The offline and alchymi flags are read at bind time and tap
 * time, so set them before the list is shown.
 */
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
import android.widget.Toast;

import com.dorvatec.downloadlib.DownloadController;
import com.dorvatec.downloadlib.listener.DownloadTaskListener;
import com.dorvatec.downloadlib.pojo.DownloadStatus;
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
import com.jalrafen.hindware.pojo.Product;
import com.jalrafen.hindware.pojo.NotificationMessage;
import com.jalrafen.hindware.pojo.ProductMini;
import com.jalrafen.hindware.pojo.Scene;
import com.jalrafen.hindware.pojo.SceneCoordinate;
import com.jalrafen.hindware.pojo.ShareScene;
import com.jalrafen.hindware.pojo.StyleType;
import com.jalrafen.hindware.pojo.knowlege_center.KCCategory;
import com.jalrafen.hindware.pojo.knowlege_center.KCGroup;
import com.jalrafen.hindware.pojo.knowlege_center.KCItem;
import com.jalrafen.hindware.tools.AppConstants;
import com.jalrafen.hindware.tools.AppUtils;
import com.jalrafen.hindware.tools.RecyclerClickHelper;
import com.jalrafen.hindware.tools.ResponseStatus;
import com.jalrafen.hindware.webService.ServiceResultListener;
import com.jalrafen.hindware.webService.WebServiceCaller;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * The list adapter of every list screen. The mode names the item type and its row: a tap on a
 * row hands the position and the item to the listener's onItemAction; a dealer row hands
 * "email" or "sms" instead of the item, and a kcblogs row (a group) hands the tapped item of
 * that group.
 */
public class ContentAdapter<T> extends RecyclerView.Adapter<ContentAdapter.ViewHolder> {

    /**
     * Inflates rows, opens the database, makes the web calls and starts the explorers.
     */
    private final Context context;
    /**
     * May be null, in which case getItemCount reports no rows; setItems replaces it without a
     * redraw.
     */
    private List<T> items;
    /**
     * Fixed at construction; together with the item type, it picks the row layout, the binding,
     * the offline action and the open branch.
     */
    private final String mode;
    /**
     * When set, the action removes instead of saving, scenes open from the database and the flag
     * is passed on to the next screen.
     */
    private boolean offline;
    /**
     * Used for rows whose item has no alchymi flag of its own, and passed on when a style opens
     * its scene list.
     */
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

    /**
     * Stores into the same field as setOnItemClickListener, so whichever is called last wins.
     */
    public void setItemClickListener(RecyclerClickHelper.OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Does not redraw; call refreshItems or refreshList afterwards.
     */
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
        // A switch on a String throws NullPointerException when mode is null, so mode must be set;
        // modes not listed here share row_content.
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
        // T is unconstrained, so the item is handled as an Object and told apart with instanceof.
        final Object item = items.get(position);
        // Set on every bind and before the type branches, because bindDealer and bindGroupItems
        // clear it again for their own rows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A scene opens in its explorer. Other rows go to the screen's listener; a row that
                // no listener handles (false) opens its item here.
                if (item instanceof Scene || listener == null || !listener.onItemAction(holder.getAdapterPosition(), item))
                    open(item);
            }
        });
        // The mode-specific Scene and KCGroup checks come before their general ones so that they
        // win. An item of no listed type keeps the recycled row's old texts and picture, but still
        // gets the click and the offline action.
        if (item instanceof Category) {
            Category category = (Category) item;
            bind(holder, category.getCategoryName(), category.getDescription(), null, category.getImgUrl(), category.isAlchymi());
        } else if (item instanceof Blog) {
            Blog blog = (Blog) item;
            bind(holder, blog.getBlogName(), blog.getDescription(), blog.getCreatedDate(), blog.getImageUrl(), alchymi);
        } else if (item instanceof Scene && mode.equals("savedsceneList")) {
            Scene scene = (Scene) item;
            // A saved scene shows its city (or nothing when it has none) and its price, where
            // other scenes show a short description.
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
        // Runs for every row after its content is bound, so the action follows the current offline
        // flag; layouts without row_action skip it.
        bindOfflineAction(holder, item);
    }

    /**
     * The rows of the lists that offline mode reads (categories, scenes, knowledge groups and
     * items) carry an action: online it keeps the item in the database with what offline mode
     * shows of it, offline it removes the item and asks the screen to reload (onItemClick).
     */
    private void bindOfflineAction(final ViewHolder holder, final Object item) {
        TextView action = (TextView) holder.itemView.findViewById(R.id.row_action);
        if (action == null)
            return;
        // Only a knowledge group, a scene in sceneList and a category in catList can be saved; a
        // KCItem that belongs to a group can only be removed.
        boolean savable = item instanceof KCGroup || (item instanceof Scene && mode.equals("sceneList"))
                || (item instanceof Category && mode.equals("catList"));
        boolean removable = offline && (savable || (item instanceof KCItem && ((KCItem) item).getGroup() != null));
        // Example: online, a KCItem row hides the action; offline, the same row shows Remove when
        // it has a group. A category outside catList never shows the action.
        action.setVisibility(removable || (savable && !offline) ? View.VISIBLE : View.GONE);
        action.setText(offline ? R.string.row_remove : R.string.row_save);
        action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is read when the action is tapped, not when the row is bound.
                if (offline) {
                    remove(item);
                    // The scene list reloads on an item action (a scene's tap never reaches it),
                    // the other screens on an item click.
                    if (listener != null && item instanceof Scene)
                        listener.onItemAction(holder.getAdapterPosition(), item);
                    else if (listener != null)
                        listener.onItemClick(null, holder.getAdapterPosition(), v);
                } else {
                    save(item);
                }
            }
        });
    }

    private void remove(Object item) {
        // A new database helper is made for each call; deleting a category also takes its alchymi
        // flag.
        HindwareDatabase db = new HindwareDatabase(context);
        if (item instanceof KCGroup)
            db.deleteKcGroup((KCGroup) item);
        else if (item instanceof KCItem)
            db.deleteKcItem((KCItem) item);
        else if (item instanceof Scene)
            db.deleteScene(((Scene) item).getSceneId());
        else if (item instanceof Category)
            db.deleteCategory(((Category) item).getCategoryId(), ((Category) item).isAlchymi());
    }

    private void save(Object item) {
        if (item instanceof KCGroup) {
            saveKcGroup((KCGroup) item);
        } else if (item instanceof Scene) {
            saveScene((Scene) item);
        } else if (item instanceof Category) {
            // Work goes on the result of copy(), so products fetched later are added there rather
            // than to the category shown in the row.
            Category category = ((Category) item).copy();
            // A category without subcategories fetches its own products; otherwise each of its
            // subcategories does. The list is wrapped in an ArrayList because loadDetails removes
            // from it, which a singletonList would refuse.
            saveCategory(category, new ArrayList<>(category.getSubcategories().isEmpty()
                    ? Collections.singletonList(category) : category.getSubcategories()));
        }
    }

    /**
     * A group is kept once its PDFs are downloaded into the app's files; the kept items name those
     * local files, which KCItemListFragment opens offline.
     */
    private void saveKcGroup(final KCGroup group) {
        // One dot-named .KC folder under the app's external files path holds the PDFs of all
        // groups.
        final String folder = AppConstants.externalFilesPath + "/.KC";
        final ArrayList<String> urls = new ArrayList<>();
        // Only links starting with http are downloaded; other paths are kept as they are.
        for (KCItem item : group.getItems())
            if (item.getPdfUrl() != null && item.getPdfUrl().startsWith("http"))
                urls.add(item.getPdfUrl());
        // With nothing to fetch, the group is saved at once, unchanged.
        if (urls.isEmpty()) {
            new HindwareDatabase(context).saveKcGroup(group);
            Toast.makeText(context, R.string.saved_offline, Toast.LENGTH_SHORT).show();
            return;
        }
        download(group.getGroupId(), urls, folder, new Runnable() {
            @Override
            public void run() {
                // Runs only after every PDF has arrived; the stored copy points to local files
                // while the group on screen keeps its links.
                KCGroup copy = group.copy();
                for (KCItem item : group.getItems()) {
                    KCItem kept = item.copy().setDate(item.getDate());
                    // Only downloaded PDFs are renamed. Example: a link ending in /manual.pdf
                    // becomes the .KC folder path plus /manual.pdf, because the substring keeps
                    // the last slash.
                    if (urls.contains(item.getPdfUrl()))
                        kept.setPdfUrl(folder + item.getPdfUrl().substring(item.getPdfUrl().lastIndexOf("/")));
                    copy.getItems().add(kept);
                }
                new HindwareDatabase(context).saveKcGroup(copy);
            }
        });
    }

    /**
     * Downloads the files into the folder, offered to AppConstants.downloadList while it runs, and
     * keeps the item (save) only when every file arrived.
     */
    private void download(String id, ArrayList<String> urls, String folder, final Runnable save) {
        // The id names the batch; of the listener's callbacks, only onBatch, called when the files
        // are done, does anything.
        DownloadController controller = new DownloadController(context, id, urls, folder, new DownloadTaskListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onUpdate(DownloadStatus status, int position, int complete, String file) {
            }

            @Override
            public void onBatch(HashMap<Integer, DownloadStatus> statusMap, DownloadController controller) {
                // The finished controller leaves the shared queue whether the batch failed or not.
                AppConstants.downloadList.queue.remove(controller);
                // A single failed file is enough to skip the save.
                if (statusMap.containsValue(DownloadStatus.FAILURE)) {
                    Toast.makeText(context, R.string.network_issue, Toast.LENGTH_SHORT).show();
                } else {
                    save.run();
                    Toast.makeText(context, R.string.saved_offline, Toast.LENGTH_SHORT).show();
                }
            }
        });
        AppConstants.downloadList.offer(controller);
        controller.start();
    }

    /**
     * A scene is kept with its coordinates and their products, as the scene download gives them,
     * and with its background and product pictures downloaded into the scene's folder, where the
     * explorer's own download puts them.
     */
    private void saveScene(final Scene scene) {
        HashMap<String, String> params = new HashMap<>();
        params.put("sceneid", scene.getSceneId());
        // Without a current city, the region is sent as -1.
        params.put("regionid", AppConstants.currentCity != null ? AppConstants.currentCity.getRegionId() : "-1");
        new WebServiceCaller().callWebService(context, AppConstants.sceneDownloadUrl, params, new ServiceResultListener() {
            @Override
            public void onSuccess(Object data, String message, String tag) {
                try {
                    final Scene copy = Scene.copy(scene);
                    // The listed scene's coordinates are dropped and rebuilt from the download
                    // response; a malformed response throws JSONException, handled below.
                    copy.getCoordinates().clear();
                    copy.addCoordinates((JSONObject) data);
                    // Each scene gets its own dot-named folder, named after its id.
                    String folder = AppConstants.externalFilesPath + "/." + copy.getSceneId();
                    ArrayList<String> urls = new ArrayList<>();
                    // The background picture's original link is recorded for download before the
                    // URL is rewritten to the local path.
                    urls.add(copy.getSceneUrl());
                    copy.setSceneUrl(folder + copy.getSceneUrl().substring(copy.getSceneUrl().lastIndexOf("/")));
                    for (SceneCoordinate coordinate : copy.getCoordinates()) {
                        for (ProductMini product : coordinate.getProducts()) {
                            // Products that share a picture download it once, but every product's
                            // URL is rewritten to the local file of that name.
                            if (!urls.contains(product.getImageUrl()))
                                urls.add(product.getImageUrl());
                            product.setImageUrl(folder + product.getImageUrl().substring(product.getImageUrl().lastIndexOf("/")));
                        }
                    }
                    // The database keeps the scene only from the download's success path, so one
                    // failed picture leaves it unsaved.
                    download(copy.getSceneId(), urls, folder, new Runnable() {
                        @Override
                        public void run() {
                            new HindwareDatabase(context).saveScene(copy);
                        }
                    });
                } catch (JSONException e) {
                    // Handled like a server failure: the parse-error text is shown as a toast.
                    onFailure(ResponseStatus.CANNOT_PARSE, context.getString(R.string.parse_error), tag);
                }
            }

            @Override
            public void onFailure(ResponseStatus status, String message, String tag) {
                Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * A category is kept with its subcategories and the full details of their products: each
     * (sub)category in turn lists its products page by page, then their details are fetched, and
     * the tree is stored once the last one is done.
     */
    private void saveCategory(final Category category, final List<Category> pending) {
        // Ends the chain: every pending (sub)category now has its products, so the whole tree is
        // written in one save.
        if (pending.isEmpty()) {
            new HindwareDatabase(context).saveCategory(category);
            Toast.makeText(context, R.string.saved_offline, Toast.LENGTH_SHORT).show();
            return;
        }
        // Starts the first pending category at page 1 with an empty id list.
        loadProducts(category, pending, pending.get(0), 1, new ArrayList<String>());
    }

    private void loadProducts(final Category category, final List<Category> pending, final Category target,
                              final int page, final ArrayList<String> ids) {
        HashMap<String, String> params = new HashMap<>();
        // Without a current city, region 1 is sent here, while saveScene sends -1 in that case.
        params.put("regid", AppConstants.currentCity != null ? AppConstants.currentCity.getRegionId() : "1");
        params.put("page", String.valueOf(page));
        // The alchymi flag and category id come from the category being fetched, which may be a
        // subcategory.
        params.put("isalchymi", String.valueOf(target.isAlchymi()));
        params.put("categoryid", target.getCategoryId());
        params.put("filtersortingvalues", "");
        new WebServiceCaller().callWebService(context, AppConstants.productFilterUrl, params, new ServiceResultListener() {
            @Override
            public void onSuccess(Object data, String message, String tag) {
                try {
                    JSONArray products = ((JSONObject) data).getJSONArray("product");
                    for (int i = 0; i < products.length(); i++)
                        ids.add(products.getJSONObject(i).getString("prodid"));
                    // Paging goes on while a page is non-empty and fewer ids have been collected
                    // than the totalcount in its first product. Example: with totalcount 25 in
                    // pages of 10, the counts after pages 1 and 2 are 10 and 20, so page 3 is
                    // fetched; it brings the count to 25, and the chain moves on to details. An
                    // empty page also stops the paging.
                    if (products.length() > 0 && ids.size() < Integer.parseInt(products.getJSONObject(0).getString("totalcount")))
                        loadProducts(category, pending, target, page + 1, ids);
                    else
                        loadDetails(category, pending, target, ids);
                } catch (JSONException | NumberFormatException e) {
                    // A missing field or a non-numeric totalcount ends the save with the
                    // parse-error toast.
                    onFailure(ResponseStatus.CANNOT_PARSE, context.getString(R.string.parse_error), tag);
                }
            }

            @Override
            public void onFailure(ResponseStatus status, String message, String tag) {
                // A failed page stops the whole chain, and nothing is saved.
                Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void loadDetails(final Category category, final List<Category> pending, final Category target, ArrayList<String> ids) {
        // A category without products is skipped, and the chain moves to the next pending one.
        if (ids.isEmpty()) {
            pending.remove(0);
            saveCategory(category, pending);
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        // All ids of the category go in a single request.
        params.put("prodids", AppUtils.joinList(ids));
        new WebServiceCaller().callWebService(context, AppConstants.productsDetailInfoUrl, params, new ServiceResultListener() {
            @Override
            public void onSuccess(Object data, String message, String tag) {
                JSONArray products = (JSONArray) data;
                // Products are added to the fetched (sub)category, which is part of the tree saved
                // at the end.
                for (int i = 0; i < products.length(); i++)
                    target.getProducts().add(Product.parse(products.optJSONObject(i)));
                // Drops the finished category and recurses, so the next call works on the new head
                // of the list.
                pending.remove(0);
                saveCategory(category, pending);
            }

            @Override
            public void onFailure(ResponseStatus status, String message, String tag) {
                // A failed details request also stops the chain without saving.
                Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * The screens that list these items leave the tap to the adapter: a style opens its scene list,
     * a scene its explorer, a shared scene the panorama, a knowledge-centre category its blogs, its
     * items (at most one group, which fromJson marks alchymi) or its groups; in a cluster, a blog
     * opens its page, a category its products and a product its detail.
     */
    private void open(Object item) {
        // Used only by the branches that replace the fragment.
        Bundle bundle = new Bundle();
        if (item instanceof StyleType) {
            StyleType style = (StyleType) item;
            bundle.putString("styleId", style.getStyleId());
            bundle.putString("title", style.getStyleName());
            bundle.putBoolean("isOffline", offline);
            bundle.putBoolean("isAlchymi", alchymi);
            // Goes through the static HomeActivity.instance, which must be set while this list is
            // on screen.
            HomeActivity.instance.replaceFragment(new SceneListFragment(), bundle);
        } else if (item instanceof Scene) {
            // The saved-scene list opens SavedSceneExplorer; every other scene list opens
            // SceneExplorer.
            Intent intent = new Intent(context, mode.equals("savedsceneList") ? SavedSceneExplorer.class : SceneExplorer.class);
            // The saved-scene list holds the bookmarks without their products; the explorer gets
            // the whole bookmark.
            // An offline scene comes from the database with its coordinates and local pictures.
            intent.putExtra("scene", mode.equals("savedsceneList")
                    ? new HindwareDatabase(context).getBookmarkedScene(((Scene) item).getSavedSceneId())
                    : offline ? new HindwareDatabase(context).getScene(((Scene) item).getSceneId()) : (Scene) item);
            intent.putExtra("isOffline", offline);
            context.startActivity(intent);
        } else if (item instanceof ShareScene) {
            Intent intent = new Intent(context, PanoramicExplorer.class);
            // The panorama gets both the share's picture URL and the whole share.
            intent.putExtra("imgurl", ((ShareScene) item).getImageUrl());
            intent.putExtra("sharescene", (ShareScene) item);
            context.startActivity(intent);
        } else if (item instanceof KCCategory) {
            KCCategory category = (KCCategory) item;
            bundle.putString("title", category.getName());
            bundle.putString("knowledgecentertypeid", category.getId());
            bundle.putString("kctype", category.getType().name());
            bundle.putBoolean("isOffline", offline);
            // Always sent as false here, whatever the category's own flag.
            bundle.putBoolean("isalchymi", false);
            // Example: a BLOG category opens BlogsFragment whatever its alchymi flag; any other
            // type opens KCItemListFragment when alchymi, or KCGroupFragment otherwise.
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
            // The cast holds only because productList lists ProductMini items; the detail screen
            // gets a copy of the whole list.
            bundle.putParcelableArrayList("products", new ArrayList<>((List<ProductMini>) items));
            HomeActivity.instance.replaceFragment(new ProductDetailFragment(), bundle);
        }
    }

    private void bind(ViewHolder holder, String title, String subtitle, String detail, String imageUrl, boolean alchymiItem) {
        // A layout without a title view gets none of the three texts.
        if (holder.title != null) {
            setText(holder.title, title);
            setText(holder.subtitle, subtitle);
            setText(holder.detail, detail);
        }
        if (holder.image != null) {
            // Pictures are loaded scaled to a square of 80 dp, converted to pixels.
            int size = AppUtils.dpToPx(context, 80);
            AppUtils.loadImageScaled(context, imageUrl, size, size, holder.image, alchymiItem);
        }
    }

    private void setText(TextView view, String text) {
        if (view == null)
            return;
        view.setText(text);
        // Null or empty text hides the view, so the row closes the gap.
        view.setVisibility(text == null || text.isEmpty() ? View.GONE : View.VISIBLE);
    }

    private void bindDealer(final ViewHolder holder, int position, Dealer dealer) {
        // Address and city make up the subtitle and the mobile number the detail; dealer rows show
        // no picture.
        bind(holder, dealer.getName(), dealer.getAddress() + ", " + dealer.getCity(), dealer.getMobile(), null, alchymi);
        // Clears the row tap set in onBindViewHolder, so only the email and sms buttons act.
        holder.itemView.setOnClickListener(null);
        holder.itemView.findViewById(R.id.row_email).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener gets the word email with the position, instead of the dealer.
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
        // Group rows have no picture; their items are shown in the nested list below.
        bind(holder, group.getName(), group.getDescription(), null, null, group.isAlchymi());
        holder.itemView.setOnClickListener(null);
        RecyclerView strip = (RecyclerView) holder.itemView.findViewById(R.id.row_items);
        // A vertical list inside the row; nested scrolling is off so that it does not scroll by
        // itself inside the outer list.
        strip.setLayoutManager(new LinearLayoutManager(context));
        strip.setNestedScrollingEnabled(false);
        // A new nested adapter in kcitem mode is made on every bind. It gets the offline flag but
        // not alchymi, so its rows fall back to false.
        ContentAdapter<KCItem> itemAdapter = new ContentAdapter<>(context, group.getItems(), "kcitem");
        itemAdapter.setOffline(offline);
        itemAdapter.setOnItemClickListener(new RecyclerClickHelper.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView parent, int itemPosition, View view) {
                // The inner row's position is replaced with the group's position.
                if (listener != null)
                    listener.onItemClick(parent, holder.getAdapterPosition(), view);
            }

            @Override
            public boolean onItemAction(int itemPosition, Object kcItem) {
                // Passes the tapped KCItem with the group's position. A false result, including
                // when there is no listener, lets the nested adapter fall back to open, which has
                // no KCItem branch.
                return listener != null && listener.onItemAction(holder.getAdapterPosition(), kcItem);
            }
        });
        strip.setAdapter(itemAdapter);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return items == null ? 0 : items.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView image;
        /**
         * Each may be null when the mode's layout lacks that view; bind and setText check before
         * use.
         */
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
