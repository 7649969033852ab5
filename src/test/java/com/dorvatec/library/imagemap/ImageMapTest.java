/*
 * Checks ImageMap taps on a laid-out view. The helper builds a map from coordinate strings and
 * logs every reported click as "index:id"; one test taps inside, outside and just beside areas,
 * the other feeds coords that are not four numbers.
 */
package com.dorvatec.library.imagemap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.view.MotionEvent;
import android.view.View;

import org.json.JSONException;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ImageMapTest {

    private final List<String> clicks = new ArrayList<>();

    private ImageMap mapOf(String... coords) throws JSONException {
        ImageMap map = new ImageMap(RuntimeEnvironment.getApplication());
        // a 200x100 image fitted into 400x200 view pixels: image coordinates count double on screen
        map.setImageBitmap(Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888));
        // Both axes scale by 2 (400/200 and 200/100), so image point (30,25) is view point
        // (60,50).
        map.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        map.layout(0, 0, 400, 200);
        List<ImageMapOptions> options = new ArrayList<>();
        for (int i = 0; i < coords.length; i++) {
            // Ids run 10, 11, and so on, and only the first area is visible.
            options.add(new ImageMapOptions().setShape("rect").setCoords(coords[i]).setId(10 + i).setVisible(i == 0));
        }
        map.setImageMap(options, 0, 0);
        map.setOnAreaClickListener(new ImageMap.OnAreaClickListener() {
            @Override
            public void onAreaClicked(int index, ImageMap imageMap, ImageMap.Area area) {
                clicks.add(index + ":" + area.getId());
            }
        });
        return map;
    }

    /**
     * A click is reported only when down and up fall on the same area, so both events go to the
     * same point.
     */
    private static void tap(ImageMap map, float x, float y) {
        map.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        map.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void tapReportsTheAreaUnderItAndNothingOutsideAllAreas() throws JSONException {
        ImageMap map = mapOf("10,10,50,40", "100,50,150,90");
        tap(map, 60, 50);    // image (30,25): first area
        tap(map, 250, 150);  // image (125,75): second area, hidden areas take taps too
        tap(map, 150, 150);  // image (75,75): no area
        // The first area ends at image x 50, which is view x 100, so view x 110 is 10 pixels
        // outside it; padding 12 stretches the area to 112.
        tap(map, 110, 50);   // image (55,25): just right of the first area
        map.setAreaPadding(12);
        tap(map, 110, 50);   // within the padding now
        assertEquals(Arrays.asList("0:10", "1:11", "0:10"), clicks);
    }

    @Test
    public void coordsThatAreNotFourNumbersAreRefused() throws JSONException {
        try {
            // Three numbers make setImageMap throw, with the coords string in the message.
            mapOf("10,10,50");
        } catch (JSONException e) {
            assertTrue(e.getMessage().contains("10,10,50"));
            return;
        }
        throw new AssertionError("no JSONException");
    }
}
