/*
 * Shows the page given by the "url" argument in a dialog, with its own title text from the "title"
 * argument and a close button instead of the action bar. The WebView settings match the
 * full-screen web fragment: JavaScript on, zoom controls and long press off, and progress shown on
 * a bar. Without a network connection, a non-cancelable alert is shown, and its dismissal also
 * closes this dialog.
 */
package com.jalrafen.hindware.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jalrafen.hindware.R;
import com.jalrafen.hindware.activities.HomeActivity;
import com.jalrafen.hindware.tools.DeviceUtils;

public class WebViewFragmentDialog extends DialogFragment {

    private WebView webView;
    private ProgressBar progressBar;
    private Context context;
    private TextView titleView;
    private ImageButton closeButton;

    private class ProgressChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            updateProgress(newProgress);
            super.onProgressChanged(view, newProgress);
        }
    }

    /**
     * The bar is hidden once progress reaches 100 and is not shown again for later loads.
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
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Removes the system title bar; this must happen before content is set, since the dialog's
        // own title comes from the layout.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.dialogfragment_web_view, container, false);
        titleView=(TextView)rootView.findViewById(R.id.txt);
        closeButton=(ImageButton)rootView.findViewById(R.id.close);

        // Closing only dismisses the dialog; the page load is not stopped explicitly first.
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        titleView.setText(getArguments().getString("title"));
        // Defaults to an empty string, so a missing URL leaves the web view blank.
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
        // Long clicks are disabled, and the listener below consumes any that still arrive, so no
        // text selection or context menu appears.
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
            // Built with the host context saved in onAttach; the OK button is the only way out
            // because cancelling is turned off.
            new android.support.v7.app.AlertDialog.Builder(context)
                    .setTitle("Network not Connected")
                    .setMessage("Please check your Internet Connection")
                    .setCancelable(false)
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The dismiss listener closes this web dialog.
                            dialog.dismiss();
                        }
                    })
                    .setOnDismissListener(new DialogInterface.OnDismissListener() {
                        // Runs after OK and closes this dialog fragment too, returning to whatever
                        // screen lay beneath it.
                        @Override
                        public void onDismiss(DialogInterface dialogInterface) {
                            dialogInterface.dismiss();
                            WebViewFragmentDialog.this.dismiss();
                        }
                    })
                    .show();
        }

        return rootView;
    }
}
