/*
 * Mutable settings for one area of an image map: a shape, name and coords string, an int id, text
 * fields, a bitmap, a thumbnail, a url, a corner and a radius, plus visible, clickable, cancelable
 * and selected flags. Every setter returns this, so an area is configured in one chained
 * expression. setData and getData are aliases for setTag and getTag and share the single tag
 * field. Nothing here validates or parses values; coords stays the raw string handed in.
 */
package com.dorvatec.library.imagemap;

import android.graphics.Bitmap;

public class ImageMapOptions {
    private Bitmap bitmap, thumbnail;
    /**
     * Null until setCorner is called.
     */
    private ImageMapCorner corner;
    private Object tag;
    private String url, title, subtitle, caption, description;
    /**
     * Plain int with no range check; 0 until setRadius is called.
     */
    private int radius;
    /**
     * Java defaults apply until set: all three start false, so an area built without
     * setVisible(true) or setClickable(true) reports false from isVisible() and isClickable().
     */
    private boolean cancelable, clickable, visible;
    private String shape, name, coords;
    /**
     * Defaults to 0 when setId is never called, so two areas that both skip setId share id 0.
     */
    private int id;
    private boolean selected;

    public ImageMapOptions setShape(String shape) {
        this.shape = shape;
        return this;
    }

    public ImageMapOptions setName(String name) {
        this.name = name;
        return this;
    }

    /**
     * "left,top,right,bottom" in pixels of the map's image.
     */
    public ImageMapOptions setCoords(String coords) {
        this.coords = coords;
        return this;
    }

    public String getCoords() {
        return coords;
    }

    public ImageMapOptions setId(int id) {
        this.id = id;
        return this;
    }

    public int getId() {
        return id;
    }

    /**
     * The caller's object for this area, kept in the tag.
     */
    public ImageMapOptions setData(Object data) {
        return setTag(data);
    }

    public Object getData() {
        return getTag();
    }

    public ImageMapOptions setVisible(boolean visible) {
        this.visible = visible;
        return this;
    }

    public ImageMapOptions setSelected(boolean selected) {
        this.selected = selected;
        return this;
    }

    public ImageMapOptions setRadius(int radius) {
        this.radius = radius;
        return this;
    }

    public ImageMapOptions setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        return this;
    }

    public ImageMapOptions setCorner(ImageMapCorner corner) {
        this.corner = corner;
        return this;
    }

    /**
     * Same field as setData; whichever of the two is called last wins.
     */
    public ImageMapOptions setTag(Object tag) {
        this.tag = tag;
        return this;
    }

    public ImageMapOptions setUrl(String url) {
        this.url = url;
        return this;
    }

    public ImageMapOptions setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    public boolean isCancelable() {
        return cancelable;
    }

    public ImageMapOptions setTitle(String title) {
        this.title = title;
        return this;
    }

    public ImageMapOptions setClickable(boolean clickable) {
        this.clickable = clickable;
        return this;
    }

    public boolean isClickable() {
        return clickable;
    }

    public ImageMapOptions setSubtitle(String subtitle) {
        this.subtitle = subtitle;
        return this;
    }

    public Object getTag() {
        return tag;
    }

    public ImageMapOptions setCaption(String caption) {
        this.caption = caption;
        return this;
    }

    public ImageMapCorner getCorner() {
        return corner;
    }

    public Bitmap getThumbnail() {
        return thumbnail;
    }

    public ImageMapOptions setDescription(String description) {
        this.description = description;
        return this;
    }

    public boolean isVisible() {
        return visible;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public String getUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public int getRadius() {
        return radius;
    }

    public String getCaption() {
        return caption;
    }

    public String getDescription() {
        return description;
    }
}
