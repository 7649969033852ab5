/*
 * Holds one content group parsed from JSON together with its list of KCItem entries, and passes
 * between Android components as a Parcelable. fromJson stores the source first so that each
 * product parsed from the products array inherits it. Each item keeps its own copy of the group's
 * fields, without the item list. The parcel constructor must read fields in exactly the order
 * writeToParcel writes them.
 */
package com.jalrafen.hindware.pojo.knowlege_center;

import org.json.JSONArray;
import org.json.JSONObject;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;


public class KCGroup implements Parcelable {

    private String groupId = null;
    private String name = null;
    private String description = null;
    private String imageUrl = null;
    private String source = null;
    private List<KCItem> items = new ArrayList<>();
    private boolean alchymi = false;
    /**
     * fromJson never sets this, so parsed groups stay NONE unless setType is called.
     */
    private KCCategory.ContentType type = KCCategory.ContentType.NONE;

    protected KCGroup(Parcel in) {
        groupId = in.readString();
        name = in.readString();
        description = in.readString();
        imageUrl = in.readString();
        source = in.readString();
        items = in.createTypedArrayList(KCItem.CREATOR);
        alchymi = in.readByte() != 0;
        int tmpType = in.readInt();
        // -1 stands for a null type; any other value is an index into ContentType.values().
        type = tmpType == -1 ? null : KCCategory.ContentType.values()[tmpType];
    }

    public KCGroup() {
    }

    /**
     * The group id is read as an int and stored as a string. The alchymi flag is set only when
     * isalchymi equals "true" ignoring case, and a missing key throws. If any key or product
     * fails, the exception is printed and the group is returned with whatever fields and items
     * were set before the failure.
     */
    public static KCGroup fromJson(JSONObject json, String source){
        KCGroup item = new KCGroup();

        try {
            item.setSource(source);

            item.setGroupId(String.valueOf(json.getInt("groupid")))
                    .setName(json.getString("groupname"))
                    .setDescription(json.getString("groupdescription"))
                    .setImageUrl(json.getString("groupimageurl"))
                    .setAlchymi((json.getString("isalchymi")!=null && json.getString("isalchymi").equalsIgnoreCase("true")));

            /**
             * Parsing Items
             */
            JSONArray items = json.getJSONArray("products");

            // Each item gets the group's source and, through setGroup, a copy of the group's
            // fields; that copy never takes the group's items.
            for(int i=0; i < items.length(); i++){
                JSONObject jsonItem = (JSONObject)items.getJSONObject(i);

                item.getItems().add(
                        KCItem.fromJson(jsonItem, item.getSource()).setGroup(item)
                );
            }


        }catch (Exception e){
            e.printStackTrace();
        }

        return item;
    }

    /**
     * Copies the scalar fields and the type only. The copy keeps its own new empty item list, not
     * the original items.
     */
    public KCGroup copy(){
        KCGroup copy = new KCGroup();

        copy.setGroupId(getGroupId())
                .setName(getName())
                .setDescription(getDescription())
                .setAlchymi(isAlchymi())
                .setImageUrl(getImageUrl())
                .setSource(getSource())
                .setType(getType());

        return copy;
    }

    public KCCategory.ContentType getType() {
        return type;
    }

    public KCGroup setType(KCCategory.ContentType type) {
        this.type = type;
        return this;
    }

    public String getSource() {
        return source;
    }

    public KCGroup setSource(String source) {
        this.source = source;
        return this;
    }

    public List<KCItem> getItems() {
        return items;
    }

    public KCGroup setItems(List<KCItem> items) {
        this.items = items;
        return this;
    }

    public boolean isAlchymi() {
        return alchymi;
    }

    public KCGroup setAlchymi(boolean alchymi) {
        this.alchymi = alchymi;
        return this;
    }

    public String getGroupId() {
        return groupId;
    }

    public KCGroup setGroupId(String groupId) {
        this.groupId = groupId;
        return this;
    }

    public String getName() {
        return name;
    }

    public KCGroup setName(String name) {
        this.name = name;
        return this;
    }

    public String getDescription() {
        return description;
    }

    public KCGroup setDescription(String description) {
        this.description = description;
        return this;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public KCGroup setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
        return this;
    }

    @Override
    public Object clone() {
        // Delegates to copy, so clones also come without items.
        return copy();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(groupId);
        dest.writeString(name);
        dest.writeString(description);
        dest.writeString(imageUrl);
        dest.writeString(source);
        // Each KCItem writes its own group copy, which holds no items, so the nesting stops after
        // one level.
        dest.writeTypedList(items);
        dest.writeByte((byte) (alchymi ? 1 : 0));
        dest.writeInt(type == null ? -1 : type.ordinal());
    }

    public static final Creator<KCGroup> CREATOR = new Creator<KCGroup>() {
        @Override
        public KCGroup createFromParcel(Parcel in) {
            return new KCGroup(in);
        }

        @Override
        public KCGroup[] newArray(int size) {
            return new KCGroup[size];
        }
    };


}
