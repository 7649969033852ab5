/*
 * Models a product category tree parsed from JSON, with nested subcategories and, in one parse
 * path, its products. Each static factory builds a fresh Category through chained setters that
 * return this, and reads subcategories recursively from the "subcat" array. Any parse error is
 * printed and the partly filled object is still returned. Only fromJsonWithParent records parent
 * ids and fills products. copy and clone produce a deep copy of the tree, and the Parcelable pair
 * writes and reads fields in one fixed order, recursing into subcategories.
 */
package com.jalrafen.hindware.pojo;

import org.json.JSONArray;
import org.json.JSONObject;
import android.os.Parcel;
import android.os.Parcelable;

import com.jalrafen.hindware.tools.AppUtils;

import java.util.ArrayList;

public class Category implements Parcelable {
    // parentId and products are not written to the parcel
    protected Category(Parcel in) {
        // Reads must follow writeToParcel's order exactly: four strings, the hasChild byte, the
        // subcategory list, the alchymi byte, then url. Changing one side without the other shifts
        // every later field.
        categoryId = in.readString();
        categoryName = in.readString();
        imgUrl = in.readString();
        description = in.readString();
        hasChild = in.readByte() != 0;
        // readList appends into an existing list, so the list is created first; the class loader
        // lets nested Category items be rebuilt through CREATOR.
        subcategories = new ArrayList<>();
        in.readList(subcategories, Category.class.getClassLoader());
        alchymi = in.readByte() != 0;
        url = in.readString();
    }

    public Category() {

    }

    /**
     * Required keys are read with getString, so a missing one throws at that point of the chain
     * and leaves later fields unset. For example, without "description" the id, name and image are
     * kept, but hasChild and alchymi stay false. isalchymi is optional: optString gives an empty
     * string when it is absent, which compares as false.
     */
    public static Category fromJson(JSONObject jsonObject) {
        Category category = new Category();
        try {
            // The image URL is stored after AppUtils.getSmallVariantName, not as sent, and
            // haschild counts as true for any casing of "True".
            category.setCategoryId(jsonObject.getString("categoryid"))
                    .setCategoryName(jsonObject.getString("categoryname"))
                    .setImgUrl(AppUtils.getSmallVariantName(jsonObject.getString("imgurl")))
                    .setDescription(jsonObject.getString("description"))
                    .setHasChild(jsonObject.getString("haschild").equalsIgnoreCase("True"))
                    .setAlchymi(jsonObject.optString("isalchymi") != null && jsonObject.optString("isalchymi").equalsIgnoreCase("True"));
            JSONArray subcats = jsonObject.optJSONArray("subcat");
            if (subcats != null) {
                for (int i = 0; i < subcats.length(); i++) {
                    // Children are parsed recursively with fromJson, so they get no parentId and
                    // no products. A bad child element ends the loop, but the children already
                    // added are kept.
                    category.getSubcategories().add(Category.fromJson(subcats.getJSONObject(i)));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return category;
    }

    /**
     * Sets the same fields as fromJson plus parentId, which the caller supplies for the root (it
     * may be null) and which each child takes from this category's id.
     */
    public static Category fromJsonWithParent(JSONObject jsonObject, String parentId) {
        Category category = new Category();
        try {
            category.setCategoryId(jsonObject.getString("categoryid"))
                    .setCategoryName(jsonObject.getString("categoryname"))
                    .setImgUrl(AppUtils.getSmallVariantName(jsonObject.getString("imgurl")))
                    .setDescription(jsonObject.getString("description"))
                    .setParentId(parentId)
                    .setHasChild(jsonObject.getString("haschild").equalsIgnoreCase("True"))
                    .setAlchymi(jsonObject.optString("isalchymi") != null && jsonObject.optString("isalchymi").equalsIgnoreCase("True"));
            JSONArray subcats = jsonObject.optJSONArray("subcat");
            // Products are read only here, from the capitalized "Products" key, each through
            // Product.parseWith3dObject.
            JSONArray productArray = jsonObject.optJSONArray("Products");
            if (subcats != null) {
                for (int i = 0; i < subcats.length(); i++) {
                    // Passes this category's id down, so every level of the tree links to its
                    // direct parent.
                    category.getSubcategories().add(Category.fromJsonWithParent(subcats.getJSONObject(i), category.getCategoryId()));
                }
            }
            if (productArray != null) {
                for (int i = 0; i < productArray.length(); i++) {
                    category.getProducts().add(Product.parseWith3dObject(productArray.getJSONObject(i)));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return category;
    }

    /**
     * Works like fromJson, but its children are parsed by fromJson rather than by this method. The
     * lowercase "true" check on isalchymi is still case-insensitive.
     */
    public static Category fromJsonLower(JSONObject jsonObject) {
        Category category = new Category();
        try {
            category.setCategoryId(jsonObject.getString("categoryid"))
                    .setCategoryName(jsonObject.getString("categoryname"))
                    .setImgUrl(AppUtils.getSmallVariantName(jsonObject.getString("imgurl")))
                    .setDescription(jsonObject.getString("description"))
                    .setHasChild(jsonObject.getString("haschild").equalsIgnoreCase("True"))
                    .setAlchymi(jsonObject.optString("isalchymi") != null && jsonObject.optString("isalchymi").equalsIgnoreCase("true"));
            JSONArray subcats = jsonObject.optJSONArray("subcat");
            if (subcats != null) {
                for (int i = 0; i < subcats.length(); i++) {
                    category.getSubcategories().add(Category.fromJson(subcats.getJSONObject(i)));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return category;
    }

    /**
     * Builds a flat entry from a differently shaped object. The numeric alchymiid becomes the id
     * string (42 gives "42"), the image URL is kept as sent, and url becomes an empty string when
     * absent. Description, hasChild and the alchymi flag are left unset.
     */
    public static Category fromAlchymiJson(JSONObject jsonObject) {
        Category category = new Category();
        try {
            category.setCategoryId(String.valueOf(jsonObject.getInt("alchymiid")))
                    .setCategoryName(jsonObject.getString("name"))
                    .setImgUrl(jsonObject.getString("imageurl"))
                    .setUrl(jsonObject.optString("url"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return category;
    }

    /**
     * Makes a deep copy: every subcategory is copied recursively and every product through its own
     * copy(), so editing the copy's lists or children leaves this tree untouched. A failure
     * part-way returns the copy filled up to that point.
     */
    public Category copy() {
        Category category = new Category();
        try {
            category.setCategoryId(this.getCategoryId())
                    .setCategoryName(this.getCategoryName())
                    .setImgUrl(this.getImgUrl())
                    .setDescription(this.getDescription())
                    .setParentId(this.getParentId())
                    .setHasChild(this.getHasChild())
                    .setAlchymi(this.isAlchymi())
                    .setUrl(this.getUrl());
            for (Category cat : this.getSubcategories()) {
                category.getSubcategories().add(cat.copy());
            }
            for (Product prod : this.getProducts()) {
                category.getProducts().add(prod.copy());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return category;
    }

    /**
     * Used by Parcel to rebuild instances, including the nested ones that readList reads for
     * subcategories.
     */
    public static final Creator<Category> CREATOR = new Creator<Category>() {
        @Override
        public Category createFromParcel(Parcel in) {
            return new Category(in);
        }

        @Override
        public Category[] newArray(int size) {
            return new Category[size];
        }
    };

    /**
     * Set only by fromJsonWithParent, copy or setParentId; it is not carried across a parcel.
     */
    private String parentId;
    private String categoryId, categoryName, imgUrl, description, url;
    private boolean hasChild, alchymi;
    /**
     * Both lists start empty and are never replaced. The factories add to them through the
     * getters, which hand out the live lists.
     */
    private ArrayList<Category> subcategories = new ArrayList<>();
    private ArrayList<Product> products = new ArrayList<>();

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(categoryId);
        dest.writeString(categoryName);
        dest.writeString(imgUrl);
        dest.writeString(description);
        dest.writeByte((byte) (hasChild ? 1 : 0));
        // writeList writes each subcategory as a Parcelable, which runs this method again for the
        // whole subtree.
        dest.writeList(subcategories);
        dest.writeByte((byte) (alchymi ? 1 : 0));
        dest.writeString(url);
    }

    public Category setCategoryId(String categoryId) {
        this.categoryId = categoryId;
        return this;
    }

    public Category setCategoryName(String categoryName) {
        this.categoryName = categoryName;
        return this;
    }

    public Category setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
        return this;
    }

    public Category setDescription(String description) {
        this.description = description;
        return this;
    }

    public Category setHasChild(boolean hasChild) {
        this.hasChild = hasChild;
        return this;
    }

    public Category setAlchymi(boolean alchymi) {
        this.alchymi = alchymi;
        return this;
    }

    public Category setParentId(String parentId) {
        this.parentId = parentId;
        return this;
    }

    public Category setUrl(String url) {
        this.url = url;
        return this;
    }


    public String getCategoryId() {
        return categoryId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getDescription() {
        return description;
    }

    public String getParentId() {
        return parentId;
    }

    public boolean getHasChild() {
        return hasChild;
    }

    public ArrayList<Category> getSubcategories() {
        return subcategories;
    }

    public ArrayList<Product> getProducts() {
        return products;
    }

    public boolean isAlchymi() {
        return alchymi;
    }

    public String getUrl() {
        return url;
    }

    /**
     * Delegates to copy(), so clone gives the same deep copy without going through Object.clone.
     */
    @Override
    public Object clone() {
        return copy();
    }
}
