/*
 * Holds one knowledge-center entry parsed from a JSON product object, and passes between Android
 * components as a Parcelable. Its kind is one of blog, PDF, video or gallery, derived from the
 * type name. KCGroup.fromJson builds items through fromJson and then attaches a trimmed copy of
 * the owning group through setGroup. The parcel constructor reads fields in the same order
 * writeToParcel writes them, including the gallery list between the video and PDF URLs, so the two
 * must change together.
 */
package com.jalrafen.hindware.pojo.knowlege_center;

import org.json.JSONArray;
import org.json.JSONObject;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;


public class KCItem implements Parcelable {

    private String id = null;
    private String title = null;
    private String longDescription = null;
    private String shortDescription = null;
    private String coverImageUrl = null;
    private String webUrl = null;
    private String videoUrl = null;
    private String pdfUrl = null;
    private String typeId = null;
    private String typeName = null;
    private String date = null;
    private String source = null;
    private List<String> galleryImages = new ArrayList<>();
    private boolean alchymi = false;
    /**
     * Derived from typeName by parseType rather than read directly from the JSON.
     */
    private KCCategory.ContentType type = KCCategory.ContentType.NONE;
    /**
     * Holds a detached copy of the owning group's fields with an empty item list; see setGroup.
     */
    private KCGroup group = null;

    protected KCItem(Parcel in) {
        id = in.readString();
        title = in.readString();
        longDescription = in.readString();
        shortDescription = in.readString();
        coverImageUrl = in.readString();
        webUrl = in.readString();
        videoUrl = in.readString();
        galleryImages = in.createStringArrayList();
        pdfUrl = in.readString();
        typeId = in.readString();
        typeName = in.readString();
        date = in.readString();
        source = in.readString();
        int tmpType = in.readInt();
        // -1 stands for a null type; any other value is an index into ContentType.values().
        type = tmpType == -1 ? null : KCCategory.ContentType.values()[tmpType];
        alchymi = in.readByte() != 0;
        // Uses KCGroup's class loader so the nested group can be recreated; a null group written
        // by writeToParcel reads back as null.
        group = in.readParcelable(KCGroup.class.getClassLoader());
    }

    public KCItem() {
    }

    /**
     * Every key read with getString or getInt is required. The first missing one throws, the
     * exception is caught and printed, and every later field stays at its default. The ints id and
     * typeid are stored as strings. The alchymi flag is set only when isalchymi equals "true"
     * ignoring case.
     */
    public static KCItem fromJson(JSONObject json, String source) {
        KCItem item = new KCItem();

        try {
            item
                    .setId(String.valueOf(json.getInt("id")))
                    .setTitle(json.getString("title"))
                    .setLongDescription(json.getString("longdescription"))
                    .setShortDescription(json.getString("shortdescription"))
                    .setCoverImageUrl(json.getString("coverimageurl"))
                    .setWebUrl(json.getString("weburl"))
                    .setVideoUrl(json.getString("videourl"))
                    .setPdfUrl(json.getString("pdfurl"))
                    .setTypeId(String.valueOf(json.getInt("typeid")))
                    .setTypeName(json.getString("typename"))
                    .setAlchymi((json.getString("isalchymi") != null && json.getString("isalchymi").equalsIgnoreCase("true")));

            // opt returns null when the key is absent, and instanceof is false for null or for a
            // non-array value, so in either case the gallery list stays empty.
            Object innerChild = json.opt("galleryimages");


            if (innerChild instanceof JSONArray) {
                JSONArray imagesArray = (JSONArray) innerChild;


                if (imagesArray != null && imagesArray.length() > 0) {

                    for (int galleryImageIndex = 0; galleryImageIndex < imagesArray.length(); galleryImageIndex++) {
                        item.getGalleryImages().add(imagesArray.getString(galleryImageIndex));
                    }

                }
            }


            // Runs only after typeName was read, so a failure in any earlier read leaves the type
            // as NONE and leaves source and date null too.
            item.setType(KCCategory.parseType(item.getTypeName()));

            item.setSource(source);
            // The key is "Date" with a capital D. It is read last, so its absence leaves only date
            // null.
            item.setDate(json.getString("Date"));

        } catch (Exception e) {
            e.printStackTrace();
        }

        return item;
    }

    public KCCategory.ContentType getType() {
        return type;
    }

    public KCItem setType(KCCategory.ContentType type) {
        this.type = type;
        return this;
    }

    public KCGroup getGroup() {
        return group;
    }

    /**
     * Stores a new group built from the argument's fields rather than the argument itself, leaving
     * that group's item list empty. As a result, the item never refers back to a group that lists
     * it, so writing a group to a parcel does not recurse through items and groups without end.
     * The argument must not be null.
     */
    public KCItem setGroup(KCGroup group) {

        this.group = new KCGroup();

        this.group.setGroupId(group.getGroupId())
                .setName(group.getName())
                .setDescription(group.getDescription())
                .setAlchymi(group.isAlchymi())
                .setImageUrl(group.getImageUrl())
                .setSource(group.getSource())
                .setType(group.getType());

        return this;
    }

    public String getSource() {
        return source;
    }

    public KCItem setSource(String source) {
        this.source = source;
        return this;
    }

    public List<String> getGalleryImages() {
        return galleryImages;
    }

    public KCItem setGalleryImages(List<String> galleryImages) {
        this.galleryImages = galleryImages;
        return this;
    }

    public boolean isAlchymi() {
        return alchymi;
    }

    public KCItem setAlchymi(boolean alchymi) {
        this.alchymi = alchymi;
        return this;
    }

    public String getTypeId() {
        return typeId;
    }

    public KCItem setTypeId(String typeId) {
        this.typeId = typeId;
        return this;
    }

    public String getTypeName() {
        return typeName;
    }

    public KCItem setTypeName(String typeName) {
        this.typeName = typeName;
        return this;
    }

    public String getId() {
        return id;
    }

    public KCItem setId(String id) {
        this.id = id;
        return this;
    }

    public String getTitle() {
        return title;
    }

    public KCItem setTitle(String title) {
        this.title = title;
        return this;
    }

    public String getLongDescription() {
        return longDescription;
    }

    public KCItem setLongDescription(String longDescription) {
        this.longDescription = longDescription;
        return this;
    }

    public String getShortDescription() {
        return shortDescription;
    }

    public KCItem setShortDescription(String shortDescription) {
        this.shortDescription = shortDescription;
        return this;
    }

    public String getCoverImageUrl() {
        return coverImageUrl;
    }

    public KCItem setCoverImageUrl(String coverImageUrl) {
        this.coverImageUrl = coverImageUrl;
        return this;
    }

    public String getDate() {
        return date;
    }

    public KCItem setDate(String date) {
        this.date = date;
        return this;
    }

    public String getWebUrl() {
        return webUrl;
    }

    public KCItem setWebUrl(String webUrl) {
        this.webUrl = webUrl;
        return this;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public KCItem setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
        return this;
    }

    public String getPdfUrl() {
        return pdfUrl;
    }

    public KCItem setPdfUrl(String pdfUrl) {
        this.pdfUrl = pdfUrl;
        return this;
    }

    @Override
    public Object clone() {
        return copy();
    }

    /**
     * The strings are shared, but the gallery list is a new list with the same entries, and the
     * group is copied again through setGroup.
     */
    public KCItem copy() {
        KCItem copy = new KCItem();
        copy
                .setId(getId())
                .setTitle(getTitle())
                .setLongDescription(getLongDescription())
                .setShortDescription(getShortDescription())
                .setCoverImageUrl(getCoverImageUrl())
                .setWebUrl(getWebUrl())
                .setVideoUrl(getVideoUrl())
                .setPdfUrl(getPdfUrl())
                .setTypeId(getTypeId())
                .setTypeName(getTypeName())
                .setAlchymi(isAlchymi())
                .setType(getType())
                .setSource(getSource())
                .setDate(getDate());
        copy.getGalleryImages().clear();
        copy.getGalleryImages().addAll(getGalleryImages());
        // Overrides the type copied above with one derived from typeName, so a type set through
        // setType that disagrees with the name is not kept. A null type name throws here.
        copy.setType(KCCategory.parseType(copy.getTypeName()));
        copy.setGroup(getGroup());
        return copy;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(title);
        dest.writeString(longDescription);
        dest.writeString(shortDescription);
        dest.writeString(coverImageUrl);
        dest.writeString(webUrl);
        dest.writeString(videoUrl);
        dest.writeStringList(galleryImages);
        dest.writeString(pdfUrl);
        dest.writeString(typeId);
        dest.writeString(typeName);
        dest.writeString(date);
        dest.writeString(source);
        dest.writeInt(type == null ? -1 : type.ordinal());
        dest.writeByte((byte) (alchymi ? 1 : 0));
        // The flags are passed on to the nested group, which writes its own item list; for a group
        // attached through setGroup, that list is empty.
        dest.writeParcelable(group, flags);
    }

    public static final Creator<KCItem> CREATOR = new Creator<KCItem>() {
        @Override
        public KCItem createFromParcel(Parcel in) {
            return new KCItem(in);
        }

        @Override
        public KCItem[] newArray(int size) {
            return new KCItem[size];
        }
    };
}
