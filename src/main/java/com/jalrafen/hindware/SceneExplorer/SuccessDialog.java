/*
 * A dialog that shows a dealer's name, address, email and mobile number, with an OK button that
 * closes it. The whole view is built in the constructor, so the dealer passed in must be non-null.
 * The dialog's size depends on the screen orientation given by AppUtils' screen metrics.
 */
package com.jalrafen.hindware.SceneExplorer;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalrafen.hindware.R;
import com.jalrafen.hindware.pojo.Dealer;
import com.jalrafen.hindware.tools.AppUtils;

//dialog to show dealer details
public class SuccessDialog extends Dialog {

    Button okButton;
    TextView dealerName, dealerAddress, dealerEmail, dealerMobile;

    public SuccessDialog(Context context, Dealer dealer) {
        super(context);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        View root = getLayoutInflater().inflate(R.layout.success_dialog, null);
        dealerName = (TextView) root.findViewById(R.id.dealer_name);
        dealerAddress = (TextView) root.findViewById(R.id.dealer_address);
        dealerEmail = (TextView) root.findViewById(R.id.dealer_email);
        dealerMobile = (TextView) root.findViewById(R.id.dealer_mobile);

        okButton = (Button) root.findViewById(R.id.btnOk);

        dealerName.setText(dealer.getName());
        dealerAddress.setText(dealer.getAddress());
        dealerEmail.setText("Email : " +dealer.getEmail());
        dealerMobile.setText("Mobile : " +dealer.getMobile());

        okButton.setTypeface(AppUtils.getRegularTypeface(context));

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                dismiss();
            }
        });

        // When the screen is narrower than it is tall (portrait), the dialog takes the full width
        // at its content height. Otherwise it takes two thirds of the width at full height, so a
        // 1920 px wide screen gives 1280 px.
        setContentView(root, AppUtils.screenWidth < AppUtils.screenHeight ? new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT) :
                new LinearLayout.LayoutParams((2 * AppUtils.screenWidth / 3), ViewGroup.LayoutParams.MATCH_PARENT));
    }
}
