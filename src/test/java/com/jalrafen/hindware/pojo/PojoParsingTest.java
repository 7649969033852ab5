/*
 * Checks how the model classes turn catalogue JSON into objects. Category, ProductMini, Product,
 * HomeContent and UserProfile are each fed a hand-built JSONObject, and their getters are compared
 * with expected values. The tests pin down image URLs that gain a size suffix before the
 * extension, boolean strings accepted in any letter case, optional keys that fall back to
 * defaults, and a missing required key that either stops reading partway or throws. Each test
 * builds its own input, so no state passes between tests.
 */
package com.jalrafen.hindware.pojo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.jalrafen.hindware.tools.AppConstants;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PojoParsingTest {

    @Test
    public void categoryShowsTheSmallImageAndReadsItsSubcategoryTree() throws Exception {
        Category category = Category.fromJson(new JSONObject("{\"categoryid\":\"1\",\"categoryname\":\"Bathroom\","
                + "\"imgurl\":\"http://img/bath.room.jpg\",\"description\":\"d\",\"haschild\":\"TRUE\","
                + "\"subcat\":[{\"categoryid\":\"11\",\"categoryname\":\"Basins\",\"imgurl\":\"b.png\",\"description\":\"d\","
                + "\"haschild\":\"False\",\"isalchymi\":\"true\"}]}"));
        // The _s suffix goes only before the last dot, so "bath.room.jpg" becomes
        // "bath.room_s.jpg" and earlier dots in the path are untouched.
        assertEquals("http://img/bath.room_s.jpg", category.getImgUrl());
        // haschild "TRUE" reads as true, and the child's "False" reads as false, so the comparison
        // ignores letter case.
        assertTrue(category.getHasChild());
        // isalchymi is optional and reads as false when missing.
        assertFalse(category.isAlchymi());
        // Subcategories follow the same rules as their parent: "b.png" gains _s even without a
        // folder, and the child reads its own isalchymi.
        assertEquals("b_s.png", category.getSubcategories().get(0).getImgUrl());
        assertTrue(category.getSubcategories().get(0).isAlchymi());
    }

    @Test
    public void missingRequiredKeyKeepsTheFieldsReadBeforeIt() throws Exception {
        // "description" is required and missing: the name before it is kept, haschild after it is not read.
        Category category = Category.fromJson(new JSONObject("{\"categoryid\":\"1\",\"categoryname\":\"Bathroom\","
                + "\"imgurl\":\"bath.jpg\",\"haschild\":\"True\"}"));
        assertEquals("Bathroom", category.getCategoryName());
        assertNull(category.getDescription());
        // The false here is the field's default, not the parsed "True", and the call returned an
        // object instead of throwing.
        assertFalse(category.getHasChild());
    }

    @Test
    public void productListItemShowsTheLargeImageAndKeepsTheOriginal() throws Exception {
        ProductMini product = ProductMini.fromJson(new JSONObject("{\"prodid\":\"p1\",\"catalog\":\"C1\",\"design\":\"d\","
                + "\"iscombo\":\"False\",\"isvariant\":\"true\",\"price\":\"100\",\"themeid\":\"t\",\"name\":\"Basin\","
                + "\"totalcount\":\"12\",\"description\":\"d\",\"imgurl\":\"http://img/basin.jpg\"}"));
        // List items use the _l suffix where categories use _s.
        assertEquals("http://img/basin_l.jpg", product.getImageUrl());
        // The unmodified URL stays available beside the rewritten one.
        assertEquals("http://img/basin.jpg", product.getOriginalImage());
        // totalcount stays the string "12" and is not turned into a number.
        assertEquals("12", product.getTotalCount());
        // The optional keys may be left out.
        assertEquals("", product.getRangeName());
        assertFalse(product.isAlchymi());
    }

    @Test
    public void productDetailReadsItsListsAndPutsARelativeLogoUnderTheServer() throws Exception {
        // The %s slot after producttabs lets one template be parsed both with and without the
        // productattributes array.
        String json = "{\"applicationarea\":\"a\",\"brand\":\"b\",\"brandimg\":\"bi\",\"productid\":\"p1\","
                + "\"productlogoimg\":\"/logos/l.png\",\"productname\":\"Basin\",\"producttype\":\"t\",\"catalogno\":\"C1\","
                + "\"categoryname\":\"c\",\"description\":\"d\",\"installationpdf\":\"\",\"maintenancepdf\":\"\",\"videourl\":\"\","
                + "\"specificationpdf\":\"\",\"isalchymi\":\"True\",\"productimages\":[{\"image\":\"1.jpg\"}],"
                + "\"producttabs\":[{\"tabname\":\"Specs\",\"type\":\"text\",\"value\":\"v\"}]%s}";
        Product product = Product.parse(new JSONObject(String.format(json,
                ",\"productattributes\":[{\"color\":\"White\",\"colorcode\":\"#fff\",\"materialcode\":\"m\",\"name\":\"n\",\"price\":\"1\",\"variant\":\"v\"}]")));
        // A logo path starting with "/" is joined to AppConstants.baseUrl with that leading slash
        // dropped, so "/logos/l.png" becomes baseUrl + "logos/l.png".
        assertEquals(AppConstants.baseUrl + "logos/l.png", product.getProductLogoImg());
        assertTrue(product.isAlchymi());
        assertEquals(1, product.getImages().size());
        assertEquals(1, product.getTabs().size());
        assertEquals(1, product.getAttributes().size());

        // Without the attribute array no list is filled, but the fields are kept.
        product = Product.parse(new JSONObject(String.format(json, "")));
        assertEquals("Basin", product.getProductName());
        // productimages and producttabs are still in this input, yet both lists come back empty,
        // so the attribute array's absence stops list parsing while plain fields are kept.
        assertEquals(0, product.getImages().size());
        assertEquals(0, product.getTabs().size());
    }

    @Test
    public void productPageBannerIsOptional() throws Exception {
        String item = "{\"prodid\":\"p1\",\"catalog\":\"C1\",\"design\":\"d\",\"iscombo\":\"false\",\"isvariant\":\"false\","
                + "\"price\":\"1\",\"themeid\":\"t\",\"name\":\"n\",\"totalcount\":\"1\",\"description\":\"d\",\"imgurl\":\"x.jpg\"}";
        // homebanner is left out here, and parsing still succeeds with an empty banner list rather
        // than null.
        HomeContent content = HomeContent.parse(new JSONObject("{\"product\":[" + item + "]}"));
        assertEquals(1, content.getProducts().size());
        assertEquals(0, content.getBannerImages().size());

        content = HomeContent.parse(new JSONObject("{\"product\":[" + item + "],\"homebanner\":[{\"img\":\"http://img/b.jpg\"}]}"));
        // Each banner's img value is kept as given, with no size suffix added.
        assertEquals("http://img/b.jpg", content.getBannerImages().get(0));
    }

    @Test(expected = JSONException.class)
    public void userProfileWithAMissingKeyIsRefused() throws Exception {
        // Unlike Category, UserProfile throws JSONException on a missing key instead of returning
        // a partly filled object, and name, mobile and userid alone are not enough.
        UserProfile.populate(new UserProfile(), new JSONObject("{\"name\":\"A\",\"mobile\":\"1\",\"userid\":\"u\"}"));
    }
}
