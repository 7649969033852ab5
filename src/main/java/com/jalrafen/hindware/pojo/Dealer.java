/*
 * Holds one dealer record read from JSON, with every value kept as a string, including coordinates
 * and counts, plus an optional LatLng location. fromJson fills the fields through chained setters
 * that return this. The Parcelable constructor and writeToParcel move all fields through a Parcel
 * in one fixed order, with the location last.
 */
package com.jalrafen.hindware.pojo;

import org.json.JSONObject;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.maps.model.LatLng;

public class Dealer implements Parcelable {
    /**
     * Reads must match writeToParcel field for field: twenty-one strings, then the location. Any
     * reordering on one side misassigns every later value.
     */
    protected Dealer(Parcel in) {
        dealerId = in.readString();
        address = in.readString();
        boutique = in.readString();
        city = in.readString();
        email = in.readString();
        faucets = in.readString();
        galleria = in.readString();
        kitchens = in.readString();
        latitude = in.readString();
        longitude = in.readString();
        mobile = in.readString();
        name = in.readString();
        pageNumber = in.readString();
        sanitaryware = in.readString();
        state = in.readString();
        studio = in.readString();
        telephone = in.readString();
        tiles = in.readString();
        totalDealer = in.readString();
        totCount = in.readString();
        wellness = in.readString();
        // readParcelable gives back null when a null location was written, so a dealer without a
        // location round-trips unchanged.
        location = in.readParcelable(LatLng.class.getClassLoader());
    }

    public Dealer() {

    }

    /**
     * Every key is required. getString throws on the first missing one, and the catch returns the
     * dealer with only the fields set before it, in chain order starting with address and then
     * dealerId. location is not read from JSON and stays null until setLocation is called.
     */
    public static Dealer fromJson(JSONObject jsonObject) {
        Dealer dealer = new Dealer();
        try {
            // Latitude and longitude are stored as the raw strings; nothing here parses them or
            // builds location from them.
            dealer.setAddress(jsonObject.getString("address"))
                    .setDealerId(jsonObject.getString("dealerid"))
                    .setBoutique(jsonObject.getString("boutique"))
                    .setCity(jsonObject.getString("city"))
                    .setEmail(jsonObject.getString("email"))
                    .setFaucets(jsonObject.getString("faucets"))
                    .setGalleria(jsonObject.getString("galleria"))
                    .setKitchens(jsonObject.getString("kitchens"))
                    .setLatitude(jsonObject.getString("latitude"))
                    .setLongitude(jsonObject.getString("longitude"))
                    .setMobile(jsonObject.getString("mobile"))
                    .setName(jsonObject.getString("name"))
                    .setPageNumber(jsonObject.getString("pagenumber"))
                    .setSanitaryware(jsonObject.getString("sanitaryware"))
                    .setState(jsonObject.getString("state"))
                    .setStudio(jsonObject.getString("studio"))
                    .setTelephone(jsonObject.getString("telephone"))
                    .setTiles(jsonObject.getString("tiles"))
                    .setTotalDealer(jsonObject.getString("totaldealer"))
                    .setTotCount(jsonObject.getString("totcount"))
                    .setWellness(jsonObject.getString("wellness"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dealer;
    }

    public static final Creator<Dealer> CREATOR = new Creator<Dealer>() {
        @Override
        public Dealer createFromParcel(Parcel in) {
            return new Dealer(in);
        }

        @Override
        public Dealer[] newArray(int size) {
            return new Dealer[size];
        }
    };

    /**
     * All JSON values, including numeric-looking ones such as totCount, totalDealer and
     * pageNumber, are kept as unparsed strings.
     */
    private String dealerId, address, boutique, city, email, faucets, galleria, kitchens, latitude;
    private String longitude, mobile, name, pageNumber, sanitaryware, state, studio, telephone, tiles, totalDealer, totCount, wellness;

    public Dealer setDealerId(String dealerId) {
        this.dealerId = dealerId;
        return this;
    }

    /**
     * An optional map position, independent of the latitude and longitude strings: setting one
     * never updates the other.
     */
    private LatLng location;

    public Dealer setAddress(String address) {
        this.address = address;
        return this;
    }

    public Dealer setBoutique(String boutique) {
        this.boutique = boutique;
        return this;
    }

    public Dealer setCity(String city) {
        this.city = city;
        return this;
    }

    public Dealer setEmail(String email) {
        this.email = email;
        return this;
    }

    public Dealer setFaucets(String faucets) {
        this.faucets = faucets;
        return this;
    }

    public Dealer setGalleria(String galleria) {
        this.galleria = galleria;
        return this;
    }

    public Dealer setKitchens(String kitchens) {
        this.kitchens = kitchens;
        return this;
    }

    public Dealer setLatitude(String latitude) {
        this.latitude = latitude;
        return this;
    }

    public Dealer setLongitude(String longitude) {
        this.longitude = longitude;
        return this;
    }

    public Dealer setMobile(String mobile) {
        this.mobile = mobile;
        return this;
    }

    public Dealer setName(String name) {
        this.name = name;
        return this;
    }

    public Dealer setPageNumber(String pageNumber) {
        this.pageNumber = pageNumber;
        return this;
    }

    public Dealer setSanitaryware(String sanitaryware) {
        this.sanitaryware = sanitaryware;
        return this;
    }

    public Dealer setState(String state) {
        this.state = state;
        return this;
    }

    public Dealer setStudio(String studio) {
        this.studio = studio;
        return this;
    }

    public Dealer setTelephone(String telephone) {
        this.telephone = telephone;
        return this;
    }

    public Dealer setTiles(String tiles) {
        this.tiles = tiles;
        return this;
    }

    public Dealer setTotalDealer(String totalDealer) {
        this.totalDealer = totalDealer;
        return this;
    }

    public Dealer setTotCount(String totCount) {
        this.totCount = totCount;
        return this;
    }

    public Dealer setWellness(String wellness) {
        this.wellness = wellness;
        return this;
    }

    /**
     * Sets only location; latitude and longitude keep whatever fromJson or a parcel gave them.
     */
    public Dealer setLocation(LatLng location) {
        this.location = location;
        return this;
    }

    public String getDealerId() {
        return dealerId;
    }

    public String getAddress() {
        return address;
    }

    public String getCity() {
        return city;
    }

    public String getEmail() {
        return email;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getMobile() {
        return mobile;
    }

    public String getName() {
        return name;
    }

    /**
     * Null unless setLocation was called or a non-null location came through a parcel.
     */
    public LatLng getLocation() {
        return location;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(dealerId);
        dest.writeString(address);
        dest.writeString(boutique);
        dest.writeString(city);
        dest.writeString(email);
        dest.writeString(faucets);
        dest.writeString(galleria);
        dest.writeString(kitchens);
        dest.writeString(latitude);
        dest.writeString(longitude);
        dest.writeString(mobile);
        dest.writeString(name);
        dest.writeString(pageNumber);
        dest.writeString(sanitaryware);
        dest.writeString(state);
        dest.writeString(studio);
        dest.writeString(telephone);
        dest.writeString(tiles);
        dest.writeString(totalDealer);
        dest.writeString(totCount);
        dest.writeString(wellness);
        // Written last, so it must stay last in the constructor as well; flags pass straight
        // through to the LatLng.
        dest.writeParcelable(location, flags);
    }
}
