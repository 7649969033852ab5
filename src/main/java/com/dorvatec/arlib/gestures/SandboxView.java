/*
 * Shows a bitmap that one finger drags and two fingers scale and rotate. Each touch event goes to
 * a two-slot PointerTracker, whose per-pointer and pair deltas are folded into offset, scale and
 * rotation. invalidate then triggers onDraw, which rebuilds the matrix from those three values.
 * Offset is the screen point where the bitmap's centre lands, and it is set to the view centre on
 * the first draw after construction or after setBitmap.
 */
package com.dorvatec.arlib.gestures;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import com.dorvatec.arlib.math.Vector2;

public class SandboxView extends View implements View.OnTouchListener{
    private Bitmap bitmap;
    private int bitmapWidth;
    private int bitmapHeight;
    private Matrix matrix = new Matrix();
    private Vector2 offset = new Vector2();
    private float scale = 1.0f;
    private float rotation = 0.0f;

    /**
     * Capacity 2 gives slots only for pointer ids 0 and 1, which onTouch reads directly.
     */
    private PointerTracker pointers = new PointerTracker(2);

    private Vector2 firstPoint;
    private Vector2 secondPoint;

    private Vector2 firstPrevPoint;
    private Vector2 secondPrevPoint;

    private boolean initialized = false;

    public SandboxView(Context context) {
        super(context);
        firstPoint = null;
        secondPoint = null;

        firstPrevPoint = null;
        secondPrevPoint = null;

        bitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        setOnTouchListener(this);
    }


    /**
     * Replaces the image and resets offset, scale, rotation and the tracker. Clearing initialized
     * makes the next draw recentre the new image.
     */
    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        bitmapWidth = bitmap.getWidth();
        bitmapHeight = bitmap.getHeight();

        matrix = new Matrix();
        offset = new Vector2();
        scale = 1.0f;
        rotation = 0.0f;
        pointers = new PointerTracker(2);
        initialized = false;
        invalidate();
    }
    /**
     * Matrix.postRotate takes degrees, while rotation is kept in radians.
     */
    private static float toDegrees(float radians) {
        return (float)(radians * 180.0 / Math.PI);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The view size is read at draw time, after layout has given the view its width and
        // height.
        if (!initialized) {
            int screenWidth = this.getWidth();
            int screenHeight = this.getHeight();
            offset.setXY(screenWidth/2, screenHeight/2);
            initialized = true;
        }
        Paint paint = new Paint();

        //draw the bitmap
        matrix.reset();
        // Moving the bitmap centre to the origin first makes the rotation and scale turn and grow
        // the image about its centre. The last translate then places that centre at offset.
        matrix.postTranslate(-bitmapWidth/2.0f, -bitmapHeight/2.0f);

        matrix.postRotate(toDegrees(rotation));

        matrix.postScale(scale, scale);

        matrix.postTranslate(offset.getX(), offset.getY());

        canvas.drawBitmap(bitmap, matrix, paint);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        firstPoint = null;
        secondPoint = null;
        firstPrevPoint = null;
        secondPrevPoint = null;

        // Any exception thrown while updating ends handling of this event without a redraw, and
        // returning true still consumes the event.
        try {
            pointers.update(event);
            if (pointers.countActive() == 1) {
                // The finger left down may be the second one, after the first has lifted.
                int active = pointers.isActive(0) ? 0 : 1;
                firstPoint = pointers.getPosition(active);
                firstPrevPoint = pointers.getPreviousPosition(active);
                // Dragging adds the finger's movement since the last event to the offset.
                offset.add(pointers.getPointerDelta(active));
            }
            else if (pointers.countActive() == 2) {

                firstPoint = pointers.getPosition(0);
                firstPrevPoint = pointers.getPreviousPosition(0);
                secondPoint = pointers.getPosition(1);
                secondPrevPoint = pointers.getPreviousPosition(1);

                // This is the vector from pointer 0 to pointer 1 at this event. getPairDelta gives
                // the same vector from the previous positions, or from the current ones if either
                // previous position is missing.
                Vector2 midPoint = pointers.deltaBetween(0, 1);
                Vector2 oldMidPoint = pointers.getPairDelta(0, 1);


                float newLength = midPoint.length();
                float oldLength = oldMidPoint.length();

                // Scale follows the change in finger spacing: fingers 100 px apart before and 120
                // px apart now multiply scale by 1.2. A zero old spacing leaves scale unchanged
                // instead of dividing by zero.
                if (oldLength != 0.0f)
                scale *= newLength / oldLength;


                // angleBetween returns the old angle minus the new one, so subtracting it adds the
                // pair's turn since the last event to rotation.
                rotation -= Vector2.angleBetween(midPoint, oldMidPoint);
            }


            invalidate();
        } catch (Throwable t) {

        }

        return true;
    }
}
