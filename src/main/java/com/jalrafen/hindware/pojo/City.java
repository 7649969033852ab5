/*
 * Holds a city and its state, parsed from JSON and normalized to initial-capital form, plus a
 * region id, a type tag and the raw source JSON. matchScore and compareTo score a candidate
 * against a query City by case-insensitive prefix. The Parcelable pair carries all five string
 * fields in a fixed order.
 */
package com.jalrafen.hindware.pojo;

import org.json.JSONObject;
import android.os.Parcel;
import android.os.Parcelable;

public class City implements Parcelable, Comparable {
    protected City(Parcel in) {
        city = in.readString();
        state = in.readString();
        regionId = in.readString();
        type = in.readString();
        json = in.readString();
    }

    public City() {

    }

    public static City fromJson(JSONObject jsonObject) {
        City city = new City();
        try {
            city.setCity(jsonObject.getString("city"))
                    .setState(jsonObject.getString("state"))
                    .setRegionId(jsonObject.getString("regionid"))
                    .setJson(jsonObject.toString());
            // Capitalizes the first letter and lowercases the rest, so "NEW DELHI" becomes "New
            // delhi". An empty city or state throws here, before either setter runs, leaving the
            // raw values already set.
            city.setCity(city.getCity().substring(0, 1).toUpperCase() + city.getCity().substring(1).toLowerCase()).setState(city.getState().substring(0, 1).toUpperCase() + city.getState().substring(1).toLowerCase());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return city;
    }


    private String city;
    private String state;
    /**
     * Stays "-1" when no region id was parsed, for example when "city" is missing and the chain
     * stops before setRegionId.
     */
    private String regionId = "-1";
    private String type, json;

    // 1 when this city's name or state starts with the query's (state only for "scene" queries), else 0
    public int matchScore(City second) {
        // The argument is the query, and its type must be set, since a null type throws here.
        // fromJson never sets type, so it comes only from setType or a parcel.
        if (second.type.equalsIgnoreCase("scene")) {

            if (this.getState().toLowerCase().startsWith(second.getState().toLowerCase())) {
                return 1;
            } else {
                return 0;
            }

        } else {
            // For example, the query city "Ne" scores 1 against "New delhi". Either prefix is
            // enough, so an empty query city or state matches every candidate.
            if (this.getCity().toLowerCase().startsWith(second.getCity().toLowerCase()) || this.getState().toLowerCase().startsWith(second.getState().toLowerCase())) {
                return 1;
            } else {
                return 0;
            }
        }
    }

    @Override
    public int compareTo(Object o) {
        // Returns matchScore's 0 or 1, never a negative value. The cast throws ClassCastException
        // for an argument that is not a City.
        return this.matchScore((City) o);
    }

    public static final Creator<City> CREATOR = new Creator<City>() {
        @Override
        public City createFromParcel(Parcel in) {
            return new City(in);
        }

        @Override
        public City[] newArray(int size) {
            return new City[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(city);
        dest.writeString(state);
        dest.writeString(regionId);
        dest.writeString(type);
        // json holds the whole source object as text and is written last, matching the
        // constructor's read order.
        dest.writeString(json);
    }

    public City setType(String type) {
        this.type = type;
        return this;
    }

    public City setJson(String json) {
        this.json = json;
        return this;
    }

    public City setCity(String city) {
        this.city = city;
        return this;
    }

    public City setState(String state) {
        this.state = state;
        return this;
    }

    public City setRegionId(String regionId) {
        this.regionId = regionId;
        return this;
    }

    public String getCity() {
        return city;
    }

    public String getState() {
        return state;
    }

    public String getRegionId() {
        return regionId;
    }

}
