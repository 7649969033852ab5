/*
 * Models one knowledge-center category, built from either of two JSON shapes by fromJson or
 * fromKeyValueJson, and also carries UI state such as view, adapter, position and items that
 * callers attach later. Both factories fill fields through chained setters, each of which returns
 * this. They then derive the ContentType from the stored type name with parseType. The nested
 * ContentType enum is shared with KCGroup and KCItem, which also call parseType and write the
 * enum's ordinal into parcels.
 */
package com.jalrafen.hindware.pojo.knowlege_center;

import org.json.JSONObject;
import android.view.View;

import java.util.ArrayList;
import java.util.List;


import com.jalrafen.hindware.adapter.ContentAdapter;

public class KCCategory {

    private String id = null;
    private String name = null;
    private String imageUrl = null;
    private String typeName = null;
    private String typeId = null;
    private String iconUrl = null;
    private String label = null;
    private int position;
    private ContentType type = ContentType.NONE;
    private ContentAdapter adapter = null;
    private View view = null;
    private List<KCGroup> groups = new ArrayList<>();
    private List items = null;
    private String key = null;
    /**
     * Set only by fromJson from the two group counts; fromKeyValueJson leaves it false.
     */
    private boolean alchymi = false;
    private int iconRes = 0;
    private boolean singleGroup = false;
    private String favouriteIds = null;

    /**
     * Matches case-insensitively, so "PDF" and "pdf" both give PDF, and any other text gives NONE.
     * A null name throws NullPointerException from toLowerCase, so the type name must be set
     * before this is called.
     */
    public static ContentType parseType(String typeName) {

        switch (typeName.toLowerCase()) {
            case "blog":
                return ContentType.BLOG;
            case "pdf":
                return ContentType.PDF;
            case "video":
                return ContentType.VIDEO;
            case "gallery":
                return ContentType.GALLERY;
            default:
                return ContentType.NONE;
        }

    }

    /**
     * Reads kcid and typeid as ints and stores them as strings, so kcid 42 becomes "42". A missing
     * or wrongly typed required key throws a JSONException, which is caught and printed. The
     * category is still returned with the fields set before the failure, while the type stays NONE
     * and the alchymi flag stays false.
     */
    public static KCCategory fromJson(JSONObject json) {
        KCCategory category = new KCCategory();

        try {

            category.setId(String.valueOf(json.getInt("kcid")))
                    .setName(json.getString("name"))
                    .setImageUrl(json.getString("imageurl"))
                    .setTypeId(String.valueOf(json.getInt("typeid")))
                    .setTypeName(json.getString("typename"));

            category.setType(parseType(category.getTypeName()));

            // optInt yields 0 for an absent key, so a missing count is treated like a count of
            // zero.
            int hindwareGroups = json.optInt("hindwaregroupcount");
            int alchymiGroups = json.optInt("alchymigroupcount");


            // The flag is true only when neither count exceeds one: counts 2 and 0 give false, 1
            // and 1 give true, and both absent (0 and 0) give true.
            if (hindwareGroups > 1 || alchymiGroups > 1) {
                //more than one group of either kind
                category.setAlchymi(false);
            } else {
                category.setAlchymi(true);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return category;
    }

    /**
     * Reads the key/value shape: key becomes the id and value becomes the name. The icon URL is
     * read with optString, so its absence does not abort parsing. No image URL is read and the
     * alchymi flag is not touched, so it stays false; failures are caught and printed as in
     * fromJson.
     */
    public static KCCategory fromKeyValueJson(JSONObject json) {

        KCCategory category = new KCCategory();

        try {


            category.setId(String.valueOf(json.getInt("key")))
                    .setName(json.getString("value"))
                    .setIconUrl(json.optString("iconurl"))
                    .setTypeId(String.valueOf(json.getInt("typeid")))
                    .setTypeName(json.getString("typename"));

            category.setType(parseType(category.getTypeName()));

        } catch (Exception e) {
            e.printStackTrace();
        }

        return category;
    }

    public int getPosition() {
        return position;
    }

    public KCCategory setPosition(int position) {
        this.position = position;
        return this;
    }

    public View getView() {
        return view;
    }

    public KCCategory setView(View view) {
        this.view = view;
        return this;
    }

    public String getKey() {
        return key;
    }

    public ContentAdapter getAdapter() {
        return adapter;
    }

    public KCCategory setAdapter(ContentAdapter adapter) {
        this.adapter = adapter;
        return this;
    }

    public ContentType getType() {
        return type;
    }

    public KCCategory setType(ContentType type) {
        this.type = type;
        return this;
    }

    public List getItems() {
        return items;
    }

    public KCCategory setItems(List items) {
        this.items = items;
        return this;
    }

    public boolean isAlchymi() {
        return alchymi;
    }

    public KCCategory setAlchymi(boolean alchymi) {
        this.alchymi = alchymi;
        return this;
    }

    public String getLabel() {
        return label;
    }

    public KCCategory setLabel(String label) {
        this.label = label;
        return this;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public KCCategory setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
        return this;
    }

    public String getId() {
        return id;
    }

    public KCCategory setId(String id) {
        this.id = id;
        return this;
    }

    public String getTypeId() {
        return typeId;
    }

    public KCCategory setTypeId(String typeId) {
        this.typeId = typeId;
        return this;
    }

    public String getName() {
        return name;
    }

    public KCCategory setName(String name) {
        this.name = name;
        return this;
    }

    public String getTypeName() {
        return typeName;
    }

    public KCCategory setTypeName(String typeName) {
        this.typeName = typeName;
        return this;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public KCCategory setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
        return this;
    }

    public int getIconRes() {
        return iconRes;
    }

    /**
     * Stores the int into iconRes, which getIconRes returns; the value is 0 until this is called.
     */
    public KCCategory setIcon(int iconRes) {
        this.iconRes = iconRes;
        return this;
    }

    public boolean isSingleGroup() {
        return singleGroup;
    }

    public KCCategory setSingleGroup(boolean singleGroup) {
        this.singleGroup = singleGroup;
        return this;
    }

    /** The comma-separated favourite ids of this tab, read from the preferences by FavoriteFragment. */
    public String getFavouriteIds() {
        return favouriteIds;
    }

    public KCCategory setFavouriteIds(String favouriteIds) {
        this.favouriteIds = favouriteIds;
        return this;
    }

    /**
     * KCGroup and KCItem parcel this enum by ordinal, so reordering or inserting constants changes
     * how values already written to a parcel are read back.
     */
    public enum ContentType {
        NONE,
        BLOG,
        VIDEO,
        PDF,
        GALLERY
    }
}
