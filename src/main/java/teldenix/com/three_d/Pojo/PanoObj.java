/*
 * Carries one panorama entry's six string fields (id, title, description, image, audio and
 * thumbnail) between Android components as a Parcelable. writeToParcel and the Parcel constructor
 * must handle the fields in the same order, because strings are read back by position. CREATOR is
 * what the platform calls to rebuild instances. Setters return this for chaining.
 */
package teldenix.com.three_d.Pojo;

import android.os.Parcel;
import android.os.Parcelable;

public class PanoObj implements Parcelable {
    private String objId;
    private String title;
    private String desc;
    private String panoImage;
    private String panoAudio;
    private String thumbnail;

    public PanoObj() {
    }

    /**
     * Reads strings in exactly the order writeToParcel writes them, so adding a field means adding
     * it at the same position in both.
     */
    protected PanoObj(Parcel in) {
        objId = in.readString();
        title = in.readString();
        desc = in.readString();
        panoImage = in.readString();
        panoAudio = in.readString();
        thumbnail = in.readString();
    }

    public String getPanoAudio() {
        return panoAudio;
    }

    public PanoObj setPanoAudio(String panoAudio) {
        this.panoAudio = panoAudio;
        return this;
    }

    public String getObjId() {
        return objId;
    }

    public PanoObj setThumbnail(String thumb) {
        this.thumbnail = thumb;
        return this;
    }

    public String getTitle() {
        return title;
    }

    public PanoObj setObjId(String id) {
        this.objId = id;
        return this;
    }

    public String getPanoImage() {
        return panoImage;
    }

    public PanoObj setTitle(String title) {
        this.title = title;
        return this;
    }

    /**
     * Returns 0 because no file descriptors are written into the parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    public PanoObj setDesc(String desc) {
        this.desc = desc;
        return this;
    }

    public PanoObj setPanoImage(String panoImage) {
        this.panoImage = panoImage;
        return this;
    }

    /**
     * Null fields print as null inside the quotes, for example title='null'.
     */
    @Override
    public String toString() {
        return "PanoObj{" +
                "objId='" + objId + '\'' +
                ", title='" + title + '\'' +
                ", desc='" + desc + '\'' +
                ", panoImage='" + panoImage + '\'' +
                ", panoAudio='" + panoAudio + '\'' +
                ", thumbnail='" + thumbnail + '\'' +
                '}';
    }

    /**
     * Null fields are written as null strings, and readString returns them as null again.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(objId);
        dest.writeString(title);
        dest.writeString(desc);
        dest.writeString(panoImage);
        dest.writeString(panoAudio);
        dest.writeString(thumbnail);
    }

    /**
     * Required by Parcelable; newArray lets the platform allocate typed arrays when a list of
     * entries is unparceled.
     */
    public static final Creator<PanoObj> CREATOR = new Creator<PanoObj>() {
        @Override
        public PanoObj createFromParcel(Parcel in) {
            return new PanoObj(in);
        }

        @Override
        public PanoObj[] newArray(int size) {
            return new PanoObj[size];
        }
    };
}
