/*
 * Shows one knowledge-center blog item passed in the arguments: its title, date, cover image, and
 * long description rendered as HTML in a WebView. onCreate reads the arguments, and onCreateView
 * fills the views and sets the favorite icon from a comma list kept in shared preferences under
 * "Pref" plus the item's source. onClick handles read-more, share and the favorite toggle, and the
 * toggle writes that list back. buildHtml wraps the description in the my_html.html asset template
 * before it is loaded.
 */
package com.jalrafen.hindware.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.jalrafen.hindware.R;
import com.jalrafen.hindware.activities.HomeActivity;
import com.jalrafen.hindware.component.CustomTextView;
import com.jalrafen.hindware.pojo.knowlege_center.KCItem;
import com.jalrafen.hindware.tools.AppUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class BlogDetailFragment extends Fragment implements View.OnClickListener {

    private CustomTextView titleView;
    private CustomTextView dateView;
    private ImageView imageView;
    private ImageButton favoriteButton;
    private KCItem item;
    LinearLayout readMoreButton;
    LinearLayout shareButton;
    private WebView webView;
    private SharedPreferences prefs;
    private ArrayList<String> favorites = new ArrayList<>();
    private String pageTitle;
    /**
     * fromAlchymi picks the Alchymi or the products action bar and is passed on to image loading.
     */
    private boolean fromAlchymi, isOffline;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Argument keys are "isalchymi", "isOffline" and "kcproduct", and getArguments()
        // must not be null here.
        pageTitle = getArguments().getString("title");
        fromAlchymi = getArguments().getBoolean("isalchymi");
        isOffline = getArguments().getBoolean("isOffline");
        item = getArguments().getParcelable("kcproduct");
    }

    /**
     * Reads the whole asset into one buffer sized by available(), puts content in place of the
     * MY_HTML_CONTENT marker, and swaps the tahoma font list for 'my_font'. On an IOException it
     * returns the empty string.
     */
    public String buildHtml(String content) {
        String html = "";

        final AssetManager mngr = getActivity().getAssets();
        try {
            InputStream in = mngr.open("my_html.html");

            // Create a buffer for the contents
            byte[] buffer = new byte[in.available()];
            // Read the file into the buffer
            in.read(buffer);
            in.close();
            // Create a new String from the buffer
            html = new String(buffer);

            html = html.replace("MY_HTML_CONTENT", content);
            // replaceAll treats its first argument as a regular expression, but this pattern has
            // no special characters, so it matches the text literally.
            html = html.replaceAll("tahoma,geneva,sans-serif", "'my_font'");
        } catch (IOException e) {
            e.printStackTrace();
        }

        return html;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflated with a null parent, so layout parameters declared on the XML root are not
        // applied.
        View view = inflater.inflate(R.layout.fragment_blog_detail, null);
        if (fromAlchymi)
            HomeActivity.instance.setupAlchymiActionBar(pageTitle);
        else
            HomeActivity.instance.setupProductsActionBar(pageTitle);
        AppUtils.logContentEvent(getActivity(), "Knowledge_Center_Blog", "Knowledge_Center_Blog", "view", item.getId(), item.getTitle(), item.isAlchymi());
        prefs = getActivity().getSharedPreferences("hindwarePref", Context.MODE_PRIVATE);
        titleView = (CustomTextView) view.findViewById(R.id.blog_title);
        dateView = (CustomTextView) view.findViewById(R.id.blog_date);
        imageView = (ImageView) view.findViewById(R.id.blog_image);
        favoriteButton = (ImageButton) view.findViewById(R.id.btnfav);
        readMoreButton = (LinearLayout) view.findViewById(R.id.btnReadMore);
        shareButton = (LinearLayout) view.findViewById(R.id.btnShare);
        webView = (WebView) view.findViewById(R.id.p_desp_webview);
        webView.setFocusable(false);
        String html = buildHtml(item.getLongDescription());
        // The asset base URL lets relative paths in the template resolve against the app's assets
        // folder.
        webView.loadDataWithBaseURL("file:///android_asset/", html, "text/html", "UTF-8", null);
        webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View arg0) {
                // Returning true consumes the long press, so the WebView's own long-press handling
                // does not start.
                return true;
            }
        });
        titleView.setText(item.getTitle());
        dateView.setText(item.getDate());
        // Both sides of the cover image target are 512 dp, converted to pixels.
        int imgWidth = AppUtils.dpToPx(getActivity(), 512);
        int imgHeight = AppUtils.dpToPx(getActivity(), 512);
        AppUtils.loadImageScaled(getActivity(), item.getCoverImageUrl(), imgWidth, imgHeight, imageView, fromAlchymi);
        favoriteButton.setOnClickListener(this);
        readMoreButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        // Favorites are kept per source as one comma list of ids. A missing or empty value leaves
        // the list empty, so the unfilled icon is shown.
        String favString = prefs.getString("Pref" + item.getSource(), "");
        favorites.clear();
        if(favString!=null&&!favString.isEmpty()){
            favorites.addAll(AppUtils.splitCommaList(favString));
        }
        if (favorites.contains(item.getId())) {
            favoriteButton.setImageResource(R.drawable.product_fav);
        } else {
            favoriteButton.setImageResource(R.drawable.product_fav_1);
        }
        // An item with no source gets no favorite button.
        if (item.getSource() == null||item.getSource().isEmpty()) {
            favoriteButton.setVisibility(View.GONE);
        }

        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnReadMore:
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(item.getWebUrl()));
                // FLAG_ACTIVITY_NEW_TASK lets the browser open in its own task.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                break;
            case R.id.btnShare:
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                shareIntent.putExtra(android.content.Intent.EXTRA_TITLE, item.getTitle());
                // The shared text is the short description, a newline, then the web URL.
                shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, item.getShortDescription() + "\n" + item.getWebUrl());
                startActivity(Intent.createChooser(shareIntent, "Share"));
                break;
            case R.id.btnfav: {
                // The id and the icon are toggled together, then the whole list is rewritten under
                // the same key. apply saves without blocking the UI thread.
                if (favorites.contains(item.getId())) {
                    favorites.remove(item.getId());
                    favoriteButton.setImageResource(R.drawable.product_fav_1);
                } else {
                    favorites.add(item.getId());
                    favoriteButton.setImageResource(R.drawable.product_fav);
                }
                SharedPreferences.Editor editColor = prefs.edit();
                editColor.putString("Pref" + item.getSource(), AppUtils.joinList(favorites));
                editColor.apply();
                break;
            }
        }
    }
}
