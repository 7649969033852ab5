/*
 * Round-trips scenes, bookmarked scenes, category trees with products, and knowledge-centre groups
 * through HindwareDatabase on Robolectric's application context, then checks what each read
 * returns for offline use. A new database object is made in setUp for each test. The sample data
 * is built from JSON templates with String.format and parsed by the model classes' fromJson
 * methods, so the tests rely on those parsers as well. Categories and scenes are each saved twice
 * in one test, to show that a repeated save replaces rows instead of adding copies.
 */
package com.jalrafen.hindware.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.jalrafen.hindware.pojo.Category;
import com.jalrafen.hindware.pojo.City;
import com.jalrafen.hindware.pojo.Product;
import com.jalrafen.hindware.pojo.ProductMini;
import com.jalrafen.hindware.pojo.Scene;
import com.jalrafen.hindware.pojo.SceneCoordinate;
import com.jalrafen.hindware.pojo.knowlege_center.KCGroup;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HindwareDatabaseTest {

    private HindwareDatabase db;

    @Before
    public void setUp() {
        // Recreated before each test from the current test application.
        db = new HindwareDatabase(RuntimeEnvironment.getApplication());
    }

    /**
     * Builds scene 42 with two coordinates: 7, a basin holding p1 as default and p2, and 8, a tap
     * holding p3 as default. A city is attached so bookmark reads have one to return.
     */
    private static Scene sceneWithCoordinates() throws Exception {
        String product = "{\"prodid\":\"%s\",\"price\":\"%s\",\"prodname\":\"%s\",\"isdefault\":\"%s\","
                + "\"description\":\"d\",\"prodimgurl\":\"http://img/%s.jpg\",\"ImgRatio\":\"1\",\"CatalogNo\":\"C-%s\"}";
        String coordinate = "{\"category\":\"Basin\",\"coordinateid\":\"%s\",\"coordinates\":\"1,2,3,4\","
                + "\"description\":\"d\",\"position\":\"bottom_right\",\"name\":\"%s\",\"themeid\":\"t\",\"node\":\"n\","
                + "\"scale\":\"1.5\",\"relatedproducts\":[%s]}";
        String json = "{\"sceneid\":\"42\",\"scenename\":\"Blue bath\",\"sceneurl\":\"http://img/s.jpg\","
                + "\"description\":\"long\",\"containcounter\":\"false\",\"vr\":\"true\",\"panoimage\":\"pano.jpg\","
                + "\"scenecoordinates\":["
                + String.format(coordinate, "7", "Basin",
                        String.format(product, "p1", "100", "Basin A", "true", "p1", "p1") + ","
                        + String.format(product, "p2", "200", "Basin B", "false", "p2", "p2"))
                + "," + String.format(coordinate, "8", "Tap", String.format(product, "p3", "50", "Tap A", "true", "p3", "p3"))
                + "]}";
        Scene scene = Scene.fromJson(new JSONObject(json));
        scene.setCity(new City().setCity("Delhi").setState("Delhi").setRegionId("1"));
        return scene;
    }

    @Test
    public void bookmarkedSceneKeepsTheShownProductsOfItsCoordinates() throws Exception {
        Scene scene = sceneWithCoordinates();
        scene.setScenePrice("150");
        // The tap is taken out of the scene, so only the basin's chosen product is kept.
        scene.getCoordinates().get(1).setVisible(false);
        db.saveBookmarkedScene(scene);

        List<Scene> saved = db.getBookmarkedScenes();
        assertEquals(1, saved.size());
        assertEquals("Blue bath", saved.get(0).getSceneName());
        assertEquals("150", saved.get(0).getScenePrice());

        // The bookmark list returns summary rows; the full scene with coordinates is read by its
        // saved-scene id, which is a separate key from scene id 42.
        Scene back = db.getBookmarkedScene(saved.get(0).getSavedSceneId());
        assertEquals("Delhi", back.getCity().getCity());
        List<ProductMini> products = back.getCoordinates().get(0).getProducts();
        assertEquals(1, products.size());
        assertEquals("p1", products.get(0).getProdId());
        // Price and catalogue number come from the product JSON's price and CatalogNo fields, and
        // both must survive the bookmark round trip.
        assertEquals("100", products.get(0).getPrice());
        assertEquals("C-p1", products.get(0).getCatalog());
    }

    @Test
    public void savedSceneComesBackWithItsCoordinatesForOfflineMode() throws Exception {
        db.saveScene(sceneWithCoordinates());

        assertEquals(1, db.getScenes(false).size());
        // The same saved scene also appears in getPanoScenes(false), while getScenes(true) returns
        // none of it.
        assertEquals(1, db.getPanoScenes(false).size());
        assertEquals(0, db.getScenes(true).size());

        List<SceneCoordinate> coordinates = db.getScene("42").getCoordinates();
        assertEquals(2, coordinates.size());
        // Coordinates may come back in either order, so the basin is picked out by its id, 7.
        SceneCoordinate basin = coordinates.get(0).getCoordinateId().equals("7") ? coordinates.get(0) : coordinates.get(1);
        assertEquals("1,2,3,4", basin.getCoordinates());
        // Scale is stored as a float, and the JSON string "1.5" must read back as exactly 1.5 with
        // a delta of zero.
        assertEquals(1.5f, basin.getScale(), 0f);
        assertEquals(2, basin.getProducts().size());
        // p1 is the product flagged isdefault true in the JSON, and it must come back as the
        // selected product.
        assertTrue(basin.findSelectedProduct() != null && basin.findSelectedProduct().getProdId().equals("p1"));

        // Saving again replaces the scene instead of adding a second copy.
        db.saveScene(sceneWithCoordinates());
        assertEquals(1, db.getScenes(false).size());
        assertEquals(2, db.getScene("42").getCoordinates().size());
    }

    @Test
    public void savedCategoryTreeAndProductsAreReadByOfflineCatalogue() throws Exception {
        // Full product template with three %s slots, for id, name and catalogue number, plus two
        // images, one tab and one attribute, so every child table gets rows.
        String product = "{\"applicationarea\":\"bath\",\"brand\":\"b\",\"brandimg\":\"bi\",\"productid\":\"%s\","
                + "\"productlogoimg\":\"http://img/l.png\",\"productname\":\"%s\",\"producttype\":\"t\",\"catalogno\":\"%s\","
                + "\"categoryname\":\"Basins\",\"description\":\"d\",\"installationpdf\":\"\",\"maintenancepdf\":\"\","
                + "\"videourl\":\"\",\"specificationpdf\":\"\",\"android3dobject\":\"m.obj\","
                + "\"productimages\":[{\"image\":\"http://img/1.jpg\"},{\"image\":\"http://img/2.jpg\"}],"
                + "\"producttabs\":[{\"tabname\":\"Specs\",\"type\":\"text\",\"value\":\"60 cm\"}],"
                + "\"productattributes\":[{\"color\":\"White\",\"colorcode\":\"#fff\",\"materialcode\":\"M1\",\"name\":\"Basin\",\"price\":\"100\",\"variant\":\"v\"}]}";
        // Root category 1 with one subcategory, 11, which holds p1 and p2; the keys haschild,
        // subcat and Products are spelled exactly as the parser reads them.
        String json = "{\"categoryid\":\"1\",\"categoryname\":\"Bathroom\",\"imgurl\":\"bath.jpg\",\"description\":\"d\","
                + "\"haschild\":\"True\",\"subcat\":[{\"categoryid\":\"11\",\"categoryname\":\"Basins\",\"imgurl\":\"basin.jpg\","
                + "\"description\":\"d\",\"haschild\":\"False\",\"Products\":[" + String.format(product, "p1", "Round basin", "CAT-1")
                + "," + String.format(product, "p2", "Square basin", "CAT-2") + "]}]}";
        // The root is given parent id "-1", and getRootCategories(false) must return exactly that
        // one root.
        db.saveCategory(Category.fromJsonWithParent(new JSONObject(json), "-1"));

        List<Category> roots = db.getRootCategories(false);
        assertEquals(1, roots.size());
        assertEquals("Bathroom", roots.get(0).getCategoryName());
        assertEquals("Basins", roots.get(0).getSubcategories().get(0).getCategoryName());

        // Products of the subcategory are found from the root through the category tree.
        assertEquals(2, db.getProductsByCategory("1", false).size());
        // A search for catalogue number CAT-2 must find only p2.
        assertEquals(1, db.searchProducts("CAT-2").size());

        Product back = db.getProduct("p1");
        assertEquals("Round basin", back.getProductName());
        assertEquals(2, back.getImages().size());
        assertEquals("60 cm", back.getTabs().get(0).getValue());
        assertEquals("White", back.getAttributes().get(0).getColor());
    }
    @Test
    public void savingACategoryAgainKeepsOneCopyOfItsProductDetails() {
        // Built in code rather than from JSON, with one tab, one attribute and no images.
        Product product = new Product().setProductId("p1").setProductName("Round basin");
        product.getTabs().add(new Product.ProductTab().setTabName("Specs").setValue("60 cm"));
        product.getAttributes().add(new Product.ProductAttribute().setColor("White"));
        Category category = new Category().setCategoryId("1").setCategoryName("Basins");
        category.getProducts().add(product);
        db.saveCategory(category);
        // The second save would double the tab and attribute rows if saving only inserted them.
        db.saveCategory(category);

        Product back = db.getProduct("p1");
        assertEquals(1, back.getTabs().size());
        assertEquals(1, back.getAttributes().size());
        // Saved without pictures, it comes back without any.
        assertEquals(0, back.getImages().size());
    }

    @Test
    public void savedKnowledgeGroupsComeBackWithTheirItemsForOfflineMode() throws Exception {
        // Item template filled with an id and a title number; each item carries two gallery
        // images.
        String item = "{\"id\":%d,\"title\":\"Item %d\",\"longdescription\":\"l\",\"shortdescription\":\"s\","
                + "\"coverimageurl\":\"c.jpg\",\"weburl\":\"w\",\"videourl\":\"v\",\"pdfurl\":\"p\",\"typeid\":1,"
                + "\"typename\":\"gallery\",\"isalchymi\":\"false\",\"Date\":\"2018-01-01\",\"galleryimages\":[\"a.jpg\",\"b.jpg\"]}";
        String group = "{\"groupid\":%d,\"groupname\":\"Group %d\",\"groupdescription\":\"g\",\"groupimageurl\":\"g.jpg\","
                + "\"isalchymi\":\"false\",\"products\":[%s]}";
        // Group 1 holds items 10 and 11 and group 2 holds item 20, both under key "5".
        db.saveKcGroup(KCGroup.fromJson(new JSONObject(String.format(group, 1, 1,
                String.format(item, 10, 10) + "," + String.format(item, 11, 11))), "5"));
        db.saveKcGroup(KCGroup.fromJson(new JSONObject(String.format(group, 2, 2, String.format(item, 20, 20))), "5"));

        List<KCGroup> groups = db.getKcGroups("5");
        assertEquals(2, groups.size());
        // Groups must come back in save order, each with its own items: two for group 1 and one
        // for group 2.
        assertEquals(2, groups.get(0).getItems().size());
        assertEquals(1, groups.get(1).getItems().size());
        assertEquals(2, groups.get(0).getItems().get(0).getGalleryImages().size());
        // countKcProducts counts the items of every group under the key: 2 plus 1 gives 3.
        assertEquals(3, db.countKcProducts("5"));
    }
}
