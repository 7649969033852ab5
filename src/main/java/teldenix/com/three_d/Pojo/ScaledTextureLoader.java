package teldenix.com.three_d.Pojo;

import android.graphics.Color;

import com.badlogic.gdx.e_2;
import com.badlogic.gdx.graphics.a.h.n;
import com.badlogic.gdx.graphics.j;
import com.badlogic.gdx.graphics.l;

public class ScaledTextureLoader extends n.b_2 {
    private l texture;
    private float scale;
    private String mode = "";

    /**
     * Every construction blocks the calling thread for about one second before returning.
     */
    public ScaledTextureLoader(float scale, String mode) {
        this.scale = scale;
        this.mode = mode;
        sleepBriefly();
    }

    private void sleepBriefly() {
        try {
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    public l getTexture() {
        return texture;
    }

    @Override
    public l a(String path) {
        j bitmap = null;
        j scaledBitmap = null;
        try {
            bitmap = new j(e_2.e.d(path));
            // Sizes are truncated toward zero: a 1001x750 source at scale 0.5 gives 500x375.
            int width = (int) (bitmap.b() * scale);
            int height = (int) (bitmap.d() * scale);
            System.out.println(path + ", " + scale + "-----------------------" + width + "," + height);
            scaledBitmap = new j(width, height, bitmap.i());
            scaledBitmap.a(bitmap, 0, 0, bitmap.b(), bitmap.d(), 0, 0, scaledBitmap.b(), scaledBitmap.d());
            // A null mode or "30048" in any case keeps the scaled pixels unchanged. Any other mode
            // runs the contrast pass.
            if (mode == null || mode.equalsIgnoreCase("30048")) {
                texture = new l(scaledBitmap);
            } else {
                // raise the contrast of dark pixels, leave bright ones unchanged
                j tempBitmap = new j(width, height, scaledBitmap.i());
                for (int i = 0; i < scaledBitmap.b(); i++) {
                    for (int j = 0; j < scaledBitmap.d(); j++) {
                        int c = scaledBitmap.a(i, j);
                        int alpha = Color.alpha(c);
                        int red = Color.red(c);
                        int green = Color.green(c);
                        int blue = Color.blue(c);
                        // The average uses integer division, so (127+128+128)/3 = 127 still counts
                        // as dark.
                        if ((red + green + blue) / 3 < 128) {
                            float contrast = 1.2f;
                            // Stretches each channel around mid-gray by 1.2. Red 100 becomes 94,
                            // red 0 becomes -25 and red 255 becomes 280 before the clamps below
                            // keep them in 0..255. Alpha is kept.
                            red = (int) ((((red / 255.0) - 0.5) * contrast + 0.5) * 255);
                            if (red < 0) {
                                red = 0;
                            } else if (red > 255) {
                                red = 255;
                            }

                            green = (int) ((((green / 255.0) - 0.5) * contrast + 0.5) * 255);
                            if (green < 0) {
                                green = 0;
                            } else if (green > 255) {
                                green = 255;
                            }

                            blue = (int) ((((blue / 255.0) - 0.5) * contrast + 0.5) * 255);
                            if (blue < 0) {
                                blue = 0;
                            } else if (blue > 255) {
                                blue = 255;
                            }
                        }
                        tempBitmap.b(i, j, Color.argb(alpha, red, green, blue));
                    }
                }
                texture = new l(tempBitmap);
                // Called only after the texture has been built from tempBitmap.
                tempBitmap.c();
            }

        } catch (Exception e) {
            // On failure, returns whatever texture holds: null on a first call, otherwise the
            // texture from an earlier load.
            e.printStackTrace();
            return texture;
        }

        try {
            bitmap.c();
            scaledBitmap.c();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return texture;
    }

    public void releaseTexture() {
        if (texture != null) {
            texture.c();
        }
    }

    /**
     * Skips the pixel copy only when scale is exactly 1, and never applies the contrast pass,
     * whatever the mode. It overwrites texture, so call releaseTexture first if one was already
     * loaded.
     */
    public void loadTexture(String path) {
        if (scale == 1) {
            texture = new l(e_2.e.d(path));
        } else {
            j bitmap = new j(e_2.e.d(path));
            int width = (int) (bitmap.b() * scale);
            int height = (int) (bitmap.d() * scale);
            j scaledBitmap = new j(width, height, bitmap.i());
            scaledBitmap.a(bitmap, 0, 0, bitmap.b(), bitmap.d(), 0, 0, scaledBitmap.b(), scaledBitmap.d());
            texture = new l(scaledBitmap);
            bitmap.c();
            scaledBitmap.c();
        }
    }
}
