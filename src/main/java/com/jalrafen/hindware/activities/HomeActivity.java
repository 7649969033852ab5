/*
 * Hosts the app's main screen: a fragment container with a bottom button bar, a locked side
 * drawer, a swappable custom action bar and a login and sign-up dialog. Bottom buttons, drawer
 * rows, push deep links, assistant search intents and app invites all navigate through
 * replaceFragment or its variants, which swap the container's fragment and push the change on the
 * back stack. AR entry points build an item tree online or from the local database, open the AR
 * viewer, then answer its bus requests for product lists and model downloads. Manual and social
 * logins post to the web service and end in onSuccess, which stores the profile and rebuilds the
 * drawer. Downloads share the AppConstants.downloadList queue, which onBackPressed checks before
 * the user can leave.
 */
package com.jalrafen.hindware.activities;

import android.Manifest;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.telephony.TelephonyManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Patterns;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.jalrafen.hindware.FCM.FCMRegister;
import com.jalrafen.hindware.R;
import com.jalrafen.hindware.component.GoogleSignInHelper;
import com.jalrafen.hindware.database.HindwareDatabase;
import com.jalrafen.hindware.fragment.BlogsFragment;
import com.jalrafen.hindware.fragment.ClusterFragment;
import com.jalrafen.hindware.fragment.DealerLocatorFragment;
import com.jalrafen.hindware.fragment.DeviceInfoFragment;
import com.jalrafen.hindware.fragment.EditProfileFragment;
import com.jalrafen.hindware.fragment.FavoriteFragment;
import com.jalrafen.hindware.fragment.ForgotPasswordDialog;
import com.jalrafen.hindware.fragment.HomeFragment;
import com.jalrafen.hindware.fragment.KCGroupFragment;
import com.jalrafen.hindware.fragment.KCItemListFragment;
import com.jalrafen.hindware.fragment.NotificationFragment;
import com.jalrafen.hindware.fragment.ProductDetailFragment;
import com.jalrafen.hindware.fragment.ProductListFragment;
import com.jalrafen.hindware.fragment.ProductsFragment;
import com.jalrafen.hindware.fragment.RetailSceneListFragment;
import com.jalrafen.hindware.fragment.SavedSceneListFragment;
import com.jalrafen.hindware.fragment.SceneListFragment;
import com.jalrafen.hindware.fragment.SelectCatDialogFragment;
import com.jalrafen.hindware.fragment.WebViewFragment;
import com.jalrafen.hindware.fragment.WebViewFragmentDialog;
import com.jalrafen.hindware.pojo.Category;
import com.jalrafen.hindware.pojo.City;
import com.jalrafen.hindware.pojo.PagingInfo;
import com.jalrafen.hindware.pojo.ProductMini;
import com.jalrafen.hindware.pojo.UserProfile;
import com.jalrafen.hindware.pojo.knowlege_center.KCCategory;
import com.jalrafen.hindware.tools.AppConstants;
import com.jalrafen.hindware.tools.AppUtils;
import com.jalrafen.hindware.tools.DeviceUtils;
import com.jalrafen.hindware.tools.ResponseStatus;
import com.jalrafen.hindware.webService.ResponseCallback;
import com.jalrafen.hindware.webService.ServiceResultListener;
import com.jalrafen.hindware.webService.WebServiceCaller;
import com.google.android.gms.common.api.ResultCallback;
import com.rtugeek.android.colorseekbar.ColorSeekBar;
import com.dorvatec.arlib.ARActivity;
import com.dorvatec.arlib.CameraHost;
import com.dorvatec.arlib.Item;
import com.dorvatec.arlib.item.ItemLabel;
import com.dorvatec.arlib.item.ItemRequest;
import com.dorvatec.downloadlib.DownloadController;
import com.dorvatec.downloadlib.listener.DownloadTaskListener;
import com.dorvatec.downloadlib.pojo.DownloadStatus;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements five listener interfaces so the activity can pass itself as the callback: drawer
 * events, clicks on the bottom bar and action bar buttons, drawer row clicks, the Google sign-in
 * ResponseCallback, and the ServiceResultListener that receives login and sign-up replies through
 * onSuccess and onFailure.
 */
public class HomeActivity extends AppCompatActivity implements
        DrawerLayout.DrawerListener, View.OnClickListener, AdapterView.OnItemClickListener, ResponseCallback, ServiceResultListener {
    /**
     * Static handle set in onCreate; handleIntent, handleDeepLink and the offline-mode dialog
     * navigate through it. Nothing here clears it, so it keeps pointing at the most recently
     * created instance.
     */
    public static HomeActivity instance;
    FrameLayout container;
    RelativeLayout homeButton, profileButton, productsButton, dealerButton, arButton, vrButton;
    FragmentManager fragmentManager;
    ActionBar actionBar;
    DrawerLayout drawerLayout;
    ListView drawerList;
    ImageButton menuButton;
    /**
     * Drawer rows in display order, rebuilt by refreshMenu. PagingInfo serves as a plain holder
     * here: total carries the action id that onItemClick switches on, page carries the icon
     * drawable and label the row text.
     */
    List<PagingInfo> menuItems = new ArrayList<>();
    MenuAdapter menuAdapter = new MenuAdapter();
    GoogleSignInHelper socialLoginHelper;
    /**
     * Current login dialog. onSuccess dismisses it after a successful login or sign-up; onClick
     * and onItemClick replace it with a fresh instance before showing, so form text does not carry
     * over between openings.
     */
    public LoginDialog loginDialog;
    /**
     * Receives activity results for the Facebook SDK in onActivityResult. loginWithFacebook
     * replaces it with a new manager on each attempt and registers its callback on that new one,
     * so the field always holds the manager of the latest attempt.
     */
    private CallbackManager callbackManager;
    private com.google.android.gms.common.api.GoogleApiClient googleApiClient;
    /**
     * Shows used memory against the maximum; memoryUpdater refreshes both values every second.
     */
    private ColorSeekBar memorySeekBar;
    private TextView userNameView;
    private ImageView homeIcon;
    private ImageView profileIcon;
    private ImageView productsIcon;
    private ImageView dealerIcon;
    private SharedPreferences prefs;
    /**
     * True while a Google sign-in or sign-out is pending. onActivityResult forwards request 9001
     * to the Google helper only when this is set, and onResponse clears it once the helper
     * answers.
     */
    private boolean awaitingSocialLogin = false;
    /**
     * Holds the cluster extra of the last handled intent. When pushDeepLink is "true" this value
     * is passed to handleDeepLink, so in that case it carries the "type:id" string.
     */
    private String clusterId;
    /**
     * Main-thread handler that runs memoryUpdater; onDestroy removes the callback from it.
     */
    private Handler handler = new Handler();
    /**
     * Value of the pushDeepLink extra. Besides gating routing in handleIntent, it makes
     * deviceIdReceiver skip device registration whenever it holds any text.
     */
    private String pushDeepLink = "";
    private SharedPreferences.Editor prefsEditor;

    // Refreshes the memory bar every second once posted
    private Runnable memoryUpdater = new Runnable() {
        @Override
        public void run() {
            // The maximum is read again on every tick, so the bar's scale follows
            // AppUtils.getMaxMemory instead of the 10dp placeholder set in onCreate.
            memorySeekBar.setMaxPosition(AppUtils.getMaxMemory());
            memorySeekBar.setValue(AppUtils.getUsedMemory());
            // Reposting itself keeps the one-second loop alive; onDestroy removes it from handler
            // so it stops touching the views after the activity goes away.
            handler.postDelayed(this, 1000L);
        }
    };

    /**
     * Fetches AR products for one category online and opens the viewer. Only the first
     * subcategory's id is sent; for categories built by loadCategories that entry is the prepended
     * "All" item carrying the parent's own id. Every returned product becomes a child of items[0],
     * while the other subcategory items are built without children. A category with no
     * subcategories makes get(0) throw before any request is made.
     */
    private void loadArCategoryProducts(final Category category, final boolean isAlchymi) {
        HashMap<String, String> params = new HashMap<>();
        params.put("categoryid", category.getSubcategories().get(0).getCategoryId());
        // The region is sent as the fixed value "1"; isalchymi goes as the text "true" or "false".
        params.put("regid", "1");
        params.put("isalchymi", String.valueOf(isAlchymi));
        new WebServiceCaller().callWebService(HomeActivity.this, AppConstants.productByCategoryIdForArUrl, params, new ServiceResultListener() {
            @Override
            public void onSuccess(Object result, String message, String url) {
                try {
                    ArrayList<Item> items = new ArrayList<>();

                    // One top-level item per subcategory, holding only its id and name, in the
                    // order the category lists them.
                    for (Category subCategory : category.getSubcategories()) {
                        items.add(new Item().setId(subCategory.getCategoryId()).setCategory(subCategory.getCategoryName()));
                    }
                    // Only the first item gets a child list; the loop below fills it with every
                    // product.
                    items.get(0).setChildren(new ArrayList<Item>());

                    // The reply must be a JSON object with a "product" array. A parse error or
                    // missing key lands in the catch, which only prints the trace, so the viewer
                    // is not opened and the user sees nothing.
                    org.json.JSONArray productArray = new org.json.JSONObject(result.toString()).getJSONArray("product");

                    // Each product becomes an Item: the 3D model URL goes in description and the
                    // range name in link. downloadArModel later takes the model URL back out of
                    // description when the viewer asks for a download.
                    for (int i = 0; i < productArray.length(); i++) {
                        ProductMini productMini = ProductMini.fromJsonBasic(productArray.getJSONObject(i));
                        items.get(0).getChildren().add(new Item().setId(productMini.getProdId()).setDescription(productMini.getAndroid3dImgUrl())
                                .setName(productMini.getName()).setImageUrl(productMini.getImageUrl()).setCategory(productMini.getCategory()).setLink(productMini.getRangeName()));
                    }

                    openArViewer(items);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(ResponseStatus status, String message, String url) {
                Toast.makeText(HomeActivity.this, message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Loads the products for an item the AR viewer asked about and hands them back over the
     * viewer's own bus with an empty tag. context must be the CameraHost that sent the request,
     * since the result is posted by casting it; a parse error only prints a trace and posts
     * nothing.
     */
    private void loadArItemProducts(final Item item, final Context context) {
        HashMap<String, String> params = new HashMap<>();
        params.put("categoryid", item.getId());
        params.put("regid", "1");

        new WebServiceCaller().callWebService(context, AppConstants.productByCategoryIdForArUrl, params, new ServiceResultListener() {
            @Override
            public void onSuccess(Object result, String message, String url) {
                try {
                    // The child list is replaced rather than appended to, so asking again for the
                    // same item does not duplicate its products.
                    item.setChildren(new ArrayList<Item>());
                    org.json.JSONArray productArray = new org.json.JSONObject(result.toString()).getJSONArray("product");

                    for (int i = 0; i < productArray.length(); i++) {
                        ProductMini productMini = ProductMini.fromJsonBasic(productArray.getJSONObject(i));
                        item.getChildren().add(new Item().setId(productMini.getProdId()).setName(productMini.getName())
                                .setImageUrl(productMini.getImageUrl()).setCategory(productMini.getCategory()).setDescription(productMini.getAndroid3dImgUrl()).setLink(productMini.getRangeName()));
                    }

                    ((CameraHost) context).getBus().post(new ItemLabel(item).setTag(""));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(ResponseStatus status, String message, String url) {
                // Failure messages are shown on this activity rather than on the requesting
                // context.
                Toast.makeText(HomeActivity.this, message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Starts the AR viewer at position 0 with variants enabled, telling it where to save pictures
     * (picturesPath) and where model files live (externalFilesPath plus "/.AR", the same folder
     * downloadArModel writes to). The activity then registers on ARActivity.bus so getMessage
     * receives the viewer's ItemRequest events; any exception from registering is ignored and the
     * viewer still runs.
     */
    private void openArViewer(ArrayList<Item> items) {
        Intent intent = new Intent(HomeActivity.this, ARActivity.class);
        intent.putParcelableArrayListExtra("items", items);
        intent.putExtra("position", 0);
        intent.putExtra("variantSupported", true);
        intent.putExtra("output_path", AppConstants.picturesPath);
        intent.putExtra("file_path", AppConstants.externalFilesPath + "/.AR");
        startActivity(intent);

        try {
            ARActivity.bus.register(HomeActivity.this);
        } catch (Exception e) {
        }
    }

    /**
     * Posts a manual login. deviceid from prefs is written here, overriding any value the caller
     * put in, and the reply comes to this activity's onSuccess or onFailure, where a requestUrl
     * equal to userAccessUrl selects the login message.
     */
    private void submitLogin(HashMap<String, String> args) {
        args.put("deviceid", prefs.getString("deviceid", ""));
        AppUtils.prepareContext(HomeActivity.this);
        new WebServiceCaller().callWebService(HomeActivity.this, AppConstants.userAccessUrl, args, HomeActivity.this);
    }

    /**
     * Downloads one AR model file and tells the viewer when it is ready. The item's description
     * holds the remote model URL; before the download it is rewritten to a path under
     * externalFilesPath/.AR built from the URL's tail starting at its last '/', and the listener's
     * onStart sets it back to the remote URL. A null item does nothing.
     */
    private void downloadArModel(final Item item, final Context context) {
        if (item != null) {
            ArrayList<String> urlList = new ArrayList<>();
            urlList.add(item.getDescription());
            final String actualPath = item.getDescription();
            String path = AppConstants.externalFilesPath + "/.AR";
            item.setDescription(path + "/" + item.getDescription().substring(item.getDescription().lastIndexOf("/"), item.getDescription().length()));

            // The dialog cannot be cancelled by back or outside taps, so it stays until onBatch
            // dismisses it.
            final ProgressDialog pDialog = new ProgressDialog(context);
            pDialog.setIndeterminate(true);
            pDialog.setMessage("Loading...");
            pDialog.setCancelable(false);
            pDialog.setCanceledOnTouchOutside(false);

            if (urlList.size() > 0) {
                DownloadController downloadController = new DownloadController(context, item.getId(), urlList, path, new DownloadTaskListener() {
                    @Override
                    public void onStart() {
                        item.setDescription(actualPath);
                    }

                    @Override
                    public void onUpdate(DownloadStatus status, int position, int complete, String file) {
                    }

                    @Override
                    public void onBatch(HashMap<Integer, DownloadStatus> downloadStatusMap, DownloadController downloadController) {
                        // The controller leaves the shared queue first, so onBackPressed no longer
                        // counts it as a running download.
                        AppConstants.downloadList.queue.remove(downloadController);
                        if (pDialog != null && pDialog.isShowing()) {
                            pDialog.dismiss();
                        }
                        // A batch counts as failed if any entry is FAILURE; an empty status map
                        // therefore counts as success.
                        boolean isSuccess = true;
                        for (Map.Entry<Integer, DownloadStatus> status : downloadStatusMap.entrySet()) {
                            if (status.getValue() == DownloadStatus.FAILURE) {
                                isSuccess = false;
                                break;
                            }
                        }

                        // On success the item goes back to the viewer with tag "three_d" on the
                        // requesting CameraHost's bus; on failure only a toast appears and the
                        // viewer gets no answer.
                        if (isSuccess) {
                            ((CameraHost) context).getBus().post(new ItemLabel(item).setTag("three_d"));
                        } else {
                            Toast.makeText(context, "Could not load !! Please try again", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
                // The controller is added to the shared queue before it starts, so the queue lists
                // it for the whole run until onBatch removes it.
                pDialog.show();
                AppConstants.downloadList.offer(downloadController);
                downloadController.start();
            }

        }
    }

    /**
     * Posts a registration; manual, Google and Facebook sign-ups all come here. The deviceid from
     * prefs overwrites the empty value the callers put in, and the reply goes to this activity's
     * onSuccess.
     */
    private void submitSignup(HashMap<String, String> args) {
        args.put("deviceid", prefs.getString("deviceid", ""));
        new WebServiceCaller().callWebService(HomeActivity.this, AppConstants.userRegistrationUrl, args, HomeActivity.this);
    }

    /**
     * Shows the category picker and builds the AR item tree for the chosen category. Offline wins
     * for the picker mode; otherwise isAlchymi selects ALCHYMI_AR_CATEGORIES and false selects the
     * other online list. Online picks go through loadArCategoryProducts; offline picks are built
     * here from the local database.
     */
    private void showArCategoryDialog(final boolean isOffline, final boolean isAlchymi) {
        SelectCatDialogFragment selectCatDialogFragment = new SelectCatDialogFragment(new SelectCatDialogFragment.CategorySelectListener() {
            @Override
            public void onCategorySelected(Object category) {
                if (isOffline) {
                    try {
                        Category tempCategory = (Category) category;
                        HindwareDatabase database = new HindwareDatabase(HomeActivity.this);

                        ArrayList<Item> items = new ArrayList<>();

                        // An "All" entry with the parent's own id and alchymi flag is put first,
                        // so products stored under the parent id form the first group.
                        ArrayList<Category> categories = database.getChildCategories(tempCategory.getCategoryId(), tempCategory.isAlchymi());
                        categories.add(0, new Category().setCategoryId(tempCategory.getCategoryId()).setCategoryName("All").setAlchymi(tempCategory.isAlchymi()));

                        for (Category category1 : categories) {
                            Item mainItem = new Item().setId(category1.getCategoryId()).setCategory(category1.getCategoryName());

                            List<ProductMini> products = database.getProductsByCategory(mainItem.getId(), category1.isAlchymi());
                            // Categories without products are left out entirely. Example: parent P
                            // with children A holding 3 products and B holding none gives items
                            // [All, A] if P itself has products, or just [A] if not.
                            if (products.size() > 0) {
                                mainItem.setChildren(new ArrayList<Item>());
                                for (ProductMini product : products) {
                                    ProductMini productMini = ProductMini.copyBasic(product);
                                    mainItem.getChildren().add(new Item().setId(productMini.getProdId()).setDescription(productMini.getAndroid3dImgUrl())
                                            .setName(productMini.getName()).setImageUrl(productMini.getImageUrl()).setCategory(productMini.getCategory()).setLink(productMini.getRangeName()));
                                }

                                items.add(mainItem);
                            }
                        }

                        openArViewer(items);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    loadArCategoryProducts((Category) category, isAlchymi);
                }
            }
        }, isOffline ? SelectCatDialogFragment.CategoryMode.OFFLINE_MODE :
                isAlchymi ? SelectCatDialogFragment.CategoryMode.ALCHYMI_AR_CATEGORIES : SelectCatDialogFragment.CategoryMode.HIND_AR_CATEGORIES);

        selectCatDialogFragment.show(getSupportFragmentManager(), "Product Categories");
    }

    /**
     * Routes an incoming intent; a null intent is ignored. An assistant search action opens the
     * product list with the query text; any other intent is checked for a push deep link, which is
     * followed only when pushDeepLink equals "true" ignoring case. onCreate sends the launch
     * intent here through onNewIntent, and later intents arrive the same way.
     */
    private void handleIntent(Intent intent) {
        if (intent != null) {
            if ("com.google.android.gms.actions.SEARCH_ACTION".equals(intent.getAction())) {
                String query = intent.getStringExtra("query");

                Bundle bundle = new Bundle();
                bundle.putString("id", "");
                bundle.putString("title", "Search Results");
                bundle.putString("searchText", query);
                bundle.putString("open", "search");
                bundle.putBoolean("isOffline", false);
                bundle.putBoolean("isAlchymi", false);
                // The state-loss variant is used because this can run from onNewIntent, which may
                // come after the activity's state was saved.
                instance.replaceFragmentAllowingStateLoss(new ProductListFragment(), bundle);
            } else {
                clusterId = intent.getStringExtra("cluster");
                pushDeepLink = intent.getStringExtra("pushDeepLink");
                if (pushDeepLink != null && pushDeepLink.equalsIgnoreCase("true")) {
                    handleDeepLink(clusterId);
                }
            }
        }
    }

    /**
     * Opens the brochure if its file already sits in the pictures directory and reports whether it
     * did. The file name is the URL's tail from the last '/', so a URL ending in "/catalog.pdf"
     * maps to the pictures directory plus "/catalog.pdf"; returns false when that file is absent.
     */
    private boolean openCachedBrochure(String url) {
        String path = AppUtils.createPicturesDirectory(HomeActivity.this) + url.substring(url.lastIndexOf("/"));
        if (new File(path).exists()) {
            openFile(path);
            return true;
        }

        return false;
    }

    /**
     * Opens a local file in another app through a content URI. The FileProvider authority is the
     * package name plus ".provider", which must match a provider declared for the app or
     * getUriForFile throws; the read-grant flag lets the receiving app open the URI.
     */
    private void openFile(String path) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(FileProvider.getUriForFile(HomeActivity.this,
                getApplicationContext()
                        .getPackageName() + ".provider", new File(path)));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(intent);
    }

    /**
     * Stores the push device id in prefs, where submitLogin, submitSignup and attemptSignin read
     * it back, then reports it to the server with device type "A" and the current user's euid, or
     * an empty userid when logged out. Both server callbacks are empty, so the outcome is ignored.
     */
    private void registerDevice(String deviceId) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("deviceid", deviceId);
        editor.apply();
        HashMap<String, String> params = new HashMap<>();
        params.put("deviceid", deviceId);
        params.put("devicetype", "A");
        params.put("userid", (AppConstants.userProfile != null) ? AppConstants.userProfile.getEuid() : "");
        new WebServiceCaller().callWebService(HomeActivity.this, AppConstants.saveDeviceIdUrl, params, new ServiceResultListener() {
            @Override
            public void onSuccess(Object result, String message, String tag) {

            }

            @Override
            public void onFailure(ResponseStatus status, String message, String tag) {

            }
        });
    }

    /**
     * Receives the "save_deviceid" local broadcast registered in registerDeviceReceiver. Missing
     * or empty ids are dropped, and registration is skipped while pushDeepLink holds any text,
     * that is while the current intent carried a pushDeepLink extra. Exceptions are caught and
     * only printed.
     */
    BroadcastReceiver deviceIdReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String deviceId = intent.getStringExtra("DeviceId");
            if (deviceId != null && !deviceId.isEmpty()) {
                try {
                    if (pushDeepLink == null || pushDeepLink.isEmpty()) {
                        registerDevice(deviceId);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * Installs the home action bar layout, clears the toolbar's content insets so the custom view
     * spans edge to edge, and wires the notification and menu buttons to onClick. menuButton is
     * reassigned each time, so the drawer callbacks tint the button from the most recent home bar.
     */
    private void setupHomeActionBar() {
        actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayShowCustomEnabled(true);
            actionBar.setCustomView(R.layout.custom_home_actionbar);
            actionBar.setHomeButtonEnabled(true);

            Toolbar parent = (Toolbar) actionBar.getCustomView().getParent();
            parent.setContentInsetsAbsolute(0, 0);

            ImageButton notificationButton = (ImageButton) actionBar.getCustomView().findViewById(R.id.btnNotification);
            notificationButton.setOnClickListener(this);

            menuButton = (ImageButton) actionBar.getCustomView().findViewById(R.id.btnMenu);
            menuButton.setOnClickListener(this);
        }
    }

    /**
     * Shows the offline-mode picker and routes the chosen entry. Knowledge center types open their
     * lists when the local database holds items for them; the NONE entries use the ids 101 to 104
     * that buildOfflineMenuItems creates and open the offline catalog, saved scenes, offline AR
     * and offline VR scenes. Each branch shows an alert instead when nothing is stored offline.
     */
    private void showOfflineModeDialog() {
        SelectCatDialogFragment selectCatDialogFragment = new SelectCatDialogFragment(new SelectCatDialogFragment.CategorySelectListener() {
            @Override
            public void onCategorySelected(Object category) {
                Fragment fragment = getCurrentFragment();
                HindwareDatabase database = new HindwareDatabase(HomeActivity.this);
                switch (((KCCategory) category).getType()) {
                    case PDF:
                    case VIDEO:
                    case GALLERY: {
                        // A category counts as single-group only when both the regular and the
                        // alchymi group counts are at most 1. Example: counts 1 and 0 open
                        // KCItemListFragment directly, while 2 and 0 open KCGroupFragment with the
                        // type name passed along.
                        int count = database.countKcGroups(((KCCategory) category).getId(), false);
                        int countAlchymi = database.countKcGroups(((KCCategory) category).getId(), true);
                        if (count > 1 || countAlchymi > 1) {
                            ((KCCategory) category).setSingleGroup(false);
                        } else {
                            ((KCCategory) category).setSingleGroup(true);
                        }
                        // Nothing opens unless at least one product is stored for this category;
                        // otherwise the no-offline-content alert appears.
                        if (database.countKcProducts(((KCCategory) category).getId()) > 0) {
                            if (((KCCategory) category).isSingleGroup()) {
                                Bundle bundle = new Bundle();
                                bundle.putBoolean("isOffline", true);
                                bundle.putBoolean("isalchymi", false);
                                bundle.putString("knowledgecentertypeid", ((KCCategory) category).getId());
                                bundle.putString("title", ((KCCategory) category).getName());
                                instance.replaceFragment(new KCItemListFragment(), bundle);
                            } else {
                                Bundle bundle = new Bundle();
                                bundle.putString("title", ((KCCategory) category).getName());
                                bundle.putString("knowledgecentertypeid", ((KCCategory) category).getId());
                                bundle.putBoolean("isOffline", true);
                                bundle.putString("kctype", ((KCCategory) category).getType().name());
                                instance.replaceFragment(new KCGroupFragment(), bundle);
                            }
                        } else {
                            new AlertDialog.Builder(HomeActivity.this).setMessage(getString(R.string.no_offline_kc)).setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    dialogInterface.dismiss();
                                }
                            }).show();
                        }
                        break;
                    }
                    // Blogs skip the group check and open BlogsFragment with an empty groupid,
                    // again only when products are stored for the category.
                    case BLOG: {
                        if (database.countKcProducts(((KCCategory) category).getId()) > 0) {
                            Bundle bundle = new Bundle();
                            bundle.putBoolean("isOffline", true);
                            bundle.putBoolean("isalchymi", false);
                            bundle.putString("knowledgecentertypeid", ((KCCategory) category).getId());
                            bundle.putString("title", ((KCCategory) category).getName());
                            bundle.putString("groupid", "");
                            instance.replaceFragment(new BlogsFragment(), bundle);
                        } else {
                            new AlertDialog.Builder(HomeActivity.this).setMessage(getString(R.string.no_offline_kc)).setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    dialogInterface.dismiss();
                                }
                            }).show();
                        }
                        break;
                    }
                    case NONE:
                        switch (((KCCategory) category).getId()) {
                            case "101":
                                if (database.getRootCategories(false).size() > 0 || database.getRootCategories(true).size() > 0) {
                                    // The fragment check only requires that the container already
                                    // holds a screen; unlike the drawer actions it does not skip
                                    // when the same screen is showing.
                                    if (fragment != null) {
                                        Bundle bundle = new Bundle();
                                        bundle.putString("styleTypeId", "");
                                        bundle.putString("styleId", "");
                                        bundle.putString("title", getString(R.string.offline_catalog));
                                        bundle.putBoolean("isOffline", true);
                                        bundle.putBoolean("isAlchymi", false);
                                        replaceFragment(new ProductsFragment(), bundle);
                                        setupProductsActionBar(getString(R.string.offline_catalog));
                                    }
                                } else {
                                    new AlertDialog.Builder(HomeActivity.this).setMessage(getString(R.string.no_offline_products)).setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                            dialogInterface.dismiss();
                                        }
                                    }).show();
                                }
                                break;
                            case "102": {
                                if (database.getScenes(false).size() > 0 || database.getScenes(true).size() > 0) {
                                    if (fragment != null) {
                                        Bundle bundle = new Bundle();
                                        bundle.putString("styleId", "");
                                        bundle.putString("title", getString(R.string.offline_scenes));
                                        bundle.putBoolean("isOffline", true);
                                        bundle.putBoolean("forVR", false);
                                        bundle.putBoolean("isAlchymi", false);
                                        replaceFragment(new SceneListFragment(), bundle);
                                        setupProductsActionBar(getString(R.string.offline_scenes));
                                    }
                                } else {
                                    new AlertDialog.Builder(HomeActivity.this).setMessage(getString(R.string.no_offline_bathroom)).setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                            dialogInterface.dismiss();
                                        }
                                    }).show();
                                }
                                break;
                            }
                            case "103":
                                // Without camera or storage permission, both are requested under
                                // code 131 and the callback returns here;
                                // onRequestPermissionsResult then calls startOfflineAr once both
                                // are granted.
                                if (ActivityCompat.checkSelfPermission(HomeActivity.this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(HomeActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                                    ActivityCompat.requestPermissions(HomeActivity.this, new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 131);
                                    return;
                                }
                                startOfflineAr();
                                break;
                            case "104": {
                                // Offline VR needs panorama scenes in either the regular or the
                                // alchymi store.
                                if (database.getPanoScenes(false).size() > 0 || database.getPanoScenes(true).size() > 0) {
                                    if (fragment != null) {
                                        Bundle bundle = new Bundle();
                                        bundle.putString("styleId", "");
                                        bundle.putString("title", getString(R.string.offline_vr));
                                        bundle.putBoolean("isOffline", true);
                                        bundle.putBoolean("forVR", true);
                                        bundle.putBoolean("isAlchymi", false);
                                        replaceFragment(new SceneListFragment(), bundle);
                                        setupProductsActionBar(getString(R.string.offline_vr));
                                    }
                                } else {
                                    new AlertDialog.Builder(HomeActivity.this).setMessage(getString(R.string.no_offline_vr_bathroom)).setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                            dialogInterface.dismiss();
                                        }
                                    }).show();
                                }
                                break;
                            }
                        }
                        break;
                }
            }
        }, SelectCatDialogFragment.CategoryMode.OFF_DIALOG_MODE);

        selectCatDialogFragment.show(getSupportFragmentManager(), "Offline Mode");
    }


    /**
     * "Cancel download" cancels every queued download, empties the queue, and calls onBackPressed
     * again. With the queue empty, that call goes on to close the drawer or finish. If the queue
     * is already empty by then, nothing is cancelled.
     */
    private void showDownloadInProgressDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(HomeActivity.this);

        builder.setMessage("A download is currently in progress. Do you want to cancel the download and exit app");

        builder.setPositiveButton("Continue Download", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        builder.setNegativeButton("Cancel download", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // The loop runs over a copy of the queue, so a listener that removes its
                // controller during cancel(), as the brochure listener's onStart does, cannot
                // disturb the iteration.
                if (AppConstants.downloadList.queue.size() > 0) {
                    for (DownloadController download : new ArrayList<>(AppConstants.downloadList.queue))
                        download.cancel();
                    AppConstants.downloadList.queue.clear();
                }
                onBackPressed();
            }
        });

        builder.show();
    }

    /**
     * Opens the brochure whose URL is saved in prefs under "broucher_url", downloading it into
     * picturesPath first when no cached copy exists. A missing or blank URL does nothing. The
     * download is queued in AppConstants.downloadList under the name "10006", which the onStart
     * handler uses to find and remove it.
     */
    private void downloadBrochure() {
        final String url = prefs.getString("broucher_url", "");
        if (url != null && !url.trim().isEmpty()) {
            if (!openCachedBrochure(url)) {
                ArrayList<String> urls = new ArrayList<>();
                urls.add(url);

                DownloadController downloadController = new DownloadController(HomeActivity.this, "10006", urls, AppConstants.picturesPath, new DownloadTaskListener() {
                    @Override
                    public void onStart() {
                        // Reached when the download is cancelled.
                        AppConstants.downloadList.queue.remove(AppConstants.findDownloadByName("10006"));
                        Toast.makeText(HomeActivity.this, getString(R.string.unable_open_broucher), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onUpdate(DownloadStatus status, int position, int complete, String file) {

                    }

                    @Override
                    public void onBatch(HashMap<Integer, DownloadStatus> downloadStatusMap, DownloadController downloadController) {
                        // The controller leaves the shared queue before the result is checked, so
                        // a failed brochure download no longer blocks exit.
                        AppConstants.downloadList.queue.remove(downloadController);
                        boolean isSuccess = true;
                        for (Map.Entry<Integer, DownloadStatus> status : downloadStatusMap.entrySet()) {
                            if (status.getValue() == DownloadStatus.FAILURE) {
                                isSuccess = false;
                                break;
                            }
                        }

                        if (isSuccess) {
                            try {
                                // After a successful batch the file should now be in the pictures
                                // directory, so this call opens it; if it is still missing the
                                // call returns false and no message appears.
                                openCachedBrochure(url);
                            } catch (Exception e) {
                                e.printStackTrace();
                                Toast.makeText(HomeActivity.this, getString(R.string.unable_open_broucher), Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(HomeActivity.this, getString(R.string.unable_open_broucher), Toast.LENGTH_SHORT).show();
                        }
                    }
                }, AppUtils.dpToPx(HomeActivity.this, 300), AppUtils.dpToPx(HomeActivity.this, 150));

                AppConstants.downloadList.offer(downloadController);
                downloadController.start();
            }
        }
    }

    /**
     * Replaces the container's fragment and pushes the change on the back stack, so back returns
     * to the previous screen. The bundle becomes the fragment's arguments before the transaction.
     * commit() is applied asynchronously, so getCurrentFragment right after still returns the old
     * fragment.
     */
    public void replaceFragment(Fragment fragment, Bundle bundle) {
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragment.setArguments(bundle);
        fragmentTransaction.replace(R.id.container, fragment);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
        // System.gc() is only a hint; the runtime may ignore it.
        System.gc();
    }

    /**
     * Same as replaceFragment but tags the fragment; onItemClick compares these tags ("privacy",
     * "aboutus", "contact", "terms") to avoid reopening the web page already shown.
     */
    public void replaceFragmentWithTag(Fragment fragment, Bundle bundle, String tag) {
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragment.setArguments(bundle);
        fragmentTransaction.replace(R.id.container, fragment, tag);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
        System.gc();
    }

    /**
     * Failure callback for the requests that passed this activity as listener, namely login and
     * sign-up: shows the message as a toast and keeps the dialog open.
     */
    @Override
    public void onFailure(ResponseStatus status, String message, String requestUrl) {
        Toast.makeText(HomeActivity.this, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Google sign-in helper callback. Any non-null response clears awaitingSocialLogin; Boolean
     * true means a Google account is signed in, and its email, id and display name go to
     * registration with type "GE" and mode "R". false does nothing further, and a null response
     * leaves the flag set.
     */
    @Override
    public void onResponse(Object response) {
        if (response != null) {
            awaitingSocialLogin = false;
            Boolean isGoogle = (Boolean) response;
            if (isGoogle) {
                String email = socialLoginHelper.signedInAccount.getEmail();
                String userid = socialLoginHelper.signedInAccount.getId();
                String name = socialLoginHelper.signedInAccount.getDisplayName();
                HashMap<String, String> params = new HashMap<>();
                params.put("name", name);
                params.put("userid", userid);
                params.put("email", email);
                params.put("mobile", "");
                params.put("password", "");
                params.put("state", "");
                params.put("city", "");
                params.put("address", "");
                params.put("devicetype", "Android");
                params.put("deviceid", "");
                params.put("type", "GE");
                params.put("mode", "R");
                params.put("euid", "");
                submitSignup(params);
                AppUtils.configureQuiet(HomeActivity.this, "google-registration-method");
            }
        }
    }

    /**
     * Shared success path for login and every kind of sign-up. The message "User Already
     * registered" only shows a toast and stores nothing. Otherwise the response must be a
     * JSONObject: it is parsed into AppConstants.userProfile, saved raw in shared preferences, and
     * the drawer is rebuilt. A JSONException keeps the dialog open and shows a generic error.
     */
    @Override
    public void onSuccess(Object response, String message, String requestUrl) {
        if (message.equalsIgnoreCase("User Already registered")) {
            Toast.makeText(HomeActivity.this, message, Toast.LENGTH_SHORT).show();
        } else {
            try {
                AppConstants.userProfile = UserProfile.populate(new UserProfile(), (org.json.JSONObject) response);
                SharedPreferences.Editor editor = getSharedPreferences("hindwarePref", MODE_PRIVATE).edit();
                editor.putString("hindwareUserPref", response.toString());
                editor.apply();
                // A default city is filled in only when none is set yet; an existing choice is
                // kept.
                if (AppConstants.currentCity == null) {
                    AppConstants.currentCity = new City();
                    AppConstants.currentCity.setCity("Delhi").setState("Delhi").setRegionId("1");
                }
                if (AppConstants.userProfile != null) {
                    AppUtils.configureQuietPair(HomeActivity.this, AppConstants.userProfile.getEuid(), AppConstants.userProfile.getEmail());
                }
                // requestUrl tells login from registration: only userAccessUrl counts as login,
                // and any other URL, including the social sign-ups, gets the registration message
                // and the "register" event.
                if (requestUrl.equalsIgnoreCase(AppConstants.userAccessUrl)) {
                    Toast.makeText(HomeActivity.this, getString(R.string.login_success), Toast.LENGTH_LONG).show();
                    AppUtils.logContentEvent(HomeActivity.this, "Home", "Home", "login", AppConstants.userProfile.getEuid(), AppConstants.userProfile.getEmail(), false);
                } else {
                    Toast.makeText(HomeActivity.this, getString(R.string.registration_success), Toast.LENGTH_LONG).show();
                    AppUtils.logContentEvent(HomeActivity.this, "Home", "Home", "register", AppConstants.userProfile.getEuid(), AppConstants.userProfile.getEmail(), false);
                }
                if (loginDialog != null && loginDialog.isShowing()) {
                    loginDialog.dismiss();
                }
                // refreshMenu switches the drawer to the logged-in rows: edit profile, saved and
                // retail scenes, and logout instead of login.
                refreshMenu();
            } catch (org.json.JSONException e) {
                e.printStackTrace();
                Toast.makeText(HomeActivity.this, "Something went wrong, please try again", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Installs the inner-screen action bar with a back button and title. The PDF button is always
     * hidden. The search view shows only when the fragment currently in the container is a
     * ProductsFragment; since transactions commit asynchronously, a caller that replaced the
     * fragment just before still has the previous one checked.
     */
    public void setupProductsActionBar(String title) {
        actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayShowCustomEnabled(true);
            actionBar.setCustomView(R.layout.custom_hindware_actionbar);
            actionBar.setHomeButtonEnabled(true);

            Toolbar parent = (Toolbar) actionBar.getCustomView().getParent();
            parent.setContentInsetsAbsolute(0, 0);

            SearchView searchView = (SearchView) actionBar.getCustomView().findViewById(R.id.search_view);
            ImageButton pdfButton = (ImageButton) actionBar.getCustomView().findViewById(R.id.btnpdf);
            pdfButton.setVisibility(View.GONE);
            Fragment fragment = getCurrentFragment();
            if (fragment != null && (fragment instanceof ProductsFragment)) {
                searchView.setVisibility(View.VISIBLE);
            } else {
                searchView.setVisibility(View.GONE);
            }

            ImageButton backButton = (ImageButton) actionBar.getCustomView().findViewById(R.id.btnback);
            backButton.setOnClickListener(this);

            TextView titleText = (TextView) actionBar.getCustomView().findViewById(R.id.action_bar_text);
            titleText.setText(title);
        }
    }

    /**
     * Shows the AR category picker. Offline goes straight to the dialog. Online needs a network,
     * fetches the category tree and stores it in AppConstants.homeCategories when isAlchymi is
     * true or in AppConstants.categories otherwise, each top category getting an "All" subcategory
     * at index 0 with its own id. The list is rebuilt on every call, so "All" is never added
     * twice.
     */
    public void loadCategories(final boolean isOffline, final boolean isAlchymi) {
        // Makes sure the pictures directory exists, since openArViewer hands picturesPath to the
        // viewer as its output path.
        if (AppConstants.picturesPath == null || AppConstants.picturesPath.isEmpty()) {
            AppUtils.createPicturesDirectory(HomeActivity.this);
        }

        if (!isOffline) {
            if (DeviceUtils.isNetworkConnected(HomeActivity.this)) {
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("isalchymi", String.valueOf(isAlchymi));
                new WebServiceCaller().callWebService(HomeActivity.this, AppConstants.homeCategoryForArUrl, params, new ServiceResultListener() {
                    @Override
                    public void onSuccess(Object result, String message, String requestUrl) {
                        try {
                            if (isAlchymi) {
                                AppConstants.homeCategories = new ArrayList<>();
                                org.json.JSONArray categoryList = new org.json.JSONObject(result.toString()).getJSONArray("data");
                                for (int i = 0; i < categoryList.length(); i++) {
                                    AppConstants.homeCategories.add(Category.fromJson(categoryList.getJSONObject(i)));
                                }

                                for (Category category : AppConstants.homeCategories) {
                                    category.getSubcategories().add(0, new Category().setCategoryId(category.getCategoryId()).setCategoryName("All"));
                                }
                            } else {
                                AppConstants.categories = new ArrayList<>();
                                org.json.JSONArray categoryList = new org.json.JSONObject(result.toString()).getJSONArray("data");
                                for (int i = 0; i < categoryList.length(); i++) {
                                    AppConstants.categories.add(Category.fromJson(categoryList.getJSONObject(i)));
                                }

                                for (Category category : AppConstants.categories) {
                                    category.getSubcategories().add(0, new Category().setCategoryId(category.getCategoryId()).setCategoryName("All"));
                                }
                            }
                            // The dialog opens only after parsing succeeded; a JSONException
                            // leaves only a printed trace.
                            showArCategoryDialog(false, isAlchymi);
                        } catch (org.json.JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(ResponseStatus status, String message, String requestUrl) {
                        Toast.makeText(HomeActivity.this, message, Toast.LENGTH_SHORT).show();
                    }
                });
            } else {
                // Without a network nothing is requested and only a toast appears.
                Toast.makeText(HomeActivity.this, getString(R.string.network_issue), Toast.LENGTH_SHORT).show();
            }
        } else {
            showArCategoryDialog(true, isAlchymi);
        }
    }

    /**
     * Same as replaceFragment but uses commitAllowingStateLoss, which does not throw
     * IllegalStateException when the activity's state is already saved; intent and deep link
     * handling use it because they can run at such times.
     */
    public void replaceFragmentAllowingStateLoss(Fragment fragment, Bundle bundle) {
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragment.setArguments(bundle);
        fragmentTransaction.replace(R.id.container, fragment);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commitAllowingStateLoss();
        System.gc();
    }

    /**
     * Same wiring as setupProductsActionBar but inflates the alchymi layout and also clears the
     * toolbar's padding.
     */
    public void setupAlchymiActionBar(String title) {
        actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayShowCustomEnabled(true);
            actionBar.setCustomView(R.layout.custom_alchymi_actionbar);
            actionBar.setHomeButtonEnabled(true);

            Toolbar parent = (Toolbar) actionBar.getCustomView().getParent();
            parent.setContentInsetsAbsolute(0, 0);
            parent.setPadding(0, 0, 0, 0);

            SearchView searchView = (SearchView) actionBar.getCustomView().findViewById(R.id.search_view);
            ImageButton pdfButton = (ImageButton) actionBar.getCustomView().findViewById(R.id.btnpdf);
            pdfButton.setVisibility(View.GONE);
            Fragment fragment = getCurrentFragment();
            if (fragment != null && (fragment instanceof ProductsFragment)) {
                searchView.setVisibility(View.VISIBLE);
            } else {
                searchView.setVisibility(View.GONE);
            }

            ImageButton backButton = (ImageButton) actionBar.getCustomView().findViewById(R.id.btnback);
            backButton.setOnClickListener(this);

            TextView titleText = (TextView) actionBar.getCustomView().findViewById(R.id.action_bar_text);
            titleText.setText(title);
        }
    }

    /**
     * Highlights exactly one bottom icon for "home", "profile", "product" or "dealer" and resets
     * the other three; any other value leaves all icons as they are.
     */
    public void updateBottomNavigation(String menuType) {
        switch (menuType) {
            case "home":
                homeIcon.setImageResource(R.drawable.home_selected);
                profileIcon.setImageResource(R.drawable.profile);
                productsIcon.setImageResource(R.drawable.product);
                dealerIcon.setImageResource(R.drawable.dealer);
                break;
            case "profile":
                homeIcon.setImageResource(R.drawable.home);
                profileIcon.setImageResource(R.drawable.profile_selected);
                productsIcon.setImageResource(R.drawable.product);
                dealerIcon.setImageResource(R.drawable.dealer);
                break;
            case "product":
                homeIcon.setImageResource(R.drawable.home);
                profileIcon.setImageResource(R.drawable.profile);
                productsIcon.setImageResource(R.drawable.product_selected);
                dealerIcon.setImageResource(R.drawable.dealer);
                break;
            case "dealer":
                homeIcon.setImageResource(R.drawable.home);
                profileIcon.setImageResource(R.drawable.profile);
                productsIcon.setImageResource(R.drawable.product);
                dealerIcon.setImageResource(R.drawable.dealer_selected);
                break;
            default:
                break;
        }
    }

    /**
     * Opens the screen named by a "type:id" link, matching the type ignoring case.
     * "productdetail", "productlist" and "knowledgecenter" use the id after the first colon,
     * "dealerlist" ignores it, and any other type opens ClusterFragment with the type as both type
     * and title. Example: "productdetail:42" opens ProductDetailFragment with id "42" and
     * dynamicLink true. Every type except dealerlist needs a colon, because values[1] is read.
     */
    public void handleDeepLink(String pushDeepLink) {
        String[] values = pushDeepLink.split(":");
        Bundle bundle;
        if (values[0].equalsIgnoreCase("productdetail")) {
            bundle = new Bundle();
            bundle.putBoolean("dynamicLink", true);
            bundle.putString("id", values[1]);
            bundle.putString("title", "Products");
            replaceFragmentAllowingStateLoss(new ProductDetailFragment(), bundle);
        } else if (values[0].equalsIgnoreCase("productlist")) {
            bundle = new Bundle();
            bundle.putString("open", getString(R.string.deeplink));
            bundle.putBoolean("fromDeep", true);
            bundle.putString("deeplinkid", values[1]);
            bundle.putString("title", "Products");
            bundle.putBoolean("isAlchymi", false);
            replaceFragmentAllowingStateLoss(new ProductListFragment(), bundle);
        } else if (values[0].equalsIgnoreCase("dealerlist")) {
            replaceFragmentAllowingStateLoss(new DealerLocatorFragment(), new Bundle());
        } else if (values[0].equalsIgnoreCase("knowledgecenter")) {
            bundle = new Bundle();
            bundle.putBoolean("isOffline", false);
            bundle.putBoolean("isalchymi", false);
            bundle.putString("clusterid", values[1]);
            bundle.putString("type", "cluster");
            bundle.putString("title", getString(R.string.kc));
            instance.replaceFragmentAllowingStateLoss(new KCItemListFragment(), bundle);
        } else {
            bundle = new Bundle();
            bundle.putString("type", values[0]);
            bundle.putString("id", values[1]);
            bundle.putString("title", values[0]);
            replaceFragmentAllowingStateLoss(new ClusterFragment(), bundle);
        }
        // Afterwards getIntent() returns null, so the extras of the handled intent are no longer
        // reachable through it.
        setIntent(null);
    }

    /**
     * Returns the ActionBar stored by the last setup action bar call; null if the activity has no
     * support action bar.
     */
    public ActionBar getActionBarCompat() {
        return actionBar;
    }

    /**
     * Opens offline AR only when the local database has root categories in either store; otherwise
     * an alert says no offline products exist.
     */
    public void startOfflineAr() {
        HindwareDatabase database = new HindwareDatabase(HomeActivity.this);
        if (database.getRootCategories(false).size() > 0 || database.getRootCategories(true).size() > 0) {
            loadCategories(true, false);
        } else {
            new AlertDialog.Builder(HomeActivity.this).setMessage(getString(R.string.no_offline_products)).setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                }
            }).show();
        }
    }

    /**
     * The fragment in the container view; null before the first fragment is added in onCreate.
     */
    public Fragment getCurrentFragment() {
        return fragmentManager.findFragmentById(R.id.container);
    }

    /**
     * Otto subscriber for the AR viewer's ItemRequest events, registered in openArViewer.
     * "analytics_2D" and "analytics_3D" only log a view event; "three_d" downloads the item's
     * model; any other tag loads the item's products. Exceptions, including one from a null tag,
     * are caught and printed.
     */
    @com.squareup.otto.Subscribe
    public void getMessage(ItemRequest request) {
        try {
            if (request != null) {
                if (request.getTag().equalsIgnoreCase("analytics_2D")) {
                    AppUtils.logContentEvent(HomeActivity.this, "AR_2D", "AR_2D", "view", request.getItem().getId(), request.getItem().getName(), false);
                } else if (request.getTag().equalsIgnoreCase("analytics_3D")) {
                    AppUtils.logContentEvent(HomeActivity.this, "AR_3D", "AR_3D", "view", request.getItem().getId(), request.getItem().getName(), false);
                } else if (request.getTag().equalsIgnoreCase("three_d")) {
                    downloadArModel(request.getItem(), request.getContext());
                    return;
                } else {
                    loadArItemProducts(request.getItem(), request.getContext());
                    return;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds the drawer for the current login state: 14 rows when logged in, 11 when not, always
     * ending with logout (7) or login (8). The header shows "User" when logged out.
     * buildOfflineMenuItems also runs here, refreshing the offline entries though it adds no
     * drawer rows.
     */
    public void refreshMenu() {
        userNameView.setText(AppConstants.userProfile != null ? AppConstants.userProfile.getName() : "User");
        menuItems.clear();
        if (AppConstants.userProfile != null)
            menuItems.add(new PagingInfo().setTotal(0).setPage(R.drawable.editprofile).setLabel(getString(R.string.edit_profile)));
        menuItems.add(new PagingInfo().setTotal(1).setPage(R.drawable.favourite).setLabel(getString(R.string.fav_products)));
        if (AppConstants.userProfile != null)
            menuItems.add(new PagingInfo().setTotal(9).setPage(R.drawable.save).setLabel(getString(R.string.fav_scenes)));
        if (AppConstants.userProfile != null)
            menuItems.add(new PagingInfo().setTotal(13).setPage(R.drawable.offline_bathroom).setLabel(getString(R.string.retail_scenes)));
        buildOfflineMenuItems();
        menuItems.add(new PagingInfo().setTotal(18).setPage(R.drawable.offline_mode).setLabel(getString(R.string.offline_mode)));
        menuItems.add(new PagingInfo().setTotal(16).setPage(R.drawable.dealer_white).setLabel(getString(R.string.dealer_locater)));
        menuItems.add(new PagingInfo().setTotal(2).setPage(R.drawable.about).setLabel(getString(R.string.about_hindware)));
        menuItems.add(new PagingInfo().setTotal(19).setPage(R.drawable.pdf_drawer_icon).setLabel(getString(R.string.hindware_broucher)));
        menuItems.add(new PagingInfo().setTotal(3).setPage(R.drawable.care).setLabel(getString(R.string.contact_us)));
        menuItems.add(new PagingInfo().setTotal(5).setPage(R.drawable.privacy).setLabel(getString(R.string.privacy)));
        menuItems.add(new PagingInfo().setTotal(6).setPage(R.drawable.terms).setLabel(getString(R.string.terms1)));
        menuItems.add(new PagingInfo().setTotal(20).setPage(R.drawable.gear).setLabel(getString(R.string.device_info)));
        menuItems.add(new PagingInfo().setTotal(21).setPage(R.drawable.save).setLabel(getString(R.string.event_log)));

        if (AppConstants.userProfile != null)
            menuItems.add(new PagingInfo().setTotal(7).setPage(R.drawable.logout).setLabel(getString(R.string.logout)));
        else
            menuItems.add(new PagingInfo().setTotal(8).setPage(R.drawable.logout).setLabel(getString(R.string.login)));
        // The ListView redraws only after this notification, since menuItems was changed in place.
        menuAdapter.notifyDataSetChanged();
    }

    /**
     * Rebuilds AppConstants.knowledgeCenterItems from scratch: fixed NONE entries 101 (catalog),
     * 102 (scenes) and 103 (AR), then 104 (VR) only on small or normal screens, the same sizes
     * that show the VR button, then every knowledge center stored in the local database.
     */
    public void buildOfflineMenuItems() {
        AppConstants.knowledgeCenterItems = new ArrayList<>();
        AppConstants.knowledgeCenterItems.add(new KCCategory().setId("101").setIcon(R.drawable.offline_product).setName(getString(R.string.offline_catalog)).setType(KCCategory.ContentType.NONE));
        AppConstants.knowledgeCenterItems.add(new KCCategory().setId("102").setIcon(R.drawable.offline_bathroom).setName(getString(R.string.offline_scenes)).setType(KCCategory.ContentType.NONE));
        AppConstants.knowledgeCenterItems.add(new KCCategory().setId("103").setIcon(R.drawable.offline_ar).setName(getString(R.string.offline_ar)).setType(KCCategory.ContentType.NONE));

        String sizeName = DeviceUtils.getScreenSizeName(HomeActivity.this);
        if (sizeName.equalsIgnoreCase("normal") || sizeName.equalsIgnoreCase("small")) {
            AppConstants.knowledgeCenterItems.add(new KCCategory().setId("104").setIcon(R.drawable.offline_vr).setName(getString(R.string.offline_vr)).setType(KCCategory.ContentType.NONE));
        }

        final List<KCCategory> kcCategories = new HindwareDatabase(HomeActivity.this).getKnowledgeCenters();
        for (KCCategory item : kcCategories) {
            AppConstants.knowledgeCenterItems.add(item);
        }
    }

    /**
     * Opens the online VR scene list unless a SceneListFragment is already showing; like the other
     * guarded actions it does nothing while the container is empty.
     */
    public void openVrScenes() {
        Fragment fragment = getCurrentFragment();
        if (fragment != null && !(fragment instanceof SceneListFragment)) {
            Bundle bundle = new Bundle();
            bundle.putString("styleId", "");
            bundle.putString("title", getString(R.string.offline_vr_scenes));
            bundle.putBoolean("isOffline", false);
            bundle.putBoolean("forVR", true);
            bundle.putBoolean("isAlchymi", false);
            replaceFragmentAllowingStateLoss(new SceneListFragment(), bundle);
            setupProductsActionBar(getString(R.string.offline_vr_scenes));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result goes to the Facebook callback manager; request 9001 also goes to the Google
        // helper, but only while awaitingSocialLogin is set.
        callbackManager.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 9001 && awaitingSocialLogin) {
            socialLoginHelper.onActivityResult(data);
        }
    }

    /**
     * Back first pops fragments. At the root, a queued download brings up the cancel prompt, an
     * open drawer is closed next, and only then does the activity finish. After a pop the home
     * action bar is restored if HomeFragment is showing again; other screens keep the bar they
     * have.
     */
    @Override
    public void onBackPressed() {
        if (fragmentManager.getBackStackEntryCount() != 0) {
            // The immediate pop makes getCurrentFragment below return the fragment that is now
            // revealed.
            fragmentManager.popBackStackImmediate();
            Fragment fragment = getCurrentFragment();
            if (fragment instanceof HomeFragment) {
                setupHomeActionBar();
            }
        } else {

            if (AppConstants.downloadList.queue.size() > 0) {
                showDownloadInProgressDialog();
            } else {
                // The download check comes first, so a queued download prompts even while the
                // drawer is open.
                if (drawerLayout.isDrawerOpen(drawerList)) {
                    drawerLayout.closeDrawer(drawerList);
                } else {
                    super.onBackPressed();
                }
            }
        }
    }

    /**
     * Handles the bottom bar and action bar buttons. Most branches skip when the target screen is
     * already showing or the container is empty, so repeated taps do not stack copies on the back
     * stack.
     */
    @Override
    public void onClick(View view) {
        final Fragment fragment = getCurrentFragment();
        switch (view.getId()) {
            case R.id.btnback:
                onBackPressed();
                break;
            case R.id.btnHome:
                if (fragment != null && !(fragment instanceof HomeFragment)) {
                    // Popping with a null name and POP_BACK_STACK_INCLUSIVE clears the whole back
                    // stack before the fresh HomeFragment is pushed.
                    fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                    replaceFragment(new HomeFragment(), new Bundle());
                    setupHomeActionBar();
                }
                break;
            case R.id.btnProfile:
                // Logged-out users get the login dialog instead of the profile screen.
                if (AppConstants.userProfile != null) {
                    if (fragment != null && !(fragment instanceof EditProfileFragment)) {
                        Bundle bundle = new Bundle();
                        bundle.putString("title", getString(R.string.profile));
                        replaceFragment(new EditProfileFragment(), bundle);
                    }
                } else {
                    loginDialog = new LoginDialog(HomeActivity.this);
                    loginDialog.show();
                }
                break;
            case R.id.btnproducts:
                if (fragment != null && !(fragment instanceof ProductsFragment)) {
                    Bundle bundle = new Bundle();
                    bundle.putString("title", getString(R.string.productHome));
                    bundle.putBoolean("isOffline", false);
                    bundle.putBoolean("isAlchymi", false);
                    setupProductsActionBar(getString(R.string.productHome));
                    replaceFragment(new ProductsFragment(), bundle);
                }
                break;
            case R.id.btnDealerLoc:
                if (fragment != null && !(fragment instanceof DealerLocatorFragment)) {
                    replaceFragment(new DealerLocatorFragment(), new Bundle());
                    setupProductsActionBar(getString(R.string.dealer_locater));
                }
                break;
            case R.id.btnAR:
                // AR needs camera and storage. A missing permission triggers request 121, whose
                // result handler calls loadCategories(false, false) once both are granted.
                if (ActivityCompat.checkSelfPermission(HomeActivity.this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(HomeActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(HomeActivity.this, new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 121);
                } else {
                    loadCategories(false, false);
                }
                break;
            case R.id.btnVR:
                // VR needs only storage; request 125 opens the VR scenes after a grant.
                if (ActivityCompat.checkSelfPermission(HomeActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(HomeActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 125);
                } else {
                    openVrScenes();
                }
                break;
            case R.id.btnNotification:
                Bundle bundle = new Bundle();
                bundle.putString("title", getString(R.string.notification));
                replaceFragment(new NotificationFragment(), bundle);
                break;
            case R.id.btnMenu:
                // The drawer is locked closed in onCreate, which blocks swipes but not
                // programmatic opening, so this button is what opens it. The button's tint follows
                // the state, as onDrawerOpened and onDrawerClosed also keep it.
                if (drawerLayout.isDrawerOpen(drawerList)) {
                    menuButton.setBackgroundColor(Color.TRANSPARENT);
                    drawerLayout.closeDrawer(drawerList);
                } else {
                    menuButton.setBackgroundColor(ContextCompat.getColor(this, R.color.popup_bg_color));
                    drawerLayout.openDrawer(drawerList);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Order matters here: instance and fragmentManager are set before anything can navigate,
     * externalFilesPath before any AR path is built, and the launch intent is handled only after
     * the views and drawer exist. prefs is assigned last, after the intent has been handled.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        DeviceUtils.applyOrientationDimensions(HomeActivity.this);
        AppUtils.updateScreenMetrics(HomeActivity.this);
        instance = this;
        fragmentManager = getSupportFragmentManager();

        // Stored globally; openArViewer and downloadArModel build the ".AR" model folder from it.
        AppConstants.externalFilesPath = getExternalFilesDir(null).getAbsolutePath();

        setupHomeActionBar();

        clusterId = getIntent().getStringExtra("cluster");
        pushDeepLink = getIntent().getStringExtra("pushDeepLink");

        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawerList = (ListView) findViewById(R.id.left_drawer);
        container = (FrameLayout) findViewById(R.id.container);

        homeButton = (RelativeLayout) findViewById(R.id.btnHome);
        profileButton = (RelativeLayout) findViewById(R.id.btnProfile);
        productsButton = (RelativeLayout) findViewById(R.id.btnproducts);
        dealerButton = (RelativeLayout) findViewById(R.id.btnDealerLoc);
        arButton = (RelativeLayout) findViewById(R.id.btnAR);
        vrButton = (RelativeLayout) findViewById(R.id.btnVR);

        memorySeekBar = (ColorSeekBar) findViewById(R.id.memoryseekbar);
        // A placeholder scale until memoryUpdater sets the real maximum on its first run, which is
        // posted right after.
        memorySeekBar.setMaxPosition(AppUtils.dpToPx(HomeActivity.this, 10));
        handler.post(memoryUpdater);

        homeIcon = (ImageView) findViewById(R.id.home_img);
        profileIcon = (ImageView) findViewById(R.id.profile_img);
        productsIcon = (ImageView) findViewById(R.id.products_img);
        dealerIcon = (ImageView) findViewById(R.id.dealer_img);

        loginDialog = new LoginDialog(HomeActivity.this);

        homeButton.setOnClickListener(HomeActivity.this);
        profileButton.setOnClickListener(HomeActivity.this);
        productsButton.setOnClickListener(HomeActivity.this);
        dealerButton.setOnClickListener(HomeActivity.this);
        arButton.setOnClickListener(HomeActivity.this);
        vrButton.setOnClickListener(HomeActivity.this);

        // After recreation the restored fragment is already in the container, so HomeFragment is
        // added only on a fresh start. This add is not on the back stack, so it remains the root
        // that back pops return to.
        if (getCurrentFragment() == null) {
            fragmentManager.beginTransaction().add(R.id.container, new HomeFragment()).commit();
        }

        String sizeName = DeviceUtils.getScreenSizeName(HomeActivity.this);
        // Small and normal screens show the VR button and hide the dealer locator button; larger
        // screens do the opposite.
        if (sizeName.equalsIgnoreCase("normal") || sizeName.equalsIgnoreCase("small")) {
            vrButton.setVisibility(View.VISIBLE);
            dealerButton.setVisibility(View.GONE);
        } else {
            vrButton.setVisibility(View.GONE);
            dealerButton.setVisibility(View.VISIBLE);
        }

        View headerView = getLayoutInflater().inflate(R.layout.menu_headerview, null);
        userNameView = (TextView) headerView.findViewById(R.id.user_item);
        userNameView.setText(AppConstants.userProfile != null ? AppConstants.userProfile.getName() : "User");
        headerView.setBackgroundColor(ContextCompat.getColor(this, R.color.popup_bg_color));

        // The header takes drawer position 0, which is why onItemClick ignores position 0 and
        // reads menuItems at position - 1.
        drawerList.addHeaderView(headerView);

        drawerLayout.addDrawerListener(HomeActivity.this);
        // A tap on the drawer layout itself closes the drawer.
        drawerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                drawerLayout.closeDrawer(drawerList);
            }
        });

        drawerList.setAdapter(menuAdapter);
        drawerList.setOnItemClickListener(HomeActivity.this);
        // Locked closed so swipes cannot open the drawer; btnMenu opens it instead.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

        refreshMenu();
        menuAdapter.notifyDataSetChanged();

        /* Initialize Google Social Login */
        socialLoginHelper = new GoogleSignInHelper(HomeActivity.this, this);

        /* Initialize Facebook callback manager */
        callbackManager = CallbackManager.Factory.create();

        AppConstants.initialized = true;

        registerDeviceReceiver();

        // Handles the launch intent through the same path later intents take.
        onNewIntent(getIntent());

        prefs = getSharedPreferences("hindwarePref", MODE_PRIVATE);
    }

    /**
     * Listens for "save_deviceid" local broadcasts, handled by deviceIdReceiver, and starts the
     * FCMRegister service; onDestroy unregisters the receiver.
     */
    private void registerDeviceReceiver() {
        LocalBroadcastManager.getInstance(HomeActivity.this).registerReceiver(deviceIdReceiver, new IntentFilter("save_deviceid"));
        startService(new Intent(HomeActivity.this, FCMRegister.class));
    }

    @Override
    protected void onDestroy() {
        // Undoes onCreate's global state: clears the initialized flag, stops the memory updater
        // and drops the local receiver before leaving the AR bus.
        AppConstants.initialized = false;
        handler.removeCallbacks(memoryUpdater);
        LocalBroadcastManager.getInstance(HomeActivity.this).unregisterReceiver(deviceIdReceiver);
        try {
            // Throws when the activity was never registered on the bus.
            ARActivity.bus.unregister(HomeActivity.this);
        } catch (Exception e) {
        }
        super.onDestroy();
    }

    @Override
    public void onDrawerClosed(View view) {
        // Resets the menu button tint whenever the drawer closes, including closes by back or by
        // tapping outside.
        if (menuButton != null) menuButton.setBackgroundColor(Color.TRANSPARENT);
    }

    @Override
    public void onDrawerOpened(View view) {
        if (menuButton != null)
            menuButton.setBackgroundColor(ContextCompat.getColor(this, R.color.popup_bg_color));
    }

    @Override
    public void onDrawerSlide(View view, float v) {

    }

    @Override
    public void onDrawerStateChanged(int i) {

    }

    /**
     * Drawer row clicks. Position 0 is the header and is ignored; other positions map to
     * menuItems[position - 1], whose total is the action id. Example: logged out, position 1 reads
     * menuItems[0], the favourites row with id 1. The drawer closes after every handled or unknown
     * id.
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        if (position == 0) return;
        PagingInfo pagingInfo = menuItems.get(position - 1);
        Bundle bundle;
        final Fragment fragment = getCurrentFragment();
        switch (pagingInfo.getTotal()) {
            case 0:
                if (fragment != null && !(fragment instanceof EditProfileFragment)) {
                    bundle = new Bundle();
                    bundle.putString("title", getString(R.string.profile));
                    replaceFragment(new EditProfileFragment(), bundle);
                }
                break;
            case 1:
                if (fragment != null && !(fragment instanceof FavoriteFragment)) {
                    // Favourites open only if something is stored: the main favourites value and
                    // one "Pref" plus id value per knowledge center are concatenated, and an
                    // all-empty result shows the no-favourites alert instead.
                    SharedPreferences pref = getSharedPreferences("hindwarePref", MODE_PRIVATE);
                    StringBuilder favString = new StringBuilder();
                    favString.append(pref.getString("hindwarePrefFavourite", ""));

                    final List<KCCategory> kcCategories = new HindwareDatabase(HomeActivity.this).getKnowledgeCenters();
                    if (kcCategories != null && kcCategories.size() > 0) {
                        for (KCCategory item : kcCategories) {
                            favString.append(pref.getString("Pref" + item.getId(), ""));
                        }
                    }

                    if (favString.toString().isEmpty()) {
                        new AlertDialog.Builder(HomeActivity.this).setMessage(getString(R.string.no_fav)).setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                            }
                        }).show();
                    } else {
                        bundle = new Bundle();
                        bundle.putString("title", getString(R.string.fav));
                        replaceFragment(new FavoriteFragment(), bundle);
                        setupProductsActionBar(getString(R.string.fav));
                    }
                }
                break;
            // Id 8 is built only when logged out and opens a fresh login dialog; id 7 is built
            // only when logged in.
            case 8:
                loginDialog = new LoginDialog(HomeActivity.this);
                loginDialog.show();
                break;
            case 7:
                showLogoutDialog();
                break;
            case 9:
                if (fragment != null && !(fragment instanceof SavedSceneListFragment)) {
                    replaceFragment(new SavedSceneListFragment(), new Bundle());
                    setupProductsActionBar(getString(R.string.saved_scene));
                }
                break;
            case 10: {
                HindwareDatabase database = new HindwareDatabase(HomeActivity.this);
                if (database.getScenes(false).size() > 0 || database.getScenes(true).size() > 0) {
                    if (fragment != null) {
                        bundle = new Bundle();
                        bundle.putString("styleId", "");
                        bundle.putString("title", getString(R.string.offline_scenes));
                        bundle.putBoolean("isOffline", true);
                        bundle.putBoolean("forVR", false);
                        bundle.putBoolean("isAlchymi", false);
                        replaceFragment(new SceneListFragment(), bundle);
                        setupProductsActionBar(getString(R.string.offline_scenes));
                    }
                } else {
                    new AlertDialog.Builder(HomeActivity.this).setMessage(getString(R.string.no_offline_bathroom)).setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                        }
                    }).show();
                }
                break;
            }
            case 11:
                // Checks only the regular store, while the offline-mode dialog also accepts
                // alchymi categories.
                if (new HindwareDatabase(HomeActivity.this).getRootCategories(false).size() > 0) {
                    if (fragment != null) {
                        bundle = new Bundle();
                        bundle.putString("styleTypeId", "");
                        bundle.putString("styleId", "");
                        bundle.putString("title", getString(R.string.offline_catalog));
                        bundle.putBoolean("isOffline", true);
                        bundle.putBoolean("isAlchymi", false);
                        replaceFragment(new ProductsFragment(), bundle);
                        setupProductsActionBar(getString(R.string.offline_catalog));
                    }
                } else {
                    new AlertDialog.Builder(HomeActivity.this).setMessage(getString(R.string.no_offline_products)).setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                        }
                    }).show();
                }
                break;
            case 21:
                AppUtils.saveEventLog(HomeActivity.this);
                break;
            case 15: {
                String sizeName = DeviceUtils.getScreenSizeName(HomeActivity.this);
                // VR scenes are refused on screens larger than normal, the same sizes where the VR
                // button is hidden.
                if (!sizeName.equalsIgnoreCase("normal") && !sizeName.equalsIgnoreCase("small")) {
                    Toast.makeText(HomeActivity.this, getString(R.string.vr_size_unmatch), Toast.LENGTH_SHORT).show();
                } else {
                    HindwareDatabase database = new HindwareDatabase(HomeActivity.this);
                    if (database.getPanoScenes(false).size() > 0 || database.getPanoScenes(false).size() > 0) {
                        if (fragment != null && !(fragment instanceof SceneListFragment)) {
                            bundle = new Bundle();
                            bundle.putString("styleId", "");
                            bundle.putString("title", getString(R.string.offline_vr));
                            bundle.putBoolean("isOffline", true);
                            bundle.putBoolean("forVR", true);
                            bundle.putBoolean("isAlchymi", false);
                            replaceFragment(new SceneListFragment(), bundle);
                            setupProductsActionBar(getString(R.string.offline_vr));
                        }
                    } else {
                        new AlertDialog.Builder(HomeActivity.this).setMessage(getString(R.string.no_offline_bathroom)).setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                            }
                        }).show();
                    }
                }
                break;
            }
            case 16:
                if (fragment != null && !(fragment instanceof DealerLocatorFragment)) {
                    replaceFragment(new DealerLocatorFragment(), new Bundle());
                    setupProductsActionBar(getString(R.string.dealer_locater));
                }
                break;
            case 20:
                if (fragment != null && !(fragment instanceof DeviceInfoFragment)) {
                    bundle = new Bundle();
                    bundle.putString("title", getString(R.string.device_info));
                    replaceFragment(new DeviceInfoFragment(), bundle);
                }
                break;
            case 13:
                if (fragment != null && !(fragment instanceof RetailSceneListFragment)) {
                    replaceFragment(new RetailSceneListFragment(), new Bundle());
                    setupProductsActionBar(getString(R.string.retail_scenes));
                }
                break;
            case 12:
                // Missing camera or storage permission triggers request 130, which resumes with
                // startOfflineAr once both are granted.
                if (ActivityCompat.checkSelfPermission(HomeActivity.this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(HomeActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(HomeActivity.this, new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 130);
                } else {
                    startOfflineAr();
                }
                break;

            case 5:
                // A tagged web page reopens only when the current fragment is not already that
                // page; an untagged current fragment always allows it.
                if (fragment != null && (fragment.getTag() == null || !fragment.getTag().equalsIgnoreCase("privacy"))) {
                    bundle = new Bundle();
                    bundle.putString("url", AppConstants.privacyPolicyUrl);
                    bundle.putString("title", getString(R.string.privacy));
                    replaceFragmentWithTag(new WebViewFragment(), bundle, "privacy");
                    AppUtils.logContentEvent(HomeActivity.this, "Privacy_Policy", "Privacy_Policy", "view", "", "", false);
                }
                break;

            case 2:
                if (fragment != null && (fragment.getTag() == null || !fragment.getTag().equalsIgnoreCase("aboutus"))) {
                    bundle = new Bundle();
                    bundle.putString("url", AppConstants.aboutUsUrl);
                    bundle.putString("title", getString(R.string.about_hindware));
                    replaceFragmentWithTag(new WebViewFragment(), bundle, "aboutus");
                    AppUtils.logContentEvent(HomeActivity.this, "About_Us", "About_Us", "view", "", "", false);
                }
                break;

            case 3:
                if (fragment != null && (fragment.getTag() == null || !fragment.getTag().equalsIgnoreCase("contact"))) {
                    bundle = new Bundle();
                    bundle.putString("url", AppConstants.contactUsUrl);
                    bundle.putString("title", getString(R.string.contact_us));
                    replaceFragmentWithTag(new WebViewFragment(), bundle, "contact");
                    AppUtils.logContentEvent(HomeActivity.this, "Contact_Us", "Contact_Us", "view", "", "", false);
                }
                break;

            case 6:
                if (fragment != null && (fragment.getTag() == null || !fragment.getTag().equalsIgnoreCase("terms"))) {
                    bundle = new Bundle();
                    bundle.putString("url", AppConstants.termsUseUrl);
                    bundle.putString("title", getString(R.string.terms1));
                    replaceFragmentWithTag(new WebViewFragment(), bundle, "terms");
                    AppUtils.logContentEvent(HomeActivity.this, "Terms_and_Condition", "Terms_and_Condition", "view", "", "", false);
                }
                break;

            case 18:
                showOfflineModeDialog();
                break;

            case 19:
                // Exceptions from reading prefs or starting the download become the unable-to-open
                // toast.
                try {
                    downloadBrochure();
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(HomeActivity.this, getString(R.string.unable_open_broucher), Toast.LENGTH_SHORT).show();
                }
                break;
        }
        drawerLayout.closeDrawer(drawerList);
    }

    /**
     * Logout signs out of Google and Facebook, blanks the stored profile in shared preferences and
     * clears AppConstants.userProfile, then rebuilds the drawer so it shows the login row.
     * awaitingSocialLogin is set first, so a result with code 9001 reaching onActivityResult is
     * forwarded to the Google helper. "No" only dismisses.
     */
    private void showLogoutDialog() {
        new AlertDialog.Builder(HomeActivity.this).setTitle("Logout").setMessage(getString(R.string.logging_out)).setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                awaitingSocialLogin = true;
                socialLoginHelper.signOut();
                LoginManager.getInstance().logOut();
                SharedPreferences.Editor editor = getSharedPreferences("hindwarePref", MODE_PRIVATE).edit();
                editor.putString("hindwareUserPref", "");
                editor.apply();
                AppConstants.userProfile = null;
                Toast.makeText(HomeActivity.this, getString(R.string.logged_out), Toast.LENGTH_SHORT).show();
                refreshMenu();
                AppUtils.logContentEvent(HomeActivity.this, "Logout", "Logout", "view", "", "", false);
            }
        }).setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).create().show();
    }


    /**
     * Adapter over menuItems; its positions exclude the header, which ListView handles itself.
     * Each getView call inflates a new row and fills the icon from page and the text from label.
     */
    class MenuAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return menuItems.size();
        }

        @Override
        public Object getItem(int pos) {
            return menuItems.get(pos);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            PagingInfo pagingInfo = menuItems.get(position);
            View row = getLayoutInflater().inflate(R.layout.menu_item, null);
            ((ImageView) row.findViewById(R.id.item_res)).setImageResource(pagingInfo.getPage());
            ((TextView) row.findViewById(R.id.item_text)).setText(pagingInfo.getLabel());
            // Explicit list layout params are set because the row is inflated without a parent.
            row.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
            row.setBackgroundColor(ContextCompat.getColor(HomeActivity.this, R.color.popup_bg_color));
            return row;
        }
    }

    /**
     * Login and sign-up dialog. A ViewFlipper holds the sign-in view as child 0 and the sign-up
     * view as child 1; onClick flips between them with 700 ms slides and dispatches the submit and
     * social buttons. The field references stay on the dialog, so typed text survives flips but
     * not a new dialog.
     */
    public class LoginDialog extends Dialog implements View.OnClickListener {

        private final ViewFlipper switcher;
        // Signin View Fields
        EditText usernameField, passwordField;
        // Signup View Fields
        EditText signupNameField, emailField, mobileField, signupPasswordField, confirmPasswordField;
        ImageButton facebookButton, googleButton;
        private TextView termsText;
        Animation slideInRight, slideOutLeft, slideInLeft, slideOutRight;
        View signinView, signupView;

        public LoginDialog(Context context) {
            super(context);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            View view = getLayoutInflater().inflate(R.layout.dialog_login, null);
            switcher = (ViewFlipper) view.findViewById(R.id.switcher);
            slideInRight = AnimationUtils.loadAnimation(HomeActivity.this, R.anim.slide_in_right);
            slideInRight.setDuration(700);
            slideOutLeft = AnimationUtils.loadAnimation(HomeActivity.this, R.anim.slide_out_left);
            slideOutLeft.setDuration(700);
            slideInLeft = AnimationUtils.loadAnimation(HomeActivity.this, android.R.anim.slide_in_left);
            slideInLeft.setDuration(700);
            slideOutRight = AnimationUtils.loadAnimation(HomeActivity.this, android.R.anim.slide_out_right);
            slideOutRight.setDuration(700);

            signinView = createSigninView();
            signupView = createSignupView();

            // Both pages are as wide as DeviceUtils.maxWidthPx; sign-up is fixed at 450dp tall
            // while sign-in fills the height.
            switcher.addView(signinView, 0, new LinearLayout.LayoutParams(DeviceUtils.maxWidthPx, LinearLayout.LayoutParams.MATCH_PARENT));
            switcher.addView(signupView, 1, new LinearLayout.LayoutParams(DeviceUtils.maxWidthPx, AppUtils.dpToPx(HomeActivity.this, 450)));

            setContentView(view);
        }

        private View createSigninView() {
            View loginView = getLayoutInflater().inflate(R.layout.lauch_signin_view, null);

            TextView registerButton = (TextView) loginView.findViewById(R.id.btnRegister);
            TextView forgotLink = (TextView) loginView.findViewById(R.id.txtforgot);
            Button signInButton = (Button) loginView.findViewById(R.id.btnSignIn);

            usernameField = (EditText) loginView.findViewById(R.id.txtusername);
            passwordField = (EditText) loginView.findViewById(R.id.txtpassword);

            // facebookButton and googleButton point at the sign-in copies only until
            // createSignupView reassigns them; both copies get this dialog as click listener, so
            // either page's social buttons work.
            facebookButton = (ImageButton) loginView.findViewById(R.id.fb);
            googleButton = (ImageButton) loginView.findViewById(R.id.google);

            usernameField.setTypeface(AppUtils.getRegularTypeface(HomeActivity.this));
            passwordField.setTypeface(AppUtils.getRegularTypeface(HomeActivity.this));
            signInButton.setTypeface(AppUtils.getBoldTypeface(HomeActivity.this));

            forgotLink.setPaintFlags(forgotLink.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

            facebookButton.setOnClickListener(LoginDialog.this);
            googleButton.setOnClickListener(LoginDialog.this);

            registerButton.setOnClickListener(LoginDialog.this);
            forgotLink.setOnClickListener(LoginDialog.this);
            signInButton.setOnClickListener(LoginDialog.this);

            return loginView;
        }

        private View createSignupView() {
            View registerView = getLayoutInflater().inflate(R.layout.lauch_signup_view, null);

            TextView signInText = (TextView) registerView.findViewById(R.id.btn_signin);

            signupNameField = (EditText) registerView.findViewById(R.id.txtname);
            mobileField = (EditText) registerView.findViewById(R.id.txtmobile);
            emailField = (EditText) registerView.findViewById(R.id.txtemail);
            signupPasswordField = (EditText) registerView.findViewById(R.id.txtpassword);
            confirmPasswordField = (EditText) registerView.findViewById(R.id.txtconfpassword);
            termsText = (TextView) registerView.findViewById(R.id.tc);
            facebookButton = (ImageButton) registerView.findViewById(R.id.fb);
            googleButton = (ImageButton) registerView.findViewById(R.id.google);
            // termsText must already be assigned when this call builds and sets its spans.
            setupTermsText();
            Button signUpButton = (Button) registerView.findViewById(R.id.btnSignUp);

            facebookButton.setOnClickListener(LoginDialog.this);
            googleButton.setOnClickListener(LoginDialog.this);


            signupNameField.setTypeface(AppUtils.getRegularTypeface(HomeActivity.this));
            mobileField.setTypeface(AppUtils.getRegularTypeface(HomeActivity.this));
            emailField.setTypeface(AppUtils.getRegularTypeface(HomeActivity.this));
            signupPasswordField.setTypeface(AppUtils.getRegularTypeface(HomeActivity.this));
            confirmPasswordField.setTypeface(AppUtils.getRegularTypeface(HomeActivity.this));
            signUpButton.setTypeface(AppUtils.getBoldTypeface(HomeActivity.this));

            // Action clicks
            signInText.setOnClickListener(LoginDialog.this);
            signUpButton.setOnClickListener(LoginDialog.this);

            return registerView;
        }

        /**
         * Makes "T&C" and "Privacy Policy" tappable, each opening its page in a
         * WebViewFragmentDialog. The span offsets are tied to the literal: "T&C" starts at 31, and
         * "Privacy Policy" starts at 39 and is 14 characters long, ending at 53. Any change to the
         * sentence means recomputing them.
         */
        private void setupTermsText() {
            SpannableString spannableString = new SpannableString("By Signing up you agree to our T&C and Privacy Policy");
            ClickableSpan tncSpan = new ClickableSpan() {
                @Override
                public void onClick(View view) {
                    WebViewFragmentDialog fragment = new WebViewFragmentDialog();
                    Bundle args = new Bundle();
                    args.putString("title", "Terms and Conditions");
                    args.putString("url", AppConstants.termsUseUrl);
                    fragment.setArguments(args);
                    fragment.show(getSupportFragmentManager(), "TC");
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    // Underlines are turned off so the links are marked only by the colour span.
                    ds.setUnderlineText(false);
                }
            };

            ClickableSpan privacySpan = new ClickableSpan() {
                @Override
                public void onClick(View view) {
                    WebViewFragmentDialog fragment = new WebViewFragmentDialog();
                    Bundle args = new Bundle();
                    args.putString("title", getString(R.string.privacy));
                    args.putString("url", AppConstants.privacyPolicyUrl);
                    fragment.setArguments(args);
                    fragment.show(getSupportFragmentManager(), getString(R.string.privacy));
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setUnderlineText(false);
                }
            };

            ClickableSpan tncForGraf = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    WebViewFragmentDialog fragment = new WebViewFragmentDialog();
                    Bundle args = new Bundle();
                    args.putString("title", getString(R.string.graf_tc));
                    args.putString("url", AppConstants.graftcUrl);
                    fragment.setArguments(args);
                    fragment.show(getSupportFragmentManager(), getString(R.string.privacy));
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setUnderlineText(false);
                }
            };

            spannableString.setSpan(tncSpan, 31, 35, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(HomeActivity.this, R.color.login_signin)), 31, 35, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(privacySpan, 39, 53, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(HomeActivity.this, R.color.login_signin)), 39, 53, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            // LinkMovementMethod is what delivers taps to the ClickableSpans; without it the spans
            // only draw.
            termsText.setMovementMethod(LinkMovementMethod.getInstance());
            termsText.setText(spannableString);
        }

        /**
         * Marks the first empty field with the required-field error. With both filled and a
         * network present, posts a manual ("MAN") login through submitLogin. Both values are
         * trimmed first, so a password made only of spaces counts as empty.
         */
        private void attemptSignin() {
            String username = usernameField.getText().toString().trim();
            String password = passwordField.getText().toString().trim();

            EditText parent;

            if (username.isEmpty()) {
                parent = usernameField;
            } else if (password.isEmpty()) {
                parent = passwordField;
            } else {
                if (!DeviceUtils.isNetworkConnected(HomeActivity.this)) {
                    Toast.makeText(HomeActivity.this, getString(R.string.network_issue), Toast.LENGTH_SHORT).show();
                    return;
                }
                HashMap<String, String> args = new HashMap<>();
                args.put("userid", username);
                args.put("password", password);
                args.put("type", "MAN");
                args.put("deviceid", prefs.getString("deviceid", ""));

                submitLogin(args);
                return;
            }

            AppUtils.showFieldError(parent, getString(R.string.field_req));
        }

        /**
         * Checks fields in form order and flags only the first failure. Rules: all required, email
         * must match Patterns.EMAIL_ADDRESS, mobile 10 to 15 digits only (a 9-digit or
         * "+"-prefixed number fails), password at least 6 characters after trimming and equal to
         * the confirmation. Valid input posts a registration with the email also used as userid.
         */
        private void attemptSignup() {
            String name = signupNameField.getText().toString().trim();
            String email = emailField.getText().toString().trim();
            String mobile = mobileField.getText().toString().trim();
            String password = signupPasswordField.getText().toString().trim();
            String confirmPassword = confirmPasswordField.getText().toString().trim();

            EditText parent;
            String errMessage;

            if (name.isEmpty()) {
                parent = signupNameField;
                errMessage = getString(R.string.field_req);
            } else if (email.isEmpty()) {
                parent = emailField;
                errMessage = getString(R.string.field_req);
            } else if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
                parent = emailField;
                errMessage = getString(R.string.invalid_email);
            } else if (mobile.isEmpty()) {
                parent = mobileField;
                errMessage = getString(R.string.field_req);
            } else if (!mobile.matches("[0-9]{10,15}")) {
                parent = mobileField;
                errMessage = getString(R.string.invalid_mobile);
            } else if (password.isEmpty()) {
                parent = signupPasswordField;
                errMessage = getString(R.string.field_req);
            } else if (password.length() < 6) {
                parent = signupPasswordField;
                errMessage = getString(R.string.pass_length);
            } else if (confirmPassword.isEmpty()) {
                parent = confirmPasswordField;
                errMessage = getString(R.string.field_req);
            } else if (!password.equals(confirmPassword)) {
                parent = confirmPasswordField;
                errMessage = getString(R.string.pass_mismatch);
            } else {
                HashMap<String, String> params = new HashMap<>();
                params.put("name", name);
                params.put("userid", email);
                params.put("email", email);
                params.put("mobile", mobile);
                params.put("password", password);
                params.put("state", "");
                params.put("city", "");
                params.put("address", "");
                params.put("devicetype", "Android");
                params.put("deviceid", "");
                params.put("type", "MAN");
                params.put("mode", "R");
                params.put("euid", "");
                submitSignup(params);
                AppUtils.configureQuiet(HomeActivity.this, "hindware-registration-method");
                return;
            }

            AppUtils.showFieldError(parent, errMessage);
        }

        /**
         * Flips pages, opens forgot password, submits, or starts social login. Google sets
         * awaitingSocialLogin first so its activity result gets forwarded; Facebook needs a
         * network before starting.
         */
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.btnRegister:
                case R.id.btn_signup:
                    switcher.setInAnimation(slideInRight);
                    switcher.setOutAnimation(slideOutLeft);
                    switcher.setDisplayedChild(1);
                    break;
                case R.id.btn_signin:
                    switcher.setInAnimation(slideInLeft);
                    switcher.setOutAnimation(slideOutRight);
                    switcher.setDisplayedChild(0);
                    break;
                case R.id.txtforgot:
                    new ForgotPasswordDialog(HomeActivity.this).show();
                    break;
                case R.id.btnSignIn:
                    attemptSignin();
                    break;
                case R.id.btnSignUp:
                    attemptSignup();
                    break;
                case R.id.google:
                    awaitingSocialLogin = true;
                    socialLoginHelper.signIn();
                    break;
                case R.id.fb:
                    if (DeviceUtils.isNetworkConnected(HomeActivity.this)) {
                        loginWithFacebook();
                    } else {
                        Toast.makeText(HomeActivity.this, getString(R.string.network_issue), Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
        }
    }

    /**
     * Facebook login: a new callback manager is created and the callback registered on it, then a
     * Graph "me" request reads id, name and email and posts a registration with type "FB". The
     * progress dialog closes on completion, cancel or error; a Graph error skips registration
     * without a message.
     */
    private void loginWithFacebook() {
        callbackManager = CallbackManager.Factory.create();

        final ProgressDialog progressDialog = new ProgressDialog(HomeActivity.this);
        progressDialog.setMessage("Please Wait...");
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
        LoginManager.getInstance().logInWithReadPermissions(HomeActivity.this, Arrays.asList("email", "user_friends", "public_profile"));
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                GraphRequest graphRequest = GraphRequest.newMeRequest(loginResult.getAccessToken(), new GraphRequest.GraphJSONObjectCallback() {
                    @Override
                    public void onCompleted(org.json.JSONObject object, GraphResponse response) {
                        if (response.getError() == null) {
                            try {
                                String name = String.valueOf(object);
                                String email = object.getString("email");
                                String userid = object.getString("id");
                                name = object.getString("name");
                                HashMap<String, String> params = new HashMap<>();
                                params.put("name", name);
                                params.put("userid", userid);
                                params.put("email", email);
                                params.put("mobile", "");
                                params.put("password", "");
                                params.put("state", "");
                                params.put("city", "");
                                params.put("address", "");
                                params.put("devicetype", "Android");
                                params.put("deviceid", "");
                                params.put("type", "FB");
                                params.put("mode", "R");
                                params.put("euid", "");
                                submitSignup(params);
                                AppUtils.configureQuiet(HomeActivity.this, "fb-registration-method");
                            } catch (org.json.JSONException e) {
                                e.printStackTrace();
                                Toast.makeText(HomeActivity.this, "Error in Facebook SignIn", Toast.LENGTH_SHORT).show();
                            }
                        }
                        progressDialog.dismiss();
                    }
                });
                Bundle bundle = new Bundle();
                // Requested fields; only id, name and email are read from the result.
                bundle.putString("fields", "id, name, link, picture, email, gender");
                graphRequest.setParameters(bundle);
                graphRequest.executeAsync();
            }

            @Override
            public void onCancel() {
                progressDialog.dismiss();
            }

            @Override
            public void onError(FacebookException e) {
                progressDialog.dismiss();
            }
        });
    }

    /**
     * onCreate calls this with the launch intent too. setIntent is not called here, so getIntent()
     * keeps returning the launch intent until handleDeepLink clears it.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        handleIntent(intent);
    }

    /**
     * Resumes the action that asked for a permission, by request code: 121 online AR, 122 online
     * AR with isAlchymi true, 125 VR scenes, 130 and 131 offline AR, 222 dealer location, 190 the
     * product list PDF, 200 device identifiers. Most branches re-check the live state with
     * checkSelfPermission; 190 and 200 read grantResults[0], guarding against an empty array.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == 200) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                TelephonyManager tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
                // The phone-state permission is checked again before getDeviceId; if it is not
                // held, nothing is stored.
                if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                    return;
                }
                String deviceId = tm.getDeviceId();
                String android_id = Settings.Secure.getString(this.getContentResolver(), Settings.Secure.ANDROID_ID);

                prefsEditor.putString("hindware_id", android_id);
                prefsEditor.putString("hindware_imei", deviceId);
                prefsEditor.apply();

                com.appsflyer.AppsFlyerLib.getInstance().setImeiData(deviceId);
                com.appsflyer.AppsFlyerLib.getInstance().setAndroidIdData(android_id);
            }
        } else if (requestCode == 121) {
            if (ActivityCompat.checkSelfPermission(HomeActivity.this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(HomeActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                loadCategories(false, false);
            } else {
                Toast.makeText(HomeActivity.this, "Not enough permissions", Toast.LENGTH_SHORT).show();
            }
        } else if (requestCode == 122) {
            if (ActivityCompat.checkSelfPermission(HomeActivity.this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(HomeActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                loadCategories(false, true);
            } else {
                Toast.makeText(HomeActivity.this, "Not enough permissions", Toast.LENGTH_SHORT).show();
            }
        } else if (requestCode == 125) {
            if (ActivityCompat.checkSelfPermission(HomeActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                openVrScenes();
            } else {
                Toast.makeText(HomeActivity.this, "Not enough permissions", Toast.LENGTH_SHORT).show();
            }
        } else if (requestCode == 130) {
            if (ActivityCompat.checkSelfPermission(HomeActivity.this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(HomeActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                startOfflineAr();
            } else {
                Toast.makeText(HomeActivity.this, "Not enough permissions", Toast.LENGTH_SHORT).show();
            }
        } else if (requestCode == 131) {
            if (ActivityCompat.checkSelfPermission(HomeActivity.this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(HomeActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                startOfflineAr();
            } else {
                Toast.makeText(HomeActivity.this, "Not enough permissions", Toast.LENGTH_SHORT).show();
            }
        } else if (requestCode == 222) {
            // Location counts as granted if either fine or coarse is held; without it the dealer
            // screen loads dealers without a location after the toast.
            if (ActivityCompat.checkSelfPermission(HomeActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(HomeActivity.this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                Fragment fragment = getCurrentFragment();
                if (fragment != null && (fragment instanceof DealerLocatorFragment)) {
                    ((DealerLocatorFragment) fragment).requestLocation();
                }
            } else {
                Toast.makeText(HomeActivity.this, "Not able to fetch location", Toast.LENGTH_SHORT).show();
                Fragment fragment = getCurrentFragment();
                if (fragment != null && (fragment instanceof DealerLocatorFragment)) {
                    ((DealerLocatorFragment) fragment).loadDealers();
                }
            }
        } else if (requestCode == 190) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Fragment fragment = getCurrentFragment();
                if (fragment != null && (fragment instanceof ProductListFragment)) {
                    ((ProductListFragment) fragment).requestPdf();
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checks for an app invite on every resume, not only on launch.
        checkAppInvite();
    }

    /**
     * Asks the App Invite API for a pending invitation using the Google helper's client, with the
     * third argument asking it to launch the deep link as well. On success the invitation's data
     * string is split on ':' and routed like handleDeepLink, without the knowledgecenter branch
     * and with replaceFragment. An unsuccessful result does nothing.
     */
    private void checkAppInvite() {
        googleApiClient = socialLoginHelper.apiClient;

        com.google.android.gms.appinvite.AppInvite.AppInviteApi.getInvitation(googleApiClient, HomeActivity.this, true)
                .setResultCallback(new ResultCallback<com.google.android.gms.appinvite.AppInviteInvitationResult>() {
                    @Override
                    public void onResult(com.google.android.gms.appinvite.AppInviteInvitationResult result) {
                        if (result.getStatus().isSuccess()) {
                            Intent intent = result.getInvitationIntent();
                            String receiveddeeplink = intent.getDataString();

                            Bundle bundle;
                            String[] lookupId = receiveddeeplink.split(":");
                            com.google.android.gms.appinvite.AppInviteReferral.getDeepLink(intent);

                            if (lookupId[0].equalsIgnoreCase("productdetail")) {
                                bundle = new Bundle();
                                bundle.putBoolean("dynamicLink", true);
                                bundle.putString("id", lookupId[1]);
                                bundle.putString("title", "Products");
                                replaceFragment(new ProductDetailFragment(), bundle);
                            } else if (lookupId[0].equalsIgnoreCase("productlist")) {
                                bundle = new Bundle();
                                bundle.putString("open", HomeActivity.this.getString(R.string.deeplink));
                                bundle.putString("deeplinkid", lookupId[1]);
                                bundle.putBoolean("isOffline", false);
                                bundle.putString("title", "Products");
                                bundle.putBoolean("isAlchymi", false);
                                replaceFragment(new ProductListFragment(), bundle);
                            } else if (lookupId[0].equalsIgnoreCase("dealerlist")) {
                                replaceFragment(new DealerLocatorFragment(), new Bundle());
                            } else {
                                bundle = new Bundle();
                                bundle.putString("type", lookupId[0]);
                                bundle.putString("id", lookupId[1]);
                                bundle.putString("title", lookupId[0]);
                                replaceFragment(new ClusterFragment(), bundle);
                            }

                        }
                    }
                });
    }
}
