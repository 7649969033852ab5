/*
 * Shows the page given by the "url" argument in a full-screen WebView and puts the "title"
 * argument in the home activity's action bar. JavaScript is on, while zoom controls and long press
 * are off. A chrome client feeds load progress to a 0–100 progress bar. Without a network
 * connection, a non-cancelable alert is shown, and dismissing it backs out of the screen.
 */
package com.jalrafen.hindware.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.jalrafen.hindware.R;
import com.jalrafen.hindware.activities.HomeActivity;
import com.jalrafen.hindware.tools.DeviceUtils;

public class WebViewFragment extends Fragment {

    private WebView webView;
    private ProgressBar progressBar;
    private Context context;

    /**
     * Forwards WebView load progress, from 0 to 100, to updateProgress.
     */
    private class ProgressChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            updateProgress(newProgress);
            super.onProgressChanged(view, newProgress);
        }
    }

    /**
     * The bar is hidden at 100 and nothing here makes it visible again, so later page loads show
     * no progress.
     */
    public void updateProgress(int progress) {
        progressBar.setProgress(progress);
        if (progress == 100) {
            progressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context=context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_web_view, container, false);
        HomeActivity.instance.setupProductsActionBar(getArguments().getString("title"));
        // Defaults to an empty string when the argument is missing; an empty URL loads nothing and
        // the page stays blank.
        String url=getArguments().getString("url","");

        webView=(WebView)rootView.findViewById(R.id.web_view);
        progressBar=(ProgressBar)rootView.findViewById(R.id.progress_web_view);
        progressBar.setMax(100);
        progressBar.setProgress(0);

        WebSettings webSettings = webView.getSettings();
        webSettings.setBuiltInZoomControls(false);
        webSettings.setDisplayZoomControls(false);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAppCacheEnabled(false);
        // Long clicks are disabled, and the listener below returns true to consume any that still
        // arrive, so no selection or context menu appears.
        webView.setLongClickable(false);
        webView.setHapticFeedbackEnabled(false);
        webView.setWebChromeClient(new ProgressChromeClient());
        webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                return true;
            }
        });

        // When connected but the URL is empty, nothing is loaded and no alert appears.
        if(DeviceUtils.isNetworkConnected(context)){
            if(!url.isEmpty()){
                webView.loadUrl(url);
            }
        }
        else{
            new android.support.v7.app.AlertDialog.Builder(context)
                    .setTitle("Network not Connected")
                    .setMessage("Please check your Internet Connection")
                    .setCancelable(false)
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The dismiss listener leaves the screen by going back once in the home
                            // activity.
                            dialog.dismiss();
                        }
                    })
                    .setOnDismissListener(new DialogInterface.OnDismissListener() {
                        // The alert cannot be cancelled, so the OK button is the only way it gets
                        // dismissed and reaches this listener.
                        @Override
                        public void onDismiss(DialogInterface dialogInterface) {
                            dialogInterface.dismiss();
                            HomeActivity.instance.onBackPressed();
                        }
                    })
                    .show();
        }

        return rootView;
    }
}
