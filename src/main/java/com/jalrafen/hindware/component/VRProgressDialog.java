/*
 * Shows a full-screen, blurred loading overlay with no buttons. Outside touches don't close it, so
 * the code that shows it must dismiss it. The Dialog is built once per showing and dropped in
 * onDismiss, so the next show rebuilds it.
 */
package com.jalrafen.hindware.component;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.view.WindowManager;

import com.jalrafen.hindware.R;
import com.jalrafen.hindware.tools.AppUtils;

import fr.tvbarthel.lib.blurdialogfragment.BlurDialogFragment;

public class VRProgressDialog extends BlurDialogFragment {
    private Dialog dialog;
    private int blurRadius = 10;
    private int cornerRadius = 10;
    private float downSampleFactor = 5;
    private float dimAmount = 5;
    private boolean dimmableBackground = true;
    private boolean actionBarBlur = false;
    private int dimSize = 30;
    private int backgroundColor;

    public VRProgressDialog() {
        backgroundColor = Color.parseColor("#001991EC");
    }

    @Override
    protected boolean isDimmingEnable() {
        return dimmableBackground;
    }

    @Override
    protected boolean isActionBarBlurred() {
        return actionBarBlur;
    }

    @Override
    protected float getDownScaleFactor() {
        return downSampleFactor;
    }

    @Override
    protected int getBlurRadius() {
        return blurRadius;
    }

    @Override
    protected boolean isRenderScriptEnable() {
        // Blur is done without RenderScript.
        return false;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        if(dialog == null) {
            dialog = new Dialog(getActivity(), R.style.city_dialog);
            dialog.setContentView(R.layout.view_vrloading);
            dialog.setCanceledOnTouchOutside(false);
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            // Sized to the screen dimensions cached in AppUtils, so the overlay covers everything
            // beneath it.
            dialog.getWindow().setLayout(AppUtils.screenWidth, AppUtils.screenHeight);
        }
        return dialog;
    }

    @Override
    public void onDismiss(DialogInterface dialog)
    {
        super.onDismiss(dialog);
        this.dialog = null;
    }

}
