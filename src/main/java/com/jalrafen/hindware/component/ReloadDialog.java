/*
 * A modal prompt with a message and two buttons. Back and outside touches can't close it, so the
 * user must press a button; the button closes the dialog and reports "ok" or "cancel" to the
 * callback.
 */
package com.jalrafen.hindware.component;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalrafen.hindware.R;
import com.jalrafen.hindware.webService.ResponseCallback;

public class ReloadDialog extends Dialog {
    public ReloadDialog(Context context, int width, int height, String title, String positiveButton, String negetiveButton, final ResponseCallback listener) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A transparent window background, so only the inflated layout's own look shows.
        getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        View contentView = getLayoutInflater().inflate(R.layout.view_reload_dialog, null);
        ((TextView) contentView.findViewById(R.id.msg)).setText(title);
        ((Button) contentView.findViewById(R.id.btnOk)).setText(positiveButton);
        ((Button) contentView.findViewById(R.id.btnCancel)).setText(negetiveButton);
        contentView.findViewById(R.id.btnOk).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // The callback runs after dismiss has been called.
                listener.onResponse("ok");
            }
        });
        contentView.findViewById(R.id.btnCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                listener.onResponse("cancel");
            }
        });
        // The content is sized to the given width and height in pixels.
        setContentView(contentView, new LinearLayout.LayoutParams(width, height));
    }
}
