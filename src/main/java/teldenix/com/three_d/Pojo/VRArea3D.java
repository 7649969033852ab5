/*
 * Describes one 3D area (id, name, texts, media paths, a transform matrix, scale, enabled and
 * locked flags and an optional bitmap) and moves it between Android components as a Parcelable.
 * writeToParcel and the Parcel constructor must keep the same field order, because values are read
 * back by position. copyOf builds a partial duplicate through the chainable setters, and
 * getAssetManager recreates the asset manager when it has been cleared.
 */
package teldenix.com.three_d.Pojo;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

import com.badlogic.gdx.math.Matrix4;

/**
 * Parcelable description of one 3D area. The assetManager is never parceled, so an unparceled
 * copy gets a fresh one from the field initializer.
 */
public class VRArea3D implements Parcelable {
    private com.badlogic.gdx.assets.AssetManager assetManager = new com.badlogic.gdx.assets.AssetManager();
    private int areaId;
    private String name;
    private String description;
    private String imagePath;
    /**
     * New areas start enabled and unlocked; the Parcel path overwrites both from the stream.
     */
    private boolean enabled = true;
    private boolean locked = false;
    /**
     * A fresh identity matrix per instance by default. copyOf and setTransform replace it with the
     * caller's object rather than a copy.
     */
    private Matrix4 transform = new Matrix4();
    private float scale = 1;
    private String audioPath;
    private String videoPath;
    private String thumbnailPath;
    private String iconPath;
    private String linkUrl;
    private Bitmap bitmap;

    public VRArea3D() {
    }

    protected VRArea3D(Parcel in) {
        areaId = in.readInt();
        name = in.readString();
        description = in.readString();
        imagePath = in.readString();
        // Booleans travel as one byte each, 1 for true and 0 for false; any non-zero byte reads
        // back as true.
        enabled = in.readByte() != 0;
        locked = in.readByte() != 0;
        // Matrix4 goes through Java serialization. The cast holds only while both sides keep the
        // matrix at this position in the stream.
        transform = (Matrix4) in.readSerializable();
        audioPath = in.readString();
        videoPath = in.readString();
        thumbnailPath = in.readString();
        iconPath = in.readString();
        linkUrl = in.readString();
        // Scale is read after the string fields because writeToParcel writes it there, not next to
        // the other numbers.
        scale = in.readFloat();
        // The Bitmap class loader lets the platform rebuild the bitmap, and a null written bitmap
        // reads back as null.
        bitmap = (Bitmap) in.readParcelable(Bitmap.class.getClassLoader());
    }

    /**
     * The platform uses CREATOR to rebuild single instances and typed arrays from a Parcel.
     */
    public static final Creator<VRArea3D> CREATOR = new Creator<VRArea3D>() {
        @Override
        public VRArea3D createFromParcel(Parcel in) {
            return new VRArea3D(in);
        }

        @Override
        public VRArea3D[] newArray(int size) {
            return new VRArea3D[size];
        }
    };

    /**
     * Carries over only id, image path, enabled, description, transform, scale, audio path and
     * name. Locked, video, thumbnail, icon, link, bitmap and assetManager keep their defaults. The
     * transform is the same Matrix4 object, so changing one area's matrix changes the other's.
     */
    public static VRArea3D copyOf(VRArea3D area) {
        VRArea3D newArea = new VRArea3D();
        newArea.setAreaId(area.getAreaId())
                .setImagePath(area.getImagePath())
                .setEnabled(area.isEnabled())
                .setDescription(area.getDescription())
                .setTransform(area.getTransform())
                .setScale(area.getScale())
                .setAudioPath(area.getAudioPath())
                        .setName(area.getName());
        return newArea;
    }

    public String getAudioPath() {
        return audioPath;
    }

    public VRArea3D setScale(float scale) {
        this.scale = scale;
        return this;
    }

    public VRArea3D setAreaId(int areaId) {
        this.areaId = areaId;
        return this;
    }

    /**
     * Null is accepted; getAssetManager then creates a replacement on the next access.
     */
    public VRArea3D setAssetManager(com.badlogic.gdx.assets.AssetManager assetManager) {
        this.assetManager = assetManager;
        return this;
    }

    /**
     * Stores the given matrix itself, so later changes the caller makes to it show up in this
     * area.
     */
    public VRArea3D setTransform(Matrix4 transform) {
        this.transform = transform;
        return this;
    }

    public VRArea3D setAudioPath(String audioPath) {
        this.audioPath = audioPath;
        return this;
    }

    public VRArea3D setEnabled(boolean enabled) {
        this.enabled = enabled;
        return this;
    }

    public float getScale() {
        return scale;
    }

    public VRArea3D setName(String name) {
        this.name = name;
        return this;
    }

    public VRArea3D setLocked(boolean locked) {
        this.locked = locked;
        return this;
    }

    public int getAreaId() {
        return areaId;
    }

    public VRArea3D setDescription(String description) {
        this.description = description;
        return this;
    }

    public String getName() {
        return name;
    }

    public VRArea3D setImagePath(String imagePath) {
        this.imagePath = imagePath;
        return this;
    }

    /**
     * Returns 0 because no file descriptors are written into the parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    public String getDescription() {
        return description;
    }

    public VRArea3D setVideoPath(String videoPath) {
        this.videoPath = videoPath;
        return this;
    }

    public String getImagePath() {
        return imagePath;
    }

    public VRArea3D setThumbnailPath(String thumbnailPath) {
        this.thumbnailPath = thumbnailPath;
        return this;
    }

    /**
     * Recreates assetManager when setAssetManager(null) cleared it, so this getter never returns null.
     */
    public com.badlogic.gdx.assets.AssetManager getAssetManager() {
        if (assetManager == null) {
            assetManager = new com.badlogic.gdx.assets.AssetManager();
        }
        return assetManager;
    }

    public VRArea3D setIconPath(String iconPath) {
        this.iconPath = iconPath;
        return this;
    }

    public VRArea3D setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
        return this;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public Matrix4 getTransform() {
        return transform;
    }

    public boolean isLocked() {
        return locked;
    }

    /**
     * This order is the contract for the Parcel constructor: id, three strings, two flag bytes,
     * the transform, five strings, scale, then the bitmap.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(areaId);
        dest.writeString(name);
        dest.writeString(description);
        dest.writeString(imagePath);
        dest.writeByte((byte) (enabled ? 1 : 0));
        dest.writeByte((byte) (locked ? 1 : 0));
        dest.writeSerializable(transform);
        dest.writeString(audioPath);
        dest.writeString(videoPath);
        dest.writeString(thumbnailPath);
        dest.writeString(iconPath);
        dest.writeString(linkUrl);
        dest.writeFloat(scale);
        dest.writeParcelable(bitmap, flags);
    }
}
