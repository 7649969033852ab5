/*
 * A TextView that sets its typeface from the lato_light_italic.ttf asset whenever it is created,
 * from code or from a layout.
 */
package com.jalrafen.hindware.component;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class CustomTextViewItalic extends TextView {

    public CustomTextViewItalic(Context context) {
        super(context);
        setFont(context);
    }

    public CustomTextViewItalic(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFont(context);
    }

    public CustomTextViewItalic(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setFont(context);
    }

    /**
     * Every constructor calls this, so each instance loads the asset again; a missing asset makes
     * createFromAsset throw.
     */
    private void setFont(Context context) {
        Typeface tf = Typeface.createFromAsset(context.getAssets(), "lato_light_italic.ttf");
        setTypeface(tf);
    }
}
