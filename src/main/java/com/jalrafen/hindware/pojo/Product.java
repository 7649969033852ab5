/*
 * Models a catalogue product parsed from JSON: scalar string fields, an alchymi flag, an image
 * list, and lists of the nested ProductTab and ProductAttribute types. parse and parseWith3dObject
 * read the same keys, and the latter also requires "android3dobject". Both fill fields in chain
 * order and then the three arrays; on any exception they print it and return what was filled so
 * far. copy builds an independent Product whose lists are new and whose tabs and attributes are
 * copied one by one, and clone delegates to it.
 */
package com.jalrafen.hindware.pojo;

import org.json.JSONArray;
import org.json.JSONObject;
import com.jalrafen.hindware.tools.ImageUrls;

import java.util.ArrayList;
import java.util.List;

public class Product {

    /**
     * Required keys are read with getString, so a missing one ends parsing at that setter and
     * every later field keeps its default. "range" and "rangename" use optString and become an
     * empty string when absent. Only the logo image goes through ImageUrls.resolve. This method
     * never sets android3dObject, so it stays null.
     */
    public static Product parse(JSONObject json ){
        Product product = new Product();
        try {
            product.setApplicationArea(  json.getString("applicationarea") )
                    .setBrand( json.getString("brand") )
                    .setBrandImg(  json.getString("brandimg") )
                    .setProductId( json.getString("productid") )
                    .setProductLogoImg( ImageUrls.resolve( json.getString("productlogoimg") ) )
                    .setProductName( json.getString("productname"))
                    .setProductType( json.getString("producttype") )
                    .setCatalogNo( json.getString("catalogno" ) )
                    .setCategoryName( json.getString( "categoryname" ) )
                    .setDescription( json.getString( "description") )
                    .setInstallationPdf( json.getString( "installationpdf") )
                    .setMaintenancePdf( json.getString( "maintenancepdf" ) )
                    .setVideoUrl( json.getString("videourl") )
                    .setSpecificationPdf( json.getString( "specificationpdf") )
                    .setRange(json.optString("range") )
                    .setRangeName(json.optString("rangename") )
            ;
            // alchymi is true only when "isalchymi" equals "true" ignoring case. A missing key
            // makes optString return an empty string, which gives false.
            product.setAlchymi( json.optString("isalchymi") != null && json.optString("isalchymi").equalsIgnoreCase("true"));

            // All three arrays are fetched before any loop runs. If any one is missing, images,
            // tabs and attributes all stay empty even though the scalar fields were already set.
            JSONArray imgArr = json.getJSONArray("productimages");
            JSONArray tabsArr = json.getJSONArray("producttabs");
            JSONArray attribsArr = json.getJSONArray("productattributes");

            // Each element must be an object with an "image" key. Its value is stored as received,
            // without the URL resolution applied to productLogoImg.
            for ( int i = 0; i < imgArr.length(); i++ )
                product.getImages().add( imgArr.getJSONObject(i).getString("image") );

            // ProductTab.parse catches its own errors, so a tab with a missing key is still added,
            // holding only the fields read before the failure.
            for ( int i = 0; i < tabsArr.length(); i++ )
                product.getTabs().add( ProductTab.parse( tabsArr.getJSONObject(i) ) );

            // ProductAttribute.parse also swallows its own errors, so every element that is a JSON
            // object yields an attribute. For example, one lacking "price" keeps color through
            // name, while price and variant are null.
            for ( int i = 0; i < attribsArr.length(); i++ ){
                ProductAttribute p = ProductAttribute.parse( attribsArr.getJSONObject(i) );
                product.getAttributes().add( p );
            }

        }catch(Exception e ){ e.printStackTrace(); }
        return product;
    }

    /**
     * Reads the same keys as parse, and also reads "android3dobject" as a required key between
     * specificationpdf and range. Without that key, range, rangeName, the alchymi flag and all
     * three lists are left at their defaults.
     */
    public static Product parseWith3dObject(JSONObject json ){
        Product product = new Product();
        try {
            product.setApplicationArea(  json.getString("applicationarea") )
                    .setBrand( json.getString("brand") )
                    .setBrandImg(  json.getString("brandimg") )
                    .setProductId( json.getString("productid") )
                    .setProductLogoImg( ImageUrls.resolve( json.getString("productlogoimg") ) )
                    .setProductName( json.getString("productname"))
                    .setProductType( json.getString("producttype") )
                    .setCatalogNo( json.getString("catalogno" ) )
                    .setCategoryName( json.getString( "categoryname" ) )
                    .setDescription( json.getString( "description") )
                    .setInstallationPdf( json.getString( "installationpdf") )
                    .setMaintenancePdf( json.getString( "maintenancepdf" ) )
                    .setVideoUrl( json.getString("videourl") )
                    .setSpecificationPdf( json.getString( "specificationpdf") )
                    .setAndroid3dObject( json.getString("android3dobject" ) )
                    .setRange(json.optString("range") )
                    .setRangeName(json.optString("rangename") )
            ;
            product.setAlchymi( json.optString("isalchymi") != null && json.optString("isalchymi").equalsIgnoreCase("true"));

            JSONArray imgArr = json.getJSONArray("productimages");
            JSONArray tabsArr = json.getJSONArray("producttabs");
            JSONArray attribsArr = json.getJSONArray("productattributes");

            for ( int i = 0; i < imgArr.length(); i++ )
                product.getImages().add( imgArr.getJSONObject(i).getString("image") );

            for ( int i = 0; i < tabsArr.length(); i++ )
                product.getTabs().add( ProductTab.parse( tabsArr.getJSONObject(i) ) );

            for ( int i = 0; i < attribsArr.length(); i++ ){
                ProductAttribute p = ProductAttribute.parse( attribsArr.getJSONObject(i) );
                product.getAttributes().add( p );
            }

        }catch(Exception e ){ e.printStackTrace(); }
        return product;
    }

    /**
     * Copies every scalar field, including android3dObject and alchymi, into a new Product. The
     * copy gets its own images list holding the same String references. Each tab and attribute is
     * copied through its own copy method, so adding to the copy's lists or changing its tabs and
     * attributes leaves the original unchanged. If a list was set to null through a setter, the
     * loop throws, the trace is printed, and the copy is returned with the scalars already set.
     */
    public Product copy(){
        Product p = new Product();
        try {
            p.setApplicationArea( getApplicationArea() )
                    .setBrand(getBrand())
                    .setBrandImg(getBrandImg())
                    .setProductId( getProductId() )
                    .setProductLogoImg(getProductLogoImg())
                    .setProductName(getProductName())
                    .setProductType(getProductType())
                    .setCatalogNo(getCatalogNo())
                    .setCategoryName(getCategoryName())
                    .setDescription(getDescription())
                    .setInstallationPdf(getInstallationPdf())
                    .setMaintenancePdf(getMaintenancePdf())
                    .setVideoUrl(getVideoUrl())
                    .setSpecificationPdf(getSpecificationPdf())
                    .setAndroid3dObject(getAndroid3dObject())
                    .setRange(getRange())
                    .setRangeName(getRangeName())
                    .setAlchymi(isAlchymi())
            ;

            for ( String img : getImages() )
                p.getImages().add( img );

            for( ProductTab tab : getTabs() )
                p.getTabs().add( tab.copy() );

            for ( ProductAttribute pa : getAttributes() )
                p.getAttributes().add( pa.copy() );
        }catch(Exception e ){ e.printStackTrace(); }
        return p;
    }

    private String applicationArea;
    private String range;
    private String rangeName;
    private String brand;
    private String productId;
    private String productLogoImg;
    private String productName;
    private String productType;
    private String catalogNo;
    private String categoryName;
    private String description;
    /**
     * videoUrl alone starts as an empty string rather than null, so an unparsed Product reports ""
     * here. Both parse methods replace it with the "videourl" value.
     */
    private String videoUrl = "";
    private String installationPdf;
    private String maintenancePdf;
    private String specificationPdf;
    private String brandImg;
    private String android3dObject;

    /**
     * The lists start empty and the getters return these same instances, which is how the parse
     * methods and callers add to them in place.
     */
    private List<String> images = new ArrayList<>();
    private List<ProductTab> tabs = new ArrayList<>();
    private List<ProductAttribute> attributes = new ArrayList<>();
    /**
     * Defaults to false until set by parsing, copy or the setter.
     */
    private boolean alchymi;

    public Product setRangeName(String rangeName) {
        this.rangeName = rangeName;
        return this;
    }

    /**
     * Stores the caller's list itself, so later changes the caller makes to that list show up in
     * this product.
     */
    public Product setImages(List<String> images) {
        this.images = images;
        return this;
    }

    public Product setAlchymi(boolean alchymi) {
        this.alchymi = alchymi;
        return this;
    }

    public Product setAndroid3dObject(String android3dObject) {
        this.android3dObject = android3dObject;
        return this;
    }

    /**
     * Like setImages, keeps a reference to the given list instead of copying it.
     */
    public Product setTabs(List<ProductTab> tabs) {
        this.tabs = tabs;
        return this;
    }

    public boolean isAlchymi() {
        return alchymi;
    }

    public Product setRange(String range) {
        this.range = range;
        return this;
    }

    /**
     * Like setImages, keeps a reference to the given list instead of copying it.
     */
    public Product setAttributes(List<ProductAttribute> attributes) {
        this.attributes = attributes;
        return this;
    }

    public String getRangeName() {
        return rangeName;
    }

    /**
     * Returns copy() rather than calling super.clone, so the result carries the separate lists
     * described there, typed as Object.
     */
    @Override
    public Object clone(){  return copy(); }

    public Product setBrandImg(String brandImg) {
        this.brandImg = brandImg;
        return this;
    }

    public String getAndroid3dObject() {
        return android3dObject;
    }

    public Product setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
        return this;
    }

    public String getRange() {
        return range;
    }

    public Product setApplicationArea(String applicationArea) {
        this.applicationArea = applicationArea;
        return this;
    }

    public String getBrandImg() {
        return brandImg;
    }

    public Product setBrand(String brand) {
        this.brand = brand;
        return this;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public Product setProductId(String productId) {
        this.productId = productId;
        return this;
    }

    public String getApplicationArea() {
        return applicationArea;
    }

    public Product setProductLogoImg(String productLogoImg) {
        this.productLogoImg = productLogoImg;
        return this;
    }

    public String getBrand() {
        return brand;
    }

    public Product setProductName(String productName) {
        this.productName = productName;
        return this;
    }

    public String getProductId() {
        return productId;
    }

    public Product setProductType(String productType) {
        this.productType = productType;
        return this;
    }

    public String getProductLogoImg() {
        return productLogoImg;
    }

    public Product setCatalogNo(String catalogNo) {
        this.catalogNo = catalogNo;
        return this;
    }

    public String getProductName() {
        return productName;
    }

    public Product setCategoryName(String categoryName) {
        this.categoryName = categoryName;
        return this;
    }

    public String getProductType() {
        return productType;
    }

    public Product setDescription(String description) {
        this.description = description;
        return this;
    }

    public String getCatalogNo() {
        return catalogNo;
    }

    public Product setInstallationPdf(String installationPdf) {
        this.installationPdf = installationPdf;
        return this;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public Product setMaintenancePdf(String maintenancePdf) {
        this.maintenancePdf = maintenancePdf;
        return this;
    }

    public String getDescription() {
        return description;
    }

    public Product setSpecificationPdf(String specificationPdf) {
        this.specificationPdf = specificationPdf;
        return this;
    }

    public String getInstallationPdf() {
        return installationPdf;
    }

    public String getMaintenancePdf() {
        return maintenancePdf;
    }

    public String getSpecificationPdf() {
        return specificationPdf;
    }

    public List<String> getImages() {
        return images;
    }

    public List<ProductTab> getTabs() {
        return tabs;
    }

    public List<ProductAttribute> getAttributes() {
        return attributes;
    }

    /**
     * One attribute row of a product: color, color code, material code, name, price and variant,
     * all kept as strings, price included.
     */
    public static class ProductAttribute {

        /**
         * Reads six required keys in chain order. A missing key stops at that setter, prints the
         * stack trace and returns the attribute with only the earlier fields set.
         */
        public static ProductAttribute parse( JSONObject json ){
            ProductAttribute productAttribute = new ProductAttribute();
            try {
                productAttribute.setColor( json.getString("color") )
                        .setColorCode( json.getString("colorcode") )
                        .setMaterialCode( json.getString("materialcode") )
                        .setName( json.getString("name") )
                        .setPrice( json.getString("price") )
                        .setVariant( json.getString("variant") );
            }catch (Exception e ){ e.printStackTrace(); }
            return productAttribute;
        }

        /**
         * Copies the six string fields into a new instance, sharing the same String references,
         * which is enough because strings cannot change.
         */
        public ProductAttribute copy(){
            ProductAttribute p = new ProductAttribute();
            try {
                p.setColor( getColor() )
                        .setColorCode( getColorCode() )
                        .setMaterialCode( getMaterialCode() )
                        .setName( getName() )
                        .setPrice( getPrice() )
                        .setVariant( getVariant() );
            }catch (Exception e ){ e.printStackTrace(); }
            return p;
        }

        private String color;
        private String colorCode;
        private String materialCode;
        private String name;
        private String price;
        private String variant;

        public ProductAttribute setColor(String color) {
            this.color = color;
            return this;
        }

        public ProductAttribute setColorCode(String colorCode) {
            this.colorCode = colorCode;
            return this;
        }

        public String getColor() {
            return color;
        }

        public ProductAttribute setMaterialCode(String materialCode) {
            this.materialCode = materialCode;
            return this;
        }

        public String getColorCode() {
            return colorCode;
        }

        /**
         * Delegates to copy(), so the result is a new ProductAttribute with the same field values.
         */
        @Override
        public Object clone(){  return copy(); }

        public ProductAttribute setName(String name) {
            this.name = name;
            return this;
        }

        public String getMaterialCode() {
            return materialCode;
        }

        public ProductAttribute setPrice(String price) {
            this.price = price;
            return this;
        }

        public String getName() {
            return name;
        }

        public ProductAttribute setVariant(String variant) {
            this.variant = variant;
            return this;
        }

        public String getPrice() {
            return price;
        }

        public String getVariant() {
            return variant;
        }

    }


    /**
     * One product tab, held as a name, a type and a value string.
     */
    public static class ProductTab {

        /**
         * Reads "tabname", "type" and "value" in that order. On a missing key the stack trace is
         * printed and the tab is returned with only the earlier fields set.
         */
        public static ProductTab parse( JSONObject json ){
            ProductTab productTab = new ProductTab();
            try {
                productTab.setTabName( json.getString("tabname") )
                        .setType( json.getString("type") )
                        .setValue( json.getString("value") );
            }catch (Exception e ){ e.printStackTrace(); }

            return productTab;
        }

        /**
         * Sets value before type, which changes nothing because each setter only assigns its own
         * field. Product.copy relies on this to give the copy tabs separate from the original's.
         */
        public ProductTab copy(){
            ProductTab tab = new ProductTab();
            tab.setTabName( getTabName() )
                    .setValue( getValue() )
                    .setType( getType() );
            return tab;
        }


        private String tabName;
        private String type;
        private String value;

        public ProductTab setTabName(String tabName) {
            this.tabName = tabName;
            return this;
        }

        public ProductTab setType(String type) {
            this.type = type;
            return this;
        }

        public String getTabName() {
            return tabName;
        }

        public ProductTab setValue(String value) {
            this.value = value;
            return this;
        }

        public String getType() {
            return type;
        }

        /**
         * Delegates to copy(), so the result is a new ProductTab with the same three strings.
         */
        @Override
        public Object clone(){  return copy(); }

        public String getValue() {
            return value;
        }
    }
}
