/*
 * Holds a shared-scene record: store, user and contact details, a description and action date, and
 * links to a screenshot and a PDF. fromJson reads one from a JSON object. The Parcelable methods
 * pass it between Android components, writing and reading its eleven strings in one fixed order.
 */
package com.jalrafen.hindware.pojo;

import org.json.JSONObject;
import android.os.Parcel;
import android.os.Parcelable;


public class ShareScene implements Parcelable {

    public ShareScene setActionDate(String actionDate) {
        this.actionDate = actionDate;
        return this;
    }

    public String getActionDate() {
        return actionDate;
    }

    public ShareScene setScreenshotUrl(String screenshotUrl) {
        this.screenshotUrl = screenshotUrl;
        return this;
    }

    public String getScreenshotUrl() {
        return screenshotUrl;
    }

    public ShareScene setPdfUrl(String pdfUrl) {
        this.pdfUrl = pdfUrl;
        return this;
    }

    public String getPdfUrl() {
        return pdfUrl;
    }

    public ShareScene setStoreName(String storeName) {
        this.storeName = storeName;
        return this;
    }

    public String getStoreName() {
        return storeName;
    }

    public ShareScene setUserId(String userId) {
        this.userId = userId;
        return this;
    }

    public String getUserId() {
        return userId;
    }

    /**
     * Store name, user id, store id and name are required. A missing one throws inside the try,
     * the exception is printed, and every field after it stays null. The remaining keys use
     * optString, so an absent optional key gives an empty string instead of stopping the parse.
     * The object is returned even after a failure.
     */
    public static ShareScene fromJson (JSONObject json) {
        ShareScene ss = new ShareScene();
        try {
            ss.setStoreName(json.getString("storename"))
                    .setUserId(json.getString("userid"))
                    .setStoreId(json.getString("storeid"))
                    .setName(json.getString("name"))
                    .setMobile(json.optString("mobile"))
                    .setImageUrl(json.optString("imageurl"))
                    .setDescription(json.optString("description"))
                    .setActionDate(json.optString("actiondate"))
                    .setPdfUrl(json.optString("pdfurl"))
                    .setScreenshotUrl(json.optString("screenshoturl"))
                    .setAppUserId(json.optString("appuserid"));
        } catch (Exception e) { e.printStackTrace(); }

        return ss;
    }



    /**
     * Declared after the accessors; all are null on an object made with the empty constructor
     * until set.
     */
    private String storeName, userId, storeId, name, mobile, imageUrl, description,
    appUserId, actionDate, screenshotUrl, pdfUrl;
    public ShareScene() {
    }
    /**
     * Reads the strings in the same order writeToParcel writes them, so the two methods must
     * change together.
     */
    protected ShareScene(Parcel in) {
        storeName = in.readString();
        userId = in.readString();
        storeId = in.readString();
        name = in.readString();
        mobile = in.readString();
        imageUrl = in.readString();
        description = in.readString();
        appUserId = in.readString();
        actionDate = in.readString();
        screenshotUrl = in.readString();
        pdfUrl = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public ShareScene setStoreId(String storeId) {
        this.storeId = storeId;
        return this;
    }

    public String getName() {
        return name;
    }

    public ShareScene setName(String name) {
        this.name = name;
        return this;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public ShareScene setMobile(String mobile) {
        this.mobile = mobile;
        return this;
    }

    public String getDescription() {
        return description;
    }

    public ShareScene setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
        return this;
    }

    public ShareScene setDescription(String description) {
        this.description = description;
        return this;
    }

    public ShareScene setAppUserId(String appUserId) {
        this.appUserId = appUserId;
        return this;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes storeName first and pdfUrl last; inserting a field means inserting a matching
        // read at the same spot in the Parcel constructor.
        dest.writeString(storeName);
        dest.writeString(userId);
        dest.writeString(storeId);
        dest.writeString(name);
        dest.writeString(mobile);
        dest.writeString(imageUrl);
        dest.writeString(description);
        dest.writeString(appUserId);
        dest.writeString(actionDate);
        dest.writeString(screenshotUrl);
        dest.writeString(pdfUrl);
    }

    /**
     * Lets Android rebuild a ShareScene from a parcel through the protected constructor, or size
     * an array of them.
     */
    public static final Creator<ShareScene> CREATOR = new Creator<ShareScene>() {
        @Override
        public ShareScene createFromParcel(Parcel in) {
            return new ShareScene(in);
        }

        @Override
        public ShareScene[] newArray(int size) {
            return new ShareScene[size];
        }
    };
}
