/*
 * Shows dealers as a paged list and as map markers, all found by one text query. The query comes
 * from the search box, from a city picked in a dialog, or from the device location. For the
 * location case, requestLocation gets a last known position, FetchAddressIntentService turns it
 * into a place, and AddressResultReceiver gets the result back. Each query change goes through
 * resetSearch, which calls loadDealers and then searchDealers; the web response reaches onSuccess
 * or onFailure. Those methods update the shared dealers list, pageNumber, loadingDealers and
 * lastPageReached, then redraw the markers through onMapReady. After a configuration change
 * buildView runs again with configChanged true, which keeps the loaded data and the query.
 */
package com.jalrafen.hindware.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.ResultReceiver;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalrafen.hindware.R;
import com.jalrafen.hindware.activities.HomeActivity;
import com.jalrafen.hindware.adapter.ContentAdapter;
import com.jalrafen.hindware.component.CitySelectView;
import com.jalrafen.hindware.component.MapInfoWindowAdapter;
import com.jalrafen.hindware.pojo.City;
import com.jalrafen.hindware.pojo.Dealer;
import com.jalrafen.hindware.tools.AppConstants;
import com.jalrafen.hindware.tools.AppUtils;
import com.jalrafen.hindware.tools.DeviceUtils;
import com.jalrafen.hindware.tools.RecyclerClickHelper;
import com.jalrafen.hindware.tools.ResponseStatus;
import com.jalrafen.hindware.webService.FetchAddressIntentService;
import com.jalrafen.hindware.webService.ResponseCallback;
import com.jalrafen.hindware.webService.ServiceResultListener;
import com.jalrafen.hindware.webService.WebServiceCaller;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DealerLocatorFragment extends Fragment implements LocationListener, View.OnClickListener, ServiceResultListener, GoogleMap.OnMarkerClickListener, OnMapReadyCallback {

    /**
     * Recreated on each buildView, but always wraps the same dealers list, so changing that list
     * and calling notifyDataSetChanged is enough to refresh the rows.
     */
    ContentAdapter<Dealer> dealerAdapter;
    RecyclerView dealersList;
    Button nearbyButton;
    Button changeCityButton;
    EditText searchField;

    MapView mapView;
    GoogleMap googleMap;

    private CitySelectView citySelectDialog;
    private LocationManager locationManager;
    private LinearLayoutManager layoutManager;

    private View rootView;
    private LinearLayout topBar;
    private LinearLayout networkIssueView;

    /**
     * True while a page request is in flight, so the scroll listener cannot start a second one. It
     * is cleared in onSuccess, in onFailure and in the offline branch of loadDealers.
     */
    private boolean loadingDealers = false;

    /**
     * Saved by onCreateView together with container and savedState so that onConfigurationChanged
     * can call buildView again with the same arguments.
     */
    private LayoutInflater inflater;
    private ViewGroup container;
    private Bundle savedState;

    /**
     * Holds rows from all pages loaded so far. Only a page-1 response clears it, so a new search
     * shows the old rows until its first page arrives.
     */
    List<Dealer> dealers = new ArrayList<>();
    List<LatLng> markerPositions = new ArrayList<>();
    /**
     * 1-based page index sent as "pagenumber". The scroll listener raises it before loading, and
     * offline or failed loads lower it again.
     */
    private int pageNumber = 1;
    /**
     * Set when a page comes back with no entries. It stops scroll-triggered loads until
     * resetSearch clears it.
     */
    private boolean lastPageReached = false;

    /**
     * Read from the "isAlchymi" argument in onCreate. It is sent to the server as "isalchymi" and
     * passed to the content logging call.
     */
    private boolean alchymiMode = false;
    private Handler handler;
    /**
     * Empty on the first build. It is replaced by typed text, a picked city, or a city or state
     * resolved from the location.
     */
    private String searchQuery;
    /**
     * Recreated in every buildView with a Handler made there, so address results are delivered on
     * that thread.
     */
    private AddressResultReceiver addressReceiver;
    /**
     * Every message posted to this handler starts a new location request. onActivityResult instead
     * posts a Runnable on it directly.
     */
    Handler locationHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            requestLocation();
        }
    };


    /**
     * Sends the receiver and the location as extras. The outcome comes back later, asynchronously,
     * in AddressResultReceiver.onReceiveResult.
     */
    private void startAddressService(Location location) {
        Intent intent = new Intent(getActivity(), FetchAddressIntentService.class);
        intent.putExtra("com.jalrafen.hindware.RECEIVER", addressReceiver);
        intent.putExtra("com.jalrafen.hindware.LOCATION_DATA_EXTRA", location);
        getActivity().startService(intent);
    }

    /**
     * Shows the current query in the field, hides the keyboard and restarts paging at page 1
     * before loading. All three query sources end up here.
     */
    private void resetSearch() {
        searchField.setText(searchQuery);
        searchField.clearFocus();
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(searchField.getWindowToken(), 0);

        this.pageNumber = 1;
        lastPageReached = false;
        markerPositions.clear();
        loadDealers();

    }

    /**
     * Requests the page given by the current pageNumber for the current query. loadingDealers is
     * raised before the call so that scrolling cannot queue a duplicate request while this one is
     * pending.
     */
    private void searchDealers() {
        AppUtils.configureSimplePair(getActivity(),"searched-dealer",searchQuery);
        AppUtils.logContentEvent(getActivity(), "Dealer_Locator", "Dealer_Locator", "view", "", searchQuery, alchymiMode);
        loadingDealers = true;
        try {
            HashMap<String, String> paramsMap = new HashMap<>();
            paramsMap.put("pagenumber", String.valueOf(pageNumber));
            paramsMap.put("searchparam", searchQuery);
            paramsMap.put("isalchymi", String.valueOf(alchymiMode));

            new WebServiceCaller().callWebService(getActivity(), AppConstants.dealerListUrl, paramsMap, this);
        } catch (Exception e) {
        }
    }

    /**
     * Used for the first build (configChanged false) and for rebuilds after a configuration change
     * (true). Old children are removed first so that a rebuild does not stack a second layout in
     * the container.
     */
    public View buildView(LayoutInflater inflater, ViewGroup container, boolean configChanged, Bundle savedInstanceState) {

        if (container != null) {
            container.removeAllViews();
        }
        rootView = inflater.inflate(R.layout.fragment_locate_dealers, null);

        networkIssueView = (LinearLayout) rootView.findViewById(R.id.view_network_issue);

        searchField = (EditText) rootView.findViewById(R.id.txtsearch);
        nearbyButton = (Button) rootView.findViewById(R.id.btnNearby);
        changeCityButton = (Button) rootView.findViewById(R.id.btnChangeCity);

        searchField.setTypeface(AppUtils.getRegularTypeface(getActivity()));
        searchField.setCursorVisible(false);
        nearbyButton.setTypeface(AppUtils.getRegularTypeface(getActivity()));
        changeCityButton.setTypeface(AppUtils.getRegularTypeface(getActivity()));

        mapView = (MapView) rootView.findViewById(R.id.map_fragment);
        // The MapView needs its lifecycle forwarded: onCreate here, and onResume, onPause,
        // onLowMemory and onDestroy further down. getMapAsync later calls onMapReady with the map.
        mapView.onCreate(savedInstanceState);
        mapView.getMapAsync(this);
        dealersList = (RecyclerView) rootView.findViewById(R.id.dealersList);
        topBar = (LinearLayout) rootView.findViewById(R.id.topbar);

        // Reset on the first build. The text field is refilled only by resetSearch.
        if (!configChanged) {
            // Only a first build clears the query. A rebuild keeps the query that is already
            // loaded.
            searchQuery = "";
        }

        dealerAdapter = new ContentAdapter<>(getActivity(), dealers, "dealersList");
        dealerAdapter.setOffline(false);
        dealerAdapter.setOnItemClickListener(new RecyclerClickHelper.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView parent, int position, View view) {


            }

            @Override
            public boolean onItemAction(int position, Object data) {
                searchField.setCursorVisible(false);
                final Dealer dealer = dealers.get(position);

                if (data.toString().equalsIgnoreCase("email")) {
                    Intent emailIntent = new Intent(Intent.ACTION_SEND);
                    emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{dealer.getEmail()});
                    emailIntent.setType("text/html");
                    startActivity(Intent.createChooser(emailIntent, "Send email"));
                } else {


                    try {
                        if (dealer.getMobile() == null || dealer.getMobile().isEmpty()) {
                            Toast.makeText(getActivity(), "Mobile Number not available", Toast.LENGTH_SHORT).show();
                        } else {
                            Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + dealer.getMobile()));
                            intent.putExtra("sms_body", "");
                            startActivity(intent);
                        }
                    } catch (Exception e) {
                    }
                }


                return false;
            }
        });


        layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        dealersList.setLayoutManager(layoutManager);
        dealersList.setAdapter(dealerAdapter);

        // loads the next page once the list is scrolled down to its end
        dealersList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Only downward scrolls can trigger paging.
                if (dy > 0) {
                    int pastVisiblesItems = layoutManager.findFirstVisibleItemPosition();
                    int visibleItemCount = layoutManager.getItemCount();
                    // The end of the list counts as reached when the first visible position plus
                    // the visible child count reaches the item count. For example, 15 + 5 >= 20
                    // loads page n+1, provided no load is running and the last page has not been
                    // seen.
                    if ((pastVisiblesItems + layoutManager.getChildCount()) >= visibleItemCount && !loadingDealers && !lastPageReached) {
                        pageNumber++;
                        loadDealers();
                    }
                }
            }
        });


        nearbyButton.setOnClickListener(this);
        changeCityButton.setOnClickListener(this);
        searchField.setOnClickListener(this);


        searchField.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                // A search action with empty text is still consumed, so the keyboard does not act
                // on it, but it starts no load.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (!searchField.getText().toString().isEmpty()) {
                        searchQuery = searchField.getText().toString();
                        resetSearch();
                    }
                    return true;
                }
                return false;
            }
        });

        // The dialog is told its type is "dealer". The City it returns replaces the query and
        // restarts paging.
        citySelectDialog = new CitySelectView();
        citySelectDialog.setCancelable(true);
        Bundle bundle = new Bundle();
        bundle.putString("type", "dealer");
        citySelectDialog.setArguments(bundle);
        citySelectDialog.setListener(new ResponseCallback() {
            @Override
            public void onResponse(Object response) {
                City selectedCity = (City) response;
                searchQuery = selectedCity.getCity();
                resetSearch();
            }
        });

        locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
        handler = new Handler();
        addressReceiver = new AddressResultReceiver(handler);

        // A first build starts the location flow, which ends in a load. A rebuild only refreshes
        // the new adapter from the dealers list it kept.
        if (!configChanged) {
            pageNumber = 1;
            requestLocation();
        } else {
            dealerAdapter.notifyDataSetChanged();
        }

        // After a rebuild nothing else attaches the new root view, so it is added to the saved
        // container here.
        if (configChanged && container != null) {
            container.addView(rootView);
        }
        AppUtils.configureContextPair(getActivity(), "view-dealer-locater", "n/a");

        return rootView;
    }

    /**
     * When offline on page 1, the network issue view is shown and its retry callback calls this
     * method again. On a later page the scroll increment is undone instead: a failed page 3 goes
     * back to 2, so the next scroll asks for 3 again.
     */
    public void loadDealers() {

        searchField.setCursorVisible(false);
        if (DeviceUtils.isNetworkConnected(getActivity())) {
            searchDealers();
        } else {
            if (pageNumber == 1) {
                AppUtils.showDisconnectedWithIcon(this.networkIssueView, true, R.drawable.internet_disconnect_icon, getString(R.string.network_issue), new ResponseCallback() {
                    @Override
                    public void onResponse(Object response) {
                        loadDealers();
                    }
                });
            } else {
                pageNumber--;
            }
            loadingDealers = false;
        }
    }

    @Override
    public void onFailure(ResponseStatus responseStatus, String message, String tag) {

        loadingDealers = false;
        if (pageNumber == 1) {
            AppUtils.showDisconnectedWithIcon(this.networkIssueView, true, R.drawable.internet_disconnect_icon, message, new ResponseCallback() {
                @Override
                public void onResponse(Object response) {
                    loadDealers();
                }
            });
        } else {
            pageNumber--;
        }
    }

    @Override
    public void onMapReady(GoogleMap map) {

        if (map != null) {
            this.googleMap = map;
        }

        if (googleMap != null) {

            googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
            googleMap.setOnMarkerClickListener(this);
            googleMap.setInfoWindowAdapter(new MapInfoWindowAdapter(getActivity()));


            Dealer firstDealer = null;
            for (Dealer dealer : dealers) {

                if (dealer.getLatitude() == null || dealer.getLatitude().isEmpty() || dealer.getLongitude() == null || dealer.getLongitude().isEmpty()) {
                    continue;
                }
                if (firstDealer == null) {
                    firstDealer = dealer;
                }


                // The position is shifted against positions already stored on other dealers, then
                // stored on this dealer so that later dealers avoid it.
                LatLng latLng = avoidOverlap(dealer, new LatLng(Double.parseDouble(dealer.getLatitude()), Double.parseDouble(dealer.getLongitude())));
                dealer.setLocation(latLng);


                // The title joins name and mobile with ":", and the snippet carries the email.
                // These values are then shown by MapInfoWindowAdapter.
                MarkerOptions marker = new MarkerOptions().position(latLng).title(dealer.getName() + ":" + dealer.getMobile()).snippet(dealer.getEmail());
                marker.icon(BitmapDescriptorFactory.fromResource(R.drawable.map_marker));
                googleMap.addMarker(marker);


            }

            if (firstDealer != null) {
                // The camera uses the first placed dealer's raw coordinates, not its shifted
                // position, at zoom 7.
                LatLng center = new LatLng(Double.parseDouble(firstDealer.getLatitude()), Double.parseDouble(firstDealer.getLongitude()));
                CameraPosition cameraPosition = new CameraPosition.Builder().target(center).zoom(7).build();
                googleMap.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
            }

            googleMap.getUiSettings().setZoomControlsEnabled(true);
        }


    }



    @Override
    public void onSuccess(Object response, String message, String tag) {

        loadingDealers = false;
        org.json.JSONArray resultArray = (org.json.JSONArray) response;

        if (pageNumber == 1) {
            dealers.clear();
        }

        for (int i = 0; i < resultArray.length(); i++) {
            try {
                dealers.add(Dealer.fromJson(resultArray.getJSONObject(i)));
            } catch (org.json.JSONException e) {
                e.printStackTrace();
            }
        }

        dealerAdapter.notifyDataSetChanged();
        if (googleMap != null) {
            // All markers are removed and then drawn again from the whole dealers list, so markers
            // from earlier pages stay on the map.
            googleMap.clear();
            onMapReady(googleMap);
        }
        // An empty page, including an empty page 1, ends paging for this query.
        if (resultArray.length() <= 0) {
            lastPageReached = true;
        }

    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // Returning false keeps the map's default handling of a marker click, which includes
        // opening the info window.
        return false;
    }


    @SuppressLint("ParcelCreator")
    class AddressResultReceiver extends ResultReceiver {
        public AddressResultReceiver(Handler handler) {
            super(handler);
        }

        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {

            // Drops the result when the home activity is showing a different fragment, so a late
            // answer does not start a search there.
            if (!(HomeActivity.instance.getCurrentFragment() instanceof DealerLocatorFragment)) {
                return;
            }
            // Result code 0 carries a City parcelable. The city name is used first, then the
            // state; if both are empty, no search starts. Any other code loads dealers with the
            // current query.
            if (resultCode == 0) {
                try {
                    City city = resultData.getParcelable("com.jalrafen.hindware.RESULT_DATA_KEY");
                    if (city != null) {
                        if (city.getCity() != null && !city.getCity().isEmpty()) {
                            searchQuery = city.getCity();
                            resetSearch();
                        } else if (city.getState() != null && !city.getState().isEmpty()) {
                            searchQuery = city.getState();
                            resetSearch();
                        }
                    }


                    // Once an address has been handled, location updates are unregistered, but
                    // only when a location permission is held.
                    if (ActivityCompat.checkSelfPermission(getActivity(), android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(getActivity(), android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

                    } else {
                        locationManager.removeUpdates(DealerLocatorFragment.this);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {

                loadDealers();
            }
        }
    }


    // shifts the position slightly while another dealer already sits exactly on it
    private LatLng avoidOverlap(Dealer dealer, LatLng target) {

        // After each shift the scan starts again with the new position. For example, two dealers
        // at (28.6, 77.2) end up at that point and at (28.6001, 77.2001). A third dealer shifts to
        // 28.6001, matches the second, and stops at (28.6002, 77.2002). Ids are compared without
        // case so a dealer never collides with its own earlier position.
        for (Dealer aDealer : dealers) {

            if (!aDealer.getDealerId().equalsIgnoreCase(dealer.getDealerId()) && aDealer.getLocation() != null && aDealer.getLocation().latitude == target.latitude && aDealer.getLocation().longitude == target.longitude) {
                target = new LatLng(target.latitude + 0.0001, target.longitude + 0.0001);
                return avoidOverlap(dealer, target);
            }


        }


        return target;
    }


    @Override
    public void onLocationChanged(Location location) {

    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onProviderDisabled(String provider) {

    }

    public void requestLocation() {

        // Without fine or coarse location permission, both are requested with code 222 and nothing
        // else happens here.
        if (ActivityCompat.checkSelfPermission(getActivity(), android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(getActivity(), android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

            ActivityCompat.requestPermissions(getActivity(), new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION}, 222);


        } else {

            // Only the network provider's state decides between using a location and showing the
            // settings dialog.
            boolean isNetworkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

            if (isNetworkEnabled) {
                Toast.makeText(getActivity(), "Waiting for Location", Toast.LENGTH_SHORT).show();
                Criteria criteria = new Criteria();
                // The best provider is chosen with enabledOnly set to false. Its cached fix is
                // sent to the address service. With no cached fix, network updates are requested
                // with no minimum time or distance.
                String bestProvider = locationManager.getBestProvider(criteria, false);
                Location location = locationManager.getLastKnownLocation(bestProvider);

                if (location != null) {
                    startAddressService(location);
                } else {
                    locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, this);
                }
            } else {

                // The positive button opens location settings with request code 111. Cancel loads
                // dealers with the current query, which is empty on a first build.
                final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setMessage(getResources().getString(R.string.network_location_));
                builder.setPositiveButton(getResources().getString(R.string.open_location_settings), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        Intent settingsIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        startActivityForResult(settingsIntent, 111);
                    }
                });
                builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        loadDealers();
                    }
                });
                builder.show();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // After returning from location settings, the request is retried after 1000 ms on
        // locationHandler.
        if (requestCode == 111) {
            locationHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    requestLocation();
                }
            }, 1000);

        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.txtsearch:
                searchField.setCursorVisible(true);
                break;
            case R.id.btnNearby:
                requestLocation();
                break;
            case R.id.btnChangeCity:

                citySelectDialog.show(getActivity().getFragmentManager(), "");

                break;
            default:
                break;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);


        // Rebuilds the view from the inflater, container and state saved in onCreateView. The data
        // fields are not reset, because configChanged is true.
        buildView(inflater, container, true, savedState);
    }

    @Override
    public void onCreate(Bundle savedState) {
        super.onCreate(savedState);

        // Needs arguments to be set. A missing "isAlchymi" key gives false.
        this.alchymiMode = getArguments().getBoolean("isAlchymi");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedState) {
        this.inflater = inflater;
        this.container = container;
        this.savedState = savedState;

        ((HomeActivity)getActivity()).updateBottomNavigation("dealer");
        // Tells the home activity that the dealer tab is selected, then does a first build with
        // configChanged false.
        return buildView(inflater, container, false, savedState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters this listener so location callbacks stop once the fragment is destroyed.
        locationManager.removeUpdates(this);
        mapView.onDestroy();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mapView.onLowMemory();
    }

    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
    }

}
