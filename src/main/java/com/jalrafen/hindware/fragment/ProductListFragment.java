/*
 * Lists products in a grid, loaded page by page from a web service or, when offline, from the
 * local database, with a banner slider, sort and filter panels, and an action-bar button that
 * builds a PDF catalogue of the loaded products. onCreate reads the open type and flags, and
 * onCreateView calls createView, which wires the views and starts loadProducts. fetchProducts
 * sends the request, and onSuccess or onFailure then update the product list, the slider and the
 * panels. Sort and filter choices live in sortOptions and filterOptions, and applyFilters turns
 * them into filterState for the next request. When a filtered request returns nothing,
 * filterSnapshot and previousFilterState restore the last accepted choice. The PDF runs through
 * requestPdf, generatePdf and then showShareDialog.
 */
package com.jalrafen.hindware.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.CardView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.daimajia.slider.library.SliderLayout;
import com.jalrafen.hindware.R;
import com.jalrafen.hindware.activities.HomeActivity;
import com.jalrafen.hindware.adapter.ContentAdapter;
import com.jalrafen.hindware.component.CustomTextViewBold;
import com.jalrafen.hindware.database.HindwareDatabase;
import com.jalrafen.hindware.pojo.HomeContent;
import com.jalrafen.hindware.pojo.NamedValue;
import com.jalrafen.hindware.pojo.Product;
import com.jalrafen.hindware.pojo.ProductMini;
import com.jalrafen.hindware.pojo.ProductOption;
import com.jalrafen.hindware.tools.AppConstants;
import com.jalrafen.hindware.tools.AppUtils;
import com.jalrafen.hindware.tools.DeviceUtils;
import com.jalrafen.hindware.tools.RecyclerClickHelper;
import com.jalrafen.hindware.tools.ResponseStatus;
import com.jalrafen.hindware.webService.ResponseCallback;
import com.jalrafen.hindware.webService.ServiceResultListener;
import com.jalrafen.hindware.webService.WebServiceCaller;
import com.itextpdf.text.BaseColor;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Font;
import com.itextpdf.text.pdf.BaseFont;
import com.teldenix.pdf_catalogue.Catalogue;
import com.teldenix.pdf_catalogue.CatalogueItem;
import com.teldenix.pdf_catalogue.PdfCatalogueTask;
import com.teldenix.pdf_catalogue.ProgressCallback;
import com.teldenix.pdf_catalogue.pdf.CataloguePdfBuilder;
import com.teldenix.pdf_catalogue.pdf.Orientation;
import com.teldenix.pdf_catalogue.pdf.PdfStyles;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Shows list of products.
 */
public class ProductListFragment extends Fragment implements View.OnClickListener, ServiceResultListener {

    private SliderLayout slider;
    /**
     * Its column count is chosen in createView, and the scroll listener reads visible positions
     * from it to decide when to load the next page.
     */
    private GridLayoutManager layoutManager;
    private ContentAdapter<ProductMini> productAdapter;
    private RecyclerView productList;
    private LinearLayout networkIssueView;
    private LinearLayout sortContainerParent;
    private LinearLayout filterContainerParent;
    private LinearLayout sortContainer;
    private LinearLayout filterContainer;
    private CardView sortContainerCard;
    private CardView filterContainerCard;
    private Button applyFilterButton, applySortButton;
    /**
     * Loaded products in display order; page 1 replaces the contents and later pages append to
     * them. It is created as an ArrayList and never reassigned, which is what lets onItemAction
     * cast it for the bundle.
     */
    private List<ProductMini> products = new ArrayList<ProductMini>();
    /**
     * Sort choices are parsed once, from the first response that carries them. The selected entry
     * has its extra set to 'id:name', and every other entry has an empty extra.
     */
    private List<NamedValue> sortOptions;
    /**
     * The filter choices being edited; checkbox and radio listeners add and remove values on these
     * objects directly, and applyFilters reads them.
     */
    private List<ProductOption> filterOptions;
    private HomeContent sliderContent;
    private List<ProductOption> filterSnapshot; // Snapshot of filter options for failed case.
    /**
     * Null until the first apply. Afterwards it holds the data object built by applyFilters, which
     * is sent as filtersortingvalues and read back when the sort panel opens.
     */
    private JSONObject filterState; // Keeping track of filter state
    private JSONObject previousFilterState; // Keeping previous filter state for failure case.
    private LinearLayout sortButtonLayout;
    private LinearLayout filterButtonLayout;
    /**
     * Taken from the 'open' argument. 'search', the fav string and the deeplink string each pick a
     * request type in fetchProducts, and any other value means a category listing.
     */
    private String openType;
    /**
     * Kept together with container from onCreateView, so that onConfigurationChanged can rebuild
     * the layout.
     */
    private LayoutInflater inflater;
    private ViewGroup container;
    /**
     * False until the first onResume. Once true, a rebuilt view recreates the sort and filter
     * panels from the options already loaded.
     */
    private boolean resumed;
    private boolean canLoadMore;
    private Context context;
    /**
     * Next page number to request, starting at 1. onSuccess adds one after each non-empty product
     * page, and page 1 means the list is replaced rather than appended to.
     */
    private int currentPage;
    private int firstVisibleItem;
    private int visibleItemCount;
    private int totalItemCount;
    private boolean offline = false;
    /**
     * Total count reported by the server in the first product of the latest page; further pages
     * are requested only while it exceeds products.size().
     */
    private int totalProducts;
    /**
     * Taken from the 'isAlchymi' argument. It is sent as the isalchymi request parameter, passed
     * to the offline category query, and selects which action bar onCreateView sets up.
     */
    private boolean alchymi = false;

    /**
     * Creates the hierarchy of child views.
     */
    private View createView(LayoutInflater inflater, ViewGroup container, boolean attachToContainer) {

        // A rebuild after a configuration change attaches the new root to this container, so the
        // old views are removed first and two layouts do not stack.
        if (container != null) {
            container.removeAllViews();
        }

        // Inflated detached. It is added below only when attachToContainer is true; onCreateView
        // instead returns it for the framework to attach.
        View root = inflater.inflate(R.layout.fragment_product_list, container, false);

        networkIssueView = (LinearLayout) root.findViewById(R.id.view_network_issue);
        slider = (SliderLayout) root.findViewById(R.id.slider);
        productList = (RecyclerView) root.findViewById(R.id.productListRecycler);
        sortButtonLayout = (LinearLayout) root.findViewById(R.id.btnLaySort);
        filterButtonLayout = (LinearLayout) root.findViewById(R.id.btnLayFilter);
        applySortButton = (Button) root.findViewById(R.id.apply_sort);
        applyFilterButton = (Button) root.findViewById(R.id.apply_filter);
        sortContainer = (LinearLayout) root.findViewById(R.id.sort_container);
        filterContainer = (LinearLayout) root.findViewById(R.id.filter_container);
        sortContainerParent = (LinearLayout) root.findViewById(R.id.sort_container_parent);
        filterContainerParent = (LinearLayout) root.findViewById(R.id.filter_container_parent);
        sortContainerCard = (CardView) root.findViewById(R.id.sort_container_card);
        filterContainerCard = (CardView) root.findViewById(R.id.filter_container_card);
        sortButtonLayout.setOnClickListener(this);
        filterButtonLayout.setOnClickListener(this);

        productAdapter = new ContentAdapter<ProductMini>(getActivity(), products, "productList");
        productAdapter.setOffline(offline);

        // Different Flex Column Objects for Tablet and Phones.
        String sSize = DeviceUtils.getScreenSizeName(getActivity());
        // Tablet screen buckets ('large' or 'xlarge') get four columns, and every other size gets
        // two.
        if (sSize.equalsIgnoreCase("large") ||
                sSize.equalsIgnoreCase("xlarge")) {
            layoutManager =  new GridLayoutManager(getActivity(), 4);
        } else {
            layoutManager =  new GridLayoutManager(getActivity(), 2);
        }

        productAdapter.setOnItemClickListener(new RecyclerClickHelper.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView parent, int position, View v) {
            }

            // Opens the detail screen for the tapped item, passing the whole loaded list with the
            // open type and both flags. The context must be a HomeActivity for the replace call.
            @Override
            public boolean onItemAction(int position, Object object) {
                ProductMini product = products.get(position);
                Bundle bundle = new Bundle();
                bundle.putString("title", product.getName());
                bundle.putString("prodID", product.getProdId());
                bundle.putString("open", openType);
                bundle.putBoolean("isOffline", offline);
                bundle.putBoolean("isalchymi", alchymi);
                bundle.putParcelableArrayList("products", (ArrayList<? extends Parcelable>) products);
                ((HomeActivity) context).replaceFragment(new ProductDetailFragment(), bundle);
                return true;
            }
        });

        productList.setLayoutManager(layoutManager);
        productList.setAdapter(productAdapter);
        productList.addItemDecoration(new AppUtils.BottomSpaceDecoration(20));
        productList.addItemDecoration(new AppUtils.LeftSpaceDecoration(20));

        if (attachToContainer && container != null) {
            container.addView(root);
        }

        // On the first build resumed is false and the option lists are still empty. After
        // onResume, a rebuild such as on rotation draws the panels again from options already
        // received, because the freshly inflated containers are empty.
        if (resumed) {

            if (!sortOptions.isEmpty()) {
                buildSortOptions();
            }

            if (!filterOptions.isEmpty()) {
                buildFilterOptions();
            }
        }

        applySortButton.setOnClickListener(this);
        applyFilterButton.setOnClickListener(this);
        sortContainerParent.setOnClickListener(this);
        filterContainerParent.setOnClickListener(this);
        sortContainerCard.setOnClickListener(this);
        filterContainerCard.setOnClickListener(this);

        // Search, favourites and deeplink listings have no sort or filter support, so the
        // sort/filter bar and the slider are hidden for them.
        if(openType.equalsIgnoreCase("search") || openType.equalsIgnoreCase(getString(R.string.fav)) || openType.equalsIgnoreCase(getString(R.string.deeplink))){
            root.findViewById(R.id.filter_sort_container).setVisibility(View.GONE);
            slider.setVisibility(View.GONE);
        }

        ((HomeActivity)getActivity()).getActionBarCompat().getCustomView().findViewById(R.id.btnpdf).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Writing the PDF to external storage needs the storage permission. When it is
                // missing, the click only requests it with request code 190 and builds nothing;
                // when it is granted, the click goes straight to requestPdf.
                if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            190);
                } else {
                    requestPdf();
                }

            }
        });

        // Offline data comes from the local database, which supplies no sort, filter or banner
        // content.
        if (offline) {
            root.findViewById(R.id.filter_sort_container).setVisibility(View.GONE);
            slider.setVisibility(View.GONE);
        }

        // Update product list on scroll using recyclerView scroll listener
        productList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

                // Paging runs only online and only on downward scrolls; offline lists are loaded
                // whole.
                if (!offline && dy > 0) //check for scroll down
                {
                    firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
                    totalItemCount = layoutManager.getItemCount();
                    visibleItemCount = layoutManager.getChildCount();

                    if (canLoadMore) {
                        // Loads once the last visible item reaches the end of the adapter.
                        // Example: first visible 16, 4 visible and 20 items gives 20 >= 20, so
                        // page currentPage is requested if the server reported more than 20
                        // products.
                        if ((firstVisibleItem + visibleItemCount >= totalItemCount) &&  (totalProducts > products.size())) {
                            // Clearing canLoadMore before the request keeps further scroll events
                            // from firing duplicate page requests; it is set back to true when
                            // the answer arrives, with products or not, or the request fails.
                            canLoadMore = false;
                            fetchProducts();
                        }
                    }

                }
            }
        });

        // Every build, including a rebuild after a configuration change, starts a load; online, it
        // requests whatever page currentPage holds at that moment.
        loadProducts(false);
        return root;
    }

    /**
     * Turns the detailed products from requestPdf into a catalogue and picks a free file name in
     * the Download folder. It then styles and runs the background PDF task and offers to share or
     * open the file when the task finishes.
     */
    private void generatePdf(List<Product> products) {
        final Catalogue catalogue = new Catalogue();
        catalogue.setTitle("Products").setSubtitle("products").setFooter("");

        List<CatalogueItem> items = new ArrayList<>();

        for (Product product : products) {
            CatalogueItem item = new CatalogueItem();
            // The title joins range, category and name with ' : ', dropping null or empty parts;
            // range 'R', no category and name 'N' gives 'R : N'. The price comes from the loaded
            // list via getProductCategory rather than from the detail response, and the product
            // images go into the keywords list.
            item.setId(product.getProductId()).
                    setTitle((product.getRange() != null && !product.getRange().isEmpty() ?
                            product.getRange() + " : " : "") +
                            (product.getCategoryName() != null && !product.getCategoryName().isEmpty() ?
                                    product.getCategoryName() + " : " : "") + product.getProductName()).
                    setSummary(product.getDescription()).
                    setCatalogNo(product.getCatalogNo()).
                    setPrice(getProductCategory(product.getProductId())).
                    setBrandImage(product.getBrandImg()).setLogoImage(product.getProductLogoImg()).
                    getKeywords().
                    addAll(product.getImages());

            // Each tab becomes a metadata entry keyed by its tab name.
            for(Product.ProductTab tab : product.getTabs()) {
                item.getMetadata().put(tab.getTabName(), tab.getValue());
            }

            // Each attribute becomes a section holding its colour code, its colour name as title,
            // and its price prefixed with the rupee sign.
            for(Product.ProductAttribute productAttr : product.getAttributes()) {
                item.getSections().add(new CatalogueItem.Builder().
                        setColorCode(productAttr.getColorCode()).setTitle(productAttr.getColor()).setPrice("₹" + productAttr.getPrice()));
            }
            items.add(item);
        }

        catalogue.getItems().addAll(items);

        // The Download folder under external storage is created if it does not exist yet.
        File path = new File(Environment.getExternalStorageDirectory() + "/Download");
        if(!path.exists()) path.mkdirs();

        // An existing file is never overwritten: the base name is tried first, then '(1)', '(2)'
        // and so on. If the base name and '(1)' both exist, the loop stops at '(2)'.
        int i = 1;
        pdfPath = path.getAbsolutePath() + "/Acme_Favourites.pdf";
        while (new File(pdfPath).exists()) {
            pdfPath = path.getAbsolutePath() + "/Acme_Favourites(" + i + ").pdf";
            i++;
        }

        // The two sizes, 300 and 150 dp, are converted to pixels for the current screen before
        // being handed to the task.
        PdfCatalogueTask task = new PdfCatalogueTask(getActivity(),
                pdfPath, catalogue, new CataloguePdfBuilder(), AppUtils.dpToPx(getActivity(), 300),
                AppUtils.dpToPx(getActivity(), 150));
        task.setOrientation(Orientation.LANDSCAPE);
        PdfStyles styles = new PdfStyles();
        // Fonts are loaded from app assets with embedding on. If one fails, its stack trace is
        // printed, the fonts already set are kept, and the remaining assignments in this block are
        // skipped.
        try {
            styles.setTitleFont(new Font(BaseFont.createFont("assets/lato_bold.ttf",
                    BaseFont.CP1252, true), 24));
            styles.getTitleFont().setColor(new BaseColor(202, 155, 42));

            styles.setHeadingFont(new Font(BaseFont.createFont("assets/lato_regular.ttf",
                    BaseFont.CP1252, true), 22));
            styles.getHeadingFont().setColor(new BaseColor(4, 86, 93));

            styles.setBodyFont(new Font(BaseFont.createFont("assets/lato_light.ttf",
                    BaseFont.CP1252, true), 18));
            styles.getBodyFont().setColor(new BaseColor(96, 96, 96));
            styles.getBodyFont().setStyle(Font.BOLD);

            styles.setFooterFont(new Font(BaseFont.createFont("assets/lato_light.ttf",
                    BaseFont.CP1252, true), 14));
            styles.getFooterFont().setColor(new BaseColor(96, 96, 96));

        } catch (DocumentException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        task.setStyles(styles);
        task.setCallback(new ProgressCallback() {
            @Override
            public void onProgress(int progress) {
            }

            @Override
            public void onResult(String result) {
                // The result callback is posted to the UI thread because it opens a dialog, which
                // a screen already left skips. pdfPath is read as it stands when the callback runs.
                ((Activity) context).runOnUiThread( new Runnable() {
                    @Override
                    public void run() {
                        if (getActivity() != null) showShareDialog(pdfPath);
                    }
                });
            }
        });

        // Runs in the background; onResult fires once the task reports its result.
        task.execute();
    }

    /**
     * Loads products according to parameters passed.
     */
    private void loadProducts(boolean isRetryAttempt) {
        // Online, it fetches if connected. Without a connection, the first attempt shows the
        // network-issue view, whose retry action calls back into this method with false, so each
        // retry that still finds no connection shows the view again.
        if (!offline) {
            if (DeviceUtils.isNetworkConnected(context)) {
                fetchProducts();
            } else if (!isRetryAttempt) {
                AppUtils.showDisconnectedWithIcon(networkIssueView, true,
                        R.drawable.internet_disconnect_icon, getString(R.string.network_issue),
                        new ResponseCallback() {

                            @Override
                            public void onResponse(Object result) {
                                loadProducts(isRetryAttempt);
                            }
                        });
            }
        } else {
            // The offline listing replaces the list with a database query, using the search text
            // for search listings and otherwise the category id together with the alchymi flag.
            HindwareDatabase db = new HindwareDatabase(getActivity());
            products.clear();
            if (openType.equalsIgnoreCase("search")) {
                products.addAll(db.searchProducts(getArguments().getString("searchText")));
            } else
                products.addAll(db.getProductsByCategory(getArguments().getString("catID"), alchymi));
            refreshViews();
        }
    }

    /**
     * Fetch products according to parameters passed to fragment.
     * 'openType' denotes the way for fetching products.
     * Favourites fetch the products according to IDs provided.
     * Search fetches products that match the search string.
     * Deeplink fetches products according to the deeplink id.
     * Any other type fetches list of products according to category id, with the current filter and sort.
     */
    private void fetchProducts() {
        // The region comes from the current city, falling back to the default city. The page and
        // the alchymi flag are sent with every request type.
        HashMap<String, String> mapParam = new HashMap<>();
        mapParam.put("regid", (AppConstants.currentCity != null ? AppConstants.currentCity
                : AppConstants.defaultCity).getRegionId());
        mapParam.put("page", String.valueOf(currentPage));
        mapParam.put("isalchymi", String.valueOf(alchymi));
        String url;

        // Branch order matters: favourites and search are checked first, then every open type
        // other than deeplink is treated as a category listing, which leaves deeplink last. Each
        // branch also records an analytics context and a content event before the call.
        if (openType.equalsIgnoreCase(getString(R.string.fav))) {
            mapParam.put("products", getArguments().getString("products"));
            url = AppConstants.favouriteProductUrl;

            AppUtils.configureContextPair(getActivity(), "view-product-category", getArguments().getString("title"));
            AppUtils.logContentEvent(getActivity(), "Favorites",
                    "Favorites", "view", "", "", alchymi);

        } else if (openType.equalsIgnoreCase("search")) {
            mapParam.put("searchtext", getArguments().getString("searchText"));
            url = AppConstants.productSearchUrl;

            AppUtils.configureSimplePair(getActivity(), "searched-product", getArguments().getString("searchText"));
            AppUtils.logContentEvent(getActivity(), "Product_List", "Product_List",
                    "search", "", mapParam.get("searchtext"), alchymi);
        } else if (!openType.equalsIgnoreCase(getString(R.string.deeplink))) {
            mapParam.put("categoryid", getArguments().getString("catID"));
            // An empty string until something has been applied. After that it is the whole filter
            // and sort JSON, so each page of a filtered listing repeats the same criteria.
            mapParam.put("filtersortingvalues", filterState == null ? "" : filterState.toString());
            url = AppConstants.productFilterUrl;

            AppUtils.configureContextPair(getActivity(), "view-product-category", getArguments().getString("title"));
            AppUtils.logContentEvent(getActivity(), "Product_List", "Product_List",
                    "view", mapParam.get("categoryid"), "", alchymi);

        } else {
            mapParam.put("deeplinkingid", getArguments().getString("deeplinkid"));
            url = AppConstants.deeplinkingUrl;

            AppUtils.configureSimplePair(getActivity(), "searched-product", getArguments().getString("searchText"));
            AppUtils.logContentEvent(getActivity(), "Product_List", "Product_List",
                    "deeplink", mapParam.get("deeplinkingid"), "", alchymi);
        }

        // Results arrive in this fragment's onSuccess or onFailure.
        WebServiceCaller caller = new WebServiceCaller();
        caller.callWebService(context, url, mapParam, this);
    }

    /**
     * Path most recently chosen by generatePdf; it is empty until the first PDF is requested.
     */
    String pdfPath = "";

    /**
     * Offers two actions on the finished PDF. Both go through a chooser with a content URI from
     * the app's FileProvider, whose authority is the package name plus '.provider', and grant read
     * permission to the receiving app. Share sends the file as a stream and Open asks a viewer to
     * display it. Any exception is only printed.
     */
    private void showShareDialog(final String path) {
        new AlertDialog.Builder(getActivity())
                .setMessage(getString(R.string.share_open_msg))
                .setTitle("Action")
                .setNeutralButton("Share", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        try {
                            Intent sharelntent = new Intent(android.content.Intent.ACTION_SEND);
                            sharelntent.setType("application/pdf");
                            sharelntent.putExtra(Intent.EXTRA_STREAM,
                                    FileProvider.getUriForFile(getActivity(),
                                            getActivity().getPackageName() + ".provider",
                                            new File(path)));
                            sharelntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            sharelntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            startActivity(Intent.createChooser(sharelntent, "Share Catalogue"));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                })
                .setPositiveButton("Open", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        try {
                            Intent sharelntent = new Intent(Intent.ACTION_VIEW);
                            sharelntent.setType("application/pdf");
                            sharelntent.setData(FileProvider.getUriForFile(getActivity(),
                                    getActivity().getPackageName() + ".provider",
                                    new File(path)));
                            sharelntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            sharelntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            startActivity(Intent.createChooser(sharelntent, "Open Catalogue"));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                })
                .show();
    }

    /**
     * Updates the slider and product list.
     */
    private void refreshViews(){

        // Refresh the slider using new slider list.
        updateSlider();

        // Refresh the product views using product adapter using new product list.
        productAdapter.notifyDataSetChanged();

    }

    /**
     * Updates the slider by adding new slider images.
     */
    private void updateSlider() {

        // Old slides are cleared first, so repeated pages do not duplicate banners; when
        // sliderContent is null the slider is left empty.
        slider.removeAllSliders();

        if (sliderContent != null) {
            for (String imageUrl : sliderContent.getBannerImages()) {
                com.daimajia.slider.library.SliderTypes.DefaultSliderView textSliderView = new com.daimajia.slider.library.SliderTypes.DefaultSliderView(getActivity());
                textSliderView.image(imageUrl);
                textSliderView.setScaleType(com.daimajia.slider.library.SliderTypes.BaseSliderView.ScaleType.CenterCrop);
                slider.addSlider(textSliderView);
            }

            // Auto-cycling runs only with two or more images; a single banner stays still.
            if (sliderContent.getBannerImages().size() > 1) {
                slider.startAutoCycle();
            } else {
                slider.stopAutoCycle();
            }
        }
    }

    /**
     * Builds sort options list.
     */
    private void buildSortOptions() {


        // Appends a title, a divider and a radio group to sortContainer without clearing it.
        // onSuccess calls it only when the sort list has just been filled, and createView only on
        // a freshly inflated layout.
        CustomTextViewBold title = new CustomTextViewBold(context);
        LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);

        params1.setMargins(AppUtils.dpToPx(context, 10), AppUtils.dpToPx(context, 15),
                AppUtils.dpToPx(context, 10), 5);

        title.setLayoutParams(params1);
        title.setText(getString(R.string.sort_by));
        title.setAllCaps(true);

        sortContainer.addView(title);
        sortContainer.addView(createDivider());

        final RadioGroup group = new RadioGroup(context);
        group.setOrientation(LinearLayout.VERTICAL);

        for (int i = 0; i < sortOptions.size(); i++) {
            final NamedValue value = sortOptions.get(i);
            RadioButton button = (RadioButton) LayoutInflater.from(context).inflate(R.layout.radio_button_items, null);
            // Ids start at 100 so that the change listener can map a checked id back to its list
            // index; the third option gets 102, which is index 2. The tag 'id:name' is what
            // applyFilters and the sort panel match on.
            button.setId(100 + i);
            button.setScaleX(0.9f);
            button.setScaleY(0.9f);
            button.setTag(value.getId() + ":" + value.getName());
            button.setText(value.getValue());
            group.addView(button);
        }

        group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                // Remove existing.
                for (NamedValue value : sortOptions) {
                    value.setExtra("");
                }

                // clearCheck reports -1, which leaves every extra empty. Otherwise only the
                // checked option receives its tag as extra, so at most one sort is ever applied.
                if (checkedId >= 100) {
                    View radio = group.findViewById(group.getCheckedRadioButtonId());
                    sortOptions.get(checkedId - 100).setExtra(radio.getTag().toString());
                }
            }
        });
        sortContainer.addView(group);
    }

    /**
     * Builds filter options list.
     */
    private void buildFilterOptions() {

        // Cleared first, because onClick rebuilds this panel on every opening.
        filterContainer.removeAllViews();

        for (int i = 0; i < filterOptions.size(); i++) {

            final ProductOption option = filterOptions.get(i);

            CustomTextViewBold title = new CustomTextViewBold(context);
            LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);

            params1.setMargins(AppUtils.dpToPx(context, 10), AppUtils.dpToPx(context, 15),
                    AppUtils.dpToPx(context, 10), 5);

            title.setLayoutParams(params1);
            title.setText(option.getType());
            title.setAllCaps(true);

            filterContainer.addView(title);
            filterContainer.addView(createDivider());

            // Options whose optionValue is 'M' allow several values and get checkboxes; any other
            // optionValue gets a radio group that allows one value.
            if (option.getOptionValue().equalsIgnoreCase("M")) {
                for (int j = 0; j < option.getValueMap().size(); j++) {
                    // The key for position j is read in keySet order, and the same key fetches the
                    // label, so each box's tag and text always agree.
                    final String key = new ArrayList<>(option.getValueMap().keySet()).get(j);
                    CheckBox checkBox = (CheckBox) LayoutInflater.from(context).inflate(R.layout.checkbox_items, null);
                    // Ids are 200*(i+1)+j for checkboxes and 300*(i+1)+j for radio buttons, so the
                    // first option's third value gets 202 or 302. The radio listener relies on
                    // every radio id being at least 300.
                    checkBox.setId(200 * (i + 1) + j);
                    checkBox.setScaleX(0.9f);
                    checkBox.setScaleY(0.9f);
                    checkBox.setTag(key);
                    checkBox.setText(option.getValueMap().get(key));
                    // The initial state comes from filterSnapshot at the same index, so the
                    // snapshot must list the same options in the same order as filterOptions. The
                    // listener is attached after setChecked, so drawing the saved state adds no
                    // values.
                    checkBox.setChecked(filterSnapshot.get(i).getValues().contains(key));
                    filterContainer.addView(checkBox);
                    checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            if (isChecked) {
                                option.addValue(key);
                            } else {
                                option.removeValue(key);
                            }
                        }
                    });
                }
            } else {
                RadioGroup group = new RadioGroup(context);
                group.setOrientation(LinearLayout.VERTICAL);
                group.setTag(option.getId());
                for (int j = 0; j < option.getValueMap().size(); j++) {
                    String key = new ArrayList<>(option.getValueMap().keySet()).get(j);
                    RadioButton button = (RadioButton) LayoutInflater.from(context).inflate(R.layout.radio_button_items, null);
                    button.setId(300 * (i + 1) + j);
                    button.setScaleX(0.9f);
                    button.setScaleY(0.9f);
                    button.setTag(key);
                    button.setText(option.getValueMap().get(key));
                    button.setChecked(filterSnapshot.get(i).getValues().contains(key));
                    group.addView(button);
                }

                group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(RadioGroup group, int checkedId) {

                        // Drops every value belonging to this group before adding the checked one,
                        // which keeps at most one value per single-choice option.
                        for (int i = 0; i < group.getChildCount(); i++) {
                            RadioButton button = (RadioButton) group.getChildAt(i);
                            if (option.getValues().contains(button.getTag().toString())) {
                                option.removeValue(button.getTag().toString());
                            }
                        }

                        // A cleared group reports -1, which leaves the option with no value.
                        if (checkedId >= 300) {
                            RadioButton button = (RadioButton) group.findViewById(checkedId);
                            option.addValue(button.getTag().toString());
                        }
                    }
                });

                filterContainer.addView(group);
            }
        }
    }

    /**
     * Replaces the live options with copies of filterSnapshot, the last server-confirmed selection.
     */
    private void resetFilterOptions() {
        filterOptions.clear();
        for (ProductOption option : filterSnapshot) {
            filterOptions.add(ProductOption.copy(option));
        }
    }

    /**
     * Creates a view that can be used as divider.
     */
    private View createDivider() {
        // A 1dp black line spanning the width, with 10dp side margins and 5px above and below.
        View view = new View(context);
        LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, AppUtils.dpToPx(context, 1));
        params1.setMargins(AppUtils.dpToPx(context, 10), 5, AppUtils.dpToPx(context, 10), 5);
        view.setLayoutParams(params1);
        view.setBackgroundColor(Color.BLACK);
        return view;
    }

    /**
     * Applying selected filter and sort.
     */
    private void applyFilters() {

        // Builds data, holding filter and sorting arrays of id/value pairs. Every filter option is
        // sent, with its selected values joined into one string, even when none are selected. Only
        // the sort entry whose extra matches its 'id:name' tag is included, as its id plus its
        // name.
        JSONObject superParent = new JSONObject();
        JSONObject filterSortingValues = null;

        JSONArray filter = new JSONArray();
        JSONArray sort = new JSONArray();

        try {

            for (ProductOption option : filterOptions) {
                JSONObject jsonObject = new JSONObject();
                String value = AppUtils.joinList(option.getValues());
                jsonObject.put("id", option.getId());
                jsonObject.put("value", value);
                filter.put(jsonObject);
            }

            for (NamedValue option : sortOptions) {
                JSONObject jsonObject = new JSONObject();
                if (!option.getExtra().isEmpty()) {
                    if (option.getExtra().equalsIgnoreCase(option.getId() + ":" + option.getName())) {
                        jsonObject.put("id", option.getId());
                        jsonObject.put("value", option.getName());
                        sort.put(jsonObject);
                    }
                }
            }

            superParent.put("filter", filter);
            superParent.put("sorting", sort);

            filterSortingValues = new JSONObject();
            filterSortingValues.put("data", superParent);

            // The new state is set before any response arrives, and page 1 is requested with it.
            // onSuccess then either keeps it as previousFilterState or, on an empty filtered
            // result, rolls it back.
            filterState = filterSortingValues;
            currentPage = 1;
            fetchProducts();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the price, not a category, of the loaded product whose id matches, compared without
     * regard to case. The last match wins, and an empty string is returned when the id is not in
     * the list.
     */
    public String getProductCategory(String productId) {
        String category = "";
        for (ProductMini product : products) {
            if (product.getProdId().equalsIgnoreCase(productId)) {
                category = product.getPrice();
            }
        }
        return category;
    }

    /**
     * Sends the ids of all loaded products, joined into one parameter, to the detail service and
     * hands the parsed details to generatePdf. Only products already loaded are included, so pages
     * not yet scrolled to are left out.
     */
    public void requestPdf() {

        final List<Product> pdfProducts = new ArrayList<>();
        List<String> items = new ArrayList<>();
        for (ProductMini product : products) {
            items.add(product.getProdId());
        }

        HashMap<String, String> mapParam = new HashMap<>();
        mapParam.put("prodids", AppUtils.joinList(new ArrayList<>(items)));

        WebServiceCaller caller = new WebServiceCaller();
        caller.callWebService(getActivity(), AppConstants.productsDetailInfoUrl, mapParam, new ServiceResultListener() {
            @Override
            public void onFailure(ResponseStatus status, String message, String tag) {
                // A screen already left builds and shows nothing.
                if (getActivity() == null) return;
                Toast.makeText(getActivity(), getString(R.string.pdf_failed), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(Object response, String message, String tag) {
                if (getActivity() == null) return;

                if (response != null) {
                    JSONArray productsMini;
                    // A parse error stops at the failing entry, but a PDF is still generated from
                    // the products parsed so far; a null response generates one with no items.
                    try {
                        productsMini = new JSONArray(response.toString());
                        for (int i = 0; i < productsMini.length(); i++) {
                            pdfProducts.add(Product.parse(productsMini.getJSONObject(i)));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                generatePdf(pdfProducts);
            }
        });

    }

    @Override
    public void onFailure(ResponseStatus status, String message, String tag) {
        // Paging is re-enabled so that the next scroll retries, and because currentPage is
        // unchanged it asks for the same page. Only a first-page failure replaces the screen with
        // the network-issue view; later pages fail without a message.
        canLoadMore = true;
        if (currentPage == 1)
            AppUtils.showDisconnectedWithIcon(networkIssueView, true,
                    R.drawable.internet_disconnect_icon, getString(R.string.network_issue),
                    new ResponseCallback() {
                        @Override
                        public void onResponse(Object result) {
                            loadProducts(false);
                        }
                    });
    }

    /**
     * Handles the server response and update the UI accordingly.
     */
    @Override
    public void onSuccess(Object response, String message, String tag) {
        canLoadMore = true;

        try {

            // Deeplink responses arrive as text holding an object with a 'products' array, and a
            // non-empty array replaces the list. This branch returns early, so deeplinks never
            // update the slider, the sort or filter panels, or currentPage.
            if (openType.equalsIgnoreCase(getString(R.string.deeplink))) {
                JSONArray prodMiniArray = new JSONObject(response.toString()).getJSONArray("products");

                if (prodMiniArray != null && prodMiniArray.length() > 0) {
                    products.clear();
                    for (int i = 0; i < prodMiniArray.length(); i++) {

                        ProductMini productMini = ProductMini.fillFromJson(new ProductMini(), prodMiniArray.getJSONObject(i));
                        products.add(productMini);
                        productAdapter.notifyDataSetChanged();
                    }

                } else {
                    if (currentPage == 1)
                        AppUtils.showDisconnectedWithIcon(networkIssueView, true,
                                R.drawable.internet_disconnect_icon, getString(R.string.product),
                                new ResponseCallback() {
                                    @Override
                                    public void onResponse(Object result) {
                                        loadProducts(false);
                                    }
                                });
                }
                return;
            }

            // Every other request type is cast to a JSONObject; any other response type throws and
            // reaches the outer handler, which only prints it.
            JSONObject parent = (JSONObject) response;

            boolean flag;
            if (parent.length() > 0) {
                try {
                    // getJSONArray throws when 'product' is missing, which lands in the catch
                    // below and shows the no-data view on page 1.
                    JSONArray prodArray = parent.getJSONArray("product");

                    if (prodArray != null && prodArray.length() > 0) {

                        sliderContent = HomeContent.parse(parent);

                        if (currentPage == 1) {
                            products.clear();
                        }

                        products.addAll(sliderContent.getProducts());
                        // The total is read from the first product as a string; a non-numeric
                        // value throws and ends in the no-data handling.
                        totalProducts = Integer.parseInt(products.get(0).getTotalCount());
                        refreshViews();
                        currentPage += 1;
                        // The accepted state is copied through its string form, so later edits to
                        // filterState do not change the saved copy.
                        if (filterState != null)
                            previousFilterState = new JSONObject(filterState.toString());
                        flag = true;
                    } else {
                        // An empty result is treated as a refused filter when the tag matches
                        // productFilterUrl and filters are available. filterState then goes back
                        // to the last accepted state, or to null if there is none, and flag stays
                        // false so this response does not rebuild the filter lists.
                        if(prodArray != null && prodArray.length() == 0
                                && tag.equalsIgnoreCase(AppConstants.productFilterUrl)
                                && !filterOptions.isEmpty()) {
                            if(previousFilterState != null)
                                filterState = new JSONObject(previousFilterState.toString());
                            else
                                filterState = null;
                            // The refused choices leave the live options too, so the next apply
                            // does not send them again.
                            resetFilterOptions();
                            new android.support.v7.app.AlertDialog.Builder(context)
                                    .setMessage("Oops! We can't find what you're looking for")
                                    .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                            dialogInterface.dismiss();
                                        }
                                    })
                                    .show();
                            flag = false;
                        } else{
                            // Any other empty result shows the no-data view only on page 1. flag
                            // stays true, so the filter lists are still refreshed from this
                            // response.
                            if (currentPage == 1)
                                AppUtils.showDisconnectedWithIcon(networkIssueView, true,
                                        R.drawable.internet_disconnect_icon, getString(R.string.no_data),
                                        new ResponseCallback() {
                                            @Override
                                            public void onResponse(Object result) {
                                                loadProducts(false);
                                            }
                                        });

                            flag = true;
                        }
                    }

                    // Sort options are read only once, from the first response that carries them,
                    // and the panel is built at that point.
                    if (sortOptions.isEmpty()) {
                        JSONArray sortArray = parent.optJSONArray("sorting");
                        if (sortArray != null && sortArray.length() > 0) {
                            for (int i = 0; i < sortArray.length(); i++) {

                                sortOptions.add(NamedValue.parseInto(new NamedValue(), sortArray.getJSONObject(i)));
                            }

                            buildSortOptions();
                        }
                    }

                    // On an accepted response, a 'filter' array rebuilds the live options and the
                    // snapshot side by side from the same JSON, keeping them the same size and
                    // order as buildFilterOptions needs. Without one, the current live options are
                    // copied into the snapshot, so the applied choice becomes the one restored
                    // next time.
                    if (flag) {
                        JSONArray filterArray = parent.optJSONArray("filter");
                        if (filterArray != null && filterArray.length() > 0) {
                            filterSnapshot.clear();
                            filterOptions.clear();
                            for (int i = 0; i < filterArray.length(); i++) {
                                filterOptions.add(ProductOption.fromJson(new ProductOption(), filterArray.getJSONObject(i)));
                                filterSnapshot.add(ProductOption.fromJson(new ProductOption(), filterArray.getJSONObject(i)));
                            }

                            buildFilterOptions();
                        } else {
                            filterSnapshot.clear();
                            for (ProductOption option : filterOptions) {
                                filterSnapshot.add(ProductOption.copy(option));
                            }

                        }
                    }

                } catch (Exception e) {
                    if (currentPage == 1)
                        AppUtils.showDisconnectedWithIcon(networkIssueView, true,
                                R.drawable.internet_disconnect_icon, getString(R.string.no_data),
                                new ResponseCallback() {
                                    @Override
                                    public void onResponse(Object result) {
                                        loadProducts(false);
                                    }
                                });
                    e.printStackTrace();
                }
            } else {
                // An empty response object shows the product message view on page 1.
                if (currentPage == 1)
                    AppUtils.showDisconnectedWithIcon(networkIssueView, true,
                            R.drawable.internet_disconnect_icon, getString(R.string.product),
                            new ResponseCallback() {
                                @Override
                                public void onResponse(Object result) {
                                    loadProducts(false);
                                }
                            });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept for dialogs, network checks and the HomeActivity and Activity casts used elsewhere
        // in the fragment.
        this.context = context;
    }

    /**
     * Process click on view elements.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.btnLaySort:

                // Before the sort panel shows, its radio buttons are synced with the sort applied
                // in filterState. The button whose tag equals the first sorting entry's 'id:value'
                // is checked, and with no applied sort the group is cleared. Both paths fire the
                // group listener, which rewrites the extras, so unapplied picks from an earlier
                // opening are dropped.
                if (sortOptions.isEmpty()) {
                    new android.support.v7.app.AlertDialog.Builder(context)
                            .setMessage("Sorting not available")
                            .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    dialogInterface.dismiss();
                                }
                            })
                            .show();
                } else {
                    // Update radio button status.
                    try {
                        for (int i = 0; i < sortContainer.getChildCount(); i++) {
                            View v2 = sortContainer.getChildAt(i);
                            if (v2 instanceof RadioGroup) {
                                RadioGroup group = (RadioGroup) v2;
                                if (filterState != null) {
                                    JSONArray sortArray = filterState.getJSONObject("data").getJSONArray("sorting");
                                    if (sortArray.length() > 0) {
                                        for (int j = 0; j < group.getChildCount(); j++) {
                                            if (group.getChildAt(j).getTag().toString().
                                                    equalsIgnoreCase(sortArray.getJSONObject(0).getString("id") + ":" + sortArray.getJSONObject(0).getString("value"))) {
                                                RadioButton button = (RadioButton) group.getChildAt(j);
                                                button.setChecked(true);
                                            }
                                        }
                                    } else {
                                        group.clearCheck();
                                    }
                                } else {
                                    group.clearCheck();
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    sortContainerParent.setVisibility(View.VISIBLE);
                }

                break;

            case R.id.btnLayFilter:

                if (filterOptions.isEmpty()) {
                    new android.support.v7.app.AlertDialog.Builder(context)
                            .setMessage("Filters not available")
                            .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    dialogInterface.dismiss();
                                }
                            })
                            .show();
                } else {
                    // The panel is rebuilt on every open so checkboxes reflect filterSnapshot
                    // rather than unapplied edits from an earlier opening; the live options drop
                    // those edits too, so the next apply sends only what the boxes show.
                    resetFilterOptions();
                    buildFilterOptions();
                    filterContainerParent.setVisibility(View.VISIBLE);
                }
                break;

            // Tapping the area around a panel closes it without applying. Taps on the cards go to
            // their own listeners and fall to the default case, so they do not close the panel.
            case R.id.sort_container_parent:
                sortContainerParent.setVisibility(View.GONE);
                break;

            case R.id.filter_container_parent:
                filterContainerParent.setVisibility(View.GONE);
                break;

            // Both apply buttons send the full filter and sort state together, because
            // applyFilters always builds both.
            case R.id.apply_filter:
                applyFilters();
                filterContainerParent.setVisibility(View.GONE);
                break;

            case R.id.apply_sort:
                applyFilters();
                sortContainerParent.setVisibility(View.GONE);
                break;

            default:
                break;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Rebuilds the layout into the stored container while keeping the loaded data. createView
        // removes the old views first and starts another load at the current page.
        createView(inflater, container, true);
    }

    /**
     * Creates the listing fragment.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The option lists are created here, once per fragment instance, so they survive view
        // rebuilds. openType, offline and alchymi come from the arguments, with openType
        // defaulting to an empty string.
        resumed = false;
        canLoadMore = true;
        sortOptions = new ArrayList<>();
        filterOptions = new ArrayList<>();
        filterSnapshot = new ArrayList<>();

        openType = getArguments().getString("open", "");
        offline = getArguments().getBoolean("isOffline");
        alchymi = getArguments().getBoolean("isAlchymi");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Stored for onConfigurationChanged. Paging restarts at page 1 each time the framework
        // creates the view.
        this.container = container;
        this.inflater = inflater;
        currentPage = 1;

        // The action bar title comes from the 'title' argument, and alchymi listings get their own
        // action bar setup.
        if (alchymi) {
            ((HomeActivity) getActivity()).setupAlchymiActionBar(getArguments().getString("title"));
        } else {
            ((HomeActivity) getActivity()).setupProductsActionBar(getArguments().getString("title"));
        }

        return createView(inflater, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // From here on, a view rebuild redraws the sort and filter panels.
        resumed = true;
    }
}
