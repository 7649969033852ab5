package com.jalrafen.hindware.pojo;

import com.jalrafen.hindware.tools.ImageUrls;

import java.util.ArrayList;
import java.util.List;

public class HomeData {

    /**
     * Both arrays are fetched first, so a failure fetching either leaves both lists empty.
     * Categories are filled before images, so a bad image entry still keeps every category. Errors
     * are printed, never thrown.
     */
    public static HomeData parse(org.a.c json ){
        HomeData h = new HomeData();
        try {
             org.a.a_2 images = json.e("homeimg");
             org.a.a_2 data = json.e("data");

             for ( int i  = 0; i < data.a(); i++ )
                 h.getCategories().add( Category.fromJson( data.e(i) ) );

             for ( int i = 0; i < images.a(); i++ )
                 h.getHomeImages().add( ImageUrls.resolve( images.e(i).h("imgurl") ) );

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
