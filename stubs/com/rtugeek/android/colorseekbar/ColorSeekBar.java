// Stand-in for com.rtugeek ColorSeekBar (not served): a plain horizontal bar that keeps a value out
// of a maximum and shows it as the filled share of the bar.
package com.rtugeek.android.colorseekbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class ColorSeekBar extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int maxPosition = 100;
    private int value;

    public ColorSeekBar(Context context) {
        super(context);
    }

    public ColorSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMaxPosition(int maxPosition) {
        this.maxPosition = maxPosition;
        invalidate();
    }

    public void setValue(int value) {
        this.value = value;
        invalidate();
    }

    public int getValue() {
        return value;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setColor(Color.LTGRAY);
        canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
        if (maxPosition > 0) {
            paint.setColor(Color.rgb(0x19, 0x91, 0xEC));
            canvas.drawRect(0, 0, getWidth() * Math.min(1f, value / (float) maxPosition), getHeight(), paint);
        }
    }
}
