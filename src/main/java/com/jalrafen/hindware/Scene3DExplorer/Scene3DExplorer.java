/*
 * Runs an interactive 3D scene screen: it reads a Scene from the launching intent and builds one
 * PanoArea for each usable coordinate whose product has a local 3D image. It hands that list to a
 * FixtureScene renderer embedded through the libGDX Android backend. The renderer calls back when
 * loading ends, when an area is tapped, or when a screenshot file is ready, and those callbacks
 * drive the selection state (selectedCoordinate, selectedProduct) and the option panels. Swapping,
 * removing or adding a product changes the shared sceneItems list, whose locked entries
 * updatePriceDisplay sums into totalAmount and a rebuilt PriceAdapter used by the info and buy-now
 * dialogs. Choosing a city re-fetches the scene data and reloadProducts pushes the new prices into
 * sceneItems, while menu actions save or share a screenshot or restart from the unedited scene.
 */
package com.jalrafen.hindware.Scene3DExplorer;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.squareup.picasso.Picasso;
import com.jalrafen.hindware.R;
import com.jalrafen.hindware.SceneExplorer.PlaceDealerActivity;
import com.jalrafen.hindware.SceneExplorer.SceneItemListener;
import com.jalrafen.hindware.component.CitySelectView;
import com.jalrafen.hindware.component.CustomTextViewBold;
import com.jalrafen.hindware.component.CustomTextViewRegular;
import com.jalrafen.hindware.database.HindwareDatabase;
import com.jalrafen.hindware.pojo.City;
import com.jalrafen.hindware.pojo.Dealer;
import com.jalrafen.hindware.pojo.PagingInfo;
import com.jalrafen.hindware.pojo.ProductMini;
import com.jalrafen.hindware.pojo.Scene;
import com.jalrafen.hindware.pojo.SceneCoordinate;
import com.jalrafen.hindware.tools.AppConstants;
import com.jalrafen.hindware.tools.AppUtils;
import com.jalrafen.hindware.tools.DeviceUtils;
import com.jalrafen.hindware.tools.ResponseStatus;
import com.jalrafen.hindware.webService.ResponseCallback;
import com.jalrafen.hindware.webService.ServiceResultListener;
import com.jalrafen.hindware.webService.WebServiceCaller;
import com.dorvatec.downloadlib.DownloadController;
import com.dorvatec.downloadlib.listener.DownloadTaskListener;
import com.dorvatec.downloadlib.pojo.DownloadStatus;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import teldenix.com.three_d.FixtureScene;
import teldenix.com.three_d.Pojo.PanoArea;
import teldenix.com.three_d.Pojo.PanoViewListener;
import teldenix.com.three_d.Pojo.PlaybackListener;
import teldenix.com.three_d.Pojo.VRArea3D;
import teldenix.com.three_d.SpeechManager;
import teldenix.com.three_d.VRCardboard;
import teldenix.com.three_d.VRGvr;

/**
 * One instance serves as the click, touch, switch and dialog show/dismiss listener for every wired
 * view, and as the listener FixtureScene calls back. Most callbacks that touch views hop to the UI
 * thread with runOnUiThread, so they work whichever thread calls them.
 */
public class Scene3DExplorer extends AndroidApplication
    implements View.OnClickListener, View.OnTouchListener, CompoundButton.OnCheckedChangeListener, DialogInterface.OnShowListener, DialogInterface.OnDismissListener, PanoViewListener, PlaybackListener
{
    private TextView sceneNameText;
    private TextView productDescText;
    /**
     * Backing list of VariantAdapter, which has no list of its own; refreshSelectedProduct clears
     * it and refills it with the selected coordinate's products before notifying the adapter.
     */
    List<ProductMini> variantProducts = new ArrayList<>();
    private ImageButton closeVariantButton;
    private RelativeLayout variantListLayout;
    private RelativeLayout basicOptionsLayout;
    private LinearLayout infoLayout;
    private LinearLayout rotateLayout;
    private LinearLayout replaceLayout;
    private LinearLayout removeLayout;
    private RecyclerView variantRecycler;
    /**
     * updateDockLayout shows one of these two panels and hides the other according to
     * dockAtBottom.
     */
    private LinearLayout expandedPanel, collapsedPanel;
    TextView selectedProductCode;
    TextView selectedProductName;
    TextView selectedProductDesc;
    private ImageButton dockToggleButton;
    private Button priceButton;
    private CustomTextViewBold product2DText;
    private ImageButton backButton;
    private ImageButton resetButton;
    private CustomTextViewBold vrButton;
    private ImageButton menuButton;
    /**
     * Holds the locked scene items as they were when the adapter was constructed.
     * updatePriceDisplay replaces it after each change, and the dialogs read this field after a
     * delay so they pick up the latest one.
     */
    private PriceAdapter priceAdapter;
    private TextView stateText;
    private ProgressDialog progressDialog;
    private BuyNowDialog buyNowDialog;
    private SceneInfoDialog sceneInfoDialog;
    private View rootView;
    /**
     * currentScene is the working scene that edits and city changes update; originalScene keeps
     * the scene from the intent so the restore menu item and restartActivity can start over from
     * it.
     */
    private Scene currentScene = new Scene();
    private Scene originalScene = new Scene();
    /**
     * Set by onAreaChanged when the user taps an area and cleared by onPanoLoaded and
     * onPanoClosed; the edit actions in onClick do nothing while selectedCoordinate is null.
     */
    private SceneCoordinate selectedCoordinate;
    private ProductMini selectedProduct;
    private Switch threeDModeSwitch;
    private City selectedCity;
    private Dealer selectedDealer;
    /**
     * Created once in setupSceneRenderer; every method that dereferences it relies on onCreate
     * having run that setup first.
     */
    private FixtureScene sceneRenderer;
    private PopupWindow menuPopup;
    /**
     * One PanoArea per placed coordinate, passed by reference to the renderer. An item's locked
     * flag marks its product as present: only locked items are priced, listed by PriceAdapter, and
     * labelled Remove rather than Add.
     */
    List<PanoArea> sceneItems = new ArrayList();
    private CitySelectView citySelectView;
    /**
     * Rupee sign followed by the whole-rupee total, e.g. "₹2099". Unlike the price button text it
     * has no trailing asterisk, so openPlaceDealer can parse it after stripping the sign.
     */
    private String totalAmount;
    private boolean isOffline = false;
    /**
     * Flipped by the dock toggle button and read by updateDockLayout, by animateVariantPanel to
     * pick slide directions, and by the menu button to place the popup.
     */
    private boolean dockAtBottom = false;
    // 1 = save the captured scene, 2 = share it
    private int pendingAction = 0;
    /**
     * Remote 3D image URL of the most recent download request; downloadProductImage and
     * showDownloadRetry use it to put the product's URL back after it was pointed at the local
     * path.
     */
    private String selectedImagePath = "";
    /**
     * These two counters limit the automatic coach marks; showCouchMark explains how they advance.
     */
    int couchMarkShownCount = 1;
    int couchMarkStep = 1;
    int viewMode = 0;
    Handler handler = new Handler();
    /**
     * Shows the progress dialog if it is hidden and hides it if it is shown; does nothing while
     * the dialog has not been created.
     */
    Runnable progressToggler = new Runnable() {
        public void run() {
            if (Scene3DExplorer.this.progressDialog != null) {
                if (Scene3DExplorer.this.progressDialog.isShowing()) {
                    Scene3DExplorer.this.progressDialog.dismiss();
                } else {
                    Scene3DExplorer.this.progressDialog.show();
                }

            }
        }
    };

    /**
     * For each string key, a pair of shower and faucet scale factors, filled by initFixtureScales.
     */
    HashMap<String, HashMap<FixtureType, Float>> fixtureScales = new HashMap();
    /**
     * Shared scale values used by several entries in initFixtureScales, so changing one changes
     * every entry built from it.
     */
    private float primaryScale = 1.6f;
    private float secondaryScale = 1.5f;

    /**
     * Logs the cart event and starts PlaceDealerActivity with the current scene. The price comes
     * from stripping the rupee sign off totalAmount, so "₹2099" becomes 2099.0. A failure while
     * parsing or logging is swallowed so the activity is still launched.
     */
    private void openPlaceDealer() {
        try {
            AppUtils.configureWithScale(this, "cartscene", this.currentScene.getSceneName() + " 3D", Float.parseFloat(this.totalAmount.replace("\u20b9", "")), 1);
            AppUtils.logContentEvent(this, "Scene_3D", "Scene_3D", "add_cart", this.currentScene.getSceneId(), this.currentScene.getSceneName(), this.currentScene.isAlchymi());

        } catch (Exception ex) {

        }
        Intent addToCartIntent = new Intent(this, PlaceDealerActivity.class);
        addToCartIntent.putExtra("type", "scene");
        addToCartIntent.putExtra("scene", this.currentScene);
        addToCartIntent.putExtra("isAlchymi", this.currentScene.isAlchymi());
        startActivity(addToCartIntent);
    }

    /**
     * Re-downloads the scene's coordinate data for the selected region. On success the data is
     * merged into currentScene and everything is re-priced through reloadProducts. Called when the
     * city picker returns a city.
     */
    private void refreshScene() {
        //fetch coordinates from weservice
        HashMap<String, String> params = new HashMap<>();
        params.put("sceneid", this.currentScene.getSceneId());
        try {
            // With no city this call throws, and the catch sends region -1, the same id onCreate
            // gives the fallback city.
            params.put("regionid", selectedCity.getRegionId());
        } catch (Exception ex) {
            params.put("regionid", "-1");
        }
        new WebServiceCaller().callWebService(this, AppConstants.sceneDownloadUrl, params, new ServiceResultListener() {
            @Override
            public void onFailure(ResponseStatus status, String message, String tag) {
                Toast.makeText(Scene3DExplorer.this, message, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(Object responseObject, String message, String tag) {
                try {
                    // The response is parsed as JSON text; a parse or update failure is printed
                    // and leaves the previous prices in place.
                    currentScene.updateCoordinates(new org.json.JSONObject(responseObject.toString()));
                    currentScene.setCity(selectedCity);
                    reloadProducts();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
    }

    /**
     * Fills fixtureScales with a fixed table; setupSceneRenderer calls it before building the
     * renderer. Entries built from primaryScale or secondaryScale follow those fields, the rest
     * use literal values.
     */
    private void initFixtureScales() {
        fixtureScales.put("30048", buildFixtureScales(primaryScale, 1.2f));
        fixtureScales.put("30049", buildFixtureScales(primaryScale, 0.8f));
        fixtureScales.put("30051", buildFixtureScales(primaryScale, 1.2f));
        fixtureScales.put("30052", buildFixtureScales(1, 1.2f));
        fixtureScales.put("30054", buildFixtureScales(1, 1.2f));
        fixtureScales.put("30056", buildFixtureScales(primaryScale, 0.8f));
        fixtureScales.put("30059", buildFixtureScales(1, secondaryScale));
        fixtureScales.put("30062", buildFixtureScales(primaryScale, 1.2f));
        fixtureScales.put("30065", buildFixtureScales(1, secondaryScale));

    }

    /**
     * Builds a two-entry map, e.g. (1.6f, 1.2f) gives {SHOWER=1.6, FAUCET=1.2}. A new map is
     * returned on every call, so the entries never share a map.
     */
    public HashMap<FixtureType, Float> buildFixtureScales(float showerScale, float faucetScale) {
        HashMap<FixtureType, Float> fixtureScale = new HashMap();
        fixtureScale.put(FixtureType.SHOWER, showerScale);
        fixtureScale.put(FixtureType.FAUCET, faucetScale);
        return fixtureScale;
    }

    /**
     * Drops the activity's references so they can be collected; called from onDestroy. Clearing
     * sceneItems first also empties the list the renderer was given.
     */
    private void releaseReferences() {
        this.sceneItems.clear();
        this.sceneItems = null;
        this.buyNowDialog = null;
        this.sceneInfoDialog = null;
        this.priceAdapter = null;
        this.currentScene = null;
        this.originalScene = null;
        this.variantAdapter = null;
        this.selectedCoordinate = null;
        this.selectedProduct = null;
        this.variantProducts = null;
        sceneItems = null;
        selectedCity = null;
        selectedDealer = null;
        menuPopup = null;
        citySelectView = null;
    }

    /**
     * Returns the coordinate's default product. The loop never stops early, so when several
     * products are flagged the last one wins: with A, B(default) and C(default) it returns C. With
     * none flagged, the first product is marked default and returned, so later calls see the same
     * choice. An empty product list returns null.
     */
    private ProductMini pickSelectedProduct(SceneCoordinate coord) {
        ProductMini selectedProduct = null;
        for (ProductMini prod : coord.getProducts()) {
            if (prod.isDefault()) {
                selectedProduct = prod;
            }
        }
        if (selectedProduct == null && coord.getProducts().size() > 0) {
            coord.getProducts().get(0).setDefault(true);
            selectedProduct = coord.getProducts().get(0);
        }
        return selectedProduct;
    }

    /**
     * Shows the given coach image over the scene, and tapping the image hides it. The counters
     * allow two automatic displays per activity: the first call moves couchMarkShownCount from 1
     * to 2, the second moves couchMarkStep from 1 to 2, and from the third call on the image is
     * set and hidden at once.
     */
    private void showCouchMark(int drawableId) {
        final ImageView couchMark = (ImageView) this.rootView.findViewById(R.id.couchmark);
        couchMark.setVisibility(View.VISIBLE);
        couchMark.setImageResource(drawableId);
        if (couchMarkShownCount > 1) {
            if (couchMarkStep > 1) {
                couchMark.setVisibility(View.GONE);
            } else {
                couchMarkStep++;
            }
        } else {
            couchMarkShownCount++;
        }
        couchMark.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                couchMark.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Builds sceneItems from currentScene and embeds the renderer view in containerLay. Without a
     * current scene nothing is built and sceneRenderer stays null.
     */
    private void setupSceneRenderer() {

        if (this.currentScene != null) {

            // Requests 8 bits per RGBA channel and 2 multisample samples for the GL surface,
            // without immersive mode.
            AndroidApplicationConfiguration cfg = new AndroidApplicationConfiguration();
            cfg.useImmersiveMode = false;
            cfg.r = 8;
            cfg.g = 8;
            cfg.b = 8;
            cfg.a = 8;
            cfg.numSamples = 2;
            this.initFixtureScales();
            for (final SceneCoordinate coord : this.currentScene.getCoordinates()) {

                // A coordinate is placed only if its coordinate string splits into exactly four
                // comma-separated parts: "1,2,3,4" passes, while "1,2,3" or an empty string is
                // skipped.
                if (coord.getCoordinates() != null && !coord.getCoordinates().isEmpty() && coord.getCoordinates().split(",").length == 4) {
                    // Coordinates with an empty node are skipped as well.
                    if (coord.getNode().isEmpty()) {
                    } else {
                        ProductMini prod = pickSelectedProduct(coord);
                        // A coordinate is also skipped when its chosen product has no 3D image
                        // file on local storage, so a product whose image path is still a remote
                        // URL never appears in the scene.
                        if (prod == null || (prod != null && !new File(prod.getAndroid3dImgUrl()).exists())) {
                            continue;
                        }
                        String title = prod.getAndroid3dImgUrl();
                        // The PanoArea name is the coordinate id, which findProductIndex and
                        // findCoordinate later match ignoring case. The 3D image path goes into
                        // the title and the product id into the image path. The item starts
                        // locked, i.e. present and priced.
                        PanoArea coordinate = new PanoArea().setName(coord.getCoordinateId()).setDescription(coord.getNode()).setData(prod).setTitle(title).setLocked(true).setImagePath(prod.getProdId()).setScale(coord.getScale());
                        this.sceneItems.add(coordinate);
                    }
                }

            }
            // sceneItems must be filled before this constructor runs, because the list is handed
            // to the renderer here. The progress dialog shown in onCreate stays up until the
            // renderer calls onLoadFinished.
            sceneRenderer = new FixtureScene(currentScene.getSceneId(),currentScene.getAndroidFile(), sceneItems, this, AppConstants.externalFilesPath, AppUtils.dpToPx(this, 15), AppUtils.getThumbnailScale(),currentScene.getTextureFile());
            sceneRenderer.setSceneListener(this);
            sceneRenderer.setDragMode(false);
            sceneRenderer.setIndicatorVisible(false);
            sceneRenderer.setRotationEnabled(true);
            sceneRenderer.setContainsCounter(currentScene.isContainCounter());
            // initializeForView from the libGDX Android backend wraps the renderer in a View,
            // which is then added to the layout container.
            View panoView = initializeForView(sceneRenderer, cfg);
            LinearLayout container = (LinearLayout) this.rootView.findViewById(R.id.containerLay);
            container.addView(panoView);

        }
    }

    /**
     * Prepares the option bar for a newly selected area and slides it in. removeLayout's enabled
     * state serves as the flag for whether editing is on; if it was off, the variant list is
     * hidden and editing is switched on.
     */
    private void showProductOptions() {
        if (!this.removeLayout.isEnabled()) {
            if (this.variantListLayout.getVisibility() != View.GONE) {
                this.variantListLayout.setVisibility(View.GONE);
            }
            this.setEditEnabled(true);
        }
        if (this.selectedCoordinate != null) {
            // The Remove/Add label follows the item's locked flag, the same flag the
            // product_remove click toggles.
            if (this.sceneItems.get(findProductIndex(this.selectedCoordinate.getCoordinateId())).isLocked()) {
                ((TextView) this.removeLayout.findViewById(R.id.remove_text)).setText("Remove");
                ((ImageView) this.removeLayout.findViewById(R.id.imgRemoveProd)).setImageResource(R.drawable.remove);
            } else {
                ((TextView) this.removeLayout.findViewById(R.id.remove_text)).setText("Add");
                ((ImageView) this.removeLayout.findViewById(R.id.imgRemoveProd)).setImageResource(R.drawable.add);
            }
            // The rotate button is drawn highlighted while the renderer reports dragging.
            if (this.sceneRenderer.isDragging()) {
                ((TextView) this.rotateLayout.findViewById(R.id.rotate_text)).setTextColor(ContextCompat.getColor(this, R.color.action_bar));
                ((ImageView) this.rotateLayout.findViewById(R.id.imgRotateProd)).setImageResource(R.drawable.rotate_work);
            } else {
                ((TextView) this.rotateLayout.findViewById(R.id.rotate_text)).setTextColor(Color.WHITE);
                ((ImageView) this.rotateLayout.findViewById(R.id.imgRotateProd)).setImageResource(R.drawable.rotate_ena);
            }
            animateVariantPanel(true);
        }
    }

    /**
     * Linear search by coordinate id ignoring case; returns the first match, or null when no
     * coordinate has that id.
     */
    private SceneCoordinate findCoordinate(String compName) {
        SceneCoordinate coord = null;
        for (SceneCoordinate prodCoord : this.currentScene.getCoordinates()) {
            if (prodCoord.getCoordinateId().equalsIgnoreCase(compName)) {
                coord = prodCoord;
                break;
            }
        }
        return coord;
    }

    /**
     * Fills the variant strip with every product of the selected coordinate and shows it. It runs
     * after animateVariantPanel(false) has started sliding the option bar away, so the two panels
     * swap places.
     */
    private void refreshSelectedProduct() {
        if (this.selectedCoordinate != null) {
            sceneNameText.setText(this.selectedCoordinate.getName());
            if (this.selectedProduct != null)
                productDescText.setText(this.selectedProduct.getName());
            variantListLayout.setVisibility(View.GONE);
            this.variantProducts.clear();
            this.variantProducts.addAll(this.selectedCoordinate.getProducts());
            this.variantAdapter.notifyDataSetChanged();
            this.removeLayout.isEnabled();
            variantListLayout.setVisibility(View.VISIBLE);
            dockToggleButton.setVisibility(View.VISIBLE);
            sceneRenderer.setTouchEnabled(true);
        }
    }

    /**
     * Sums the prices of locked items, truncates the sum to whole rupees, and writes both the
     * price button (with a trailing asterisk) and totalAmount. Prices "1299.5" and "800" give
     * 2099.5, shown as "₹2099 *". A price that fails to parse is left out of the sum. Rebuilding
     * priceAdapter here keeps the dialogs' price lists in step with sceneItems.
     */
    private void updatePriceDisplay() {

        float priceSum = 0;

        for (PanoArea coord : this.sceneItems) {
            try {
                if (coord.isLocked()) {
                    priceSum += Float.parseFloat(((ProductMini) coord.getData()).getPrice());
                }
            } catch (NumberFormatException nfe) {
                nfe.printStackTrace();
            }
        }

        this.priceButton.setText("₹" + ((int) priceSum) + " *");
        this.totalAmount = "₹" + ((int) priceSum);
        priceAdapter = new PriceAdapter();
        // The state label comes from currentScene's city, so callers must have set that city, as
        // onCreate and refreshScene do.
        stateText.setText(this.currentScene.getCity().getState());
    }

    /**
     * Prepares the city picker dialog fragment, which the disclaimer link in both dialogs opens.
     * Picking a city stores it and calls refreshScene, which re-prices the scene for that region.
     */
    private void setupCitySelector() {
        this.citySelectView = new CitySelectView();
        this.citySelectView.setCancelable(true);
        Bundle arguments = new Bundle();
        arguments.putString("type", "scene");
        this.citySelectView.setArguments(arguments);
        this.citySelectView.setListener(new ResponseCallback() {
            @Override
            public void onResponse(Object responseObject) {
                selectedCity = (City) responseObject;
                refreshScene();
            }
        });
    }

    /**
     * Enables or disables the replace and remove buttons and repaints them and the rotate button;
     * rotateLayout is only restyled, never disabled. Runs on the UI thread so renderer callbacks
     * can call it.
     */
    private void setEditEnabled(final boolean enable) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                replaceLayout.setEnabled(enable);
                removeLayout.setEnabled(enable);
                if (enable) {
                    ((TextView) replaceLayout.findViewById(R.id.edit_text)).setTextColor(Color.WHITE);
                    ((ImageView) replaceLayout.findViewById(R.id.img_edit)).setImageResource(R.drawable.pencil_enable);
                    ((TextView) removeLayout.findViewById(R.id.remove_text)).setTextColor(Color.WHITE);
                    ((ImageView) removeLayout.findViewById(R.id.imgRemoveProd)).setImageResource(R.drawable.remove);
                    ((TextView) rotateLayout.findViewById(R.id.rotate_text)).setTextColor(Color.WHITE);
                    ((ImageView) rotateLayout.findViewById(R.id.imgRotateProd)).setImageResource(R.drawable.rotate_ena);
                } else {
                    ((TextView) replaceLayout.findViewById(R.id.edit_text)).setTextColor(ContextCompat.getColor(Scene3DExplorer.this, R.color.not_selected));
                    ((ImageView) replaceLayout.findViewById(R.id.img_edit)).setImageResource(R.drawable.pencil_disable);
                    ((TextView) removeLayout.findViewById(R.id.remove_text)).setTextColor(ContextCompat.getColor(Scene3DExplorer.this, R.color.not_selected));
                    ((ImageView) removeLayout.findViewById(R.id.imgRemoveProd)).setImageResource(R.drawable.remove_disable);
                    ((TextView) rotateLayout.findViewById(R.id.rotate_text)).setTextColor(ContextCompat.getColor(Scene3DExplorer.this, R.color.not_selected));
                    ((ImageView) rotateLayout.findViewById(R.id.imgRotateProd)).setImageResource(R.drawable.rotate_dis);
                }
            }
        });
    }

    /**
     * Repositions the bars after the dock toggle. When dockAtBottom is true, the 50 dp option bar
     * and the 130 dp variant panel align to the parent's top and the 40 dp button goes to the
     * bottom right. Otherwise the bars align to the bottom and the button goes to the top right.
     * Ends by sliding the option bar back in.
     */
    private void updateDockLayout() {
        RelativeLayout.LayoutParams favLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AppUtils.dpToPx(this, 50));
        RelativeLayout.LayoutParams panelLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AppUtils.dpToPx(this, 130));
        RelativeLayout.LayoutParams toggleLayoutParams = new RelativeLayout.LayoutParams(AppUtils.dpToPx(this, 40), AppUtils.dpToPx(this, 40));
        if (this.dockAtBottom) {
            favLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            panelLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            this.dockToggleButton.setImageResource(R.drawable.arrow_down);
            this.expandedPanel.setVisibility(View.GONE);
            this.collapsedPanel.setVisibility(View.VISIBLE);
            toggleLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            toggleLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        } else {
            favLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            panelLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            this.dockToggleButton.setImageResource(R.drawable.arrow_up);
            this.expandedPanel.setVisibility(View.VISIBLE);
            this.collapsedPanel.setVisibility(View.GONE);
            toggleLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            toggleLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        }
        // The 15 dp right margin applies in both layouts.
        toggleLayoutParams.setMargins(0, 0, AppUtils.dpToPx(this, 15), 0);
        this.basicOptionsLayout.setLayoutParams(favLayoutParams);
        this.variantListLayout.setLayoutParams(panelLayoutParams);
        this.closeVariantButton.setLayoutParams(toggleLayoutParams);
        animateVariantPanel(true);
    }

    /**
     * Slides the option bar in (forward) or out, and always hides the variant list first. Sliding
     * in also shows the dock toggle and lets the renderer take touches. Sliding out hides both, so
     * the scene cannot be tapped while the variant list is up. dockAtBottom picks the animation
     * resources, so the bars move toward their docked edge.
     */
    private void animateVariantPanel(final boolean forward)
    {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                variantListLayout.setVisibility(View.GONE);
                if (forward) {
                    basicOptionsLayout.setVisibility(View.VISIBLE);
                    Animation transition = AnimationUtils.loadAnimation(Scene3DExplorer.this, dockAtBottom ? R.anim.slide_in_down : R.anim.slide_in_top);
                    transition.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            basicOptionsLayout.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }
                    });

                    basicOptionsLayout.startAnimation(transition);
                    dockToggleButton.setVisibility(View.VISIBLE);
                    sceneRenderer.setTouchEnabled(true);
                } else {
                    Animation transition = AnimationUtils.loadAnimation(Scene3DExplorer.this, dockAtBottom ? R.anim.slide_out_top : R.anim.slide_out_down);
                    transition.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            // The bar is hidden only when the slide-out ends; hiding it earlier
                            // would make it vanish before the animation is seen.
                            basicOptionsLayout.setVisibility(View.GONE);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }
                    });
                    basicOptionsLayout.startAnimation(transition);
                    dockToggleButton.setVisibility(View.GONE);
                    sceneRenderer.setTouchEnabled(false);
                }
            }
        });
    }

    private VariantAdapter variantAdapter;

    /**
     * Builds the overflow popup. Each PagingInfo carries an action code in total, an icon resource
     * in page, and a label. The rows are ordered restore, buy now, share, save, help, but the
     * click handler switches on the action code, not on the row position.
     */
    private void setupMenu() {
        final List<PagingInfo> menuItems = new ArrayList();
        menuItems.add(new PagingInfo().setTotal(3).setPage(R.drawable.ic).setLabel(this.getResources().getString(R.string.restore)));
        menuItems.add(new PagingInfo().setTotal(2).setPage(R.drawable.buynow).setLabel(this.getResources().getString(R.string.buy_now)));
        menuItems.add(new PagingInfo().setTotal(1).setPage(R.drawable.ic_action_share).setLabel(this.getResources().getString(R.string.share)));
        menuItems.add(new PagingInfo().setTotal(0).setPage(R.drawable.save).setLabel(this.getResources().getString(R.string.add_fav)));
        DeviceUtils.getScreenSizeName(this);
        menuItems.add(new PagingInfo().setTotal(4).setPage(R.drawable.ic).setLabel(this.getResources().getString(R.string.help)));
        ListView menuListView = new ListView(this);
        menuListView.setDividerHeight(0);
        menuListView.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return menuItems.size();
            }

            @Override
            public Object getItem(int position) {
                return menuItems.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                PagingInfo item = menuItems.get(position);
                // Only the label is filled in; the row's menuLay part is hidden.
                View menuView = getLayoutInflater().inflate(R.layout.popup_item, null);
                menuView.findViewById(R.id.menuLay).setVisibility(View.GONE);
                ((TextView) menuView.findViewById(R.id.menu_text)).setText(item.getLabel());
                menuView.setBackgroundColor(ContextCompat.getColor(Scene3DExplorer.this, R.color.menu_bg));
                return menuView;
            }
        });
        menuListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                PagingInfo menuItem = menuItems.get(position);
                switch (menuItem.getTotal()) {
                    case 0:
                        // Saving and sharing need a logged-in profile. Both ask the renderer for a
                        // screenshot and freeze touch. The result arrives later in onTrackError,
                        // which reads pendingAction to choose between the save dialog and sharing.
                        if (AppConstants.userProfile != null) {
                            pendingAction = 1;
                            try {
                                if (progressDialog != null) {
                                    progressDialog.show();
                                }
                                dockToggleButton.setVisibility(View.GONE);
                                sceneRenderer.setTouchEnabled(false);
                                sceneRenderer.setScreenshotRequested(true);
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        } else {
                            Toast.makeText(Scene3DExplorer.this, getString(R.string.not_login_scene), Toast.LENGTH_SHORT).show();
                        }
                        break;
                    case 1:
                        if (AppConstants.userProfile != null) {
                            if (progressDialog != null) {
                                progressDialog.show();
                            }
                            pendingAction = 2;
                            dockToggleButton.setVisibility(View.GONE);
                            sceneRenderer.setTouchEnabled(false);
                            sceneRenderer.setScreenshotRequested(true);
                        } else {
                            Toast.makeText(Scene3DExplorer.this, getString(R.string.not_login_scene), Toast.LENGTH_SHORT).show();
                        }
                        break;
                    case 2:

                        // Buy now opens a dialog with this activity as its show and dismiss
                        // listener, which disables the info button while the dialog is up.
                        buyNowDialog = new BuyNowDialog(Scene3DExplorer.this);
                        buyNowDialog.setOnDismissListener(Scene3DExplorer.this);
                        buyNowDialog.setOnShowListener(Scene3DExplorer.this);
                        buyNowDialog.show();
                        infoLayout.setEnabled(false);
                        break;
                    case 3:
                        // Restore: restartActivity starts a new instance from originalScene and
                        // finishes this one, so the reassignment and the re-price only affect the
                        // instance that is closing.
                        currentScene = Scene.copy(originalScene);
                        restartActivity();
                        updatePriceDisplay();
                        break;
                    case 4:
                        // Help puts the help image straight into the coach-mark view and skips the
                        // counters in showCouchMark, so it is shown every time.
                        final ImageView couchMark = (ImageView) rootView.findViewById(R.id.couchmark);
                        couchMark.setVisibility(View.VISIBLE);
                        couchMark.setImageResource(R.drawable.help);
                        couchMark.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                couchMark.setVisibility(View.GONE);
                            }
                        });
                        break;
                    case 5:
                        launchVrViewer();
                        break;
                }
                // The popup is dismissed after every item, including ones that stopped at the
                // login check.
                menuPopup.dismiss();
            }
        });
        menuListView.setBackgroundColor(Color.WHITE);
        // A focusable popup 175 dp wide; the menu button's click places it 160 dp higher unless
        // dockAtBottom is set.
        this.menuPopup = new PopupWindow(menuListView, AppUtils.dpToPx(this, 175), ViewGroup.LayoutParams.WRAP_CONTENT, true);
        this.menuPopup.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(this, R.color.menu_bg)));
    }

    /**
     * Requires a gyroscope and enough free memory. Each renderer area is matched to its scene item
     * by name and given product text before the areas are passed on as a parcelable list.
     */
    private void launchVrViewer() {
        int sdkVersion = Build.VERSION.SDK_INT;
        if (!DeviceUtils.hasGyroscope(this)) {
            Toast.makeText(this, this.getString(R.string.gyroscope_not_available), Toast.LENGTH_SHORT).show();
        } else {
            ArrayList<VRArea3D> items = this.sceneRenderer.getAreas();
            for (VRArea3D area : items) {
                PanoArea prod = this.sceneItems.get(findProductIndex(area.getName()));
                if (prod != null) {
                    ProductMini productMini = (ProductMini) prod.getData();
                    // The video path field carries the label "Range : Category : Name : Catalog"
                    // and drops the range part when it is empty; category "Basin", name "Alto" and
                    // catalog "C101" without a range give "Basin : Alto : C101". The thumbnail
                    // path carries the description, the icon path the price, and the link URL the
                    // image URL.
                    area.setVideoPath(((productMini.getRangeName() == null || productMini.getRangeName().isEmpty() ? "" : productMini.getRangeName() + " : ") + productMini.getCategory() + " : " + productMini.getName()) + " : " + productMini.getCatalog());
                    area.setThumbnailPath(productMini.getDescription());
                    area.setIconPath(productMini.getPrice());
                    area.setLinkUrl(productMini.getImageUrl());
                }
            }
            if (AppUtils.hasEnoughMemory()) {
                Toast.makeText(this, "Setting up your Scene in VR... Please Wait!!", Toast.LENGTH_SHORT).show();
                Intent intent = null;
                // API level 19 and above open the VRGvr activity, older levels VRCardboard.
                if (sdkVersion >= 19) {
                    intent = new Intent(this, VRGvr.class);
                } else {
                    intent = new Intent(this, VRCardboard.class);
                }
                intent.putParcelableArrayListExtra("vr_utils", items);
                intent.putExtra("pointer_size", AppUtils.dpToPx(this, 2));
                intent.putExtra("texture_dimension", AppUtils.getThumbnailScale());
                intent.putExtra("containsCounter", this.currentScene.isContainCounter());
                intent.putExtra("sceneId", this.currentScene.getSceneId());
                intent.putExtra("audio", this.currentScene.getAudio());

                startActivity(intent);
                AppUtils.logContentEvent(this, "Scene_3D_VR", "Scene_3D_VR", "view", this.currentScene.getSceneId(), this.currentScene.getSceneName(), this.currentScene.isAlchymi());
            } else {
                Toast.makeText(this, getString(R.string.not_enough_memory), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Starts a new instance with originalScene and finishes this one, so every edit made here is
     * discarded.
     */
    private void restartActivity() {
        Intent intent = new Intent(this, Scene3DExplorer.class);
        intent.putExtra("scene", this.originalScene);
        startActivity(intent);
        finish();
    }

    /**
     * Returns the position of the first item whose name equals the given id, ignoring case. It
     * also returns 0 when nothing matches, and callers then act on the first item. Callers' get
     * calls need sceneItems to be non-empty.
     */
    private int findProductIndex(String name) {
        int index = 0;
        for (PanoArea prod : this.sceneItems) {
            if (prod.getName().equalsIgnoreCase(name)) {
                index = this.sceneItems.indexOf(prod);
                break;
            }
        }
        return index;
    }

    /**
     * Bookmarks a copy of the current scene in the local database under the name the user entered.
     * The screenshot path is stored as the scene URL, and the price button text, e.g. "₹2099 *",
     * goes into the image URL field.
     */
    private void saveScene(String sceneName, String localPath) {
        Scene session = Scene.copy(this.currentScene);
        session.setSceneName(sceneName);
        session.setSceneUrl(localPath);
        session.setImageUrl(this.priceButton.getText().toString());
        Toast.makeText(this, this.getString(R.string.scene_saved), Toast.LENGTH_SHORT).show();
        new HindwareDatabase(this).saveBookmarkedScene(session);
    }

    /**
     * Decodes a local image file into a Bitmap. Returns null for a null or empty path or a missing
     * file; otherwise returns the result of BitmapFactory.decodeStream, which is null when the
     * data cannot be decoded. If closing the stream fails, the error is printed and the decoded
     * bitmap is still returned.
     */
    private Bitmap decodeImageFile(String imagePath) {
        Bitmap bitmap = Bitmap.createBitmap(AppUtils.screenWidth, AppUtils.screenHeight, Bitmap.Config.ARGB_8888);
        if (imagePath != null && !imagePath.isEmpty()) {
            File imageFile = new File(imagePath);
            try {
                FileInputStream stream = new FileInputStream(imageFile);
                try {
                    bitmap = BitmapFactory.decodeStream(stream);
                } finally {
                    try {
                        stream.close();
                    } catch (IOException ioe) {
                        ioe.printStackTrace();
                    }
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                bitmap = null;
            }
        } else {
            bitmap = null;
        }
        return bitmap;
    }

    /**
     * Places the chosen variant in the selected area. The renderer swaps the area's image, the
     * matching PanoArea gets the product and is locked again, and the coordinate is marked
     * visible. Needs selectedCoordinate to be set, which it is whenever the variant strip is
     * shown.
     */
    private void selectProduct(final ProductMini prod) {
        this.selectedProduct = prod;
        this.sceneRenderer.setItemImage(this.selectedCoordinate.getCoordinateId(), this.selectedProduct.getAndroid3dImgUrl());

        final PanoArea coord = this.sceneItems.get(findProductIndex(this.selectedCoordinate.getCoordinateId()));
        coord.setData(prod);
        coord.setLocked(true);
        this.selectedCoordinate.setVisible(true);
        ((TextView) this.replaceLayout.findViewById(R.id.edit_text)).setTextColor(Color.WHITE);
        ((ImageView) this.replaceLayout.findViewById(R.id.img_edit)).setImageResource(R.drawable.pencil_enable);
        ((TextView) this.removeLayout.findViewById(R.id.remove_text)).setTextColor(Color.WHITE);
        ((ImageView) this.removeLayout.findViewById(R.id.imgRemoveProd)).setImageResource(R.drawable.remove);
        // Default flags are made exclusive by product id; pickSelectedProduct and the variant
        // highlight read them next.
        for (ProductMini existingProd : this.selectedCoordinate.getProducts()) {
            if (existingProd.getProdId().equalsIgnoreCase(prod.getProdId())) {
                existingProd.setDefault(true);
            } else {
                existingProd.setDefault(false);
            }
        }
        this.productDescText.setText(this.selectedProduct.getName());
        this.variantAdapter.notifyDataSetChanged();
        updatePriceDisplay();
    }

    /**
     * Request and result code 100 with data carries a chosen dealer and reopens the buy-now
     * dialog. A result for the speech request code is passed on to the speech engine check.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 100 && resultCode == 100) {
            if (data != null) {
                selectedDealer = data.getParcelableExtra("dealer");
                BuyNowDialog dialog = new BuyNowDialog(this);
                dialog.setOnShowListener(this);
                dialog.setOnDismissListener(this);
                dialog.show();
                infoLayout.setEnabled(false);
            }
        } else if (requestCode == SpeechManager.status) {
            SpeechManager.getInstance().checkEngine(resultCode);
        }

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * The 3D mode switch sets renderer dragging and slides the option bar in when on and out when
     * off. Editing stays enabled only while an area is selected.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        sceneRenderer.setDragging(isChecked);
        animateVariantPanel(isChecked);
        setEditEnabled(selectedCoordinate != null);
        dockToggleButton.setVisibility(isChecked ? View.VISIBLE : View.GONE);
    }

    /**
     * Dispatches every wired view by id. Work that must follow a panel animation is collected in
     * action and posted to the UI thread after the switch has started that animation.
     */
    @Override
    public void onClick(View v) {
        Runnable action = null;
        switch (v.getId()) {
            case R.id.product_info:
                this.sceneInfoDialog = new SceneInfoDialog(Scene3DExplorer.this);
                this.sceneInfoDialog.setOnShowListener(this);
                this.sceneInfoDialog.setOnDismissListener(this);
                this.sceneInfoDialog.show();
                this.infoLayout.setEnabled(false);
                break;
            // The close button swaps the variant strip back to the option bar without animation.
            case R.id.close_variantLay:
                variantListLayout.setVisibility(View.GONE);
                basicOptionsLayout.setVisibility(View.VISIBLE);
                break;
            case R.id.product_replace:
                if (selectedCoordinate != null) {
                    animateVariantPanel(false);
                    action = new Runnable() {
                        public void run() {
                            refreshSelectedProduct();
                        }
                    };
                }
                break;
            case R.id.product_360:
                if (selectedCoordinate != null) {
                    action = new Runnable() {
                        public void run() {
                            // Toggles between moving the item (drag mode on, rotation off,
                            // highlighted icon) and rotating the view.
                            if (sceneRenderer.isDragging()) {
                                sceneRenderer.setDragMode(false);
                                sceneRenderer.setRotationEnabled(true);
                                ((TextView) rotateLayout.findViewById(R.id.rotate_text)).setTextColor(Color.WHITE);
                                ((ImageView) rotateLayout.findViewById(R.id.imgRotateProd)).setImageResource(R.drawable.rotate_ena);
                            } else {
                                sceneRenderer.setDragMode(true);
                                sceneRenderer.setRotationEnabled(false);
                                ((TextView) rotateLayout.findViewById(R.id.rotate_text)).setTextColor(ContextCompat.getColor(Scene3DExplorer.this, R.color.action_bar));
                                ((ImageView) rotateLayout.findViewById(R.id.imgRotateProd)).setImageResource(R.drawable.rotate_work);
                            }
                        }
                    };
                }
                break;
            case R.id.btnBack:
            // Both the back button and the 2D view button close this screen.
            case R.id.product_2d:
                finish();
                break;
            case R.id.btnVR:
                launchVrViewer();
                break;
            case R.id.btnReset:
                if (sceneRenderer != null) {
                    showViewToast(2);
                    sceneRenderer.resetView();
                }
                break;
            case R.id.btnMenu:
                // The popup drops straight below the menu button when docked at the bottom and is
                // raised 160 dp otherwise.
                if (this.menuPopup != null) {
                    if (dockAtBottom)
                        this.menuPopup.showAsDropDown(this.menuButton, 0, 0);
                    else
                        this.menuPopup.showAsDropDown(this.menuButton, 0, -AppUtils.dpToPx(this, 160));
                }
                break;
            case R.id.btnToggleDock:
                this.dockAtBottom = !this.dockAtBottom;
                updateDockLayout();
                break;
            case R.id.product_remove:
                if (selectedCoordinate != null) {
                    // Toggles whether the selected product is present. Removing unlocks its item,
                    // so it leaves the price total, and the renderer's selectItem is called with
                    // its id. Adding locks the item again and calls the renderer's
                    // selectItemByName. The label flips between Add and Remove to match.
                    if (this.sceneItems.get(findProductIndex(this.selectedCoordinate.getCoordinateId())).isLocked()) {
                        this.selectedCoordinate.setVisible(false);
                        this.sceneRenderer.selectItem(this.selectedCoordinate.getCoordinateId());
                        for (PanoArea areaData : this.sceneItems) {
                            if (areaData.getName().equalsIgnoreCase(selectedCoordinate.getCoordinateId())) {
                                areaData.setLocked(false);
                                break;
                            }
                        }
                        ((TextView) this.removeLayout.findViewById(R.id.remove_text)).setText("Add");
                        ((ImageView) this.removeLayout.findViewById(R.id.imgRemoveProd)).setImageResource(R.drawable.add);
                    } else {
                        this.selectedCoordinate.setVisible(true);
                        this.sceneRenderer.selectItemByName(this.selectedCoordinate.getCoordinateId());
                        for (PanoArea areaData : this.sceneItems) {
                            if (areaData.getName().equalsIgnoreCase(selectedCoordinate.getCoordinateId())) {
                                areaData.setLocked(true);
                                break;
                            }
                        }
                        ((TextView) this.removeLayout.findViewById(R.id.remove_text)).setText("Remove");
                        ((ImageView) this.removeLayout.findViewById(R.id.imgRemoveProd)).setImageResource(R.drawable.remove);
                    }
                    // Re-prices after either branch, since the set of locked items changed.
                    updatePriceDisplay();
                }
                break;
            default:
                break;
        }
        if (action != null) {
            runOnUiThread(action);
        }
    }

    /**
     * Builds the screen in a fixed order: scene from the intent, city fallback, views and
     * listeners, the blocking progress dialog, then the city picker, menu and renderer.
     * updatePriceDisplay comes last because it needs the sceneItems that setupSceneRenderer fills.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scene_explorer_three_d);
        AppUtils.updateScreenMetrics(this);
        this.originalScene = this.getIntent().getParcelableExtra("scene");
        this.isOffline = getIntent().getBooleanExtra("isOffline", false);
        this.currentScene = Scene.copy(this.originalScene);
        selectedCity = currentScene.getCity();
        // A scene without a city gets a shared fallback city with region -1, created once and kept
        // in AppConstants. The dialogs show the maximum-price label for region -1.
        if (selectedCity == null) {
            if (AppConstants.indicativeCity == null) {
                AppConstants.indicativeCity = new City().setCity("Indicative").setState("Indicative").setRegionId("-1");
            }
            selectedCity = AppConstants.indicativeCity;
            currentScene.setCity(selectedCity);
        }
        this.rootView = this.findViewById(R.id.drawer_layout);
        showCouchMark(R.drawable.coach_scene_start);
        this.expandedPanel = (LinearLayout) this.rootView.findViewById(R.id.qw);
        this.collapsedPanel = (LinearLayout) this.rootView.findViewById(R.id.qw1);
        this.dockToggleButton = (ImageButton) this.rootView.findViewById(R.id.btnToggleDock);
        this.dockToggleButton.setOnClickListener(this);
        this.dockToggleButton.setOnTouchListener(this);
        this.priceButton = (Button) this.rootView.findViewById(R.id.btnPrice);
        this.priceButton.setTypeface(AppUtils.getRegularTypeface(this));
        this.infoLayout = (LinearLayout) this.rootView.findViewById(R.id.product_info);
        this.rotateLayout = (LinearLayout) this.rootView.findViewById(R.id.product_360);
        this.basicOptionsLayout = (RelativeLayout) this.rootView.findViewById(R.id.basic_optionsLay);
        this.replaceLayout = (LinearLayout) this.rootView.findViewById(R.id.product_replace);
        this.variantListLayout = (RelativeLayout) this.rootView.findViewById(R.id.variantlist_lay);
        this.removeLayout = (LinearLayout) this.rootView.findViewById(R.id.product_remove);
        this.backButton = (ImageButton) this.rootView.findViewById(R.id.btnBack);
        this.menuButton = (ImageButton) this.rootView.findViewById(R.id.btnMenu);
        this.resetButton = (ImageButton) this.rootView.findViewById(R.id.btnReset);
        this.product2DText = (CustomTextViewBold) this.rootView.findViewById(R.id.product_2d);
        this.vrButton = (CustomTextViewBold) this.rootView.findViewById(R.id.btnVR);
        this.threeDModeSwitch = (Switch) this.rootView.findViewById(R.id.threed_mode);
        this.threeDModeSwitch.setOnCheckedChangeListener(this);
        this.selectedProductCode = (TextView) findViewById(R.id.sel_prod_code);
        this.selectedProductName = (TextView) findViewById(R.id.sel_prod_name);
        this.selectedProductDesc = (TextView) findViewById(R.id.sel_prod_desp);
        this.sceneNameText = (TextView) this.rootView.findViewById(R.id.scenecoordinate_name);
        this.productDescText = (TextView) this.rootView.findViewById(R.id.scenecoordinate_desp);
        this.stateText = (CustomTextViewRegular) this.rootView.findViewById(R.id.txtState);
        this.closeVariantButton = (ImageButton) this.rootView.findViewById(R.id.close_variantLay);
        stateText.setText(this.selectedCity.getState());
        this.variantRecycler = (RecyclerView) this.rootView.findViewById(R.id.variantlist);
        LinearLayoutManager llm = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        this.variantRecycler.setLayoutManager(llm);
        this.variantRecycler.addItemDecoration(new AppUtils.LeftSpaceDecoration(15));
        // A tapped variant whose 3D image is an http URL is downloaded first and selected when the
        // download finishes. A local path is selected at once, and an empty or missing path only
        // shows a Coming Soon toast.
        this.variantAdapter = new VariantAdapter(new SceneItemListener() {
            @Override
            public void onItemClick(int position, final ProductMini prod, View itemView) {
                if (prod.getAndroid3dImgUrl() != null && !prod.getAndroid3dImgUrl().isEmpty()) {
                    if (prod.getAndroid3dImgUrl().startsWith("http")) {

                        downloadProductImage(prod);

                    } else {
                        selectProduct(prod);
                    }

                } else {
                    Toast.makeText(Scene3DExplorer.this, "Coming Soon", Toast.LENGTH_SHORT).show();
                }
            }
        });
        this.variantRecycler.addItemDecoration(new AppUtils.LeftSpaceDecoration(15));
        this.variantRecycler.setAdapter(this.variantAdapter);
        this.infoLayout.setOnClickListener(this);
        this.rotateLayout.setOnClickListener(this);
        this.closeVariantButton.setOnClickListener(this);
        this.replaceLayout.setOnClickListener(this);
        this.removeLayout.setOnClickListener(this);
        this.backButton.setOnClickListener(this);
        this.menuButton.setOnClickListener(this);
        this.product2DText.setOnClickListener(this);
        this.vrButton.setOnClickListener(this);
        this.resetButton.setOnClickListener(this);
        this.priceButton.setOnClickListener(this);
        // sceneItems is still empty here, so this adapter lists nothing until updatePriceDisplay
        // replaces it at the end of onCreate.
        this.priceAdapter = new PriceAdapter();
        this.progressDialog = new ProgressDialog(this);
        this.progressDialog.setIndeterminate(true);
        this.progressDialog.setMessage("Setting up your scene... Please Wait!!");
        this.progressDialog.setCanceledOnTouchOutside(false);
        this.progressDialog.setCancelable(false);
        // Back presses and outside taps cannot cancel it, so the screen stays blocked until a
        // renderer callback dismisses it.
        this.progressDialog.show();
        DeviceUtils.getScreenSizeName(this);
        setupCitySelector();
        setupMenu();
        setupSceneRenderer();
        setEditEnabled(false);
        updatePriceDisplay();
        AppUtils.configureContextPair(this, "view-scene-3D", this.currentScene.getSceneName());
        AppUtils.logContentEvent(this, "Scene_3D", "Scene_3D", "view", this.currentScene.getSceneId(), this.currentScene.getSceneName(), this.currentScene.isAlchymi());
    }

    /**
     * Drops references and asks the VM to run finalizers and collect garbage; these are only
     * requests. Any exception is printed, not rethrown.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            this.releaseReferences();
            System.runFinalization();
            Runtime.getRuntime().gc();
            System.gc();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Both dialogs register this activity for show and dismiss, so the info button is disabled
     * while either dialog is up and re-enabled when it closes. A disabled view performs no click,
     * so a second dialog cannot be opened on top.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        this.infoLayout.setEnabled(true);
        System.gc();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onShow(DialogInterface dialog) {
        this.infoLayout.setEnabled(false);
    }

    /**
     * Lets the user drag the dock toggle button. A move is applied only when the finger is more
     * than 10 dp from the button's anchor point, and each axis is clamped: x stays more than 20 dp
     * from both screen edges and y more than 70 dp. If 20, 40 and 10 dp came out as 20, 40 and 10
     * px, a move to raw x=300 would set the button's x to 280. Returns false so the click listener
     * still gets the touch sequence.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int action = event.getAction();
        if (action == MotionEvent.ACTION_MOVE) {
            float x = event.getRawX(), y = event.getRawY();
            float dx = this.dockToggleButton.getX() - AppUtils.dpToPx(this, 20);
            float dy = this.dockToggleButton.getY() - AppUtils.dpToPx(this, 40);
            if (Math.abs(dx - x) > AppUtils.dpToPx(this, 10) || Math.abs(dy - y) > AppUtils.dpToPx(this, 10)) {
                if (x > AppUtils.dpToPx(this, 20) && x < (AppUtils.screenWidth - AppUtils.dpToPx(this, 20))) {
                    this.dockToggleButton.setX(x - AppUtils.dpToPx(this, 20));
                }
                if (y > AppUtils.dpToPx(this, 70) && y < (AppUtils.screenHeight - AppUtils.dpToPx(this, 70))) {
                    this.dockToggleButton.setY(y - AppUtils.dpToPx(this, 40));
                }
            }
        }
        return false;
    }

    /**
     * Caches one price row's text views in the row's tag, so recycled rows skip findViewById.
     */
    static class PriceViewHolder {
        TextView nameView;
        TextView catNoView;
        TextView priceView;
    }

    /**
     * Lists only the items that were locked when it was constructed. Later lock changes need a new
     * adapter, so updatePriceDisplay builds one.
     */
    class PriceAdapter extends BaseAdapter {
        List<PanoArea> items = new ArrayList<PanoArea>();

        public PriceAdapter() {
            for (PanoArea comp : sceneItems) {
                if (comp.isLocked()) {
                    items.add(comp);
                }
            }
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ProductMini prod = (ProductMini) items.get(position).getData();
            // A holder is created on every call but kept only when a new row is inflated; a
            // recycled row uses the holder from its tag.
            PriceViewHolder holder = new PriceViewHolder();
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.view_popup_price, null);
                holder.nameView = (TextView) convertView.findViewById(R.id.product_name);
                holder.catNoView = (TextView) convertView.findViewById(R.id.product_cat_no);
                holder.priceView = (TextView) convertView.findViewById(R.id.product_price);
                convertView.setTag(holder);
            } else {
                holder = (PriceViewHolder) convertView.getTag();
            }
            holder.priceView.setText("₹" + prod.getPrice());
            // The row name is "Range - Category - Name", with the range part dropped when it is
            // empty.
            holder.nameView.setText(((prod.getRangeName() == null || prod.getRangeName().isEmpty() ? "" : prod.getRangeName() + " - ") + prod.getCategory() + " - " + prod.getName()));
            holder.catNoView.setText(prod.getCatalog());
            // Odd rows get the block background and even rows white, so row 0 is white and row 1
            // shaded.
            convertView.setBackgroundColor(ContextCompat.getColor(Scene3DExplorer.this, (position % 2 != 0) ? R.color.block_bg_color : android.R.color.white));
            return convertView;
        }
    }

    /**
     * Shows scene and selected-product details with the price list and total. It reads the
     * activity's fields directly each time it builds or refreshes, so it shows whatever the
     * activity last computed.
     */
    class SceneInfoDialog extends Dialog {
        private ImageButton closeButton;
        private ImageButton expandButton;
        private LinearLayout buyNowLayout;
        private ListView pricesList;
        private TextView totalPriceText;
        private TextView sceneNameText;
        private TextView sceneDescText;
        private TextView prodDescText;
        private LinearLayout pricesLayout;
        private LinearLayout prodInfoLayout;
        private TextView prodNameText;
        private TextView prodPriceText;
        private ImageView prodImage;
        ProgressDialog loadingDialog;

        public SceneInfoDialog(Context context) {
            super(context);
            this.requestWindowFeature(Window.FEATURE_NO_TITLE);
            this.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        /**
         * Called by reloadProducts after a city change. The list adapter is read from priceAdapter
         * after 500 ms, by which time updatePriceDisplay has replaced it.
         */
        public void refreshInfo() {
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    pricesList.setAdapter(priceAdapter);
                }
            }, 500);
            // With no city or with region -1, the max-price label is shown instead of a state
            // name.
            if (selectedCity != null && !selectedCity.getRegionId().equalsIgnoreCase("-1")) {
                totalPriceText.setText("Total Price ( " + selectedCity.getState() + " ): " + totalAmount);
            } else {
                totalPriceText.setText("Total Price ( " + getString(R.string.max_price) + " ): " + totalAmount);
            }
            if (selectedProduct != null) {
                this.prodPriceText.setText("Price : ₹" + selectedProduct.getPrice());
            }
            AppUtils.logContentEvent(Scene3DExplorer.this, "Scene_3D", "Scene_3D", "scene_info", currentScene.getSceneId(), currentScene.getSceneName(), currentScene.isAlchymi());
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            View view = getLayoutInflater().inflate(R.layout.info_dialog, null);
            this.loadingDialog = new ProgressDialog(Scene3DExplorer.this);
            this.loadingDialog.setMessage("Loading...");
            this.closeButton = (ImageButton) view.findViewById(R.id.btnClose);
            this.expandButton = (ImageButton) view.findViewById(R.id.btnExpand);
            this.buyNowLayout = (LinearLayout) view.findViewById(R.id.btn_buynow);
            this.pricesList = (ListView) view.findViewById(R.id.lstPrices);
            this.totalPriceText = (TextView) view.findViewById(R.id.total_price);
            this.sceneNameText = (TextView) view.findViewById(R.id.scene_name);
            this.sceneDescText = (TextView) view.findViewById(R.id.scene_desc);
            this.prodDescText = (TextView) view.findViewById(R.id.prod_desp);
            this.pricesLayout = (LinearLayout) view.findViewById(R.id.lstPricesLay);
            this.prodInfoLayout = (LinearLayout) view.findViewById(R.id.prod_info_lay);
            this.prodNameText = (TextView) view.findViewById(R.id.prod_name);
            this.prodImage = (ImageView) view.findViewById(R.id.prod_image);
            this.prodPriceText = (TextView) view.findViewById(R.id.prod_price);
            final String disclaimerText = getString(R.string.disclaimer_);
            // Makes the text from "Tap" to the end of "Here" (its index plus the word's four
            // letters) a clickable link that opens the city picker.
            AppUtils.makeClickableLink(Scene3DExplorer.this, (TextView) view.findViewById(R.id.disclaimer), disclaimerText, disclaimerText.indexOf("Tap"), disclaimerText.indexOf("Here") + 4, new ResponseCallback() {
                @Override
                public void onResponse(Object responseObject) {
                    citySelectView.show(getFragmentManager(), "");
                }
            });
            this.sceneNameText.setText(currentScene.getSceneName());
            if (selectedCity != null && !selectedCity.getRegionId().equalsIgnoreCase("-1")) {
                this.totalPriceText.setText("Total Price ( " + selectedCity.getState() + " ): " + totalAmount);
            } else {
                this.totalPriceText.setText("Total Price ( " + getString(R.string.max_price) + " ): " + totalAmount);
            }
            // The description is built with the product description appended, but it is hidden
            // when a product is selected; only the no-product branch shows it.
            this.prodDescText.setText(currentScene.getDescription() + "\n");
            if (selectedProduct != null) {
                this.sceneDescText.setText(((selectedProduct.getRangeName() == null || selectedProduct.getRangeName().isEmpty() ? "" : selectedProduct.getRangeName() + " : ") + selectedProduct.getCategory() + " : " + selectedProduct.getName() + " : " + selectedProduct.getCatalog()));
                this.prodDescText.setVisibility(View.GONE);
                this.prodDescText.setText(this.prodDescText.getText().toString() + selectedProduct.getDescription());
                this.prodInfoLayout.setVisibility(View.VISIBLE);
                this.prodNameText.setText(((selectedProduct.getRangeName() == null || selectedProduct.getRangeName().isEmpty() ? "" : selectedProduct.getRangeName() + " : ") + selectedProduct.getCategory() + " : " + selectedProduct.getName() + " : " + selectedProduct.getCatalog()));
                this.prodPriceText.setText("Price : ₹" + selectedProduct.getPrice());
                // An original image path is loaded as a file with Picasso. Otherwise the image URL
                // is decoded as a local file, and a placeholder is shown if that fails.
                if (selectedProduct.getOriginalImage() != null && !selectedProduct.getOriginalImage().isEmpty()) {
                    File imageFile = new File(selectedProduct.getOriginalImage());
                    Picasso.with(Scene3DExplorer.this).load(imageFile).error(R.drawable.camera_gry).placeholder(R.drawable.camera_gry).into(prodImage);

                } else {
                    Bitmap image = decodeImageFile(selectedProduct.getImageUrl());
                    if (image != null) {
                        this.prodImage.setImageBitmap(image);
                    } else {
                        this.prodImage.setImageResource(R.drawable.placeholder);
                    }
                }
            } else {
                this.prodInfoLayout.setVisibility(View.GONE);
                this.prodDescText.setVisibility(View.VISIBLE);
                this.sceneDescText.setVisibility(View.GONE);
            }

            this.closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
            this.expandButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pricesLayout.setVisibility(pricesLayout.getVisibility() == View.GONE ? View.VISIBLE : View.GONE);
                }
            });

            this.buyNowLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Ordering needs a network connection; without one only a toast is shown and
                    // the dialog stays open.
                    if (DeviceUtils.isNetworkConnected(Scene3DExplorer.this)) {
                        SceneInfoDialog.this.dismiss();
                        openPlaceDealer();
                    } else {
                        Toast.makeText(Scene3DExplorer.this, getString(R.string.network_issue), Toast.LENGTH_SHORT).show();
                    }
                }
            });
            // priceAdapter is read when the 200 ms delay fires, so a replacement made in between
            // is the one shown.
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    pricesList.setAdapter(priceAdapter);
                }
            }, 200);
            // The width is the screen width minus 20 dp, and the height matches the parent.
            setContentView(view, new LinearLayout.LayoutParams(AppUtils.screenWidth - AppUtils.dpToPx(Scene3DExplorer.this, 20), ViewGroup.LayoutParams.MATCH_PARENT));

        }
    }

    /**
     * Shows the price list, the total and the ordering actions. Unlike SceneInfoDialog, the whole
     * view is built in the constructor, and each show from setupMenu or onActivityResult creates a
     * new dialog.
     */
    class BuyNowDialog extends Dialog {
        private ImageButton closeButton;
        private Button placeOrderButton;
        private Button arrangeCallButton;
        private ListView pricesList;
        private TextView totalAmountText;
        private TextView totalLabel;

        public BuyNowDialog(Context context) {
            super(context);
            this.requestWindowFeature(Window.FEATURE_NO_TITLE);
            this.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            View view = getLayoutInflater().inflate(R.layout.buy_now_dialog, null);
            this.closeButton = (ImageButton) view.findViewById(R.id.btnClose);
            this.placeOrderButton = (Button) view.findViewById(R.id.btnPlaceOrder);
            this.arrangeCallButton = (Button) view.findViewById(R.id.btnArrangeCall);
            this.pricesList = (ListView) view.findViewById(R.id.lstPrices);
            this.totalAmountText = (TextView) view.findViewById(R.id.total_amt);
            this.totalLabel = (TextView) view.findViewById(R.id.lblTotal);
            if (selectedCity != null && !selectedCity.getRegionId().equalsIgnoreCase("-1")) {
                totalLabel.setText("Total ( " + selectedCity.getState() + " )");
            } else {
                totalLabel.setText("Total ( " + getString(R.string.max_price) + " )");
            }

            final String disclaimerText = getString(R.string.disclaimer_);
            AppUtils.makeClickableLink(Scene3DExplorer.this, (TextView) view.findViewById(R.id.disclaimer), disclaimerText, disclaimerText.indexOf("Tap"), disclaimerText.indexOf("Here") + 4, new ResponseCallback() {
                @Override
                public void onResponse(Object responseObject) {
                    citySelectView.show(getFragmentManager(), "");
                }
            });
            this.totalAmountText.setText(totalAmount);
            this.closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
            this.placeOrderButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Placing an order needs a network connection; otherwise a toast is shown and
                    // the dialog stays open.
                    if (DeviceUtils.isNetworkConnected(Scene3DExplorer.this)) {
                        BuyNowDialog.this.dismiss();
                        openPlaceDealer();
                    } else {
                        Toast.makeText(Scene3DExplorer.this, getString(R.string.network_issue), Toast.LENGTH_SHORT).show();
                    }
                }
            });
            this.arrangeCallButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (DeviceUtils.isNetworkConnected(Scene3DExplorer.this)) {
                        Intent webIntent = new Intent(Intent.ACTION_VIEW);
                        // The contact page address is built from the storefront.baseUrl system
                        // property, with a built-in base as fallback; the page path depends on
                        // isAlchymi. FLAG_ACTIVITY_NEW_TASK lets the browser start from the
                        // dialog's context.
                        webIntent.setData(Uri.parse(currentScene.isAlchymi() ? System.getProperty("storefront.baseUrl", "http://storefront.example/") + "html/brand-contact.html" : System.getProperty("storefront.baseUrl", "http://storefront.example/") + "html/contactus.html#form"));
                        webIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(webIntent);
                    } else {
                        Toast.makeText(Scene3DExplorer.this, getString(R.string.network_issue), Toast.LENGTH_SHORT).show();
                    }
                }
            });
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    pricesList.setAdapter(priceAdapter);
                }
            }, 500);
            // Three quarters of the screen wide; the height comes from DeviceUtils.itemWidthPx.
            setContentView(view, new LinearLayout.LayoutParams((AppUtils.screenWidth * 3) / 4, DeviceUtils.itemWidthPx));

        }

        /**
         * Called by reloadProducts after a city change. Re-reads the adapter after 500 ms and
         * updates the total and the label for the new city.
         */
        public void refreshTotals() {

            new Handler().postDelayed(new Runnable() {
                public void run() {
                    pricesList.setAdapter(priceAdapter);
                }
            }, 500);
            this.totalAmountText.setText(totalAmount);
            if (selectedCity != null && !selectedCity.getRegionId().equalsIgnoreCase("-1")) {
                totalLabel.setText("Total ( " + selectedCity.getState() + " )");
            } else {
                totalLabel.setText("Total ( " + getString(R.string.max_price) + " )");
            }
            AppUtils.logContentEvent(Scene3DExplorer.this, "Scene_3D", "Scene_3D", "scene_bom", currentScene.getSceneId(), currentScene.getSceneName(), currentScene.isAlchymi());
        }
    }

    /**
     * Horizontal strip of the selected coordinate's products, backed by the activity's
     * variantProducts. Clicks go to the SceneItemListener passed in from onCreate.
     */
    class VariantAdapter extends RecyclerView.Adapter<VariantAdapter.VariantHolder> {
        private SceneItemListener listener;

        public VariantAdapter(SceneItemListener listener) {
            this.listener = listener;
        }

        @Override
        public VariantHolder onCreateViewHolder(ViewGroup parent, int position) {
            return createHolder(parent, position);
        }

        @Override
        public void onBindViewHolder(VariantHolder holder, int position) {
            bindItem(holder, position);
        }

        @Override
        public int getItemCount() {
            return variantProducts.size();
        }

        /**
         * The item is inflated without a parent, so bindItem sets its layout params explicitly.
         */
        public VariantHolder createHolder(ViewGroup parent, int position) {
            View view = getLayoutInflater().inflate(R.layout.scene_item_view, null);
            VariantHolder holder = new VariantHolder(view);
            return holder;
        }

        public void bindItem(VariantHolder holder, final int position) {
            final ProductMini prod = variantProducts.get(position);
            holder.nameText.setText(prod.getTitle());
            holder.priceText.setText("₹" + prod.getPrice());
            // The thumbnail is loaded from a local file path, with the camera image shown while
            // loading and on error.
            File imageFile = new File(prod.getImageUrl());
            Picasso.with(Scene3DExplorer.this).load(imageFile).error(R.drawable.camera_gry).placeholder(R.drawable.camera_gry).into(holder.thumbnail);

            holder.root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    VariantAdapter.this.listener.onItemClick(position, prod, v);
                }
            });
            // The default product gets the highlighted background, so after selectProduct only the
            // new choice is highlighted.
            if (prod.isDefault()) {
                holder.root.setBackground(ContextCompat.getDrawable(Scene3DExplorer.this, R.drawable.background_scene));
            } else {
                holder.root.setBackground(new ColorDrawable(Color.TRANSPARENT));
            }
            // Each item is 120 dp wide and fills the strip's height.
            holder.itemView.setLayoutParams(new RecyclerView.LayoutParams(AppUtils.dpToPx(Scene3DExplorer.this, 120), ViewGroup.LayoutParams.MATCH_PARENT));
        }

        class VariantHolder extends RecyclerView.ViewHolder {
            ImageView thumbnail;
            TextView nameText;
            TextView priceText;
            View root;

            public VariantHolder(View adapterView) {
                super(adapterView);
                this.thumbnail = (ImageView) adapterView.findViewById(R.id.image);
                this.nameText = (TextView) adapterView.findViewById(R.id.prodName);
                this.priceText = (TextView) adapterView.findViewById(R.id.prodPrice);
                this.root = adapterView;
            }
        }
    }

    /**
     * Dismisses the blocking progress dialog on the UI thread, whichever thread the renderer calls
     * from.
     */
    @Override
    public void onLoadFinished() {

        runOnUiThread(new Runnable() {
            public void run() {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        });

    }

    @Override
    public void onLoadError(String message) {
        // A load error from the renderer ends this screen with result code 1007.
        runOnUiThread(new Runnable() {
            public void run() {
                setResult(1007, null);
                finish();
            }
        });
    }

    /**
     * Swaps each item's product for the object with the same id in the refreshed coordinates, and
     * keeps the old object when no coordinate lists that id. selectedProduct is replaced the same
     * way but becomes null if its id is gone. Then re-prices and refreshes whichever dialog is
     * showing.
     */
    public void reloadProducts() {
        for (PanoArea item : this.sceneItems) {
            ProductMini currentProd = (ProductMini) item.getData();

            ProductMini updatedProd = findMatchingProduct(currentProd);
            if (updatedProd == null) updatedProd = currentProd;
            item.setData(updatedProd);
        }
        if (selectedProduct != null) {
            selectedProduct = findMatchingProduct(selectedProduct);
        }
        updatePriceDisplay();
        if (sceneInfoDialog != null && sceneInfoDialog.isShowing()) sceneInfoDialog.refreshInfo();
        if (buyNowDialog != null && buyNowDialog.isShowing()) buyNowDialog.refreshTotals();

    }

    /**
     * Returns the first product in any coordinate with the same id, ignoring case; if two
     * coordinates list the same id, the earlier coordinate's object wins. Returns null when
     * nothing matches.
     */
    private ProductMini findMatchingProduct(ProductMini currentProd) {
        for (SceneCoordinate coord : this.currentScene.getCoordinates()) {
            for (ProductMini product : coord.getProducts()) {
                if (product.getProdId().equalsIgnoreCase(currentProd.getProdId())) {
                    return product;
                }
            }
        }
        return null;
    }

    /**
     * Ignored while the variant strip is visible, so a tap on the scene cannot change the
     * selection during a replacement. Otherwise it resolves the tapped area to a coordinate and
     * its default product, shows the option bar on the UI thread, and highlights the item.
     */
    @Override
    public void onAreaChanged(final PanoArea area) {
        if (variantListLayout.getVisibility() == View.GONE) {

            this.selectedCoordinate = findCoordinate(area.getName());
            if (this.selectedCoordinate != null)
                this.selectedProduct = pickSelectedProduct(this.selectedCoordinate);
            runOnUiThread(new Runnable() {
                public void run() {

                    showCouchMark(R.drawable.coach_scene_prod);
                    showProductOptions();
                }
            });
            // findCoordinate must have found the area by this point, since its id is read
            // directly.
            this.sceneRenderer.highlightItem(this.selectedCoordinate.getCoordinateId());
            showViewToast(1);
        }
    }

    /**
     * Receives the path of the file the renderer produced after a screenshot request, and
     * pendingAction decides what happens: 1 opens the save dialog, 2 shares, 0 does nothing. A
     * null, empty or missing path shows an error toast instead.
     */
    @Override
    public void onTrackError(final String sceneFile) {
        runOnUiThread(new Runnable() {
            public void run() {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                if (pendingAction == 1) {
                    if (sceneFile != null && !sceneFile.isEmpty() && new File(sceneFile).exists()) {
                        showSaveDialog(new File(sceneFile));
                    } else {
                        Toast.makeText(Scene3DExplorer.this, "Unable to Save Scene", Toast.LENGTH_SHORT).show();
                    }
                } else if (pendingAction == 2) {
                    if (sceneFile != null && !sceneFile.isEmpty() && new File(sceneFile).exists()) {
                        shareScene(new File(sceneFile));
                    } else {
                        Toast.makeText(Scene3DExplorer.this, "Unable to share", Toast.LENGTH_SHORT).show();
                    }
                }
                // These resets always run, undoing what the menu did before asking for the
                // screenshot.
                pendingAction = 0;
                sceneRenderer.setScreenshotRequested(false);
                sceneRenderer.setTouchEnabled(true);
                dockToggleButton.setVisibility(View.VISIBLE);
            }
        });

    }

    @Override
    public void onLoadStarted() {
        runOnUiThread(new Runnable() {
            public void run() {

            }
        });
    }

    /**
     * The reset button is shown or hidden as the renderer reports.
     */
    @Override
    public void onVisibilityChanged(final boolean visible) {
        runOnUiThread(new Runnable() {
            public void run() {
                resetButton.setVisibility(visible ? View.VISIBLE : View.GONE);
            }
        });
    }

    /**
     * Clears the selection and disables editing, then slides the option bar back in if it is not
     * visible; onPanoClosed does the same.
     */
    @Override
    public void onPanoLoaded() {
        this.sceneRenderer.deselectAll();
        this.selectedProduct = null;
        this.selectedCoordinate = null;
        setEditEnabled(false);
        if (basicOptionsLayout.getVisibility() != View.VISIBLE)
            animateVariantPanel(true);
    }

    @Override
    public void onPanoClosed() {
        this.sceneRenderer.deselectAll();
        this.selectedProduct = null;
        this.selectedCoordinate = null;
        setEditEnabled(false);
        if (basicOptionsLayout.getVisibility() != View.VISIBLE)
            animateVariantPanel(true);
    }

    /**
     * The keys of the inner maps in fixtureScales.
     */
    public enum FixtureType {
        SHOWER, FAUCET
    }


    /**
     * Downloads one variant's 3D image into a hidden per-scene folder and selects the variant when
     * done. Before the download, the product's URL is pointed at the local target path built from
     * that folder and the lowercased file name. For scene id 12 and a URL ending in
     * "/Basin_A.PNG", the path is externalFilesPath + "/.12/basin_a.png". The remote URL is kept
     * in selectedImagePath.
     */
    private void downloadProductImage(final ProductMini product) {
        String path_panos = AppConstants.externalFilesPath + "/." + currentScene.getSceneId();
        ArrayList<String> list = new ArrayList<String>();
        list.add(product.getAndroid3dImgUrl());
        selectedImagePath = product.getAndroid3dImgUrl();
        // The local path is set only when the product is one of the selected coordinate's
        // products, matched by id.
        for (ProductMini enough : selectedCoordinate.getProducts()) {
            if (enough.getProdId().equalsIgnoreCase(product.getProdId())) {
                product.setAndroid3dImgUrl(path_panos + selectedImagePath.substring(selectedImagePath.lastIndexOf("/"), selectedImagePath.length()).toLowerCase());
                break;
            }
        }
        DownloadController controller = new DownloadController(Scene3DExplorer.this, currentScene.getSceneId(), list, path_panos, new DownloadTaskListener() {
            @Override
            public void onStart() {
                // When the download starts, the product gets its remote URL back from
                // selectedImagePath.
                product.setAndroid3dImgUrl(selectedImagePath);
            }

            @Override
            public void onUpdate(DownloadStatus downloadStatus, int progress, int alreadyDownloaded, String downloadMessage) {
            }

            @Override
            public void onBatch(HashMap<Integer, DownloadStatus> dataMap, DownloadController controller) {
                // A single FAILURE entry marks the batch as failed and brings up the retry prompt;
                // an empty map counts as success.
                boolean isSuccess = true;
                for (Map.Entry<Integer, DownloadStatus> entry : dataMap.entrySet()) {
                    if (entry.getValue() == DownloadStatus.FAILURE) {
                        isSuccess = false;
                        break;
                    }
                }
                if (isSuccess) {
                    selectProduct(product);
                } else {
                    showDownloadRetry(product);
                }
            }

        }, AppUtils.dpToPx(this, 300), AppUtils.dpToPx(this, 130));
        controller.start();
    }

    /**
     * Restores the remote URL, then offers Retry, which calls downloadProductImage again and
     * rebuilds the local path, or Cancel, which leaves the current selection unchanged.
     */
    private void showDownloadRetry(final ProductMini product) {
        product.setAndroid3dImgUrl(selectedImagePath);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("It is taking little too long");
        builder.setPositiveButton("Retry", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                downloadProductImage(product);
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
        builder.show();
    }

    /**
     * Asks for a bookmark name for the screenshot file, prefilled with the scene name.
     */
    private void showSaveDialog(final File file) {
        LayoutInflater li = getLayoutInflater();
        View promptsView = li.inflate(R.layout.prompts_threed, null);
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setView(promptsView);
        final EditText userInput = (EditText) promptsView.findViewById(R.id.editTextDialogUserInput);
        userInput.setText(currentScene.getSceneName());
        alertDialogBuilder.setCancelable(false).setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
            }
        }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });
        final AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
        // Replacing the positive button's listener after show() stops the dialog from closing on
        // its own. A blank name therefore leaves the dialog open with a required-field error
        // instead of saving.
        alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String sceneName = userInput.getText().toString();
                if (sceneName.trim().isEmpty()) {
                    userInput.setError(getString(R.string.field_required));
                } else {
                    alertDialog.dismiss();
                    saveScene(sceneName, file.getAbsolutePath());
                }
            }
        });

    }

    /**
     * Shares the screenshot through a chooser with a FileProvider content URI, whose authority is
     * the package name plus ".provider". The read-grant flag lets the receiving app open the file.
     * A null file only shows a toast.
     */
    private void shareScene(File file) {
        if (file != null) {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("image/*");
            intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(this,getApplicationContext().getPackageName() + ".provider", file));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivity(Intent.createChooser(intent, "Share Scene..."));
            AppUtils.configureContext(this,currentScene.getSceneName()+" 3D");
            AppUtils.logContentEvent(this, "Scene_3D", "Scene_3D", "share", currentScene.getSceneId(), currentScene.getSceneName(), currentScene.isAlchymi());

        } else {
            Toast.makeText(this, "Error Occured, while sharing image", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Shows a short centred toast: code 0 shows the pano view string, 1 the edit view string, 2
     * the full view string, and any other code an empty toast. Runs on the UI thread, and errors
     * are printed rather than thrown.
     */
    private void showViewToast(final int toastCode) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    Toast toast = Toast.makeText(Scene3DExplorer.this, "", Toast.LENGTH_SHORT);
                    switch (toastCode) {
                        case 0:
                            toast.setText(getString(R.string.pano_view));
                            break;
                        case 1:
                            toast.setText(getString(R.string.edit_view));
                            break;
                        case 2:
                            toast.setText(getString(R.string.full_view));
                            break;
                    }
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
    }

}
