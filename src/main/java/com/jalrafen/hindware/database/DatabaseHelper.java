/*
 * Defines the local SQLite schema of fifteen tables for home page, scene, product, category,
 * saved-scene and kc data. SQLiteOpenHelper calls onCreate when the database file is first opened
 * and onUpgrade when the version passed to the constructor is higher than the stored one.
 * onUpgrade drops every table and calls onCreate again. Tables share id columns such as sceneid,
 * coordinateid, productid, savedsceneid, kcid and groupid, but declare no keys or constraints.
 */
package com.jalrafen.hindware.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * SQLite database handler
 */

public class DatabaseHelper extends SQLiteOpenHelper {


    /**
     * name is the database file (null gives an in-memory database), factory may be null for
     * default cursors, and version must be at least 1; raising it, say from 1 to 2, runs onUpgrade
     * on the next open.
     */
    public DatabaseHelper(Context context, String name,
                          SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    /**
     * Runs once per new database inside a transaction opened by SQLiteOpenHelper, so a failing
     * statement leaves no partial schema. The column types follow SQLite's affinity rules:
     * varchar2(n) contains CHAR and gets TEXT affinity with the length not enforced, so a
     * 3000-character description fits a varchar2(1024) column, and boolean gets NUMERIC affinity.
     * No column is a primary key or unique, so inserting the same sceneid or productid twice
     * stores two rows and nothing here prevents that.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        // creating table for home page data
        db.execSQL("create table tblhomepage (" +
                "colhomepagestyletypeid varchar2(1024), " +
                "colhomepagestyletype varchar2(1024)," +
                "tblhomepageimgurl varchar2(1024)," +
                "tblhomepagedescription varchar2(1024))");

        // creating table for scene data
        db.execSQL("create table scene (" +
                "sceneid varchar2(255), " +
                "name varchar2(255), " +
                "city varchar2(255), " +
                "state varchar2(255), " +
                "regionid varchar2(255), " +
                "sceneurl varchar2(1024), " +
                "scenecoverimage varchar2(1024), " +
                "containcounter boolean, " +
                "isalchymi boolean, " +
                "vr boolean, " +
                "androidfile varchar2(1024), " +
                "panoimage varchar2(1024), " +
                "texturefile varchar2(1024), " +
                "audio varchar2(1024), " +
                "shortdescription varchar2(1024), " +
                "description varchar2(1024))");

        // creating table for scene coordinate data
        db.execSQL("create table scenec (" +
                "category varchar2(255), " +
                "sceneid varchar2(255), " +
                "coordinateid varchar2(255), " +
                "coordinates varchar2(1024), " +
                "description varchar2(1024), " +
                "name varchar2(255), " +
                "position varchar2(255), " +
                "node varchar2(255), " +
                "scale varchar2(255), " +
                "themeid varchar2(255))");

        // creating table for related product data
        db.execSQL("create table relatedproduct (" +
                "coordinateid varchar2(255), " +
                "prodid varchar2(255), " +
                "price varchar2(255), " +
                "prodname varchar2(1024), " +
                "isdefault varchar2(255), " +
                "description varchar2(2048), " +
                "prodimgurl varchar2(1024), " +
                "originalimage varchar2(1024), " +
                "CatalogNo varchar2(1024), " +
                "CategoryName varchar2(1024), " +
                "range varchar2(1024), " +
                "title varchar2(1024), " +
                "ImgRatio varchar2(255), " +
                "android3dimgurl varchar2(1024))");

        // creating table for product category
        db.execSQL("create table category (" +
                "description varchar2(1024), " +
                "categoryid varchar2(255), " +
                "categoryname varchar2(255), " +
                "parentid varchar2(255), " +
                "imgurl varchar2(1024), " +
                "isalchymi boolean, " +
                "haschild varchar2(255))");

        // creating table for product data
        db.execSQL("create table product (" +
                "description varchar2(2048), " +
                "applicationarea varchar2(255), " +
                "range varchar2(255), " +
                "rangename varchar2(255), " +
                "brand varchar2(255), " +
                "categoryid varchar2(255), " +
                "productid varchar2(255), " +
                "productlogoimg varchar2(1024), " +
                "android3dimgurl varchar2(1024), " +
                "productname varchar2(1024), " +
                "producttype varchar2(1024), " +
                "catalogno varchar2(1024), " +
                "categoryname varchar2(1024), " +
                "videourl varchar2(1024), " +
                "installationpdf varchar2(1024), " +
                "maintenancepdf varchar2(1024), " +
                "specificationpdf varchar2(1024), " +
                "brandimg varchar2(1024), " +
                "isalchymi boolean, " +
                "productimages varchar2(2048))");

        // creating table for tabs data
        db.execSQL("create table tab (" +
                "value varchar2(2048), " +
                "productid varchar2(255), " +
                "type varchar2(255), " +
                "tabname varchar2(255))");

        // creating table for color swatches data
        db.execSQL("create table tblcolor (" +
                "color varchar2(255), " +
                "colorcode varchar2(255), " +
                "materialcode varchar2(255), " +
                "name varchar2(255), " +
                "price varchar2(255), " +
                "variant varchar2(255), " +
                "productid varchar2(255), " +
                "tabname varchar2(255))");

        // creating table for saved scene data
        db.execSQL("create table savedscene (" +
                "savedsceneid varchar2(255), " +
                "name varchar2(255), " +
                "city varchar2(255), " +
                "state varchar2(255), " +
                "regionid varchar2(255), " +
                "sceneurl varchar2(1024), " +
                "sceneprice varchar2(1024), " +
                "isalchymi boolean, " +
                "shortdescription varchar2(1024), " +
                "description varchar2(1024))");

        // creating table for saved product data
        db.execSQL("create table savedproduct (" +
                "description varchar2(1024), " +
                "savedsceneid varchar2(255), " +
                "price varchar2(255), " +
                "prodid varchar2(255), " +
                "Imgratio varchar2(255), " +
                "catalog varchar2(255), " +
                "categoryname varchar2(255), " +
                "range varchar2(255), " +
                "title varchar2(255), " +
                "prodname varchar2(255))");

        // creating table for kc data
        db.execSQL("create table kc (" +
                "kcid varchar2(255), " +
                "kcname varchar2(255), " +
                "kctypeid varchar2(255), " +
                "kctypename varchar2(255), " +
                "kcicon varchar2(1024))");

        // creating table for alchymi home page
        db.execSQL("create table tblalchymihomepage (" +
                "colhomepagesalchymiid varchar2(1024), " +
                "colhomepagename varchar2(1024)," +
                "tblhomepageimgurl varchar2(1024))");


        // creating table for kc group data
        db.execSQL("create table kcgroup(" +
                "groupid varchar2(255), " +
                "kcid varchar2(255), " +
                "groupname varchar2(1024)," +
                "groupdesc varchar2(2048)," +
                "groupimageurl varchar2(2048)," +
                "isalchymi boolean)");

        // creating table for kc product data
        db.execSQL("create table kcproducts(" +
                "productid varchar2(255), " +
                "groupid varchar2(255), " +
                "kcid varchar2(255), " +
                "producttitle varchar2(1024), " +
                "productlongdesc varchar2(2048), " +
                "productshortdesc varchar2(1024), " +
                "productcoverimage varchar2(1024), " +
                "productweburl varchar2(1024), " +
                "productvideourl varchar2(1024), " +
                "productpdfurl varchar2(1024), " +
                "productdate varchar2(1024), " +
                "kctypeid varchar2(255), " +
                "kctypename varchar2(255), " +
                "isalchymi boolean)");

        // creating table for kc gallery images
        db.execSQL("create table kcgalleryimages(" +
                "productid varchar2(255), " +
                "productgalleryImage varchar2(1024))");
    }

    /**
     * Ignores oldVersion and newVersion: any rise, such as 2 to 3, discards all rows, saved scenes
     * and saved products included, and rebuilds the schema empty. SQLiteOpenHelper runs this in a
     * transaction and then stores newVersion.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drop older table if existed and re-create fresh one
        db.execSQL("drop table if exists tblhomepage");
        // "if exists" keeps a missing table from failing the upgrade; with no foreign keys, the
        // drop order does not matter.
        db.execSQL("drop table if exists scene");
        db.execSQL("drop table if exists scenec");
        db.execSQL("drop table if exists relatedproduct");
        db.execSQL("drop table if exists category");
        db.execSQL("drop table if exists product");
        db.execSQL("drop table if exists tab");
        db.execSQL("drop table if exists tblcolor");
        db.execSQL("drop table if exists savedscene");
        db.execSQL("drop table if exists savedproduct");
        db.execSQL("drop table if exists kc");
        db.execSQL("drop table if exists tblalchymihomepage");
        db.execSQL("drop table if exists kcgroup");
        db.execSQL("drop table if exists kcproducts");
        db.execSQL("drop table if exists kcgalleryimages");
        // Recreating here keeps the table list in one place: a table added to onCreate must also
        // get a drop above, or this call fails because that table already exists.
        onCreate(db);
    }
}
