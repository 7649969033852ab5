package com.jalrafen.hindware.database;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.jalrafen.hindware.pojo.Category;
import com.jalrafen.hindware.pojo.City;
import com.jalrafen.hindware.pojo.Product;
import com.jalrafen.hindware.pojo.ProductMini;
import com.jalrafen.hindware.pojo.Scene;
import com.jalrafen.hindware.pojo.SceneCoordinate;
import com.jalrafen.hindware.pojo.knowlege_center.KCCategory;
import com.jalrafen.hindware.pojo.knowlege_center.KCGroup;
import com.jalrafen.hindware.pojo.knowlege_center.KCItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;


/**
 * Holds no model state of its own; every getter builds new objects from the rows as they are at
 * the moment of the call.
 */
public class HindwareDatabase {
	/**
	 * Source of every database handle used below; handles are requested per call rather than kept
	 * in a field.
	 */
	DatabaseHelper helper;

	public HindwareDatabase(Context context) {
		// Passes the database name "hindwaredb", a null third argument and version 9 to
		// DatabaseHelper; every table used below lives in that one database.
		helper = new DatabaseHelper(context, "hindwaredb", null, 9);
	}

	/**
	 * Closes whichever argument is non-null and still open, so either may be null and a repeated
	 * call on an already closed cursor or handle does nothing. A call with two nulls closes
	 * nothing and leaves the handle open for whatever method is still using it.
	 */
	private void closeResources(SQLiteDatabase db, Cursor c) {
		if (c != null && !c.isClosed()) {
			c.close();
		}
		if (db != null && db.isOpen()) {
			db.close();
		}
	}

    /**
     * Writes one tblcolor row for a single colour attribute, keyed by the product's id rather than
     * by a category, so the rows are shared by every category copy of that product. insertProduct
     * calls this once per attribute after clearing the old rows, and loadColors reads them back by
     * the same productid.
     */
    private void insertColor(Product.ProductAttribute col, Product product) {
		SQLiteDatabase db = helper.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("color", col.getColor());
        cv.put("colorcode", col.getColorCode());
        cv.put("materialcode", col.getMaterialCode());
        cv.put("name", col.getName());
        cv.put("price", col.getPrice());
        cv.put("variant", col.getVariant());
        cv.put("productid", product.getProductId());
		try {
            db.insert("tblcolor", null, cv);
        } finally {
			// Nothing is closed here, so the handle stays open while insertProduct keeps inserting
			// the remaining tabs and colours.
			closeResources(null, null);
		}
	}

    /**
     * Writes one row into the tab table for a single product tab, keyed by productid; loadTabs
     * reads these rows back through the same three value columns.
     */
    private void insertTab(Product.ProductTab tab, Product product) {
        SQLiteDatabase db = helper.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("tabname", tab.getTabName());
        cv.put("type", tab.getType());
        cv.put("value", tab.getValue());
        cv.put("productid", product.getProductId());
        try {
            db.insert("tab", null, cv);
        } finally {
            // Like insertColor, closes nothing so the caller's loop can keep writing.
            closeResources(null, null);
        }
    }

	/**
	 * Replaces one product row for a given parent category and then rewrites its tab and colour
	 * rows. A product id may have one row per category: the existence check and the delete are
	 * scoped to product id and category id together, so a copy of the product under another
	 * category is left in place.
	 */
	private void insertProduct(Product product, Category parentCategory) {
		SQLiteDatabase db = helper.getWritableDatabase();
		// Neither hasProduct nor deleteProduct closes the handle, so it stays open for the insert
		// below.
		boolean hasProduct = hasProduct(product.getProductId(), parentCategory.getCategoryId());
		if (hasProduct) {
			deleteProduct(product.getProductId(), parentCategory.getCategoryId());
		}

		ContentValues cv = new ContentValues();
		cv.put("applicationarea", product.getApplicationArea());
		cv.put("range", product.getRange());
        cv.put("rangename", product.getRangeName());
		cv.put("brand", product.getBrand());
		cv.put("categoryid", parentCategory.getCategoryId());
		cv.put("productid", product.getProductId());
		cv.put("productlogoimg", product.getProductLogoImg());
		cv.put("productname", product.getProductName());
		cv.put("producttype", product.getProductType());
		cv.put("catalogno", product.getCatalogNo());
		cv.put("categoryname", product.getCategoryName());
		cv.put("description", product.getDescription());
		cv.put("videourl", product.getVideoUrl());
		cv.put("installationpdf", product.getInstallationPdf());
		cv.put("maintenancepdf", product.getMaintenancePdf());
		cv.put("specificationpdf", product.getSpecificationPdf());
		cv.put("android3dimgurl", product.getAndroid3dObject());
		cv.put("brandimg", product.getBrandImg());
        // The image list is flattened into one comma-separated column, e.g. [a.jpg, b.jpg] becomes
        // "a.jpg,b.jpg"; getProduct splits it back with splitImages, and an empty list is stored
        // as the empty string.
        cv.put("productimages", joinWithComma(product.getImages()));
        // The flag comes from the parent category, not the product, and is stored as the text "1"
        // or "0"; getProductsByCategory filters products on this column.
        cv.put("isalchymi", parentCategory.isAlchymi() ? "1" : "0");

		try {
			long id = db.insert("product", null, cv);
			// SQLiteDatabase.insert returns -1 when the row could not be written, so dependent
			// rows are only touched after a successful insert.
			if (id > 0) {
                // Tab and colour rows are keyed only by productid, so this clears the rows written
                // for any category's copy of the product before the fresh set is added; without it
                // each save would add another full set of tabs and colours.
                db.delete("tab", "productid=?", new String[]{ product.getProductId() });
                db.delete("tblcolor", "productid=?", new String[]{ product.getProductId() });
                if (product.getTabs().size() > 0) {
                    for (Product.ProductTab tab : product.getTabs()) {
                        insertTab(tab, product);
                    }
                }
                if (product.getAttributes().size() > 0) {
                    for (Product.ProductAttribute col : product.getAttributes()) {
                        insertColor(col, product);
                    }
                }
			}
		} finally {
			closeResources(null, null);
		}
	}

    /**
     * Joins with commas and no spaces, adding the separator before every item but the first:
     * ["x","y","z"] gives "x,y,z", one item gives just that item, and an empty list gives "".
     */
    private String joinWithComma(List<String> items) {
        StringBuilder sb = new StringBuilder();
        for (String item : items) {
            if (sb.length() > 0) {
                sb.append(",");
            }
            sb.append(item);
        }
        return sb.toString();
    }

    /**
     * Reads every kcproducts row for one group and source and builds a KCItem per row. Each item
     * is then completed by three follow-up lookups: its type parsed from the stored type name, its
     * gallery images from kcgalleryimages, and its group row through getKcGroup, using the group
     * id passed in and the source read from the row.
     */
    private List<KCItem> loadKcItems(String gid, String kcid) {
        List<KCItem> items = new ArrayList<>();
        SQLiteDatabase db = helper.getReadableDatabase();
        String[] cols = {
                "productid",
                "groupid",
                "kcid",
                "producttitle",
                "productlongdesc",
                "productshortdesc",
                "productcoverimage",
                "productweburl",
                "productvideourl",
                "productpdfurl",
                "productdate",
                "kctypeid",
                "kctypename",
                "isalchymi"
        };
        // Matches on both group id and source, so the same group id under another knowledge centre
        // stays separate.
        Cursor c = db.query("kcproducts", cols, "groupid=? and kcid=?", new String[]{gid, kcid}, null, null, null);
        try {
            if (c != null) {
                if (c.getCount() > 0) {
                    c.moveToFirst();
                    do {
                        KCItem item = new KCItem();
                        // isalchymi was written as the text "1" or "0"; getInt reads it as a
                        // number, so only "1" gives true.
                        item.setId(c.getString(c.getColumnIndexOrThrow("productid")))
                                .setSource(c.getString(c.getColumnIndexOrThrow("kcid")))
                                .setTitle(c.getString(c.getColumnIndexOrThrow("producttitle")))
                                .setLongDescription(c.getString(c.getColumnIndexOrThrow("productlongdesc")))
                                .setShortDescription(c.getString(c.getColumnIndexOrThrow("productshortdesc")))
                                .setCoverImageUrl(c.getString(c.getColumnIndexOrThrow("productcoverimage")))
                                .setWebUrl(c.getString(c.getColumnIndexOrThrow("productweburl")))
                                .setVideoUrl(c.getString(c.getColumnIndexOrThrow("productvideourl")))
                                .setPdfUrl(c.getString(c.getColumnIndexOrThrow("productpdfurl")))
                                .setDate(c.getString(c.getColumnIndexOrThrow("productdate")))
                                .setTypeId(c.getString(c.getColumnIndexOrThrow("kctypeid")))
                                .setTypeName(c.getString(c.getColumnIndexOrThrow("kctypename")))
                                .setAlchymi(c.getInt(c.getColumnIndexOrThrow("isalchymi")) == 1)
                                ;
                        // Type
                        item.setType(KCCategory.parseType(item.getTypeName()));
                        //ImagesGallery
                        item.setGalleryImages(loadGalleryImages(item.getId()));
                        // Group
                        item.setGroup(getKcGroup(gid, item.getSource()));
                        items.add(item);
                    } while (c.moveToNext());
                }
            }
        } catch (Exception e) {

        } finally {
            closeResources(db, c);
        }
        return items;
    }

    /**
     * Loads all tab rows for one product id in the order SQLite returns them; the result is an
     * empty list when the product has none.
     */
    private ArrayList<Product.ProductTab> loadTabs(String pid) {
        SQLiteDatabase db = helper.getWritableDatabase();
        ArrayList<Product.ProductTab> tabs = new ArrayList<>();
        String selection = "productid=?";
        String[] cols = { "tabname", "type", "value", "productid" };
        Cursor c = db.query("tab", cols, selection, new String[]{ pid }, null, null, null);
        if (c != null && c.getCount() > 0) {
            c.moveToFirst();
            try {
                do {
                    Product.ProductTab tab = new Product.ProductTab();
                    tab.setTabName(c.getString(c.getColumnIndex("tabname")))
                            .setType(c.getString(c.getColumnIndex("type")))
                            .setValue(c.getString(c.getColumnIndex("value")));
                    tabs.add(tab);
                } while (c.moveToNext());
            } finally {
                closeResources(db, c);
            }
        }
        // Covers the path where the cursor had no rows and the block above never ran; when that
        // block already closed it, the isClosed check in closeResources makes this a no-op.
        closeResources(null, c);
        return tabs;
    }

    /**
     * Loads the colour attributes written by insertColor for one product id, mapping each tblcolor
     * column back to the matching setter; an empty list means the product has no attributes.
     */
    private ArrayList<Product.ProductAttribute> loadColors(String pid) {
        SQLiteDatabase db = helper.getWritableDatabase();
        ArrayList<Product.ProductAttribute> cols = new ArrayList<>();
        String selection = "productid=?";
        String[] attrs = { "color", "colorcode", "materialcode", "name", "price", "variant", "productid" };
        Cursor c = db.query("tblcolor", attrs, selection, new String[]{ pid }, null, null, null);
        if (c != null && c.getCount() > 0) {
            c.moveToFirst();
            try {
                do {
                    Product.ProductAttribute col = new Product.ProductAttribute();
                    col.setColor(c.getString(c.getColumnIndex("color")))
                            .setColorCode(c.getString(c.getColumnIndex("colorcode")))
                            .setName(c.getString(c.getColumnIndex("name")))
                            .setPrice(c.getString(c.getColumnIndex("price")))
                            .setVariant(c.getString(c.getColumnIndex("variant")))
                            .setMaterialCode(c.getString(c.getColumnIndex("materialcode")));
                    cols.add(col);
                } while (c.moveToNext());
            } finally {
                closeResources(db, c);
            }
        }
        // Closes the cursor on the no-rows path; after the loop's own close this does nothing.
        closeResources(null, c);
        return cols;
    }

    /**
     * Reverses joinWithComma: "a.jpg,b.jpg" gives two entries. The empty check matters because
     * "".split(",") returns one empty element, which would otherwise yield a list holding a single
     * "" image.
     */
    private List<String> splitImages(String images) {
        List<String> imgs = new ArrayList<>();
        if (images.isEmpty()) return imgs;
        // String.split drops trailing empty pieces, so "a.jpg," also yields just one entry.
        String[] splits = images.split(",");
        for (String split : splits) {
            imgs.add(split);
        }
        return imgs;
    }

	/**
	 * Reads one category row by id into a new Category. If no row matches, the returned object
	 * carries only its defaults; the query ignores isalchymi, so if the id exists under both flag
	 * values each row overwrites the same object and the last one read wins.
	 */
	private Category loadCategory(String categoryId) {
		SQLiteDatabase db = helper.getWritableDatabase();
		Category category = new Category();
		String[] cols = { "categoryid", "description", "categoryname", "imgurl", "parentid", "haschild", "isalchymi" };
		String selection = "categoryid=?";
		String[] selectionArgs = { categoryId };
		Cursor c = db.query("category", cols, selection, selectionArgs, null, null, null);
		if (c != null) {
			if (c.getCount() > 0) {
				c.moveToFirst();
				try {
					do {
						// haschild holds the text "True" or "False" written by saveCategory and is
						// compared ignoring case; isalchymi is read back as a number.
						category.setCategoryId(c.getString(c.getColumnIndex("categoryid")))
								.setDescription(c.getString(c.getColumnIndex("description")))
								.setCategoryName(c.getString(c.getColumnIndex("categoryname")))
								.setImgUrl(c.getString(c.getColumnIndex("imgurl")))
								.setParentId(c.getString(c.getColumnIndex("parentid")))
								.setHasChild(c.getString(c.getColumnIndex("haschild")).equalsIgnoreCase("True"))
								.setAlchymi(c.getInt(c.getColumnIndex("isalchymi")) == 1);
					} while (c.moveToNext());
				} finally {
					closeResources(db, c);
				}

			}
		}
		return category;
	}

	/**
	 * Returns the gallery image URLs stored for one knowledge-centre item id; the list is empty
	 * when there are none or when reading fails.
	 */
	private List<String> loadGalleryImages(String productId) {
		List<String> imgs = new ArrayList<>();
		SQLiteDatabase db = helper.getReadableDatabase();
		String[] cols = {
				"productid",
				"productgalleryImage",
		};
		Cursor c = db.query("kcgalleryimages", cols, "productid=?", new String[]{productId}, null, null, null);
		try {
			if (c != null) {
				if (c.getCount() > 0) {
					c.moveToFirst();
					do {
						imgs.add(c.getString(c.getColumnIndexOrThrow("productgalleryImage")));
					} while (c.moveToNext());
				}
			}
		} catch (Exception e) {

		} finally {
			closeResources(db, c);
		}
		return imgs;
	}

	/**
	 * Builds a category two levels deep: the category itself, its direct children with the same
	 * isalchymi flag, and the products under each child. The category's own products are not
	 * attached here; getProductsForCategory, called per child, looks one level further down into
	 * that child's children.
	 */
	public Category getCategory(String categoryId) {
		Category category = loadCategory(categoryId);
		category.getSubcategories().addAll(getChildCategories(categoryId, category.isAlchymi()));
		for (Category child : category.getSubcategories()) {
			child.getProducts().addAll(getProductsForCategory(child.getCategoryId(), child.isAlchymi()));
		}
		return category;
	}

	/**
	 * Root categories are those whose parentid is "-1", the value saveCategory writes for the top
	 * of each tree. Each root gets its direct children attached, without products.
	 */
	public ArrayList<Category> getRootCategories(boolean alchymi) {
		ArrayList<Category> categories = new ArrayList<>();
		categories.addAll(getChildCategories("-1", alchymi));
		for (Category category : categories) {
			category.getSubcategories().addAll(getChildCategories(category.getCategoryId(), alchymi));
		}
		return categories;
	}

    /**
     * Empties tblhomepage. saveHomepage only appends, so clearing first is what stops getHomepage
     * from returning the old rows alongside a refreshed set.
     */
    public void clearHomepage() {
        SQLiteDatabase db = helper.getWritableDatabase();
        try {
            db.delete("tblhomepage", null, null);
        } finally {
            closeResources(db, null);
        }
    }

	/**
	 * Replaces a category tree two levels deep. The given category is always stored as a root with
	 * parentid "-1", each direct subcategory is stored with the category's id as its parent, and
	 * the products of both levels go through insertProduct; subcategories of subcategories are not
	 * written. Rows below a level are written only when the row above them was inserted.
	 */
	public void saveCategory(Category category) {
		SQLiteDatabase db = helper.getWritableDatabase();

		// deleteCategory also removes the old direct children and their products, and neither it
		// nor hasCategory closes the handle, so the insert below can still use it.
		boolean hasCategory = hasCategory(category.getCategoryId(), category.isAlchymi());
		if (hasCategory) {
			deleteCategory(category.getCategoryId(), category.isAlchymi());
		}

		ContentValues cv = new ContentValues();
		cv.put("categoryid", category.getCategoryId());
		cv.put("categoryname", category.getCategoryName());
		cv.put("description", category.getDescription());
		cv.put("imgurl", category.getImgUrl());
		// haschild is derived from the subcategory list passed in and written as the text "True"
		// or "False" that loadCategory and getChildCategories compare against.
		cv.put("haschild", category.getSubcategories().size() > 0 ? "True" : "False");
		cv.put("isalchymi", category.isAlchymi() ? 1 : 0);
		cv.put("parentid", "-1");
		try {
			long id = db.insert("category", null, cv);
			if (id > 0) {
				for (Category subcategory : category.getSubcategories()) {
					cv = new ContentValues();
					cv.put("categoryid", subcategory.getCategoryId());
					cv.put("categoryname", subcategory.getCategoryName());
					cv.put("description", subcategory.getDescription());
					cv.put("imgurl", subcategory.getImgUrl());
					cv.put("haschild", subcategory.getSubcategories().size() > 0 ? "True" : "False");
					cv.put("parentid", category.getCategoryId());
					cv.put("isalchymi", subcategory.isAlchymi());

					// Each subcategory is checked and replaced by its own id and flag before
					// insertion, so saving the same tree twice leaves one row per subcategory.
					boolean hasCat = hasCategory(subcategory.getCategoryId(), subcategory.isAlchymi());
					if (hasCat) {
						deleteCategory(subcategory.getCategoryId(), subcategory.isAlchymi());
					}

					// Products of a subcategory are written only when its row went in, with the
					// subcategory as their parent so their categoryid and isalchymi follow it.
					long catId = db.insert("category", null, cv);
					if (catId > 0) {
						for (Product product : subcategory.getProducts()) {
							insertProduct(product, subcategory);
						}
					}
				}
				// The top category's own products are written after its subcategories, with the
				// top category as their parent.
				for (Product product : category.getProducts()) {
					insertProduct(product, category);
				}
			}
		} finally {
			// Only this outer call closes the handle; insertProduct, insertTab and insertColor all
			// leave it open while the loops above run.
			closeResources(db, null);
		}
	}

	/**
	 * Replaces one scene with all its coordinates and their related products. An existing scene
	 * with the same id is first removed through deleteScene, which also clears its coordinates and
	 * their related product rows; then the scene goes into scene, each coordinate into scenec
	 * keyed by sceneid, and each coordinate's products into relatedproduct keyed by coordinateid.
	 * getScene and getPanoScenes read this structure back.
	 */
	public void saveScene(Scene scene) {
        // This is the only method that locks on the instance, so two saveScene calls cannot
        // interleave their delete and insert steps; the other methods do not take this lock.
        synchronized (this) {
            SQLiteDatabase db = helper.getWritableDatabase();
            boolean hasScene = hasScene(scene.getSceneId());
            if (hasScene) {
                deleteScene(scene.getSceneId());
            }
            ContentValues contentValues = new ContentValues();
            contentValues.put("sceneid", scene.getSceneId());
            contentValues.put("name", scene.getSceneName());
            contentValues.put("shortdescription", scene.getShortDescription());
            contentValues.put("description", scene.getDescription());
            contentValues.put("sceneurl", scene.getSceneUrl());
            contentValues.put("scenecoverimage", scene.getCoverImageUrl());
            contentValues.put("containcounter", scene.isContainCounter() ? 1 : 0);
            contentValues.put("vr", scene.isVr() ? 1 : 0);
            contentValues.put("androidfile", scene.getAndroidFile());
            contentValues.put("panoimage", scene.getPanoImage());
            contentValues.put("texturefile", scene.getTextureFile());
            contentValues.put("audio", scene.getAudio());
            contentValues.put("isalchymi", scene.isAlchymi() ? 1 : 0);
            // City columns are written only when a city is set; otherwise they stay null, and the
            // scene getters still attach a City object built from those nulls.
            if (scene.getCity() != null) {
                contentValues.put("city", scene.getCity().getCity());
                contentValues.put("state", scene.getCity().getState());
                contentValues.put("regionid", scene.getCity().getRegionId());
            }
            try {
                long id = db.insert("scene", null, contentValues);
                if (id > 0) {
                    for (SceneCoordinate coordinate : scene.getCoordinates()) {
                        ContentValues coordCV = new ContentValues();
                        coordCV.put("sceneid", scene.getSceneId());
                        coordCV.put("category", coordinate.getCategory());
                        coordCV.put("coordinateid", coordinate.getCoordinateId());
                        coordCV.put("coordinates", coordinate.getCoordinates());
                        coordCV.put("description", coordinate.getDescription());
                        coordCV.put("name", coordinate.getName());
                        coordCV.put("position", coordinate.getPosition());
                        coordCV.put("themeid", coordinate.getThemeId());
                        coordCV.put("node", coordinate.getNode());
                        // Scale is stored as text; getSceneCoordinates parses it back and falls
                        // back to 1.0 when parsing fails.
                        coordCV.put("scale", String.valueOf(coordinate.getScale()));
                        long coordID = db.insert("scenec", null, coordCV);
                        // Related products are written only for a coordinate whose row was
                        // inserted, and are linked to it by coordinateid alone.
                        if (coordID > 0) {
                            for (ProductMini pr : coordinate.getProducts()) {
                                ContentValues prodCV = new ContentValues();
                                prodCV.put("coordinateid", coordinate.getCoordinateId());
                                prodCV.put("prodid", pr.getProdId());
                                prodCV.put("price", pr.getPrice());
                                prodCV.put("prodname", pr.getName());
                                // isdefault is stored as the text "true" or "false";
                                // getRelatedProducts compares it ignoring case.
                                prodCV.put("isdefault", pr.isDefault() ? "true" : "false");
                                prodCV.put("description", pr.getDescription());
                                prodCV.put("prodimgurl", pr.getImageUrl());
                                prodCV.put("CatalogNo", pr.getCatalog());
                                prodCV.put("CategoryName", pr.getCategory());
                                prodCV.put("range", pr.getRangeName());
                                prodCV.put("title", pr.getTitle());
                                prodCV.put("ImgRatio", pr.getImgRatio());
                                prodCV.put("android3dimgurl", pr.getAndroid3dImgUrl());
                                prodCV.put("originalimage", pr.getOriginalImage());
                                db.insert("relatedproduct", null, prodCV);
                            }
                        }
                    }
                }
            } finally {
                closeResources(db, null);
            }
        }
	}

	/**
	 * Stores a knowledge-centre group and its items. The group row is inserted only when no row
	 * with the same groupid and kcid exists, while the items, and each item's gallery images, are
	 * inserted on every call without looking for existing rows. Gallery rows are written only for
	 * an item whose own row went in.
	 */
	public void saveKcGroup(KCGroup group) {
		SQLiteDatabase db = helper.getWritableDatabase();

        try {
            // hasKcGroup closes only its cursor, so the handle opened above stays usable for the
            // inserts.
            boolean hasGroup = hasKcGroup(group);
            // Items are stored unless a new group row could not be inserted
            boolean insertItems = true;
            long _id = 0L;
            if (!hasGroup) {
                ContentValues cv = new ContentValues();
                cv.put("groupid", group.getGroupId());
                cv.put("kcid", group.getSource());
                cv.put("groupname", group.getName());
                cv.put("groupdesc", group.getDescription());
                cv.put("groupimageurl", group.getImageUrl());
                cv.put("isalchymi", group.isAlchymi() ? "1" : "0");
                _id = db.insert("kcgroup", null, cv);
                insertItems = _id > 0;
            }
            if (insertItems) {
                for (KCItem item : group.getItems()) {
                    ContentValues prCV = new ContentValues();
                    prCV.put("productid", item.getId());
                    // Items take groupid and kcid from the group rather than from the item, so
                    // loadKcItems finds them again by the group's pair.
                    prCV.put("groupid", group.getGroupId());
                    prCV.put("kcid", group.getSource());
                    prCV.put("producttitle", item.getTitle());
                    prCV.put("productlongdesc", item.getLongDescription());
                    prCV.put("productshortdesc", item.getShortDescription());
                    prCV.put("productcoverimage", item.getCoverImageUrl());
                    prCV.put("productweburl", item.getWebUrl());
                    prCV.put("productvideourl", item.getVideoUrl());
                    prCV.put("productpdfurl", item.getPdfUrl());
                    prCV.put("productdate", item.getDate());
                    prCV.put("kctypeid", item.getTypeId());
                    prCV.put("kctypename", item.getTypeName());
                    // Stored as "1"/"0" text like the group flag and read back with getInt.
                    prCV.put("isalchymi", item.isAlchymi() ? "1" : "0");
                    long id_ = db.insert("kcproducts", null, prCV);
                    if (id_ > 0) {
                        if (item.getGalleryImages() != null && item.getGalleryImages().size() > 0) {
                            for (String url : item.getGalleryImages()) {
                                ContentValues cvItem = new ContentValues();
                                cvItem.put("productid", item.getId());
                                cvItem.put("productgalleryImage", url);
                                db.insert("kcgalleryimages", null, cvItem);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Errors are printed and swallowed; there is no transaction, so rows inserted before
            // the failure remain.
            e.printStackTrace();
        } finally {
			closeResources(db, null);
		}
	}

    /**
     * Deletes a single item row identified by its id and its group's id. The item's group must be
     * set; an exception from a missing group, like any other failure here, is swallowed. Gallery
     * image rows for the item are left in place.
     */
    public void deleteKcItem(KCItem item) {
        SQLiteDatabase db = helper.getWritableDatabase();
        try {
            db.delete("kcproducts", "productid=? and groupid=?", new String[]{item.getId(), item.getGroup().getGroupId()});
        }
        catch (Exception e) {

        }

    }

	/**
	 * Appends one kc row per category; clearKnowledgeCenters is the way to drop the previous list
	 * first. One ContentValues is reused across the loop, which works because each iteration puts
	 * the same five keys and replaces the previous values.
	 */
	public void saveKnowledgeCenters(List<KCCategory> categories) {
		SQLiteDatabase db = helper.getWritableDatabase();
		ContentValues cv = new ContentValues();
		try {
			for (KCCategory category : categories) {
				cv.put("kcid", category.getId());
				cv.put("kcname", category.getName());
				cv.put("kcicon", category.getImageUrl());
				cv.put("kctypeid", category.getTypeId());
				cv.put("kctypename", category.getTypeName());
				db.insert("kc", null, cv);
			}
		} catch (Exception e) {
            // A failure stops the loop; categories inserted before it stay in the table.
            e.printStackTrace();
        } finally {
			closeResources(db, null);
		}
	}

    /**
     * Appends one tblhomepage row from a JSON object with the keys imgurl, styletype, styletypeid
     * and description; getHomepage returns rows under the same keys. A missing key makes getString
     * throw JSONException before anything is inserted.
     */
    public void saveHomepage(JSONObject page) throws JSONException {
        SQLiteDatabase db = helper.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("tblhomepageimgurl", page.getString("imgurl"));
        cv.put("colhomepagestyletype", page.getString("styletype"));
        cv.put("colhomepagestyletypeid", page.getString("styletypeid"));
        cv.put("tblhomepagedescription", page.getString("description"));
        try {
            db.insert("tblhomepage", null, cv);
        } finally {
            closeResources(db, null);
        }
    }

	/**
	 * True when at least one product row exists for this product and category pair; the same
	 * product id under another category does not count. All columns are fetched but only the row
	 * count is used.
	 */
	public boolean hasProduct(String productId, String categoryId) {
		SQLiteDatabase db = helper.getWritableDatabase();
		String selection = "productid=? and categoryid=?";
		String[] selectionArgs = { productId, categoryId };
		Cursor c = db.query("product", null, selection, selectionArgs, null, null, null);
		if (c != null) {
			try {
				return c.getCount() > 0;
			} finally {
				closeResources(null, c);
			}
		}
		return false;
	}

	/**
	 * Checks for a category row with this id and flag; the flag is compared as the text "1" or
	 * "0", matching how rows are written.
	 */
	public boolean hasCategory(String categoryId, boolean alchymi) {
		SQLiteDatabase db = helper.getWritableDatabase();
		String selection = "categoryid=? and isalchymi=?";
		String[] selectionArgs = { categoryId, alchymi ? "1" : "0" };
		Cursor c = db.query("category", null, selection, selectionArgs, null, null, null);
		if (c != null) {
			try {
				return c.getCount() > 0;
			} finally {
				closeResources(null, c);
			}
		}
		return false;
	}

	/**
	 * Lists scenes with the given flag, without coordinates or related products, each with a City
	 * built from the stored columns. The list is reversed after reading, so rows read as A, B, C
	 * come back as C, B, A; the query has no ORDER BY, so the read order is whatever SQLite
	 * returns.
	 */
	public ArrayList<Scene> getScenes(boolean alchymi) {
		ArrayList<Scene> scenes = new ArrayList<>();
		String[] sceneCols = { "sceneid","name","description","shortdescription","scenecoverimage","sceneurl","androidfile","panoimage","texturefile","city","state","regionid","isalchymi" };
		SQLiteDatabase db = helper.getWritableDatabase();
		Cursor cursor = db.query("scene", sceneCols, "isalchymi=?", new String[]{ alchymi ? "1" : "0" }, null, null, null);
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			try {
				do {
					Scene scene = new Scene();
					scene.setSceneId(cursor.getString(cursor.getColumnIndex("sceneid")))
							.setSceneName(cursor.getString(cursor.getColumnIndex("name")))
							.setDescription(cursor.getString(cursor.getColumnIndex("description")))
							.setShortDescription(cursor.getString(cursor.getColumnIndex("shortdescription")))
							.setCoverImageUrl(cursor.getString(cursor.getColumnIndex("scenecoverimage")))
							.setSceneUrl(cursor.getString(cursor.getColumnIndex("sceneurl")))
							.setAndroidFile(cursor.getString(cursor.getColumnIndex("androidfile")))
							.setPanoImage(cursor.getString(cursor.getColumnIndex("panoimage")))
							.setTextureFile(cursor.getString(cursor.getColumnIndex("texturefile")))
                            .setAlchymi(cursor.getInt(cursor.getColumnIndex("isalchymi")) == 1);
					City city = new City();
					city.setCity(cursor.getString(cursor.getColumnIndex("city")))
							.setState(cursor.getString(cursor.getColumnIndex("state")))
							.setRegionId(cursor.getString(cursor.getColumnIndex("regionid")))
							;
					scene.setCity(city);
					scenes.add(scene);
				} while (cursor.moveToNext());
			} finally {
				closeResources(db, cursor);
			}
		}
		Collections.reverse(scenes);
		return scenes;
	}

	/**
	 * Finds products whose catalogue number or name contains the query anywhere. The query is
	 * wrapped in % wildcards and bound as an argument, so "wc" matches "PWC-101" because SQLite's
	 * LIKE ignores ASCII case; a % or _ in the query also acts as a wildcard. A product stored
	 * under several categories appears once per stored row.
	 */
	public List<ProductMini> searchProducts(String query) {
		List<ProductMini> results = new ArrayList<>();
		SQLiteDatabase db = helper.getWritableDatabase();
		String[] cols = {
				"productid","catalogno","productname","description","productlogoimg","android3dimgurl","rangename","categoryname"
		};
		String pattern = "%" + query + "%";
		Cursor c = db.query("product", cols, "catalogno like ? or productname like ?", new String[]{ pattern, pattern }, null, null, null);
		if (c != null && c.getCount() > 0) {
			c.moveToFirst();
			try {
				do {
					ProductMini product = new ProductMini();
					// The logo image fills both the image and the original-image fields.
					product.setProdId(c.getString(c.getColumnIndex("productid")))
							.setCatalog(c.getString(c.getColumnIndex("catalogno")))
							.setName(c.getString(c.getColumnIndex("productname")))
							.setDescription(c.getString(c.getColumnIndex("description")))
							.setOriginalImage(c.getString(c.getColumnIndex("productlogoimg")))
							.setImageUrl(c.getString(c.getColumnIndex("productlogoimg")))
                            .setRangeName(c.getString(c.getColumnIndex("rangename")))
                            .setCategory(c.getString(c.getColumnIndex("categoryname")))
							.setAndroid3dImgUrl(c.getString(c.getColumnIndex("android3dimgurl")))
							;
					results.add(product);
				} while (c.moveToNext());
			} finally {
				closeResources(db, c);
			}
		}
		return results;
	}

	/**
	 * Rebuilds the homepage entries as a JSON array under the same keys saveHomepage reads.
	 * Returns null, not an empty array, when the table has no rows, so callers must check.
	 */
	public JSONArray getHomepage() throws JSONException {
		String[] homepageCols = { "colhomepagestyletypeid", "colhomepagestyletype", "tblhomepageimgurl", "tblhomepagedescription" };
		SQLiteDatabase db = helper.getReadableDatabase();
		Cursor cursor = db.query("tblhomepage", homepageCols, null, null, null, null, null);
		if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            JSONArray pages = new JSONArray();
            try {
                do {
                    JSONObject item = new JSONObject();
                    item.put("imgurl", cursor.getString(cursor.getColumnIndexOrThrow("tblhomepageimgurl")));
                    item.put("styletype", cursor.getString(cursor.getColumnIndexOrThrow("colhomepagestyletype")));
                    item.put("styletypeid", cursor.getString(cursor.getColumnIndexOrThrow("colhomepagestyletypeid")));
                    item.put("description", cursor.getString(cursor.getColumnIndexOrThrow("tblhomepagedescription")));
                    pages.put(item);
                } while (cursor.moveToNext());
            } finally {
                closeResources(db, cursor);
            }
            return pages;
        }
        return null;
	}

	/**
	 * Saves a snapshot of a scene as a bookmark under a new id made from the current time in
	 * milliseconds, so two saves within the same millisecond get the same id. Only coordinates
	 * that are visible and have a selected product contribute a savedproduct row, which holds that
	 * product's details and the bookmark id.
	 */
	public void saveBookmarkedScene(Scene scene) {
		SQLiteDatabase db = helper.getWritableDatabase();
		String sceneID = String.valueOf(System.currentTimeMillis());
		ContentValues cv = new ContentValues();
		cv.put("savedsceneid", sceneID);
		cv.put("name", scene.getSceneName());
		cv.put("shortdescription", scene.getShortDescription());
		cv.put("description", scene.getDescription());
		cv.put("sceneurl", scene.getSceneUrl());
		cv.put("sceneprice", scene.getScenePrice());
        cv.put("isalchymi", scene.isAlchymi());

		City city = scene.getCity();
		if (city != null) {
			cv.put("city", city.getCity());
			cv.put("state", city.getState());
			cv.put("regionid", city.getRegionId());
		}

		try {
			long id = db.insert("savedscene", null, cv);
			if (id > 0) {
				for (SceneCoordinate coordinate : scene.getCoordinates()) {
					if (coordinate.isVisible()) {
						ProductMini product = coordinate.findSelectedProduct();
						if (product != null) {
							ContentValues cvp = new ContentValues();
							cvp.put("savedsceneid", sceneID);
							cvp.put("description", product.getDescription());
							cvp.put("price", product.getPrice());
							cvp.put("prodid", product.getProdId());
							cvp.put("prodname", product.getName());
							cvp.put("catalog", product.getCatalog());
							cvp.put("categoryname", product.getCategory());
							cvp.put("title", product.getTitle());
							// A missing range is stored as an empty string rather than null.
							cvp.put("range", product.getRangeName() != null ? product.getRangeName() : "");
							db.insert("savedproduct", null, cvp);
						}
					}
				}
			}
		} finally {
			closeResources(db, null);
		}
	}

	/**
	 * Removes only the product row for this product and category; its tab and colour rows stay,
	 * and insertProduct clears those itself when the product is written again.
	 */
	public void deleteProduct(String productId, String categoryId) {
		SQLiteDatabase db = helper.getWritableDatabase();
		try {
			db.delete("product", "productid=? and categoryid=?", new String[]{ productId, categoryId });
		} finally {
			closeResources(null, null);
		}
	}

	/**
	 * Removes a category with the given flag and its direct children. When children exist, their
	 * products and rows are deleted, then the category row; when there are none, the category's
	 * own products are deleted first. E.g. deleting 10 with children 11 and 12 removes the
	 * products and rows of 11 and 12 and then row 10, but not products whose categoryid is 10, and
	 * deeper descendants are not touched.
	 */
	public void deleteCategory(String categoryId, boolean alchymi) {
		SQLiteDatabase db = helper.getWritableDatabase();
		ArrayList<Category> subcategories = new ArrayList<>();
		subcategories.addAll(getChildCategories(categoryId, alchymi));
		try {
			if (subcategories.size() > 0) {
				for (Category subcategory : subcategories) {
                    String selection = "categoryid=? and isalchymi=?";
                    String[] selectionArgs = { subcategory.getCategoryId(), subcategory.isAlchymi() ? "1" : "0" };

                    db.delete("product", selection, selectionArgs);
					db.delete("category", selection, selectionArgs);
				}
			} else {
                String selection = "categoryid=? and isalchymi=?";
                String[] selectionArgs = { categoryId, alchymi ? "1" : "0" };
                db.delete("product", selection, selectionArgs);
			}
			// The category row itself is deleted last on both paths.
			String selection = "categoryid=? and isalchymi=?";
            String[] selectionArgs = { categoryId, alchymi ? "1" : "0" };
            db.delete("category", selection, selectionArgs);
		} finally {
			closeResources(null, null);
		}
	}

    /**
     * Appends one tblalchymihomepage row from the JSON keys alchymiid, name and imageurl.
     * alchymiid is read as an int, so a non-numeric value throws JSONException, and it is stored
     * as its decimal text, e.g. 7 becomes "7".
     */
    public void saveAlchymiHomepage(JSONObject page) throws JSONException {
        SQLiteDatabase db = helper.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("colhomepagesalchymiid", String.valueOf(page.getInt("alchymiid")));
        cv.put("colhomepagename", page.getString("name"));
        cv.put("tblhomepageimgurl", page.getString("imageurl"));
        try {
            db.insert("tblalchymihomepage", null, cv);
        } finally {
            closeResources(db, null);
        }
    }

    /**
     * True when a group row with this group id and source exists; isalchymi plays no part in the
     * match.
     */
    public boolean hasKcGroup(KCGroup group) {
        SQLiteDatabase db = helper.getReadableDatabase();
        Cursor c = db.query("kcgroup", null, "groupid=? and kcid=?", new String[]{group.getGroupId(), group.getSource()}, null, null, null);
        if (c != null) {
            try {
                if (c.getCount() > 0) {
                    return true;
                }
            } catch (Exception e) {

            } finally {
                closeResources(null, c);
            }
        }
        return false;
    }

    /**
     * Loads the full product for an id, including its images, colours and tabs; an empty Product
     * is returned when no row matches. The query matches on productid only, so a product stored
     * under several categories yields several rows; each overwrites the same object and reloads
     * colours and tabs, and the last row's values remain.
     */
    public Product getProduct(String pid) {
        SQLiteDatabase db = helper.getWritableDatabase();
        Product product = new Product();
        String[] cols = {
                "applicationarea",
                "brand",
                "brandimg",
                "productid",
                "productlogoimg",
                "productname",
                "producttype",
                "catalogno",
                "categoryname",
                "description",
                "installationpdf",
                "maintenancepdf",
                "videourl",
                "specificationpdf",
                "android3dimgurl",
                "range",
                "productimages",
                "rangename"
        };
        String selection = "productid=?";
        Cursor c = db.query("product", cols, selection, new String[] { pid }, null, null, null);
        if (c != null && c.getCount() > 0) {
            c.moveToFirst();
            try {
                do {
                    product.setApplicationArea(c.getString(c.getColumnIndex("applicationarea")))
                            .setBrand(c.getString(c.getColumnIndex("brand")))
                            .setBrandImg(c.getString(c.getColumnIndex("brandimg")))
                            .setProductId(c.getString(c.getColumnIndex("productid")))
                            .setProductLogoImg(c.getString(c.getColumnIndex("productlogoimg")))
                            .setProductName(c.getString(c.getColumnIndex("productname")))
                            .setProductType(c.getString(c.getColumnIndex("producttype")))
                            .setCatalogNo(c.getString(c.getColumnIndex("catalogno")))
                            .setCategoryName(c.getString(c.getColumnIndex("categoryname")))
                            .setDescription(c.getString(c.getColumnIndex("description")))
                            .setInstallationPdf(c.getString(c.getColumnIndex("installationpdf")))
                            .setMaintenancePdf(c.getString(c.getColumnIndex("maintenancepdf")))
                            .setVideoUrl(c.getString(c.getColumnIndex("videourl")))
                            .setSpecificationPdf(c.getString(c.getColumnIndex("specificationpdf")))
                            .setAndroid3dObject(c.getString(c.getColumnIndex("android3dimgurl")))
                            .setRange(c.getString(c.getColumnIndex("range")))
                            .setRangeName(c.getString(c.getColumnIndex("rangename")))
                            .setImages(splitImages(c.getString(c.getColumnIndex("productimages"))));
                    // Colours and tabs come from their own tables by the same product id, each
                    // through a separate query.
                    product.setAttributes(loadColors(pid))
                            .setTabs(loadTabs(pid));
                } while (c.moveToNext());
            } finally {
                closeResources(db, c);
            }
        }
        return product;
    }

	/**
	 * Returns the group with this group id and source, or an empty KCGroup when none exists; with
	 * several matching rows the last one wins. The arguments come as group id then source, while
	 * the bound values go in as source then group id to match the where clause.
	 */
	public KCGroup getKcGroup(String gid, String kcid) {
		SQLiteDatabase db = helper.getReadableDatabase();
		KCGroup kcGroup = new KCGroup();
		Cursor c = db.query("kcgroup", new String[]{
				"groupid",
				"kcid",
				"groupname",
				"groupdesc",
				"groupimageurl",
				"isalchymi"
		}, "kcid=? and groupid=?", new String[]{kcid, gid}, null, null, null);
		if (c != null) {
			try {
				if (c.getCount() > 0) {
					c.moveToFirst();
					try {
						do {
							kcGroup.setGroupId(c.getString(c.getColumnIndexOrThrow("groupid")))
									.setSource(c.getString(c.getColumnIndexOrThrow("kcid")))
									.setName(c.getString(c.getColumnIndexOrThrow("groupname")))
									.setDescription(c.getString(c.getColumnIndexOrThrow("groupdesc")))
									.setImageUrl(c.getString(c.getColumnIndexOrThrow("groupimageurl")))
									.setAlchymi(c.getInt(c.getColumnIndexOrThrow("isalchymi")) == 1)
							;
						} while (c.moveToNext());
					} catch (Exception e) {
						// A failure while reading rows is printed and the partly filled group is
						// returned.
						e.printStackTrace();
					}
				}
			} catch (Exception e) {

			} finally {
				closeResources(null, c);
			}
		}
		return kcGroup;
	}

    /**
     * Lists summary products for a category and all its descendants, filtered by the products'
     * isalchymi flag. The recursive query starts from the given category and keeps adding
     * categories whose parentid is already in the set.
     */
    public ArrayList<ProductMini> getProductsByCategory(String categoryId, boolean alchymi) {
        SQLiteDatabase db = helper.getWritableDatabase();
        ArrayList<ProductMini> products = new ArrayList<>();
        // Recursive query over the category and all of its descendants
        String query = "with rec_cte as( select categoryid from category where categoryid = ? UNION All select c.categoryid from category c inner join rec_cte h on c.parentid = h.categoryid)"+
                "Select productid, catalogno, productname, description, productlogoimg, android3dimgurl, categoryname, rangename"+
                " from product where "+
                "categoryid IN ( select categoryid from rec_cte) and isalchymi="+(alchymi ? "1" : "0");
        // Example: with categories 1, 2 (parent 1) and 3 (parent 2), starting at 1 gives the set
        // {1, 2, 3}, and products in any of them are returned. The flag is spliced into the SQL as
        // the literal 1 or 0 while the category id is bound as the single argument; the category
        // walk itself does not look at isalchymi.
        Cursor c = db.rawQuery(query, new String[]{ String.valueOf(categoryId) });
        if (c != null && c.getCount() > 0) {
            c.moveToFirst();
            try {
                do {
                    ProductMini product = new ProductMini();
                    product.setProdId(c.getString(c.getColumnIndex("productid")))
                            .setCatalog(c.getString(c.getColumnIndex("catalogno")))
                            .setName(c.getString(c.getColumnIndex("productname")))
                            .setDescription(c.getString(c.getColumnIndex("description")))
                            .setOriginalImage(c.getString(c.getColumnIndex("productlogoimg")))
                            .setImageUrl(c.getString(c.getColumnIndex("productlogoimg")))
                            .setCategory(c.getString(c.getColumnIndex("categoryname")))
                            .setRangeName(c.getString(c.getColumnIndex("rangename")))
                            .setAndroid3dImgUrl(c.getString(c.getColumnIndex("android3dimgurl")));
                    System.out.println(""+product.getRangeName());
                    products.add(product);
                } while (c.moveToNext());
            } finally {
                closeResources(db, c);
            }
        }
        return products;
    }

	/**
	 * Lists scenes with the given flag that have a non-null, non-empty pano image, each with its
	 * coordinates and their related products attached. Unlike getScenes, the order is not
	 * reversed.
	 */
	public List<Scene> getPanoScenes(boolean alchymi) {
		List<Scene> scenes = new ArrayList<>();
		String[] sceneCols = {
				"sceneid",
				"name",
				"description",
				"shortdescription",
				"scenecoverimage",
				"sceneurl",
				"androidfile",
				"panoimage",
				"texturefile",
				"city",
				"state",
				"regionid",
				"containcounter",
				"vr",
				"audio",
				"isalchymi"
		};
		SQLiteDatabase db = helper.getWritableDatabase();
		// In SQLite the empty string is not NULL, so both checks are needed to skip scenes without
		// a pano image.
		Cursor cursor = db.query("scene", sceneCols, "panoimage is not NULL and panoimage is not '' and isalchymi=?", new String[]{ alchymi ? "1" : "0" }, null, null, null);
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			try {
				do {
					Scene scene = new Scene();
					scene.setSceneId(cursor.getString(cursor.getColumnIndex("sceneid")))
							.setSceneName(cursor.getString(cursor.getColumnIndex("name")))
							.setShortDescription(cursor.getString(cursor.getColumnIndex("shortdescription")))
							.setDescription(cursor.getString(cursor.getColumnIndex("description")))
							.setSceneUrl(cursor.getString(cursor.getColumnIndex("sceneurl")))
							.setCoverImageUrl(cursor.getString(cursor.getColumnIndex("scenecoverimage")))
							.setAndroidFile(cursor.getString(cursor.getColumnIndex("androidfile")))
							.setPanoImage(cursor.getString(cursor.getColumnIndex("panoimage")))
							.setAudio(cursor.getString(cursor.getColumnIndex("audio")))
							.setContainCounter(cursor.getInt(cursor.getColumnIndex("containcounter")) == 1)
							.setVr(cursor.getInt(cursor.getColumnIndex("vr")) == 1)
							.setTextureFile(cursor.getString(cursor.getColumnIndex("texturefile")))
							.setAlchymi(cursor.getInt(cursor.getColumnIndex("isalchymi")) == 1);
					scene.setCoordinates(getSceneCoordinates(scene.getSceneId()));
					City city = new City();
					city.setCity(cursor.getString(cursor.getColumnIndex("city")))
							.setState(cursor.getString(cursor.getColumnIndex("state")))
							.setRegionId(cursor.getString(cursor.getColumnIndex("regionid")))
					;
					scene.setCity(city);
					scenes.add(scene);
				} while (cursor.moveToNext());
			} finally {
				closeResources(db, cursor);
			}
		}
		return scenes;
	}

    /**
     * Empties tblalchymihomepage; saveAlchymiHomepage only appends.
     */
    public void clearAlchymiHomepage() {
        SQLiteDatabase db = helper.getWritableDatabase();
        try {
            db.delete("tblalchymihomepage", null, null);
        } finally {
            closeResources(db, null);
        }
    }

    /**
     * Removes a group's items and then its group row, both matched by source and group id; gallery
     * image rows stay, and any failure is swallowed.
     */
    public void deleteKcGroup(KCGroup group) {
        SQLiteDatabase db = helper.getWritableDatabase();
        try {
            db.delete("kcproducts", "kcid=? and groupid=?", new String[]{group.getSource(), group.getGroupId()});
            db.delete("kcgroup", "kcid=? and groupid=?", new String[]{group.getSource(), group.getGroupId()});
        }
        catch (Exception e) {

        }
    }

    /**
     * Loads one knowledge-centre item by group id and item id, completed with type, gallery images
     * and group the same way loadKcItems does. Returns an empty KCItem when nothing matches or
     * reading fails; with several matching rows the last one wins.
     */
    public KCItem getKcItem(String gid, String pid) {
        KCItem item = new KCItem();
        SQLiteDatabase db = helper.getReadableDatabase();
        String[] cols = {
                "productid",
                "groupid",
                "kcid",
                "producttitle",
                "productlongdesc",
                "productshortdesc",
                "productcoverimage",
                "productweburl",
                "productvideourl",
                "productpdfurl",
                "productdate",
                "kctypeid",
                "kctypename",
                "isalchymi"
        };
        Cursor c = db.query("kcproducts", cols, "groupid=? and productid=?", new String[]{gid, pid}, null, null, null);
        try {
            if (c != null) {
                if (c.getCount() > 0) {
                    c.moveToFirst();
                    do {
                        item.setId(c.getString(c.getColumnIndexOrThrow("productid")))
                                .setSource(c.getString(c.getColumnIndexOrThrow("kcid")))
                                .setTitle(c.getString(c.getColumnIndexOrThrow("producttitle")))
                                .setLongDescription(c.getString(c.getColumnIndexOrThrow("productlongdesc")))
                                .setShortDescription(c.getString(c.getColumnIndexOrThrow("productshortdesc")))
                                .setCoverImageUrl(c.getString(c.getColumnIndexOrThrow("productcoverimage")))
                                .setWebUrl(c.getString(c.getColumnIndexOrThrow("productweburl")))
                                .setVideoUrl(c.getString(c.getColumnIndexOrThrow("productvideourl")))
                                .setPdfUrl(c.getString(c.getColumnIndexOrThrow("productpdfurl")))
                                .setDate(c.getString(c.getColumnIndexOrThrow("productdate")))
                                .setTypeId(c.getString(c.getColumnIndexOrThrow("kctypeid")))
                                .setTypeName(c.getString(c.getColumnIndexOrThrow("kctypename")))
                                .setAlchymi(c.getInt(c.getColumnIndexOrThrow("isalchymi")) == 1)
                                ;
                        item.setType(KCCategory.parseType(item.getTypeName()));
                        item.setGalleryImages(loadGalleryImages(item.getId()));
                        item.setGroup(getKcGroup(gid, item.getSource()));
                    } while (c.moveToNext());
                }
            }
        } catch (Exception e) {

        } finally {
            closeResources(db, c);
        }
        return item;
    }

	/**
	 * Loads full products for a category through its direct children. The ids of the children, or
	 * the category's own id when it has none, are joined into an IN list: children 11 and 12 give
	 * IN (11,12), while a childless category 10 gives IN (10). So a category with children
	 * contributes none of its own products, grandchildren are not reached, and products are not
	 * filtered by isalchymi.
	 */
	public ArrayList<Product> getProductsForCategory(String categoryId, boolean alchymi) {
		SQLiteDatabase db = helper.getWritableDatabase();
		ArrayList<Product> products = new ArrayList<>();
		List<Category> subcategories = getChildCategories(categoryId, alchymi);
		StringBuilder subBuilder = new StringBuilder();
		String[] selectionArgs;
		if (subcategories.size() > 0) {
			selectionArgs = new String[subcategories.size()];
			for (int i = 0; i < subcategories.size(); i++) {
				selectionArgs[i] = subcategories.get(i).getCategoryId();
				if (subBuilder.length() > 0) {
					subBuilder.append(",");
				}
				subBuilder.append(subcategories.get(i).getCategoryId());
			}
		} else {
			selectionArgs = new String[] { categoryId };
			subBuilder.append(categoryId);
		}
		String[] cols = {
				"productid",
				"catalogno",
				"productname",
				"description",
				"productlogoimg",
				"android3dimgurl",
		};
		Cursor c = db.rawQuery("Select productid from product where categoryid IN ("+subBuilder.toString()+ ")", null);
		if (c != null && c.getCount() > 0) {
			c.moveToFirst();
			try {
				do {
                    // getProduct matches on product id only, so if the same product also sits
                    // under another category, the last of its rows decides the loaded fields.
                    products.add(getProduct(c.getString(c.getColumnIndex("productid"))));
				} while (c.moveToNext());
			} finally {
				closeResources(db, c);
			}
		}
		return products;
	}

    /**
     * Rebuilds the alchymi homepage as JSON under the keys saveAlchymiHomepage reads; alchymiid
     * comes back as a string rather than the int it was read as. Returns null when the table is
     * empty.
     */
    public JSONArray getAlchymiHomepage() throws JSONException {
        String[] cols = {"colhomepagesalchymiid", "colhomepagename", "tblhomepageimgurl"};
        SQLiteDatabase db = helper.getReadableDatabase();
        Cursor cursor = db.query("tblalchymihomepage", cols, null, null, null, null, null);
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            JSONArray pages = new JSONArray();
            try {
                do {
                    JSONObject item = new JSONObject();
                    item.put("alchymiid", cursor.getString(cursor.getColumnIndexOrThrow("colhomepagesalchymiid")));
                    item.put("name", cursor.getString(cursor.getColumnIndexOrThrow("colhomepagename")));
                    item.put("imageurl", cursor.getString(cursor.getColumnIndexOrThrow("tblhomepageimgurl")));
                    pages.put(item);
                } while (cursor.moveToNext());
            } finally {
                closeResources(db, cursor);
            }
            return pages;
        }
        return null;
    }

	/**
	 * Removes a scene, its related products and its coordinates. The related products are found
	 * through the coordinate rows, so scenec must still hold them when getSceneCoordinates runs;
	 * deleting scenec before that lookup would leave the relatedproduct rows behind.
	 */
	public void deleteScene(String id) {
		SQLiteDatabase db = helper.getWritableDatabase();
		try {
			db.delete("scene", "sceneid=?", new String[] { id });
			ArrayList<SceneCoordinate> coords = new ArrayList<>();
			coords.addAll(getSceneCoordinates(id));
			for (SceneCoordinate coordinate : coords) {
				db.delete("relatedproduct", "coordinateid=?", new String[] { coordinate.getCoordinateId() });
			}
			db.delete("scenec", "sceneid=?", new String[] { id });
		} finally {
			closeResources(null, null);
		}
	}

	/**
	 * Lists every bookmark with its city but without products, and the query applies no isalchymi
	 * filter. The list is reversed after reading, as in getScenes.
	 */
	public ArrayList<Scene> getBookmarkedScenes() {
		ArrayList<Scene> scenes = new ArrayList<>();
		String[] cols = {
				"savedsceneid",
				"name",
				"description",
				"shortdescription",
				"sceneurl",
				"sceneprice",
				"city",
				"state",
				"regionid",
                "isalchymi"
		};
		SQLiteDatabase db = helper.getWritableDatabase();
		Cursor cursor = db.query("savedscene", cols, null, null, null, null, null);
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			try {
				do {
					Scene scene = new Scene();
					scene.setSavedSceneId(cursor.getString(cursor.getColumnIndex("savedsceneid")))
							.setSceneName(cursor.getString(cursor.getColumnIndex("name")))
							.setShortDescription(cursor.getString(cursor.getColumnIndex("shortdescription")))
							.setDescription(cursor.getString(cursor.getColumnIndex("description")))
							.setScenePrice(cursor.getString(cursor.getColumnIndex("sceneprice")))
							.setSceneUrl(cursor.getString(cursor.getColumnIndex("sceneurl")))
                            .setAlchymi(cursor.getInt(cursor.getColumnIndex("isalchymi")) == 1);
					City city = new City();
					city.setCity(cursor.getString(cursor.getColumnIndex("city")))
							.setState(cursor.getString(cursor.getColumnIndex("state")))
							.setRegionId(cursor.getString(cursor.getColumnIndex("regionid")))
					;
					scene.setCity(city);
					scenes.add(scene);
				} while (cursor.moveToNext());
			} finally {
				closeResources(db, cursor);
			}
		}
		Collections.reverse(scenes);
		return scenes;
	}

	/**
	 * Returns the direct children of a parent that carry the given flag; pass "-1" for root
	 * categories. The list is empty when there are none.
	 */
	public ArrayList<Category> getChildCategories(String parentId, boolean alchymi) {
		SQLiteDatabase db = helper.getWritableDatabase();
		ArrayList<Category> subcategories = new ArrayList<>();
		String[] cols = { "categoryid", "description", "categoryname", "imgurl", "parentid", "haschild", "isalchymi" };
		String selection = "parentid=? and isalchymi=?";
		String[] selectionArgs = { parentId, alchymi ? "1" : "0" };
		Cursor c = db.query("category", cols, selection, selectionArgs, null, null, null);
		if (c != null) {
			try {
				if (c.getCount() > 0) {
					c.moveToFirst();
					do {
						Category category = new Category();
						category.setCategoryId(c.getString(c.getColumnIndex("categoryid")))
								.setDescription(c.getString(c.getColumnIndex("description")))
								.setCategoryName(c.getString(c.getColumnIndex("categoryname")))
								.setImgUrl(c.getString(c.getColumnIndex("imgurl")))
								.setParentId(c.getString(c.getColumnIndex("parentid")))
								.setHasChild(c.getString(c.getColumnIndex("haschild")).equalsIgnoreCase("True"))
                                .setAlchymi(c.getInt(c.getColumnIndex("isalchymi")) == 1);
						subcategories.add(category);
					} while (c.moveToNext());
				}
			} finally {
				closeResources(null, c);
			}

		}
		return subcategories;
	}

	/**
	 * True when a scene row with this id exists under either isalchymi value.
	 */
	public boolean hasScene(String id) {
		SQLiteDatabase db = helper.getWritableDatabase();
		Cursor c = db.query("scene", null, "sceneid=?", new String[] { id }, null, null, null);
		if (c != null) {
			try {
				return c.getCount() > 0;
			} finally {
				closeResources(null, c);
			}
		}
		return false;
	}

	/**
	 * True when a kcproducts row exists for this group id and item id; false when none exists or
	 * the query fails.
	 */
	public boolean hasKcProduct(String gid, String pid) {
		SQLiteDatabase db = helper.getReadableDatabase();
		String[] cols = {
				"productid",
				"groupid",
				"kcid",
				"producttitle",
				"productlongdesc",
				"productshortdesc",
				"productcoverimage",
				"productweburl",
				"productvideourl",
				"productpdfurl",
				"productdate",
				"kctypeid",
				"kctypename",
				"isalchymi"
		};
		Cursor c = db.query("kcproducts", cols, "groupid=? and productid=?", new String[]{gid, pid}, null, null, null);
		try {
			if (c != null) {
				if (c.getCount() > 0) {
					return true;
				}
			}
		} catch (Exception e) {

		} finally {
			closeResources(db, c);
		}
		return false;
	}

	/**
	 * Counts groups for one source and flag; zero when none match or the query fails.
	 */
	public int countKcGroups(String kcid, boolean alchymi) {
		SQLiteDatabase db = helper.getReadableDatabase();
		Cursor c = db.query("kcgroup", new String[]{
				"groupid",
				"kcid",
				"groupname",
				"groupdesc",
				"groupimageurl",
				"isalchymi"
		}, "kcid=? and isalchymi=?", new String[]{kcid, alchymi ? "1" : "0"}, null, null, null);
		try {
			if (c != null) {
				if (c.getCount() > 0) {
					return c.getCount();
				}
			}
		} catch (Exception e) {
		} finally {
			closeResources(db, c);
		}
		return 0;
	}

	/**
	 * Loads one scene by id with its coordinates, their related products and its city. Unlike most
	 * getters here it returns null, not an empty object, when no row matches, so callers must
	 * check.
	 */
	public Scene getScene(String id) {
		String[] sceneCols = {
				"sceneid",
				"name",
				"description",
				"shortdescription",
				"scenecoverimage",
				"sceneurl",
				"androidfile",
				"panoimage",
				"texturefile",
				"city",
				"state",
				"regionid",
				"containcounter",
				"vr",
				"audio",
                "isalchymi"
		};
		SQLiteDatabase db = helper.getWritableDatabase();
		Scene scene = null;
		Cursor cursor = db.query("scene", sceneCols, "sceneid=?", new String[] { id }, null, null, null);
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			try {
				do {
					scene = new Scene();
					scene.setSceneId(cursor.getString(cursor.getColumnIndex("sceneid")))
							.setSceneName(cursor.getString(cursor.getColumnIndex("name")))
							.setShortDescription(cursor.getString(cursor.getColumnIndex("shortdescription")))
							.setDescription(cursor.getString(cursor.getColumnIndex("description")))
							.setSceneUrl(cursor.getString(cursor.getColumnIndex("sceneurl")))
							.setCoverImageUrl(cursor.getString(cursor.getColumnIndex("scenecoverimage")))
							.setAndroidFile(cursor.getString(cursor.getColumnIndex("androidfile")))
							.setPanoImage(cursor.getString(cursor.getColumnIndex("panoimage")))
							.setAudio(cursor.getString(cursor.getColumnIndex("audio")))
							.setContainCounter(cursor.getInt(cursor.getColumnIndex("containcounter")) == 1)
							.setVr(cursor.getInt(cursor.getColumnIndex("vr")) == 1)
							.setTextureFile(cursor.getString(cursor.getColumnIndex("texturefile")))
                            .setAlchymi(cursor.getInt(cursor.getColumnIndex("isalchymi")) == 1);
					// Coordinates are loaded while this cursor is still open; getSceneCoordinates
					// closes only its own cursor, not the handle.
					scene.setCoordinates(getSceneCoordinates(scene.getSceneId()));
					City city = new City();
					city.setCity(cursor.getString(cursor.getColumnIndex("city")))
							.setState(cursor.getString(cursor.getColumnIndex("state")))
							.setRegionId(cursor.getString(cursor.getColumnIndex("regionid")))
					;
					scene.setCity(city);
				} while (cursor.moveToNext());
			} finally {
				closeResources(db, cursor);
			}
		}
		return scene;
	}

    public void clearKnowledgeCenters() {
        SQLiteDatabase db = helper.getWritableDatabase();
        try {
            db.delete("kc", null, null);
        } finally {
            closeResources(db, null);
        }
    }

	/**
	 * Loads a scene's coordinates, each with its related products. Only the cursor is closed at
	 * the end, leaving the handle open for callers such as getScene and deleteScene that are still
	 * using theirs.
	 */
	public ArrayList<SceneCoordinate> getSceneCoordinates(String sceneId) {
		String[] sceneCols = { "sceneid", "category", "coordinateid", "coordinates", "description", "name", "position", "themeid", "node", "scale" };
		ArrayList<SceneCoordinate> coordinates = new ArrayList<>();
		SQLiteDatabase db = helper.getWritableDatabase();
		Cursor cursor = db.query("scenec", sceneCols, "sceneid=?", new String[] { sceneId }, null, null, null);
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			try {
				do {
					SceneCoordinate coordinate = new SceneCoordinate();
					// Default kept when the stored scale is null or not a number: "1.5" parses to
					// 1.5f, while null or "" leave 1.0f because the exception from parseFloat is
					// caught.
					float scale = 1.0f;
					try {
						scale = Float.parseFloat(cursor.getString(cursor.getColumnIndex("scale")));
					} catch (Exception e) { }
					coordinate.setCategory(cursor.getString(cursor.getColumnIndex("category")))
							.setCoordinateId(cursor.getString(cursor.getColumnIndex("coordinateid")))
							.setCoordinates(cursor.getString(cursor.getColumnIndex("coordinates")))
							.setDescription(cursor.getString(cursor.getColumnIndex("description")))
							.setPosition(cursor.getString(cursor.getColumnIndex("position")))
							.setName(cursor.getString(cursor.getColumnIndex("name")))
							.setThemeId(cursor.getString(cursor.getColumnIndex("themeid")))
							.setNode(cursor.getString(cursor.getColumnIndex("node")))
							.setScale(scale);
					// Related products are fetched per coordinate by coordinateid, one query each.
					coordinate.setProducts(getRelatedProducts(cursor.getString(cursor.getColumnIndex("coordinateid"))));
					coordinates.add(coordinate);
				} while (cursor.moveToNext());
			} finally {
				closeResources(null, cursor);
			}
		}
		return coordinates;
	}

	/**
	 * Lists all knowledge-centre sources with their type parsed from the stored type name; no
	 * isalchymi filter applies here.
	 */
	public List<KCCategory> getKnowledgeCenters() {
		List<KCCategory> categories = new ArrayList<>();
		String[] cols = {
				"kcid",
				"kcname",
				"kcicon",
				"kctypeid",
				"kctypename",
				};
		SQLiteDatabase db = helper.getReadableDatabase();
		Cursor c = db.query("kc", cols, null, null, null, null, null);
		if (c != null && c.getCount() > 0) {
			c.moveToFirst();
			try {
				do {
					categories.add(new KCCategory()
                            .setId(c.getString(c.getColumnIndexOrThrow("kcid")))
                            .setName(c.getString(c.getColumnIndexOrThrow("kcname")))
                            .setImageUrl(c.getString(c.getColumnIndexOrThrow("kcicon")))
                            .setTypeId(c.getString(c.getColumnIndexOrThrow("kctypeid")))
                            .setTypeName(c.getString(c.getColumnIndexOrThrow("kctypename")))
                            .setType(KCCategory.parseType(c.getString(c.getColumnIndexOrThrow("kctypename"))))
                    );
				} while (c.moveToNext());
			} finally {
				closeResources(db, c);
			}
		}
		return categories;
	}

	/**
	 * Loads the products linked to one coordinate id as saved by saveScene, turning the isdefault
	 * text back into a boolean.
	 */
	public ArrayList<ProductMini> getRelatedProducts(String coordinateID) {
		ArrayList<ProductMini> products = new ArrayList<>();
		String[] productsCols = {"coordinateid", "prodid", "price", "prodname", "isdefault", "description", "prodimgurl", "CatalogNo", "CategoryName", "range", "ImgRatio", "android3dimgurl", "title", "originalimage"};
		SQLiteDatabase db = helper.getWritableDatabase();
		Cursor productCursor = db.query("relatedproduct", productsCols, "coordinateid=?", new String[] { coordinateID }, null, null, null);
		if (productCursor != null && productCursor.getCount() > 0) {
			productCursor.moveToFirst();
			try {
				do {
					ProductMini product = new ProductMini();
					product.setProdId(productCursor.getString(productCursor.getColumnIndex("prodid")))
							.setPrice(productCursor.getString(productCursor.getColumnIndex("price")))
							.setName(productCursor.getString(productCursor.getColumnIndex("prodname")))
							.setDefault(productCursor.getString(productCursor.getColumnIndex("isdefault")).equalsIgnoreCase("true"))
							.setDescription(productCursor.getString(productCursor.getColumnIndex("description")))
							.setImageUrl(productCursor.getString(productCursor.getColumnIndex("prodimgurl")))
							.setCatalog(productCursor.getString(productCursor.getColumnIndex("CatalogNo")))
							.setCategory(productCursor.getString(productCursor.getColumnIndex("CategoryName")))
							.setRangeName(productCursor.getString(productCursor.getColumnIndex("range")))
							.setTitle(productCursor.getString(productCursor.getColumnIndex("title")))
							.setImgRatio(productCursor.getString(productCursor.getColumnIndex("ImgRatio")))
							.setOriginalImage(productCursor.getString(productCursor.getColumnIndex("originalimage")))
                    		.setAndroid3dImgUrl(productCursor.getString(productCursor.getColumnIndex("android3dimgurl")));
					products.add(product);
				} while (productCursor.moveToNext());
			} finally {
				closeResources(null, productCursor);
			}
		}
		// Closes the cursor on the no-rows path; after the finally block above it does nothing.
		closeResources(null, productCursor);
		return products;
	}

	/**
	 * Loads one bookmark by its saved id, or an empty Scene when none matches. Saved products are
	 * not tied to coordinates, so all of them are put into a single new SceneCoordinate with no
	 * other fields set.
	 */
	public Scene getBookmarkedScene(String savedsceneid) {
		Scene scene = new Scene();
		String[] cols = {
				"savedsceneid",
				"name",
				"description",
				"shortdescription",
				"sceneurl",
				"sceneprice",
				"city",
				"state",
				"regionid",
                "isalchymi"
		};
		SQLiteDatabase db = helper.getWritableDatabase();
		Cursor cursor = db.query("savedscene", cols, "savedsceneid=?", new String[]{savedsceneid}, null, null, null);
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			try {
				do {
					scene.setSavedSceneId(cursor.getString(cursor.getColumnIndex("savedsceneid")))
							.setSceneName(cursor.getString(cursor.getColumnIndex("name")))
							.setShortDescription(cursor.getString(cursor.getColumnIndex("shortdescription")))
							.setDescription(cursor.getString(cursor.getColumnIndex("description")))
							.setScenePrice(cursor.getString(cursor.getColumnIndex("sceneprice")))
							.setSceneUrl(cursor.getString(cursor.getColumnIndex("sceneurl")))
                            .setAlchymi(cursor.getInt(cursor.getColumnIndex("isalchymi")) == 1);
					SceneCoordinate coordinate = new SceneCoordinate();
					coordinate.getProducts().addAll(getBookmarkedProducts(savedsceneid));
					scene.getCoordinates().add(coordinate);
					City city = new City();
					city.setCity(cursor.getString(cursor.getColumnIndex("city")))
							.setState(cursor.getString(cursor.getColumnIndex("state")))
							.setRegionId(cursor.getString(cursor.getColumnIndex("regionid")))
					;
					scene.setCity(city);
				} while (cursor.moveToNext());
			} finally {
				closeResources(db, cursor);
			}
		}
		return scene;
	}

	/**
	 * Loads the products saved under one bookmark id; the column names here, such as catalog and
	 * categoryname, differ from those in relatedproduct.
	 */
	public ArrayList<ProductMini> getBookmarkedProducts(String sceneId) {
		String[] prodsCols = { "savedsceneid", "description", "price", "prodid", "prodname", "Imgratio", "catalog", "categoryname", "range", "title" };
		ArrayList<ProductMini> products = new ArrayList<>();
		SQLiteDatabase db = helper.getWritableDatabase();
		Cursor productCursor = db.query("savedproduct", prodsCols, "savedsceneid=?", new String[] { sceneId }, null, null, null);
		if (productCursor != null && productCursor.getCount() > 0) {
			productCursor.moveToFirst();
			try {
				do {
					ProductMini product = new ProductMini();
					product.setDescription(productCursor.getString(productCursor.getColumnIndex("description")))
							.setPrice(productCursor.getString(productCursor.getColumnIndex("price")))
							.setProdId(productCursor.getString(productCursor.getColumnIndex("prodid")))
							.setName(productCursor.getString(productCursor.getColumnIndex("prodname")))
							.setCatalog(productCursor.getString(productCursor.getColumnIndex("catalog")))
							.setCategory(productCursor.getString(productCursor.getColumnIndex("categoryname")))
							.setImgRatio(productCursor.getString(productCursor.getColumnIndex("Imgratio")))
							.setTitle(productCursor.getString(productCursor.getColumnIndex("title")))
							.setRangeName(productCursor.getString(productCursor.getColumnIndex("range")));
					products.add(product);
				} while (productCursor.moveToNext());
			} finally {
				closeResources(null, productCursor);
			}
		}
		return products;
	}

    /**
     * Lists every group for one source regardless of flag, each with its items loaded through
     * loadKcItems, which in turn loads each item's gallery images and group. A failure partway
     * through is printed and the groups read so far are returned.
     */
    public List<KCGroup> getKcGroups(String kcid) {
        List<KCGroup> groups = new ArrayList<>();
        SQLiteDatabase db = helper.getReadableDatabase();
        Cursor c = db.query("kcgroup", new String[]{
                "groupid",
                "kcid",
                "groupname",
                "groupdesc",
                "groupimageurl",
                "isalchymi"
        }, "kcid=?", new String[]{kcid}, null, null, null);
        try {
            if (c != null) {
                if (c.getCount() > 0) {
                    c.moveToFirst();
                    try {
                        do {
                            KCGroup kcGroup = new KCGroup();
                            kcGroup.setGroupId(c.getString(c.getColumnIndexOrThrow("groupid")))
                                    .setSource(c.getString(c.getColumnIndexOrThrow("kcid")))
                                    .setName(c.getString(c.getColumnIndexOrThrow("groupname")))
                                    .setDescription(c.getString(c.getColumnIndexOrThrow("groupdesc")))
                                    .setImageUrl(c.getString(c.getColumnIndexOrThrow("groupimageurl")))
                                    .setAlchymi(c.getInt(c.getColumnIndexOrThrow("isalchymi")) == 1)
                            ;
                            kcGroup.setItems(loadKcItems(kcGroup.getGroupId(), kcGroup.getSource()));
                            groups.add(kcGroup);
                        } while (c.moveToNext());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (Exception e) {

        } finally {
            closeResources(db, c);
        }
        return groups;
    }

    /**
     * Counts item rows for one source across all its groups; zero when none match or the query
     * fails.
     */
    public int countKcProducts(String kcid) {
        SQLiteDatabase db = helper.getReadableDatabase();
        String[] cols = {
                "productid",
                "groupid",
                "kcid",
                "producttitle",
                "productlongdesc",
                "productshortdesc",
                "productcoverimage",
                "productweburl",
                "productvideourl",
                "productpdfurl",
                "productdate",
                "kctypeid",
                "kctypename",
                "isalchymi"
        };
        Cursor c = db.query("kcproducts", cols, "kcid=?", new String[]{kcid}, null, null, null);
        try {
            if (c != null) {
            	if (c.getCount() >0) {
                    return c.getCount();
                }
            }
        } catch (Exception e) {

        } finally {
            closeResources(db, c);
        }
        return 0;
    }
}
