// Stand-in for fr.tvbarthel BlurDialogFragment (not served): a plain framework dialog fragment
// that dims what lies behind it when isDimmingEnable() says so. Nothing is blurred.
package fr.tvbarthel.lib.blurdialogfragment;

import android.app.Dialog;
import android.app.DialogFragment;
import android.view.WindowManager;

public abstract class BlurDialogFragment extends DialogFragment {

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null && dialog.getWindow() != null && isDimmingEnable()) {
            dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
    }

    protected boolean isDimmingEnable() {
        return false;
    }

    protected boolean isActionBarBlurred() {
        return false;
    }

    protected float getDownScaleFactor() {
        return 4f;
    }

    protected int getBlurRadius() {
        return 8;
    }

    protected boolean isRenderScriptEnable() {
        return false;
    }
}
