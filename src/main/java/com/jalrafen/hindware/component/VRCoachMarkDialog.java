/*
 * Shows a full-screen, blurred coach-mark overlay whose OK area calls a ResponseCallback. The
 * Dialog is built on the first onCreateDialog and reused until onDismiss clears it. Outside
 * touches don't close it, and the soft keyboard is kept hidden.
 */
package com.jalrafen.hindware.component;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.jalrafen.hindware.R;
import com.jalrafen.hindware.tools.AppUtils;
import com.jalrafen.hindware.webService.ResponseCallback;

import fr.tvbarthel.lib.blurdialogfragment.BlurDialogFragment;

public class VRCoachMarkDialog extends BlurDialogFragment {
    private Dialog dialog;
    private int blurRadius = 10;
    private float downSampleRadius = 5;
    private boolean dimmableBackground = true;
    private boolean actionBarBlur = false;
    private LinearLayout okButtonLayout;
    private ResponseCallback listener;

    public void setListener(ResponseCallback listener)
    {
        this.listener = listener;
    }

    @Override
    protected boolean isDimmingEnable() {
        return dimmableBackground;
    }

    @Override
    protected boolean isActionBarBlurred() {
        return actionBarBlur;
    }

    /**
     * The downscale factor comes from downSampleRadius, which is 5.
     */
    @Override
    protected float getDownScaleFactor() {
        return downSampleRadius;
    }

    @Override
    protected int getBlurRadius() {
        return blurRadius;
    }

    @Override
    protected boolean isRenderScriptEnable() {
        return false;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        if(dialog == null) {
            dialog = new Dialog(getActivity(), R.style.city_dialog);
            dialog.setContentView(R.layout.view_vr_coachmark);
            dialog.setCanceledOnTouchOutside(false);
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            // Sized to the screen dimensions cached in AppUtils, so the overlay covers the whole
            // screen.
            dialog.getWindow().setLayout(AppUtils.screenWidth, AppUtils.screenHeight);
            okButtonLayout = (LinearLayout)dialog.findViewById(R.id.btnOK);
            okButtonLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Sends null and does not dismiss the overlay, so whoever set the listener
                    // decides when it closes; setListener must be called before the button is
                    // pressed.
                    listener.onResponse(null);
                }
            });
        }
        return dialog;
    }

    @Override
    public void onDismiss(DialogInterface dialog)
    {
        super.onDismiss(dialog);
        // Cleared so that the next show builds a new Dialog.
        this.dialog = null;
    }
}
