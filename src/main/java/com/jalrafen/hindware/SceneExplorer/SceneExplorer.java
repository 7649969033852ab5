/*
 * Shows one room scene as a tappable image map in which each rectangle carries a product picture,
 * and lets the user swap variants, hide or show products, see prices for a region, save, share or
 * export the scene as a PDF catalogue, and open 3D or VR views. The scene from the intent is kept
 * as sourceScene, and a working copy in scene is what the user edits. Each usable coordinate of
 * scene becomes an ImageMapOptions entry in imageMapAreas whose tag is the ProductMini currently
 * shown there. Totals, price lists, favourites and the PDF are all read from the visible entries
 * of that list. imageMapAreas must be filled before the background loads, because the Picasso
 * target hands the list to the ImageMap; selectedCity must be set before updatePriceSummary runs.
 */
package com.jalrafen.hindware.SceneExplorer;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.design.widget.TextInputEditText;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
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
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.itextpdf.text.BaseColor;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Font;
import com.itextpdf.text.pdf.BaseFont;
import com.squareup.picasso.Target;
import com.squareup.picasso.Picasso;
import com.jalrafen.hindware.R;
import com.jalrafen.hindware.Scene3DExplorer.Scene3DExplorer;
import com.jalrafen.hindware.ScenePanorama.VRCardboard360;
import com.jalrafen.hindware.component.CitySelectView;
import com.jalrafen.hindware.component.CustomTextViewBold;
import com.jalrafen.hindware.component.CustomTextViewRegular;
import com.jalrafen.hindware.component.ReloadDialog;
import com.jalrafen.hindware.database.HindwareDatabase;
import com.jalrafen.hindware.pojo.City;
import com.jalrafen.hindware.pojo.Dealer;
import com.jalrafen.hindware.pojo.PagingInfo;
import com.jalrafen.hindware.pojo.Product;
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
import com.dorvatec.library.imagemap.ImageMap;
import com.dorvatec.library.imagemap.ImageMapClickListener;
import com.dorvatec.library.imagemap.ImageMapCorner;
import com.dorvatec.library.imagemap.ImageMapLoadListener;
import com.dorvatec.library.imagemap.ImageMapOptions;
import com.teldenix.pdf_catalogue.Catalogue;
import com.teldenix.pdf_catalogue.CatalogueItem;
import com.teldenix.pdf_catalogue.PdfCatalogueTask;
import com.teldenix.pdf_catalogue.ProgressCallback;
import com.teldenix.pdf_catalogue.pdf.CataloguePdfBuilder;
import com.teldenix.pdf_catalogue.pdf.Orientation;
import com.teldenix.pdf_catalogue.pdf.PdfStyles;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import teldenix.com.three_d.Pojo.PanoObj;

/**
 * The activity is its own listener for many sources. Show and dismiss callbacks of the info and
 * buy-now dialogs disable and re-enable the two buttons that open them. ImageMap area clicks
 * select a coordinate. Load events reset the dock. onTouch lets the dock toggle button be dragged.
 */
public class SceneExplorer extends AppCompatActivity implements DialogInterface.OnDismissListener, DialogInterface.OnShowListener, DrawerLayout.DrawerListener, View.OnClickListener, View.OnTouchListener, ImageMap.OnAreaClickListener, ImageMapClickListener, ImageMapLoadListener {
    /**
     * The coordinate whose area was last tapped. The remove, replace and variant handlers act on
     * it. onLoaded sets it back to null.
     */
    private SceneCoordinate selectedCoordinate;
    /**
     * The product shown in the selected area. refreshPrices and reloadScene point it at the
     * matching object of the current scene, so its price follows the latest data.
     */
    private ProductMini selectedProduct;
    TextView selectedProductName, selectedProductDesc, selectedProductCode;
    private CustomTextViewBold product3dButton;
    private CustomTextViewBold vrButton;
    private LinearLayout replaceButton;
    private LinearLayout removeButton;
    private LinearLayout buyNowButton;
    private LinearLayout infoButton;
    private Button priceButton;
    private ImageButton menuButton, closeVariantButton, backButton, dockToggleButton;
    private RelativeLayout basicOptionsLayout, variantListLayout;
    private LinearLayout dockCollapsedLayout, dockExpandedLayout;
    private DrawerLayout drawerLayout;
    private LinearLayout drawerContent;
    private ImageMap imageMap;
    private RecyclerView variantList;
    private VariantAdapter variantAdapter;
    private TextView coordinateName, coordinateDesc;
    private PriceAdapter priceAdapter;
    /**
     * The region whose prices are shown. It comes from the scene, the city selector or
     * AppConstants.indicativeCity, and its state is written into stateText by updatePriceSummary.
     */
    private City selectedCity;
    /**
     * The working copy that the user's edits and price updates go into. Restore and the download
     * path rebuild it with Scene.copy(sourceScene).
     */
    private Scene scene = new Scene();
    /**
     * The scene as received, and the base for restore. download3DModel rewrites its file paths to
     * local ones, and resetDownloadState copies scene's values back over them.
     */
    private Scene sourceScene = new Scene();
    /**
     * The backing list of VariantAdapter. replaceProduct refills it in place with the selected
     * coordinate's products, so the adapter keeps the same list object.
     */
    List<ProductMini> sceneProducts = new ArrayList<>();
    /**
     * One entry per drawn rectangle, with the shown ProductMini as tag. Only entries marked
     * visible count toward totals, price lists, getPriceOf and the product ids sent for the PDF.
     */
    List<ImageMapOptions> imageMapAreas = new ArrayList<>();
    /**
     * Set by updatePriceSummary as the rupee sign followed by the truncated integer total, for
     * example "₹2000". proceedToDealer strips the sign again to log the amount.
     */
    private String totalPrice;
    /**
     * Read from the intent extra "isOffline". When false, a scene without coordinates is
     * downloaded first, and the 3D button downloads assets before opening the 3D view.
     */
    private boolean offline = false;

    private PopupWindow menuPopup, pricePopup;
    private CitySelectView citySelectView;
    private SharedPreferences prefs;
    private SceneInfoDialog infoDialog;
    private BuyNowDialog buyNowDialog;
    /**
     * The download that is running, if any. onResume and onPause show and hide its progress
     * dialog. It is set back to null when a batch finishes or the download state is reset.
     */
    private static DownloadController downloader;
    private TextView stateText;
    /**
     * True when the dock sits at the top of the screen. It decides the slide directions in
     * animateDock and the layout rules in updateDockLayout.
     */
    private boolean dockOpen = false;
    /**
     * Taken from AppUtils.getScaleFactor in onCreate. Area coordinates and product bitmaps are
     * both multiplied by it, so pictures stay aligned with their rectangles on this screen.
     */
    float scaleFactor = 1f;
    private Dealer selectedDealer;

    private boolean loaded = false;

    /**
     * Called from onDestroy only after the area bitmaps have been recycled, because that loop
     * reads imageMapAreas. The list is emptied before the reference to it is dropped.
     */
    private void releaseFields(){
        downloader = null;
        infoDialog = null;
        buyNowDialog = null;

        priceAdapter = null;

        scene = null;
        sourceScene = null;

        imageMap = null;
        variantAdapter = null;

        selectedCoordinate = null;
        selectedProduct = null;
        sceneProducts = null;

        imageMapAreas.clear();
        imageMapAreas = null;

        selectedCity = null;

        selectedDealer = null;

        pricePopup = null;
        menuPopup = null;
        citySelectView = null;
    }

    /**
     * The new width is bitmap width × parsed scale × scaleFactor, and the height is worked out the
     * same way, each truncated to int. For example, a 400×200 bitmap with scale "0.5" and
     * scaleFactor 1.5 gives 300×150. A null bitmap gives a blank 20dp square instead, so an area
     * always gets a bitmap.
     */
    private Bitmap scaleBitmap(Bitmap bitmap, String scale){
        if(bitmap==null){
            return Bitmap.createBitmap(AppUtils.dpToPx(this,20),
                    AppUtils.dpToPx(this,20), Bitmap.Config.ARGB_8888);
        }
        float scale1 = Float.parseFloat(scale);
        scale1 *= bitmap.getWidth();
        float scale2 = Float.parseFloat(scale);
        scale2 *= bitmap.getHeight();
        scale1*=scaleFactor;
        scale2*=scaleFactor;
        bitmap = Bitmap.createScaledBitmap(
                bitmap,
                (int) scale1,
                (int) scale2,
                false);
        return bitmap;
    }

    /**
     * Same arithmetic as scaleBitmap, but it decodes the file first. A path that does not decode
     * gives the blank 20dp square. The variant click handler uses it to swap an area's picture.
     */
    private Bitmap loadScaledBitmap(String path, String scale){
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        if(bitmap==null){
            return Bitmap.createBitmap(AppUtils.dpToPx(this,20),
                    AppUtils.dpToPx(this,20), Bitmap.Config.ARGB_8888);
        }
        float scale1 = Float.parseFloat(scale);
        float scale2 = Float.parseFloat(scale);
        scale1 *= bitmap.getWidth();
        scale2 *= bitmap.getHeight();
        scale1*=scaleFactor;
        scale2*=scaleFactor;
        bitmap = Bitmap.createScaledBitmap(
                bitmap,
                (int) scale1,
                (int) scale2,
                false);
        return bitmap;
    }

    /**
     * Looks through every coordinate of the current scene and returns the first product whose id
     * matches, ignoring case. It returns null when none matches. After the scene is rebuilt or
     * re-priced, this swaps a stale ProductMini for the new object that carries current prices.
     */
    private ProductMini findSameProduct(ProductMini product){
        for(SceneCoordinate c: scene.getCoordinates()){
            for(ProductMini pp : c.getProducts()){
                if(pp.getProdId().equalsIgnoreCase(product.getProdId())) {
                    return pp;
                }
            }
        }
        return null;
    }

    /**
     * Returns the last product flagged as default. If none is flagged, it flags the first product
     * and returns that, so the variant list highlight and later calls agree. An empty product list
     * gives null, and such a coordinate is then not drawn.
     */
    private ProductMini pickProduct(SceneCoordinate sc) {
        ProductMini defaultProduct = null;
        for(ProductMini pm: sc.getProducts()){
            if(pm.isDefault()){
                defaultProduct = pm;
            }
        }
        if(defaultProduct == null && sc.getProducts().size() > 0){
            sc.getProducts().get(0).setDefault(true);
            defaultProduct = sc.getProducts().get(0);
        }
        return defaultProduct;
    }

    /**
     * Asks for a favourite name, prefilled with the scene name. Dismissing through OK only happens
     * for non-blank text.
     */
    private void showSaveDialog(final Bitmap bitmap) {
        LayoutInflater layoutInflaterAndroid = getLayoutInflater();
        View promptView = layoutInflaterAndroid.inflate(R.layout.prompts, null);
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setView(promptView);

        final TextInputEditText editText = (TextInputEditText) promptView.findViewById(R.id.editTextDialogUserInput);
        editText.setText(scene.getSceneName());

        // setup a dialog window
        alertDialogBuilder.setCancelable(false)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    // Left empty on purpose; after show, the button gets the listener below, which
                    // checks the text first.
                    public void onClick(DialogInterface dialog, int id) {
                    }
                })
                .setNegativeButton("Cancel",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });

        // create an alert dialog
        final AlertDialog alertD = alertDialogBuilder.create();

        // AlertDialog.getButton only returns the button once the dialog is shown, so the listener
        // can only be replaced after this call.
        alertD.show();

        // the positive button is rebound so that an empty name keeps the dialog open
        Button b = alertD.getButton(AlertDialog.BUTTON_POSITIVE);
        b.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String editString = editText.getText().toString();
                if (editString.trim().isEmpty()) {
                    editText.setError(getString(R.string.field_required));
                } else {

                    // The dialog closes before saving starts. The save runs on a background task
                    // with its own progress dialog.
                    alertD.dismiss();
                    saveSceneFavorite(bitmap, editString);

                }
            }
        });
    }

    /**
     * Runs SaveSceneTask on the bitmap and passes its File result to the caller on the UI thread.
     * The file may be absent if writing failed, so each caller checks for itself or relies on the
     * next step.
     */
    private void saveScene(Bitmap bitmap, String sceneName, final ResponseCallback callback) {
        new SaveSceneTask(new ResponseCallback() {
            @Override
            public void onResponse(Object o) {
                callback.onResponse(o);
            }
        }, sceneName).execute(new Bitmap[]{bitmap});
    }

    /**
     * Fetches full details for the products of visible areas, then builds the PDF. A failed
     * request only shows a toast. A null result, or an org.json.JSONException thrown while reading it, still
     * produces a PDF with the items read so far, possibly none.
     */
    private void requestPdfCatalogue(final File imageFile) {
        List<Product> products = new ArrayList<>();
        ArrayList<String> prodIds = new ArrayList<>();
        // Only visible areas that carry a product are included, so hidden products stay out of the
        // catalogue. For example, three areas with one hidden give two ids.
        for (ImageMapOptions area : imageMapAreas) {
            if (area.isVisible() && area.getTag() != null) {
                prodIds.add(((ProductMini) area.getTag()).getProdId());
            }
        }

        HashMap<String, String> params = new HashMap<>();
        // All ids go in one "prodids" parameter, joined by AppUtils.joinList.
        params.put("prodids", AppUtils.joinList(prodIds));

        WebServiceCaller caller = new WebServiceCaller();
        caller.callWebService(this, AppConstants.productsDetailInfoUrl, params, new ServiceResultListener() {
            @Override
            public void onFailure(ResponseStatus error, String message, String requestTag) {
                Toast.makeText(SceneExplorer.this, getString(R.string.pdf_failed), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(Object result, String message, String requestTag) {
                List<Product> products = new ArrayList<>();
                if (result != null) {
                    try {
                        org.json.JSONArray array = new org.json.JSONArray(result.toString());
                        for (int i = 0; i < array.length(); i++) {

                            products.add(Product.parse(array.getJSONObject(i)));
                        }
                    } catch (org.json.JSONException e) {
                        e.printStackTrace();
                    }
                }
                generatePdf(imageFile, products);
            }
        });
    }

    /**
     * Builds one catalogue item per fetched product, then writes the PDF on a task and offers
     * share or open when it ends. Titles join range and category with " : " only when present:
     * range "R", category "C" and name "N" give "R : C : N", and with no range they give "C : N".
     * Prices come from getPriceOf, so they are the region prices shown in the scene, not values
     * from the detail response.
     */
    private void generatePdf(File imageFile, List<Product> products) {

        final Catalogue catalogue = new Catalogue();
        catalogue.setTitle(scene.getSceneName())
                .setFooter(scene.getDescription())
                .setImageUrl("file://" + imageFile.getAbsolutePath());
        List<CatalogueItem> list = new ArrayList<>();
        for (Product product : products) {
            CatalogueItem item = new CatalogueItem();
            item.setId(product.getProductId())
                    .setTitle(((product.getRange() == null || product.getRange().isEmpty()) ? "" : product.getRange() + " : ") +
                            ((product.getCategoryName() == null || product.getCategoryName().isEmpty()) ?
                                    "" : product.getCategoryName() + " : ") +
                            product.getProductName())
                    .setSummary(product.getDescription())
                    .setCatalogNo(product.getCatalogNo())
                    .setPrice(getPriceOf(product.getProductId()))
                    .setBrandImage(product.getBrandImg())
                    .setLogoImage(product.getProductLogoImg())
                    .getKeywords().addAll(product.getImages());

            // Each tab becomes a metadata entry keyed by tab name. A repeated tab name keeps only
            // the last value.
            for (Product.ProductTab tab : product.getTabs()) {
                item.getMetadata().put(tab.getTabName(), tab.getValue());
            }

            // Each attribute, such as a colour option, becomes a section with its colour code,
            // name and rupee price.
            for (Product.ProductAttribute attribute : product.getAttributes()) {
                item.getSections().add(new CatalogueItem.Builder()
                        .setColorCode(attribute.getColorCode())
                        .setTitle(attribute.getColor())
                        .setPrice("\u20b9" + attribute.getPrice()));
            }
            list.add(item);
        }
        catalogue.getItems().addAll(list);

        // Writes into the Download folder of external storage, which is why exporting first asks
        // for WRITE_EXTERNAL_STORAGE.
        final File saveFolder = new File(Environment.getExternalStorageDirectory() + "/Download");
        saveFolder.mkdirs();
        savedPath = saveFolder.getAbsolutePath() + "/" + scene.getSceneName() + ".pdf";
        // Adds a counter until the name is free. If "Kitchen.pdf" exists, the next try is
        // "Kitchen(1).pdf", then "Kitchen(2).pdf", and so on. savedPath is a field so the result
        // callback can read it.
        int i = 1;
        while (new File(savedPath).exists()) {
            savedPath = saveFolder.getAbsolutePath() + "/" + scene.getSceneName() + "(" + i + ").pdf";
            i++;
        }
        PdfCatalogueTask task = new PdfCatalogueTask(this, savedPath, catalogue, new CataloguePdfBuilder(),
                AppUtils.dpToPx(this, 300), AppUtils.dpToPx(this, 150));
        task.setOrientation(Orientation.LANDSCAPE);
        PdfStyles styles = new PdfStyles();
        // Fonts are read from the app assets and embedded with the Cp1252 encoding. If one fails
        // to load, the styles set before it are kept and the rest stay at their defaults.
        try {
            styles.setTitleFont(new Font(BaseFont.createFont("assets/lato_bold.ttf", "Cp1252", true), 24.0F));
            styles.getTitleFont().setColor(new BaseColor(202, 155, 42));
            styles.setHeadingFont(new Font(BaseFont.createFont("assets/lato_regular.ttf", "Cp1252", true), 22.0F));
            styles.getHeadingFont().setColor(new BaseColor(4, 86, 93));
            styles.setBodyFont(new Font(BaseFont.createFont("assets/lato_light.ttf", "Cp1252", true), 18.0F));
            styles.getBodyFont().setColor(new BaseColor(96, 96, 96));
            styles.getBodyFont().setStyle(Font.BOLD);
            styles.setFooterFont(new Font(BaseFont.createFont("assets/lato_light.ttf", "Cp1252", true), 14.0F));
            styles.getFooterFont().setColor(new BaseColor(96, 96, 96));
        } catch (DocumentException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        task.setStyles(styles);
        task.setCallback(new ProgressCallback() {
            @Override
            public void onProgress(int i) {

            }

            @Override
            public void onResult(String s) {
                // Posting with runOnUiThread makes the dialog be built on the main thread,
                // whatever thread the task reports from.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Opens the options for the path chosen above. The string the task reports
                        // is not used.
                        showPdfOptions(savedPath);
                    }
                });
            }
        });
        task.execute();
    }

    /**
     * Turns replace and remove on or off together, with matching text colour and icons. Reloads
     * call it with false so no old selection can be edited; showProductOptions turns them back on.
     */
    private void setRemoveEditEnabled(boolean enabled){
        replaceButton.setEnabled(enabled);
        removeButton.setEnabled(enabled);
        if(enabled){
            ((TextView)replaceButton.findViewById(R.id.edit_text)).setTextColor(Color.WHITE);
            ((ImageView)replaceButton.findViewById(R.id.img_edit)).setImageResource(R.drawable.pencil_enable);
            ((TextView)removeButton.findViewById(R.id.remove_text)).setTextColor(Color.WHITE);
            ((ImageView)removeButton.findViewById(R.id.imgRemoveProd)).setImageResource(R.drawable.remove);
        }else{
            ((TextView)replaceButton.findViewById(R.id.edit_text)).setTextColor(ContextCompat.getColor(this, R.color.not_selected));
            ((ImageView)replaceButton.findViewById(R.id.img_edit)).setImageResource(R.drawable.pencil_disable);
            ((TextView)removeButton.findViewById(R.id.remove_text)).setTextColor(ContextCompat.getColor(this, R.color.not_selected));
            ((ImageView)removeButton.findViewById(R.id.imgRemoveProd)).setImageResource(R.drawable.remove_disable);
        }
    }

    /**
     * Multiplies each comma-separated number by scaleFactor and joins the results again with
     * commas. With scaleFactor 0.5, "100,200,300,400" becomes "50.0,100.0,150.0,200.0". A part
     * that is not a number makes Float.parseFloat throw NumberFormatException.
     */
    private String scaleCoordinates(String coordinate){
        String [] coordinates = coordinate.split(",");
        StringBuilder newCoordinate = new StringBuilder();
        float scaledValue;
        for(String s: coordinates){
            scaledValue = Float.parseFloat(s) * scaleFactor;
            if(newCoordinate.length()>0){
                newCoordinate.append(",");
            }
            newCoordinate.append(String.valueOf(scaledValue));
        }
        return newCoordinate.toString();
    }

    /**
     * Stores the snapshot as a bookmarked scene. The copy gets the user's name, the saved image
     * path as its scene URL and the price button text, which includes the rupee sign and " *". A
     * missing file only shows a toast and nothing is stored.
     */
    private void saveSceneFavorite(Bitmap bitmap, final String sceneName) {
        saveScene(bitmap, sceneName, new ResponseCallback() {
            @Override
            public void onResponse(Object o) {
                File saved = (File) o;
                if (saved == null || !saved.exists()) {
                    Toast.makeText(SceneExplorer.this, getString(R.string.cannot_fav), Toast.LENGTH_SHORT).show();
                    return;
                }
                Scene copy = Scene.copy(scene);
                copy.setSceneName(sceneName);
                copy.setSceneUrl(saved.getAbsolutePath());
                copy.setScenePrice(priceButton.getText().toString());
                Toast.makeText(SceneExplorer.this, getString(R.string.scene_saved), Toast.LENGTH_SHORT).show();
                HindwareDatabase db = new HindwareDatabase(SceneExplorer.this);
                db.saveBookmarkedScene(copy);
            }
        });
    }

    /**
     * Shares the image through a content URI from the FileProvider registered under the package
     * name plus ".provider", with read permission granted to the receiver. It then logs a share
     * event. A null file only shows a toast.
     */
    private void shareFile(File shareFile) {
        if(shareFile != null) {
            Intent share = new Intent(Intent.ACTION_SEND);
            share.setType("image/*");
            share.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(this, getApplicationContext().getPackageName() + ".provider", shareFile));
            share.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivity(Intent.createChooser(share, "Share Scene..."));
            AppUtils.configureContext(this,scene.getSceneName());
            AppUtils.logContentEvent(this, "Scene_2D", "Scene_2D", "share", scene.getSceneId(), scene.getSceneName(), scene.isAlchymi());
        } else {
            Toast.makeText(this, "Error Occured, while sharing image", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * When the dock is at the top, it slides down from the top and slides back up; otherwise it
     * moves from the bottom. On show, the view is visible at once. On hide, it becomes GONE only
     * when the slide ends, so the slide-out can be seen. The toggle button and the map overlay
     * follow the dock.
     */
    private void animateDock(boolean showDock){
        if(showDock){
            basicOptionsLayout.setVisibility(View.VISIBLE);
            Animation slide = AnimationUtils.loadAnimation(this, dockOpen ? R.anim.slide_in_down : R.anim.slide_in_top);
            slide.setAnimationListener(new Animation.AnimationListener() {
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
            basicOptionsLayout.startAnimation(slide);
            dockToggleButton.setVisibility(View.VISIBLE);
            imageMap.setOverlayVisible(true);
        }else{
            Animation slide = AnimationUtils.loadAnimation(this, dockOpen ? R.anim.slide_out_top : R.anim.slide_out_down);
            slide.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }
                @Override
                public void onAnimationEnd(Animation animation) {
                    basicOptionsLayout.setVisibility(View.GONE);
                }
                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            basicOptionsLayout.startAnimation(slide);
            dockToggleButton.setVisibility(View.GONE);
            imageMap.setOverlayVisible(false);
        }
    }

    /**
     * Returns the decoded bitmap, or null when the path is null, empty, missing or not decodable.
     * The stream is closed in the finally block in every case.
     */
    private Bitmap loadBitmapFile(String path) {
        Bitmap bmpProdLogo = Bitmap.createBitmap(AppUtils.screenWidth, AppUtils.screenHeight, Bitmap.Config.ARGB_8888);
        if (path != null && !path.isEmpty()) {
            File file = new File(path);
            FileInputStream in = null;
            try {
                in = new FileInputStream(file);
                return BitmapFactory.decodeStream(in);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return null;
    }

    /**
     * Area ids are ints while coordinate ids are strings, so the id is turned into text and
     * compared ignoring case. It returns null when no coordinate matches.
     */
    private SceneCoordinate findCoordinate(int coordId) {
        for (SceneCoordinate coordinate : scene.getCoordinates()) {
            if (coordinate.getCoordinateId().equalsIgnoreCase(String.valueOf(coordId))) {
                return coordinate;
            }
        }
        return null;
    }

    /**
     * Gives the list position of the area with this id. Callers use it to reach the
     * ImageMapOptions behind a coordinate.
     */
    private int indexOfArea(int id) {
        for (ImageMapOptions area : imageMapAreas) {
            if (area.getId() == id) {
                return imageMapAreas.indexOf(area);
            }
        }
        return 0;
    }

    /**
     * Path of the last PDF written by generatePdf.
     */
    String savedPath = "";
    /**
     * Offers to share the PDF with ACTION_SEND or open it with ACTION_VIEW, both through the
     * FileProvider URI. Any exception, such as having no app to handle it, is only printed.
     */
    private void showPdfOptions(final String path) {
        AlertDialog.Builder builder = new AlertDialog.Builder(SceneExplorer.this);
        builder.setMessage(getString(R.string.share_open_msg))
                .setTitle("Action")
                .setNeutralButton("Share", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        try {
                            Intent intent = new Intent(Intent.ACTION_SEND);
                            intent.setType("application/pdf");
                            intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(SceneExplorer.this, getApplicationContext().getPackageName() + ".provider", new File(path)));
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            startActivity(Intent.createChooser(intent, "Share Catalogue"));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                })
                .setPositiveButton("Open", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            Intent objIntent = new Intent(Intent.ACTION_VIEW);
                            Uri uri = FileProvider.getUriForFile(SceneExplorer.this, getApplicationContext().getPackageName() + ".provider", new File(path));
                            objIntent.setDataAndType(uri, "application/pdf");
                            objIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            objIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            objIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                            startActivity(Intent.createChooser(objIntent, "Open Catalogue"));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }).show();
    }

    /**
     * Created once in onCreate and shown from the disclaimer link in both dialogs. Picking a city
     * replaces selectedCity and fetches that region's prices for the scene.
     */
    private void setupCitySelector() {
        citySelectView = new CitySelectView();
        citySelectView.setCancelable(true);
        Bundle bundle = new Bundle();
        bundle.putString("type", "scene");
        citySelectView.setArguments(bundle);
        citySelectView.setListener(new ResponseCallback() {
            @Override
            public void onResponse(Object cityObject) {
                selectedCity = (City) cityObject;
                fetchRegionPrice();
            }

        });
    }

    /**
     * The coach-mark image depends on the scene's alchymi flag. A tap hides it for the rest of
     * this screen's life.
     */
    private void setupCouchmark() {
        final ImageView couchmark = (ImageView) findViewById(R.id.couchmark);
        prefs.getInt("couchmark", 0);
        if (scene.isAlchymi()) {
            couchmark.setImageResource(R.drawable.alchymi_couchmark);
        } else {
            couchmark.setImageResource(R.drawable.couch_mark);
        }
        couchmark.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                couchmark.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Appends one area per coordinate to imageMapAreas, then loads the background image, whose
     * target gives the list to the ImageMap. Coordinates without exactly four numbers are skipped,
     * and so are those whose default product has no image file on disk. Coordinate ids must parse
     * as int. The list is not cleared here; reloadScene does that for its own rebuild.
     */
    private void loadMapAreas() {
        if (scene != null) {
            for (SceneCoordinate coordinate : scene.getCoordinates()) {
                // only rectangles with four coordinates are drawn
                if (coordinate.getCoordinates() == null ||
                        coordinate.getCoordinates().isEmpty() ||
                        coordinate.getCoordinates().split(",").length != 4) {
                    continue;
                }
                ProductMini defaultProduct = pickProduct(coordinate);
                    // The existence check also covers a scene downloaded with some failed files:
                    // those products are left out instead of drawn blank.
                    if(defaultProduct != null && new File(defaultProduct.getImageUrl()).exists()) {
                        Bitmap bmp = BitmapFactory.decodeFile(defaultProduct.getImageUrl());
                        ImageMapOptions options = new ImageMapOptions()
                                .setShape("rect")
                                .setName(coordinate.getName())
                                .setCoords(scaleCoordinates(coordinate.getCoordinates()))
                                .setId(Integer.parseInt(coordinate.getCoordinateId()))
                                .setTitle("")
                                .setDescription("")
                                .setBitmap(scaleBitmap(bmp, defaultProduct.getImgRatio()))
                                .setTag(defaultProduct)
                                .setVisible(true)
                                .setSelected(false);
                        // Only the four names top_left, top_right, bottom_left and bottom_right,
                        // in any case, set a corner. Any other value leaves the corner unset.
                        String pos = coordinate.getPosition();
                        if (pos.equalsIgnoreCase("top_left")) {
                            options.setCorner(ImageMapCorner.TOP_LEFT);
                        } else if (pos.equalsIgnoreCase("top_right")) {
                            options.setCorner(ImageMapCorner.TOP_RIGHT);
                        } else if (pos.equalsIgnoreCase("bottom_left")) {
                            options.setCorner(ImageMapCorner.BOTTOM_LEFT);
                        } else if (pos.equalsIgnoreCase("bottom_right")) {
                            options.setCorner(ImageMapCorner.BOTTOM_RIGHT);
                        }
                        imageMapAreas.add(options);
                    }

            }
            File bg = new File(scene.getSceneUrl());

             // The background is a local file. It loads into the imageLoadCallback field, not an
             // anonymous target, because Picasso keeps only a weak reference to a Target.
             Picasso.with(this).load(bg).placeholder(R.drawable.img_loading)
                    .error(R.drawable.no_image)
                     .noFade()
                    .into(imageLoadCallback);
        }
    }

    /**
     * Puts the loaded background on the map and then adds the areas, so they are drawn over the
     * image. A failed load or the placeholder stage does nothing here.
     */
    private Target imageLoadCallback = new Target() {

        @Override
        public void onBitmapLoaded(Bitmap bmp, Picasso.LoadedFrom from) {
            imageMap.setImageBitmap(bmp);
            try {
                imageMap.setImageMap(imageMapAreas, 0, 0);
                // Palette runs in the background, and the map background takes the dominant colour
                // only when one was found.
                android.support.v7.graphics.Palette.from(bmp).generate(new android.support.v7.graphics.Palette.PaletteAsyncListener() {
                    @Override
                    public void onGenerated(android.support.v7.graphics.Palette palette) {
                        if (palette.getDominantSwatch() != null) {
                            imageMap.setBackgroundColor(palette.getDominantSwatch().getRgb());
                        }
                    }
                });
            } catch (org.json.JSONException e) {
                e.printStackTrace();
            }
            // Registers the click listener again after the areas have been replaced.
            imageMap.setOnAreaClickListener(SceneExplorer.this);
        }

        @Override
        public void onBitmapFailed(Drawable errorDrawable) {

        }

        @Override
        public void onPrepareLoad(Drawable placeHolderDrawable) {

        }
    };

    /**
     * Called after an area is tapped. It hides the variant list if edits were disabled, then
     * enables the edit buttons. The remove button reads "Remove" for a visible area and "Add" for
     * a hidden one. Finally the dock slides in.
     */
    private void showProductOptions() {
        if (!removeButton.isEnabled()) {
            if (variantListLayout.getVisibility() != View.GONE) {
                variantListLayout.setVisibility(View.GONE);
            }
            setRemoveEditEnabled(true);
        }
        if(imageMapAreas.get(indexOfArea(Integer.parseInt(selectedCoordinate.getCoordinateId()))).isVisible()){
            ((TextView) removeButton.findViewById(R.id.remove_text)).setText("Remove");
            ((ImageView) removeButton.findViewById(R.id.imgRemoveProd)).setImageResource(R.drawable.remove);
        }else{
            ((TextView) removeButton.findViewById(R.id.remove_text)).setText("Add");
            ((ImageView) removeButton.findViewById(R.id.imgRemoveProd)).setImageResource(R.drawable.add);
        }
        animateDock(true);
    }

    /**
     * Opens the variant strip for the selected coordinate. It shows the coordinate name and the
     * current product, and refills sceneProducts in place so the adapter sees the new items.
     */
    private void replaceProduct() {
        coordinateName.setText(selectedCoordinate.getName());
        if (selectedProduct != null) {
            coordinateDesc.setText(selectedProduct.getName());
        }
        variantListLayout.setVisibility(View.GONE);
        sceneProducts.clear();
        sceneProducts.addAll(selectedCoordinate.getProducts());
        variantAdapter.notifyDataSetChanged();
        removeButton.isEnabled();
        variantListLayout.setVisibility(View.VISIBLE);
        dockToggleButton.setVisibility(View.VISIBLE);
        imageMap.setOverlayVisible(true);
    }

    /**
     * Adds up the prices of visible areas; a price that is not a number is printed and skipped.
     * The int cast truncates: 1200.5 + 799.75 = 2000.25 shows as "₹2000 *". A new PriceAdapter
     * takes a fresh snapshot that the dialogs set later. selectedCity must not be null here.
     */
    private void updatePriceSummary() {
        float total = 0f;
        for (ImageMapOptions options : imageMapAreas) {
            try {
                if(options.isVisible())
                    total += Float.parseFloat(((ProductMini) options.getTag()).getPrice());
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        int gt = (int) total;
        priceButton.setText("\u20b9" + gt + " *");
        totalPrice = "\u20b9" + gt;
        priceAdapter = new PriceAdapter();
        stateText.setText(selectedCity.getState());
    }

    /**
     * Builds a drop-down under the price button with a bold header row and one row per visible
     * area, showing name and raw price. Adapter positions start after the header, so the first
     * product row (position 0) gets the shaded background, then every second row.
     */
    private void showPriceList() {
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundResource(R.drawable.background_with_white_round_corner);
        layout.setPadding(10, 10, 10, 10);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.setMargins(10, 10, 10, 10);
        layout.setLayoutParams(layoutParams);

        View header = getLayoutInflater().inflate(R.layout.view_popup_price, null);
        TextView headerName = (TextView) header.findViewById(R.id.product_name);
        headerName.setText("product name");
        headerName.setTypeface(null, Typeface.BOLD);
        headerName.setAllCaps(true);
        TextView headerPrice = (TextView) header.findViewById(R.id.product_price);
        headerPrice.setText("price");
        headerPrice.setTypeface(null, Typeface.BOLD);
        headerPrice.setAllCaps(true);
        final List<ImageMapOptions> selected = new ArrayList<>();
        for (ImageMapOptions area : imageMapAreas) {
            if (area.isVisible()) {
                selected.add(area);
            }
        }

        final ListView listView = new ListView(this);
        listView.setDividerHeight(0);
        listView.addHeaderView(header);
        listView.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return selected.size();
            }

            @Override
            public Object getItem(int position) {
                return selected.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                ProductMini pm = (ProductMini) selected.get(position).getTag();
                View view = getLayoutInflater().inflate(R.layout.view_popup_price, null);

                ((TextView) view.findViewById(R.id.product_name)).setText(pm.getName());
                ((TextView) view.findViewById(R.id.product_price)).setText(pm.getPrice());
                if (position % 2 == 0) {
                    view.setBackgroundColor(ContextCompat.getColor(SceneExplorer.this, R.color.block_bg_color));
                }
                return view;
            }
        });
        listView.setBackgroundColor(Color.WHITE);
        layout.addView(listView);
        // The popup is focusable and has a background drawable, and with outside touches allowed a
        // tap outside it closes it.
        pricePopup = new PopupWindow(layout, AppUtils.dpToPx(this, 300), ViewGroup.LayoutParams.WRAP_CONTENT, true);
        pricePopup.setBackgroundDrawable(new BitmapDrawable());
        pricePopup.setOutsideTouchable(true);
        pricePopup.showAsDropDown(priceButton);
    }

    /**
     * Built once from onCreate. Each PagingInfo is used as a menu entry: total holds the action
     * code, label the text and page the icon resource. Codes 0, 1, 3 and 4 are add to favourites,
     * share, restore and export PDF. btnMenu only shows the popup kept here.
     */
    private void showMenu() {
        final List<PagingInfo> menu = new ArrayList<>();
        menu.add(new PagingInfo().setTotal(0).setLabel(getResources().getString(R.string.add_fav)));
        menu.add(new PagingInfo().setTotal(1).setLabel(getResources().getString(R.string.share)));
        menu.add(new PagingInfo().setTotal(3).setLabel(getResources().getString(R.string.restore)));
        menu.add(new PagingInfo().setTotal(4).setLabel(getResources().getString(R.string.export_pdf)));
        final ListView listView = new ListView(this);
        listView.setDividerHeight(0);
        listView.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return menu.size();
            }

            @Override
            public Object getItem(int position) {
                return menu.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                PagingInfo pagingInfo = menu.get(position);
                View view = getLayoutInflater().inflate(R.layout.popup_item, null);
                view.findViewById(R.id.menuLay).setVisibility(View.GONE);
                ((TextView) view.findViewById(R.id.menu_text)).setText(pagingInfo.getLabel());
                ((ImageView) view.findViewById(R.id.menu_icon)).setImageResource(pagingInfo.getPage());
                view.setBackgroundColor(ContextCompat.getColor(SceneExplorer.this, R.color.menu_bg));
                return view;
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                switch (menu.get(position).getTotal()) {
                    case 0:
                        if (AppConstants.userProfile != null) {
                            try {
                                // The toggle button and overlay are hidden while the drawing cache
                                // is built, so the snapshot holds only the scene and products.
                                // They are shown again right after.
                                dockToggleButton.setVisibility(View.GONE);
                                imageMap.setOverlayVisible(false);
                                imageMap.setDrawingCacheEnabled(true);
                                imageMap.buildDrawingCache();
                                Bitmap bitmap = imageMap.getDrawingCache();
                                imageMap.setOverlayVisible(true);
                                dockToggleButton.setVisibility(View.VISIBLE);

                                if (bitmap != null) {
                                    showSaveDialog(bitmap);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            } finally {
                                // Placed in finally so the save attempt is logged even when
                                // capturing fails.
                                AppUtils.logContentEvent(SceneExplorer.this, "Scene_2D", "Scene_2D", "scene_save", scene.getSceneId(), scene.getSceneName(), scene.isAlchymi());
                            }
                        } else {
                            Toast.makeText(SceneExplorer.this, getString(R.string.not_login_scene), Toast.LENGTH_SHORT).show();
                        }
                        break;
                    case 1:

                        if (AppConstants.userProfile != null) {
                            dockToggleButton.setVisibility(View.GONE);
                            imageMap.setOverlayVisible(false);
                            imageMap.setDrawingCacheEnabled(true);
                            imageMap.buildDrawingCache();
                            Bitmap bitmap = imageMap.getDrawingCache();
                            imageMap.setOverlayVisible(true);
                            dockToggleButton.setVisibility(View.VISIBLE);
                            if (bitmap != null) {
                                // An empty name makes SaveSceneTask name the file by the current
                                // time in milliseconds. The saved file is then shared.
                                saveScene(bitmap, "", new ResponseCallback() {
                                    @Override
                                    public void onResponse(Object o) {
                                        File shareFile = (File) o;
                                        shareFile(shareFile);
                                    }
                                });
                            }
                        } else {
                            Toast.makeText(SceneExplorer.this, getString(R.string.not_login_scene), Toast.LENGTH_SHORT).show();
                        }
                        break;
                    case 2:
                        BuyNowDialog dialog = new BuyNowDialog(SceneExplorer.this);
                        dialog.setOnDismissListener(SceneExplorer.this);
                        dialog.setOnShowListener(SceneExplorer.this);
                        dialog.show();

                        infoButton.setEnabled(false);
                        buyNowButton.setEnabled(false);
                        break;
                    case 3:
                        // Restore throws away all edits by copying sourceScene again. reloadScene
                        // rebuilds the areas and then the totals are redone.
                        scene = Scene.copy(sourceScene);
                        reloadScene();
                        updatePriceSummary();
                        break;
                    case 4:
                        // Writing the PDF to shared storage needs this permission. When it has to
                        // be asked for, onRequestPermissionsResult with code 190 starts the export
                        // once it is granted.
                        if (ActivityCompat.checkSelfPermission(SceneExplorer.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                != PackageManager.PERMISSION_GRANTED) {
                            ActivityCompat.requestPermissions(SceneExplorer.this,
                                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                    190);
                        } else {
                            exportCatalogue();
                        }
                        break;
                    default:
                        break;
                }
                // Runs after every choice, so the menu closes whichever entry was picked.
                menuPopup.dismiss();
            }
        });
        listView.setBackgroundColor(Color.WHITE);
        menuPopup = new PopupWindow(listView, AppUtils.dpToPx(this, 175), ViewGroup.LayoutParams.WRAP_CONTENT, true);
        menuPopup.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(SceneExplorer.this, R.color.menu_bg)));
    }

    /**
     * Needs a logged-in user. It snapshots the map without overlay, saves it under a time-based
     * name, then requests product details and builds the PDF from that image.
     */
    private void exportCatalogue() {
        if (AppConstants.userProfile != null) {
            dockToggleButton.setVisibility(View.GONE);
            imageMap.setOverlayVisible(false);
            imageMap.setDrawingCacheEnabled(true);
            imageMap.buildDrawingCache();
            Bitmap bitmap = imageMap.getDrawingCache();
            imageMap.setOverlayVisible(true);
            dockToggleButton.setVisibility(View.VISIBLE);
            if (bitmap != null) {
                saveScene(bitmap, "", new ResponseCallback() {
                    @Override
                    public void onResponse(Object o) {
                        File mapFile = (File) o;
                        requestPdfCatalogue(mapFile);
                    }
                });
            }
        } else {
            Toast.makeText(SceneExplorer.this, getString(R.string.not_login_scene), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Rebuilds the areas from scene after restore. Unlike loadMapAreas, it clears the list first
     * and keeps the background already on the map. It then sets the indicative city again, points
     * selectedProduct at the new scene and disables the edit buttons until an area is tapped.
     */
    private void reloadScene() {
        if (scene != null) {
            imageMapAreas.clear();
            for (SceneCoordinate coordinate : scene.getCoordinates()) {
                // only rectangles with four coordinates are drawn
                if (coordinate.getCoordinates() == null ||
                        coordinate.getCoordinates().isEmpty() ||
                        coordinate.getCoordinates().split(",").length != 4) {
                    continue;
                }
                ProductMini defaultProduct = pickProduct(coordinate);
                if (defaultProduct != null && new File(defaultProduct.getImageUrl()).exists()) {
                    Bitmap bmp = BitmapFactory.decodeFile(defaultProduct.getImageUrl());
                    ImageMapOptions options = new ImageMapOptions()
                            .setShape("rect")
                            .setName(coordinate.getName())
                            .setCoords(scaleCoordinates(coordinate.getCoordinates()))
                            .setId(Integer.parseInt(coordinate.getCoordinateId()))
                            .setTitle("")
                            .setDescription("")
                            .setBitmap(scaleBitmap(bmp, defaultProduct.getImgRatio()))
                            .setTag(defaultProduct)
                            .setVisible(true);
                    String pos = coordinate.getPosition();
                    if (pos.equalsIgnoreCase("top_left")) {
                        options.setCorner(ImageMapCorner.TOP_LEFT);
                    } else if (pos.equalsIgnoreCase("top_right")) {
                        options.setCorner(ImageMapCorner.TOP_RIGHT);
                    } else if (pos.equalsIgnoreCase("bottom_left")) {
                        options.setCorner(ImageMapCorner.BOTTOM_LEFT);
                    } else if (pos.equalsIgnoreCase("bottom_right")) {
                        options.setCorner(ImageMapCorner.BOTTOM_RIGHT);
                    }
                    imageMapAreas.add(options);
                }
            }
        }
        try {
            imageMap.setImageMap(imageMapAreas, 0, 0);
        } catch (org.json.JSONException e) {
            e.printStackTrace();
        }
        // Restore also drops any city the user chose and goes back to the app-wide indicative
        // city.
        selectedCity = AppConstants.indicativeCity;
        if(selectedProduct != null){
            selectedProduct = findSameProduct(selectedProduct);
        }
        scene.setCity(selectedCity);
        setRemoveEditEnabled(false);
    }

    /**
     * Repositions the dock for the current dockOpen value. At the top, the 50dp options bar and
     * the 130dp variant list align to the parent top, and the close button goes to the bottom
     * right. At the bottom, both are reversed. The arrow and the collapsed or expanded layout
     * switch with it, and the dock then slides in.
     */
    private void updateDockLayout() {
        RelativeLayout.LayoutParams lpBasicOptions = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, AppUtils.dpToPx(this, 50));
        RelativeLayout.LayoutParams lpVarinatList = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, AppUtils.dpToPx(this, 130));
        RelativeLayout.LayoutParams lpDockClose = new RelativeLayout.LayoutParams(AppUtils.dpToPx(this, 40), AppUtils.dpToPx(this, 40));
        if (dockOpen) {
            lpBasicOptions.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            lpVarinatList.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            dockToggleButton.setImageResource(R.drawable.arrow_down);
            dockCollapsedLayout.setVisibility(View.GONE);
            dockExpandedLayout.setVisibility(View.VISIBLE);
            lpDockClose.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            lpDockClose.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        } else {
            lpBasicOptions.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            lpVarinatList.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            dockToggleButton.setImageResource(R.drawable.arrow_up);
            dockCollapsedLayout.setVisibility(View.VISIBLE);
            dockExpandedLayout.setVisibility(View.GONE);
            lpDockClose.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            lpDockClose.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        }
        lpDockClose.setMargins(0, 0, AppUtils.dpToPx(this, 15), 0);
        basicOptionsLayout.setLayoutParams(lpBasicOptions);
        variantListLayout.setLayoutParams(lpVarinatList);
        closeVariantButton.setLayoutParams(lpDockClose);
        animateDock(true);
    }

    /**
     * Logs the cart event with the total as a number: "₹2000" becomes 2000.0. Any failure in
     * logging is swallowed, so the dealer screen still opens. That screen gets the working scene,
     * with the user's edits and region.
     */
    private void proceedToDealer() {
        try {
            AppUtils.configureWithScale(this, "cartscene", scene.getSceneName(), Float.parseFloat(totalPrice.replace("\u20b9", "")), 1);
            AppUtils.logContentEvent(this, "Scene_2D", "Scene_2D", "add_cart", scene.getSceneId(), scene.getSceneName(), scene.isAlchymi());
        } catch (Exception e) {
        }
        Intent intent = new Intent(this, PlaceDealerActivity.class);
        intent.putExtra("type", "scene");
        intent.putExtra("scene", scene);
        intent.putExtra("isAlchymi", scene.isAlchymi());
        startActivity(intent);
    }

    /**
     * Fetches the scene's data for the chosen region. When selectedCity is null, its getter throws
     * and the region id "-1" is sent instead. On success the coordinates are updated from the JSON
     * and refreshPrices puts the new prices into the areas. Errors while parsing are only printed.
     */
    private void fetchRegionPrice() {
        HashMap<String, String> params = new HashMap<>();
        params.put("sceneid", scene.getSceneId());
        try {
            params.put("regionid", selectedCity.getRegionId());
        } catch (Exception e) {
            params.put("regionid", "-1");
        }

        WebServiceCaller caller = new WebServiceCaller();
        caller.callWebService(this, AppConstants.sceneDownloadUrl, params, new ServiceResultListener() {
            @Override
            public void onFailure(ResponseStatus error, String message, String requestTag) {
                Toast.makeText(SceneExplorer.this, message, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(Object result, String message, String requestTag) {
                try {
                    org.json.JSONObject jsonObject = new org.json.JSONObject(result.toString());
                    scene.updateCoordinates(jsonObject);
                    scene.setCity(selectedCity);
                    refreshPrices();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * Collects the remote files the 3D view needs and rewrites the matching sourceScene paths to
     * the scene's hidden local folder, then downloads them and opens the 3D screen. The folder is
     * externalFilesPath plus "/." and the scene id. Product 3D images are taken only from each
     * coordinate's default product, with their file names lowercased.
     */
    private void download3DModel() {

        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setIcon(R.drawable.ic);
        progressDialog.setIndeterminate(true);
        progressDialog.setMessage("Loading...");
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);

        String folderName = AppConstants.externalFilesPath + "/." + sourceScene.getSceneId();
        ArrayList<String> downloadList = new ArrayList<>();
        //add texture file for download list
        final String path3d = folderName + "/" + sourceScene.getTextureFile().substring(
                sourceScene.getTextureFile().lastIndexOf("_") + 1, sourceScene.getTextureFile().length());
        final String pathCompressed = folderName + sourceScene.getTextureFile().substring(
                sourceScene.getTextureFile().lastIndexOf("/"), sourceScene.getTextureFile().length());
        // path3d keeps what follows the last "_", and pathCompressed keeps what follows the last
        // "/". For texture "a/b_c.zip", the download lands at folder + "/b_c.zip" and is later
        // renamed to folder + "/c.zip". The texture is skipped when that renamed file already
        // exists.
        if (path3d == null || path3d.isEmpty() || !(new File(path3d).exists())) {
            downloadList.add(sourceScene.getTextureFile());
        }
        sourceScene.setTextureFile(path3d);

        //add android file for download list
        downloadList.add(sourceScene.getAndroidFile());
        String pathAndroidFile = sourceScene.getAndroidFile();
        // The Android file is always queued. Its new local path is the folder plus the file name
        // after the last "/".
        sourceScene.setAndroidFile(folderName + File.separator + pathAndroidFile.substring(pathAndroidFile.lastIndexOf("/"), pathAndroidFile.length()));

        //add audio file for download list
        if (sourceScene.getAudio() != null && !sourceScene.getAudio().isEmpty()) {
            downloadList.add(sourceScene.getAudio());
            // Audio is optional: it is queued and rewritten only when the scene has some.
            sourceScene.setAudio(folderName + File.separator + sourceScene.getAudio().substring(sourceScene.getAudio().lastIndexOf("/"), sourceScene.getAudio().length()));
        }

        //add each product file for download list
        for (SceneCoordinate c : sourceScene.getCoordinates()) {
            ProductMini product = pickProduct(c);
            if (product != null) {
                    if (product.getAndroid3dImgUrl() != null && !product.getAndroid3dImgUrl().isEmpty()) {
                        downloadList.add(product.getAndroid3dImgUrl());
                        String path = product.getAndroid3dImgUrl();
                        // The lowercased name becomes the path the 3D screen reads from the local
                        // folder.
                        product.setAndroid3dImgUrl(folderName + path.substring(path.lastIndexOf("/"), path.length()).toLowerCase());
                    }
            }

        }

        if (downloadList.size() > 0) {

            downloader = new DownloadController(this, sourceScene.getSceneId(), downloadList, folderName, new DownloadTaskListener() {
                @Override
                public void onStart() {
                    resetDownloadState();
                }

                @Override
                public void onUpdate(DownloadStatus status, int position, final int progress, String message) {
                }

                @Override
                public void onBatch(HashMap<Integer, DownloadStatus> statusMap, DownloadController downloadController) {

                    // The batch counts as a success only if no entry reported FAILURE.
                    boolean allDownload = true;
                    for (Map.Entry<Integer, DownloadStatus> entry : statusMap.entrySet()) {
                        if (entry.getValue() == DownloadStatus.FAILURE) {
                            allDownload = false;
                            break;
                        }
                    }

                    // The texture arrives under its remote name and is moved to path3d, the name
                    // the 3D screen is given.
                    File compressed = new File(pathCompressed);
                    if (compressed.exists()) {
                        compressed.renameTo(new File(path3d));
                    }

                    // On success the 3D screen opens with request code 1007 if memory allows. On
                    // failure the paths are reset and a retry dialog appears. Either way,
                    // downloader is cleared so onResume shows no progress.
                    if (allDownload) {
                        if (AppUtils.hasEnoughMemory()) {
                            Toast.makeText(SceneExplorer.this, "Setting up your 3D Scene. Please Wait !!", Toast.LENGTH_SHORT).show();
                            Intent intent = new Intent(SceneExplorer.this, Scene3DExplorer.class);
                            intent.putExtra("scene", sourceScene);
                            startActivityForResult(intent, 1007);
                        } else {
                            Toast.makeText(SceneExplorer.this, getString(R.string.not_enough_memory), Toast.LENGTH_SHORT).show();
                        }
                        downloader = null;

                    } else {
                        downloader = null;
                        resetDownloadState();
                        showSlowDownloadDialog();
                    }
                }
            },AppUtils.dpToPx(this,300),AppUtils.dpToPx(this,150));
            // Starts the download. The result arrives in onBatch above.
            downloader.start();
        } else {
            Toast.makeText(SceneExplorer.this, "Cannot load 3D model", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * A scene from the online list comes without its coordinates and with remote pictures. The
     * coordinates are fetched, then the background and every product's picture are downloaded
     * into the scene's hidden folder, and the map is drawn from those local copies.
     */
    private void downloadScene() {
        HashMap<String, String> params = new HashMap<>();
        params.put("sceneid", sourceScene.getSceneId());
        params.put("regionid", selectedCity.getRegionId());
        new WebServiceCaller().callWebService(this, AppConstants.sceneDownloadUrl, params, new ServiceResultListener() {
            @Override
            public void onFailure(ResponseStatus error, String message, String requestTag) {
                Toast.makeText(SceneExplorer.this, message, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(Object result, String message, String requestTag) {
                try {
                    // A coordinates payload that cannot be parsed is reported through this
                    // listener's own onFailure, which shows the parse_error text.
                    sourceScene.addCoordinates((org.json.JSONObject) result);
                } catch (org.json.JSONException e) {
                    onFailure(ResponseStatus.CANNOT_PARSE, getString(R.string.parse_error), requestTag);
                    return;
                }
                String folder = AppConstants.externalFilesPath + "/." + sourceScene.getSceneId();
                ArrayList<String> urls = new ArrayList<>();
                urls.add(sourceScene.getSceneUrl());
                // The background path becomes the folder plus the file name after the last "/".
                // The remote URL was queued first.
                sourceScene.setSceneUrl(folder + sourceScene.getSceneUrl().substring(sourceScene.getSceneUrl().lastIndexOf("/")));
                for (SceneCoordinate coordinate : sourceScene.getCoordinates()) {
                    for (ProductMini product : coordinate.getProducts()) {
                        // A product image shared by several coordinates is downloaded once. Every
                        // product's path is still rewritten to its local copy.
                        if (!urls.contains(product.getImageUrl()))
                            urls.add(product.getImageUrl());
                        product.setImageUrl(folder + product.getImageUrl().substring(product.getImageUrl().lastIndexOf("/")));
                    }
                }
                downloader = new DownloadController(SceneExplorer.this, sourceScene.getSceneId(), urls, folder, new DownloadTaskListener() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onUpdate(DownloadStatus status, int position, int progress, String file) {
                    }

                    @Override
                    public void onBatch(HashMap<Integer, DownloadStatus> statusMap, DownloadController controller) {
                        // The statuses are not checked. The scene is drawn from whatever arrived,
                        // and loadMapAreas leaves out products whose image file is missing.
                        downloader = null;
                        scene = Scene.copy(sourceScene);
                        scene.setCity(selectedCity);
                        loadMapAreas();
                        updatePriceSummary();
                    }
                }, AppUtils.dpToPx(SceneExplorer.this, 300), AppUtils.dpToPx(SceneExplorer.this, 150));
                downloader.start();
            }
        });
    }

    /**
     * Taps are ignored while the variant strip is open, so a variant pick always goes to the
     * coordinate that opened it. Otherwise the tapped coordinate and its default product become
     * the selection, the options show and the area is highlighted.
     */
    @Override
    public void onAreaClicked(int index, ImageMap map, ImageMap.Area area) {
        if (variantListLayout.getVisibility() == View.GONE) {
            selectedCoordinate = findCoordinate(area.getId());
            if(selectedCoordinate != null) {
                selectedProduct = pickProduct(selectedCoordinate);
            }
            showProductOptions();
            imageMap.highlightArea(Integer.parseInt(selectedCoordinate.getCoordinateId()));
        }
    }

    /**
     * Shows a SuccessDialog for the given dealer. It is public so other code can call it.
     */
    public void showDealerInfo(Dealer dealer) {
        new SuccessDialog(this, dealer).show();
    }

    @Override
    public void onError(int resultCode) {
    }

    /**
     * Called by the ImageMap when it runs out of memory. The dialog's "ok" answer closes this
     * screen; "cancel" ends the whole process with System.exit.
     */
    @Override
    public void onOutOfMemory() {
        Toast.makeText(this, getString(R.string.not_enough_memory), Toast.LENGTH_SHORT).show();
        ReloadDialog dialog = new ReloadDialog(this,
                AppUtils.dpToPx(this, 300),
                AppUtils.dpToPx(this, 140), getString(R.string.memory_issue) + AppUtils.getAvailableMemoryMessage(),
                getString(R.string.wait), getString(R.string.recover), new ResponseCallback() {
            @Override
            public void onResponse(Object o) {
                if (o != null) {
                    if (o.toString().equalsIgnoreCase("ok")) {
                        finish();
                    } else if (o.toString().equalsIgnoreCase("cancel")) {
                        System.exit(0);
                    }

                }
            }
        });
        dialog.show();
    }

    /**
     * After new regional prices arrive, each area's tag is swapped for the product with the same
     * id in the updated scene, and kept if none is found. The same is done for selectedProduct.
     * Totals are then redone and any open info or buy dialog is refreshed.
     */
    public void refreshPrices() {
        for (ImageMapOptions options : imageMapAreas) {
            ProductMini newPrd = findSameProduct((ProductMini) options.getTag());
            options.setTag(newPrd != null ? newPrd : options.getTag());
        }
        if(selectedProduct != null){
            selectedProduct = findSameProduct(selectedProduct);
        }
        updatePriceSummary();
        if (infoDialog != null && infoDialog.isShowing()) {
            infoDialog.refreshDialog();
        }
        if (buyNowDialog != null && buyNowDialog.isShowing()) {
            buyNowDialog.refreshDialog();
        }
    }

    /**
     * Request codes 1007 and 1010 match the 3D and VR screens started here, and they return the
     * same code to report a load problem. Online, the user may reload: for 3D, "ok" deletes the
     * files and downloads again, and "cancel" deletes them and resets the paths. Offline, only an
     * error is shown. A result of 100 carrying a dealer opens the buy-now dialog.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 100 &&
                resultCode == 100) {
            if (data != null) {
                selectedDealer = (Dealer) data.getParcelableExtra("dealer");
                BuyNowDialog dialog = new BuyNowDialog(SceneExplorer.this);
                dialog.setOnShowListener(SceneExplorer.this);
                dialog.setOnDismissListener(SceneExplorer.this);
                dialog.show();
                infoButton.setEnabled(false);
                buyNowButton.setEnabled(false);
            }
        } else if (requestCode == 1007 &&
                resultCode == 1007) {
            if (!offline) {
                ReloadDialog dialog = new ReloadDialog(this,
                        AppUtils.dpToPx(this, 300),
                        AppUtils.dpToPx(this, 120), getString(R.string.reload_dialog),
                        getString(R.string.ok), getString(R.string.cancel), new ResponseCallback() {
                    @Override
                    public void onResponse(Object o) {
                        if (o != null) {
                            if (o.toString().equalsIgnoreCase("ok")) {
                                retry3DLoad();
                            } else if (o.toString().equalsIgnoreCase("cancel")) {
                                deleteDownloadedFiles();
                                resetDownloadState();
                            }

                        }
                    }
                });
                dialog.show();
            } else {
                show3DError();
            }
        } else if (requestCode == 1010 &&
                resultCode == 1010) {
            if (!offline) {
                ReloadDialog dialog = new ReloadDialog(this,
                        AppUtils.dpToPx(this, 300),
                        AppUtils.dpToPx(this, 120), getString(R.string.reload_dialog),
                        getString(R.string.ok), getString(R.string.cancel), new ResponseCallback() {
                    @Override
                    public void onResponse(Object o) {

                    }
                });
                dialog.show();
            } else {
                show3DError();
            }
        }
    }

    /**
     * Shown when the 3D or VR view fails for an offline scene, because its files cannot be fetched
     * again from here.
     */
    private void show3DError() {
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setMessage("Error in loading 3D. Kindly download scene again.");
        alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        alert.show();
    }

    /**
     * Removes the earlier files and paths, then downloads again if more than 50 MB is free.
     * getFreeSpace is in bytes and is divided twice by 1024: 60,000,000 bytes gives 57 MB, which
     * passes.
     */
    private void retry3DLoad() {
        deleteDownloadedFiles();
        resetDownloadState();
        String freeSpace = new File(Environment.getExternalStorageDirectory().getAbsolutePath()).getFreeSpace() / 1024 / 1024 + "";
        boolean enabled = Long.parseLong(freeSpace) > 50;
        if (enabled) {
            download3DModel();
        } else {
            Toast.makeText(this, "Not enough memory space", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Copies the texture, Android file, audio and product image URLs of scene back into
     * sourceScene, replacing paths that download3DModel rewrote, so another attempt starts from
     * the working copy's values.
     */
    private void resetDownloadState(){
        sourceScene.setTextureFile(scene.getTextureFile());
        sourceScene.setAndroidFile(scene.getAndroidFile());
        sourceScene.setAudio(scene.getAudio());
        sourceScene.copyProductImageUrls(scene);
        downloader = null;
    }

    /**
     * Deletes the Android file, the texture worked out as in download3DModel, and the 3D image of
     * every product, not only the defaults. It must run before resetDownloadState, while
     * sourceScene still holds the local paths.
     */
    private void deleteDownloadedFiles(){
        List<File> filesToDelete = new ArrayList<>();

        filesToDelete.add(new File(sourceScene.getAndroidFile()));

        final String path3d = AppConstants.externalFilesPath + "/." + sourceScene.getSceneId() + "/" + sourceScene.getTextureFile().substring(
                sourceScene.getTextureFile().lastIndexOf("_") + 1, sourceScene.getTextureFile().length());
        filesToDelete.add(new File(path3d));

        for(SceneCoordinate sc: sourceScene.getCoordinates()){
            for(ProductMini pm: sc.getProducts()){
                filesToDelete.add(new File(pm.getAndroid3dImgUrl()));
            }
        }

        for(File file: filesToDelete){
            if(file!= null && file.exists()){
                file.delete();
            }
        }
    }

    /**
     * Puts the paths back first, so a Retry starts download3DModel from the same values as the
     * first attempt.
     */
    private void showSlowDownloadDialog() {
        resetDownloadState();
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setMessage("It is taking little too long");

        alert.setPositiveButton("Retry", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
                download3DModel();
            }
        });

        alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
            }
        });
        alert.show();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * Handles all the buttons registered in onCreate, chosen by view id.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close_variantLay:
                variantListLayout.setVisibility(View.GONE);
                basicOptionsLayout.setVisibility(View.VISIBLE);
                break;
            case R.id.btnToggleDock:
                // Flips the dock between top and bottom and lays it out again.
                dockOpen = !dockOpen;
                updateDockLayout();
                break;
            case R.id.btnMenu:
                if (menuPopup != null) {
                    // With the dock at the bottom, the popup is raised by 160dp so it opens above
                    // the button instead of below it.
                    if(dockOpen) {
                        menuPopup.showAsDropDown(menuButton, 0, 0);
                    }else{
                        menuPopup.showAsDropDown(menuButton, 0, -AppUtils.dpToPx(this, 160));
                    }
                }
                break;
            case R.id.btnBack:
                finish();
                break;
            case R.id.btnPrice:
                showPriceList();
                break;
            case R.id.product_info:
                // Kept in a field so refreshPrices can update it while it is open. The show
                // listener disables the info and buy buttons.
                infoDialog = new SceneInfoDialog(this);
                infoDialog.setOnShowListener(this);
                infoDialog.setOnDismissListener(this);
                infoDialog.show();

                infoButton.setEnabled(false);
                buyNowButton.setEnabled(false);
                break;
            case R.id.product_3d:
                // Offline scenes already have their 3D files, so the 3D screen opens at once.
                // Online ones first need more than 50 MB free, computed as in retry3DLoad, and
                // then download.
                if (offline) {
                    if (AppUtils.hasEnoughMemory()) {
                        Toast.makeText(SceneExplorer.this, "Setting up your 3D Scene. Please Wait !!", Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent(SceneExplorer.this, Scene3DExplorer.class);
                        intent.putExtra("scene", sourceScene);
                        startActivityForResult(intent, 1007);
                    } else {
                        Toast.makeText(SceneExplorer.this, getString(R.string.not_enough_memory), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    String freeSpace = new File(Environment.getExternalStorageDirectory().getAbsolutePath()).getFreeSpace() / 1024 / 1024 + "";
                    boolean enabled = Long.parseLong(freeSpace) > 50;
                    if (enabled) {
                        download3DModel();
                    } else {
                        Toast.makeText(SceneExplorer.this, "Not enough memory space", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case R.id.product_vr:
                // VR needs a gyroscope. It opens a one-item panorama list at index 0 with request
                // code 1010.
                if (DeviceUtils.hasGyroscope(this)) {
                    ArrayList<PanoObj> list = new ArrayList<PanoObj>();
                    list.add(new PanoObj()
                            .setObjId(sourceScene.getSceneId())
                            .setTitle(sourceScene.getSceneName())
                            .setDesc(sourceScene.getDescription())
                            .setThumbnail(sourceScene.getSceneUrl())
                            .setPanoImage(sourceScene.getPanoImage())
                    .setPanoAudio(sourceScene.getAudio()));
                    Intent intent = new Intent(SceneExplorer.this, VRCardboard360.class);
                    intent.putExtra("dim", AppUtils.getThumbnailScale());
                    intent.putExtra("currentIndex", 0);
                    intent.putExtra("isOffline", offline);
                    intent.putParcelableArrayListExtra("panoobjs", list);
                    startActivityForResult(intent, 1010);
                } else {
                    Toast.makeText(SceneExplorer.this, getString(R.string.gyroscope_not_available), Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.product_replace:
                // The dock slides away and the variant strip for the selected coordinate takes its
                // place.
                if (selectedCoordinate != null) {
                    animateDock(false);
                    replaceProduct();
                }
                break;
            case R.id.product_buynow:
                // Kept in a field so refreshPrices can update its list and total while it is open.
                buyNowDialog = new BuyNowDialog(SceneExplorer.this);
                buyNowDialog.setOnDismissListener(SceneExplorer.this);
                buyNowDialog.setOnShowListener(SceneExplorer.this);
                buyNowDialog.show();

                infoButton.setEnabled(false);
                buyNowButton.setEnabled(false);
                break;
            case R.id.product_remove:
                // Toggles the selected product between hidden and shown. The coordinate flag, the
                // map area and the matching ImageMapOptions all change together, and the button
                // label switches. Totals are redone because only visible areas are counted.
                if(selectedCoordinate!=null) {
                    if(imageMapAreas.get(indexOfArea(Integer.parseInt(selectedCoordinate.getCoordinateId()))).isVisible()){
                        selectedCoordinate.setVisible(false);
                        imageMap.hideArea(Integer.parseInt(selectedCoordinate.getCoordinateId()));
                        for(ImageMapOptions options: imageMapAreas){
                            if(String.valueOf(options.getId()).equalsIgnoreCase(selectedCoordinate.getCoordinateId())){
                                options.setVisible(false);
                                break;
                            }
                        }
                        ((TextView) removeButton.findViewById(R.id.remove_text)).setText("Add");
                        ((ImageView) removeButton.findViewById(R.id.imgRemoveProd)).setImageResource(R.drawable.add);
                    }else{
                        selectedCoordinate.setVisible(true);
                        imageMap.showArea(Integer.parseInt(selectedCoordinate.getCoordinateId()));
                        for(ImageMapOptions options: imageMapAreas){
                            if(String.valueOf(options.getId()).equalsIgnoreCase(selectedCoordinate.getCoordinateId())){
                                options.setVisible(true);
                                break;
                            }
                        }
                        ((TextView) removeButton.findViewById(R.id.remove_text)).setText("Remove");
                        ((ImageView) removeButton.findViewById(R.id.imgRemoveProd)).setImageResource(R.drawable.remove);
                    }
                    updatePriceSummary();
                }
                break;
        }
    }

    /**
     * Order matters here. Screen metrics are read before the scale factor. The city is settled
     * before the state text and totals use it. The menu and city selector exist before any handler
     * needs them. A scene's own city is used only when it has a non-empty region id; otherwise the
     * indicative city is used and stored in the scene. The closing updatePriceSummary may run
     * before a download fills the areas, showing "₹0 *" until then.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scene_explorer);
        AppUtils.readMemoryStats();
        AppUtils.updateScreenMetrics(this);
        scaleFactor = AppUtils.getScaleFactor();
        sourceScene = (Scene) getIntent().getParcelableExtra("scene");
        offline = getIntent().getBooleanExtra("isOffline", false);
        sourceScene.setOffline(offline);
        scene = Scene.copy(sourceScene);
        prefs = getSharedPreferences("hindwarePref", MODE_PRIVATE);
        if (scene.getCity() != null && scene.getCity().getRegionId() != null && !scene.getCity().getRegionId().isEmpty()) {
            selectedCity = scene.getCity();
        } else {
            selectedCity = AppConstants.indicativeCity;
            scene.setCity(AppConstants.indicativeCity);
        }
        if (selectedCity == null) {
            selectedCity = AppConstants.indicativeCity;
        }
        setupCouchmark();
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawerLayout.addDrawerListener(this);
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        drawerContent = (LinearLayout) findViewById(R.id.drawerView);
        dockCollapsedLayout = (LinearLayout) findViewById(R.id.qw);
        dockExpandedLayout = (LinearLayout) findViewById(R.id.qw1);
        dockToggleButton = (ImageButton) findViewById(R.id.btnToggleDock);
        dockToggleButton.setOnClickListener(this);
        dockToggleButton.setOnTouchListener(this);
        priceButton = (Button) findViewById(R.id.btnPrice);
        priceButton.setTypeface(AppUtils.getRegularTypeface(this));
        imageMap = (ImageMap) findViewById(R.id.map);
        imageMap.setContext(this);
        imageMap.setOnAreaClickListener(this);
        imageMap.setImageMapLoadListener(this);
        imageMap.setImageMapClickListener(this);
        imageMap.setAreaPadding(AppUtils.dpToPx(this, 15));
        basicOptionsLayout = (RelativeLayout) findViewById(R.id.basic_optionsLay);
        infoButton = (LinearLayout) findViewById(R.id.product_info);
        replaceButton = (LinearLayout) findViewById(R.id.product_replace);
        variantListLayout = (RelativeLayout) findViewById(R.id.variantlist_lay);
        removeButton = (LinearLayout) findViewById(R.id.product_remove);
        buyNowButton = (LinearLayout) findViewById(R.id.product_buynow);
        product3dButton = (CustomTextViewBold) findViewById(R.id.product_3d);
        vrButton = (CustomTextViewBold) findViewById(R.id.product_vr);
        backButton = (ImageButton) findViewById(R.id.btnBack);
        menuButton = (ImageButton) findViewById(R.id.btnMenu);
        selectedProductCode = (TextView) findViewById(R.id.sel_prod_code);
        selectedProductName = (TextView) findViewById(R.id.sel_prod_name);
        selectedProductDesc = (TextView) findViewById(R.id.sel_prod_desp);
        coordinateName = (TextView) findViewById(R.id.scenecoordinate_name);
        coordinateDesc = (TextView) findViewById(R.id.scenecoordinate_desp);
        stateText = (CustomTextViewRegular) findViewById(R.id.txtState);
        closeVariantButton = (ImageButton) findViewById(R.id.close_variantLay);
        stateText.setText(selectedCity.getState());
        variantList = (RecyclerView) findViewById(R.id.variantlist);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        variantList.setLayoutManager(layoutManager);
        variantList.addItemDecoration(new AppUtils.LeftSpaceDecoration(15));
        // A variant pick replaces the selected area's picture and tag, makes it visible and flags
        // only the picked product as default, so pickProduct and the strip highlight agree. The
        // strip is redrawn and totals are redone.
        variantAdapter = new VariantAdapter(new SceneItemListener() {
            @Override
            public void onItemClick(int position, ProductMini product, View view) {
                selectedProduct = product;
                imageMap.setAreaBitmap(Integer.parseInt(selectedCoordinate.getCoordinateId()),
                        loadScaledBitmap(product.getImageUrl(), product.getImgRatio()));
                ImageMapOptions options = imageMapAreas.get(indexOfArea(Integer.parseInt(selectedCoordinate.getCoordinateId())));
                options.setTag(product);
                options.setVisible(true);
                selectedCoordinate.setVisible(true);
                ((TextView) replaceButton.findViewById(R.id.edit_text)).setTextColor(Color.WHITE);
                ((ImageView) replaceButton.findViewById(R.id.img_edit)).setImageResource(R.drawable.pencil_enable);
                ((TextView) removeButton.findViewById(R.id.remove_text)).setTextColor(Color.WHITE);
                ((ImageView) removeButton.findViewById(R.id.imgRemoveProd)).setImageResource(R.drawable.remove);
                // only the chosen variant stays marked as default
                for (ProductMini pm : selectedCoordinate.getProducts()) {
                    if (pm.getProdId().equalsIgnoreCase(product.getProdId())) {
                        pm.setDefault(true);
                    } else {
                        pm.setDefault(false);
                    }
                }
                coordinateDesc.setText(selectedProduct.getName());
                variantAdapter.notifyDataSetChanged();
                updatePriceSummary();
            }
        });
        variantList.addItemDecoration(new AppUtils.LeftSpaceDecoration(15));
        variantList.setAdapter(variantAdapter);
        closeVariantButton.setOnClickListener(this);
        infoButton.setOnClickListener(this);
        replaceButton.setOnClickListener(this);
        removeButton.setOnClickListener(this);
        buyNowButton.setOnClickListener(this);
        product3dButton.setOnClickListener(this);
        vrButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        menuButton.setOnClickListener(this);
        priceButton.setOnClickListener(this);
        priceAdapter = new PriceAdapter();
        // The 3D button needs both an Android file and a texture, and is hidden for alchymi
        // scenes.
        if (sourceScene.getAndroidFile() == null || sourceScene.getAndroidFile().isEmpty()
                || sourceScene.getTextureFile() == null || sourceScene.getTextureFile().isEmpty()
                || sourceScene.isAlchymi()) {
            product3dButton.setVisibility(View.GONE);
        }
        String screenSize = DeviceUtils.getScreenSizeName(this);
        // VR is offered only for scenes with a panorama image on screens sized "normal" or
        // "small".
        if (sourceScene.getPanoImage() != null && !sourceScene.getPanoImage().isEmpty()
                && (screenSize.equalsIgnoreCase("normal") || screenSize.equalsIgnoreCase("small"))) {
            vrButton.setVisibility(View.VISIBLE);
        } else {
            vrButton.setVisibility(View.GONE);
        }
        // Alchymi scenes cannot be edited, so replace and remove are hidden.
        if (sourceScene.isAlchymi()) {
            replaceButton.setVisibility(View.GONE);
            removeButton.setVisibility(View.GONE);
        }
        setupCitySelector();
        showMenu();
        // An online scene with no coordinates came from a list and is downloaded first. Otherwise
        // it is drawn from local files at once.
        if (!offline && sourceScene.getCoordinates().isEmpty()) {
            downloadScene();
        } else {
            loadMapAreas();
        }
        setRemoveEditEnabled(false);
        updatePriceSummary();
        AppUtils.configureContextPair(this, "view-scene", scene.getSceneName());
        AppUtils.logContentEvent(this, "Scene_2D", "Scene_2D", "view", scene.getSceneId(), scene.getSceneName(), scene.isAlchymi());
    }

    /**
     * Load callback of the ImageMap. It clears the selection and the variant strip, shows the dock
     * if it was hidden or hides it if it was visible, and passes -1 to highlightArea.
     */
    @Override
    public void onLoaded() {
        variantListLayout.setVisibility(View.GONE);
        selectedCoordinate = null;
        selectedProduct = null;
        animateDock(basicOptionsLayout.getVisibility()!=View.VISIBLE);
        imageMap.highlightArea(-1);
    }

    /**
     * Registered on the info and buy-now dialogs; closing either one re-enables both buttons that
     * onShow disabled.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        infoButton.setEnabled(true);
        buyNowButton.setEnabled(true);
        System.gc();
    }

    @Override
    public void onDrawerSlide(View drawerView, float slideOffset) {

    }

    /**
     * The drawer is locked closed in onCreate. If it does open with no product selected, it clears
     * the fields and closes again. Otherwise it shows the product's name, its description as HTML,
     * and its price.
     */
    @Override
    public void onDrawerOpened(View drawerView) {
        if(selectedProduct==null){
            selectedProductName.setText("");
            selectedProductDesc.setText("");
            selectedProductCode.setText("");
            drawerLayout.closeDrawer(drawerView);
        }else {
            selectedProductName.setText(selectedProduct.getName());
            selectedProductDesc.setText(Html.fromHtml(selectedProduct.getDescription()));
            selectedProductCode.setText("\u20b9" + selectedProduct.getPrice() + "/-");
        }
    }

    @Override
    public void onDrawerClosed(View drawerView) {

    }

    @Override
    public void onDrawerStateChanged(int newState) {

    }

    /**
     * Code 190 matches the storage permission request from the export menu entry. Export continues
     * only when the first result is granted.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 190 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            exportCatalogue();
        }
    }

    /**
     * Disables both dialog buttons while any dialog is up, so a second dialog cannot open on top
     * of the first.
     */
    @Override
    public void onShow(DialogInterface dialog) {

        infoButton.setEnabled(false);
        buyNowButton.setEnabled(false);
    }
    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * A running download shows its progress dialog only while this screen is in the foreground,
     * and onPause hides it again.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (downloader != null && downloader.isDownloading()) {
            downloader.showProgressDialog(true);
        }
    }

    @Override
    protected void onPause() {
        // The map is paused whenever the activity leaves the foreground.
        super.onPause();
        imageMap.pause();
        if (downloader != null && downloader.isDownloading()) {
            downloader.showProgressDialog(false);
        }
    }

    // lets the dock toggle button be dragged around within the screen bounds
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Only moves are handled. The button is placed 20dp left of and 40dp above the finger, and
        // only once the finger is more than 10dp from that anchor on either axis. X moves only
        // while the finger is more than 20dp from both side edges, and Y only while it is more
        // than 70dp from the top and bottom. Returning false lets the click through, so a tap
        // still toggles the dock.
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            float rawX = event.getRawX();
            float rawY = event.getRawY();
            float buttonX = dockToggleButton.getX() - AppUtils.dpToPx(this, 20);
            float buttonY = dockToggleButton.getY() - AppUtils.dpToPx(this, 40);
            if (Math.abs(buttonX - rawX) > AppUtils.dpToPx(this, 10)
                    || Math.abs(buttonY - rawY) > AppUtils.dpToPx(this, 10)) {
                if (rawX > AppUtils.dpToPx(this, 20)
                        && rawX < AppUtils.screenWidth - AppUtils.dpToPx(this, 20)) {
                    dockToggleButton.setX(rawX - AppUtils.dpToPx(this, 20));
                }
                if (rawY > AppUtils.dpToPx(this, 70)
                        && rawY < AppUtils.screenHeight - AppUtils.dpToPx(this, 70)) {
                    dockToggleButton.setY(rawY - AppUtils.dpToPx(this, 40));
                }
            }
        }
        return false;
    }

    /**
     * Horizontal strip of the variants in sceneProducts. Each item shows title, price and local
     * image, and the default variant gets the highlight background.
     */
    class VariantAdapter extends RecyclerView.Adapter {

        private SceneItemListener listener;

        public VariantAdapter(SceneItemListener listener) {
            this.listener = listener;
        }


        class VariantHolder extends RecyclerView.ViewHolder {
            ImageView image;
            TextView prodName;
            TextView prodPrice;
            View rootView;

            public VariantHolder(View itemView) {
                super(itemView);
                image = (ImageView) itemView.findViewById(R.id.image);
                prodName = (TextView) itemView.findViewById(R.id.prodName);
                prodPrice = (TextView) itemView.findViewById(R.id.prodPrice);
                this.rootView = itemView;
            }
        }

        @Override
        public int getItemCount() {
            return sceneProducts.size();
        }

        /**
         * Items are inflated without a parent, so they lose their layout params; bindHolder sets
         * them to 120dp wide and full height.
         */
        public VariantHolder createHolder(ViewGroup parent, int viewType) {
            View view = getLayoutInflater().inflate(R.layout.scene_item_view, null);
            return new VariantHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindHolder((VariantHolder) holder, position);
        }

        public void bindHolder(VariantHolder holder, int position) {
            // Copied to a final local so the click listener can use the position.
            final int pos = position;
            final ProductMini item = sceneProducts.get(pos);
            holder.prodName.setText(item.getTitle());
            holder.prodPrice.setText("\u20b9" + item.getPrice());
            File logo = new File(item.getImageUrl());
            Picasso.with(SceneExplorer.this).load(logo).error(R.drawable.camera_gry)
                    .placeholder(R.drawable.camera_gry)
                    .into(holder.image);
            holder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onItemClick(pos, item, view);
                }
            });
            // Both branches set a background, because recycled holders would otherwise keep the
            // previous item's highlight.
            if(item.isDefault()){
                holder.rootView.setBackground(ContextCompat.getDrawable(SceneExplorer.this, R.drawable.background_scene));
            }else{
                holder.rootView.setBackground(new ColorDrawable(Color.TRANSPARENT));
            }

            holder.itemView.setLayoutParams(new RecyclerView.LayoutParams(AppUtils.dpToPx(SceneExplorer.this, 120), RecyclerView.LayoutParams.MATCH_PARENT));
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }

    }

    /**
     * Caches the row views of a price row so recycled rows are not searched again.
     */
    static class PriceHolder {
        TextView nameView;
        TextView catNoView;
        TextView priceView;
    }

    /**
     * Takes a snapshot of the visible areas when it is created; later edits need a new adapter,
     * which updatePriceSummary builds.
     */
    class PriceAdapter extends BaseAdapter {

        List<ImageMapOptions> items = new ArrayList<>();

        public PriceAdapter() {
            for (ImageMapOptions options : imageMapAreas) {
                if (options.isVisible())
                    items.add(options);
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
            ImageMapOptions opt = items.get(position);
            ProductMini pm = (ProductMini) opt.getTag();
            PriceHolder holder = new PriceHolder();
                if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.view_popup_price, null);
                holder.nameView = (TextView) convertView.findViewById(R.id.product_name);
                holder.catNoView = (TextView) convertView.findViewById(R.id.product_cat_no);
                holder.priceView = (TextView) convertView.findViewById(R.id.product_price);
                    convertView.setTag(holder);
            }else{
                holder = (PriceHolder)convertView.getTag();
            }

            String price = pm.getPrice();
            holder.priceView.setText("\u20b9" + price);
            // Category is added only when present. Category "C", range "R" and name "N" give "C -
            // R - N"; without a category the result is "R - N".
            holder.nameView.setText((pm.getCategory() != null && !pm.getCategory().isEmpty() ? pm.getCategory()+" - " : "")+pm.getRangeName()+" - "+pm.getName());
            holder.catNoView.setText(pm.getCatalog());
            // Odd rows are shaded, and even rows are set to white explicitly because a recycled
            // row may still carry the shade.
            if (position % 2 != 0) {
                convertView.setBackgroundColor(ContextCompat.getColor(SceneExplorer.this, R.color.block_bg_color));
            }else{
                convertView.setBackgroundColor(ContextCompat.getColor(SceneExplorer.this, android.R.color.white));
            }
            return convertView;
        }
    }

    /**
     * Scene summary dialog. It shows the scene name and description, the total labelled with the
     * region, details of the selected product if any, an expandable price list, a buy button that
     * goes to the dealer screen and a disclaimer link that opens the city selector. Its views are
     * built in onCreate, so refreshDialog only works once it has been shown.
     */
    class SceneInfoDialog extends Dialog {

        private ImageButton closeButton;
        private ImageButton expandButton;
        private LinearLayout buyNowLayout;
        private LinearLayout sceneLayout;
        private ListView pricesList;
        private TextView totalPriceText, sceneNameText, sceneDescText;
        private TextView sceneNameInfoText;
        private TextView prodDescText;
        private TextView prodNameText;
        private TextView prodPriceText;
        private ImageView prodImage;
        private LinearLayout pricesLayout;
        private LinearLayout summaryLayout;
        private View separator;
        private LinearLayout prodInfoLayout;

        ProgressDialog progressDialog;

        public SceneInfoDialog(Context context) {
            super(context);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));


        }

        /**
         * Sets the current priceAdapter after 500ms and rewrites the total, the region label and
         * the selected product's price, then logs a scene_info event.
         */
        public void refreshDialog() {

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    pricesList.setAdapter(priceAdapter);
                }
            }, 500);

            // Region id "-1", which fetchRegionPrice sends when no city is known, labels the total
            // with the max_price text instead of a state name.
            if (selectedCity != null && !selectedCity.getRegionId().equalsIgnoreCase("-1")) {
                totalPriceText.setText("Total Price ( " + selectedCity.getState() + " ): " + totalPrice);
            } else {
                totalPriceText.setText("Total Price ( " + getString(R.string.max_price) + " ): " + totalPrice);
            }
            if (selectedProduct != null) {
                prodPriceText.setText("Price : \u20b9" + selectedProduct.getPrice());
            }
            AppUtils.logContentEvent(SceneExplorer.this, "Scene_2D", "Scene_2D", "scene_info", scene.getSceneId(), scene.getSceneName(), scene.isAlchymi());
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            View view = getLayoutInflater().inflate(R.layout.info_dialog, null);
            progressDialog = new ProgressDialog(SceneExplorer.this);
            progressDialog.setMessage("Loading...");
            closeButton = (ImageButton) view.findViewById(R.id.btnClose);
            expandButton = (ImageButton) view.findViewById(R.id.btnExpand);
            buyNowLayout = (LinearLayout) view.findViewById(R.id.btn_buynow);
            pricesList = (ListView) view.findViewById(R.id.lstPrices);
            totalPriceText = (TextView) view.findViewById(R.id.total_price);
            sceneNameText = (TextView) view.findViewById(R.id.scene_name);
            sceneDescText = (TextView) view.findViewById(R.id.scene_desc);
            prodDescText = (TextView) view.findViewById(R.id.prod_desp);
            pricesLayout = (LinearLayout) view.findViewById(R.id.lstPricesLay);
            summaryLayout = (LinearLayout) view.findViewById(R.id.scene_summaryLay);
            sceneLayout = (LinearLayout) view.findViewById(R.id.sceneLay);
            sceneNameInfoText = (TextView) view.findViewById(R.id.scene_name_info);
            separator = view.findViewById(R.id.seperator);
            prodInfoLayout = (LinearLayout) view.findViewById(R.id.prod_info_lay);
            prodNameText = (TextView) view.findViewById(R.id.prod_name);
            prodImage = (ImageView) view.findViewById(R.id.prod_image);
            prodPriceText = (TextView) view.findViewById(R.id.prod_price);
            String text = getString(R.string.disclaimer_);
            TextView price_info = (TextView) view.findViewById(R.id.disclaimer);
            // The link runs from "Tap" to the end of "Here"; the +4 is the length of "Here".
            AppUtils.makeClickableLink(SceneExplorer.this, price_info, text, text.indexOf("Tap"), text.indexOf("Here") + 4, new ResponseCallback() {
                @Override
                public void onResponse(Object o) {
                    citySelectView.show(getFragmentManager(), "");
                }
            });
            sceneNameText.setText(scene.getSceneName());
            sceneNameInfoText.setText(scene.getSceneName());
            if (selectedCity != null && !selectedCity.getRegionId().equalsIgnoreCase("-1")) {

                totalPriceText.setText("Total Price ( " + selectedCity.getState() + " ): " + totalPrice);
            } else {
                totalPriceText.setText("Total Price ( " + getString(R.string.max_price) + " ): " + totalPrice);
            }
            prodDescText.setText(scene.getDescription()+"\n");
            if (selectedProduct != null) {
                sceneDescText.setText(
                        (selectedProduct.getCategory() != null && !selectedProduct.getCategory().isEmpty() ? selectedProduct.getCategory()+" : " : "")+
                                selectedProduct.getRangeName() + " : " +
                                selectedProduct.getName() + " : " + selectedProduct.getCatalog());
                // With a product selected, the description text is hidden, though the product
                // description is still appended to it.
                prodDescText.setVisibility(View.GONE);
                prodDescText.setText(prodDescText.getText().toString() + selectedProduct.getDescription());
                prodInfoLayout.setVisibility(View.VISIBLE);
                prodNameText.setText(
                        (selectedProduct.getCategory() != null && !selectedProduct.getCategory().isEmpty() ? selectedProduct.getCategory()+" : " : "")+
                                selectedProduct.getRangeName() + " : " +
                                        selectedProduct.getName() + " : " + selectedProduct.getCatalog());
                prodPriceText.setText("Price : \u20b9" + selectedProduct.getPrice());
                // The original image is loaded with Picasso when there is one. Otherwise the area
                // image is decoded on this thread, with a placeholder if that fails.
                if (selectedProduct.getOriginalImage() != null && !selectedProduct.getOriginalImage().isEmpty()) {
                    File file = new File(selectedProduct.getOriginalImage());
                    Picasso.with(SceneExplorer.this).load(file).error(R.drawable.camera_gry)
                            .placeholder(R.drawable.camera_gry)
                            .into(prodImage);
                } else {
                    Bitmap bitmap = loadBitmapFile(selectedProduct.getImageUrl());
                    if (bitmap != null) {
                        prodImage.setImageBitmap(bitmap);
                    } else {
                        prodImage.setImageResource(R.drawable.placeholder);
                    }
                }
            } else {
                prodInfoLayout.setVisibility(View.GONE);
                prodDescText.setVisibility(View.VISIBLE);
                sceneDescText.setVisibility(View.GONE);
                sceneLayout.setVisibility(View.VISIBLE);
            }

            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismiss();
                }
            });
            expandButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    pricesLayout.setVisibility(pricesLayout.getVisibility() == View.GONE ? View.VISIBLE : View.GONE);
                }
            });
            buyNowLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (DeviceUtils.isNetworkConnected(SceneExplorer.this)) {
                        dismiss();
                        proceedToDealer();
                    } else {
                        Toast.makeText(SceneExplorer.this, getString(R.string.network_issue), Toast.LENGTH_SHORT).show();
                    }
                }
            });
            // Alchymi scenes hide the price summary. Other scenes set the price list after 200ms.
            if (scene.isAlchymi()) {
                summaryLayout.setVisibility(View.GONE);
                separator.setVisibility(View.GONE);
            } else {
                summaryLayout.setVisibility(View.VISIBLE);
                separator.setVisibility(View.VISIBLE);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        pricesList.setAdapter(priceAdapter);
                    }
                }, 200);
            }
            // Width is the screen width minus 20dp; height fills the window.
            setContentView(view, new LinearLayout.LayoutParams(AppUtils.screenWidth - AppUtils.dpToPx(SceneExplorer.this, 20), ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    /**
     * Bill-of-materials dialog built entirely in the constructor, so refreshDialog works even
     * before it is shown. It shows the total with its region label and the price list. Place order
     * goes to the dealer screen, and arrange call opens a contact page in the browser; both need a
     * network.
     */
    class BuyNowDialog extends Dialog {

        private Button placeOrderButton, arrangeCallButton;
        private ImageButton closeButton;
        private ListView pricesList;
        private TextView totalAmount,totalLabel;

        public BuyNowDialog(Context context) {
            super(context);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            View view = getLayoutInflater().inflate(R.layout.buy_now_dialog, null);
            closeButton = (ImageButton) view.findViewById(R.id.btnClose);
            placeOrderButton = (Button) view.findViewById(R.id.btnPlaceOrder);
            arrangeCallButton = (Button) view.findViewById(R.id.btnArrangeCall);
            pricesList = (ListView) view.findViewById(R.id.lstPrices);
            totalAmount = (TextView) view.findViewById(R.id.total_amt);
            totalLabel = (TextView) view.findViewById(R.id.lblTotal);
            if (selectedCity != null && !selectedCity.getRegionId().equalsIgnoreCase("-1")) {
                totalLabel.setText("Total ( " + selectedCity.getState() + " )");
            } else {
                totalLabel.setText("Total ( " + getString(R.string.max_price) + " )");
            }
            String text = getString(R.string.disclaimer_);
            TextView price_info = (TextView) view.findViewById(R.id.disclaimer);
            AppUtils.makeClickableLink(SceneExplorer.this, price_info, text, text.indexOf("Tap"), text.indexOf("Here") + 4, new ResponseCallback() {
                @Override
                public void onResponse(Object o) {
                    citySelectView.show(getFragmentManager(), "");
                }
            });
            totalAmount.setText(totalPrice);
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismiss();
                }
            });
            placeOrderButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (DeviceUtils.isNetworkConnected(SceneExplorer.this)) {
                        dismiss();
                        proceedToDealer();
                    } else {
                        Toast.makeText(SceneExplorer.this, getString(R.string.network_issue), Toast.LENGTH_SHORT).show();
                    }
                }
            });
            arrangeCallButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (DeviceUtils.isNetworkConnected(SceneExplorer.this)) {
                        Intent browserIntent = new Intent(Intent.ACTION_VIEW);
                        // The page base comes from the system property shop.baseUrl, with a
                        // built-in default. Alchymi scenes get a different contact page.
                        browserIntent.setData(Uri.parse(scene.isAlchymi() ?
                                        System.getProperty("shop.baseUrl", "http://shop.example/") + "html/BrandContactUs.html" :
                                        System.getProperty("shop.baseUrl", "http://shop.example/") + "html/contactus.html#form"));
                        browserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(browserIntent);
                    } else {
                        Toast.makeText(SceneExplorer.this, getString(R.string.network_issue), Toast.LENGTH_SHORT).show();
                    }
                }
            });
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    pricesList.setAdapter(priceAdapter);
                }
            }, 500);
            // Three quarters of the screen width, with the height taken from
            // DeviceUtils.itemWidthPx.
            setContentView(view, new LinearLayout.LayoutParams(AppUtils.screenWidth*3/4, DeviceUtils.itemWidthPx));
        }

        /**
         * Sets the newest priceAdapter after 500ms, rewrites the total and region label, and logs
         * a scene_bom event.
         */
        public void refreshDialog() {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    pricesList.setAdapter(priceAdapter);

                }
            }, 500);
            totalAmount.setText(totalPrice);
            if (selectedCity != null && !selectedCity.getRegionId().equalsIgnoreCase("-1")) {
                totalLabel.setText("Total ( " + selectedCity.getState() + " )");
            } else {
                totalLabel.setText("Total ( " + getString(R.string.max_price) + " )");
            }
            AppUtils.logContentEvent(SceneExplorer.this, "Scene_2D", "Scene_2D", "scene_bom", scene.getSceneId(), scene.getSceneName(), scene.isAlchymi());
        }

    }

    /**
     * Gives the price of the last visible area whose product id matches, ignoring case, or "" when
     * none does. For example, a product that only appears in a hidden area gets "".
     */
    public String getPriceOf(String prodId) {
        String price = "";
        for (ImageMapOptions ops : imageMapAreas) {
            if (ops != null && ops.isVisible() && ops.getTag() != null && ((ProductMini) ops.getTag()).getProdId().equalsIgnoreCase(prodId)) {
                price = ((ProductMini) ops.getTag()).getPrice();
            }
        }
        return price;
    }

    /**
     * Raw AsyncTask that writes a bitmap to a file in the background. It shows a progress dialog
     * before starting and passes the File to the callback on the main thread.
     */
    public class SaveSceneTask extends AsyncTask {
        ResponseCallback callback;
        ProgressDialog progressDialog;
        String sceneName;

        public SaveSceneTask(ResponseCallback callback, String sceneName) {
            this.callback = callback;
            this.sceneName = sceneName;
            progressDialog = new ProgressDialog(SceneExplorer.this);
            progressDialog.setMessage("Saving Scene...");
        }

        protected File saveBitmapToFile(Bitmap... bitmaps) {
            SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy hh-mm-ss a");
            File imageFile = null;
            // In the app's files folder, an empty name gives millis + ".jpg". A name gives name +
            // the time in "dd-MM-yyyy hh-mm-ss a" form + ".jpg".
            if (sceneName.isEmpty()) {
                imageFile = new File(AppConstants.externalFilesPath + "/" + System.currentTimeMillis() + ".jpg");
            } else {
                imageFile = new File(AppConstants.externalFilesPath + "/" + sceneName + sdf.format(new Date(System.currentTimeMillis())) + ".jpg");
            }
            // mkdir makes only the last folder level, so the folder above it must already exist.
            if (!imageFile.getParentFile().exists()) {
                imageFile.getParentFile().mkdir();
            }
            // An existing file is returned as it is, not overwritten. On a write error the file is
            // deleted and returned absent, which saveSceneFavorite checks.
            if (!imageFile.exists()) {
                try {
                    imageFile.createNewFile();
                    try (FileOutputStream fOut = new FileOutputStream(imageFile)) {
                        bitmaps[0].compress(Bitmap.CompressFormat.PNG, 100, fOut);
                        fOut.flush();
                    }
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    imageFile.delete();
                } catch (IOException e) {
                    e.printStackTrace();
                    imageFile.delete();
                }
            }
            return imageFile;
        }

        /**
         * Asks the media scanner to index the file so other apps can find it. It then hands the
         * file to the callback and closes the progress dialog.
         */
        protected void onFileSaved(File shareFile) {
            super.onPostExecute(shareFile);
            MediaScannerConnection.scanFile(SceneExplorer.this, new String[]{shareFile.toString()}, null, new MediaScannerConnection.OnScanCompletedListener() {
                public void onScanCompleted(String path, Uri uri) {
                }
            });
            callback.onResponse(shareFile);
            if(progressDialog!=null&&progressDialog.isShowing()){
                progressDialog.dismiss();
            }
        }

        /**
         * The array given to execute is a Bitmap[], so the raw Object[] parameter is that same
         * array and the cast back succeeds.
         */
        @Override
        protected Object doInBackground(Object[] objects) {
            return saveBitmapToFile((Bitmap[]) objects);
        }

        @Override
        protected void onPostExecute(Object o) {
            onFileSaved((File) o);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.show();
        }
    }

    /**
     * Area bitmaps are recycled before releaseFields drops the list, because that loop still reads
     * imageMapAreas. Memory stats are read around the cleanup, and any exception is only printed
     * so destruction finishes.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppUtils.readMemoryStats();
        try {
            for (ImageMapOptions options : imageMapAreas) {
                if (options != null && options.getBitmap() != null) {
                    if (!options.getBitmap().isRecycled()) {
                        options.getBitmap().recycle();
                    }
                }
            }
            releaseFields();
            AppUtils.readMemoryStats();
            System.runFinalization();
            Runtime.getRuntime().gc();
            System.gc();
            AppUtils.readMemoryStats();
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
