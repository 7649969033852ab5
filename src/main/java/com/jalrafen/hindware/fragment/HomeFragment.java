/*
 * Shows the home screen's four tappable cards, filling them first from the database cache and then
 * from the home page web service, and routes a tap to the screen that the card's style type id
 * names. onCreateView builds the layout and, until onResume has run once, schedules loadData a
 * second later. loadData binds the cached rows, then handleConnectivity either calls the service
 * or, when offline with no cache, shows a retry view. onSuccess rebinds the cards, replaces the
 * cached home page and knowledge centre rows, and stores the brochure URL in shared preferences.
 * bindCard tags each card as title:styletypeid, and onClick and openFragment split that tag to
 * choose and configure the next fragment.
 */
package com.jalrafen.hindware.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalrafen.hindware.R;
import com.jalrafen.hindware.activities.HomeActivity;
import com.jalrafen.hindware.database.HindwareDatabase;
import com.jalrafen.hindware.pojo.knowlege_center.KCCategory;
import com.jalrafen.hindware.tools.AppConstants;
import com.jalrafen.hindware.tools.AppUtils;
import com.jalrafen.hindware.tools.DeviceUtils;
import com.jalrafen.hindware.tools.ResponseStatus;
import com.jalrafen.hindware.webService.ResponseCallback;
import com.jalrafen.hindware.webService.ServiceResultListener;
import com.jalrafen.hindware.webService.WebServiceCaller;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeFragment extends Fragment implements View.OnClickListener, ServiceResultListener {
	private RelativeLayout layout1,layout2,layout3,layout4;
	private TextView title1,title2,title3,title4;
	private TextView description1,description2,description3,description4;
	private ImageView image1,image2,image3,image4;
	private Context context;
	/**
	 * Set by loadData to true only when the database returned a cached home page array. onFailure
	 * and handleConnectivity show the disconnected view only while it is false, so cached cards
	 * stay visible offline.
	 */
	private boolean isOnline;
	/**
	 * The last card array bound, from the cache or the service. onClick ignores taps while it is
	 * empty, and once isResumed is true buildView rebinds from it instead of reloading.
	 */
	public JSONArray homeItems;
	private HindwareDatabase storage;
	private LinearLayout networkIssueView;
	/**
	 * False from onCreate until the first onResume, and nothing in this class sets it back to
	 * false, so every later view build reuses homeItems.
	 */
	private boolean isResumed;
	/**
	 * Kept from onCreateView so that onConfigurationChanged can rebuild the layout into the same
	 * container.
	 */
	private LayoutInflater inflater;
	private ViewGroup container;

	/**
	 * Inflates a fresh card layout and reattaches the listeners, emptying the container first so
	 * that a rebuild does not stack a second copy. With recreate true, as from
	 * onConfigurationChanged, the view is added to the container here. From onCreateView it is
	 * only returned, and the fragment manager attaches it.
	 */
	private View buildView(LayoutInflater inflater, final ViewGroup container, boolean recreate){
		if(container != null){
			container.removeAllViews();
		}
		AppUtils.configureContextPair(getActivity(),"view-home-page","n/a");
		AppUtils.logContentEvent(getActivity(),"Home","Home", "view", "", "",false);
		View view = inflater.inflate(R.layout.fragment_home,container,false);
		networkIssueView = (LinearLayout)view.findViewById(R.id.view_network_issue);
		layout1 = (RelativeLayout) view.findViewById(R.id.layout_1);
		layout2 = (RelativeLayout) view.findViewById(R.id.layout_2);
		layout3 = (RelativeLayout) view.findViewById(R.id.layout_3);
		layout4 = (RelativeLayout) view.findViewById(R.id.layout_4);
		image1 = (ImageView) view.findViewById(R.id.image_1);
		image2 = (ImageView) view.findViewById(R.id.image_2);
		image3 = (ImageView) view.findViewById(R.id.image_3);
		image4 = (ImageView) view.findViewById(R.id.image_4);
		title1 = (TextView) view.findViewById(R.id.title_1);
		title2 = (TextView) view.findViewById(R.id.title_2);
		title3 = (TextView) view.findViewById(R.id.title_3);
		title4 = (TextView) view.findViewById(R.id.title_4);
		description1 = (TextView) view.findViewById(R.id.description_1);
		description2 = (TextView) view.findViewById(R.id.description_2);
		description3 = (TextView) view.findViewById(R.id.description_3);
		description4 = (TextView) view.findViewById(R.id.description_4);

		layout1.setOnClickListener(this);
		layout2.setOnClickListener(this);
		layout3.setOnClickListener(this);
		layout4.setOnClickListener(this);

		if(recreate && container != null) {
			container.addView(view);
		}

		// After the first resume the existing items are rebound at once, with no database read or
		// network call. Positions above 3 reach bindCard, which ignores them.
		if(isResumed) {
			if(homeItems !=null && homeItems.length() >0) {
				for (int i = 0; i < homeItems.length(); i++) {
					try {
						bindCard(homeItems.getJSONObject(i), i);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}else{
			// loadData runs 1000 ms later on the main thread, after onCreateView has returned,
			// unless the fragment has left its activity by then.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					if(getActivity() != null) loadData();
				}
			},1000);
		}

		return view;
	}

	/**
	 * Reads the cached home page first so that cards appear without waiting for the network, then
	 * calls handleConnectivity with whether a cache was found. A JSONException on a cached row
	 * stops the binding of later rows and skips the homeItems assignment, but handleConnectivity
	 * still runs.
	 */
	private void loadData(){
		isOnline = false;
		try {
			JSONArray unArray = null;
			unArray = storage.getHomepage();
			if (unArray != null) {
				isOnline = true;
				
				for (int i = 0; i < unArray.length(); i++) {
					bindCard(unArray.getJSONObject(i), i);
				}

				homeItems = unArray;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		handleConnectivity(isOnline);
	}
	
	/**
	 * Fills the card at position 0 to 3 with its image, title and description; the switch leaves
	 * other positions untouched. Each key is read with getString, so a row missing any of the four
	 * throws JSONException before any view changes. For title Taps and styletypeid 3 the tag
	 * becomes Taps:3.
	 */
	private void bindCard(JSONObject item, int position) throws JSONException {
		String imageUrl = AppUtils.getLargeVariantName(item.getString("imgurl"));
		String title = item.getString("styletype");
		String styletypeid = item.getString("styletypeid");
		String description = item.getString("description");
		
		switch (position){
		case 0:
			AppUtils.loadImageDefault(getActivity(),imageUrl,image1,false);
			title1.setText(title);
			description1.setText(description);
			layout1.setTag(title+":"+styletypeid);
			break;
		case 1:
			AppUtils.loadImageDefault(getActivity(),imageUrl,image2,false);
			title2.setText(title);
			description2.setText(description);
			layout2.setTag(title+":"+styletypeid);
			break;
		case 2:
			AppUtils.loadImageDefault(getActivity(),imageUrl,image3,false);
			title3.setText(title);
			description3.setText(description);
			layout3.setTag(title+":"+styletypeid);
			break;
		case 3:
			AppUtils.loadImageDefault(getActivity(),imageUrl,image4,false);
			title4.setText(title);
			description4.setText(description);
			layout4.setTag(title+":"+styletypeid);
			break;
		}
	}

	/**
	 * With a network the service is called even when cached cards are shown, and its result
	 * arrives in onSuccess or onFailure. Without a network the retry view appears only when no
	 * cache was loaded. Its retry reruns this check with the same captured false flag, so a tap
	 * while still offline shows the view again.
	 */
	private void handleConnectivity(final boolean isOnline){
		if(DeviceUtils.isNetworkConnected(context)) {
			fetchHomeData();
		}else{
			if(!isOnline) {
				AppUtils.showDisconnectedWithIcon(networkIssueView,true,R.drawable.internet_disconnect_icon,getString(R.string.network_issue),new ResponseCallback() {
					@Override
					public void onResponse(Object response) {
						handleConnectivity(isOnline);
					}
				});
			}
		}
	}

	private void fetchHomeData(){
		WebServiceCaller serviceCaller = new WebServiceCaller();
		serviceCaller.callWebService(context, AppConstants.newHomePageUrl,null, this);
	}

	/**
	 * Expects a view tagged by bindCard: index 0 of the split tag is the title for the bundle and
	 * the action bar, and index 1 is the styletypeid. For tag Taps:3 the next fragment gets
	 * styleTypeId 3, title Taps, an empty styleId and both flags false. The switch goes through
	 * the static HomeActivity.instance.
	 */
	public void openFragment(View view,Fragment fragment){
		if(fragment != null){
			Bundle bundle = new Bundle();
			bundle.putString("styleTypeId", view.getTag().toString().split(":")[1]);
			bundle.putString("styleId", "");
			bundle.putString("title", view.getTag().toString().split(":")[0]);
			bundle.putBoolean("isOffline", false);
			bundle.putBoolean("isAlchymi", false);
			HomeActivity.instance.replaceFragment(fragment, bundle);
			HomeActivity.instance.setupProductsActionBar(view.getTag().toString().split(":")[0]);
		}
	}

	/**
	 * Does nothing when cached cards were loaded. Otherwise it shows the retry view, whose retry
	 * passes false so that a later offline check shows the view again.
	 */
	@Override
	public void onFailure(ResponseStatus status, String message, String tag) {
		if(!isOnline) {
			AppUtils.showDisconnectedWithIcon(networkIssueView,true,R.drawable.internet_disconnect_icon,getString(R.string.network_issue),new ResponseCallback() {
				@Override
				public void onResponse(Object response) {
					handleConnectivity(false);
				}
			});
		}
	}

	/**
	 * Expects a JSONObject holding homepage and knowledgecenter arrays. getJSONArray throws if
	 * either key is absent, and the catch then skips every later step, the brochure URL included.
	 * A non-empty homepage array replaces the cached rows one by one, so rows past the fourth are
	 * saved though no card shows them. An empty array keeps the old cache and cards. A non-empty
	 * knowledgecenter array likewise replaces the stored categories before the activity rebuilds
	 * its menu.
	 */
	@Override
	public void onSuccess(Object textMessage, String message, String tag) {
		try {
			JSONObject jsonObject = (JSONObject) textMessage;

			// Home page items
			JSONArray homepage = jsonObject.getJSONArray("homepage");
			if(homepage.length() > 0) {
				storage.clearHomepage();
				for (int i = 0; i < homepage.length(); i++) {
					bindCard(homepage.getJSONObject(i), i);
					homeItems = homepage;
					storage.saveHomepage(homepage.getJSONObject(i));
				}
			}

			// Knowledge center items
			JSONArray knowledgecenter = jsonObject.getJSONArray("knowledgecenter");
			List<KCCategory> kcCategories = new ArrayList<>();
			if(knowledgecenter.length() > 0) {
				// refresh existing data.
				storage.clearKnowledgeCenters();

				for (int i = 0; i < knowledgecenter.length(); i++) {
					kcCategories.add(KCCategory.fromKeyValueJson(knowledgecenter.getJSONObject(i)));
				}
				storage.saveKnowledgeCenters(kcCategories);

				// Build KC menu item.
				HomeActivity.instance.buildOfflineMenuItems();

			}

			// broucher
			String url = jsonObject.optString("brochureurl");
			// Only a non-blank URL overwrites the stored broucher_url, and commit writes it
			// synchronously before returning.
			if(url != null && !url.trim().isEmpty()){
				SharedPreferences sharedPreferences = context.getSharedPreferences("hindwarePref",Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = sharedPreferences.edit();
				editor.putString("broucher_url",url);
				editor.commit();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		this.context = context;
	}

	@Override
	public void onClick(final View view) {
		// Dispatch uses the styletypeid part of the tag, not the card position: "1" opens the
		// Alchymi dashboard, "2" the style list, "3" a product/AR choice dialog, "4" the knowledge
		// centre. Any other id does nothing because i stays -1. Clicks are ignored until
		// homeItems.length() is above zero.
		if(homeItems != null && homeItems.length() > 0){
			int i = -1;
			switch (view.getTag().toString().split(":")[1]){
			case "1":
				i = 0;
				break;
			case "2":
				i = 1;
				break;
			case "3":
				i = 2;
				break;
			case "4":
				i = 3;
				break;

			}

			switch (i){
			case 0:
				openFragment(view, new AlchymiDashboardFragment());
				break;
			case 1:
				openFragment(view, new StyleListFragment());
				break;
			case 2:
                ProductSelectDialogFragment productSelectDialogFragment = new ProductSelectDialogFragment(new ResponseCallback() {
					@Override
					public void onResponse(Object response) {
						// A choice of product, in any letter case, opens ProductsFragment with
						// this card's tag. Any other non-null answer performs a click on the
						// activity's btnAR view, and null does nothing.
						if(response != null){

							if(response.toString().equalsIgnoreCase("product")){
								ProductsFragment productsFragment = new ProductsFragment();
								openFragment(view, productsFragment);
							}else{
								getActivity().findViewById(R.id.btnAR).performClick();
							}
						}
					}
				});

				productSelectDialogFragment.show(getFragmentManager(), "");
            	break;
			case 3:
				openFragment(view, new KCFragment());
				break;
			}
		}
	}

	/**
	 * Rebuilds the layout into the stored container. Because isResumed is normally true by then,
	 * the cards are refilled from homeItems without a new fetch.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		buildView(inflater,container,true);
	}

	/**
	 * Runs after onAttach, so context is set before the database helper is built with it.
	 * homeItems starts empty, which keeps onClick inert until data is bound.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Initialise variables
		homeItems = new JSONArray();
		storage = new HindwareDatabase(context);
		isResumed = false;
	}

	/**
	 * Casts the host to HomeActivity, so this fragment must be hosted by that activity.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		this.container = container;
		this.inflater = inflater;
		((HomeActivity)getActivity()).updateBottomNavigation("home");
		return buildView(inflater,container,false);
	}

	@Override
	public void onResume() {
		super.onResume();
		isResumed = true;
	}
}
