/*
 * Shows a list reached through a deep link. The type argument chooses the item kind and list
 * layout of a shared adapter, and the id argument is sent to the deep-linking service.
 * onCreateView creates an empty list and starts the request that fills it, then hands that same
 * list to a new adapter. Parsed items therefore appear as the callback notifies that adapter. The
 * action bar starts with a fixed cluster title and takes the response's name once parsing
 * succeeds.
 */
package com.jalrafen.hindware.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.jalrafen.hindware.R;
import com.jalrafen.hindware.activities.HomeActivity;
import com.jalrafen.hindware.adapter.ContentAdapter;
import com.jalrafen.hindware.pojo.Blog;
import com.jalrafen.hindware.pojo.Category;
import com.jalrafen.hindware.pojo.ProductMini;
import com.jalrafen.hindware.pojo.Scene;
import com.jalrafen.hindware.pojo.knowlege_center.KCItem;
import com.jalrafen.hindware.tools.AppConstants;
import com.jalrafen.hindware.tools.AppUtils;
import com.jalrafen.hindware.tools.RecyclerClickHelper;
import com.jalrafen.hindware.tools.ResponseStatus;
import com.jalrafen.hindware.webService.ServiceResultListener;
import com.jalrafen.hindware.webService.WebServiceCaller;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;

public class ClusterFragment extends Fragment {
	private RecyclerView recyclerView;
	/**
	 * Both come from the arguments and default to empty strings.
	 */
	private String type, id;
	private Context context;
	/**
	 * Left raw-typed because each case builds it over a different item type. The request callback
	 * notifies it.
	 */
	private ContentAdapter adapter;

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		this.context = context;
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = getActivity().getLayoutInflater().inflate(R.layout.cluster_fragment, container, false);
		recyclerView = view.findViewById(R.id.recycler_view_cluster);
		type = getArguments().getString("type", "");
		id = getArguments().getString("id", "");
		HomeActivity.instance.setupProductsActionBar(getString(R.string.cluster));
		LinearLayoutManager layoutManager = new LinearLayoutManager(context);
		layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		recyclerView.setLayoutManager(layoutManager);
		recyclerView.setHasFixedSize(true);
		recyclerView.addItemDecoration(new AppUtils.BottomSpaceDecoration(10));
		// A type outside these four cases starts no request and sets no adapter here.
		switch (type) {
			case "blogs":
				List<Blog> blogs = new ArrayList<>();
				// loadItems runs before adapter is assigned, and its callback dereferences
				// adapter. It therefore depends on the result arriving after this case finishes.
				loadItems(blogs, type);
				adapter = new ContentAdapter<>(context, blogs, "blogList");
				recyclerView.setAdapter(adapter);
				break;
			case "scenes":
				List<Scene> scenes = new ArrayList<>();
				loadItems(scenes, type);
				adapter = new ContentAdapter<>(context, scenes, "sceneList");
				adapter.setOffline(false);
				recyclerView.setAdapter(adapter);
				break;
			case "products":
				final List<ProductMini> products = new ArrayList<>();
				loadItems(products, type);
				adapter = new ContentAdapter<>(context, products, "productList");
				recyclerView.setAdapter(adapter);
				adapter.setOnItemClickListener(new RecyclerClickHelper.OnItemClickListener() {
					@Override
					public void onItemClick(RecyclerView view, int position, View v) {

					}

					@Override
					public boolean onItemAction(int position, Object itemObject) {
						ProductMini product = products.get(position);
						Bundle bundle = new Bundle();
						bundle.putString("title", product.getTitle());
						bundle.putString("prodID", product.getProdId());
						bundle.putString("open", "");
						// The cast holds because products was created as an ArrayList.
						bundle.putParcelableArrayList("products", (ArrayList<? extends Parcelable>) products);
						((HomeActivity) context).replaceFragment(new ProductDetailFragment(), bundle);
						return true;
					}
				});
				break;
			case "catlist":
				List<Category> categories = new ArrayList<>();
				loadItems(categories, type);
				adapter = new ContentAdapter<>(context, categories, "catList");
				adapter.setOffline(false);
				recyclerView.setAdapter(adapter);
				break;
		}
		if (adapter != null) {
			adapter.setOnItemClickListener(new RecyclerClickHelper.OnItemClickListener() {
				@Override
				public void onItemClick(RecyclerView view, int position, View v) {

				}

				@Override
				public boolean onItemAction(int groupIndex, Object itemObject) {
					return false;
				}
			});
		}
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * Requests the deep-linked content and adds the parsed items of the given type to the list.
	 */
	private void loadItems(List items, String type) {
		HashMap<String, String> headers = new HashMap<>();
		// This id is the only header sent. A failure shows its message in a toast.
		headers.put("deeplinkingid", id);
		new WebServiceCaller().callWebService(context, AppConstants.deeplinkingUrl, headers, new ServiceResultListener() {
			@Override
			public void onFailure(ResponseStatus status, String message, String requestType) {
				Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onSuccess(Object response, String message, String requestType) {
				try {
					// The response is reparsed from its string form into a new JSONObject.
					org.json.JSONObject jsonResponse = new org.json.JSONObject(response.toString());
					org.json.JSONArray jsonArray = null;
					// Each type reads its own array key: catlist reads "categories" and
					// knowledgecenter reads "knowledgecenterproducts". A missing key throws
					// JSONException, which also skips the title update below.
					switch (type) {
						case "blogs":
							jsonArray = jsonResponse.getJSONArray("blogs");
							if (jsonArray != null && jsonArray.length() > 0) {
								for (int i = 0; i < jsonArray.length(); i++) {
									Blog blog = Blog.fromJson(new Blog(), jsonArray.getJSONObject(i));
									items.add(blog);
									// The adapter is notified after every single add, not once per
									// batch.
									adapter.notifyDataSetChanged();
								}
							}
							break;
						case "scenes":
							jsonArray = jsonResponse.getJSONArray("scenes");
							if (jsonArray != null && jsonArray.length() > 0) {
								for (int i = 0; i < jsonArray.length(); i++) {
									Scene scene = Scene.fromShortJson(new Scene(), jsonArray.getJSONObject(i));
									items.add(scene);
									adapter.notifyDataSetChanged();
								}
							}
							break;
						case "products":
							jsonArray = jsonResponse.getJSONArray("products");
							if (jsonArray != null && jsonArray.length() > 0) {
								for (int i = 0; i < jsonArray.length(); i++) {
									ProductMini product = ProductMini.fillFromJson(new ProductMini(), jsonArray.getJSONObject(i));
									items.add(product);
									adapter.notifyDataSetChanged();
								}
							}
                            break;
						case "catlist":
							jsonArray = jsonResponse.getJSONArray("categories");
							// getJSONArray throws rather than returning null, so checking the
							// length alone is enough here.
							if (jsonArray.length() > 0) {
								for (int i = 0; i < jsonArray.length(); i++) {
									Category category = Category.fromJsonLower(jsonArray.getJSONObject(i));
									items.add(category);
									adapter.notifyDataSetChanged();
								}
							}
                            break;
							case "knowledgecenter":
								jsonArray = jsonResponse.getJSONArray("knowledgecenterproducts");
								if (jsonArray != null && jsonArray.length() > 0)
								{
									for (int i = 0; i < jsonArray.length(); i++)
									{
										KCItem kcItem = KCItem.fromJson(jsonArray.getJSONObject(i), "");
										items.add(kcItem);
										adapter.notifyDataSetChanged();
									}
								}
							break;
					}

					// The title comes from the response's "name". If that key is missing, the
					// items already added stay, but the title keeps the cluster default.
					String name = jsonResponse.getString("name");
					HomeActivity.instance.setupProductsActionBar(name);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
}
