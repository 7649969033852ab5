/*
 * One product entry for the catalogue: string fields, a keyword list, a string-to-string metadata
 * map and a list of Builder sections, each holding its own title, summary, footer, colour code and
 * price. Fields are set through chained setters and read through getters. The collections start
 * empty and their getters return the stored objects, so callers fill them in place. The item is
 * Parcelable, so Catalogue can write its list with writeTypedList, while the nested map and
 * sections travel through Java serialization inside the parcel.
 */
package com.teldenix.pdf_catalogue;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CatalogueItem implements Parcelable {
    public static final Creator<CatalogueItem> CREATOR = new Creator<CatalogueItem>() {
        @Override
        public CatalogueItem createFromParcel(Parcel in) {
            return new CatalogueItem(in);
        }

        @Override
        public CatalogueItem[] newArray(int size) {
            return new CatalogueItem[size];
        }
    };
    private String id;
    private String title;
    private String subtitle;
    private String label;
    private String footer;
    private String summary;
    private String page;
    private String catalogNo;
    /**
     * Kept as a String like page, so any currency formatting is up to the caller; nothing here
     * parses it.
     */
    private String price;
    private String brandImage;
    private String logoImage;
    /**
     * Must stay a HashMap: writeToParcel passes it to writeSerializable and the Parcel constructor
     * casts the result back to HashMap, so a map type that is not Serializable would fail when
     * parcelled.
     */
    private HashMap<String, String> metadata = new HashMap<>();
    /**
     * Written with writeList, where each Builder falls through to Java serialization because it is
     * Serializable but not Parcelable; Builder has to stay Serializable, along with every field
     * type it gains.
     */
    private List<Builder> sections = new ArrayList<>();
    /**
     * Parcelled as a plain string list, so only String elements fit; a null list is written as
     * null and read back as null by createStringArrayList.
     */
    private List<String> keywords = new ArrayList<String>();

    public CatalogueItem() {
    }

    /**
     * Read order must mirror writeToParcel field for field: the eleven strings, then keywords,
     * metadata and sections last. Any reordering on one side shifts every later field.
     */
    protected CatalogueItem(Parcel in) {
        id = in.readString();
        title = in.readString();
        subtitle = in.readString();
        label = in.readString();
        footer = in.readString();
        summary = in.readString();
        page = in.readString();
        catalogNo = in.readString();
        price = in.readString();
        brandImage = in.readString();
        logoImage = in.readString();
        keywords = in.createStringArrayList();
        // readSerializable returns Serializable, hence the raw cast; a null metadata map comes
        // back as null rather than as an empty map.
        metadata = (HashMap) in.readSerializable();
        // readList appends to the list it is given, so a fresh empty list is made first; Builder's
        // class loader is passed so its class resolves during deserialization.
        sections = new ArrayList<>();
        in.readList(sections, Builder.class.getClassLoader());
    }

    public CatalogueItem setId(String id) {
        this.id = id;
        return this;
    }

    public CatalogueItem setTitle(String title) {
        this.title = title;
        return this;
    }

    public CatalogueItem setSubtitle(String subtitle) {
        this.subtitle = subtitle;
        return this;
    }

    public CatalogueItem setLabel(String label) {
        this.label = label;
        return this;
    }

    public CatalogueItem setFooter(String footer) {
        this.footer = footer;
        return this;
    }

    public CatalogueItem setSummary(String summary) {
        this.summary = summary;
        return this;
    }

    public CatalogueItem setPage(String page) {
        this.page = page;
        return this;
    }

    public CatalogueItem setCatalogNo(String catalogNo) {
        this.catalogNo = catalogNo;
        return this;
    }

    public String getCatalogNo() {
        return catalogNo;
    }

    public CatalogueItem setPrice(String price) {
        this.price = price;
        return this;
    }

    public String getPrice() {
        return price;
    }

    /**
     * The brand image heads each item page beside the catalogue number.
     */
    public CatalogueItem setBrandImage(String brandImage) {
        this.brandImage = brandImage;
        return this;
    }

    public String getBrandImage() {
        return brandImage;
    }

    /**
     * The logo image is the item's thumbnail in the bill of materials.
     */
    public CatalogueItem setLogoImage(String logoImage) {
        this.logoImage = logoImage;
        return this;
    }

    public String getLogoImage() {
        return logoImage;
    }

    public String getPage() {
        return page;
    }

    public String getTitle() {
        return title;
    }

    public String getLabel() {
        return label;
    }

    public String getFooter() {
        return footer;
    }

    public String getSummary() {
        return summary;
    }

    public HashMap<String, String> getMetadata() {
        return metadata;
    }

    public List<String> getKeywords() {
        return keywords;
    }

    public List<Builder> getSections() {
        return sections;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(title);
        dest.writeString(subtitle);
        dest.writeString(label);
        dest.writeString(footer);
        dest.writeString(summary);
        dest.writeString(page);
        dest.writeString(catalogNo);
        dest.writeString(price);
        dest.writeString(brandImage);
        dest.writeString(logoImage);
        dest.writeStringList(keywords);
        dest.writeSerializable(metadata);
        dest.writeList(sections);
    }

    /**
     * Plain value holder for one section of an item, with setters that return this; it is stored
     * in the parcel only through Java serialization.
     */
    public static class Builder implements Serializable {

        private String title;
        private String summary;
        private String footer;
        private String colorCode;
        private String price;

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public String getTitle() {
            return title;
        }

        public Builder setSummary(String summary) {
            this.summary = summary;
            return this;
        }

        public String getSummary() {
            return summary;
        }

        public Builder setFooter(String footer) {
            this.footer = footer;
            return this;
        }

        public String getFooter() {
            return footer;
        }

        public Builder setColorCode(String colorCode) {
            this.colorCode = colorCode;
            return this;
        }

        public String getColorCode() {
            return colorCode;
        }

        public Builder setPrice(String price) {
            this.price = price;
            return this;
        }

        public String getPrice() {
            return price;
        }
    }
}
