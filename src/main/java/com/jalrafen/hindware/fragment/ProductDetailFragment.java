/*
 * Shows one product's detail screen and its actions. The product comes from a local database when
 * the fragment is offline, from a deep-link service call, or from a product-info call keyed by
 * product id and the selected city's region. onCreate reads the arguments that choose the source,
 * and inflateView binds the layout and calls loadProduct. Each successful load stores
 * productDetails and calls populateViews, while a failed load records its kind in loadState and
 * shows a retry layout whose retry runs loadProduct again. The AR button builds an item list,
 * starts the AR activity and subscribes this fragment to that activity's event bus, where download
 * and analytics requests arrive until onDestroy unregisters it.
 */
package com.jalrafen.hindware.fragment;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.otto.Subscribe;
import com.jalrafen.hindware.R;
import com.jalrafen.hindware.SceneExplorer.PlaceDealerActivity;
import com.jalrafen.hindware.activities.HomeActivity;
import com.jalrafen.hindware.component.CitySelectView;
import com.jalrafen.hindware.database.HindwareDatabase;
import com.jalrafen.hindware.pojo.City;
import com.jalrafen.hindware.pojo.Product;
import com.jalrafen.hindware.pojo.Product.ProductAttribute;
import com.jalrafen.hindware.pojo.Product.ProductTab;
import com.jalrafen.hindware.pojo.ProductMini;
import com.jalrafen.hindware.tools.AppConstants;
import com.jalrafen.hindware.tools.AppUtils;
import com.jalrafen.hindware.tools.DeviceUtils;
import com.jalrafen.hindware.tools.ResponseStatus;
import com.jalrafen.hindware.webService.ResponseCallback;
import com.jalrafen.hindware.webService.ServiceResultListener;
import com.jalrafen.hindware.webService.WebServiceCaller;
import com.dorvatec.arlib.ARActivity;
import com.dorvatec.arlib.CameraHost;
import com.dorvatec.arlib.Item;
import com.dorvatec.arlib.item.ItemLabel;
import com.dorvatec.arlib.item.ItemRequest;
import com.dorvatec.downloadlib.DownloadController;
import com.dorvatec.downloadlib.listener.DownloadTaskListener;
import com.dorvatec.downloadlib.pojo.DownloadStatus;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Handles every button click through onClick and receives the product-id load result as its own
 * ServiceResultListener; the deep-link and AR calls use separate anonymous listeners.
 */
public class ProductDetailFragment extends Fragment implements View.OnClickListener, ServiceResultListener{
    /**
     * Comes from the "prodID" argument and is replaced by the loaded product's id after a
     * deep-link load. It keys the product-info call, the offline database lookup, the AR request
     * and the dealer screen.
     */
    private String productId;
    /**
     * Set in onAttach and used for the network check and the web-service calls in the load
     * methods, so those calls need the fragment to be attached.
     */
    private Context context;
    /**
     * False from onCreate until the first onResume and true afterwards, so a view rebuilt on the
     * same instance takes the resumed branch in inflateView.
     */
    private boolean resumed;

    /**
     * Holds the last load outcome: "none" while loading or after success, "network" when there was
     * no connection, "server" after a service failure, and "data" when the service returned no
     * result. inflateView reads it to repeat the failure message.
     */
    private String loadState;

    LinearLayout tabsLayout, colorsLayout, arButton, videoButton, maintenanceButton, specSheetButton, installationButton, variantLayout, colorListLayout;
    LinearLayout networkIssueLayout;
    View separator;
    // All text title of the Product Detail Class...
    TextView titleText, catalogNo, variantText, disclaimerText, threeSixtyView, description;

    // image, Imagebutton ,Button ,city selector....
    CitySelectView citySelector;
    TextView stateText;
    ImageView productImage, brandImage, videoIcon, maintenanceIcon, specSheetIcon, installationIcon;
    Button buyButton;
    ImageButton favButton;
    /**
     * Product list from the "products" argument; startAr builds the AR item list from it in
     * favourites mode and offline.
     */
    private ArrayList<ProductMini> products = new ArrayList<>();
    private SharedPreferences prefs;

    /**
     * Trimmed ids of favourite products, refilled from preferences in inflateView and written back
     * on each favourite toggle.
     */
    private ArrayList<String> favourites = new ArrayList<>();
    /**
     * Supplies the region for the product-info call and the state label. It starts as the
     * indicative city and changes only when the city selector reports a choice.
     */
    private City selectedCity = AppConstants.indicativeCity;

    /**
     * Null until a load succeeds; while it is null onClick ignores every click and populateViews
     * changes nothing.
     */
    private Product productDetails;
    private LayoutInflater inflater;
    private ViewGroup container;
    /**
     * Value of the "open" argument; startAr compares it with the favourites string to decide where
     * the AR list comes from.
     */
    private String openMode;
    /**
     * When true, loadProduct reads from the local database with no network check, and startAr
     * builds its list from products.
     */
    private boolean offline = false;
    private boolean dynamicLink = false;
    private String deepLinkId;
    /**
     * Read from the "isalchymi" argument; it picks the action bar and is passed to analytics and
     * the dealer screen. The AR button follows the loaded product's own flag instead.
     */
    private boolean isAlchymi=false;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        this.container = container;
        this.inflater = inflater;
        // Passing false leaves attaching to the fragment framework, which adds the returned view
        // itself.
        return inflateView(inflater, container, false);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadState = "none";
        resumed = false;
        // Every read here needs getArguments() to be non-null; missing string keys come back null,
        // except "open" and "id", which default to "".
        productId = getArguments().getString("prodID");
        products = getArguments().getParcelableArrayList("products");
        openMode = getArguments().getString("open", "");
        offline = getArguments().getBoolean("isOffline");
        isAlchymi = getArguments().getBoolean("isalchymi");
        dynamicLink = getArguments().getBoolean("dynamicLink", false);
        deepLinkId = getArguments().getString("id", "");
        // The selector dialog is built once per instance, before any view exists, so it lasts
        // through view re-creation; populateViews only wires it to the disclaimer link.
        initCitySelector();
    }
    private View inflateView(LayoutInflater inflater, ViewGroup container, boolean attach){
        if(container!=null){
            // Removes whatever the container already shows before the new view is built.
            container.removeAllViews();
        }
        View view = inflater.inflate(R.layout.fragment_product_detail, container, false);
        prefs = getActivity().getSharedPreferences("hindwarePref", Context.MODE_PRIVATE);
        // Cleared first so rebuilding the view does not duplicate ids loaded earlier.
        favourites.clear();
        favourites.addAll(AppUtils.splitCommaList(prefs.getString("hindwarePrefFavourite", "")));

        // Goes through the static HomeActivity.instance, so the host must be that activity and
        // must already exist. A deep link shows the generic product label in place of the "title"
        // argument.
        if (isAlchymi) {
            HomeActivity.instance.setupAlchymiActionBar(getArguments().getString("title"));
        } else {
            HomeActivity.instance.setupProductsActionBar(dynamicLink ? getString(R.string.product) : getArguments().getString("title"));
        }
        AppUtils.configureContextPair(getActivity(),"view-product", getArguments().getString("title"));
        AppUtils.logContentEvent(getActivity(), "Product_Detail", "Product_Detail", "view", productId, getArguments().getString("title"), isAlchymi);

        networkIssueLayout = (LinearLayout) view.findViewById(R.id.view_network_issue);
        productImage = (ImageView) view.findViewById(R.id.prod_image);
        brandImage = (ImageView) view.findViewById(R.id.img_brand);
        catalogNo = (TextView) view.findViewById(R.id.catalog_no);
        threeSixtyView = (TextView) view.findViewById(R.id.three_sixty_view);
        description = (TextView) view.findViewById(R.id.prod_desp);
        variantText = (TextView) view.findViewById(R.id.txtvariant);
        titleText = (TextView) view.findViewById(R.id.prod_title);
        disclaimerText = (TextView) view.findViewById(R.id.disclaimer);
        favButton = (ImageButton) view.findViewById(R.id.btnfav);
        variantLayout = (LinearLayout) view.findViewById(R.id.variantLay);
        colorListLayout = (LinearLayout) view.findViewById(R.id.colorListLay);
        tabsLayout = (LinearLayout) view.findViewById(R.id.tabs_lay);
        colorsLayout = (LinearLayout) view.findViewById(R.id.colors_lay);
        stateText = (TextView) view.findViewById(R.id.txtState);
        videoIcon = (ImageView) view.findViewById(R.id.imgwatch_video);
        maintenanceIcon = (ImageView) view.findViewById(R.id.imgMantainace);
        specSheetIcon = (ImageView) view.findViewById(R.id.imgspecsheet);
        installationIcon = (ImageView) view.findViewById(R.id.imgInstallation);
        separator = view.findViewById(R.id.sep_view);
        arButton = (LinearLayout) view.findViewById(R.id.btnAugReality);
        videoButton = (LinearLayout) view.findViewById(R.id.btnwatch_video);
        maintenanceButton = (LinearLayout) view.findViewById(R.id.btnMantainace);
        specSheetButton = (LinearLayout) view.findViewById(R.id.btnspecsheet);
        installationButton = (LinearLayout) view.findViewById(R.id.btnInstallation);
        buyButton = (Button) view.findViewById(R.id.btnbuy);

        buyButton.setTypeface(AppUtils.getBoldTypeface(getActivity()));

        // Here is The All OnClickListners.....................................

        buyButton.setOnClickListener(this);
        // Each control uses this fragment as its listener; onClick tells them apart by view id.
        arButton.setOnClickListener(this);
        videoButton.setOnClickListener(this);
        maintenanceButton.setOnClickListener(this);
        specSheetButton.setOnClickListener(this);
        installationButton.setOnClickListener(this);
        threeSixtyView.setOnClickListener(this);
        favButton.setOnClickListener(this);


        // Runs only when attach is true, which onCreateView does not pass.
        if (attach && container!=null) {
            container.addView(view);
        }

        // Checking Resume and Loading State....
        if (resumed) {
            // Only after a resume, and only if the last load failed. A "data" failure shows the
            // no-product text; "network" and "server" show the network text. A fresh load still
            // starts below either way.
            if (!loadState.equalsIgnoreCase("none")) {
                AppUtils.showDisconnectedWithIcon(networkIssueLayout, true, R.drawable.internet_disconnect_icon,
                        getString(loadState.equalsIgnoreCase("data") ? R.string.no_product : R.string.network_issue),
                        new ResponseCallback() {
                            @Override
                            public void onResponse(Object response) {
                                loadProduct();
                            }
                        });
            }
        }

        // Runs on every inflation, including after the failure message above, so a rebuilt view
        // reloads the product.
        loadProduct();

        return view;
    }
    /**
     * Builds one colour row with the name, the price after the rupee sign, and a swatch when a
     * colour code exists. It is inflated with a null parent, so the caller supplies the layout
     * params: wrap width and 100dp height.
     */
    private View createColorView(ProductAttribute colorItem) {
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View view = inflater.inflate(R.layout.color_lay, null);

        TextView colorNameText = (TextView) view.findViewById(R.id.color_name);
        colorNameText.setText(colorItem.getColor());
        TextView priceText = (TextView) view.findViewById(R.id.color_price);
        priceText.setText("\u20B9" + colorItem.getPrice());

        // Color.parseColor takes forms such as "#RRGGBB" or "#AARRGGBB"; a null or empty code
        // leaves the swatch with its layout background.
        if (colorItem.getColorCode() != null && !colorItem.getColorCode().isEmpty()) {
            View colorView = view.findViewById(R.id.color_code);
            colorView.setBackgroundColor(Color.parseColor(colorItem.getColorCode()));
        }
        return view;
    }

    /**
     * Builds the view of one product tab; returns null for an unknown tab type.
     */
    private View createTabView(ProductTab productTab) {
        // The type match ignores case, so "Text" and "TEXT" both take this branch.
        if (productTab.getType().equalsIgnoreCase("text")) {
            LayoutInflater inflater = getActivity().getLayoutInflater();
            View view = inflater.inflate(R.layout.tabs_text_lay, null);

            TextView detailText = (TextView) view.findViewById(R.id.p_desp);
            detailText.setText(productTab.getTabName());
            WebView webView = (WebView) view.findViewById(R.id.p_desp_webview);
            webView.setFocusable(false);

            // buildHtml wraps the tab HTML in the asset template, and the asset base URL resolves
            // the page's relative references against the app's assets folder.
            webView.loadDataWithBaseURL("file:///android_asset/",buildHtml(productTab.getValue()),"text/html", "UTF-8",null);

            // Returning true consumes long presses, so the WebView's own long-press handling, such
            // as text selection, does not start.
            webView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    return true;
                }
            });

            return view;
        } else if (productTab.getType().equalsIgnoreCase("image")) {
            LayoutInflater inflater = getActivity().getLayoutInflater();
            View view = inflater.inflate(R.layout.tabs_image_lay, null);

            TextView detailText = (TextView) view.findViewById(R.id.p_desp);
            detailText.setText(productTab.getTabName());
            ImageView imageView = (ImageView) view.findViewById(R.id.p_desp_imageview);

            // The image loads into a 200dp square, and the loaded product's alchymi flag is passed
            // to the image loader.
            AppUtils.loadImageResized(getActivity(), productTab.getValue(), AppUtils.dpToPx(getActivity(), 200), AppUtils.dpToPx(getActivity(), 200), imageView, productDetails.isAlchymi());

            return view;
        } else {
            // populateViews skips a null view, so tabs of unknown type are left out of the page.
            return null;
        }
    }
    /**
     * Creates the city dialog behind the disclaimer link. A chosen city replaces selectedCity and
     * triggers a reload, which changes the region that loadByProductId sends; a deep-link reload
     * sends no region.
     */
    private void initCitySelector() {
        citySelector = new CitySelectView();
        citySelector.setCancelable(true);
        Bundle bundle = new Bundle();
        bundle.putString("type", "scene");
        citySelector.setArguments(bundle);
        citySelector.setListener(new ResponseCallback() {
            @Override
            public void onResponse(Object response) {
                selectedCity = (City) response;
                loadProduct();
            }
        });
    }
    /**
     * Downloads one item's 3D asset into externalFilesPath/.AR. When the whole batch succeeds, the item
     * is sent back with the "three_d" tag; any failure shows a toast. A null item does nothing.
     */
    private void downloadAndOpenAr(final Item item, final Context context) {
        if (item != null) {
            // The description holds the remote model URL on entry and is kept here so that onStart
            // can put it back.
            final String path = item.getDescription();
            ArrayList<String> list = new ArrayList<>();
            list.add(item.getDescription());
            // Models are saved to the hidden .AR folder under the external files path, which is
            // the same folder openAr passes as file_path.
            final String fileName = AppConstants.externalFilesPath + "/.AR";
            // Points the description at the local copy, built from the .AR folder and the part of
            // the URL from its last slash onward, while the list still holds the remote URL to
            // download.
            item.setDescription(fileName + "/" + item.getDescription().substring(item.getDescription().lastIndexOf("/"), item.getDescription().length()));
            DownloadController controller = new DownloadController(context, item.getId(), list, fileName, new DownloadTaskListener() {
                @Override
                public void onUpdate(DownloadStatus download, int progress, int total, String request) {
                }

                @Override
                public void onBatch(HashMap<Integer, DownloadStatus> downloadStatusHashMap, DownloadController downloadController) {
                    // The controller leaves the shared download queue once its batch reports back,
                    // whether or not the batch succeeded.
                    AppConstants.downloadList.queue.remove(downloadController);
                    boolean isSuccessful = true;
                    // A single FAILURE status fails the whole batch; an empty status map counts as
                    // success.
                    for (Map.Entry<Integer, DownloadStatus> entry : downloadStatusHashMap.entrySet()) {
                        if (entry.getValue() == DownloadStatus.FAILURE) {
                            isSuccessful = false;
                            break;
                        }
                    }
                    // On success the item goes back on the host's bus with the "three_d" tag; the
                    // context must be a CameraHost, or the cast throws.
                    if (isSuccessful) {
                        ((CameraHost) context).getBus().post(new ItemLabel(item).setTag("three_d"));
                    } else {
                        Toast.makeText(context, "Could not load !! Please try again", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onStart() {
                    item.setDescription(path);
                }
            });
            // The controller joins the shared queue before it starts, and onBatch removes it
            // again.
            AppConstants.downloadList.offer(controller);
            controller.start();
        }
    }

    /**
     * Starts the AR screen with the item list and the index of the selected item. Photos go to the
     * pictures directory; models are read from externalFilesPath/.AR.
     */
    private void openAr(ArrayList<Item> list, int position) {
        // Creates the pictures directory if needed before its path is handed to the AR screen as
        // output_path.
        if (AppConstants.picturesPath == null || AppConstants.picturesPath.isEmpty()) {
            AppUtils.createPicturesDirectory(getActivity());
        }
        Intent arIntent = new Intent(getActivity(), ARActivity.class);
        arIntent.putParcelableArrayListExtra("items", list);
        arIntent.putExtra("position", position);
        arIntent.putExtra("variantSupported", false);
        arIntent.putExtra("output_path", AppConstants.picturesPath);
        arIntent.putExtra("file_path", AppConstants.externalFilesPath + "/.AR");
        startActivity(arIntent);
        try {
            // Registers after startActivity so the AR activity's bus delivers ItemRequest events
            // to getMessage. Any exception from registering is ignored, and the AR screen is
            // already starting.
            com.dorvatec.arlib.ARActivity.bus.register(this);
        } catch (Exception ignored) {

        }
    }

    /**
     * Compares colour names ignoring case and returns false for an empty list. populateViews uses
     * it to keep the first attribute of each colour, so "White" followed by "white" keeps the
     * first one and its price.
     */
    private boolean containsColor(ProductAttribute colorItem, ArrayList<ProductAttribute> list) {
        for (ProductAttribute item : list) {
            if (item.getColor().equalsIgnoreCase(colorItem.getColor())) {
                return true;
            }
        }
        return false;
    }

    private void loadProduct() {
        // Offline mode skips the network check and reads the stored product synchronously.
        if (!offline) {
            if (DeviceUtils.isNetworkConnected(context)) {
                // Clears an earlier failure before the request, so the state describes this
                // attempt.
                loadState = "none";
                if (dynamicLink) {
                    loadByDeepLink();
                } else {
                    loadByProductId();
                }
            } else {
                // The Handler uses the calling thread's looper, and the 1 ms post moves the
                // failure display out of the current call, such as inflateView, until that call
                // has finished.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadState = "network";
                        AppUtils.showDisconnectedWithIcon(networkIssueLayout, true, R.drawable.internet_disconnect_icon,
                                getString(R.string.network_issue),
                                new ResponseCallback() {
                                    @Override
                                    public void onResponse(Object response) {
                                        loadProduct();
                                    }
                                });
                    }
                }, 1);
            }
        } else {
            // A new database helper is made for each load; if productDetails comes back null,
            // populateViews changes nothing.
            HindwareDatabase database = new HindwareDatabase(getActivity());
            productDetails = database.getProduct(productId);
            populateViews();
        }
    }
    private void loadByDeepLink(){
        // Only the link id is sent; unlike loadByProductId, no region goes with it.
        HashMap<String,String> valueMap = new HashMap<>();
        valueMap.put("deeplinkingid",deepLinkId);
        WebServiceCaller caller = new WebServiceCaller();
        caller.callWebService(context, AppConstants.deeplinkingUrl, valueMap, new ServiceResultListener() {
            @Override
            public void onFailure(ResponseStatus status, String message, String tag) {
                // Service failures use the fragment's own failure handling, which sets loadState
                // to "server".
                ProductDetailFragment.this.onFailure(status, message, tag);
            }
            @Override
            public void onSuccess(Object result, String message, String tag) {
                if(result!=null){

                    try{

                    // This response nests the product under "productdetails", while the product-id
                    // response in onSuccess is the product object itself.
                    org.json.JSONObject jsonObject=new org.json.JSONObject(result.toString()).getJSONObject("productdetails");
                  productDetails=  Product.parse(jsonObject);
                    // A deep link names no prodID; buy and AR use the loaded product's id.
                    productId = productDetails.getProductId();
                    populateViews();
                    }
                    catch (org.json.JSONException jsonException){
                        // A parse failure is only printed: loadState stays "none", no retry layout
                        // appears, and the views keep their earlier content.
                        jsonException.printStackTrace();
                    }
                }else{
                    // A null result counts as missing data, so the retry layout shows the
                    // no-product text.
                    loadState = "data";
                    AppUtils.showDisconnectedWithIcon(networkIssueLayout, true, R.drawable.internet_disconnect_icon, getString(R.string.no_product),
                            new ResponseCallback() {
                                @Override
                                public void onResponse(Object response) {
                                    loadProduct();
                                }
                            });
                }
            }
        });
    }
    private void loadByProductId(){
        HashMap<String, String> map = new HashMap<>();
        map.put("productid", productId);
        // Uses the region id of selectedCity, which is the indicative city until the user picks
        // another.
        map.put("regionid", selectedCity.getRegionId());
        WebServiceCaller caller = new WebServiceCaller();
        // The result comes back to this fragment's onSuccess or onFailure.
        caller.callWebService(context, AppConstants.productInfoUrl, map, this);
    }
    private void populateViews() {
        if (productDetails != null) {

            // Clears rows from an earlier load, so a reload (for example after a city change) does
            // not stack duplicates.
            tabsLayout.removeAllViews();
            colorsLayout.removeAllViews();

            // Range and category are prefixed only when they are present. Range "Neo", category
            // "Basin" and name "N1" give "Neo : Basin : N1"; an empty range gives "Basin : N1".
            titleText.setText((productDetails.getRange() != null && !productDetails.getRange().isEmpty() ? productDetails.getRange() + " : " : "")
                    + (productDetails.getCategoryName() != null && !productDetails.getCategoryName().isEmpty() ? productDetails.getCategoryName() + " : " : "")
                    + productDetails.getProductName());

            ArrayList<String> variantList = new ArrayList<>();
            ArrayList<ProductAttribute> colorsList = new ArrayList<>();
            StringBuilder variantBuilder = new StringBuilder();
            String Ddisclaimertext=getString(R.string.disclaimer_);
            // The clickable span runs from "Tap" to the end of "Here" (its index plus four
            // letters), so the disclaimer string must contain both words in that order. With "Tap"
            // at 10 and "Here" at 14 the span covers 10 to 18. Tapping it opens the city selector.
            AppUtils.makeClickableLink(getActivity(), disclaimerText, Ddisclaimertext,
                    Ddisclaimertext.indexOf("Tap"), Ddisclaimertext.indexOf("Here")+4,new ResponseCallback() {
                        @Override
                        public void onResponse(Object response) {

                            citySelector.show(getActivity().getFragmentManager(), "");
                        }
                    });

            AppUtils.loadImageFitted(getActivity(), productDetails.getProductLogoImg(), AppUtils.dpToPx(getActivity(), 200), AppUtils.dpToPx(getActivity(), 200), productImage, productDetails.isAlchymi());
            AppUtils.loadImageFitted(getActivity(), productDetails.getBrandImg(), AppUtils.dpToPx(getActivity(), 100), AppUtils.dpToPx(getActivity(), 100), brandImage, productDetails.isAlchymi());
            catalogNo.setText("Catalogue No. : " + productDetails.getCatalogNo());
            // Each tab becomes a text or image view; unknown types come back null and are skipped.
            for (ProductTab tab1 : productDetails.getTabs()) {
                View view = createTabView(tab1);
                if (view != null) {
                    tabsLayout.addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                }
            }

            // One pass collects the distinct variant names (exact match, in first-seen order) and
            // one attribute per colour name (ignoring case, first seen wins).
            for (ProductAttribute item : productDetails.getAttributes()) {
                if (!variantList.contains(item.getVariant())) {
                    variantList.add(item.getVariant());
                }
                if (!containsColor(item, colorsList)) {
                    colorsList.add(item);
                }
            }

            // Puts ", " before every variant after the first, so ["Std", "Pro"] gives "Std, Pro";
            // with no variants the builder stays empty.
            for (String text : variantList) {
                if (!variantBuilder.toString().isEmpty()) {
                    text = ", " + text;
                }
                variantBuilder.append(text);
            }

            for (ProductAttribute item : colorsList) {
                View view = createColorView(item);
                colorsLayout.addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, AppUtils.dpToPx(getActivity(), 100)));
            }

            // Blank variant text or an empty colour list hides that whole section.
            if (variantBuilder.toString().trim().isEmpty()) {
                variantLayout.setVisibility(View.GONE);
            }
            if (colorsList.isEmpty()) {
                colorListLayout.setVisibility(View.GONE);
            }

            variantText.setText(variantBuilder.toString());

            // Compares the trimmed id, matching how onClick stores favourites.
            if (favourites.contains(productDetails.getProductId().trim())) {
                favButton.setImageResource(R.drawable.product_fav);
            } else {
                favButton.setImageResource(R.drawable.product_fav_1);
            }

            // Without a video URL the button and its separator are hidden. The three document
            // buttons stay visible and only switch to dull icons, and onClick then shows the
            // coming-soon toast.
            if (productDetails.getVideoUrl() != null && !productDetails.getVideoUrl().isEmpty()) {
                videoButton.setVisibility(View.VISIBLE);
                separator.setVisibility(View.VISIBLE);
                videoIcon.setImageResource(R.drawable.video);
            } else {
                videoButton.setVisibility(View.GONE);
                separator.setVisibility(View.GONE);
                videoIcon.setImageResource(R.drawable.video_dull);
            }

            if (productDetails.getMaintenancePdf() != null && !productDetails.getMaintenancePdf().isEmpty()) {
                maintenanceIcon.setImageResource(R.drawable.maintenance);
            } else {
                maintenanceIcon.setImageResource(R.drawable.maintainance_dull);
            }

            if (productDetails.getSpecificationPdf() != null && !productDetails.getSpecificationPdf().isEmpty()) {
                specSheetIcon.setImageResource(R.drawable.pdf);
            } else {
                specSheetIcon.setImageResource(R.drawable.pdf_dull);
            }

            if (productDetails.getInstallationPdf() != null && !productDetails.getInstallationPdf().isEmpty()) {
                installationIcon.setImageResource(R.drawable.form);
            } else {
                installationIcon.setImageResource(R.drawable.installation_dull);
            }

            // Follows the loaded product's flag, not the isAlchymi argument.
            if (productDetails.isAlchymi()) {
                arButton.setVisibility(View.GONE);
            } else {
                arButton.setVisibility(View.VISIBLE);
            }
            // Shows the selected city's state in brackets, e.g. "(Goa)".
            stateText.setText("(" + selectedCity.getState() + ")");
        }
    }


    /**
     * Logs the cart event, then opens the dealer screen with the product id, the selected city,
     * the "product" type and the argument's alchymi flag.
     */
    private void buyProduct() {
        AppUtils.configureWithScale(getActivity(), "cart-product", productDetails.getProductName(), 0.0f, 1);
        AppUtils.logContentEvent(getActivity(), "Product_Detail", "Product_Detail", "add_cart", productId, productDetails.getProductName(), isAlchymi);
        Intent dealerIntent = new Intent(getActivity(), PlaceDealerActivity.class);
        dealerIntent.putExtra("prodID", productId);
        dealerIntent.putExtra("city", selectedCity);
        dealerIntent.putExtra("type", "product");
        dealerIntent.putExtra("isAlchymi", isAlchymi);
        startActivity(dealerIntent);

    }



    /**
     * Builds the AR item list and opens the AR screen. In favourites mode, or when offline, the
     * list comes from products; otherwise it is fetched from the AR product service and openAr
     * runs in the callback. The current product's item is selected and given an empty children
     * list, and its index becomes the start position; with no match the position stays 0.
     */
    private void startAr() {
        final ArrayList<Item> items = new ArrayList<>();
        int position = 0;
        // openMode is "" when no "open" was passed (a deep link).
        if (openMode.equalsIgnoreCase(getString(R.string.fav))) {
            for (ProductMini rangeItem : products) {
                Item item = new Item(rangeItem.getProdId(), rangeItem.getName(), rangeItem.getCategory(), rangeItem.getImageUrl(), rangeItem.getAndroid3dImgUrl(),rangeItem.getRangeName());
                if (productDetails.getProductId().equalsIgnoreCase(rangeItem.getProdId())) {
                    // products and items grow in the same order, so this index points at the
                    // matching item.
                    position = products.indexOf(rangeItem);
                    item.setChildren(new ArrayList<Item>());
                    item.setSelected(true);
                }
                items.add(item);
            }
        } else {
            if (!offline) {
                HashMap<String, String> map = new HashMap<>();
                map.put("sProdId", productId);
                // Uses AppConstants.currentCity rather than selectedCity, and falls back to region
                // "1" when no current city is set.
                map.put("Regid", AppConstants.currentCity != null ? AppConstants.currentCity.getRegionId() : "1");
                WebServiceCaller caller = new WebServiceCaller();
                caller.callWebService(getActivity(), AppConstants.productForArUrl, map, new ServiceResultListener() {
                    @Override
                    public void onFailure(ResponseStatus status, String message, String tag) {
                        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onSuccess(Object result, String message, String tag) {
                        try {
                            int pos = 0;
                            org.json.JSONObject productJson = new org.json.JSONObject(result.toString());
                            org.json.JSONArray items1 = productJson.getJSONArray("product");
                            for (int i = 0; i < items1.length(); i++) {
                                ProductMini proObj = ProductMini.fromJsonBasic(items1.getJSONObject(i));
                                // Uses the large variant of each image URL, unlike the lists built
                                // from products.
                                Item item = new Item(proObj.getProdId(), proObj.getName(), proObj.getCategory(), AppUtils.getLargeVariantName(proObj.getImageUrl()), proObj.getAndroid3dImgUrl(),proObj.getRangeName());
                                if (productDetails.getProductId().equalsIgnoreCase(proObj.getProdId())) {
                                    pos = i;
                                    item.setChildren(new ArrayList<Item>());
                                    item.setSelected(true);
                                }
                                items.add(item);
                            }
                            // The AR screen opens only after the whole response has been parsed.
                            openAr(items, pos);
                        } catch (org.json.JSONException jsonException) {
                            // A JSON error is only printed, so the AR screen does not open.
                            jsonException.printStackTrace();
                        }
                    }
                });
                // The list is filled in the callback, so returning here keeps the openAr call
                // below from running with an empty list.
                return;
            } else {
                // Offline without favourites mode, the list comes from products exactly as in
                // favourites mode.
                for (ProductMini rangeItem : products) {
                    Item item = new Item(rangeItem.getProdId(), rangeItem.getName(), rangeItem.getCategory(), rangeItem.getImageUrl(), rangeItem.getAndroid3dImgUrl(),rangeItem.getRangeName());
                    if (productDetails.getProductId().equalsIgnoreCase(rangeItem.getProdId())) {
                        position = products.indexOf(rangeItem);
                        item.setChildren(new ArrayList<Item>());
                        item.setSelected(true);
                    }
                    items.add(item);
                }
            }
        }

        openAr(items, position);

    }



    /**
     * Loads the asset template my_html.html, puts the tab HTML in place of the MY_HTML_CONTENT
     * marker, and swaps the "tahoma,geneva,sans-serif" font list for 'my_font'. On an IOException
     * it returns an empty string, so the tab's WebView shows an empty page.
     */
    public String buildHtml(String htmlcontent) {
        String buf = "";
        AssetManager assetManager = getActivity().getAssets();
        InputStream inputStream;
        try {
            inputStream = assetManager.open("my_html.html");
            // Sizes the buffer from available() and fills it with a single read.
            int size = inputStream.available();
            byte[] buffer = new byte[size];
            inputStream.read(buffer);
            inputStream.close();
            // Decodes with the platform default charset, which is UTF-8 on Android.
            buf = new String(buffer);
            buf = buf.replace("MY_HTML_CONTENT", htmlcontent);
            // replaceAll treats its first argument as a regex; this one holds no special
            // characters, so it matches the text literally.
            buf = buf.replaceAll("tahoma,geneva,sans-serif", "'my_font'");
        } catch (IOException e) {
            e.printStackTrace();
        }
        return buf;
    }

    /**
     * Failures from the product-id and deep-link loads land here; the service message becomes the
     * retry text and loadState becomes "server".
     */
    @Override
    public void onFailure(ResponseStatus status, String message, String tag) {
        loadState = "server";
        AppUtils.showDisconnectedWithIcon(networkIssueLayout, true, R.drawable.internet_disconnect_icon, message, new ResponseCallback() {
            @Override
            public void onResponse(Object response) {
                loadProduct();
            }
        });
    }

    @Override
    public void onSuccess(Object result, String message, String tag) {
        if (result != null) {
            try {
                // A non-null result is parsed as the product itself; a JSON error is only printed
                // and leaves loadState at "none".
                productDetails = Product.parse(new org.json.JSONObject(result.toString()));
                populateViews();

            } catch (org.json.JSONException jsonException) {
                jsonException.printStackTrace();
            }
        } else {
            // A null result shows the no-product retry layout and records "data".
            loadState = "data";
            AppUtils.showDisconnectedWithIcon(networkIssueLayout, true, R.drawable.internet_disconnect_icon, getString(R.string.no_product),
                    new ResponseCallback() {
                        @Override
                        public void onResponse(Object response) {
                            loadProduct();
                        }
                    });
        }
    }


    /**
     * Receives ItemRequest events from the AR activity's bus once openAr has registered this
     * fragment. Tags match ignoring case: the two analytics tags log a 2D or 3D view of the item,
     * and "three_d" downloads its model with the request's context, which downloadAndOpenAr casts
     * to CameraHost. Other tags and null requests are ignored.
     */
    @Subscribe
    @SuppressWarnings("unused")
    public void getMessage(ItemRequest request) {
        if (request != null) {
            if (request.getTag().equalsIgnoreCase("analytics_2D")) {
                AppUtils.logContentEvent(getActivity(),
                        "AR_2D", "AR_2D", "view",
                        request.getItem().getId(), request.getItem().getName(), false);
            } else if (request.getTag().equalsIgnoreCase("analytics_3D")) {
                AppUtils.logContentEvent(getActivity(),
                        "AR_3D", "AR_3D", "view",
                        request.getItem().getId(), request.getItem().getName(), false);
            } else if (request.getTag().equalsIgnoreCase("three_d")) {
                downloadAndOpenAr(request.getItem(), request.getContext());
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Stored before onCreate runs, so the network check and the web calls have a context.
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        // Clicks before a product has loaded do nothing.
        if (productDetails != null) {
            Intent intent;
            switch (v.getId()) {
                case R.id.btnbuy:
                    buyProduct();
                    break;
                case R.id.btnAugReality:
                    // AR starts only when camera permission is already granted; otherwise this
                    // only requests it, with request code 525.
                    if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA)
                            != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(getActivity(),
                                new String[]{Manifest.permission.CAMERA},
                                525);
                    } else {
                        startAr();
                    }
                    break;
                case R.id.btnwatch_video:
                    try {
                        if (productDetails.getVideoUrl() != null && !productDetails.getVideoUrl().isEmpty()) {
                            intent = new Intent(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse(productDetails.getVideoUrl()));
                            // The "force_fullscreen" extra travels with the view intent to
                            // whatever app opens the URL.
                            intent.putExtra("force_fullscreen", true);
                            startActivity(intent);
                        } else {
                            Toast.makeText(getActivity(), getString(R.string.comming_soon), Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        // Any exception, such as no app being able to open the URL, falls back to
                        // the coming-soon toast.
                        Toast.makeText(getActivity(), getString(R.string.comming_soon), Toast.LENGTH_SHORT).show();
                    }
                    break;
                case R.id.btnspecsheet:
                    try {
                        if (productDetails.getSpecificationPdf() != null && !productDetails.getSpecificationPdf().isEmpty()) {
                            intent = new Intent(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse(productDetails.getSpecificationPdf()));
                            startActivity(intent);
                        } else {
                            Toast.makeText(getActivity(), getString(R.string.comming_soon), Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        Toast.makeText(getActivity(), getString(R.string.comming_soon), Toast.LENGTH_SHORT).show();
                    }
                    break;
                case R.id.btnInstallation:
                    try {
                        if (productDetails.getInstallationPdf() != null && !productDetails.getInstallationPdf().isEmpty()) {
                            intent = new Intent(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse(productDetails.getInstallationPdf()));
                            startActivity(intent);
                        } else {
                            Toast.makeText(getActivity(), getString(R.string.comming_soon), Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        Toast.makeText(getActivity(), getString(R.string.comming_soon), Toast.LENGTH_SHORT).show();
                    }
                    break;
                case R.id.btnMantainace:
                    try {
                        if(productDetails.getMaintenancePdf() != null && !productDetails.getMaintenancePdf().isEmpty()){
                            // The suffix check is case-sensitive and needs no dot. ".../care.pdf"
                            // opens in an external app, while ".../care.PDF" or a web page opens
                            // in the in-app WebViewFragment.
                            if (productDetails.getMaintenancePdf().endsWith("pdf")) {
                                intent = new Intent(Intent.ACTION_VIEW);
                                intent.setData(Uri.parse(productDetails.getMaintenancePdf()));
                                startActivity(intent);
                            }else {
                                Bundle bundle = new Bundle();
                                bundle.putString("url", productDetails.getMaintenancePdf());
                                bundle.putString("title", productDetails.getProductName());
                                HomeActivity.instance.replaceFragment(new WebViewFragment(), bundle);
                            }
                        }else{
                            Toast.makeText(getActivity(), getString(R.string.comming_soon), Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        Toast.makeText(getActivity(), getString(R.string.comming_soon), Toast.LENGTH_SHORT).show();
                    }
                    break;
                case R.id.btnfav:
                    // Toggles the trimmed id, switches the icon and logs the add or the removal.
                    if (favourites.contains(productDetails.getProductId().trim())) {
                        favourites.remove(productDetails.getProductId().trim());
                        Toast.makeText(getActivity(), getString(R.string.fav_removed), Toast.LENGTH_SHORT).show();
                        favButton.setImageResource(R.drawable.product_fav_1);
                        AppUtils.logContentEvent(getActivity(),"Product_Detail","Product_Detail","remove_wishlist",productDetails.getProductId(),"",isAlchymi);

                    } else {
                        favourites.add(productDetails.getProductId().trim());
                        Toast.makeText(getActivity(), getString(R.string.fav_added), Toast.LENGTH_SHORT).show();
                        favButton.setImageResource(R.drawable.product_fav);
                        AppUtils.configureSimple(getActivity(), productDetails.getProductName());
                        AppUtils.logContentEvent(getActivity(),"Product_Detail","Product_Detail","add_wishlist",productDetails.getProductId(),"",isAlchymi);

                    }
                    // Writes the whole list back under the key that inflateView reads; apply()
                    // updates memory at once and writes to disk in the background.
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putString("hindwarePrefFavourite", AppUtils.joinList(favourites));
                    editor.apply();
                    break;
                case R.id.three_sixty_view:
                    break;

            }
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // Lets a later inflateView on this instance replay a recorded failure.
        resumed = true;
    }

    @Override
    public void onDestroy() {
        // Unregisters even when openAr never registered this fragment; any exception from the bus
        // is ignored, so destruction continues.
        try {
            com.dorvatec.arlib.ARActivity.bus.unregister(this);
        } catch (Exception ignored) {

        }
        super.onDestroy();
    }
}
