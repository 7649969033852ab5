/*
 * Holds one scene: its names, urls, media files and flags, plus the list of placement coordinates
 * with their products. Three JSON readers handle differently shaped replies: fromJson builds a
 * full scene with coordinates, while fillFromStyleJson and fromShortJson write a subset of fields
 * into a passed scene. A loaded scene can be refreshed in place. updateCoordinates takes prices
 * from a reply, and copyProductImageUrls takes 3D image urls from another scene, both matching by
 * coordinate and product id. The whole scene, coordinates included, travels between Android
 * components as a Parcelable.
 */
package com.jalrafen.hindware.pojo;

import org.json.JSONException;
import org.json.JSONArray;
import org.json.JSONObject;
import android.os.Parcel;
import android.os.Parcelable;


import java.util.ArrayList;

public class Scene implements Parcelable{


    private String sceneId, title, sceneName, sceneUrl, coverImageUrl, shortDescription,
            description, imageUrl;
    /**
     * Starts as an empty list so addCoordinates and copy can append without a null check.
     */
    private ArrayList<SceneCoordinate> coordinates = new ArrayList<>();

    private String page, totCount, totStyles, androidFile, panoImage, audio, textureFile, tag;
    private String scenePrice, savedSceneId;
    private City city;
    /**
     * All false by default; the JSON readers set them true only from a string matching "true".
     */
    private boolean containCounter, vr, alchymi, offline;

    public Scene() { }

    public Scene setCity(City city) {
        this.city = city;
        return this;
    }
    public Scene setCoverImageUrl(String coverImageUrl) {
        this.coverImageUrl = coverImageUrl;
        return this;
    }
    public Scene setCoordinates(ArrayList<SceneCoordinate> coordinates) {
        this.coordinates = coordinates;
        return this;
    }

    public Scene setAlchymi(boolean alchymi) {
        this.alchymi = alchymi;
        return this;
    }
    public String getCoverImageUrl() {
        return coverImageUrl;
    }
    public Scene setPanoImage(String panoImage) {
        this.panoImage = panoImage;
        return this;
    }
    public Scene setVr(boolean vr) {
        this.vr = vr;
        return this;
    }
    /**
     * Coordinates are copied one by one through SceneCoordinate.copy, so editing the copy's
     * products leaves the original's alone, but the City object is shared. Title, image url,
     * paging counts, price, saved id and the offline flag are not carried and stay at their
     * defaults. Any exception is printed, and the partly filled copy is still returned.
     */
    public static Scene copy (Scene scene) {
        Scene cp = new Scene();

        try {
            cp.setSceneId(scene.getSceneId())
                    .setSceneName(scene.getSceneName())
                    .setSceneUrl(scene.getSceneUrl())
                    .setCoverImageUrl(scene.getCoverImageUrl())
                    .setShortDescription(scene.getShortDescription())
                    .setDescription(scene.getDescription())
                    .setCity(scene.getCity())
                    .setAndroidFile(scene.getAndroidFile())
                    .setPanoImage(scene.getPanoImage())
                    .setContainCounter(scene.isContainCounter())
                    .setVr(scene.isVr())
                    .setTextureFile(scene.getTextureFile())
                    .setAudio(scene.getAudio())
                    .setAlchymi(scene.isAlchymi())
                    .setTag(scene.getTag());
            // cp's list is its own fresh list from the field initializer, so appending here does
            // not touch the source scene.
            for (SceneCoordinate sc : scene.getCoordinates())
                cp.getCoordinates().add(SceneCoordinate.copy(sc));
        } catch (Exception e) { e.printStackTrace(); }

        return cp;
    }
    /**
     * Reads a style listing entry: the scene url comes from "imgurl" and the paging counts are
     * stored. Required keys use getString and throw JSONException when absent, leaving earlier
     * fields already set on the passed scene. Optional keys use optString, which gives an empty
     * string for a missing key, so a missing "isalchymi" means false.
     */
    public static Scene fillFromStyleJson (Scene scene, JSONObject json) throws JSONException {
        return scene
                .setTotStyles(json.getString("totstyles"))
                .setTotCount(json.getString("totcount"))
                .setPage(json.getString("page"))
                .setDescription(json.getString("description"))
                .setSceneUrl(json.getString("imgurl"))
                .setCoverImageUrl(json.optString("coverimageurl"))
                .setSceneId(json.getString("sceneid"))
                .setSceneName(json.getString("scenename"))
                .setPanoImage(json.optString("panoimage"))
                .setAudio(json.optString("audio"))
                .setAndroidFile(json.optString("androidfile"))
                .setTextureFile(json.optString("texturefile"))
                .setShortDescription(json.optString("shortdescription"))
                .setAlchymi(json.optString("isalchymi") != null && json.optString("isalchymi").equalsIgnoreCase("true"));
    }

    /**
     * Errors are printed, not thrown. A missing required key stops the chain there, leaving later
     * fields at their defaults and skipping the coordinates, and the partly filled scene is still
     * returned. For example, without "vr" the texture file, the Alchymi and offline flags and all
     * coordinates stay unset.
     */
    public static Scene fromJson (JSONObject json) {

        Scene scene = new Scene();
        try {
            // The Alchymi flag is set inside this chain, before addCoordinates runs, because each
            // coordinate's products are parsed with it. "isOffline" is compared with equals, so
            // only the exact lowercase "true" sets it, while the other flags ignore case.
            scene
                .setSceneId(json.getString("sceneid"))
                .setSceneName(json.getString("scenename"))
                .setSceneUrl(json.getString("sceneurl"))
                .setCoverImageUrl(json.optString("coverimageurl"))
                .setShortDescription(json.optString("shortdescription"))
                .setDescription(json.getString("description"))
                .setAndroidFile(json.optString("androidfile"))
                .setPanoImage(json.optString("panoimage"))
                .setAudio(json.optString("audio"))
                .setContainCounter(json.getString("containcounter") != null && json.getString("containcounter").toLowerCase().equalsIgnoreCase("true"))
                .setVr(json.getString("vr") != null && json.getString("vr").toLowerCase().equalsIgnoreCase("true"))
                .setTextureFile(json.optString("texturefile"))
                .setAlchymi(json.optString("isalchymi") != null && json.optString("isalchymi").equalsIgnoreCase("true"))
                .setOffline(json.optString("isOffline") != null && json.optString("isOffline").equals("true"));

            // Runs after the chain so the alchymi field already holds this reply's value.
            scene.addCoordinates(json);
        } catch (Exception e) { e.printStackTrace(); }

        return scene;
    }

    /** Adds the reply's "scenecoordinates", each parsed with this scene's Alchymi flag. */
    public Scene addCoordinates(JSONObject json) throws JSONException {
        // A missing "scenecoordinates" key throws. Coordinates are appended to the current list,
        // not replacing it, so calling this twice with the same reply holds each coordinate twice.
        JSONArray coordinates = json.getJSONArray("scenecoordinates");
        for (int i=0; i<coordinates.length(); i++) {
            getCoordinates().add(
                    SceneCoordinate.fromJson(coordinates.getJSONObject(i), alchymi));
        }
        return this;
    }

    /**
     * Searches the given scene, ignoring case, for a coordinate with this id and, in it, a product
     * with this id, and returns that product's 3D image url. If the first matching coordinate
     * lacks the product, later coordinates with the same id are still searched. Returns an empty
     * string when nothing matches.
     */
    private String findProductValue (String coordId, String productId, Scene scene) {
        for (SceneCoordinate sc : scene.getCoordinates()) {
            if (sc.getCoordinateId().equalsIgnoreCase(coordId)) {
                for (ProductMini pm : sc.getProducts()) {
                    if (pm.getProdId().equalsIgnoreCase(productId))
                        return pm.getAndroid3dImgUrl();
                }
            }
        }
        return "";
    }
    /**
     * Fills only the short listing fields into the passed scene. As in fillFromStyleJson, the
     * scene url is read from "imgurl", and a missing required key throws after the earlier fields
     * are already set.
     */
    public static Scene fromShortJson (Scene scene, JSONObject json) throws JSONException {
        return scene
                .setDescription(json.getString("description"))
                .setSceneUrl(json.getString("imgurl"))
                .setSceneId(json.getString("sceneid"))
                .setSceneName(json.getString("scenename"))
                .setAlchymi(json.optString("isalchymi") != null && json.optString("isalchymi").equalsIgnoreCase("true"));
    }

    // Takes each product's 3D image url from the matching coordinate and product of the given scene
    public void copyProductImageUrls(Scene scene) {
        // Every product here is overwritten, so one with no match in the other scene gets an empty
        // string rather than keeping its own url. Example: if the other scene has coordinate C but
        // not product P under it, P under C here ends with an empty url.
        for (SceneCoordinate sc : getCoordinates()) {
            for (ProductMini pm : sc.getProducts())
                pm.setAndroid3dImgUrl(findProductValue(sc.getCoordinateId(), pm.getProdId(), scene));
        }
    }

    public Scene setShortDescription(String shortDescription) {
        this.shortDescription = shortDescription;
        return this;
    }

    public Scene setTag(String tag) {
        this.tag = tag;
        return this;
    }
    public Scene setContainCounter(boolean containCounter) {
        this.containCounter = containCounter;
        return this;
    }

    public String getAudio() {
        return audio;
    }

    public Scene setTitle(String title) {
        this.title = title;
        return this;
    }

    public Scene setSceneId(String sceneId) {
        this.sceneId = sceneId;
        return this;
    }

    public String getPanoImage() {
        return panoImage;
    }

    public Scene setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
        return this;
    }

    public Scene setDescription(String description) {
        this.description = description;
        return this;
    }

    /**
     * Refreshes prices only. Each incoming coordinate is parsed with this scene's Alchymi flag and
     * merged into every existing coordinate whose id matches, ignoring case. Incoming coordinates
     * without a match are dropped, and none are added or removed. On an exception the error is
     * printed, and merges already done are kept.
     */
    public void updateCoordinates(JSONObject json) {
        try {
            JSONArray coordinates = json.getJSONArray("scenecoordinates");
            for (int i=0; i<coordinates.length(); i++) {
                SceneCoordinate sc = SceneCoordinate.fromJson(coordinates.getJSONObject(i), isAlchymi());
                for (SceneCoordinate newSc : getCoordinates())
                    if (newSc.getCoordinateId().equalsIgnoreCase(sc.getCoordinateId()))
                        newSc.mergeProductValues(sc);
            }
        } catch (Exception e) { e.printStackTrace(); }
    }

    public Scene setAndroidFile(String androidFile) {
        this.androidFile = androidFile;
        return this;
    }

    public String getTextureFile() {
        return textureFile;
    }

    public Scene setAudio(String audio) {
        this.audio = audio;
        return this;
    }

    public String getDescription() {
        return description;
    }

    public Scene setPage(String page) {
        this.page = page;
        return this;
    }

    /**
     * Must read fields in exactly the order writeToParcel writes them. Booleans come back from
     * single bytes, nonzero meaning true, and the coordinates list is rebuilt through
     * SceneCoordinate.CREATOR.
     */
    protected Scene(Parcel in) {
        sceneId = in.readString();
        title = in.readString();
        sceneName = in.readString();
        sceneUrl = in.readString();
        coverImageUrl = in.readString();
        shortDescription = in.readString();
        description = in.readString();
        imageUrl = in.readString();
        coordinates = in.createTypedArrayList(SceneCoordinate.CREATOR);
        page = in.readString();
        totCount = in.readString();
        totStyles = in.readString();
        androidFile = in.readString();
        panoImage = in.readString();
        audio = in.readString();
        textureFile = in.readString();
        tag = in.readString();
        containCounter = in.readByte() != 0;
        vr = in.readByte() != 0;
        city = in.readParcelable(City.class.getClassLoader());
        alchymi = in.readByte() != 0;
        scenePrice = in.readString();
        savedSceneId = in.readString();
        offline = in.readByte() != 0;
    }
    public String getScenePrice() {
        return scenePrice;
    }

    public Scene setScenePrice(String scenePrice) {
        this.scenePrice = scenePrice;
        return this;
    }

    public String getSavedSceneId() {
        return savedSceneId;
    }

    public Scene setSavedSceneId(String savedSceneId) {
        this.savedSceneId = savedSceneId;
        return this;
    }

    public Scene setSceneName(String sceneName) {
        this.sceneName = sceneName;
        return this;
    }
    public City getCity() {
        return city;
    }

    public Scene setTextureFile(String textureFile) {
        this.textureFile = textureFile;
        return this;
    }

    public String getTag() {
        return tag;
    }

    public boolean isContainCounter() {
        return containCounter;
    }
    public Scene setTotCount(String totCount) {
        this.totCount = totCount;
        return this;
    }

    public String getSceneName() {
        return sceneName;
    }
    public Scene setSceneUrl(String sceneUrl) {
        this.sceneUrl = sceneUrl;
        return this;
    }
    public String getSceneUrl() {
        return sceneUrl;
    }
    public String getShortDescription() {
        return shortDescription;
    }

    public String getTitle() {
        return title;
    }

    public String getSceneId() {
        return sceneId;
    }

    public String getAndroidFile() {
        return androidFile;
    }

    public Scene setOffline(boolean offline) {
        this.offline = offline;
        return this;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public boolean isAlchymi() {
        return alchymi;
    }

    public Scene setTotStyles(String totStyles) {
        this.totStyles = totStyles;
        return this;
    }

    public boolean isVr() {
        return vr;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public ArrayList<SceneCoordinate> getCoordinates() {
        return coordinates;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Any field added here must go at the same position in the Parcel constructor, or every
        // field after it is read into the wrong place.
        dest.writeString(sceneId);
        dest.writeString(title);
        dest.writeString(sceneName);
        dest.writeString(sceneUrl);
        dest.writeString(coverImageUrl);
        dest.writeString(shortDescription);
        dest.writeString(description);
        dest.writeString(imageUrl);
        dest.writeTypedList(coordinates);
        dest.writeString(page);
        dest.writeString(totCount);
        dest.writeString(totStyles);
        dest.writeString(androidFile);
        dest.writeString(panoImage);
        dest.writeString(audio);
        dest.writeString(textureFile);
        dest.writeString(tag);
        dest.writeByte((byte) (containCounter ? 1 : 0));
        dest.writeByte((byte) (vr ? 1 : 0));
        dest.writeParcelable(city, flags);
        dest.writeByte((byte) (alchymi ? 1 : 0));
        dest.writeString(scenePrice);
        dest.writeString(savedSceneId);
        dest.writeByte((byte) (offline ? 1 : 0));
    }

    /**
     * Lets Android rebuild a Scene from a parcel through the protected constructor, or size an
     * array of them.
     */
    public static final Creator<Scene> CREATOR = new Creator<Scene>() {
        @Override
        public Scene createFromParcel(Parcel in) {
            return new Scene(in);
        }

        @Override
        public Scene[] newArray(int size) {
            return new Scene[size];
        }
    };

}
