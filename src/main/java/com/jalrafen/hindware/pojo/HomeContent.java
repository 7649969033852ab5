package com.jalrafen.hindware.pojo;

import com.jalrafen.hindware.tools.ImageUrls;

import java.util.ArrayList;
import java.util.List;

public class HomeContent {

    /**
     * Never throws. Products are filled before the banner, so a banner failure keeps all products
     * already read.
     */
    public static HomeContent parse( org.a.c json ){
        HomeContent homeContent = new HomeContent();
        try {
            org.a.a_2 products = json.e("product");
            for ( int i= 0; i < products.a(); i++ )
                homeContent.getProducts().add( ProductMini.fromJson( products.e(i) ) );

            // the banner array is optional
            org.a.a_2 banner = json.m("homebanner");
            // A null or empty banner array leaves bannerImages as it was. Otherwise the list is
            // cleared first, so only this response's entries remain.
            if ( banner != null && banner.a() > 0 ) {
                homeContent.getBannerImages().clear();
                for ( int i = 0; i < banner.a(); i++ ){
                    homeContent.getBannerImages().add( ImageUrls.resolve( banner.e(i).h("img") ) );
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
