/*
 * Builds home data from JSON: each object in the "data" array becomes a Category, and each
 * "imgurl" in the "homeimg" array is resolved into homeImages. Both arrays are fetched before
 * either loop runs, so a missing one leaves both lists empty. Any exception is printed and the
 * partly filled object is returned.
 */
package com.jalrafen.hindware.pojo;

import org.json.JSONArray;
import org.json.JSONObject;
import com.jalrafen.hindware.tools.ImageUrls;

import java.util.ArrayList;
import java.util.List;

public class HomeData {

    public static HomeData parse(JSONObject json ){
        HomeData h = new HomeData();
        try {
             JSONArray images = json.getJSONArray("homeimg");
             JSONArray data = json.getJSONArray("data");

             for ( int i  = 0; i < data.length(); i++ )
                 h.getCategories().add( Category.fromJson( data.getJSONObject(i) ) );

             for ( int i = 0; i < images.length(); i++ )
                 h.getHomeImages().add( ImageUrls.resolve( images.getJSONObject(i).getString("imgurl") ) );

        }catch (Exception e ){ e.printStackTrace(); }
        return h;
    }

    private List<String> homeImages = new ArrayList<>();
    private List<Category> categories = new ArrayList<>();

    public List<String> getHomeImages() {
        return homeImages;
    }

    public List<Category> getCategories() {
        return categories;
    }
}
