/*
 * A LinearLayout with only the one-argument constructor and no added behavior.
 */
package com.jalrafen.hindware.fragment;

import android.content.Context;
import android.widget.LinearLayout;

public class LoginView extends LinearLayout {

    public LoginView(Context context)
    {
        super(context);
    }
}
