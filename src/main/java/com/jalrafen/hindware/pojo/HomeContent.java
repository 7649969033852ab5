/*
 * Turns a home JSON object into two lists: ProductMini entries from the required "product" array,
 * and resolved banner image URLs from the optional "homebanner" array. Any exception is printed,
 * and the object is returned with whatever was added before the failure.
 */
package com.jalrafen.hindware.pojo;

import org.json.JSONArray;
import org.json.JSONObject;
import com.jalrafen.hindware.tools.ImageUrls;

import java.util.ArrayList;
import java.util.List;

public class HomeContent {

    public static HomeContent parse( JSONObject json ){
        HomeContent homeContent = new HomeContent();
        try {
            JSONArray products = json.getJSONArray("product");
            for ( int i= 0; i < products.length(); i++ )
                homeContent.getProducts().add( ProductMini.fromJson( products.getJSONObject(i) ) );

            // the banner array is optional
            JSONArray banner = json.optJSONArray("homebanner");
            // A missing, null or empty banner array leaves bannerImages as it was. Otherwise the
            // list is cleared first, so only this array's URLs remain.
            if ( banner != null && banner.length() > 0 ) {
                homeContent.getBannerImages().clear();
                for ( int i = 0; i < banner.length(); i++ ){
                    homeContent.getBannerImages().add( ImageUrls.resolve( banner.getJSONObject(i).getString("img") ) );
                }
            }
        }catch ( Exception e ){ e.printStackTrace(); }
        return homeContent;
    }

    private List<String> bannerImages = new ArrayList<>();
    private List<ProductMini> products = new ArrayList<>();

    public List<String> getBannerImages() {
        return bannerImages;
    }

    public List<ProductMini> getProducts() {
        return products;
    }

}
