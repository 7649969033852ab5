/*
 * A fixed-size dialog with no title and a transparent window background that shows a message, a
 * progress bar and a percentage label. PdfCatalogueTask creates it, shows it in onPreExecute,
 * updates it through setMessage and setProgress, and dismisses it in onPostExecute.
 */
package com.teldenix.pdf_catalogue;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.Window;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class ProgressDialog2 extends Dialog {
    TextView messageView;
    ProgressBar progressBar;
    TextView progressText;
    DisplayMetrics metrics = new DisplayMetrics();

    public ProgressDialog2(Context context, int width, int height) {
        super(context);
        // It must be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Neither the back key nor a tap outside closes it; only dismiss() does.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        getWindow().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        View v = getLayoutInflater().inflate(R2.Layout.view_custom_progress, null);
        messageView = v.findViewById(R2.Id.msg);
        progressText = v.findViewById(R2.Id.progress);
        progressBar = v.findViewById(R2.Id.progressBar);
        // width and height are used as pixel sizes exactly as the caller passes them.
        setContentView(v, new LinearLayout.LayoutParams(width, height));
    }

    public void setProgress(int progress) {
        // The first call leaves indeterminate mode so the bar shows a value; for example, 40 sets
        // the bar to 40 and the label to "40%".
        if (progressBar.isIndeterminate())
            progressBar.setIndeterminate(false);
        progressBar.setProgress(progress);
        progressText.setText(String.valueOf(progress) + "%");
    }

    public void setMessage(String text) {
        messageView.setText(text);
    }
}
