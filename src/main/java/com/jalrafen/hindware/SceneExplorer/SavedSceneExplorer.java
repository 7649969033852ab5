/*
 * Shows a scene that was saved earlier as an image file, along with its state, a total price, and
 * dialogs for product info, buying and sharing. onCreate reads the Scene from the launching intent
 * and works on a copy of it. It then loads the image from the scene's file path and sums the
 * prices of the first coordinate's products into totalPrice. The activity is itself the click,
 * show and dismiss listener: opening the info or buy-now dialog disables both of those buttons,
 * and dismissing the dialog enables them again. Both dialogs fill their price lists from the
 * shared priceAdapter, and their buy actions open the dealer screen with the scene attached.
 */
package com.jalrafen.hindware.SceneExplorer;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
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

import com.squareup.picasso.Picasso;
import com.jalrafen.hindware.R;
import com.jalrafen.hindware.component.CustomTextViewRegular;
import com.jalrafen.hindware.pojo.City;
import com.jalrafen.hindware.pojo.Dealer;
import com.jalrafen.hindware.pojo.ProductMini;
import com.jalrafen.hindware.pojo.Scene;
import com.jalrafen.hindware.pojo.SceneCoordinate;
import com.jalrafen.hindware.tools.AppUtils;
import com.jalrafen.hindware.tools.DeviceUtils;
import com.jalrafen.hindware.webService.ResponseCallback;

import java.io.File;

/*
* The class is implemented to show the saved scene
* */

public class SavedSceneExplorer extends AppCompatActivity implements DialogInterface.OnDismissListener,
        DialogInterface.OnShowListener, View.OnClickListener {
    private LinearLayout productInfoLayout, productDespLayout, replaceLayout, removeLayout, buyNowLayout, shareLayout;
    private DrawerLayout drawerLayout;
    private LinearLayout drawerView;
    TextView productCodeText, productNameText, productDescText;
    private City city;
    private ImageView mapImage;
    /**
     * Both start as empty scenes, but onCreate replaces them. scene is the working copy that every
     * later read in this class uses.
     */
    private Scene scene = new Scene(), intentScene = new Scene();
    private TextView sceneCoordinateName, sceneCoordinateDesc;
    private ImageButton closeVariantButton;
    private RecyclerView variantList;
    private ImageButton backButton, menuButton;
    private Button priceButton;
    private RelativeLayout variantListLayout;
    private PriceAdapter priceAdapter;
    TextView stateText;
    private PopupWindow menuPopup;
    private Dealer dealer;
    /**
     * Holds the formatted total, that is the currency sign followed by the whole-number sum, as
     * set by updateTotalPrice. The dialogs show it as is, and openPlaceDealer strips the sign
     * again before parsing it.
     */
    private String totalPrice;
    private boolean isOffline = false;


    //default scale is 1
    float scale = 1f;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_savedscene_explorer);

        // Screen metrics are refreshed first, because the scale factor read next and the dialog
        // sizes below are computed from AppUtils.screenWidth and screenHeight.
        AppUtils.updateScreenMetrics(this);

        //get scale for multi screen
        scale = AppUtils.getScaleFactor();

        //get intent scene
        intentScene = getIntent().getParcelableExtra("scene");

        // Reads the offline flag from the intent; it is false when the launcher did not set it.
        isOffline = getIntent().getBooleanExtra("isOffline", false);

        //make a copy for internal use
        scene = Scene.copy(intentScene);

        //show city
        city = scene.getCity();
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        // Locking the drawer closed stops a swipe from opening it.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        drawerView = (LinearLayout) findViewById(R.id.drawerView);
        priceButton = (Button) findViewById(R.id.btnPrice);
        stateText = (CustomTextViewRegular) findViewById(R.id.txtState);
        // city comes from the copied scene, and onCreate needs it to be non-null here. Both
        // dialogs later read its state for their total labels.
        stateText.setText(city.getState());


        mapImage = (ImageView) findViewById(R.id.map);
        File file = new File(scene.getSceneUrl());
        // If the saved image file no longer exists at the scene's path, a toast is shown and
        // finish() is called.
        if (!file.exists()) {
            Toast.makeText(this, "Error while opening Scene", Toast.LENGTH_SHORT).show();
            finish();
        }
        // Picasso shows the camera drawable while the file loads and keeps showing it if the load
        // fails.
        Picasso.with(this)
                .load(file)
                .placeholder(R.drawable.camera_gry)
                .error(R.drawable.camera_gry).into(mapImage);


        //layout
        productDespLayout = (LinearLayout) findViewById(R.id.productDespLay);
        productInfoLayout = (LinearLayout) findViewById(R.id.product_info);
        replaceLayout = (LinearLayout) findViewById(R.id.product_replace);
        variantListLayout = (RelativeLayout) findViewById(R.id.variantlist_lay);
        removeLayout = (LinearLayout) findViewById(R.id.product_remove);
        buyNowLayout = (LinearLayout) findViewById(R.id.product_buynow);
        shareLayout = (LinearLayout) findViewById(R.id.product_share);
        backButton = (ImageButton) findViewById(R.id.btnBack);
        menuButton = (ImageButton) findViewById(R.id.btnMenu);
        productCodeText = (TextView) findViewById(R.id.sel_prod_code);
        productNameText = (TextView) findViewById(R.id.sel_prod_name);
        productDescText = (TextView) findViewById(R.id.sel_prod_desp);
        sceneCoordinateName = (TextView) findViewById(R.id.scenecoordinate_name);
        sceneCoordinateDesc = (TextView) findViewById(R.id.scenecoordinate_desp);
        closeVariantButton = (ImageButton) findViewById(R.id.close_variantLay);
        variantList = (RecyclerView) findViewById(R.id.variantlist);
        // The variant list scrolls horizontally in normal order, which is not reversed.
        LinearLayoutManager horizontalLayoutManagaer = new LinearLayoutManager(this, OrientationHelper.HORIZONTAL, false);
        variantList.setLayoutManager(horizontalLayoutManagaer);
        variantList.addItemDecoration(new AppUtils.LeftSpaceDecoration(10));
        variantList.addItemDecoration(new AppUtils.LeftSpaceDecoration(15));


        //set listeners

        closeVariantButton.setOnClickListener(this);
        priceButton.setOnClickListener(this);
        productInfoLayout.setOnClickListener(this);
        replaceLayout.setOnClickListener(this);
        removeLayout.setOnClickListener(this);
        buyNowLayout.setOnClickListener(this);
        shareLayout.setOnClickListener(this);
        backButton.setOnClickListener(this);
        menuButton.setOnClickListener(this);

        //create the price adapter
        priceAdapter = new PriceAdapter();
        //set total
        updateTotalPrice();

        // Records a "view" event for this scene with its id, its name and its isAlchymi flag.
        AppUtils.configureContextPair(this, "view-scene", scene.getSceneName());
        AppUtils.logContentEvent(this, "Saved_Scene", "Saved_Scene", "view", scene.getSceneId(), scene.getSceneName(), scene.isAlchymi());


    }

    @Override
    public void onClick(View v) {


        switch (v.getId()) {

            // Both dialog buttons are disabled right after show(). onShow disables them again, and
            // only onDismiss enables them, so a second info or buy-now dialog cannot be stacked on
            // top of an open one.
            case R.id.product_info:
                // showing product info dialog---
                InfoDialog infoDialog = new InfoDialog(SavedSceneExplorer.this);
                infoDialog.setOnShowListener(SavedSceneExplorer.this);
                infoDialog.setOnDismissListener(SavedSceneExplorer.this);
                infoDialog.show();

                //disable info and buy now buttons
                productInfoLayout.setEnabled(false);
                buyNowLayout.setEnabled(false);


                break;

            case R.id.btnBack:
                finish();
                break;

            case R.id.product_buynow:
                // showing buynow dialog
                BuyNowDialog buyNowDialog1 = new BuyNowDialog(SavedSceneExplorer.this);
                buyNowDialog1.setOnShowListener(SavedSceneExplorer.this);
                buyNowDialog1.setOnDismissListener(SavedSceneExplorer.this);
                buyNowDialog1.show();

                //disable info and buy now buttons
                productInfoLayout.setEnabled(false);
                buyNowLayout.setEnabled(false);
                break;

            // Closing the variant strip hides it and brings back the product description in its
            // place.
            case R.id.close_variantLay:
                variantListLayout.setVisibility(View.GONE);

                productDespLayout.setVisibility(View.VISIBLE);
                break;

            case R.id.product_share:
                // Sharing happens only when the scene's image file still exists. Otherwise the
                // click does nothing.
                File file = new File(scene.getSceneUrl());
                if (file.exists()) {
                    shareImage(file);
                }
                break;

            case R.id.btnMenu:
                if (menuPopup != null) {
                    menuPopup.showAsDropDown(menuButton);
                }
                break;

        }
    }

    private void shareImage(File file) {

        try {
            Uri uri;

            if (file != null) {
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("image/*");
                // The content URI authority is the app's package name with ".provider" appended,
                // so it must match a FileProvider declared for that file's location. If it
                // doesn't, getUriForFile throws, and the catch below shows the error toast.
                uri = FileProvider.getUriForFile(this, getApplicationContext().getPackageName() + ".provider", file);
                shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // The read grant lets the app the user picks open the content URI without storage
                // permission.
                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(Intent.createChooser(shareIntent, "Share Scene..."));

                AppUtils.configureContext(this, scene.getSceneName());
                AppUtils.logContentEvent(this, "Saved_Scene", "Saved_Scene", "share", scene.getSceneId(), scene.getSceneName(), scene.isAlchymi());
            } else {
                Toast.makeText(this, "Error Occured, while sharing image", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            Toast.makeText(this, "Error Occured, while sharing image", Toast.LENGTH_SHORT).show();
        }

    }


    /**
     * Sums the prices of the products at the scene's first coordinate only, so the scene must have
     * at least one coordinate. A price that fails to parse is logged and skipped. For example,
     * "1200.5", "abc" and "799" add up to 1999.5, which is shown as the sign followed by 1999.
     */
    private void updateTotalPrice() {

        float total = 0f;

        for (ProductMini p : scene.getCoordinates().get(0).getProducts()
                ) {
            try {
                float price = Float.parseFloat(p.getPrice());
                total += price;
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }

        // The (int) cast drops the fraction instead of rounding it, so 1999.9 shows as 1999.
        priceButton.setText("\u20B9" + (int) total);
        totalPrice = "\u20B9" + (int) total;

        // To Update price
        priceAdapter = new PriceAdapter();

    }

    /**
     * Lists the first coordinate's products. Each row shows a product's name, catalog number and
     * price, with row colours alternating.
     */
    class PriceAdapter extends BaseAdapter {


        @Override
        public int getCount() {

            return scene.getCoordinates().get(0).getProducts().size();
        }

        @Override
        public Object getItem(int position) {
            return scene.getCoordinates().get(0).getProducts().get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ProductMini p = scene.getCoordinates().get(0).getProducts().get(position);

            // A new holder is made on every call, but when a row view is recycled the holder kept
            // in its tag replaces it. The tag is set only when a row is first inflated.
            ViewHolder viewHolder = new ViewHolder();
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.view_popup_price, null);
                viewHolder.productName = (TextView) convertView.findViewById(R.id.product_name);
                viewHolder.productCatNo = (TextView) convertView.findViewById(R.id.product_cat_no);
                viewHolder.productPrice = (TextView) convertView.findViewById(R.id.product_price);
                convertView.setTag(viewHolder);

            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            viewHolder.productPrice.setText("\u20B9" + p.getPrice());
            // Adds the range as a prefix only when it is non-empty. For example, range "Elite",
            // category "Basin" and name "X" give "Elite - Basin - X", while an empty range gives
            // "Basin - X".
            viewHolder.productName.setText((p.getRangeName() != null && !p.getRangeName().isEmpty() ? p.getRangeName() + " - " : "") + p.getCategory() + " - " + p.getName());
            viewHolder.productCatNo.setText(p.getCatalog());

            // Odd positions get the block background colour and even positions get white, so
            // position 0 is white and position 1 is shaded.
            convertView.setBackgroundColor(ContextCompat.getColor(SavedSceneExplorer.this, position % 2 != 0 ? R.color.block_bg_color : android.R.color.white));

            return convertView;
        }
    }

    static class ViewHolder {
        TextView productName;
        TextView productCatNo;
        TextView productPrice;
    }

    /**
     * Any failure in the analytics step, including a total that does not parse once its sign is
     * stripped, is caught silently. The dealer screen therefore opens anyway. The scene goes along
     * as a parcelable extra together with its isAlchymi flag.
     */
    private void openPlaceDealer() {
        try {
            // the total carries a currency sign that must be stripped before parsing
            AppUtils.configureWithScale(this, "cartscene", scene.getSceneName(), Float.parseFloat(totalPrice.replace("\u20B9", "")), 1);
            AppUtils.logContentEvent(this, "Saved_Scene", "Saved_Scene", "add_cart", scene.getSceneId(), scene.getSceneName(), scene.isAlchymi());
        } catch (Exception e) {
        }
        Intent placeDealerIntent = new Intent(this, PlaceDealerActivity.class);
        placeDealerIntent.putExtra("type", "scene");
        placeDealerIntent.putExtra("scene", scene);
        placeDealerIntent.putExtra("isAlchymi", scene.isAlchymi());
        startActivity(placeDealerIntent);
    }


    /**
     * Buy-now dialog built entirely in its constructor. It shows the priced product list, the
     * total for the city's state, a place-order action that leads to the dealer screen, and an
     * arrange-call action that opens a contact page in the browser.
     */
    class BuyNowDialog extends Dialog {
        private Button placeOrderButton, arrangeCallButton;
        private ImageButton closeButton;
        private ListView priceList;
        private TextView totalAmount, totalLabel;

        public BuyNowDialog(Context context) {
            super(context);

            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            //inflate the root view
            View rootView = getLayoutInflater().inflate(R.layout.buy_now_dialog, null);

            //initialize buttons
            closeButton = (ImageButton) rootView.findViewById(R.id.btnClose);
            placeOrderButton = (Button) rootView.findViewById(R.id.btnPlaceOrder);
            arrangeCallButton = (Button) rootView.findViewById(R.id.btnArrangeCall);
            priceList = (ListView) rootView.findViewById(R.id.lstPrices);
            totalAmount = (TextView) rootView.findViewById(R.id.total_amt);
            totalLabel = (TextView) rootView.findViewById(R.id.lblTotal);
            totalLabel.setText("Total ( " + city.getState() + " )");

            //set disclaimer
            String toCompare = getString(R.string.disclaimer_);
            // The link span runs from the start of "Tap" to just past "Here", since 4 is the
            // length of "Here". The callback does nothing, and the disclaimer view is hidden just
            // below in any case.
            AppUtils.makeClickableLink(SavedSceneExplorer.this, ((TextView) rootView.findViewById(R.id.disclaimer)), toCompare, toCompare.indexOf("Tap"), toCompare.indexOf("Here") + 4, new ResponseCallback() {
                @Override
                public void onResponse(Object response) {
                }
            });

            totalAmount.setText(totalPrice);
            ((TextView) rootView.findViewById(R.id.disclaimer)).setVisibility(View.GONE);




            //set listeners
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    dismiss();
                }
            });

            placeOrderButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // When there is no network, the dialog stays open and only a toast is shown.
                    if (DeviceUtils.isNetworkConnected(SavedSceneExplorer.this)) {
                        dismiss();
                        // Allow to call place dealer
                        openPlaceDealer();
                    } else {
                        Toast.makeText(SavedSceneExplorer.this, getString(R.string.network_issue), Toast.LENGTH_SHORT).show();
                    }
                }
            });

            arrangeCallButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (DeviceUtils.isNetworkConnected(SavedSceneExplorer.this)) {

                        // Scenes with the isAlchymi flag open the brand contact page and all
                        // others open the contact form. The base address comes from the
                        // "showroom.baseUrl" system property, with a built-in default when that
                        // property is unset.
                        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(scene.isAlchymi() ? System.getProperty("showroom.baseUrl", "http://showroom.example/") + "html/BrandContactUs.html" : System.getProperty("showroom.baseUrl", "http://showroom.example/") + "html/contactus.html#form"));
                        browserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(browserIntent);
                    } else {
                        Toast.makeText(SavedSceneExplorer.this, getString(R.string.network_issue), Toast.LENGTH_SHORT).show();
                    }
                }
            });

            // The adapter is attached 500 ms later, and it is read from the field at that moment,
            // so it is whichever adapter updateTotalPrice created most recently.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    priceList.setAdapter(priceAdapter);
                }
            }, 500);

            // The dialog is three quarters of the screen width. For example, a 1080 px width gives
            // 3 * 1080 / 4 = 810 px. Its height is DeviceUtils.itemWidthPx.
            setContentView(rootView, new LinearLayout.LayoutParams((3 * AppUtils.screenWidth / 4), DeviceUtils.itemWidthPx));


        }
    }

    /**
     * Shared by the info and buy-now dialogs. Dismissing either one enables both activity buttons
     * again, then asks the VM to run garbage collection.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        productInfoLayout.setEnabled(true);
        buyNowLayout.setEnabled(true);
        System.gc();
    }

    @Override
    public void onShow(DialogInterface dialog) {
        productInfoLayout.setEnabled(false);
        buyNowLayout.setEnabled(false);
    }

    /**
     * Info dialog built in onCreate, which runs on its first show. It shows the scene name, the
     * scene description and the total, with an expandable price list and a buy-now button.
     */
    class InfoDialog extends Dialog {
        private ListView priceList;
        private ImageButton expandButton, closeButton;
        /**
         * productInfoLayout, productNameText and productDescText here are the dialog's own views
         * and hide the activity fields with the same names. Inside this class those names never
         * refer to the activity's views.
         */
        private LinearLayout priceListLayout, productInfoLayout, buyNowButton;
        private TextView sceneNameText, productPriceText, sceneDescText, productDescText, productNameText, totalPriceText;
        private ImageView productImage;
        ProgressDialog loadingDialog;

        public InfoDialog(Context context) {
            super(context);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

            //getting the root view
            View rootView = getLayoutInflater().inflate(R.layout.info_dialog, null);

            loadingDialog = new ProgressDialog(SavedSceneExplorer.this);
            loadingDialog.setMessage("Loading...");

            //initialize
            closeButton = (ImageButton) rootView.findViewById(R.id.btnClose);
            expandButton = (ImageButton) rootView.findViewById(R.id.btnExpand);
            buyNowButton = (LinearLayout) rootView.findViewById(R.id.btn_buynow);
            priceList = (ListView) rootView.findViewById(R.id.lstPrices);
            totalPriceText = (TextView) rootView.findViewById(R.id.total_price);

            sceneNameText = (TextView) rootView.findViewById(R.id.scene_name);
            sceneDescText = (TextView) rootView.findViewById(R.id.scene_desc);
            productDescText = (TextView) rootView.findViewById(R.id.prod_desp);
            priceListLayout = (LinearLayout) rootView.findViewById(R.id.lstPricesLay);
            productInfoLayout = (LinearLayout) rootView.findViewById(R.id.prod_info_lay);
            productNameText = (TextView) rootView.findViewById(R.id.prod_name);
            productImage = (ImageView) rootView.findViewById(R.id.prod_image);
            productPriceText = (TextView) rootView.findViewById(R.id.prod_price);

            //set disclaimer
            String toCompare = getString(R.string.disclaimer_);
            AppUtils.makeClickableLink(SavedSceneExplorer.this, ((TextView) rootView.findViewById(R.id.disclaimer)), toCompare, toCompare.indexOf("Tap"), toCompare.indexOf("Here") + 4, new ResponseCallback() {
                @Override
                public void onResponse(Object response) {
                }
            });

            ((TextView) rootView.findViewById(R.id.disclaimer)).setVisibility(View.GONE);

            totalPriceText.setText("Total Price ( " + city.getState() + " ): " + totalPrice);
            productInfoLayout.setVisibility(View.GONE);
            productDescText.setVisibility(View.VISIBLE);
            sceneNameText.setText(scene.getSceneName());
            sceneDescText.setVisibility(View.GONE);
            // The scene description goes into the product description view, and that view is made
            // visible above while the scene description view is hidden.
            productDescText.setText(scene.getDescription());

            //set listeners
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });

            expandButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each tap on the expand button shows the price list if it is hidden and hides
                    // it if it is showing.
                    priceListLayout.setVisibility(priceListLayout.getVisibility() == View.GONE ? View.VISIBLE : View.GONE);
                }
            });


            buyNowButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (DeviceUtils.isNetworkConnected(SavedSceneExplorer.this)) {
                        dismiss();
                        // Allow to call place dealer
                        openPlaceDealer();
                    } else {
                        Toast.makeText(SavedSceneExplorer.this, getString(R.string.network_issue), Toast.LENGTH_SHORT).show();
                    }
                }
            });

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    priceList.setAdapter(priceAdapter);
                }
            }, 500);

            // The width is the screen width minus 20 dp, converted to pixels, and the height fills
            // the parent.
            setContentView(rootView, new LinearLayout.LayoutParams(AppUtils.screenWidth - AppUtils.dpToPx(SavedSceneExplorer.this, 20), LinearLayout.LayoutParams.MATCH_PARENT));
        }
    }

    /**
     * Shows the chosen dealer's name, address, email and mobile number, with an OK button that
     * closes the dialog.
     */
    class DealerSuccessDialog extends Dialog {
        Button okButton;
        TextView dealerName, dealerAddress, dealerEmail, dealerMobile;
        public DealerSuccessDialog(Context context, Dealer dealer) {
            super(context);

            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            View root = getLayoutInflater().inflate(R.layout.success_dialog, null);
            dealerName = (TextView) root.findViewById(R.id.dealer_name);
            dealerAddress = (TextView) root.findViewById(R.id.dealer_address);
            dealerEmail = (TextView) root.findViewById(R.id.dealer_email);
            dealerMobile = (TextView) root.findViewById(R.id.dealer_mobile);

            okButton = (Button) root.findViewById(R.id.btnOk);

            dealerName.setText(dealer.getName());
            dealerAddress.setText(dealer.getAddress());
            dealerEmail.setText("Email : " +dealer.getEmail());
            dealerMobile.setText("Mobile : " +dealer.getMobile());

            okButton.setTypeface(AppUtils.getRegularTypeface(SavedSceneExplorer.this));

            okButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    dismiss();
                }
            });

            // Two thirds of the screen width, for example 2 * 1080 / 3 = 720 px, at full parent
            // height.
            setContentView(root, new LinearLayout.LayoutParams((2 * AppUtils.screenWidth / 3), ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    public void showSuccessDialog(Dealer dealer) {
        DealerSuccessDialog dealerSuccessDialog = new DealerSuccessDialog(SavedSceneExplorer.this, dealer);
        dealerSuccessDialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        // Reacts only when both the request code and the result code are 100 and data is present.
        // It then stores the returned dealer and opens a fresh buy-now dialog, wired to the same
        // show and dismiss listeners.
        if (requestCode == 100 && resultCode == 100) {
            if (data != null) {
                dealer = data.getParcelableExtra("dealer");
                BuyNowDialog buyNowDialog = new BuyNowDialog(SavedSceneExplorer.this);
                buyNowDialog.setOnShowListener(SavedSceneExplorer.this);
                buyNowDialog.setOnDismissListener(SavedSceneExplorer.this);
                buyNowDialog.show();
            }
        }
    }
}
