/*
 * Describes one download as a name, a target File, an integer index and a tag, with an optional
 * Future<File> converter attached afterwards through setConverter. It implements Parcelable, so
 * the Parcel constructor and writeToParcel must keep the same field order. Setters return this so
 * calls chain.
 */
package com.dorvatec.downloadlib.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import com.koushikdutta.async.future.Future;

import java.io.File;

public class DownloadEntity implements Parcelable {
    public static final Creator<DownloadEntity> CREATOR = new Creator<DownloadEntity>() {
        @Override
        public DownloadEntity createFromParcel(Parcel in) {
            return new DownloadEntity(in);
        }

        @Override
        public DownloadEntity[] newArray(int size) {
            return new DownloadEntity[size];
        }
    };
    private int index;
    private File file;
    private String name;
    /**
     * Not written to the Parcel, so an entity recreated through CREATOR has a null converter until
     * setConverter is called again.
     */
    private Future<File> converter;
    private String tag;

    /**
     * Reads name, file, index and tag in the order writeToParcel writes them; any mismatch shifts
     * every later value.
     */
    protected DownloadEntity(Parcel in) {
        name = in.readString();
        // File is Serializable, hence the writeSerializable and readSerializable pair and the cast
        // back to File; a null file comes back as null.
        file = (File) in.readSerializable();
        index = in.readInt();
        tag = in.readString();
    }

    public DownloadEntity(String name, File file, int index, String tag) {
        this.name = name;
        this.file = file;
        this.index = index;
        this.tag = tag;
    }

    public int getIndex() {
        return index;
    }

    public DownloadEntity setConverter(Future<File> downloadConvertor) {
        this.converter = downloadConvertor;
        return this;
    }

    public DownloadEntity setName(String name) {
        this.name = name;
        return this;
    }

    public String getName() {
        return name;
    }

    public File getFile() {
        return file;
    }

    public String getTag() {
        return tag;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public Future<File> getConverter() {
        return converter;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeSerializable(file);
        dest.writeInt(index);
        dest.writeString(tag);
    }
}
