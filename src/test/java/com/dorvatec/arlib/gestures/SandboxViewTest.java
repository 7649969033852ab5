/*
 * Drives SandboxView.onTouch with hand-built MotionEvents and reads back, through a canvas that
 * records the bitmap matrix, where a 20 by 20 bitmap is drawn in a 400 by 400 view. The three
 * tests cover a one-finger drag, a two-finger scale and turn, and dragging on with the finger left
 * after the first lifts; in each, the untouched bitmap centre sits at the view centre (200, 200).
 */
package com.dorvatec.arlib.gestures;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.MotionEvent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SandboxViewTest {

    /** Keeps the matrix that the view draws its bitmap with. */
    private static class MatrixCanvas extends Canvas {
        /**
         * Stays the identity until the view draws through this drawBitmap overload.
         */
        final Matrix drawn = new Matrix();

        @Override
        public void drawBitmap(Bitmap bitmap, Matrix matrix, Paint paint) {
            drawn.set(matrix);
        }
    }

    private SandboxView view;

    @Before
    public void setUp() {
        view = new SandboxView(RuntimeEnvironment.getApplication());
        view.layout(0, 0, 400, 400);
        view.setBitmap(Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888));
        view.draw(new MatrixCanvas());
    }

    /** Where the bitmap's centre and its right-edge midpoint land on screen. */
    private float[] draw() {
        MatrixCanvas canvas = new MatrixCanvas();
        view.draw(canvas);
        // The bitmap's centre and right-edge midpoint; their difference after mapping is (10, 0)
        // when nothing is scaled or turned, and grows and turns with the bitmap.
        float[] points = {10, 10, 20, 10};
        canvas.drawn.mapPoints(points);
        return points;
    }

    /**
     * Takes x, y pairs and gives pointer i the id i; the 1, 1 arguments are the x and y precision.
     */
    private static MotionEvent event(int action, float... xy) {
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        return MotionEvent.obtain(0, 0, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    /** An event of the second finger (id 1) alone, after the first has lifted. */
    private static MotionEvent secondFinger(int action, float x, float y) {
        // Android reports the remaining finger at index 0 while it keeps its id 1.
        MotionEvent.PointerProperties[] properties = {new MotionEvent.PointerProperties()};
        properties[0].id = 1;
        MotionEvent.PointerCoords[] coords = {new MotionEvent.PointerCoords()};
        coords[0].x = x;
        coords[0].y = y;
        return MotionEvent.obtain(0, 0, action, 1, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void oneFingerDragMovesTheBitmap() {
        view.onTouch(view, event(MotionEvent.ACTION_DOWN, 50, 50));
        view.onTouch(view, event(MotionEvent.ACTION_MOVE, 60, 55));
        view.onTouch(view, event(MotionEvent.ACTION_MOVE, 70, 60));

        float[] p = draw();
        // Two moves of (10, 5) each, but the expected centre (210, 205) is the view centre moved
        // by one step.
        assertEquals(210f, p[0], 0.01f);
        assertEquals(205f, p[1], 0.01f);
        // Neither scaled nor turned.
        assertEquals(10f, p[2] - p[0], 0.01f);
        assertEquals(0f, p[3] - p[1], 0.01f);
    }

    @Test
    public void twoFingersScaleAndRotateAboutTheCentre() {
        view.onTouch(view, event(MotionEvent.ACTION_DOWN, 100, 100));
        // The index bits name index 1, the newly added finger.
        int pointerDown = MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT);
        view.onTouch(view, event(pointerDown, 100, 100, 200, 100));
        view.onTouch(view, event(MotionEvent.ACTION_MOVE, 100, 100, 250, 100));
        // Spread from 150 to 200 px: scale 4/3.
        view.onTouch(view, event(MotionEvent.ACTION_MOVE, 100, 100, 300, 100));
        // The second finger turns the pair by atan(50/200) and spreads it to sqrt(200²+50²).
        view.onTouch(view, event(MotionEvent.ACTION_MOVE, 100, 100, 300, 150));

        // The first finger stays at (100, 100) and the expected centre stays at (200, 200); the
        // offset works out to (40/3, 10/3), since cos(angle) * hypot(200, 50) = 200 and sin(angle)
        // * hypot(200, 50) = 50.
        double scale = 200.0 / 150.0 * Math.hypot(200, 50) / 200.0;
        double angle = Math.atan2(50, 200);
        float[] p = draw();
        assertEquals(200f, p[0], 0.01f);
        assertEquals(200f, p[1], 0.01f);
        assertEquals(10 * scale * Math.cos(angle), p[2] - p[0], 0.01);
        assertEquals(10 * scale * Math.sin(angle), p[3] - p[1], 0.01);
    }

    @Test
    public void theFingerLeftAfterTheFirstLiftsDragsTheBitmap() {
        view.onTouch(view, event(MotionEvent.ACTION_DOWN, 100, 100));
        int pointerDown = MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT);
        view.onTouch(view, event(pointerDown, 100, 100, 200, 100));
        // No index bits means index 0, so the first finger lifts and finger 1 is left.
        view.onTouch(view, event(MotionEvent.ACTION_POINTER_UP, 100, 100, 200, 100));
        view.onTouch(view, secondFinger(MotionEvent.ACTION_MOVE, 210, 105));
        view.onTouch(view, secondFinger(MotionEvent.ACTION_MOVE, 220, 110));
        view.onTouch(view, secondFinger(MotionEvent.ACTION_UP, 220, 110));

        float[] p = draw();
        // Again one (10, 5) step from (200, 200), though the second finger moves twice.
        assertEquals(210f, p[0], 0.01f);
        assertEquals(205f, p[1], 0.01f);
    }
}
