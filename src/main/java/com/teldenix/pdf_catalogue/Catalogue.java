/*
 * Holds a catalogue's header strings (title, subtitle, footer and image URL) and its ordered list
 * of CatalogueItem entries. It writes them to an Android Parcel, with the items nested through
 * CatalogueItem's own parcelling. Setters return this for chaining. Items are added by changing
 * the list that getItems returns, since that is the stored list itself.
 */
package com.teldenix.pdf_catalogue;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class Catalogue implements Parcelable {
    /**
     * Android finds this field by its exact name CREATOR when unparcelling, so it must stay
     * public, static and named CREATOR.
     */
    public static final Creator<Catalogue> CREATOR = new Creator<Catalogue>() {
        @Override
        public Catalogue createFromParcel(Parcel in) {
            return new Catalogue(in);
        }

        @Override
        public Catalogue[] newArray(int size) {
            return new Catalogue[size];
        }
    };
    private String title;
    private String subtitle;
    private String footer;
    private String imageUrl;
    /**
     * Starts empty for objects made with the no-argument constructor, so getItems does not return
     * null for them.
     */
    private List<CatalogueItem> items = new ArrayList<>();

    public Catalogue() {
    }

    /**
     * Read order must mirror writeToParcel: title, subtitle, footer, imageUrl, then items.
     * createTypedArrayList replaces the default empty list.
     */
    protected Catalogue(Parcel in) {
        title = in.readString();
        subtitle = in.readString();
        footer = in.readString();
        imageUrl = in.readString();
        items = in.createTypedArrayList(CatalogueItem.CREATOR);
    }

    public Catalogue setTitle(String title) {
        this.title = title;
        return this;
    }

    public Catalogue setSubtitle(String subtitle) {
        this.subtitle = subtitle;
        return this;
    }

    /**
     * PdfCatalogueTask adds the intro page and the bill of materials only when this footer is
     * non-null and non-empty.
     */
    public Catalogue setFooter(String footer) {
        this.footer = footer;
        return this;
    }

    public Catalogue setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
        return this;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public List<CatalogueItem> getItems() {
        return items;
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getFooter() {
        return footer;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(subtitle);
        dest.writeString(footer);
        dest.writeString(imageUrl);
        dest.writeTypedList(items);
    }
}
