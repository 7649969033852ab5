/*
 * Holds one list entry's strings, its optional children and a selected flag, and carries them
 * between Android components as a Parcelable, with the children going through the same CREATOR.
 * The setters return the item itself, so an entry can be built in one chain such as new
 * Item().setId(...).setName(...).
 */
package com.dorvatec.arlib;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * One entry of the AR viewer's list: a range or category with its products as children, or a
 * product. The description holds the 3D model's path or URL, the link the range name.
 */
public class Item implements Parcelable {
    private String id, name, category, imageUrl, description, link;
    private List<Item> children;
    /**
     * Read by the adapter to highlight the row; it travels in the parcel too.
     */
    private boolean selected;

    /**
     * Leaves every field null, children included, and selected false.
     */
    public Item() {
    }

    public Item(String id, String name, String category, String imageUrl, String model3d, String rangeName) {
        this.id = id;
        this.name = name;
        this.category = category;
        this.imageUrl = imageUrl;
        this.description = model3d;
        this.link = rangeName;
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them; changing one side without
     * the other mixes up the values.
     */
    protected Item(Parcel in) {
        id = in.readString();
        name = in.readString();
        category = in.readString();
        imageUrl = in.readString();
        description = in.readString();
        link = in.readString();
        // Builds each child with this same CREATOR, so a whole tree is read back; a list written
        // as null comes back null.
        children = in.createTypedArrayList(CREATOR);
        // One byte stands for the flag: any nonzero value is true.
        selected = in.readByte() != 0;
    }

    public static final Creator<Item> CREATOR = new Creator<Item>() {
        @Override
        public Item createFromParcel(Parcel in) {
            return new Item(in);
        }

        @Override
        public Item[] newArray(int size) {
            return new Item[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(category);
        dest.writeString(imageUrl);
        dest.writeString(description);
        dest.writeString(link);
        dest.writeTypedList(children);
        // Written as 1 or 0 to match the read in the Parcel constructor.
        dest.writeByte((byte) (selected ? 1 : 0));
    }

    @Override
    public int describeContents() {
        // The contents hold no file descriptors, so no flags are set.
        return 0;
    }

    public String getId() {
        return id;
    }

    public Item setId(String id) {
        this.id = id;
        return this;
    }

    public String getName() {
        return name;
    }

    public Item setName(String name) {
        this.name = name;
        return this;
    }

    public String getCategory() {
        return category;
    }

    public Item setCategory(String category) {
        this.category = category;
        return this;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public Item setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
        return this;
    }

    public String getDescription() {
        return description;
    }

    public Item setDescription(String description) {
        this.description = description;
        return this;
    }

    public String getLink() {
        return link;
    }

    public Item setLink(String link) {
        this.link = link;
        return this;
    }

    public List<Item> getChildren() {
        // Returns the stored list itself, so changes made to it change this item.
        return children;
    }

    public Item setChildren(List<Item> children) {
        this.children = children;
        return this;
    }

    public boolean isSelected() {
        return selected;
    }

    public Item setSelected(boolean selected) {
        this.selected = selected;
        return this;
    }
}
