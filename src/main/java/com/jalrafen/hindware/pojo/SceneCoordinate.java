/*
 * Describes one placement point in a scene: its ids, position, node, scale and visibility, plus
 * the products that can be shown there. fromJson builds one from a reply's coordinate entry,
 * passing the scene's Alchymi flag to each product. copy makes a copy with its own products, and
 * mergeProductValues takes prices from a freshly parsed coordinate. As a Parcelable it lets a
 * Scene carry its coordinates in a parcel.
 */
package com.jalrafen.hindware.pojo;

import org.json.JSONArray;
import org.json.JSONObject;
import android.os.Parcel;
import android.os.Parcelable;


import java.util.ArrayList;

public class SceneCoordinate implements Parcelable {

    private String category, coordinateId, coordinates, description,
            name, themeId, position, node;

    /**
     * Visible by default and unscaled, with scale 1, unless a reply or a copy sets otherwise.
     */
    private boolean visible = true;
    private ArrayList<ProductMini> products = new ArrayList<>();
    private float scale = 1;

    public float getScale() {
        return scale;
    }

    public SceneCoordinate setScale(float scale) {
        this.scale = scale;
        return this;
    }
    /**
     * Each product goes through ProductMini.copy into the copy's own list, so product edits on one
     * do not show on the other. On an exception the error is printed and the partly filled copy is
     * still returned.
     */
    public static SceneCoordinate copy (SceneCoordinate coordinate) {
        SceneCoordinate cp = new SceneCoordinate();

        try {
            cp.setCategory(coordinate.getCategory())
                    .setCoordinateId(coordinate.getCoordinateId())
                    .setCoordinates(coordinate.getCoordinates())
                    .setDescription(coordinate.getDescription())
                    .setPosition(coordinate.getPosition())
                    .setName(coordinate.getName())
                    .setVisible(coordinate.isVisible())
                    .setThemeId(coordinate.getThemeId())
                    .setNode(coordinate.getNode())
                    .setScale(coordinate.getScale());


            for (ProductMini pm : coordinate.getProducts())
                cp.getProducts().add(ProductMini.copy(pm));


        } catch (Exception e) { e.printStackTrace(); }

        return cp;
    }

    public String getNode() {
        return node;
    }

    public SceneCoordinate setNode(String node) {
        this.node = node;
        return this;
    }

    /**
     * Errors are printed and the partly filled coordinate is returned. Products are added before
     * scale is parsed, so a missing or non-numeric "scale" keeps the products and leaves scale at
     * 1. A missing earlier key such as "node" leaves the products list empty. A "scale" of "1.5"
     * gives 1.5f.
     */
    public static SceneCoordinate fromJson (JSONObject json, boolean scene_alchymi) {
        SceneCoordinate sc = new SceneCoordinate();
        try {
            sc.setCategory(json.getString("category"))
                    .setCoordinateId(json.getString("coordinateid"))
                    .setCoordinates(json.getString("coordinates"))
                    .setDescription(json.getString("description"))
                    .setPosition(json.getString("position"))
                    .setName(json.getString("name"))
                    .setThemeId(json.getString("themeid"))
                    .setNode(json.getString("node"));
            JSONArray relProducts = json.getJSONArray("relatedproducts");
            for (int i=0; i<relProducts.length(); i++)
                sc.getProducts().add(ProductMini.fromJsonWithDefault(relProducts.getJSONObject(i),scene_alchymi));
            sc.setScale(Float.parseFloat(json.getString("scale")));
        } catch (Exception e) { e.printStackTrace(); }

        return sc;
    }

    public SceneCoordinate setProducts(ArrayList<ProductMini> products) {
        this.products = products;
        return this;
    }

    public SceneCoordinate() { }

    /**
     * Reads in the same order writeToParcel writes: the eight strings, then scale, then the
     * visibility byte, and the products list last.
     */
    protected SceneCoordinate(Parcel in) {
        category = in.readString();
        coordinateId = in.readString();
        coordinates = in.readString();
        description = in.readString();
        name = in.readString();
        themeId = in.readString();
        position = in.readString();
        node = in.readString();
        scale = in.readFloat();
        visible = in.readByte()!=0;
        products = in.createTypedArrayList(ProductMini.CREATOR);
    }

    public SceneCoordinate setVisible(boolean visible) {
        this.visible = visible;
        return this;
    }

    public SceneCoordinate setPosition(String position) {
        this.position = position;
        return this;
    }

    public String getPosition() {
        return position;
    }

    /**
     * Copies only prices. For each incoming product, every product here with the same id, ignoring
     * case, takes its price. Incoming products with no match are ignored, and no product is added
     * or removed.
     */
    public void mergeProductValues(SceneCoordinate fromSc) {
        for (ProductMini fromPm : fromSc.getProducts()) {
            for (ProductMini pm : getProducts()) {
                if (pm.getProdId().equalsIgnoreCase(fromPm.getProdId()))
                    pm.setPrice(fromPm.getPrice());
            }
        }
    }

    public SceneCoordinate setCategory(String category) {
        this.category = category;
        return this;
    }

    public boolean isVisible() {
        return visible;
    }

    public SceneCoordinate setCoordinateId(String coordinateId) {
        this.coordinateId = coordinateId;
        return this;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public SceneCoordinate setCoordinates(String coordinates) {
        this.coordinates = coordinates;
        return this;
    }

    public String getCategory() {
        return category;
    }


    public SceneCoordinate setDescription(String description) {
        this.description = description;
        return this;
    }

    public String getCoordinateId() {
        return coordinateId;
    }

    public SceneCoordinate setName(String name) {
        this.name = name;
        return this;
    }

    public String getCoordinates() {
        return coordinates;
    }

    public SceneCoordinate setThemeId(String themeId) {
        this.themeId = themeId;
        return this;
    }

    public String getDescription() {
        return description;
    }

    public String getName() {
        return name;
    }

    public String getThemeId() {
        return themeId;
    }

    public ArrayList<ProductMini> getProducts() {
        return products;
    }
    /**
     * Returns the first product marked default, or null when none is, so callers must handle null.
     */
    public ProductMini findSelectedProduct() {
        for (ProductMini pm : getProducts())
            if (pm.isDefault())
                return pm;
        return null;
    }
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Field order here is the contract with the Parcel constructor; changing one side alone
        // makes every later field read wrong.
        dest.writeString(category);
        dest.writeString(coordinateId);
        dest.writeString(coordinates);
        dest.writeString(description);
        dest.writeString(name);
        dest.writeString(themeId);
        dest.writeString(position);
        dest.writeString(node);
        dest.writeFloat(scale);
        dest.writeByte((byte) (visible ? 1 : 0));
        dest.writeTypedList(products);
    }

    public static final Creator<SceneCoordinate> CREATOR = new Creator<SceneCoordinate>() {
        @Override
        public SceneCoordinate createFromParcel(Parcel in) {
            return new SceneCoordinate(in);
        }

        @Override
        public SceneCoordinate[] newArray(int size) {
            return new SceneCoordinate[size];
        }
    };

}
