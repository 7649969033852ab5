/*
 * Holds one style entry from a listing reply as strings: header, image url, id, name, description
 * and the paging values page, total count and total styles. fromJson fills a passed object from
 * JSON, and the Parcelable methods move it between Android components in one fixed field order.
 */
package com.jalrafen.hindware.pojo;

import org.json.JSONException;
import org.json.JSONObject;
import android.os.Parcel;
import android.os.Parcelable;


public class StyleType implements Parcelable{

    /**
     * Paging values stay as raw strings, so a caller must parse them before doing arithmetic.
     */
    private String header, page, imageUrl, styleId, styleName,
            totCount, totStyles, description;

    public StyleType() { }

    /**
     * Every key is required: getString throws JSONException on a missing key. The setters run
     * first to last, so the passed object keeps what was set before the failure. For example, when
     * "header" is absent the image url and description are already stored before the throw.
     */
    public static StyleType fromJson (StyleType styleType, JSONObject json) throws JSONException {
        return styleType
                .setImageUrl(json.getString("imgurl"))
                .setDescription(json.getString("description"))
                .setHeader(json.getString("header"))
                .setPage(json.getString("page"))
                .setStyleId(json.getString("styleid"))
                .setStyleName(json.getString("stylename"))
                .setTotCount(json.getString("totcount"))
                .setTotStyles(json.getString("totstyles"));
    }
    public StyleType setHeader(String header) {
        this.header = header;
        return this;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public StyleType setPage(String page) {
        this.page = page;
        return this;
    }

    public String getStyleId() {
        return styleId;
    }

    public StyleType setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
        return this;
    }

    public String getStyleName() {
        return styleName;
    }

    public StyleType setStyleId(String styleId) {
        this.styleId = styleId;
        return this;
    }

    public String getDescription() {
        return description;
    }

    /**
     * Read order must match writeToParcel exactly: header, page, image url, id, name, the two
     * counts, then description.
     */
    protected StyleType(Parcel in) {
        header = in.readString();
        page = in.readString();
        imageUrl = in.readString();
        styleId = in.readString();
        styleName = in.readString();
        totCount = in.readString();
        totStyles = in.readString();
        description = in.readString();
    }

    /**
     * Used by Android to rebuild a StyleType from a parcel through the protected constructor, or
     * to make arrays of them.
     */
    public static final Creator<StyleType> CREATOR = new Creator<StyleType>() {
        @Override
        public StyleType createFromParcel(Parcel in) {
            return new StyleType(in);
        }

        @Override
        public StyleType[] newArray(int size) {
            return new StyleType[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    public StyleType setStyleName(String styleName) {
        this.styleName = styleName;
        return this;
    }

    public StyleType setTotCount(String totCount) {
        this.totCount = totCount;
        return this;
    }

    public StyleType setTotStyles(String totStyles) {
        this.totStyles = totStyles;
        return this;
    }

    public StyleType setDescription(String description) {
        this.description = description;
        return this;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the eight strings in the order the Parcel constructor reads them; adding a field
        // needs a matching read at the same position there.
        dest.writeString(header);
        dest.writeString(page);
        dest.writeString(imageUrl);
        dest.writeString(styleId);
        dest.writeString(styleName);
        dest.writeString(totCount);
        dest.writeString(totStyles);
        dest.writeString(description);
    }


}
