/*
 * Loads an image from an absolute file path, resizes it by a fixed factor and turns it into a
 * libGDX texture, stretching the contrast of darker pixels unless the scene id exempts it. Because
 * it extends the file texture provider, model loading can call load for each texture path;
 * loadTexture is a separate path that only resizes. The last created texture is kept in one field,
 * which getTexture returns and releaseTexture disposes. Construction blocks the calling thread for
 * one second.
 */
package teldenix.com.three_d.Pojo;

import android.graphics.Color;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g3d.utils.TextureProvider;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;

public class ScaledTextureLoader extends TextureProvider.FileTextureProvider {
    private Texture texture;
    /**
     * Multiplier for both dimensions. The result is truncated to int, so 1001 px at 0.5 becomes
     * 500.
     */
    private float scale;
    private String sceneId = "";

    public ScaledTextureLoader(float scale, String sceneId) {
        this.scale = scale;
        this.sceneId = sceneId;
        sleepBriefly();
    }

    /**
     * An interrupt ends the wait early and is only printed, so construction still completes.
     */
    private void sleepBriefly() {
        try {
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    public Texture getTexture() {
        return texture;
    }

    /**
     * Exceptions are caught and printed, and the method then returns whatever the field already
     * held: null after a first failed call, otherwise the previous texture. Each success replaces
     * the field without disposing the texture it held before.
     */
    @Override
    public Texture load(String path) {
        Pixmap bitmap = null;
        Pixmap scaledBitmap = null;
        Pixmap tempBitmap = null;
        try {
            bitmap = new Pixmap(Gdx.files.absolute(path));
            int width = (int) (bitmap.getWidth() * scale);
            int height = (int) (bitmap.getHeight() * scale);
            System.out.println(path + ", " + scale + "-----------------------" + width + "," + height);
            scaledBitmap = new Pixmap(width, height, bitmap.getFormat());
            scaledBitmap.drawPixmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), 0, 0, scaledBitmap.getWidth(), scaledBitmap.getHeight());
            // A null sceneId or "30048" in any case keeps the scaled pixels unchanged. Any other sceneId
            // runs the contrast pass.
            if (sceneId == null || sceneId.equalsIgnoreCase("30048")) {
                texture = new Texture(scaledBitmap);
            } else {
                // raise the contrast of dark pixels, leave bright ones unchanged
                tempBitmap = new Pixmap(width, height, scaledBitmap.getFormat());
                for (int i = 0; i < scaledBitmap.getWidth(); i++) {
                    for (int j = 0; j < scaledBitmap.getHeight(); j++) {
                        // Pixmap pixels are RGBA8888 ints
                        int c = scaledBitmap.getPixel(i, j);
                        int alpha = c & 0xff;
                        int red = c >>> 24;
                        int green = (c >>> 16) & 0xff;
                        int blue = (c >>> 8) & 0xff;
                        // The integer average picks the branch. For 200,50,100 the average is 116,
                        // so all three channels are adjusted and red rises from 200 to 214.
                        if ((red + green + blue) / 3 < 128) {
                            float contrast = 1.2f;
                            // Scales the distance from mid-grey by 1.2: 100 becomes 94, and 0
                            // becomes -25 before the clamp below.
                            red = (int) ((((red / 255.0) - 0.5) * contrast + 0.5) * 255);
                            // Clamping is needed in both directions, because one channel can
                            // overshoot even when the average is dark; 255 maps to 280.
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
                        // Pixels that skipped the branch are copied unchanged, and alpha is always
                        // preserved.
                        tempBitmap.drawPixel(i, j, (red << 24) | (green << 16) | (blue << 8) | alpha);
                    }
                }
                texture = new Texture(tempBitmap);
                // Freed after the texture is built from it, and nulled so the finally block does
                // not dispose it a second time.
                tempBitmap.dispose();
                tempBitmap = null;
            }

        } catch (Exception e) {
            e.printStackTrace();
            return texture;
        } finally {
            try {
                if (bitmap != null) bitmap.dispose();
                if (scaledBitmap != null) scaledBitmap.dispose();
                if (tempBitmap != null) tempBitmap.dispose();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return texture;
    }

    /**
     * Disposes the texture but leaves the field set, so getTexture afterwards still returns the
     * disposed object.
     */
    public void releaseTexture() {
        if (texture != null) {
            texture.dispose();
        }
    }

    /**
     * Skips the pixel copy only when scale is exactly 1, and never applies the contrast pass,
     * whatever the sceneId. It overwrites texture, so call releaseTexture first if one was already
     * loaded.
     */
    public void loadTexture(String path) {
        if (scale == 1) {
            texture = new Texture(Gdx.files.absolute(path));
        } else {
            // Unlike load, failures here are not caught, so a missing or unreadable file throws to
            // the caller. The source pixmap is created outside try, so in that case there is
            // nothing to free.
            Pixmap bitmap = new Pixmap(Gdx.files.absolute(path));
            Pixmap scaledBitmap = null;
            try {
                int width = (int) (bitmap.getWidth() * scale);
                int height = (int) (bitmap.getHeight() * scale);
                scaledBitmap = new Pixmap(width, height, bitmap.getFormat());
                scaledBitmap.drawPixmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), 0, 0, scaledBitmap.getWidth(), scaledBitmap.getHeight());
                texture = new Texture(scaledBitmap);
            } finally {
                bitmap.dispose();
                if (scaledBitmap != null) scaledBitmap.dispose();
            }
        }
    }
}
