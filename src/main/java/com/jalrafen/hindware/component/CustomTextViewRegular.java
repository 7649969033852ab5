/*
 * A TextView that sets its typeface from the asset named in fontFile whenever it is created, from
 * code or from a layout.
 */
package com.jalrafen.hindware.component;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class CustomTextViewRegular extends TextView {
    /**
     * Field initializers run after super() returns and before the rest of the constructor body, so
     * setFont already sees this name.
     */
    String fontFile = "lato_regular.ttf";
    public CustomTextViewRegular(Context context) {
        super(context);
        setFont(context);
    }

    public CustomTextViewRegular(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFont(context);
    }

    public CustomTextViewRegular(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setFont(context);
    }

    private void setFont(Context context) {
        Typeface tf = Typeface.createFromAsset(context.getAssets(), fontFile);
        setTypeface(tf);
    }
}
