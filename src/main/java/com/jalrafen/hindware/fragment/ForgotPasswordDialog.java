/*
 * Collects an email address, checks it on the device, and sends it to the forgot-password web
 * service. The constructor builds the whole dialog: it removes the title, makes the window
 * background transparent, sets the fonts, and wires the two buttons. Cancel dismisses the dialog.
 * Recover runs recoverPassword. The dialog closes only on a successful reply. A failure shows the
 * service's message as a toast and leaves the dialog open for another try.
 */
package com.jalrafen.hindware.fragment;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.Patterns;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.jalrafen.hindware.R;
import com.jalrafen.hindware.tools.AppConstants;
import com.jalrafen.hindware.tools.AppUtils;
import com.jalrafen.hindware.tools.ResponseStatus;
import com.jalrafen.hindware.webService.ServiceResultListener;
import com.jalrafen.hindware.webService.WebServiceCaller;

import java.util.HashMap;

public class ForgotPasswordDialog extends Dialog {

    Button cancelButton;
    Button recoverButton;
    EditText emailField;
    Context context;

    public ForgotPasswordDialog(Context context) {
        super(context);
        // Window features must be requested before content is added, so this has to come before
        // setContentView at the end of the constructor.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A transparent window background lets only the inflated layout's own shapes show around
        // the content.
        this.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        this.context=context;

        View dialogView=getLayoutInflater().inflate(R.layout.dialog_forgot_pass,null);
        cancelButton=(Button)dialogView.findViewById(R.id.btnCancel);
        recoverButton=(Button)dialogView.findViewById(R.id.btnRecover);
        emailField=(EditText)dialogView.findViewById(R.id.email);

        cancelButton.setTypeface(AppUtils.getRegularTypeface(context));
        recoverButton.setTypeface(AppUtils.getRegularTypeface(context));
        emailField.setTypeface(AppUtils.getRegularTypeface(context));

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        recoverButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                recoverPassword();
            }
        });

        // The content gets a fixed size of 300 by 200 dp, converted to pixels for the current
        // screen.
        this.setContentView(dialogView, new RelativeLayout.LayoutParams(AppUtils.dpToPx(context,300), AppUtils.dpToPx(context,200)));
    }

    private void recoverPassword(){
        String email=emailField.getText().toString();
        // The empty check comes first, so blank input shows the "required" error rather than the
        // invalid-email one.
        if(email.isEmpty()){
            emailField.setError(context.getString(R.string.field_req));
            return;
        }

        if(!Patterns.EMAIL_ADDRESS.matcher(email).matches()){
            emailField.setError(context.getString(R.string.invalid_email));
            return;
        }

        // The service reads the address under the key "emailid".
        HashMap<String,String> params=new HashMap<>();
        params.put("emailid",email);

        new WebServiceCaller().callWebService(context, AppConstants.forgetPasswordUrl, params, new ServiceResultListener() {
            @Override
            public void onFailure(ResponseStatus responseStatus, String msg, String tag) {
                Toast.makeText(context,msg,Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(Object response, String msg, String tag) {
                // The response body is ignored; any success just confirms and closes the dialog.
                Toast.makeText(context,context.getString(R.string.email_recovered),Toast.LENGTH_SHORT).show();
                dismiss();
            }
        });
    }
}
