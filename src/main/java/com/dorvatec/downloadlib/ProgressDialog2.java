/*
 * Modal progress dialog with a message, a percentage bar and text, and a cancel button that
 * forwards to a DownloadCancelListener. The constructor removes the title, makes the window
 * background transparent, and blocks dismissal by back press or by a touch outside, so the user
 * cannot close it directly. Callers then drive it with setProgress and setMessage, and can hide
 * the cancel button.
 */
package com.dorvatec.downloadlib;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dorvatec.downloadlib.listener.DownloadCancelListener;

public class ProgressDialog2 extends Dialog {


    TextView messageView,progressText;
    ImageButton cancelButton;
    ProgressBar progressBar;
    DisplayMetrics metrics = new DisplayMetrics();

    public ProgressDialog2(Context context, int width, int height, DownloadCancelListener cancelListener){
        super(context);
        // requestWindowFeature must be called before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        this.setCancelable(false);
        this.setCanceledOnTouchOutside(false);
        this.getWindow().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        LayoutInflater inflater = getLayoutInflater();
        View view = inflater.inflate(R.layout.view_custom_progress, null);

        messageView = (TextView) view
                .findViewById(R.id.msg);
        progressText = (TextView) view
                .findViewById(R.id.progress);
        progressBar = (ProgressBar) view
                .findViewById(R.id.progressBar);
        cancelButton = (ImageButton) view
                .findViewById(R.id.btnCancelProg);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the listener is called; the dialog stays open unless it is dismissed
                // elsewhere.
                cancelListener.cancel();
            }
        });
        // The width and height size the inflated layout, as pixel values or LayoutParams
        // constants.
        setContentView(view,new LinearLayout.LayoutParams(width,height));
    }

    public void setProgress(int progress){
        // The first call switches the bar from indeterminate mode to showing a fixed value.
        if(progressBar.isIndeterminate())
            progressBar.setIndeterminate(false);
        progressBar.setProgress(progress);
        progressText.setText(String.valueOf(progress)+"%");
    }

    public void setMessage(String message){
        messageView.setText(message);
    }

    public void setCancelVisible(boolean visible){
        // GONE rather than INVISIBLE, so the hidden button takes no layout space.
        cancelButton.setVisibility(visible?View.VISIBLE:View.GONE);
    }
}
