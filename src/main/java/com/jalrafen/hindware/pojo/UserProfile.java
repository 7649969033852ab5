/*
 * Holds a user's profile as eleven string fields set through chaining setters, and fills an
 * existing instance from JSON through populate.
 */
package com.jalrafen.hindware.pojo;

import org.json.JSONException;
import org.json.JSONObject;

public class UserProfile {

    /**
     * Fills the given profile in place and returns that same instance. All eleven keys are
     * required, and a missing key throws JSONException to the caller. Fields earlier in chain
     * order (name, mobile, userid, euid, address, city, state, email, phone, type, pincode) keep
     * their new values, and later ones stay as they were. For example, JSON lacking "email"
     * updates name through state only.
     */
    public static UserProfile populate(UserProfile profile, JSONObject js ) throws JSONException {
        return profile.setName( js.getString("name") )
                .setMobile( js.getString("mobile") )
                .setUserId( js.getString("userid") )
                .setEuid( js.getString("euid") )
                .setAddress( js.getString("address") )
                .setCity( js.getString("city") )
                .setState( js.getString("state") )
                .setEmail( js.getString("email") )
                .setPhone( js.getString("phone") )
                .setType( js.getString("type") )
                .setPincode( js.getString("pincode") );
    }

    /**
     * Every field is null until populate or its setter assigns it, so a partly populated profile
     * can mix new values with nulls or older values.
     */
    private String name;
    private String email;
    private String mobile;
    private String phone;
    private String userId;
    private String euid;
    private String address;
    private String city;
    private String state;
    private String pincode;
    private String type;

    public UserProfile setName(String name) {
        this.name = name;
        return this;
    }

    public String getName() {
        return name;
    }

    public UserProfile setEmail(String email) {
        this.email = email;
        return this;
    }

    public String getEmail() {
        return email;
    }

    /**
     * Only a setter exists for phone here; populate fills it from the "phone" key, separately from
     * mobile.
     */
    public UserProfile setPhone(String phone) {
        this.phone = phone;
        return this;
    }

    public String getMobile() {
        return mobile;
    }

    public UserProfile setMobile(String mobile) {
        this.mobile = mobile;
        return this;
    }

    public String getUserId() {
        return userId;
    }

    public UserProfile setUserId(String userId) {
        this.userId = userId;
        return this;
    }

    public String getEuid() {
        return euid;
    }

    public UserProfile setEuid(String euid) {
        this.euid = euid;
        return this;
    }

    public String getAddress() {
        return address;
    }

    public UserProfile setAddress(String address) {
        this.address = address;
        return this;
    }

    public String getCity() {
        return city;
    }

    public UserProfile setCity(String city) {
        this.city = city;
        return this;
    }

    public String getState() {
        return state;
    }

    public UserProfile setState(String state) {
        this.state = state;
        return this;
    }

    public String getType() {
        return type;
    }

    /**
     * Like phone, pincode has a setter here and is filled last by populate, so any missing earlier
     * key leaves it unchanged.
     */
    public UserProfile setPincode(String pincode) {
        this.pincode = pincode;
        return this;
    }

    public UserProfile setType(String type) {
        this.type = type;
        return this;
    }
}
