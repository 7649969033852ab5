/*
 * Shows a full-screen dealer finder that lists dealers in a paged RecyclerView and drops a marker
 * for each one on a Google map. The search target is a City: it comes from the launching intent or
 * scene, from a typed search, from a city picker, or from the device location turned into an
 * address by FetchAddressIntentService. Every change of target goes through resetSearch, which
 * restarts paging and calls loadDealersIfOnline and then fetchDealersPage. Each page reply lands
 * in onSuccess, which adds to the shared dealers list and redraws the map through onMapReady. From
 * a dealer row a logged-in user can send an SMS or email enquiry that carries the product ids
 * shown.
 */
package com.jalrafen.hindware.SceneExplorer;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.ResultReceiver;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalrafen.hindware.R;
import com.jalrafen.hindware.adapter.ContentAdapter;
import com.jalrafen.hindware.component.CitySelectView;
import com.jalrafen.hindware.component.MapInfoWindowAdapter;
import com.jalrafen.hindware.pojo.City;
import com.jalrafen.hindware.pojo.Dealer;
import com.jalrafen.hindware.pojo.ProductMini;
import com.jalrafen.hindware.pojo.Scene;
import com.jalrafen.hindware.pojo.SceneCoordinate;
import com.jalrafen.hindware.tools.AppConstants;
import com.jalrafen.hindware.tools.AppUtils;
import com.jalrafen.hindware.tools.DeviceUtils;
import com.jalrafen.hindware.tools.RecyclerClickHelper;
import com.jalrafen.hindware.tools.ResponseStatus;
import com.jalrafen.hindware.webService.FetchAddressIntentService;
import com.jalrafen.hindware.webService.ResponseCallback;
import com.jalrafen.hindware.webService.ServiceResultListener;
import com.jalrafen.hindware.webService.WebServiceCaller;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * One object acts as the location, click, map-ready, marker-click and web-service listener. Its
 * own onSuccess and onFailure therefore handle only dealer-list pages, while enquiry calls pass
 * their own anonymous listeners so their replies never reach the paging logic.
 */
public class PlaceDealerActivity extends AppCompatActivity implements LocationListener, View.OnClickListener, ServiceResultListener, GoogleMap.OnMarkerClickListener, OnMapReadyCallback
{
    EditText searchField;
    Button nearbyButton, changeCityButton;
    MapView mapView;
    RecyclerView dealerRecyclerView;
    ContentAdapter<Dealer> dealerAdapter;
    GoogleMap googleMap;

    private LinearLayout networkIssueLayout, topBar;
    private RelativeLayout titleBar;
    private LinearLayoutManager layoutManager;
    /**
     * loading is true while a dealer page request is in flight. It is cleared on success, on
     * failure, or when the device is offline, so the scroll listener never starts a second page
     * request on top of one already running.
     */
    private boolean loading = false, isAlchymi;
    /**
     * The current search target. A region id of "-1" leaves the search field empty, makes the
     * first load use the device location, and sends an empty search parameter. Free-text and
     * address-based searches build a City with region id "0" and the text stored as its state.
     */
    private City city;
    /**
     * Exactly one of these is filled from the intent: productId when type is "product", otherwise
     * scene. The enquiry methods read whichever one is non-null.
     */
    private String type, productId;
    private ImageButton closeButton;
    private LocationManager locationManager;

    private Scene scene;
    private CitySelectView citySelectView;
    /**
     * Passed to FetchAddressIntentService inside the intent so the service can hand the resolved
     * address back to this activity.
     */
    private AddressResultReceiver addressReceiver;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.fragment_locate_dealers);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        getWindow().setTitle("");

        // type must be present in the intent, because both this check and initViews call
        // equalsIgnoreCase on it.
        type = getIntent().getStringExtra("type");
        if(type.equalsIgnoreCase("product"))
        {
            productId = getIntent().getStringExtra("prodID");
        }
        else
        {
            scene = (Scene) getIntent().getParcelableExtra("scene");
        }

        isAlchymi = getIntent().getBooleanExtra("isAlchymi", false);

        // false means a first-time setup, so the delayed task in initViews starts the first dealer
        // load instead of only refreshing the list.
        initViews(savedInstanceState, false);
    }

    /**
     * Shared by the adapter, the map drawing and the enquiry handlers. Page 1 replaces its
     * contents, and later pages add to the end.
     */
    List<Dealer> dealers = new ArrayList<>();
    List<LatLng> latLngs = new ArrayList<>();

    /**
     * Moves a marker position until no other dealer already placed on the map sits at exactly the
     * same coordinates. Only dealers whose location was set by earlier drawing count, so the order
     * of the dealers list decides which dealer keeps the original point.
     */
    private LatLng offsetOverlappingLatLng(Dealer dealer, LatLng originalLatLng)
    {
        for (Dealer dealer1 : dealers)
        {
            if (!dealer1.getDealerId().equalsIgnoreCase(dealer.getDealerId()) && dealer1.getLocation() != null)
            {
                if (dealer1.getLocation().latitude == originalLatLng.latitude
                     && dealer1.getLocation().longitude == originalLatLng.longitude)
                {
                    // Example: if another dealer already sits at (12.5, 77.5), the point becomes
                    // (12.5001, 77.5001). The whole list is then checked again, so a chain of
                    // clashes keeps shifting the point diagonally.
                    double offsetLatitude = originalLatLng.latitude + 0.0001;
                    double offsetLongitude = originalLatLng.longitude + 0.0001;
                    // Recursively check for overlapping LatLng values with the offset
                    return offsetOverlappingLatLng(dealer, new LatLng(offsetLatitude, offsetLongitude));
                }
            }
        }

        // If there are no overlapping LatLng values, return the original LatLng
        return originalLatLng;
    }

    /**
     * Receives the address lookup result on the handler given to it. In initViews that handler is
     * created on the main thread, so views can be touched here.
     */
    @SuppressLint("ParcelCreator")
    class AddressResultReceiver extends ResultReceiver
    {

        public AddressResultReceiver(Handler handler) {
            super(handler);
        }

        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData)
        {
            // With code 0 the bundle is read for a City. Its city name is preferred and its state
            // is the fallback. Either one is stored as the state of a new region "0" City and a
            // fresh search starts; if both are empty, no search is started here.
            if(resultCode == 0)
            {
                City city = (City) resultData.getParcelable("com.jalrafen.hindware.RESULT_DATA_KEY");
                if(city != null)
                {
                    if(city.getCity() != null && !city.getCity().isEmpty())
                    {
                        PlaceDealerActivity.this.city = new City().setState(city.getCity()).setRegionId("0");
                        resetSearch();
                    }
                    else if(city.getState() != null && !city.getState().isEmpty())
                    {
                        PlaceDealerActivity.this.city = new City().setState(city.getState()).setRegionId("0");
                        resetSearch();
                    }
                }

                // The permission check comes before removeUpdates because that call needs a
                // location permission. Without either permission this branch returns and any
                // pending listener stays registered.
                if (ActivityCompat.checkSelfPermission(PlaceDealerActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(PlaceDealerActivity.this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    return;
                }
                locationManager.removeUpdates(PlaceDealerActivity.this);
            }
            else
            {
                // Any other result code stops listening for location and loads dealers for
                // whatever city is already set.
                locationManager.removeUpdates(PlaceDealerActivity.this);
                loadDealersIfOnline();
            }
        }
    }

    /**
     * Resolving the address runs in a service, so the result arrives later through addressReceiver
     * and not as a return value.
     */
    private void fetchAddress(Location location)
    {
        //Start service to fetch address based on location
        Intent intent = new Intent(this, FetchAddressIntentService.class);
        intent.putExtra("com.jalrafen.hindware.RECEIVER", addressReceiver);
        intent.putExtra("com.jalrafen.hindware.LOCATION_DATA_EXTRA", location);
        startService(intent);
    }

    /**
     * Sends an SMS enquiry to one dealer. The products are the default product of every visible
     * coordinate in the scene, or the single product id when the screen was opened for a product.
     */
    private void sendEnquiry(final Dealer dealer)
    {
        StringBuilder prodIds = new StringBuilder();
        if(scene != null)
        {
            for(SceneCoordinate coordinate : scene.getCoordinates())
            {
                if(coordinate.isVisible())
                {
                    for(ProductMini mini : coordinate.getProducts())
                    {
                        if(mini.isDefault())
                        {
                            // The comma goes in only once something has been appended. Default
                            // products "A" and "B" give "A,B".
                            prodIds.append(prodIds.length() > 0 ? "," : "").append(mini.getProdId());
                        }
                    }
                }
            }
        }
        if(productId != null && !productId.isEmpty())
            prodIds.append(productId);

        HashMap map = new HashMap();
        map.put("products", prodIds.toString());
        map.put("dealerid", dealer.getDealerId());
        // When there is no current city or user profile, "1" is sent for the region and the
        // customer id.
        map.put("regionid", (AppConstants.currentCity != null ? AppConstants.currentCity.getRegionId() : "1"));
        map.put("customerid", (AppConstants.userProfile != null ? AppConstants.userProfile.getUserId() : "1"));
        new WebServiceCaller().callWebService(this, AppConstants.sendSmsToDealerUrl, map, new ServiceResultListener()
        {
            @Override
            public void onFailure(ResponseStatus responseStatus, String errorMessage, String tag) {
                Toast.makeText(PlaceDealerActivity.this, errorMessage, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(Object response, String successMessage, String tag) {
                // The success dialog is built from the dealer that was passed in, not from the
                // reply body.
                SuccessDialog dialog = new SuccessDialog(PlaceDealerActivity.this, dealer);
                dialog.show();
            }
        });
    }

    /**
     * Follows the same product and parameter rules as sendEnquiry, but posts to the email enquiry
     * URL. Success and failure are shown the same way.
     */
    private void sendEnquiryEmail(final Dealer dealer)
    {
        StringBuilder prodIds = new StringBuilder();
        if(scene != null)
        {
            for(SceneCoordinate coordinate : scene.getCoordinates())
            {
                if(coordinate.isVisible())
                {
                    for(ProductMini mini : coordinate.getProducts())
                    {
                        if(mini.isDefault())
                        {
                            prodIds.append(prodIds.length() > 0 ? "," : "").append(mini.getProdId());
                        }
                    }
                }
            }
        }
        if(productId != null && !productId.isEmpty())
            prodIds.append(productId);

        HashMap map = new HashMap();
        map.put("products", prodIds.toString());
        map.put("dealerid", dealer.getDealerId());
        map.put("regionid", (AppConstants.currentCity != null ? AppConstants.currentCity.getRegionId() : "1"));
        map.put("customerid", (AppConstants.userProfile != null ? AppConstants.userProfile.getUserId() : "1"));
        new WebServiceCaller().callWebService(this, AppConstants.sendEmailToDealerUrl, map, new ServiceResultListener()
        {
            @Override
            public void onFailure(ResponseStatus responseStatus, String errorMessage, String tag) {
                Toast.makeText(PlaceDealerActivity.this, errorMessage, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(Object response, String successMessage, String tag) {
                SuccessDialog dialog = new SuccessDialog(PlaceDealerActivity.this, dealer);
                dialog.show();
            }
        });
    }

    /**
     * Wires up the views, map, list, search field and city picker, then schedules the first load.
     * refreshOnly set to true only redraws the adapter's current rows and makes no request.
     */
    public void initViews(Bundle savedInstanceState, final boolean refreshOnly) {
        networkIssueLayout = (LinearLayout) findViewById(R.id.view_network_issue);
        titleBar = (RelativeLayout) findViewById(R.id.titlebar);
        titleBar.setVisibility(View.VISIBLE);
        searchField = (EditText) findViewById(R.id.txtsearch);
        nearbyButton = (Button) findViewById(R.id.btnNearby);
        changeCityButton = (Button) findViewById(R.id.btnChangeCity);
        closeButton = (ImageButton) findViewById(R.id.close);

        searchField.setTypeface(AppUtils.getRegularTypeface(this));
        nearbyButton.setTypeface(AppUtils.getRegularTypeface(this));
        changeCityButton.setTypeface(AppUtils.getRegularTypeface(this));

        mapView = (MapView) findViewById(R.id.map_fragment);
        // The MapView needs the saved state forwarded before getMapAsync. The other lifecycle
        // overrides below forward onResume, onPause, onLowMemory and onDestroy so the map keeps
        // working.
        mapView.onCreate(savedInstanceState);
        mapView.getMapAsync(this);

        dealerRecyclerView = (RecyclerView) findViewById(R.id.dealersList);
        topBar = (LinearLayout) findViewById(R.id.topbar);

        // Product mode takes the city from the intent. Scene mode uses the scene's city, or
        // AppConstants.indicativeCity when the scene has none.
        city = type.equalsIgnoreCase("product") ? (City) getIntent().getParcelableExtra("city") : (scene.getCity() != null ? scene.getCity() : AppConstants.indicativeCity);

        searchField.setOnClickListener(this);
        // A region id of "-1" leaves the field blank because that city is going to be replaced by
        // a location lookup.
        searchField.setText((city.getRegionId().equalsIgnoreCase("-1") ? "" : city.getState()));

        dealerAdapter = new ContentAdapter<Dealer>(this, dealers, "dealersList");
        dealerAdapter.setOffline(false);
        dealerAdapter.setOnItemClickListener(new RecyclerClickHelper.OnItemClickListener()
        {
            @Override
            public void onItemClick(RecyclerView parent, int position, View view) {
            }

            @Override
            public boolean onItemAction(int position, Object data)
            {
                // Enquiries need a logged-in profile. When there is none, a toast is shown and the
                // action still counts as handled.
                if(AppConstants.userProfile != null)
                {
                    Dealer dealer = dealers.get(position);
                    // The adapter reports the action as data. "email" in any letter case sends an
                    // email enquiry, and any other value sends an SMS enquiry.
                    if(data.toString().equalsIgnoreCase("email"))
                        sendEnquiryEmail(dealer);
                    else
                        sendEnquiry(dealer);
                }
                else
                {
                    Toast.makeText(PlaceDealerActivity.this, getString(R.string.not_login_scene), Toast.LENGTH_SHORT).show();
                }
                return true;
            }
        });

        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        dealerRecyclerView.setLayoutManager(layoutManager);
        dealerRecyclerView.setAdapter(dealerAdapter);
        dealerRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener()
        {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy)
            {
                super.onScrolled(recyclerView, dx, dy);
                // Only downward scrolls are checked. Example: with first visible row 15, 5 rows on
                // screen and 20 in total, 15 + 5 >= 20, so page 2 is requested unless a load is
                // running or an empty page has already been seen.
                if (dy > 0)
                {
                    int visibleItemCount = layoutManager.getChildCount();
                    int totalItemCount = layoutManager.getItemCount();

                    if (layoutManager.findFirstVisibleItemPosition() + visibleItemCount >= totalItemCount)
                    {
                        if (!loading && !reachedEnd)
                        {
                            pageNumber++;
                            loadDealersIfOnline();
                        }
                    }
                }
            }
        });

        nearbyButton.setOnClickListener(this);
        changeCityButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);

        searchField.setOnEditorActionListener(new TextView.OnEditorActionListener()
        {
            @SuppressLint("ServiceCast")
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent)
            {
                if(i == EditorInfo.IME_ACTION_SEARCH)
                {
                    if(!searchField.getText().toString().isEmpty())
                    {
                        // Pressing search with text builds a region "0" City from the typed text.
                        // With an empty field the action is consumed and nothing is loaded.
                        city = new City().setState(searchField.getText().toString()).setRegionId("0");
                        resetSearch();
                    }

                    return true;
                }
                else
                    return false;
            }
        });

        citySelectView = new CitySelectView();
        citySelectView.setCancelable(true);
        Bundle bundle = new Bundle();
        bundle.putString("type", "dealer");
        citySelectView.setArguments(bundle);

        // The picker returns a ready City that replaces the current one directly.
        citySelectView.setListener(new ResponseCallback()
        {
            @Override
            public void onResponse(Object response)
            {
                city = (City) response;
                resetSearch();
            }
        });

        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // Location results reach fetchAddress, and the address comes back here through this
        // receiver.
        addressReceiver = new AddressResultReceiver(new Handler());
        final Handler handler = new Handler();
        // The first load waits 500 ms after setup. A region "-1" city triggers a location lookup,
        // and any other city loads page 1 directly.
        handler.postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                if(!refreshOnly)
                {
                    pageNumber = 1;
                    if(city.getRegionId().equalsIgnoreCase("-1"))
                    {
                        requestLocationDealers();
                    }
                    else
                        loadDealersIfOnline();
                }
                else
                {
                    dealerAdapter.notifyDataSetChanged();
                }
            }
        }, 500);
    }

    /**
     * Every change of city goes through here. It shows the new name, hides the keyboard, moves
     * paging back to page 1 and clears reachedEnd before loading, so onSuccess replaces the old
     * list.
     */
    private void resetSearch()
    {
        searchField.setText(city.getState());
        searchField.clearFocus();
        searchField.setCursorVisible(false);
        InputMethodManager mgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        mgr.hideSoftInputFromWindow(searchField.getWindowToken(), 0);
        pageNumber = 1;
        reachedEnd = false;
        latLngs.clear();
        loadDealersIfOnline();
    }

    /**
     * Offline on page 1 shows the network-issue view, whose retry callback calls this method
     * again.
     */
    private void loadDealersIfOnline()
    {
        if(DeviceUtils.isNetworkConnected(this))
        {
            fetchDealersPage();
        }
        else
        {
            // Offline on a later page takes back the page increment made by the scroll listener,
            // so the next scroll asks for the same page again.
            if (pageNumber == 1)
            {
                AppUtils.showDisconnectedWithIcon(networkIssueLayout, true, R.drawable.internet_disconnect_icon, getString(R.string.network_issue), new ResponseCallback() {
                    @Override
                    public void onResponse(Object response) {
                        loadDealersIfOnline();
                    }
                });
            }
            else
                pageNumber--;
            loading = false;
        }
    }

    private int pageNumber = 1;
    private boolean reachedEnd = false;
    /**
     * Logs the search, sets loading and posts the page request. The reply comes back to this
     * activity's onSuccess or onFailure.
     */
    private void fetchDealersPage()
    {
        AppUtils.configureSimplePair(this, "searched-dealer", city.getRegionId());
        AppUtils.logContentEvent(this, "Dealer_Locator", "Dealer_Locator", "view", "", city.getRegionId(), isAlchymi);

        HashMap map;
        loading = true;

        try {
            map = new HashMap();
            map.put("pagenumber", String.valueOf(pageNumber));
            // A region "-1" or null region id sends an empty search parameter. Otherwise the
            // city's state is used as the search text.
            map.put("searchparam", (city.getRegionId() != null && !city.getRegionId().equalsIgnoreCase("-1") ? city.getState() : ""));
            map.put("isalchymi", String.valueOf(isAlchymi));

            new WebServiceCaller().callWebService(this, AppConstants.dealerListUrl, map, this);
        } catch (Exception e) {

        }
    }

    /**
     * Created together with the activity on the main thread. onActivityResult uses it to delay the
     * retry after the location settings screen, and any message sent to it starts a location
     * lookup.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            requestLocationDealers();
        }
    };

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.close:
            {
                finish();
                break;
            }

            case R.id.btnChangeCity:
            {
                citySelectView.show(getFragmentManager(), "");
                break;
            }

            case R.id.btnNearby:
            {
                requestLocationDealers();
                break;
            }

            case R.id.txtsearch:
            {
                searchField.setCursorVisible(true);
                break;
            }
        }
    }

    /**
     * Asks for location permission if neither fine nor coarse is granted, and the answer continues
     * in onRequestPermissionsResult with code 200. With permission and the network provider on, it
     * uses the last known location or registers for network updates. With the provider off, it
     * offers the settings screen.
     */
    public void requestLocationDealers()
    {
        if (ActivityCompat.checkSelfPermission(PlaceDealerActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(PlaceDealerActivity.this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(PlaceDealerActivity.this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION,  Manifest.permission.ACCESS_COARSE_LOCATION}, 200);
        }
        else
        {
            if(locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER))
            {
                Toast.makeText(PlaceDealerActivity.this, "Waiting for Location", Toast.LENGTH_SHORT).show();
                Criteria criteria = new Criteria();
                // false lets getBestProvider return a provider that is turned off. A null
                // last-known location falls back to network updates with no minimum time or
                // distance, handled in onLocationChanged.
                String bestProvider = locationManager.getBestProvider(criteria, false);
                Location location = locationManager.getLastKnownLocation(bestProvider);
                if(location != null)
                    fetchAddress(location);
                else
                    locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, PlaceDealerActivity.this);
            }
            else
            {
                android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(PlaceDealerActivity.this);
                builder.setMessage(getResources().getString(R.string.network_location_));
                builder.setPositiveButton(getResources().getString(R.string.open_location_settings), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        // Request code 111 is matched in onActivityResult, which tries the lookup
                        // again when the user returns from settings.
                        startActivityForResult(intent, 111);
                    }
                });

                builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                    }
                });
                builder.show();
            }
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap)
    {
        // Also called again by onSuccess with the map it already has, so the field is only
        // replaced by a non-null map.
        if(googleMap != null)
            this.googleMap = googleMap;
        if(this.googleMap != null)
        {
            this.googleMap.setMapType(1);
            this.googleMap.setOnMarkerClickListener(this);
            this.googleMap.setInfoWindowAdapter(new MapInfoWindowAdapter(this));
            for(Dealer dealer : dealers)
            {
                // Dealers with missing or empty coordinates get no marker and no location. They
                // also cannot set the camera or take part in the overlap check.
                if(dealer.getLatitude() != null && !dealer.getLatitude().isEmpty() && dealer.getLongitude() != null && !dealer.getLongitude().isEmpty())
                {
                    LatLng position = new LatLng(Double.parseDouble(dealer.getLatitude()), Double.parseDouble(dealer.getLongitude()));
                    position = offsetOverlappingLatLng(dealer, position);
                    dealer.setLocation(position);
                    MarkerOptions markerOptions = new MarkerOptions().position(position).title(dealer.getName() + ":" + dealer.getMobile()).snippet(dealer.getEmail());
                    markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.map_marker));
                    this.googleMap.addMarker(markerOptions);
                }
            }
            // The camera moves to the first dealer at zoom 7 only if that dealer received a
            // location while its marker was placed.
            if(dealers.size() > 0 && dealers.get(0).getLocation() != null)
            {
                Dealer dealer = dealers.get(0);
                LatLng position = dealer.getLocation();
                CameraPosition cameraPosition = new CameraPosition.Builder().target(position).zoom(7.0F).build();
                this.googleMap.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
            }
            this.googleMap.getUiSettings().setZoomControlsEnabled(true);
        }
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // Returning false keeps the map's default marker behaviour, so the info window from
        // MapInfoWindowAdapter is shown.
        return false;
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mapView.onLowMemory();
    }

    @Override
    public void onPause() {
        mapView.onPause();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode)
        {
            case 111:
                // Waits one second after the settings screen closes before checking the provider
                // again.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        requestLocationDealers();
                    }
                }, 1000);
                break;

            default:
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode)
        {
            case 200:
                // Denial still loads dealers for the current city after the toast. When permission
                // is granted, this branch repeats the same provider and last-known-location steps
                // as requestLocationDealers.
                if (ActivityCompat.checkSelfPermission(PlaceDealerActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(PlaceDealerActivity.this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(PlaceDealerActivity.this, "Not able to fetch location", Toast.LENGTH_SHORT).show();
                    loadDealersIfOnline();
                }
                else
                {
                    if(locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER))
                    {
                        Toast.makeText(PlaceDealerActivity.this, "Waiting for Location", Toast.LENGTH_SHORT).show();
                        Criteria criteria = new Criteria();
                        String bestProvider = locationManager.getBestProvider(criteria, false);
                        Location location = locationManager.getLastKnownLocation(bestProvider);
                        if(location != null)
                            fetchAddress(location);
                        else
                            locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, PlaceDealerActivity.this);
                    }
                    else
                    {
                        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(PlaceDealerActivity.this);
                        builder.setMessage(getResources().getString(R.string.network_location_));
                        builder.setPositiveButton(getResources().getString(R.string.open_location_settings), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                startActivityForResult(intent, 111);
                            }
                        });

                        builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {

                            }
                        });
                        builder.show();
                    }
                }
                break;
        }
    }

    @Override
    public void onDestroy()
    {
        // Location updates are removed first so the activity stops receiving callbacks after it is
        // destroyed.
        locationManager.removeUpdates(this);
        mapView.onDestroy();
        super.onDestroy();
        System.gc();
    }

    @Override
    public void onFailure(ResponseStatus responseStatus, String errorMessage, String tag) {
        loading = false;
        // A failed first page shows the network-issue view with a retry. A failed later page is
        // rolled back so it can be requested again.
        if(pageNumber == 1)
        {
            AppUtils.showDisconnectedWithIcon(networkIssueLayout, true, R.drawable.internet_disconnect_icon, getString(R.string.network_issue), new ResponseCallback() {
                @Override
                public void onResponse(Object response) {
                    loadDealersIfOnline();
                }
            });
        }
        else
            pageNumber--;
    }

    @Override
    public void onSuccess(Object response, String successMessage, String tag) {
        loading = false;
        // The dealer list reply is cast to a JSONArray, one JSON object per dealer.
        org.json.JSONArray dealersArray = (org.json.JSONArray) response;
        if(pageNumber == 1)
        {
            dealers.clear();
        }

        for (int index = 0; index < dealersArray.length(); index++) {
            try {
                // An entry that fails to parse is skipped, and the rest of the page is still
                // added.
                dealers.add(Dealer.fromJson(dealersArray.getJSONObject(index)));
            } catch (org.json.JSONException e) {
                e.printStackTrace();
            }
        }

        dealerAdapter.notifyDataSetChanged();
        if(googleMap != null)
        {
            // All markers are removed and every dealer is drawn again, so the map shows every page
            // loaded so far.
            googleMap.clear();
            onMapReady(googleMap);
        }
        // An empty page stops further scroll-triggered loads until resetSearch clears reachedEnd.
        if(dealersArray.length() <= 0)
            reachedEnd = true;
    }

    @Override
    public void onLocationChanged(Location location) {
        // Each location update starts an address lookup. Updates stop once the address receiver
        // calls removeUpdates.
        if(location != null)
        {
            fetchAddress(location);
        }
    }

    /**
     * Provider and status changes are ignored. Provider state is checked only when a lookup
     * starts.
     */
    @Override
    public void onProviderDisabled(String provider) {

    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }
}
