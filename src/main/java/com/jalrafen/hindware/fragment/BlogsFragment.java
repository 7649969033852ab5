/*
 * Shows knowledge-center blog groups in a vertical list, split between a Hindware tab and an
 * Alchymi tab, with a filter panel and an image slider. Groups come from the local database when
 * the arguments mark the screen offline, or else from a web request whose callback parses them
 * into allGroups. filterGroups then copies the groups that match the current tab into
 * visibleGroups, which is the list the adapter renders. The filter widgets edit the entries of
 * filters directly, and applying them serializes those entries into filterSorting and repeats the
 * request. Rebuilding the view on a configuration change clears the loaded groups and both filter
 * lists, so the next load starts over.
 */
package com.jalrafen.hindware.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.daimajia.slider.library.SliderLayout;
import com.jalrafen.hindware.R;
import com.jalrafen.hindware.activities.HomeActivity;
import com.jalrafen.hindware.adapter.ContentAdapter;
import com.jalrafen.hindware.component.CustomTextViewBold;
import com.jalrafen.hindware.database.HindwareDatabase;
import com.jalrafen.hindware.pojo.ProductOption;
import com.jalrafen.hindware.pojo.knowlege_center.KCGroup;
import com.jalrafen.hindware.pojo.knowlege_center.KCItem;
import com.jalrafen.hindware.tools.AppConstants;
import com.jalrafen.hindware.tools.AppUtils;
import com.jalrafen.hindware.tools.DeviceUtils;
import com.jalrafen.hindware.tools.RecyclerClickHelper;
import com.jalrafen.hindware.tools.ResponseStatus;
import com.jalrafen.hindware.webService.ResponseCallback;
import com.jalrafen.hindware.webService.ServiceResultListener;
import com.jalrafen.hindware.webService.WebServiceCaller;
import com.dorvatec.downloadlib.DownloadController;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Acts as the click listener for the filter panel's parent, its card and the apply button, and as
 * the result listener for the blog request.
 */
public class BlogsFragment extends Fragment implements View.OnClickListener, ServiceResultListener
{

	private RecyclerView recyclerView;
	private LinearLayoutManager layoutManager;
	/**
	 * Holds every group from the last load, for both tabs. While this list is non-empty,
	 * loadContent only refilters and does not fetch again.
	 */
	private List<KCGroup> allGroups = new ArrayList<>();
	/**
	 * Holds the subset for the current tab. The adapter is given this very list object, so it is
	 * only cleared and refilled, never reassigned.
	 */
	private List<KCGroup> visibleGroups = new ArrayList<>();
	private SliderLayout sliderLayout;
	private Context context;
	private ViewGroup container;
	private boolean resumed;
	private ContentAdapter<KCGroup> adapter;
	/**
	 * Read from the arguments. When true, data comes from the database and the slider and filter
	 * menu item are hidden.
	 */
	private boolean isOffline;
	/**
	 * Marks which tab is shown. It starts from the arguments and changes on each tab click.
	 */
	private boolean isAlchymi;
	private LinearLayout networkIssueLayout;
	/**
	 * Static, so every instance shares it. Here only its progress dialog is hidden on pause and
	 * shown again on resume.
	 */
	private static DownloadController downloadTask;
	private LinearLayout filterContainer;
	private LinearLayout filterContainerParent;
	/**
	 * Filter options as edited by the filter widgets. applyFilters reads their current values.
	 */
	private List<ProductOption> filters;
	/**
	 * Filled alongside filters, index for index. buildFilterViews reads entry i to decide which
	 * widgets start checked.
	 */
	private List<ProductOption> selectedFilters;
	private CardView filterCard;
	private Button applyFilterButton;
	/**
	 * The last applied filter selection, sent with every blog request. While it is null, an empty
	 * string is sent instead. It is not reset when the view is rebuilt.
	 */
	private org.json.JSONObject filterSorting;
	private String knowledgeCenterTypeId;
	/**
	 * Banner images for the slider. A response without images keeps the previous ones.
	 */
	private List<String> sliderImages = new ArrayList<>();
	private LinearLayout hindwareTab;
	private LinearLayout alchymiTab;
	private LayoutInflater layoutInflater;

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		this.context = context;

	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without setHasOptionsMenu(true), onCreateOptionsMenu is never called and the filter menu
		// item would not appear.
		resumed = false;
		setHasOptionsMenu(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		this.container = container;
		this.layoutInflater=inflater;
		((HomeActivity) getActivity()).updateBottomNavigation("product");
		// getArguments() must be non-null. A missing boolean reads as false.
		isOffline = getArguments().getBoolean("isOffline");
		isAlchymi = getArguments().getBoolean("isalchymi");
		knowledgeCenterTypeId = getArguments().getString("knowledgecentertypeid");

		if (isAlchymi) {
			HomeActivity.instance.setupAlchymiActionBar(getArguments().getString("title"));
		} else {
			HomeActivity.instance.setupProductsActionBar(getArguments().getString("title"));
		}
		return createContentView(inflater, container, false);
	}

	/**
	 * Inflates and wires the screen, then starts loading. Both callers first get the container's
	 * existing children removed. With replaceContentView true the new view is added to the
	 * container here; with false the caller returns it.
	 */
	private View createContentView(final LayoutInflater inflater, final ViewGroup container, boolean replaceContentView) {
		if (container != null) {
			container.removeAllViews();
		}

		final View view = inflater.inflate(R.layout.fragment_blogs, container, false);

		networkIssueLayout = view.findViewById(R.id.view_network_issue);
		hindwareTab = view.findViewById(R.id.btnHindware);
		alchymiTab = view.findViewById(R.id.btnAlchymi);
		filterContainer = view.findViewById(R.id.filter_container);
		filterContainerParent = view.findViewById(R.id.filter_container_parent);
		filterCard = view.findViewById(R.id.filter_container_card);
		applyFilterButton = view.findViewById(R.id.apply_filter);
		filterContainerParent.setOnClickListener(this);
		filterCard.setOnClickListener(this);
		applyFilterButton.setOnClickListener(this);

		filters = new ArrayList<>();
		selectedFilters = new ArrayList<>();
		sliderLayout = view.findViewById(R.id.slider);
		recyclerView = view.findViewById(R.id.productsRecycler);
		recyclerView.setNestedScrollingEnabled(false);
		// The adapter keeps a reference to visibleGroups. filterGroups changes that list in place
		// and then notifies the adapter.
		adapter = new ContentAdapter<>(getActivity(), visibleGroups, "kcblogs");
		adapter.setOnItemClickListener(new RecyclerClickHelper.OnItemClickListener() {
			@Override
			public void onItemClick(RecyclerView view, int position, View v) {
				// A plain item click reruns loadContent, which only refilters while groups are
				// loaded.
				loadContent();
			}

			@Override
			public boolean onItemAction(int groupIndex, Object itemObject) {
				// The item object is cast to KCItem. The detail screen gets the item's own Alchymi
				// flag, not the flag of the current tab.
				KCItem item = (KCItem) itemObject;
				Bundle bundle = new Bundle();
				bundle.putString("title", item.getTitle());
				bundle.putBoolean("isalchymi", item.isAlchymi());
				bundle.putBoolean("isOffline", isOffline);
				bundle.putParcelable("kcproduct", item);
				HomeActivity.instance.replaceFragment(new BlogDetailFragment(), bundle);
				return true;
			}
		});
		adapter.setOffline(isOffline);
		layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
		recyclerView.setLayoutManager(layoutManager);
		recyclerView.setAdapter(adapter);
		recyclerView.addItemDecoration(new AppUtils.BottomSpaceDecoration(10));
		// A tab click restyles both tabs and flips isAlchymi. A request is made only if allGroups
		// is still empty; otherwise the loaded groups are just refiltered.
		hindwareTab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hindwareTab.setBackgroundResource(R.drawable.tab_selected_color);
				alchymiTab.setBackgroundColor(Color.TRANSPARENT);
				isAlchymi=false;
				loadContent();
			}
		});
		alchymiTab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				alchymiTab.setBackgroundResource(R.drawable.tab_selected_color);
				hindwareTab.setBackgroundColor(Color.TRANSPARENT);
				isAlchymi=true;
				loadContent();
			}
		});
		// Clearing allGroups forces the loadContent call below to fetch or read again rather than
		// refilter stale data.
		allGroups.clear();
		sliderLayout.setVisibility(isOffline ? View.GONE : View.VISIBLE);
		if (replaceContentView && container != null) {
			container.addView(view);
		}
		loadContent();
		return view;
	}

	/**
	 * Refilters the loaded groups for the current tab. When none are loaded it reads the database
	 * offline or requests the groups online. With no network it shows the disconnected view, whose
	 * retry calls this method again.
	 */
	private void loadContent()
	{
		if (allGroups.size() > 0) {
			filterGroups(isAlchymi);
		} else {
			if (!isOffline) {
				if (DeviceUtils.isNetworkConnected(context)) {
					requestBlogs();
				} else {
					AppUtils.showDisconnectedWithIcon(networkIssueLayout, true,
							R.drawable.internet_disconnect_icon,
							getString(R.string.network_issue), new ResponseCallback() {
								@Override
								public void onResponse(Object object) {
									loadContent();
								}
							});
				}
			} else {
				loadOfflineContent();
			}
		}
	}

	private void filterGroups(boolean isAlchymi)
	{
		visibleGroups.clear();
		for (KCGroup group : allGroups) {
			// Keeps a group only when its Alchymi flag equals the tab's flag: true with true, or
			// false with false.
			if ((isAlchymi && group.isAlchymi()) || (!isAlchymi && !group.isAlchymi())) {
				visibleGroups.add(group);
			}
		}
		adapter.notifyDataSetChanged();
	}

	private void loadOfflineContent()
	{
		// Replaces allGroups with every group of this knowledge-center type from the database,
		// then filters for the current tab and logs a view event.
		HindwareDatabase hindwareDatabase = new HindwareDatabase(getActivity());
		allGroups.clear();
		allGroups.addAll(hindwareDatabase.getKcGroups(knowledgeCenterTypeId));
		filterGroups(isAlchymi);
		AppUtils.logContentEvent(getActivity(), "Knowledge_Center_Blog_List", "Knowledge_Center_Blog_List",
				"view", knowledgeCenterTypeId, getArguments().getString("title"), isAlchymi);
	}

	private void requestBlogs()
	{
		HashMap<String, String> headers = new HashMap<>();
		headers.put("knowledgecentertypeid", knowledgeCenterTypeId);
		// The filter selection travels as a header string, which is empty before any filter is
		// applied.
		headers.put("filtersortingvalues", filterSorting == null ? "" : filterSorting.toString());
		// The outcome is delivered to this fragment's onSuccess or onFailure.
		new WebServiceCaller().callWebService(context, AppConstants.knowledgeCenterProductUrl, headers, this);
		AppUtils.logContentEvent(getActivity(), "Knowledge_Center_Blog_List", "Knowledge_Center_Blog_List",
				"view", knowledgeCenterTypeId, getArguments().getString("title"), isAlchymi);
	}

	/**
	 * Replaces every slide with one center-cropped slide per image in sliderImages. Auto-cycling
	 * runs only with two or more images; with one image or none it is stopped.
	 */
	private void updateSlider()
	{
		sliderLayout.removeAllSliders();
		for (String bannerImage: sliderImages) {
			final com.daimajia.slider.library.SliderTypes.DefaultSliderView imageSlide = new com.daimajia.slider.library.SliderTypes.DefaultSliderView(getActivity());
			imageSlide.image(bannerImage);
			imageSlide.setScaleType(com.daimajia.slider.library.SliderTypes.BaseSliderView.ScaleType.CenterCrop);
			sliderLayout.addSlider(imageSlide);
		}
		if (sliderImages.size() > 1) {
			sliderLayout.startAutoCycle();
		} else {
			sliderLayout.stopAutoCycle();
		}
	}

	@Override
	public void onPause() {
		super.onPause();

		// Hides a running download's progress dialog while the fragment is paused. onResume shows
		// it again.
		if (downloadTask != null) {
			if (downloadTask.isDownloading()) {
				downloadTask.showProgressDialog(false);
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		resumed = true;

		if (downloadTask != null) {
			if (downloadTask.isDownloading()) {
				downloadTask.showProgressDialog(true);
			}
		}
	}

	@Override
	public void onFailure(ResponseStatus status, String message, String requestType) {
		// Shows the failure message in the network-issue view. Its retry reruns loadContent.
		AppUtils.showDisconnectedWithIcon(networkIssueLayout, true,
				R.drawable.internet_disconnect_icon, message,
				new ResponseCallback() {
					@Override
					public void onResponse(Object object) {
						loadContent();
					}
				});
	}

	/**
	 * Only the first servicedata entry is read. A missing servicedata or groups key throws and
	 * ends in the catch below.
	 */
	@Override
	public void onSuccess(Object response, String message, String requestType) {
		try {
			allGroups.clear();
			org.json.JSONObject jsonResponse = (org.json.JSONObject) response;
			org.json.JSONArray serviceDataArray = jsonResponse.getJSONArray("servicedata");
			if (serviceDataArray != null && serviceDataArray.length() > 0) {
				org.json.JSONObject jsonExplanation = serviceDataArray.getJSONObject(0);
				org.json.JSONArray groupsArray = jsonExplanation.getJSONArray("groups");
				if (groupsArray != null && groupsArray.length() > 0) {
					for (int kti = 0; kti < groupsArray.length(); kti++) {
						// Every group gets the id of that first entry as a string; for example, an
						// id of 7 becomes "7".
						KCGroup kcGroup = KCGroup.fromJson(groupsArray.getJSONObject(kti),String.valueOf(jsonExplanation.getInt("id")));
						allGroups.add(kcGroup);
					}
				}
				// opt returns null for a missing key, so absent images are skipped. An empty array
				// is also skipped and keeps the previous images.
				Object imagesObject = jsonExplanation.opt("images");
				if (imagesObject instanceof org.json.JSONArray) {
					org.json.JSONArray imagesJsonArray = (org.json.JSONArray) imagesObject;
					if (imagesJsonArray != null && imagesJsonArray.length() > 0) {
						sliderImages.clear();
						for (int k = 0; k < imagesJsonArray.length(); k++) {
							sliderImages.add(imagesJsonArray.getString(k));
						}
					}
				}
				org.json.JSONArray filterData = jsonResponse.optJSONArray("filterdata");
				if (filterData != null && filterData.length() > 0) {
					// Filters are parsed only while filters is empty. Later responses that carry
					// filter data leave both lists and the built widgets unchanged.
					if (filters == null || filters.isEmpty()) {
						selectedFilters.clear();
						filters.clear();
						for (int i = 0; i < filterData.length(); i++) {
							// Both lists get one entry per filterData element, in the same order,
							// which buildFilterViews relies on.
							filters.add(ProductOption.fromJson(new ProductOption(), filterData.getJSONObject(i)));
							selectedFilters.add(ProductOption.fromJson(new ProductOption(), filterData.getJSONObject(i)));
						}
						buildFilterViews();
					}
				} else {
					// Without filter data, selectedFilters is refilled with ProductOption.copy of
					// each current filter. Widgets rebuilt later then start from the last edited
					// choices.
					selectedFilters.clear();
					for (ProductOption productOption : filters) {
						selectedFilters.add(ProductOption.copy(productOption));
					}
				}
			}
			// Refiltering and the slider update also run when servicedata is empty. In that case
			// allGroups stays cleared and the list is emptied.
			filterGroups(isAlchymi);
			updateSlider();
		} catch (Exception e) {
			// Parse errors are logged, groups added before the failure are dropped so a retry
			// loads again, and a retry is offered.
			e.printStackTrace();
			allGroups.clear();
			filterGroups(isAlchymi);
			onFailure(ResponseStatus.CANNOT_PARSE, getString(R.string.parse_error), requestType);
		}
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		inflater.inflate(R.menu.menu_blogs, menu);

		MenuItem menuItem = menu.findItem(R.id.menu_filter);
		// The filter menu item is hidden offline.
		menuItem.setVisible(isOffline ? false : true);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		switch (id) {
			case R.id.menu_filter: {
				if (filters.isEmpty()) {
					new android.support.v7.app.AlertDialog.Builder(context)
							.setMessage("Filters not available")
							.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
								}
							}).show();
				} else {
					// The filter widgets are built when the panel opens with none present yet.
					if (filterContainer != null && filterContainer.getChildCount() <= 0) {
						buildFilterViews();
					}
					filterContainerParent.setVisibility(View.VISIBLE);
				}
			} break;
		}
		return true;
	}

	@Override
	public void onClick(View v) {
		// A tap on the panel's parent closes it. The card has a listener but no case here; because
		// it is clickable, taps inside the card are consumed and do not reach the parent.
		switch (v.getId()) {
			case R.id.filter_container_parent: {
				filterContainerParent.setVisibility(View.GONE);
			} break;
			case R.id.apply_filter: {
				applyFilters();
				filterContainerParent.setVisibility(View.GONE);
			} break;
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Rebuilds the whole view with the inflater and container saved in onCreateView. This
		// clears the loaded groups and both filter lists and loads again. If the container was
		// null, the new view is never attached.
		createContentView(layoutInflater, container, true);

	}
	/**
	 * Builds {"value":[{"id":..,"value":..},...]} with one entry per filter, where the value is
	 * AppUtils.joinList of that option's current values. It stores this in filterSorting and
	 * requests again without checking the network. Any exception is only printed.
	 */
	private void applyFilters()
	{
		org.json.JSONArray filterArray = new org.json.JSONArray();
		try {
			for (ProductOption option : filters) {
				org.json.JSONObject filterObj = new org.json.JSONObject();
				String name = AppUtils.joinList(option.getValues());
				filterObj.put("id", option.getId());
				filterObj.put("value", name);
				filterArray.put(filterObj);
			}
			filterSorting = new org.json.JSONObject();
			filterSorting.put("value", filterArray);
			System.out.println(filterSorting);

			requestBlogs();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * For each filter it adds an upper-case bold heading and a divider. Then it adds checkboxes
	 * when getOptionValue() equals "M" in any case, and a vertical radio group otherwise. Widgets
	 * start checked from selectedFilters at the same index, and later changes edit the option in
	 * filters.
	 */
	private void buildFilterViews()
	{
		filterContainer.removeAllViews();
		for (int i = 0; i < filters.size(); i++) {
			final ProductOption option = filters.get(i);

			CustomTextViewBold textView = new CustomTextViewBold(context);
			LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			// The heading has 10dp side margins, a 15dp top margin and 5 raw pixels below.
			textParams.setMargins(AppUtils.dpToPx(context, 10), AppUtils.dpToPx(context, 15), AppUtils.dpToPx(context, 10), 5);
			textView.setLayoutParams(textParams);
			textView.setText(option.getType());
			textView.setAllCaps(true);

			filterContainer.addView(textView);
			filterContainer.addView(createDivider());
			if(option.getOptionValue().equalsIgnoreCase("M"))
			{
				for (int j = 0; j < option.getValueMap().size(); j++) {
					// The j-th key follows the key set's iteration order. The tag keeps the key,
					// and the label shows the value mapped to it.
					final String key = new ArrayList<>(option.getValueMap().keySet()).get(j);
					CheckBox checkBox = (CheckBox) LayoutInflater.from(context).inflate(R.layout.checkbox_items, null);
					// Checkbox ids are (i+1)*200+j; for example, the third box of the first filter
					// gets 202.
					checkBox.setId((i + 1) * 200 + j);
					checkBox.setScaleX(0.9f);
					checkBox.setScaleY(0.9f);
					checkBox.setTag(key);
					checkBox.setText(option.getValueMap().get(key));
					// setChecked runs before the listener is attached, so the initial state does
					// not add values to the option.
					checkBox.setChecked(selectedFilters.get(i).getValues().contains(key));

					filterContainer.addView(checkBox);
					checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
							if(isChecked) {
								option.addValue(key);
							} else {
								option.removeValue(key);
							}
						}
					});
				}
			}
			else
			{
				RadioGroup radioGroup = new RadioGroup(context);
				radioGroup.setOrientation(LinearLayout.VERTICAL);
				radioGroup.setTag(option.getId());

				for (int j = 0; j < option.getValueMap().size(); j++) {
					final String key = new ArrayList<>(option.getValueMap().keySet()).get(j);
					RadioButton radioButton = (RadioButton) LayoutInflater.from(context).inflate(R.layout.radio_button_items, null);
					// Radio ids are (i+1)*300+j, so the lowest is 300; for example, the first
					// button of the second filter gets 600.
					radioButton.setId((i + 1) * 300 + j);
					radioButton.setScaleX(0.9f);
					radioButton.setScaleY(0.9f);
					radioButton.setTag(key);
					radioButton.setText(option.getValueMap().get(key));
					// These initial checks happen before the group listener is set below, so they
					// do not change the option.
					radioButton.setChecked(selectedFilters.get(i).getValues().contains(key));

					radioGroup.addView(radioButton);
				}
				radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@SuppressLint("ResourceType")
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						// Clear every previously selected value of this group
						for (int j = 0; j < group.getChildCount(); j++) {
							RadioButton radioButton = ((RadioButton) group.getChildAt(j));
							if (option.getValues().contains(radioButton.getTag().toString())) {
								option.removeValue(radioButton.getTag().toString());
							}
						}

						// RadioGroup reports -1 when its selection is cleared. Every button id
						// here is at least 300, so a key is added only for a real selection.
						if (checkedId >= 300) {
							RadioButton radioButton = group.findViewById(checkedId);
							option.addValue(radioButton.getTag().toString());
						}
					}
				});
				filterContainer.addView(radioGroup);
			}
		}
	}

	private View createDivider() {
		// Builds a 1dp black line with 10dp side margins and 5 raw pixels above and below.
		View dividerView = new View(context);
		LinearLayout.LayoutParams dividerParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, AppUtils.dpToPx(context, 1));
		dividerParams.setMargins(AppUtils.dpToPx(context, 10), 5, AppUtils.dpToPx(context, 10), 5);
		dividerView.setLayoutParams(dividerParams);
		dividerView.setBackgroundColor(Color.BLACK);
		return dividerView;
	}

}
