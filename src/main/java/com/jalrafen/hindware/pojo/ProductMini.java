/*
 * Holds a compact product summary that is built from several JSON shapes or copied from another
 * summary, and passed around as a Parcelable. Each factory fills a different subset of fields
 * through chained setters that return this. A parse error is printed and the partly filled object
 * is still returned. fromJson and fillFromJson keep the raw image URL as originalImage and a large
 * variant as imageUrl, while fromJsonWithDefault reads other key names and takes the alchymi flag
 * from its caller. writeToParcel and the Parcel constructor move every field in one fixed order.
 */
package com.jalrafen.hindware.pojo;

import org.json.JSONObject;
import android.os.Parcel;
import android.os.Parcelable;

import com.jalrafen.hindware.tools.AppUtils;

public class ProductMini implements Parcelable {
    /**
     * Order must match writeToParcel: the booleans sit as single bytes after design and at the
     * very end. Inserting a field on one side only misreads everything after it.
     */
    protected ProductMini(Parcel in) {
        prodId = in.readString();
        catalog = in.readString();
        design = in.readString();
        isCombo = in.readByte() != 0;
        isVariant = in.readByte() != 0;
        price = in.readString();
        themeId = in.readString();
        name = in.readString();
        description = in.readString();
        imageUrl = in.readString();
        imgRatio = in.readString();
        totalCount = in.readString();
        originalImage = in.readString();
        category = in.readString();
        rangeName = in.readString();
        title = in.readString();
        android3dImgUrl = in.readString();
        isDefault = in.readByte() != 0;
        alchymi = in.readByte() != 0;
    }

    public ProductMini() {

    }

    /**
     * Copies the fields fromJsonWithDefault sets, plus alchymi. design, isCombo, isVariant,
     * themeId and totalCount are left at their defaults in the result.
     */
    public static ProductMini copy(ProductMini another) {
        ProductMini product = new ProductMini();
        try {
            product.setProdId(another.getProdId())
                    .setPrice(another.getPrice())
                    .setName(another.getName())
                    .setDefault(another.isDefault())
                    .setDescription(another.getDescription())
                    .setImageUrl(another.getImageUrl())
                    .setCatalog(another.getCatalog())
                    .setCategory(another.getCategory())
                    .setRangeName(another.getRangeName())
                    .setTitle(another.getTitle())
                    .setImgRatio(another.getImgRatio())
                    .setAndroid3dImgUrl(another.getAndroid3dImgUrl())
                    .setOriginalImage(another.getOriginalImage())
                    .setAlchymi(another.isAlchymi());

        } catch (Exception e) {
            e.printStackTrace();
        }
        return product;
    }

    /**
     * Fills an existing instance and returns that same object, overwriting only the listed fields;
     * totalCount, rangeName, title and the 3D URL keep whatever the instance had. A missing
     * required key stops the chain and leaves the remaining fields of mini untouched.
     */
    public static ProductMini fillFromJson(ProductMini mini, JSONObject jsonObject) {
        try {
            // originalImage keeps the URL as sent, while imageUrl gets
            // AppUtils.getLargeVariantName of it. iscombo and isvariant are true for any casing of
            // "true".
            mini.setProdId(jsonObject.getString("prodid"))
                    .setCatalog(jsonObject.getString("catalog"))
                    .setDesign(jsonObject.getString("design"))
                    .setCombo(jsonObject.getString("iscombo").equalsIgnoreCase("true"))
                    .setVariant(jsonObject.getString("isvariant").equalsIgnoreCase("true"))
                    .setPrice(jsonObject.getString("price"))
                    .setThemeId(jsonObject.getString("themeid"))
                    .setName(jsonObject.getString("name"))
                    .setDescription(jsonObject.getString("description"))
                    .setOriginalImage(jsonObject.getString("imgurl"))
                    .setImageUrl(AppUtils.getLargeVariantName(jsonObject.getString("imgurl")))
                    .setAlchymi(jsonObject.optString("isalchymi") != null && jsonObject.optString("isalchymi").equalsIgnoreCase("true"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mini;
    }

    /**
     * Works like fillFromJson on a new instance, adding the required "totalcount" and the optional
     * rangename and android3dimgurl, which become empty strings when absent. Because totalcount is
     * read before description, a response without it leaves description, both image fields and the
     * alchymi flag unset.
     */
    public static ProductMini fromJson(JSONObject jsonObject) {
        ProductMini product = new ProductMini();
        try {
            product.setProdId(jsonObject.getString("prodid"))
                    .setCatalog(jsonObject.getString("catalog"))
                    .setDesign(jsonObject.getString("design"))
                    .setCombo(jsonObject.getString("iscombo").equalsIgnoreCase("true"))
                    .setVariant(jsonObject.getString("isvariant").equalsIgnoreCase("true"))
                    .setPrice(jsonObject.getString("price"))
                    .setThemeId(jsonObject.getString("themeid"))
                    .setName(jsonObject.getString("name"))
                    .setTotalCount(jsonObject.getString("totalcount"))
                    .setDescription(jsonObject.getString("description"))
                    .setOriginalImage(jsonObject.getString("imgurl"))
                    .setRangeName(jsonObject.optString("rangename"))
                    .setImageUrl(AppUtils.getLargeVariantName(jsonObject.getString("imgurl")))
                    .setAndroid3dImgUrl(jsonObject.optString("android3dimgurl"))
                    .setAlchymi(jsonObject.optString("isalchymi") != null && jsonObject.optString("isalchymi").equalsIgnoreCase("true"));

        } catch (Exception e) {
            e.printStackTrace();
        }
        return product;
    }

    /**
     * Reads another shape: the name comes from "prodname", the image from "prodimgurl" kept as
     * sent, and catalog and category from capitalized keys. ImgRatio is required, so without it
     * originalImage and the 3D URL stay unset.
     */
    public static ProductMini fromJsonWithDefault(JSONObject jsonObject, boolean alchymi) {
        ProductMini productMini = new ProductMini();
        try {
            productMini.setProdId(jsonObject.getString("prodid"))
                    .setPrice(jsonObject.getString("price"))
                    .setName(jsonObject.getString("prodname"))
                    .setDefault(jsonObject.getString("isdefault").equalsIgnoreCase("true"))
                    .setDescription(jsonObject.getString("description"))
                    .setImageUrl(jsonObject.getString("prodimgurl"))
                    .setCatalog(jsonObject.optString("CatalogNo"))
                    .setCategory(jsonObject.optString("CategoryName"))
                    .setRangeName(jsonObject.optString("range"))
                    .setTitle(jsonObject.optString("title"))
                    .setImgRatio(jsonObject.getString("ImgRatio"))
                    .setOriginalImage(jsonObject.optString("originalimage"))
                    .setAndroid3dImgUrl(jsonObject.optString("android3dimgurl"));

            // Applied only after the whole chain succeeds, so any missing required key above
            // leaves alchymi false whatever the argument.
            productMini.setAlchymi(alchymi);
        } catch (Exception exp) {
            exp.printStackTrace();
        }
        return productMini;
    }

    /**
     * Copies only the fields fromJsonBasic fills; catalog, description, originalImage, imgRatio,
     * title and isDefault stay at their defaults.
     */
    public static ProductMini copyBasic(ProductMini another) {
        ProductMini product = new ProductMini();
        try {
            product.setProdId(another.getProdId())
                    .setPrice(another.getPrice())
                    .setName(another.getName())
                    .setImageUrl(another.getImageUrl())
                    .setCategory(another.getCategory())
                    .setRangeName(another.getRangeName())
                    .setAndroid3dImgUrl(another.getAndroid3dImgUrl())
                    .setAlchymi(another.isAlchymi());

        } catch (Exception e) {
            e.printStackTrace();
        }
        return product;
    }

    /**
     * Minimal parse: imgurl is stored unchanged as imageUrl, with no large variant and no
     * originalImage. category, rangename and android3dimgurl are optional and become empty strings
     * when absent.
     */
    public static ProductMini fromJsonBasic(JSONObject jsonObject) {
        ProductMini product = new ProductMini();
        try {
            product.setProdId(jsonObject.getString("prodid"))
                    .setPrice(jsonObject.getString("price"))
                    .setName(jsonObject.getString("name"))
                    .setImageUrl(jsonObject.getString("imgurl"))
                    .setCategory(jsonObject.optString("category"))
                    .setRangeName(jsonObject.optString("rangename"))
                    .setAndroid3dImgUrl(jsonObject.optString("android3dimgurl"))
                    .setAlchymi(jsonObject.optString("isalchymi") != null && jsonObject.optString("isalchymi").equalsIgnoreCase("true"));

        } catch (Exception e) {
            e.printStackTrace();
        }
        return product;
    }

    public ProductMini setAndroid3dImgUrl(String android3dImgUrl) {
        this.android3dImgUrl = android3dImgUrl;
        return this;
    }

    public static final Creator<ProductMini> CREATOR = new Creator<ProductMini>() {
        @Override
        public ProductMini createFromParcel(Parcel in) {
            return new ProductMini(in);
        }

        @Override
        public ProductMini[] newArray(int size) {
            return new ProductMini[size];
        }
    };
    /**
     * title starts as an empty string, so it stays non-null unless null is passed to setTitle;
     * android3dImgUrl has no default.
     */
    private String title = "", android3dImgUrl;

    public ProductMini setAlchymi(boolean alchymi) {
        this.alchymi = alchymi;
        return this;
    }

    public boolean isAlchymi() {
        return alchymi;
    }

    private boolean alchymi;

    public ProductMini setTitle(String title) {
        this.title = title;
        return this;
    }

    public ProductMini setDefault(boolean aDefault) {
        isDefault = aDefault;
        return this;
    }

    public String getAndroid3dImgUrl() {
        return android3dImgUrl;
    }

    public ProductMini setRangeName(String rangeName) {
        this.rangeName = rangeName;
        return this;
    }

    public ProductMini setCombo(boolean combo) {
        isCombo = combo;
        return this;
    }

    public String getTitle() {
        return title;
    }

    public ProductMini setCategory(String category) {
        this.category = category;
        return this;
    }

    public ProductMini setVariant(boolean variant) {
        isVariant = variant;
        return this;
    }

    private String rangeName, category, originalImage, imgRatio;
    private boolean isDefault;

    public ProductMini setOriginalImage(String originalImage) {
        this.originalImage = originalImage;
        return this;
    }

    public String getRangeName() {
        return rangeName;
    }

    public String getCategory() {
        return category;
    }

    public String getOriginalImage() {
        return originalImage;
    }

    public ProductMini setImgRatio(String imgRatio) {
        this.imgRatio = imgRatio;
        return this;
    }

    public String getImgRatio() {
        return imgRatio;
    }

    public ProductMini setDesign(String design) {
        this.design = design;
        return this;
    }

    public boolean isDefault() {
        return isDefault;
    }

    private String design;

    public ProductMini setPrice(String price) {
        this.price = price;
        return this;
    }

    public ProductMini setCatalog(String catalog) {
        this.catalog = catalog;
        return this;
    }

    public String getCatalog() {
        return catalog;
    }

    private String catalog;

    public ProductMini setThemeId(String themeId) {
        this.themeId = themeId;
        return this;
    }

    /**
     * isCombo, isVariant, design and themeId are set only by fromJson and fillFromJson, and no
     * getter exposes them; they leave the object only through the parcel.
     */
    private boolean isCombo, isVariant;
    private String price, themeId;

    public String getPrice() {
        return price;
    }

    public ProductMini setProdId(String prodId) {
        this.prodId = prodId;
        return this;
    }

    public ProductMini setName(String name) {
        this.name = name;
        return this;
    }

    public ProductMini setDescription(String description) {
        this.description = description;
        return this;
    }

    public ProductMini setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
        return this;
    }

    public ProductMini setTotalCount(String totalCount) {
        this.totalCount = totalCount;
        return this;
    }

    public String getProdId() {
        return prodId;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getTotalCount() {
        return totalCount;
    }

    /**
     * totalCount is filled only by fromJson; every other factory and both copy methods leave it
     * null.
     */
    private String prodId, name, description, imageUrl, totalCount;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(prodId);
        dest.writeString(catalog);
        dest.writeString(design);
        // Booleans go as one byte each, 1 for true and 0 for false, and are read back by comparing
        // with zero.
        dest.writeByte((byte) (isCombo ? 1 : 0));
        dest.writeByte((byte) (isVariant ? 1 : 0));
        dest.writeString(price);
        dest.writeString(themeId);
        dest.writeString(name);
        dest.writeString(description);
        dest.writeString(imageUrl);
        dest.writeString(imgRatio);
        dest.writeString(totalCount);
        dest.writeString(originalImage);
        dest.writeString(category);
        dest.writeString(rangeName);
        dest.writeString(title);
        dest.writeString(android3dImgUrl);
        // isDefault and alchymi come last, matching the constructor's final two readByte calls.
        dest.writeByte((byte) (isDefault ? 1 : 0));
        dest.writeByte((byte) (alchymi ? 1 : 0));
    }
}
