package com.dorvatec.library.imagemap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows a scene image with rectangular areas on it. Area coordinates are pixels of the image
 * ("left,top,right,bottom"). Each shown area draws its bitmap inside its rectangle, placed at the
 * area's corner (centred when it has none). A tap inside an area, widened by the area padding,
 * goes to the OnAreaClickListener, also for a hidden area; a tap outside all areas reports
 * nothing. While the overlay is visible the highlighted area is outlined.
 */
public class ImageMap extends ImageView {

    public interface OnAreaClickListener {
        /**
         * @param index the index of the area in the list given to setImageMap
         */
        void onAreaClicked(int index, ImageMap imageMap, Area area);
    }

    public static class Area {
        private final int id;
        private final RectF rect;
        private final ImageMapCorner corner;
        private Bitmap bitmap;
        private boolean visible;

        Area(int id, RectF rect, ImageMapCorner corner, Bitmap bitmap, boolean visible) {
            this.id = id;
            this.rect = rect;
            this.corner = corner;
            this.bitmap = bitmap;
            this.visible = visible;
        }

        public int getId() {
            return id;
        }
    }

    private final List<Area> areas = new ArrayList<>();
    private final Paint highlightPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Context context;
    private OnAreaClickListener onAreaClickListener;
    private ImageMapLoadListener imageMapLoadListener;
    private ImageMapClickListener imageMapClickListener;
    private int areaPadding;
    private boolean overlayVisible = true;
    private int highlightedId = -1;
    // the area under the finger since ACTION_DOWN; a tap is reported when the finger lifts on it
    private Area pressedArea;

    public ImageMap(Context context) {
        super(context);
        init(context);
    }

    public ImageMap(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ImageMap(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        setScaleType(ScaleType.FIT_CENTER);
        highlightPaint.setStyle(Paint.Style.STROKE);
        highlightPaint.setColor(Color.rgb(0x19, 0x91, 0xEC));
        highlightPaint.setStrokeWidth(3 * context.getResources().getDisplayMetrics().density);
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void setOnAreaClickListener(OnAreaClickListener listener) {
        this.onAreaClickListener = listener;
    }

    public void setImageMapLoadListener(ImageMapLoadListener listener) {
        this.imageMapLoadListener = listener;
    }

    public void setImageMapClickListener(ImageMapClickListener listener) {
        this.imageMapClickListener = listener;
    }

    /**
     * Widens every area by this many view pixels for taps.
     */
    public void setAreaPadding(int areaPadding) {
        this.areaPadding = areaPadding;
    }

    /**
     * Replaces the areas with those of the options, each moved by (offsetX, offsetY) image pixels,
     * then tells the load listener.
     *
     * @throws JSONException when an option's coords are not four numbers
     */
    public void setImageMap(List<ImageMapOptions> options, int offsetX, int offsetY) throws JSONException {
        List<Area> loaded = new ArrayList<>();
        for (ImageMapOptions option : options) {
            String[] parts = option.getCoords() == null ? new String[0] : option.getCoords().split(",");
            if (parts.length != 4) {
                throw new JSONException("area " + option.getId() + ": coords must be four numbers: " + option.getCoords());
            }
            float[] c = new float[4];
            try {
                for (int i = 0; i < 4; i++) {
                    c[i] = Float.parseFloat(parts[i].trim());
                }
            } catch (NumberFormatException e) {
                throw new JSONException("area " + option.getId() + ": coords must be four numbers: " + option.getCoords());
            }
            RectF rect = new RectF(Math.min(c[0], c[2]), Math.min(c[1], c[3]), Math.max(c[0], c[2]), Math.max(c[1], c[3]));
            rect.offset(offsetX, offsetY);
            loaded.add(new Area(option.getId(), rect, option.getCorner(), option.getBitmap(), option.isVisible()));
        }
        areas.clear();
        areas.addAll(loaded);
        pressedArea = null;
        invalidate();
        if (imageMapLoadListener != null) {
            imageMapLoadListener.onLoaded();
        }
    }

    public void setOverlayVisible(boolean overlayVisible) {
        this.overlayVisible = overlayVisible;
        invalidate();
    }

    /**
     * Outlines the area with this id while the overlay is visible; -1 outlines none.
     */
    public void highlightArea(int id) {
        highlightedId = id;
        invalidate();
    }

    public void hideArea(int id) {
        Area area = findArea(id);
        if (area != null) {
            area.visible = false;
            invalidate();
        } else {
            reportUnknownArea(id);
        }
    }

    public void showArea(int id) {
        Area area = findArea(id);
        if (area != null) {
            area.visible = true;
            invalidate();
        } else {
            reportUnknownArea(id);
        }
    }

    /**
     * Draws the bitmap in the area with this id from now on, and shows the area.
     */
    public void setAreaBitmap(int id, Bitmap bitmap) {
        Area area = findArea(id);
        if (area != null) {
            area.bitmap = bitmap;
            area.visible = true;
            invalidate();
        } else {
            reportUnknownArea(id);
        }
    }

    // the map holds no area with this id: the click listener gets the id as the error code
    private void reportUnknownArea(int id) {
        if (imageMapClickListener != null) {
            imageMapClickListener.onError(id);
        }
    }

    /**
     * Drops a tap in progress, so that a finger lifted after the screen was left reports nothing.
     */
    public void pause() {
        pressedArea = null;
    }

    /**
     * Returns the topmost area under the view point (x, y), or null when there is none.
     */
    public Area getAreaAt(float x, float y) {
        Matrix toView = new Matrix(getImageMatrix());
        toView.postTranslate(getPaddingLeft(), getPaddingTop());
        RectF bounds = new RectF();
        for (int i = areas.size() - 1; i >= 0; i--) {
            toView.mapRect(bounds, areas.get(i).rect);
            bounds.inset(-areaPadding, -areaPadding);
            if (bounds.contains(x, y)) {
                return areas.get(i);
            }
        }
        return null;
    }

    private Area findArea(int id) {
        for (Area area : areas) {
            if (area.id == id) {
                return area;
            }
        }
        return null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                pressedArea = getAreaAt(event.getX(), event.getY());
                return true;
            case MotionEvent.ACTION_UP:
                Area area = pressedArea;
                pressedArea = null;
                if (area != null && area == getAreaAt(event.getX(), event.getY())) {
                    if (onAreaClickListener != null) {
                        onAreaClickListener.onAreaClicked(areas.indexOf(area), this, area);
                    }
                    performClick();
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                pressedArea = null;
                return true;
            default:
                return true;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        try {
            super.onDraw(canvas);
            canvas.save();
            canvas.translate(getPaddingLeft(), getPaddingTop());
            canvas.concat(getImageMatrix());
            for (Area area : areas) {
                if (area.visible && area.bitmap != null && !area.bitmap.isRecycled()) {
                    canvas.drawBitmap(area.bitmap, bitmapLeft(area), bitmapTop(area), null);
                }
            }
            canvas.restore();
            Area highlighted = findArea(highlightedId);
            if (overlayVisible && highlighted != null) {
                RectF bounds = new RectF();
                Matrix toView = new Matrix(getImageMatrix());
                toView.postTranslate(getPaddingLeft(), getPaddingTop());
                toView.mapRect(bounds, highlighted.rect);
                canvas.drawRect(bounds, highlightPaint);
            }
        } catch (OutOfMemoryError e) {
            if (imageMapClickListener != null) {
                imageMapClickListener.onOutOfMemory();
            }
        }
    }

    private float bitmapLeft(Area area) {
        if (area.corner == ImageMapCorner.TOP_LEFT || area.corner == ImageMapCorner.BOTTOM_LEFT) {
            return area.rect.left;
        }
        if (area.corner == ImageMapCorner.TOP_RIGHT || area.corner == ImageMapCorner.BOTTOM_RIGHT) {
            return area.rect.right - area.bitmap.getWidth();
        }
        return area.rect.centerX() - area.bitmap.getWidth() / 2f;
    }

    private float bitmapTop(Area area) {
        if (area.corner == ImageMapCorner.TOP_LEFT || area.corner == ImageMapCorner.TOP_RIGHT) {
            return area.rect.top;
        }
        if (area.corner == ImageMapCorner.BOTTOM_LEFT || area.corner == ImageMapCorner.BOTTOM_RIGHT) {
            return area.rect.bottom - area.bitmap.getHeight();
        }
        return area.rect.centerY() - area.bitmap.getHeight() / 2f;
    }
}
