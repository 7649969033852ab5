/*
 * Shows a dialog that lists dealers page by page, with a map marker for each one, and lets the
 * user pick a dealer; picking posts the scene's default product ids and an optional product id to
 * a web service together with that dealer's id. The search term comes from one of three places:
 * text typed in the search field, a city chosen in CitySelectView, or a city or state derived from
 * the device location through FetchAddressIntentService and AddressResultReceiver. Each new term
 * goes through resetSearch, which restarts paging at page 1. loadDealers and requestDealers fetch
 * one page, and onSuccess or onFailure then update the shared dealers list, the adapter and the
 * map. The loading, endReached and pageNumber fields keep the scroll listener in step with those
 * requests. onCreateView must run before onConfigurationChanged, because it stores the inflater,
 * container and state that the rebuild reuses.
 */
package com.jalrafen.hindware.SceneExplorer;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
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
import com.jalrafen.hindware.activities.HomeActivity;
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

public class PlaceDealerFragment extends DialogFragment implements LocationListener, View.OnClickListener, ServiceResultListener, GoogleMap.OnMarkerClickListener, OnMapReadyCallback {
    /**
     * Read from the "scene" and "prodID" arguments in onCreateView, and used only to build the
     * product list in selectDealer.
     */
    private Scene scene;
    private String prodId;
    MapView mapView;

    private LinearLayoutManager layoutManager;
    RecyclerView dealersList;
    private RelativeLayout titleBar;
    Button nearbyButton,changeCityButton;
    EditText searchField;
    private ImageButton closeButton;
    private CitySelectView citySelectView;
    private LocationManager locationManager;
    private AddressResultReceiver addressReceiver;
    /**
     * True while a page request is in flight, so the scroll listener cannot start another page at
     * the same time.
     */
    private boolean loading = false;
    ContentAdapter<Dealer> dealersAdapter;
    /**
     * Shared by reference with dealersAdapter, so changing this list and then calling
     * notifyDataSetChanged updates the list view. onMapReady also iterates it to place markers.
     */
    List<Dealer> dealers = new ArrayList<>();
    List<LatLng> dealerLatLngs = new ArrayList<>();
    /**
     * Set to 1 for a new search. The scroll listener increments it, and it is decremented when a
     * later page fails, so the same page is requested again.
     */
    private int pageNumber = 1;
    private String searchText;
    private LinearLayout topBarLayout,networkIssueLayout;
    /**
     * Static, so a city list fetched once is reused across instances, and the change-city button
     * skips the network call.
     */
    static List<City> cities = new ArrayList<>();
    GoogleMap googleMap;
    /**
     * Set when a page comes back empty. It stops the scroll listener from requesting further pages
     * until resetSearch clears it.
     */
    private boolean endReached = false;
    private View rootView;
    /**
     * These hold the arguments of the last onCreateView, so that onConfigurationChanged can call
     * createView with them again.
     */
    private LayoutInflater savedInflater;
    private ViewGroup savedContainer;
    private Bundle savedState;

    // Shifts the position slightly until no other dealer's marker sits on the same spot
    private LatLng findFreeLatLng(Dealer dealer,LatLng dealerPos) {
        // Recursion stops only when no other dealer's stored location exactly equals the
        // candidate. Example: if dealer A already sits at (28.6, 77.2), dealer B with the same
        // coordinates is tried at (28.6001, 77.2001) and then rechecked.
        LatLng dealersPos = dealerPos;
        for(Dealer checkDealer : dealers){
            // Dealers are skipped when their ids match (ignoring case), so a dealer never collides
            // with its own stored location. Dealers without a location are skipped too.
            if(!checkDealer.getDealerId().equalsIgnoreCase(dealer.getDealerId()) && checkDealer.getLocation() != null && checkDealer.getLocation().latitude == dealerPos.latitude &&
                    checkDealer.getLocation().longitude == dealerPos.longitude){
                dealersPos = new LatLng(dealerPos.latitude + .0001, dealerPos.longitude + .0001);
                dealersPos = findFreeLatLng(dealer,dealersPos);
                break;
            }
        }
        return dealersPos;
    }

    private void fetchAddressFromLocation(Location location){
        // The geocoding result comes back through addressReceiver, so the receiver must exist
        // before this runs. createView creates it.
        Intent intent = new Intent(getActivity(), FetchAddressIntentService.class);
        intent.putExtra("com.jalrafen.hindware.RECEIVER", addressReceiver);
        intent.putExtra("com.jalrafen.hindware.LOCATION_DATA_EXTRA", location);
        getActivity().startService(intent);
    }



    private void selectDealer(final Dealer dealer){
            // Builds a comma-separated id list. Example: default products 12 and 15 plus prodId 40
            // give "12,15,40". The separator is added only when the builder already holds text.
            StringBuilder sb = new StringBuilder();
            if(scene != null){
                // Only the product marked as default at each scene coordinate is included. With no
                // scene, only prodId can be sent.
                for(SceneCoordinate sc : scene.getCoordinates()){
                    for(ProductMini p : sc.getProducts()){
                        if(p.isDefault()){
                            sb.append(sb.length() > 0 ? "," : "").append(p.getProdId());
                        }
                    }
                }
            }
            if(prodId != null && !prodId.isEmpty()){
                sb.append(sb.length() > 0 ? "," : "").append(prodId);
            }
            HashMap<String,String> params = new HashMap<String,String>();
            params.put("products",sb.toString());
            params.put("dealerid",dealer.getDealerId());
            // Falls back to "1" for both region and customer when no city or no user profile is
            // set.
            params.put("regionid", AppConstants.currentCity != null ? AppConstants.currentCity.getRegionId() : "1");
            params.put("customerid", AppConstants.userProfile != null ? AppConstants.userProfile.getUserId() : "1");
            new WebServiceCaller().callWebService(getActivity(), AppConstants.sendEmailToDealerUrl, params, new ServiceResultListener() {
                @Override
                public void onFailure(ResponseStatus responseStatus, String message, String tag) {
                    Toast.makeText(getActivity(),message,Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onSuccess(Object responseData, String message, String tag) {
                    // The success handling depends on the host activity type. The dialog is
                    // dismissed whichever type it is.
                    if(getActivity() instanceof SceneExplorer) {
                        ((SceneExplorer) getActivity()).showDealerInfo(dealer);
                    }else if(getActivity() instanceof SavedSceneExplorer){
                        ((SavedSceneExplorer) getActivity()).showSuccessDialog(dealer);
                    }else if(getActivity() instanceof HomeActivity){
                        new SuccessDialog(getActivity(),dealer).show();
                    }
                    dismiss();
                }
            });
    }

    private void parseCities(org.json.JSONArray cityArray) {
        // The list is cleared before parsing, so a refetch replaces the old cities. Entries that
        // fail to parse are skipped, and the rest are still added.
        cities.clear();
        for (int i = 0; i < cityArray.length(); i++) {
            try {
                cities.add(City.fromJson(cityArray.getJSONObject(i)));
            } catch (org.json.JSONException e) {
                e.printStackTrace();
            }
        }
        // The picker is shown only after the cities have been loaded into it, so the first tap on
        // change city opens it once the network call returns.
        citySelectView.loadCities(getActivity());
        citySelectView.show(getActivity().getFragmentManager(), "");
    }

    private void resetSearch(){
        // Puts the new term back into the field, so a city picked from the dialog or found by
        // location shows as the search text.
        searchField.setText(this.searchText);
        searchField.clearFocus();
        InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(searchField.getWindowToken(), 0);
        // Restarting at page 1 makes onSuccess clear the old dealers instead of appending to them.
        pageNumber = 1;
        endReached = false;
        dealerLatLngs.clear();
        loadDealers();
    }

    private void loadDealers(){
        // When offline on the first page, a retry panel is shown, and its callback calls this
        // method again. On a later page, the increment made by the scroll listener is undone, so
        // scrolling again retries the same page.
        if(DeviceUtils.isNetworkConnected(getActivity())){
            requestDealers();
        }else{
            if(pageNumber==1)
                AppUtils.showDisconnectedWithIcon(networkIssueLayout, true,R.drawable.internet_disconnect_icon,getString(R.string.network_issue), new ResponseCallback() {
                    @Override
                    public void onResponse(Object responseData) {
                        loadDealers();
                    }
                });
            else
                pageNumber--;
            // Cleared here because no request was sent, so a later scroll can try again.
            loading = false;
        }
    }

    private void requestDealers() {
        // Set before the call so that the scroll listener ignores further scroll events until
        // onSuccess or onFailure clears it.
        loading = true;
        try {
            HashMap<String,String> params = new HashMap<String, String>();
            params.put("pagenumber",String.valueOf(pageNumber));
            params.put("searchparam",searchText);
            // Passing this routes the response to the fragment's own onSuccess and onFailure,
            // which handle paging.
            new WebServiceCaller().callWebService(getActivity(),AppConstants.dealerListUrl,params,this);
        } catch (Exception e) {
        }
    }

    private void requestCities() {

        // The city list is requested without parameters. Success is expected to deliver a
        // JSONArray.
        new WebServiceCaller().callWebService(getActivity(), AppConstants.cityRegionUrl, null, new ServiceResultListener() {
            @Override
            public void onFailure(ResponseStatus responseStatus, String message, String tag) {
                Toast.makeText(getActivity(),message,Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(Object jsonData, String message, String tag) {
               parseCities((org.json.JSONArray) jsonData);
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Stored because onConfigurationChanged has no inflater of its own and rebuilds through
        // createView with these.
        savedInflater = inflater;
        savedContainer = container;
        savedState = savedInstanceState;
        // getArguments must be non-null here. A missing "prodID" gives null, which selectDealer
        // treats as no extra product.
        this.scene = (Scene)getArguments().get("scene");
        this.prodId = getArguments().getString("prodID");
        return createView(inflater, container, false, savedInstanceState);
    }

    public View createView(LayoutInflater inflater, final ViewGroup container, final boolean configChanged, Bundle savedInstanceState){
        // Removing the old views avoids two copies of the layout when the view is rebuilt into the
        // same container.
        if(container != null){
            container.removeAllViews();
        }
        rootView = inflater.inflate(R.layout.fragment_locate_dealers,null);
        networkIssueLayout = (LinearLayout) rootView.findViewById(R.id.view_network_issue);
        titleBar = (RelativeLayout) rootView.findViewById(R.id.titlebar);
        titleBar.setVisibility(View.VISIBLE);
        searchField = (EditText)rootView.findViewById(R.id.txtsearch);
        nearbyButton = (Button) rootView.findViewById(R.id.btnNearby);
        changeCityButton = (Button) rootView.findViewById(R.id.btnChangeCity);
        closeButton = (ImageButton) rootView.findViewById(R.id.close);
        searchField.setTypeface(AppUtils.getRegularTypeface(getActivity()));
        nearbyButton.setTypeface(AppUtils.getRegularTypeface(getActivity()));
        changeCityButton.setTypeface(AppUtils.getRegularTypeface(getActivity()));
        mapView = (MapView) rootView.findViewById(R.id.map_fragment);
        dealersList = (RecyclerView) rootView.findViewById(R.id.dealersList);
        topBarLayout = (LinearLayout)rootView.findViewById(R.id.topbar);
        // On a rebuild, the current search term is kept. Otherwise the term starts as the current
        // city's name, or the default city's when none is set.
        if(!configChanged) {
            searchText = (AppConstants.currentCity != null ? AppConstants.currentCity : AppConstants.defaultCity).getCity();
        }
        // A new adapter over the same dealers list, so a rebuild shows the already loaded dealers
        // without fetching them again.
        dealersAdapter = new ContentAdapter<Dealer>(getActivity(),dealers,"dealersList");
        dealersAdapter.setOffline(false);
        dealersAdapter.setOnItemClickListener(new RecyclerClickHelper.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView recyclerView, int p, View view) {

            }

            @Override
            public boolean onItemAction(int p,Object data) {
                // The index p is taken as a position in the dealers list, the same list the
                // adapter shows.
                Dealer dealer = dealers.get(p);
                selectDealer(dealer);
                return true;
            }
        });
        layoutManager = new LinearLayoutManager(getActivity(),LinearLayoutManager.VERTICAL, false);
        dealersList.setLayoutManager(layoutManager);
        dealersList.setAdapter(dealersAdapter);
        // Loads the next page once the list is scrolled to its end
        dealersList.addOnScrollListener(new RecyclerView.OnScrollListener() {
                          @Override
                          public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                              super.onScrolled(recyclerView, dx, dy);
                              // Only downward scrolls count. Example: 5 visible rows starting at
                              // position 15, with 20 items in total, gives 20 >= 20, which loads
                              // the next page.
                              if (dy > 0) {
                                  int visibleItemCount = layoutManager.getChildCount();
                                  int totalItemCount = layoutManager.getItemCount();
                                  int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();

                                  if ((visibleItemCount + firstVisibleItemPosition) >= totalItemCount && !loading && !endReached) {
                                      pageNumber++;
                                      loadDealers();
                                  }
                              }
                          }
                      }
        );
        nearbyButton.setOnClickListener(this);
        changeCityButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        searchField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                                                  @Override
                                                  public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                                                      boolean handled = false;
                                                      if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                                                          // An empty field is ignored, but the search action
                                                          // is still reported as handled.
                                                          if(!searchField.getText().toString().isEmpty()) {
                                                              searchText = searchField.getText().toString();
                                                              resetSearch();
                                                          }
                                                          handled = true;
                                                      }
                                                      return handled;
                                                  }
                                              }
        );
        // MapView needs the host's lifecycle calls forwarded to it. It is created and resumed
        // here, and the map arrives later through onMapReady.
        mapView.onCreate(savedInstanceState);
        mapView.onResume();
        mapView.getMapAsync(this);
        citySelectView = new CitySelectView();
        citySelectView.setCancelable(true);
        Bundle bundle = new Bundle();
        bundle.putString("type", "dealer");
        citySelectView.setArguments(bundle);
        // A city picked in the dialog becomes the new search term and restarts the list.
        citySelectView.setListener(new ResponseCallback() {
            @Override
            public void onResponse(Object city) {
                searchText = ((City)city).getCity();
                resetSearch();
            }
        });
        locationManager = (LocationManager)getActivity().getSystemService(
                Context.LOCATION_SERVICE);
        // Created on the thread running createView, so geocoding results are delivered on that
        // thread's looper.
        addressReceiver = new AddressResultReceiver(new Handler());
        Handler h = new Handler();
        // The load, or the rebuild refresh, runs 500 ms later. On a rebuild, the new root view is
        // then added back into the container that was emptied above.
        h.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(!configChanged) {
                    pageNumber = 1;
                    loadDealers();
                }else{
                    dealersAdapter.notifyDataSetChanged();
                }
                if(configChanged && container != null) {
                    container.addView(rootView);
                }
            }
        },500);


        // In portrait, the root view is given the full screen width and wraps its height.
        if(AppUtils.screenWidth < AppUtils.screenHeight){
            rootView.setLayoutParams(new LinearLayout.LayoutParams(AppUtils.screenWidth,ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        return rootView;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // requestFeature is called before any content is set on the dialog, which the window API
        // requires.
        Dialog dialog = new Dialog(getActivity());
        // No title bar, hardware accelerated window
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        return dialog;
    }

    @SuppressLint("ParcelCreator")
    class AddressResultReceiver extends ResultReceiver {

        public AddressResultReceiver(Handler handler) {
            super(handler);
        }

        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {

            // Only result code 0 is handled. Any other code leaves the search unchanged and keeps
            // location updates running.
            if (resultCode == 0) {
                Toast.makeText(getActivity(), getString(R.string.address_found),
                        Toast.LENGTH_SHORT).show();
                City city = resultData.getParcelable("com.jalrafen.hindware.RESULT_DATA_KEY");
                if(city != null){
                    // The city name is preferred and the state is the fallback. When both are
                    // empty, the search is left as it was.
                    if(city.getCity() != null && !city.getCity().isEmpty()){
                        searchText = city.getCity();
                        resetSearch();
                    }else if(city.getState() != null && !city.getState().isEmpty()){
                        searchText = city.getState();
                        resetSearch();
                    }
                }
                // Updates stop after the first result with code 0. Until then, every location
                // change starts another geocoding request.
                if(ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
                        ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    locationManager.removeUpdates(PlaceDealerFragment.this);
                }
            }
        }
    }

    public void locateNearby(){
        // Without either location permission, the method only requests them, with request code
        // 200, and does nothing more. Locating needs another tap on the nearby button.
        if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(getActivity(),
                    new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION}, 200);
        } else if(locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)){
            Toast.makeText(getActivity(),"Waiting for Location",Toast.LENGTH_SHORT).show();
            Criteria criteria = new Criteria();
            // The default Criteria and false allow a provider that is currently disabled to be
            // returned. Its last fix is used only when one exists.
            String bestProvider = locationManager.getBestProvider(criteria, false);
            Location location = locationManager.getLastKnownLocation(bestProvider);
            if(location != null){
                fetchAddressFromLocation(location);
            }else {
                // With 0 ms and 0 m, every network fix calls onLocationChanged until the receiver
                // or onDestroy removes the listener.
                locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, this);
            }
        }else{
            // When the network provider is off, the dialog offers the location settings screen.
            // Cancelling does nothing.
            AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
            alert.setMessage(getResources().getString(R.string.network_location_));
            alert.setPositiveButton(getResources().getString(R.string.open_location_settings), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent settingsIntent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    getActivity().startActivity(settingsIntent);
                }
            });
            alert.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            alert.show();
        }
    }
    @Override
    public void onFailure(ResponseStatus responseStatus, String message, String tag) {
        // Same rule as the offline branch of loadDealers: show a retry panel on the first page,
        // otherwise step pageNumber back.
        loading = false;
        if(pageNumber== 1)
            AppUtils.showDisconnectedWithIcon(networkIssueLayout, true,R.drawable.internet_disconnect_icon,getString(R.string.network_issue), new ResponseCallback() {
                @Override
                public void onResponse(Object responseData) {
                    loadDealers();
                }
            });
        else{
            pageNumber--;
        }
    }

    @Override
    public void onSuccess(Object jsonData, String message, String tag) {
        loading = false;
        org.json.JSONArray array = (org.json.JSONArray) jsonData;
        // Page 1 replaces the list and later pages append to it. Entries that fail to parse are
        // skipped.
        if(pageNumber == 1){
            dealers.clear();
        }
        for(int i=0;i<array.length();i++){
            try {
                dealers.add(Dealer.fromJson(array.getJSONObject(i)));
            }catch(org.json.JSONException e){
                e.printStackTrace();
            }
        }
        dealersAdapter.notifyDataSetChanged();
        // The map is cleared and every dealer collected so far is plotted again, so markers from
        // earlier pages remain.
        if(googleMap != null){
            googleMap.clear();
            onMapReady(googleMap);
        }
        // Any empty page, the first one included, marks the end, so the scroll listener stops
        // requesting more.
        if(array.length() <= 0){
            endReached = true;
        }
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // Returning false keeps the map's default marker click behaviour, so the info window from
        // MapInfoWindowAdapter opens.
        return false;
    }


    @Override
    public void onMapReady(GoogleMap map) {
        // Called both by getMapAsync and by onSuccess with the stored map. The null check keeps
        // the stored map when none is passed.
        if(map != null){
            googleMap = map;
        }
        if(googleMap != null) {
            googleMap.setMapType(1);
            googleMap.setOnMarkerClickListener(this);
            googleMap.setInfoWindowAdapter(new MapInfoWindowAdapter(getActivity()));
            for (Dealer dealer : dealers) {
                // Dealers with a blank latitude or longitude get no marker. Any location stored
                // earlier for them stays as it was.
                if (dealer.getLatitude() != null && !dealer.getLatitude().isEmpty() && dealer.getLongitude() != null && !dealer.getLongitude().isEmpty()) {
                    LatLng dealerPos = new LatLng(Double.parseDouble(dealer.getLatitude()),Double.parseDouble(dealer.getLongitude()));
                    // The adjusted position is stored on the dealer, so findFreeLatLng can see it
                    // when later dealers are placed.
                    dealerPos = findFreeLatLng(dealer,dealerPos);
                    dealer.setLocation(dealerPos);
                    // The title joins the name and mobile number with a colon, and the email
                    // becomes the snippet that the info window shows.
                    googleMap.addMarker(new MarkerOptions().position(dealerPos)
                            .title(dealer.getName()+":"+dealer.getMobile()).snippet(dealer.getEmail()).icon(BitmapDescriptorFactory.fromResource(R.drawable.map_marker)));
                }
            }
            if (dealers.size() > 0 && dealers.get(0).getLocation() != null) {
                // The camera is centred on the first dealer in the list when the loop placed it.
                LatLng location = dealers.get(0).getLocation();
                // Zoom level 7 is used for the first dealer.
                CameraPosition cameraPosition = new CameraPosition.Builder().target(location).zoom(7.0f).build();
                googleMap.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
            }
            googleMap.getUiSettings().setZoomControlsEnabled(true);
        }
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.close:
                dismiss();
                break;
            case R.id.btnNearby:
                locateNearby();
                break;
            case R.id.btnChangeCity:
                // Cities cached from an earlier fetch open the picker at once. Otherwise they are
                // fetched, and parseCities shows the picker.
                if(cities.size() > 0){
                    citySelectView.show(getActivity().getFragmentManager(), "");
                }else{
                    requestCities();
                }
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The MapView lifecycle is tied to the fragment here, and in onPause, onDestroy and
        // onLowMemory below.
        mapView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops location updates so this listener receives no fixes after the fragment is
        // destroyed.
        locationManager.removeUpdates(this);
        mapView.onDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The layout is rebuilt with configChanged true, which keeps the search term and loaded
        // dealers.
        View view = createView(savedInflater, savedContainer, true, savedState);
        // Without a container, the new view is set straight onto the dialog. With a container, the
        // delayed runnable in createView adds it back.
        if(savedContainer == null && getDialog() != null){
            getDialog().setContentView(view);
        }
    }

    @Override
    public void onLocationChanged(Location location) {

        // Each non-null fix starts a geocoding request. Updates are removed once
        // AddressResultReceiver gets result code 0.
        if (location != null) {
               fetchAddressFromLocation(location);
        }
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


    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mapView.onLowMemory();
    }
}
