package com.jalrafen.hindware.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.jalrafen.hindware.R;
import com.jalrafen.hindware.webService.ResponseCallback;

/**
 * Home card "3": lets the user choose between the product catalogue and the AR view. The callback
 * gets "product" for the catalogue and "ar" for AR; HomeFragment opens ProductsFragment for the
 * first and clicks the activity's AR button for any other answer.
 */
@SuppressLint("ValidFragment")
public class ProductSelectDialogFragment extends DialogFragment implements View.OnClickListener {
    private ResponseCallback callback;

    public ProductSelectDialogFragment() {
    }

    public ProductSelectDialogFragment(ResponseCallback callback) {
        this.callback = callback;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_product_select, container, false);
        view.findViewById(R.id.btnSelectProducts).setOnClickListener(this);
        view.findViewById(R.id.btnSelectAR).setOnClickListener(this);
        view.findViewById(R.id.btn_close).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        dismiss();
        // Closing answers nothing, so the home screen stays as it is.
        if (callback == null) {
            return;
        }
        if (v.getId() == R.id.btnSelectProducts) {
            callback.onResponse("product");
        } else if (v.getId() == R.id.btnSelectAR) {
            callback.onResponse("ar");
        }
    }
}
