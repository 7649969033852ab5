/*
 * Stand-in for the catalogue web service that the app talks to (AppConstants.baseUrl,
 * http://catalog-service.example/), and for the other hosts that the code names: scenes.example
 * (SceneService.svc/GetShareScene) and the shop/showroom/storefront.example contact pages.
 * Those servers can't be had, so this small server on the loopback replaces them. It answers
 * every Service.svc call that the app makes with the same envelope, {"status", "msg", "data"},
 * computing each answer from the data file catalog.json beside it (filters, sorting, paging,
 * search, region prices), keeps the users that register, records what SaveDeviceId,
 * SendEmailToDealer and SendSMSToDealer receive, and serves plain placeholder images, PDFs, pages,
 * model files and silent sounds for the names that the data gives.
 *
 * Start it alone: java -cp <test class path> standin.catalog.CatalogServer [port] [data file]
 */
package standin.catalog;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

/**
 * A loopback HTTP server with a single handler that splits requests into two kinds: paths
 * containing ".svc/" go to the service-call switch, and every other path is looked up among the
 * placeholder file names. The data file is parsed once and then only read. Three things live in
 * memory for the life of an instance and are lost when it stops: registered users and profile
 * changes, notification read marks, and the logged request bodies.
 */
public class CatalogServer {

    /** System properties that point the app's hosts at this server (see AppConstants and the scene screens). */
    public static final String[] HOST_PROPERTIES = {"catalog.baseUrl", "scenes.baseUrl", "shop.baseUrl",
            "showroom.baseUrl", "storefront.baseUrl"};
    /**
     * Resolved against the JVM's working directory, so it only works when the server is started
     * from the folder that contains "stubs"; the system property catalog.data overrides it in
     * start(int).
     */
    public static final String DEFAULT_DATA = "stubs/standin/catalog/catalog.json";

    private final HttpServer server;
    private final JSONObject data;
    private final String url;
    /**
     * Keyed by the lowercased user id. It is seeded from the data file's "users" array and grows
     * as users register. Insertion order is kept because findUser's fallback scan walks it in that
     * order, and its size sets the number in each new "EU" euid.
     */
    private final Map<String, JSONObject> users = new LinkedHashMap<>();
    /**
     * Keyed by "deviceid|userid" and holding the message ids marked read. A request with neither
     * field shares the key "|" with every other such request.
     */
    private final Map<String, Set<String>> readMessages = new HashMap<>();
    /**
     * Request bodies logged per endpoint name. It is read and written only inside the synchronized
     * record and received, because tests call received from their own threads.
     */
    private final Map<String, List<JSONObject>> received = new HashMap<>();
    /**
     * Every path the server will answer with a placeholder. It is filled once by collectFiles in
     * the constructor and never changes afterwards.
     */
    private final Set<String> files = new HashSet<>();

    private CatalogServer(int port, File dataFile) throws IOException, JSONException {
        // The whole file is read as UTF-8. Malformed JSON throws JSONException, which start turns
        // into an IOException that names the file.
        data = new JSONObject(new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8));
        // The data must contain a "users" array (empty is allowed). Without it the constructor
        // throws and no server is started.
        JSONArray seeded = data.getJSONArray("users");
        for (int i = 0; i < seeded.length(); i++) {
            // Keys are lowercased so a login can use any letter case. A later seeded user with the
            // same id replaces the earlier one.
            users.put(seeded.getJSONObject(i).getString("userid").toLowerCase(Locale.ROOT), seeded.getJSONObject(i));
        }
        // Called before the server starts, so the very first request already sees the complete set
        // of file names.
        collectFiles(data);
        // Bound to the loopback interface only, so other machines cannot reach it. A backlog of 0
        // lets the system choose the queue length.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        // One context at "/" receives every path. No executor is set, so the JDK handles exchanges
        // one after another on the thread that start() creates, and the handler methods never run
        // in parallel.
        server.createContext("/", this::handle);
        server.start();
        url = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /** Starts the server on the port (0: any free port) with the default data file, and points the app's host settings at it. */
    public static CatalogServer start(int port) throws IOException {
        // The catalog.data system property, if set, replaces DEFAULT_DATA.
        return start(port, new File(System.getProperty("catalog.data", DEFAULT_DATA)));
    }

    /**
     * Any JSON problem in the data file comes out as an IOException, so callers only have to
     * handle one exception type.
     */
    public static CatalogServer start(int port, File dataFile) throws IOException {
        try {
            CatalogServer catalogServer = new CatalogServer(port, dataFile);
            // Sets every host property to the same base URL. These are JVM-wide settings: starting
            // a second server repoints them, and stop() does not restore them.
            for (String property : HOST_PROPERTIES) {
                System.setProperty(property, catalogServer.url);
            }
            return catalogServer;
        } catch (JSONException e) {
            throw new IOException("Bad data file " + dataFile, e);
        }
    }

    /** The base URL, such as http://127.0.0.1:41234/, ending in "/". */
    public String url() {
        return url;
    }

    public void stop() {
        // A delay of 0 closes the listener without waiting for exchanges that are still running.
        server.stop(0);
    }

    /** The request bodies that an endpoint (e.g. "SaveDeviceId") has received, oldest first. */
    public synchronized List<JSONObject> received(String endpoint) {
        // Returns a copy, so the caller can iterate or modify it without touching the live log. An
        // endpoint that was never called gives an empty list, not null.
        List<JSONObject> list = received.get(endpoint);
        return list == null ? new ArrayList<JSONObject>() : new ArrayList<>(list);
    }

    public static void main(String[] args) throws IOException {
        // Without arguments the server takes any free port and the default data file. A
        // non-numeric first argument throws NumberFormatException.
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        CatalogServer catalogServer = args.length > 1 ? start(port, new File(args[1])) : start(port);
        // main returns after printing, and the server keeps answering on its own thread until the
        // JVM is stopped.
        System.out.println("Catalogue stand-in serving at " + catalogServer.url());
    }

    // ---- HTTP ----

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            // ".svc/" is searched anywhere in the path, so both Service.svc and SceneService.svc
            // calls end up in the same switch. For example, "/Service.svc/GetCityRegion" gives
            // "GetCityRegion", because svc + 5 skips the five characters of ".svc/".
            int svc = path.indexOf(".svc/");
            if (svc >= 0) {
                String body = new String(readAll(exchange), StandardCharsets.UTF_8);
                // A body that does not start with "{" becomes an empty request. It has no key, so
                // call refuses it with "Invalid key". A body that starts with "{" but is malformed
                // throws, which gives a 500.
                JSONObject request = body.trim().startsWith("{") ? new JSONObject(body) : new JSONObject();
                JSONObject reply = call(path.substring(svc + 5), request);
                // Refusals also travel with HTTP 200. Success or failure is carried only by the
                // envelope's "status" field.
                send(exchange, 200, "application/json; charset=utf-8", reply.toString().getBytes(StandardCharsets.UTF_8));
            } else {
                // The leading slash is dropped so the name matches the relative paths stored in
                // the data, such as "img/prod/7.jpg".
                String name = path.startsWith("/") ? path.substring(1) : path;
                String known = knownFile(name);
                if (known == null) {
                    // Only names that collectFiles gathered, or their _s/_l variants, are served.
                    // Anything else gets a plain 404.
                    send(exchange, 404, "text/plain", ("Not found: " + name).getBytes(StandardCharsets.UTF_8));
                } else {
                    servePlaceholder(exchange, name, known);
                }
            }
        } catch (Exception e) {
            // Any exception becomes a 500 whose body is the exception's toString, including
            // JSONException from a field missing in the data. If the response headers were already
            // sent, this second send throws in turn.
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            // Closing in finally releases the exchange on every path, including after a failure.
            // send has already closed the response stream, and closing again has no further
            // effect.
            exchange.close();
        }
    }

    private static byte[] readAll(HttpExchange exchange) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        // Reads until end of stream (-1). The buffer is never empty, so read cannot return 0
        // early.
        while ((n = exchange.getRequestBody().read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    /**
     * The content type must be set before sendResponseHeaders, because the headers are fixed once
     * that call is made. The length is declared up front from the byte array.
     */
    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    private static JSONObject reply(String status, String msg, Object payload) throws JSONException {
        // Every service reply has this envelope. The payload may be a JSONObject, a JSONArray or
        // "".
        return new JSONObject().put("status", status).put("msg", msg).put("data", payload);
    }

    private static JSONObject ok(Object payload) throws JSONException {
        return reply("ok", "Success", payload);
    }

    private static JSONObject refuse(String msg) throws JSONException {
        // Refusals use the string "false" as status and "" as data, so clients that read "data"
        // still find a string there.
        return reply("false", msg, "");
    }

    // ---- Service calls ----

    private JSONObject call(String name, JSONObject q) throws JSONException {
        // The key is checked before dispatch, so every method, including unknown ones, needs key
        // "1234"; a missing key fails too.
        if (!"1234".equals(q.optString("key"))) {
            return refuse("Invalid key");
        }
        switch (name) {
            case "GetNewHomePage": return homePage();
            case "GetHomeCategory": return homeCategories(q, true);
            // Builds the category tree without home images, takes the array at data.data, and
            // wraps it again under "data". The AR screens therefore get the same roots without the
            // "homeimg" list.
            case "GetHomeCategoryForAR": return ok(new JSONObject().put("data", homeCategories(q, false).getJSONObject("data").getJSONArray("data")));
            case "GetAlchymiHome": return alchymiHome();
            // Searches the chosen category together with all categories below it. An empty
            // categoryid matches only categories whose parentid is "".
            case "GetProductFilter": return productList(q, productsIn(descendants(q.optString("categoryid")), q));
            // The comma list of ids is resolved in the order given. Unknown ids drop out.
            case "GetFavouriteProduct": return productList(q, productsById(ids(q.optString("products")), q));
            case "GetProductSearch": return productList(q, search(q.optString("searchtext"), q));
            // An unknown product id still returns status "ok", with an empty object as data.
            case "GetProductInfo": return ok(productFull(product(q.optString("productid")), q.optString("regionid")));
            case "GetProductsDetailInfo": return productsDetail(q);
            case "GetProductForAR": return productForAr(q);
            case "GetProductByCategoryIdForAR": return productsForAr(q);
            case "GetStyleList": return styleList(q);
            case "GetSceneFilter": return sceneList(q, false);
            case "GetSceneFilterForVR": return sceneList(q, true);
            case "SceneDownload": return sceneDownload(q);
            case "GetCityRegion": return cities();
            case "GetDealerList": return dealers(q);
            case "GetBlogList": return blogs(null);
            case "GetKnowledgeCenterHome": return ok(kcCategories());
            case "GetKnowledgeCenterProduct": return kcProducts(q);
            case "GetKnowledgeCenterFavouriteProduct": return ok(kcItems(ids(q.optString("knowledgecenterproductids"))));
            case "GetAppNotificationMessage": return notifications(q);
            case "GetDeeplinking": return deeplink(q);
            case "GetShareScene": return shareScenes(q);
            case "GetUserAccess": return login(q);
            case "UserRegistration": return register(q);
            case "ChangePassword": return changePassword(q);
            case "ForgetPassword": return forgetPassword(q);
            // The request is only logged, so tests can read it back through
            // received("SaveDeviceId").
            case "SaveDeviceId": record(name, q); return reply("ok", "Device saved", "");
            case "SendEmailToDealer": return enquiry(name, q, "email");
            case "SendSMSToDealer": return enquiry(name, q, "SMS");
            // Unknown names are refused inside a 200 reply, not answered with a 404.
            default: return refuse("Unknown method " + name);
        }
    }

    /**
     * Stores the request object itself, not a copy. It is synchronized with received(), which
     * tests call from other threads.
     */
    private synchronized void record(String name, JSONObject q) {
        List<JSONObject> list = received.get(name);
        if (list == null) {
            list = new ArrayList<>();
            received.put(name, list);
        }
        list.add(q);
        System.out.println("Catalogue stand-in: " + name + " received " + q);
    }

    // ---- Home, categories ----

    private JSONObject homePage() throws JSONException {
        JSONArray cards = new JSONArray();
        // Each home card copies only its four fields, and its image name is turned into a link on
        // this server.
        JSONArray home = data.getJSONArray("homepage");
        for (int i = 0; i < home.length(); i++) {
            JSONObject card = home.getJSONObject(i);
            cards.put(new JSONObject().put("styletypeid", card.getString("styletypeid")).put("styletype", card.getString("styletype"))
                    .put("imgurl", link(card.getString("imgurl"))).put("description", card.getString("description")));
        }
        // The home page lists the knowledge centres as key/value pairs (KCCategory.fromKeyValueJson).
        JSONArray centres = new JSONArray();
        // Every knowledge centre is listed here, with its numeric kcid under "key" and its name
        // under "value".
        for (JSONObject kc : list("kccategories")) {
            centres.put(new JSONObject().put("key", kc.getInt("kcid")).put("value", kc.getString("name"))
                    .put("iconurl", link(kc.getString("imageurl"))).put("typeid", kc.getInt("typeid")).put("typename", kc.getString("typename")));
        }
        // The brochure name must be present in the data; an empty string stays empty after link.
        return ok(new JSONObject().put("homepage", cards).put("knowledgecenter", centres)
                .put("brochureurl", link(data.getString("brochure"))));
    }

    private JSONObject homeCategories(JSONObject q, boolean withImages) throws JSONException {
        JSONArray roots = new JSONArray();
        for (JSONObject category : list("categories")) {
            // The brand filter applies only to the roots (parentid "-1"). Their subcategories are
            // included whatever their own isalchymi value is.
            if (category.getString("parentid").equals("-1") && brandMatches(category, q)) {
                roots.put(category(category, true));
            }
        }
        JSONObject payload = new JSONObject().put("data", roots);
        if (withImages) {
            JSONArray images = new JSONArray();
            // Home images come only with GetHomeCategory. The AR variant passes false and leaves
            // "homeimg" out.
            for (String image : strings(data.getJSONArray("homeimages"))) {
                images.put(new JSONObject().put("imgurl", link(image)));
            }
            payload.put("homeimg", images);
        }
        return ok(payload);
    }

    private JSONObject alchymiHome() throws JSONException {
        JSONArray tiles = new JSONArray();
        for (JSONObject tile : list("alchymihome")) {
            // Each tile is given category fields as well: categoryname repeats the tile's name,
            // and haschild is worked out from the categories whose parent is the tile's
            // categoryid.
            tiles.put(new JSONObject().put("alchymiid", tile.getInt("alchymiid")).put("name", tile.getString("name"))
                    .put("imageurl", link(tile.getString("imageurl"))).put("url", link(tile.getString("url")))
                    .put("categoryid", tile.getString("categoryid")).put("categoryname", tile.getString("name"))
                    .put("imgurl", link(tile.getString("imageurl"))).put("description", "")
                    .put("haschild", children(tile.getString("categoryid")).isEmpty() ? "False" : "True")
                    .put("isalchymi", "true"));
        }
        return ok(tiles);
    }

    private JSONObject category(JSONObject c, boolean withSub) throws JSONException {
        // Recurses through children. The parentid links in the data must form a tree with no
        // cycle, or the recursion never ends.
        List<JSONObject> children = children(c.getString("categoryid"));
        JSONObject out = new JSONObject().put("categoryid", c.getString("categoryid")).put("categoryname", c.getString("categoryname"))
                .put("imgurl", link(c.getString("imgurl"))).put("description", c.getString("description"))
                .put("haschild", children.isEmpty() ? "False" : "True").put("isalchymi", c.getString("isalchymi"));
        if (withSub) {
            JSONArray sub = new JSONArray();
            for (JSONObject child : children) {
                sub.put(category(child, true));
            }
            out.put("subcat", sub);
        }
        return out;
    }

    /**
     * Linear scan in data order. This order is the order of each "subcat" array.
     */
    private List<JSONObject> children(String parentId) throws JSONException {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject category : list("categories")) {
            if (category.getString("parentid").equals(parentId)) {
                out.add(category);
            }
        }
        return out;
    }

    /**
     * The result includes the starting id. For example, category 10 with child 11, which has child
     * 12, gives {10, 11, 12}. Like category, it relies on the tree having no cycle.
     */
    private Set<String> descendants(String categoryId) throws JSONException {
        Set<String> out = new HashSet<>();
        out.add(categoryId);
        for (JSONObject child : children(categoryId)) {
            out.addAll(descendants(child.getString("categoryid")));
        }
        return out;
    }

    // ---- Products ----

    private List<JSONObject> productsIn(Set<String> categoryIds, JSONObject q) throws JSONException {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject p : list("products")) {
            // A product is kept only if its categoryid is in the set and its isalchymi agrees with
            // the request.
            if (categoryIds.contains(p.getString("categoryid")) && brandMatches(p, q)) {
                out.add(p);
            }
        }
        return out;
    }

    private List<JSONObject> productsById(List<String> ids, JSONObject q) throws JSONException {
        List<JSONObject> out = new ArrayList<>();
        // Keeps the order of the id list. A repeated id repeats the product, and ids that name no
        // product are skipped.
        for (String id : ids) {
            JSONObject p = product(id);
            if (p != null && brandMatches(p, q)) {
                out.add(p);
            }
        }
        return out;
    }

    private List<JSONObject> search(String text, JSONObject q) throws JSONException {
        // An empty or blank search text finds nothing, because of the isEmpty check below.
        String needle = text.trim().toLowerCase(Locale.ROOT);
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject p : list("products")) {
            // The search is a case-insensitive substring test over name, catalogue number and
            // description joined by spaces, so a needle can also match across the joining space.
            String hay = (p.getString("name") + " " + p.getString("catalog") + " " + p.getString("description")).toLowerCase(Locale.ROOT);
            if (!needle.isEmpty() && hay.contains(needle) && brandMatches(p, q)) {
                out.add(p);
            }
        }
        return out;
    }

    private JSONObject product(String id) throws JSONException {
        for (JSONObject p : list("products")) {
            // Returns the first product with this prodid, or null when there is none.
            if (p.getString("prodid").equals(id)) {
                return p;
            }
        }
        return null;
    }

    /** Product lists (filter, favourites, search): {product, homebanner, sorting, filter}, a page at a time. */
    private JSONObject productList(JSONObject q, List<JSONObject> products) throws JSONException {
        // Filtering and sorting happen before paging, so the page contents, totalcount and the
        // banner all reflect the filtered and sorted list.
        products = filterAndSort(products, q.optString("filtersortingvalues"), "productsorting", q.optString("regid"));
        String region = q.optString("regid");
        JSONArray page = new JSONArray();
        for (JSONObject p : page(products, q.optString("page"), "product")) {
            // Each item carries the count of the whole filtered list, not the size of the page.
            // For example, 23 matches give "23" on every item of every page.
            page.put(productMini(p, region).put("totalcount", String.valueOf(products.size())));
        }
        JSONArray banner = new JSONArray();
        // The banner uses the first two products of the filtered, sorted list whatever page was
        // asked for. With one product there is one banner, with none the banner is empty.
        for (JSONObject p : products.subList(0, Math.min(2, products.size()))) {
            banner.put(new JSONObject().put("img", link(p.getString("image"))));
        }
        return ok(new JSONObject().put("product", page).put("homebanner", banner)
                .put("sorting", firstReply(q) ? data.getJSONArray("productsorting") : JSONObject.NULL)
                .put("filter", firstReply(q) ? data.getJSONArray("productfilters") : JSONObject.NULL));
    }

    /** A list's first reply (page 1, nothing chosen) brings the sorting and filter lists; later replies send null, and the clients keep theirs. */
    private static boolean firstReply(JSONObject q) {
        // A missing or non-numeric page counts as page 1, because pageNumber falls back to 1.
        return q.optString("filtersortingvalues").trim().isEmpty() && pageNumber(q.optString("page")).equals("1");
    }

    private JSONObject productMini(JSONObject p, String region) throws JSONException {
        // iscombo, isvariant and themeid are the same fixed strings for every product. The price
        // is adjusted for the request's region.
        return new JSONObject().put("prodid", p.getString("prodid")).put("catalog", p.getString("catalog"))
                .put("design", p.getString("design")).put("iscombo", "false").put("isvariant", "false")
                .put("price", price(p, region)).put("themeid", "1").put("name", p.getString("name"))
                .put("description", p.getString("description")).put("imgurl", link(p.getString("image")))
                .put("rangename", rangeName(p)).put("android3dimgurl", link(p.getString("model")))
                .put("isalchymi", p.getString("isalchymi"));
    }

    private JSONObject productBasic(JSONObject p, String region) throws JSONException {
        // The short form used by the AR lists. It adds the category name but leaves out catalogue,
        // design and description.
        return new JSONObject().put("prodid", p.getString("prodid")).put("price", price(p, region)).put("name", p.getString("name"))
                .put("imgurl", link(p.getString("image"))).put("category", categoryName(p)).put("rangename", rangeName(p))
                .put("android3dimgurl", link(p.getString("model"))).put("isalchymi", p.getString("isalchymi"));
    }

    private JSONObject productFull(JSONObject p, String region) throws JSONException {
        // A null product gives an empty object, not a refusal. This is how GetProductInfo answers
        // an unknown id.
        if (p == null) {
            return new JSONObject();
        }
        String id = p.getString("prodid");
        JSONArray images = new JSONArray();
        // Produces two gallery images: the stored image and a "_2" variant. For example,
        // "img/prod/7.jpg" gives "img/prod/7.jpg" and "img/prod/7_2.jpg". replace rewrites every
        // ".jpg" in the name, not only the last one.
        for (String suffix : new String[]{"", "_2"}) {
            images.put(new JSONObject().put("image", link(p.getString("image").replace(".jpg", suffix + ".jpg"))));
        }
        JSONArray tabs = new JSONArray()
                .put(new JSONObject().put("tabname", "Overview").put("type", "text").put("value", p.getString("description")))
                .put(new JSONObject().put("tabname", "Details").put("type", "text")
                        .put("value", p.getString("design") + ", " + colourName(p) + ", " + rangeName(p) + " range"))
                .put(new JSONObject().put("tabname", "Drawing").put("type", "image").put("value", link("img/prod/" + id + "_drawing.jpg")));
        JSONArray attributes = new JSONArray();
        // Every product is offered every entry of "productoptions". An option's price is (base +
        // extra) × region factor, rounded: 1000 + 200 at 1.1 gives "1320".
        for (JSONObject option : list("productoptions")) {
            attributes.put(new JSONObject().put("name", option.getString("name")).put("color", option.getString("colour"))
                    .put("colorcode", option.getString("colourcode")).put("materialcode", option.getString("material"))
                    .put("price", String.valueOf(Math.round((p.getInt("price") + option.getInt("extra")) * factor(region))))
                    .put("variant", p.getString("catalog") + "-" + option.getString("material")));
        }
        // The brand image, logo, PDF and video names built here must match the list that
        // collectFiles adds for each product. A name derived here but not collected would be
        // answered with 404.
        return new JSONObject().put("productid", id).put("productname", p.getString("name")).put("catalogno", p.getString("catalog"))
                .put("categoryname", categoryName(p)).put("description", p.getString("description"))
                .put("applicationarea", p.getString("applicationarea")).put("brand", p.getString("brand"))
                .put("brandimg", link("img/brand/" + slug(p.getString("brand")) + ".png"))
                .put("productlogoimg", link("img/brand/" + slug(p.getString("brand")) + "_logo.png"))
                .put("producttype", p.getString("producttype")).put("price", price(p, region))
                .put("installationpdf", link("pdf/" + id + "_installation.pdf")).put("maintenancepdf", link("pdf/" + id + "_maintenance.pdf"))
                .put("specificationpdf", link("pdf/" + id + "_specification.pdf")).put("videourl", link("video/" + id + ".mp4"))
                .put("productimages", images).put("producttabs", tabs).put("productattributes", attributes)
                .put("range", p.getString("range")).put("rangename", rangeName(p)).put("isalchymi", p.getString("isalchymi"))
                .put("android3dimgurl", link(p.getString("model")));
    }

    private JSONObject productsDetail(JSONObject q) throws JSONException {
        JSONArray out = new JSONArray();
        // Passing an empty request object turns the brand filter off, so every known id in
        // "prodids" is returned in full.
        for (JSONObject p : productsById(ids(q.optString("prodids")), new JSONObject())) {
            out.put(productFull(p, q.optString("regionid")));
        }
        return ok(out);
    }

    /** The product asked for, then the others of its category, for the AR picker. */
    private JSONObject productForAr(JSONObject q) throws JSONException {
        // This call reads "sProdId" and "Regid" with these exact capitals, unlike the other calls.
        // An unknown id gives an empty "product" array.
        JSONObject p = product(q.optString("sProdId"));
        JSONArray out = new JSONArray();
        if (p != null) {
            out.put(productBasic(p, q.optString("Regid")));
            for (JSONObject other : productsIn(Collections.singleton(p.getString("categoryid")), new JSONObject())) {
                // Comparing by identity is enough, because list() hands out the same JSONObject
                // instances stored in the data, so the chosen product is found and skipped.
                if (other != p) {
                    out.put(productBasic(other, q.optString("Regid")));
                }
            }
        }
        return ok(new JSONObject().put("product", out));
    }

    private JSONObject productsForAr(JSONObject q) throws JSONException {
        JSONArray out = new JSONArray();
        // Unlike productForAr, this list applies the request's brand filter and reads the region
        // from lowercase "regid".
        for (JSONObject p : productsIn(descendants(q.optString("categoryid")), q)) {
            out.put(productBasic(p, q.optString("regid")));
        }
        return ok(new JSONObject().put("product", out));
    }

    /**
     * A product whose categoryid matches no category gets an empty category name.
     */
    private String categoryName(JSONObject p) throws JSONException {
        for (JSONObject category : list("categories")) {
            if (category.getString("categoryid").equals(p.getString("categoryid"))) {
                return category.getString("categoryname");
            }
        }
        return "";
    }

    private String rangeName(JSONObject p) throws JSONException {
        // The readable name of the product's range is looked up in the "range" option of the
        // product filters.
        return valueName(data.getJSONArray("productfilters"), "range", p.getString("range"));
    }

    private String colourName(JSONObject p) throws JSONException {
        return valueName(data.getJSONArray("productfilters"), "colour", p.getString("colour"));
    }

    /**
     * Finds the option with the given id in the filter list, then the value with the given id
     * inside it. If either is missing, the raw id comes back: colour "c9" with no listed value
     * shows as "c9".
     */
    private static String valueName(JSONArray options, String optionId, String valueId) throws JSONException {
        for (int i = 0; i < options.length(); i++) {
            if (options.getJSONObject(i).getString("id").equals(optionId)) {
                JSONArray values = options.getJSONObject(i).getJSONArray("values");
                for (int j = 0; j < values.length(); j++) {
                    if (values.getJSONObject(j).getString("id").equals(valueId)) {
                        return values.getJSONObject(j).getString("value");
                    }
                }
            }
        }
        return valueId;
    }

    // ---- Prices by region ----

    private double factor(String regionId) throws JSONException {
        // An unknown, empty or missing region id gives a factor of 1.0, so the base price applies
        // unchanged.
        for (JSONObject region : list("regions")) {
            if (region.getString("regionid").equals(regionId)) {
                return region.getDouble("pricefactor");
            }
        }
        return 1.0;
    }

    private String price(JSONObject p, String regionId) throws JSONException {
        // Math.round returns a long, so the price string has no decimals: 2499 × 1.05 = 2623.95
        // gives "2624".
        return String.valueOf(Math.round(p.getInt("price") * factor(regionId)));
    }

    // ---- Styles and scenes ----

    private JSONObject styleList(JSONObject q) throws JSONException {
        List<JSONObject> styles = new ArrayList<>();
        for (JSONObject style : list("styles")) {
            // Only styles of the requested style type are listed. A missing styletypeid matches
            // only styles whose styletypeid is "".
            if (style.getString("styletypeid").equals(q.optString("styletypeid"))) {
                styles.add(style);
            }
        }
        JSONArray out = new JSONArray();
        // Styles are paged by "pagenumber" with the "style" page size, whereas scenes and products
        // read "page".
        for (JSONObject style : page(styles, q.optString("pagenumber"), "style")) {
            // totcount counts the matching styles. totstyles, per style, counts the scenes that
            // belong to that style.
            out.put(new JSONObject().put("styleid", style.getString("styleid")).put("stylename", style.getString("stylename"))
                    .put("header", style.getString("header")).put("description", style.getString("description"))
                    .put("imgurl", link(style.getString("imgurl"))).put("page", pageNumber(q.optString("pagenumber")))
                    .put("totcount", String.valueOf(styles.size())).put("totstyles", String.valueOf(scenesOfStyle(style.getString("styleid")))));
        }
        return ok(out);
    }

    private int scenesOfStyle(String styleId) throws JSONException {
        int count = 0;
        for (JSONObject scene : list("scenes")) {
            if (scene.getString("styleid").equals(styleId)) {
                count++;
            }
        }
        return count;
    }

    private JSONObject sceneList(JSONObject q, boolean vrOnly) throws JSONException {
        List<JSONObject> scenes = new ArrayList<>();
        String styleId = q.optString("styleid");
        for (JSONObject scene : list("scenes")) {
            // An empty styleid lets scenes of every style through. The VR list also needs a
            // non-empty panoimage, so scenes without a panorama drop out.
            if ((styleId.isEmpty() || scene.getString("styleid").equals(styleId)) && brandMatches(scene, q)
                    && (!vrOnly || !scene.getString("panoimage").isEmpty())) {
                scenes.add(scene);
            }
        }
        // Scenes are sorted with the "scenesorting" rules, which sort on fields of the scene
        // records.
        scenes = filterAndSort(scenes, q.optString("filtersortingvalues"), "scenesorting", q.optString("regid"));
        JSONArray out = new JSONArray();
        for (JSONObject scene : page(scenes, q.optString("page"), "scene")) {
            // totstyles here is the total number of styles in the data, whatever the filter. The
            // cover image name is derived from imgurl exactly as collectFiles derives it.
            out.put(sceneShort(scene).put("totstyles", String.valueOf(list("styles").size()))
                    .put("totcount", String.valueOf(scenes.size())).put("page", pageNumber(q.optString("page")))
                    .put("coverimageurl", link(scene.getString("imgurl").replace(".jpg", "_cover.jpg")))
                    .put("panoimage", link(scene.getString("panoimage"))).put("audio", link(scene.getString("audio")))
                    .put("androidfile", link(scene.getString("androidfile"))).put("texturefile", link(scene.getString("texturefile")))
                    .put("shortdescription", scene.getString("shortdescription")));
        }
        // As with products, the sorting and filter lists come only with the first, unfiltered
        // page. Later pages send JSON null.
        return ok(new JSONObject().put("scene", out).put("sorting", firstReply(q) ? data.getJSONArray("scenesorting") : JSONObject.NULL)
                .put("filter", firstReply(q) ? data.getJSONArray("scenefilters") : JSONObject.NULL));
    }

    private JSONObject sceneShort(JSONObject scene) throws JSONException {
        return new JSONObject().put("sceneid", scene.getString("sceneid")).put("scenename", scene.getString("scenename"))
                .put("description", scene.getString("description")).put("imgurl", link(scene.getString("imgurl")))
                .put("isalchymi", scene.getString("isalchymi"));
    }

    private JSONObject scene(String id) throws JSONException {
        for (JSONObject scene : list("scenes")) {
            if (scene.getString("sceneid").equals(id)) {
                return scene;
            }
        }
        return null;
    }

    private JSONObject sceneDownload(JSONObject q) throws JSONException {
        // An unknown scene id is refused. The scene must carry a "coordinates" array for the rest
        // to work.
        JSONObject scene = scene(q.optString("sceneid"));
        if (scene == null) {
            return refuse("Scene not found");
        }
        String region = q.optString("regionid");
        JSONArray coordinates = new JSONArray();
        JSONArray list = scene.getJSONArray("coordinates");
        for (int i = 0; i < list.length(); i++) {
            JSONObject c = list.getJSONObject(i);
            JSONArray related = new JSONArray();
            // Each coordinate lists its related products. The first id in its list is the default
            // product.
            List<String> ids = strings(c.getJSONArray("products"));
            for (String id : ids) {
                JSONObject p = product(id);
                // isdefault compares against the first id, so only the first entry (and any repeat
                // of that id) is "true". Prices use the request's "regionid".
                related.put(new JSONObject().put("prodid", id).put("price", price(p, region)).put("prodname", p.getString("name"))
                        .put("isdefault", String.valueOf(id.equals(ids.get(0)))).put("description", p.getString("description"))
                        .put("prodimgurl", link(p.getString("image"))).put("originalimage", link(p.getString("image")))
                        .put("ImgRatio", "1.0").put("CatalogNo", p.getString("catalog")).put("CategoryName", categoryName(p))
                        .put("range", rangeName(p)).put("title", p.getString("name")).put("android3dimgurl", link(p.getString("model"))));
            }
            // The coordinate fields are copied as strings, so every coordinate in the data needs
            // all nine of them.
            coordinates.put(new JSONObject().put("coordinateid", c.getString("coordinateid")).put("category", c.getString("category"))
                    .put("coordinates", c.getString("coordinates")).put("description", c.getString("description"))
                    .put("position", c.getString("position")).put("name", c.getString("name")).put("themeid", c.getString("themeid"))
                    .put("node", c.getString("node")).put("scale", c.getString("scale")).put("relatedproducts", related));
        }
        return ok(new JSONObject().put("scenecoordinates", coordinates));
    }

    // ---- Cities, dealers, enquiries ----

    private JSONObject cities() throws JSONException {
        JSONArray out = new JSONArray();
        // One entry per region, in data order. The same regionid later sets the price factor.
        for (JSONObject region : list("regions")) {
            out.put(new JSONObject().put("city", region.getString("city")).put("state", region.getString("state"))
                    .put("regionid", region.getString("regionid")));
        }
        return ok(out);
    }

    private JSONObject dealers(JSONObject q) throws JSONException {
        // An empty search text matches every dealer, because every string contains "".
        String search = q.optString("searchparam").trim().toLowerCase(Locale.ROOT);
        // Only an isalchymi of "true" (any case) restricts the list. Any other value shows all
        // dealers.
        boolean designerOnly = q.optString("isalchymi").equalsIgnoreCase("true");
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject dealer : list("dealers")) {
            // Name, address, city and state are joined with spaces and lowercased, so the search
            // is a case-insensitive substring test over all four.
            String hay = (dealer.getString("name") + " " + dealer.getString("address") + " " + dealer.getString("city") + " "
                    + dealer.getString("state")).toLowerCase(Locale.ROOT);
            if (hay.contains(search) && (!designerOnly || dealer.getString("isalchymi").equals("true"))) {
                found.add(dealer);
            }
        }
        JSONArray out = new JSONArray();
        for (JSONObject dealer : page(found, q.optString("pagenumber"), "dealer")) {
            JSONObject d = new JSONObject();
            // Each of these keys must be present on every dealer in the data, or getString throws
            // and the call fails with 500.
            for (String key : new String[]{"dealerid", "name", "address", "city", "state", "email", "mobile", "telephone", "latitude", "longitude"}) {
                d.put(key, dealer.getString(key));
            }
            List<String> lines = strings(dealer.getJSONArray("lines"));
            // Every product line gets a "true" or "false" flag according to whether it appears in
            // the dealer's "lines" array.
            for (String line : new String[]{"sanitaryware", "faucets", "tiles", "kitchens", "wellness", "studio", "boutique", "galleria"}) {
                d.put(line, String.valueOf(lines.contains(line)));
            }
            // totcount is the number of pages, rounded up. 23 dealers with a page size of 10 gives
            // (23 + 9) / 10 = 3, and no dealers gives 0.
            out.put(d.put("pagenumber", pageNumber(q.optString("pagenumber"))).put("totaldealer", String.valueOf(found.size()))
                    .put("totcount", String.valueOf((found.size() + pageSize("dealer") - 1) / pageSize("dealer"))));
        }
        return ok(out);
    }

    private JSONObject enquiry(String name, JSONObject q, String channel) throws JSONException {
        // The request is logged before it is checked, so refused enquiries also show up in
        // received().
        record(name, q);
        for (JSONObject dealer : list("dealers")) {
            if (dealer.getString("dealerid").equals(q.optString("dealerid"))) {
                // At least one id in "products" must name a known product. No brand filter applies
                // here.
                if (productsById(ids(q.optString("products")), new JSONObject()).isEmpty()) {
                    return refuse("No products chosen");
                }
                return reply("ok", "Your enquiry has been sent to " + dealer.getString("name") + " by " + channel, "");
            }
        }
        return refuse("Dealer not found");
    }

    // ---- Blogs, knowledge centre, notifications, deep links, shared scenes ----

    private JSONObject blogs(List<String> ids) throws JSONException {
        JSONArray out = new JSONArray();
        for (JSONObject blog : list("blogs")) {
            // A null list means every blog. Otherwise only blogs whose id is in the list are
            // returned, in data order.
            if (ids == null || ids.contains(blog.getString("blogid"))) {
                // The blog is copied through its text form so that rewriting its links does not
                // change the stored data.
                JSONObject b = new JSONObject(blog.toString());
                out.put(b.put("imgurl", link(blog.getString("imgurl"))).put("blogurl", link(blog.getString("blogurl")))
                        .put("video", link(blog.getString("video"))));
            }
        }
        return ok(out);
    }

    private JSONArray kcCategories() throws JSONException {
        JSONArray out = new JSONArray();
        for (JSONObject kc : list("kccategories")) {
            // Counts, for each knowledge centre, how many of its groups have isalchymi "true" and
            // how many do not.
            int plain = 0, designer = 0;
            for (JSONObject group : list("kcgroups")) {
                if (group.getInt("kcid") == kc.getInt("kcid")) {
                    if (group.getString("isalchymi").equals("true")) designer++; else plain++;
                }
            }
            out.put(new JSONObject().put("kcid", kc.getInt("kcid")).put("name", kc.getString("name"))
                    .put("imageurl", link(kc.getString("imageurl"))).put("typeid", kc.getInt("typeid"))
                    .put("typename", kc.getString("typename")).put("hindwaregroupcount", plain).put("alchymigroupcount", designer));
        }
        return out;
    }

    private JSONObject kcCategory(int kcid) throws JSONException {
        for (JSONObject kc : list("kccategories")) {
            if (kc.getInt("kcid") == kcid) {
                return kc;
            }
        }
        // An unknown kcid gets an object with typeid 0 and an empty typename, so kcItem can still
        // fill those fields.
        return new JSONObject().put("typeid", 0).put("typename", "");
    }

    private JSONObject kcItem(JSONObject item, JSONObject group) throws JSONException {
        JSONObject kc = kcCategory(group.getInt("kcid"));
        JSONArray gallery = new JSONArray();
        // galleryimages may be missing. In that case the gallery is an empty array.
        JSONArray images = item.optJSONArray("galleryimages");
        for (int i = 0; images != null && i < images.length(); i++) {
            gallery.put(link(images.getString(i)));
        }
        // typeid and typename come from the group's knowledge centre, and isalchymi comes from the
        // group, not from the item.
        return new JSONObject().put("id", item.getInt("id")).put("title", item.getString("title"))
                .put("shortdescription", item.getString("shortdescription")).put("longdescription", item.getString("longdescription"))
                .put("coverimageurl", link(item.getString("coverimageurl"))).put("weburl", link(item.getString("weburl")))
                .put("videourl", link(item.getString("videourl"))).put("pdfurl", link(item.getString("pdfurl")))
                .put("typeid", kc.getInt("typeid")).put("typename", kc.getString("typename"))
                .put("isalchymi", group.getString("isalchymi")).put("Date", item.getString("Date")).put("galleryimages", gallery);
    }

    private JSONArray kcItems(List<String> ids) throws JSONException {
        JSONArray out = new JSONArray();
        for (JSONObject group : list("kcgroups")) {
            JSONArray items = group.getJSONArray("items");
            for (int i = 0; i < items.length(); i++) {
                // Item ids are numbers in the data, so they are turned into strings before being
                // compared with the requested ids. The result follows data order, not the order of
                // the request.
                if (ids.contains(String.valueOf(items.getJSONObject(i).getInt("id")))) {
                    out.put(kcItem(items.getJSONObject(i), group));
                }
            }
        }
        return out;
    }

    /** Groups of one knowledge-centre entry; filter {"value":[{"id","value"}]} keeps items whose field matches. */
    private JSONObject kcProducts(JSONObject q) throws JSONException {
        // A missing or non-numeric type id becomes -1. No group matches it and no slides are
        // found, so the reply carries an empty entry.
        int kcid = parseInt(q.optString("knowledgecentertypeid"), -1);
        Map<String, List<String>> wanted = new HashMap<>();
        String fsv = q.optString("filtersortingvalues");
        // This filter has a different shape from the product and scene filters: a top-level
        // "value" array, not "data.filter". Entries whose value list is empty are skipped.
        if (fsv.trim().startsWith("{")) {
            JSONArray values = new JSONObject(fsv).optJSONArray("value");
            for (int i = 0; values != null && i < values.length(); i++) {
                List<String> chosen = ids(values.getJSONObject(i).optString("value"));
                if (!chosen.isEmpty()) {
                    wanted.put(values.getJSONObject(i).getString("id"), chosen);
                }
            }
        }
        JSONArray groups = new JSONArray();
        for (JSONObject group : list("kcgroups")) {
            if (group.getInt("kcid") != kcid) {
                continue;
            }
            JSONArray products = new JSONArray();
            JSONArray items = group.getJSONArray("items");
            for (int i = 0; i < items.length(); i++) {
                // An item is kept only if it satisfies every chosen filter, using the same
                // matching rule as the product lists.
                if (matches(items.getJSONObject(i), wanted)) {
                    products.put(kcItem(items.getJSONObject(i), group));
                }
            }
            // Groups that end up with no matching items are left out of the reply altogether.
            if (products.length() > 0) {
                groups.put(new JSONObject().put("groupid", group.getInt("groupid")).put("groupname", group.getString("groupname"))
                        .put("groupdescription", group.getString("groupdescription")).put("groupimageurl", link(group.getString("groupimageurl")))
                        .put("isalchymi", group.getString("isalchymi")).put("products", products));
            }
        }
        JSONArray images = new JSONArray();
        // Slides are keyed by the kcid written as a string. A missing key gives an empty image
        // list.
        JSONArray slides = data.getJSONObject("kcimages").optJSONArray(String.valueOf(kcid));
        for (int i = 0; slides != null && i < slides.length(); i++) {
            images.put(link(slides.getString(i)));
        }
        JSONObject entry = new JSONObject().put("id", kcid).put("groups", groups).put("images", images);
        // The filter list always comes back, whatever filter was applied.
        return ok(new JSONObject().put("servicedata", new JSONArray().put(entry)).put("filterdata", data.getJSONArray("kcfilters")));
    }

    private JSONObject notifications(JSONObject q) throws JSONException {
        // Read marks are kept per device and user pair, so the same message can be read on one
        // device and unread on another.
        String reader = q.optString("deviceid") + "|" + q.optString("userid");
        Set<String> read = readMessages.get(reader);
        if (read == null) {
            read = new HashSet<>();
            readMessages.put(reader, read);
        }
        // When a message id is given, the call only marks that message as read and returns no
        // list.
        if (!q.optString("messageid").isEmpty()) {
            read.add(q.getString("messageid"));
            return reply("ok", "Message marked as read", "");
        }
        JSONArray out = new JSONArray();
        for (JSONObject message : list("notifications")) {
            // Each message is copied before its image link and isread flag are set, so the stored
            // notifications stay unchanged.
            JSONObject m = new JSONObject(message.toString());
            out.put(m.put("imageurl", link(message.getString("imageurl"))).put("isread", String.valueOf(read.contains(message.getString("messageid")))));
        }
        return ok(out);
    }

    private JSONObject deeplink(JSONObject q) throws JSONException {
        JSONObject link = null;
        // The loop does not stop at the first match, so if several entries share a deeplinkingid,
        // the last one wins.
        for (JSONObject candidate : list("deeplinks")) {
            if (candidate.getString("deeplinkingid").equals(q.optString("deeplinkingid"))) {
                link = candidate;
            }
        }
        if (link == null) {
            return refuse("Link not found");
        }
        // Only a missing regid falls back to "1". A regid that is present but empty stays "",
        // which gives the base price.
        String region = q.has("regid") ? q.getString("regid") : "1";
        // The link's products go through the request's brand filter and are paged exactly like a
        // product list.
        List<JSONObject> products = productsById(strings(link.getJSONArray("products")), q);
        JSONArray productArray = new JSONArray();
        for (JSONObject p : page(products, q.optString("page"), "product")) {
            productArray.put(productMini(p, region).put("totalcount", String.valueOf(products.size())));
        }
        JSONArray scenes = new JSONArray();
        for (String id : strings(link.getJSONArray("scenes"))) {
            scenes.put(sceneShort(scene(id)));
        }
        JSONArray categories = new JSONArray();
        // Categories come in data order, not in the order the link lists them, and each one
        // carries its full subtree.
        for (JSONObject category : list("categories")) {
            if (strings(link.getJSONArray("categories")).contains(category.getString("categoryid"))) {
                categories.put(category(category, true));
            }
        }
        // blogs returns a whole envelope, so its "data" array is taken out. Knowledge-centre items
        // are matched by their numeric ids written as strings.
        JSONObject out = new JSONObject().put("name", link.getString("name")).put("products", productArray).put("scenes", scenes)
                .put("categories", categories).put("blogs", blogs(strings(link.getJSONArray("blogs"))).get("data"))
                .put("knowledgecenterproducts", kcItems(strings(link.getJSONArray("kcitems"))));
        // The full details of the first product are added only when at least one product survived
        // the brand filter.
        if (!products.isEmpty()) {
            out.put("productdetails", productFull(products.get(0), region));
        }
        return ok(out);
    }

    private JSONObject shareScenes(JSONObject q) throws JSONException {
        JSONArray out = new JSONArray();
        for (JSONObject share : list("sharescenes")) {
            // Only the shared scenes of the requesting appuserid are listed. Each is copied before
            // its three links are rewritten.
            if (share.getString("appuserid").equals(q.optString("appuserid"))) {
                JSONObject s = new JSONObject(share.toString());
                out.put(s.put("imageurl", link(share.getString("imageurl"))).put("pdfurl", link(share.getString("pdfurl")))
                        .put("screenshoturl", link(share.getString("screenshoturl"))));
            }
        }
        return ok(new JSONObject().put("sharescenes", out));
    }

    // ---- Users ----

    private JSONObject user(JSONObject u) throws JSONException {
        JSONObject out = new JSONObject();
        // The public profile is built from a fixed list of keys, so the password is never
        // returned. A missing key comes out as "".
        for (String key : new String[]{"name", "mobile", "userid", "euid", "address", "city", "state", "email", "phone", "type", "pincode"}) {
            out.put(key, u.optString(key));
        }
        return out;
    }

    private JSONObject findUser(String id) {
        // First tries the trimmed, lowercased user id as the map key. If that fails, it scans the
        // users in insertion order for an exact euid or an email that matches when case is
        // ignored, and returns the first hit.
        JSONObject u = users.get(id.trim().toLowerCase(Locale.ROOT));
        if (u == null) {
            for (JSONObject candidate : users.values()) {
                if (candidate.optString("euid").equals(id) || candidate.optString("email").equalsIgnoreCase(id.trim())) {
                    return candidate;
                }
            }
        }
        return u;
    }

    private JSONObject login(JSONObject q) throws JSONException {
        JSONObject u = findUser(q.optString("userid"));
        if (u == null) {
            return refuse("User does not exist");
        }
        // Passwords are compared as exact strings, with no trimming and no case folding.
        if (!u.optString("password").equals(q.optString("password"))) {
            return refuse("Invalid password");
        }
        return reply("ok", "Login Successfull", user(u));
    }

    /** mode R registers (a social account already known signs in again), mode U updates the profile. */
    private JSONObject register(JSONObject q) throws JSONException {
        String userId = q.optString("userid").trim();
        if (q.optString("mode").equalsIgnoreCase("U")) {
            // An update finds the user by euid when one is sent, and by userid otherwise.
            JSONObject u = findUser(q.optString("euid").isEmpty() ? userId : q.optString("euid"));
            if (u == null) {
                return refuse("User does not exist");
            }
            // Only fields that are sent and not empty are overwritten. userid, password and type
            // can never change through an update.
            for (String key : new String[]{"name", "email", "mobile", "state", "city", "address", "pincode", "phone"}) {
                if (!q.optString(key).isEmpty()) {
                    u.put(key, q.getString(key));
                }
            }
            return reply("ok", "Registration Successfull", user(u));
        }
        // Registration needs a non-blank user id. Other fields may be empty.
        if (userId.isEmpty()) {
            return refuse("User id is required");
        }
        // findUser also matches by euid or email, so registering with an id that equals an
        // existing user's email finds that user.
        JSONObject existing = findUser(userId);
        if (existing != null) {
            // For an existing user, type "MAN" (any case) answers "User Already registered" with
            // no data. Any other type, such as a social sign-in, is treated as a login and returns
            // the profile.
            return q.optString("type").equalsIgnoreCase("MAN") ? reply("ok", "User Already registered", "")
                    : reply("ok", "Login Successfull", user(existing));
        }
        // The euid counts all users, seeded ones included: with three seeded users, the first new
        // user becomes "EU4". phone and pincode start empty.
        JSONObject u = new JSONObject().put("euid", "EU" + (users.size() + 1)).put("phone", "").put("pincode", "");
        for (String key : new String[]{"name", "userid", "email", "mobile", "password", "state", "city", "address", "type"}) {
            u.put(key, q.optString(key));
        }
        // Stored under the trimmed, lowercased id, which is the same key findUser tries first.
        users.put(userId.toLowerCase(Locale.ROOT), u);
        return reply("ok", "Registration Successfull", user(u));
    }

    private JSONObject changePassword(JSONObject q) throws JSONException {
        JSONObject u = findUser(q.optString("userid"));
        if (u == null) {
            return refuse("User does not exist");
        }
        // The old password must match exactly before the new one is accepted, and the new one must
        // not be empty.
        if (!u.optString("password").equals(q.optString("oldpassword"))) {
            return refuse("Old password is wrong");
        }
        if (q.optString("newpassword").isEmpty()) {
            return refuse("New password is required");
        }
        u.put("password", q.getString("newpassword"));
        return reply("ok", "Password changed", "");
    }

    private JSONObject forgetPassword(JSONObject q) throws JSONException {
        // The "emailid" goes through findUser, so a user id or an euid is accepted as well. The
        // request is logged only when a user is found.
        JSONObject u = findUser(q.optString("emailid"));
        if (u == null) {
            return refuse("Email id is not registered");
        }
        record("ForgetPassword", q);
        return reply("ok", "Your password has been sent to " + u.optString("email"), "");
    }

    // ---- Filtering, sorting, paging ----

    private boolean brandMatches(JSONObject record, JSONObject q) {
        // An empty or missing isalchymi in the request lets every record through. Otherwise the
        // two values must be equal, ignoring case.
        String wanted = q.optString("isalchymi");
        return wanted.isEmpty() || record.optString("isalchymi").equalsIgnoreCase(wanted);
    }

    /**
     * All filters must match, and within one filter any listed value will do. For example,
     * {colour: [white, grey], range: [r1]} keeps a white r1 item and drops a black r1 item. With
     * no filters, every record matches.
     */
    private static boolean matches(JSONObject record, Map<String, List<String>> wanted) {
        for (Map.Entry<String, List<String>> filter : wanted.entrySet()) {
            if (!filter.getValue().contains(record.optString(filter.getKey()))) {
                return false;
            }
        }
        return true;
    }

    /** filtersortingvalues: "" or {"data":{"filter":[{"id","value":"a,b"}],"sorting":[{"id","value"}]}}. */
    private List<JSONObject> filterAndSort(List<JSONObject> records, String fsv, String sortingKey, String region) throws JSONException {
        // When the value is not a JSON object, the caller's list comes back as it is, not as a
        // copy.
        if (!fsv.trim().startsWith("{")) {
            return records;
        }
        JSONObject request = new JSONObject(fsv).optJSONObject("data");
        if (request == null) {
            return records;
        }
        Map<String, List<String>> wanted = new HashMap<>();
        JSONArray filters = request.optJSONArray("filter");
        for (int i = 0; filters != null && i < filters.length(); i++) {
            List<String> chosen = ids(filters.getJSONObject(i).optString("value"));
            // Filters with an empty value list are ignored, so choosing nothing in a filter does
            // not exclude everything.
            if (!chosen.isEmpty()) {
                wanted.put(filters.getJSONObject(i).getString("id"), chosen);
            }
        }
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject record : records) {
            if (matches(record, wanted)) {
                out.add(record);
            }
        }
        JSONArray sorting = request.optJSONArray("sorting");
        // Only the first sorting entry is used. Without one, records keep their data order.
        if (sorting != null && sorting.length() > 0) {
            String rule = null;
            // The request carries only a sorting id. The rule comes from the "name" of the
            // matching entry in the data's sorting list, such as "price:desc". An unknown id
            // leaves the order unchanged.
            for (JSONObject sort : list(sortingKey)) {
                if (sort.getString("id").equals(sorting.getJSONObject(0).optString("id"))) {
                    rule = sort.getString("name");
                }
            }
            if (rule != null) {
                // "price:desc" gives the field "price" and direction -1, while "name" or
                // "name:asc" sorts ascending. The sort compares the record's stored field, so
                // "price" sorts by the base price before the region factor.
                final String field = rule.split(":")[0];
                final int direction = rule.endsWith(":desc") ? -1 : 1;
                // List.sort is stable, so records with equal keys keep their data order.
                out.sort((a, b) -> direction * compare(a.optString(field), b.optString(field)));
            }
        }
        return out;
    }

    private static int compare(String a, String b) {
        try {
            // When both values parse as numbers they are compared as numbers, so "9" comes before
            // "10". If either does not parse, the strings are compared ignoring case.
            return Double.compare(Double.parseDouble(a), Double.parseDouble(b));
        } catch (NumberFormatException e) {
            return a.compareToIgnoreCase(b);
        }
    }

    private int pageSize(String kind) throws JSONException {
        // The kind must be a key in the data's "pagesizes" object, or the call fails with a
        // JSONException and a 500.
        return data.getJSONObject("pagesizes").getInt(kind);
    }

    private static String pageNumber(String page) {
        // Missing, non-numeric, zero and negative page numbers all become "1".
        return String.valueOf(Math.max(1, parseInt(page, 1)));
    }

    private List<JSONObject> page(List<JSONObject> records, String page, String kind) throws JSONException {
        int size = pageSize(kind);
        // Page 3 with a page size of 10 starts at index 20. With 25 records it returns indices 20
        // to 24, and page 4 (from 30) returns an empty list.
        int from = (Integer.parseInt(pageNumber(page)) - 1) * size;
        // subList returns a view of the caller's list. The callers only read it before the reply
        // is built.
        return from >= records.size() ? new ArrayList<JSONObject>() : records.subList(from, Math.min(records.size(), from + size));
    }

    // ---- Data helpers ----

    private List<JSONObject> list(String key) throws JSONException {
        // A fresh list that holds the same JSONObject instances as the data, so changing an
        // element would change the stored data.
        JSONArray array = data.getJSONArray(key);
        List<JSONObject> out = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            out.add(array.getJSONObject(i));
        }
        return out;
    }

    private static List<String> strings(JSONArray array) throws JSONException {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            out.add(array.getString(i));
        }
        return out;
    }

    private static List<String> ids(String commaList) {
        List<String> out = new ArrayList<>();
        // Splits on commas, trims, and drops empty parts: "a, b,,c" gives [a, b, c], and "" gives
        // an empty list.
        for (String id : commaList.split(",")) {
            if (!id.trim().isEmpty()) {
                out.add(id.trim());
            }
        }
        return out;
    }

    private static int parseInt(String text, int fallback) {
        try {
            // Surrounding spaces are allowed: " 4 " gives 4, while "4a" or "" gives the fallback.
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private static String slug(String text) {
        // Runs of anything other than lowercase letters and digits become one hyphen: "Blue Stone
        // & Co" gives "blue-stone-co".
        return text.toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9]+", "-");
    }

    /** A file name of the data as an absolute URL on this server ("" stays ""). */
    private String link(String name) {
        // "img/x.jpg" becomes the base URL followed by "img/x.jpg". Values that already start with
        // "http" are left as they are.
        return name.isEmpty() || name.startsWith("http") ? name : url + name;
    }

    // ---- Placeholder files ----

    private static final List<String> FILE_TYPES = Arrays.asList("jpg", "png", "pdf", "html", "g3db", "zip", "mp3", "mp4");

    /** Every file name in the data, plus those that the replies derive from them. */
    private void collectFiles(Object node) throws JSONException {
        // Walks the whole data tree and keeps every string whose extension is in FILE_TYPES, even
        // when the string is not in a field meant for files.
        if (node instanceof JSONObject) {
            JSONObject object = (JSONObject) node;
            for (java.util.Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                collectFiles(object.get(keys.next()));
            }
        } else if (node instanceof JSONArray) {
            for (int i = 0; i < ((JSONArray) node).length(); i++) {
                collectFiles(((JSONArray) node).get(i));
            }
        } else if (node instanceof String && FILE_TYPES.contains(extension((String) node))) {
            files.add((String) node);
        }
        // This is true only for the top-level call, after the walk. It adds the names that
        // productFull and sceneList derive, which must stay in step with those methods, or their
        // links would get 404.
        if (node == data) {
            for (JSONObject p : list("products")) {
                String id = p.getString("prodid");
                String brand = slug(p.getString("brand"));
                files.addAll(Arrays.asList(p.getString("image").replace(".jpg", "_2.jpg"), "img/prod/" + id + "_drawing.jpg",
                        "img/brand/" + brand + ".png", "img/brand/" + brand + "_logo.png", "pdf/" + id + "_installation.pdf",
                        "pdf/" + id + "_maintenance.pdf", "pdf/" + id + "_specification.pdf", "video/" + id + ".mp4"));
            }
            for (JSONObject scene : list("scenes")) {
                files.add(scene.getString("imgurl").replace(".jpg", "_cover.jpg"));
            }
        }
    }

    private static String extension(String name) {
        int dot = name.lastIndexOf('.');
        // Returns the text after the last dot, lowercased: "Room.G3DB" gives "g3db", and a name
        // with no dot gives "".
        return dot < 0 ? "" : name.substring(dot + 1).toLowerCase(Locale.ROOT);
    }

    /** The named file that a request asks for, also as the small (_s) and large (_l) image variants. */
    private String knownFile(String name) {
        if (files.contains(name)) {
            return name;
        }
        int dot = name.lastIndexOf('.');
        // A name with "_s" or "_l" just before its extension is served as the base file:
        // "img/a_s.jpg" maps to "img/a.jpg", so all three get the same placeholder. dot > 2 makes
        // sure at least one character comes before the suffix.
        if (dot > 2 && (name.startsWith("_s", dot - 2) || name.startsWith("_l", dot - 2))) {
            String base = name.substring(0, dot - 2) + name.substring(dot);
            return files.contains(base) ? base : null;
        }
        return null;
    }

    private void servePlaceholder(HttpExchange exchange, String name, String known) throws IOException, JSONException {
        // The title is the part after the last slash, which is what the HTML and PDF placeholders
        // show.
        String title = known.substring(known.lastIndexOf('/') + 1);
        switch (extension(known)) {
            case "jpg":
            case "png":
                // Both jpg and png names are answered with PNG bytes labelled image/png.
                send(exchange, 200, "image/png", image(known));
                break;
            case "pdf":
                send(exchange, 200, "application/pdf", pdf(title));
                break;
            case "html":
                send(exchange, 200, "text/html; charset=utf-8", ("<!DOCTYPE html><html><head><title>" + title + "</title></head><body><h1>"
                        + title + "</h1><p>Placeholder page of the catalogue stand-in.</p></body></html>").getBytes(StandardCharsets.UTF_8));
                break;
            case "g3db":
                // The model is built from the resolved name, so a scene's androidfile gets its
                // room layout.
                send(exchange, 200, "application/octet-stream", model(known));
                break;
            case "mp3":
                send(exchange, 200, "audio/mpeg", silentMp3());
                break;
            case "zip":
                ByteArrayOutputStream zipped = new ByteArrayOutputStream();
                // The zip holds a single entry, texture.png, which is the zip name's placeholder
                // image.
                try (ZipOutputStream zip = new ZipOutputStream(zipped)) {
                    zip.putNextEntry(new ZipEntry("texture.png"));
                    zip.write(image(known));
                    zip.closeEntry();
                }
                send(exchange, 200, "application/zip", zipped.toByteArray());
                break;
            default:
                // Any other collected type, such as mp4, gets a short text body as an octet
                // stream.
                send(exchange, 200, "application/octet-stream", ("placeholder " + title).getBytes(StandardCharsets.UTF_8));
        }
    }

    /** A solid image in a colour of its own for each name, so that things can be told apart. */
    private static byte[] image(String name) throws IOException {
        BufferedImage image = new BufferedImage(160, 120, BufferedImage.TYPE_INT_RGB);
        // The hue comes from the low 16 bits of the name's hash. String.hashCode is fixed for a
        // given text, so a name keeps its colour across runs, and a model with the same name gets
        // the same colour.
        int rgb = Color.HSBtoRGB((name.hashCode() & 0xffff) / 65535f, 0.45f, 0.85f);
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    /**
     * A libGDX binary model (g3db) of solid boxes in one colour of the name's own. A scene's model (its
     * androidfile) is a room: the node "boundingbox" spans -5 to 5 in x and z and 0 to 5 in y, "position"
     * (0, 2, 20) and "lookat" (0, 1.5, 0) place the camera, and each coordinate's node is a unit box on the
     * floor at the back wall (z -5), spaced evenly along it; the room code puts the products' models there.
     * Any other model is one unit box. No model names a texture, so it loads from its file alone.
     */
    private byte[] model(String name) throws IOException, JSONException {
        JSONArray nodes = new JSONArray();
        for (JSONObject scene : list("scenes")) {
            // Every scene whose androidfile equals this name adds its room nodes.
            if (scene.getString("androidfile").equals(name)) {
                nodes.put(node("boundingbox", 0, 2.5, 0, 10, 5, 10)).put(node("position", 0, 2, 20, 1, 1, 1))
                        .put(node("lookat", 0, 1.5, 0, 1, 1, 1));
                JSONArray coordinates = scene.getJSONArray("coordinates");
                for (int i = 0; i < coordinates.length(); i++) {
                    // The boxes are spread evenly between x = -5 and 5 without touching the walls:
                    // three coordinates give -2.5, 0 and 2.5, and one gives 0.
                    double x = 10.0 * (i + 1) / (coordinates.length() + 1) - 5;
                    // A y of 0.5 sets the unit box's base on the floor at y = 0.
                    nodes.put(node(coordinates.getJSONObject(i).getString("node"), x, 0.5, -5, 1, 1, 1));
                }
            }
        }
        // A model that belongs to no scene is a single unit box at the origin.
        if (nodes.length() == 0) {
            nodes.put(node("box", 0, 0, 0, 1, 1, 1));
        }
        JSONArray vertices = new JSONArray(), indices = new JSONArray();
        for (int i = 0; i < 8; i++) {
            // Bit 0 of i picks x, bit 1 picks y and bit 2 picks z, each at -0.5 or 0.5. For
            // example, i = 5 (binary 101) gives (0.5, -0.5, 0.5).
            vertices.put((i & 1) - .5).put((i >> 1 & 1) - .5).put((i >> 2 & 1) - .5);
        }
        // two triangles for each side, turning outwards: vertex bit a is the axis, b and c the other two
        for (int a = 0; a < 3; a++) {
            for (int side = 0; side < 2; side++) {
                // For axis a = 0, b = 2 (y) and c = 4 (z). Side 0 (base 0) gives indices 0, 4, 6,
                // 0, 6, 2 for the face at x = -0.5, and side 1 (base 1) gives 1, 3, 7, 1, 7, 5 for
                // the face at x = 0.5. Three axes times two sides make 36 indices.
                int b = 1 << (a + 1) % 3, c = 1 << (a + 2) % 3, base = side << a;
                int[] quad = side == 1 ? new int[]{0, b, b | c, 0, b | c, c} : new int[]{0, c, b | c, 0, b | c, b};
                for (int corner : quad) {
                    indices.put(base | corner);
                }
            }
        }
        int rgb = Color.HSBtoRGB((name.hashCode() & 0xffff) / 65535f, 0.45f, 0.85f);
        // version holds Integers and is written as int32. Vertices, translations, scales and
        // colours are doubles and are written as float32.
        JSONObject model = new JSONObject().put("version", new JSONArray().put(0).put(1)).put("id", name)
                .put("meshes", new JSONArray().put(new JSONObject().put("attributes", new JSONArray().put("POSITION"))
                        .put("vertices", vertices).put("parts", new JSONArray().put(new JSONObject().put("id", "box")
                                .put("type", "TRIANGLES").put("indices", indices)))))
                .put("materials", new JSONArray().put(new JSONObject().put("id", "colour").put("diffuse",
                        new JSONArray().put((rgb >> 16 & 255) / 255.0).put((rgb >> 8 & 255) / 255.0).put((rgb & 255) / 255.0))))
                .put("nodes", nodes);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ubjson(new DataOutputStream(out), model);
        return out.toByteArray();
    }

    private static JSONObject node(String id, double x, double y, double z, double sx, double sy, double sz) throws JSONException {
        // Every node draws the shared "box" mesh part with the "colour" material, and its
        // translation and scale place and size it.
        return new JSONObject().put("id", id).put("translation", new JSONArray().put(x).put(y).put(z))
                .put("scale", new JSONArray().put(sx).put(sy).put(sz))
                .put("parts", new JSONArray().put(new JSONObject().put("meshpartid", "box").put("materialid", "colour")));
    }

    /** Writes JSON as UBJSON, as libGDX reads it: lengths as int8, whole numbers as int32, fractions as float32. */
    private static void ubjson(DataOutputStream out, Object value) throws IOException, JSONException {
        if (value instanceof JSONObject) {
            out.writeByte('{');
            for (java.util.Iterator<String> keys = ((JSONObject) value).keys(); keys.hasNext(); ) {
                String key = keys.next();
                byte[] bytes = key.getBytes(StandardCharsets.UTF_8);
                // Each key and string length is written in one signed byte, so keys and strings
                // must stay under 128 bytes to be read back correctly.
                out.writeByte('i');
                out.writeByte(bytes.length);
                out.write(bytes);
                ubjson(out, ((JSONObject) value).get(key));
            }
            out.writeByte('}');
        } else if (value instanceof JSONArray) {
            out.writeByte('[');
            for (int i = 0; i < ((JSONArray) value).length(); i++) {
                ubjson(out, ((JSONArray) value).get(i));
            }
            out.writeByte(']');
        } else if (value instanceof String) {
            byte[] bytes = ((String) value).getBytes(StandardCharsets.UTF_8);
            out.writeByte('S');
            out.writeByte('i');
            out.writeByte(bytes.length);
            out.write(bytes);
        } else if (value instanceof Integer) {
            // Only Integer values become int32. Doubles, longs and other numbers fall through to
            // float32.
            out.writeByte('l');
            out.writeInt((Integer) value);
        } else {
            out.writeByte('d');
            // Any other value is cast to Number, so the model JSON must hold only objects, arrays,
            // strings and numbers. A boolean or null would throw ClassCastException.
            out.writeFloat(((Number) value).floatValue());
        }
    }

    /**
     * About a second of silence as MPEG-1 Layer III audio: 28 frames of 32 kbit/s mono at 32 kHz, each
     * 144 bytes, a header and then zeros. Zero side information gives each granule no coded bits, so
     * every frame decodes to 1152 silent samples.
     */
    private static byte[] silentMp3() {
        byte[] frame = new byte[144];
        // frame sync; MPEG-1, Layer III, no CRC; 32 kbit/s, 32 kHz, no padding; mono
        frame[0] = (byte) 0xFF;
        frame[1] = (byte) 0xFB;
        frame[2] = 0x18;
        frame[3] = (byte) 0xC0;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // 28 frames × 1152 samples = 32256 samples, which at 32 kHz lasts about 1.008 seconds, in
        // 4032 bytes.
        for (int i = 0; i < 28; i++) {
            out.write(frame, 0, frame.length);
        }
        return out.toByteArray();
    }

    /** A one-page PDF that shows its title. */
    private static byte[] pdf(String title) {
        // Parentheses and backslashes are removed so the PDF literal string stays well formed:
        // "a(b).pdf" shows as "ab.pdf". 72, 720 places the text one inch from the left, near the
        // top of the 612 × 792 page.
        String text = "BT /F1 18 Tf 72 720 Td (" + title.replaceAll("[()\\\\]", "") + ") Tj ET";
        // Objects are numbered from 1 in array order, and the references 2 0 R, 3 0 R, 4 0 R and 5
        // 0 R depend on that order.
        String[] objects = {
                "<< /Type /Catalog /Pages 2 0 R >>",
                "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 612 792] /Contents 4 0 R /Resources << /Font << /F1 5 0 R >> >> >>",
                "<< /Length " + text.length() + " >>\nstream\n" + text + "\nendstream",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>"};
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        List<Integer> offsets = new ArrayList<>();
        for (int i = 0; i < objects.length; i++) {
            // The offset of each object is taken before its "n 0 obj" line. The builder's length
            // equals the byte offset because the output is single-byte ASCII.
            offsets.add(pdf.length());
            pdf.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        int xref = pdf.length();
        // Entry 0 is the free head of the list. Every entry, like the ones below, is exactly 20
        // bytes including its trailing space and newline.
        pdf.append("xref\n0 ").append(objects.length + 1).append("\n0000000000 65535 f \n");
        for (int offset : offsets) {
            pdf.append(String.format(Locale.ROOT, "%010d 00000 n \n", offset));
        }
        // startxref gives the byte offset of the "xref" keyword recorded above, and /Size counts
        // the free entry plus the five objects.
        pdf.append("trailer\n<< /Size ").append(objects.length + 1).append(" /Root 1 0 R >>\nstartxref\n").append(xref).append("\n%%EOF\n");
        return pdf.toString().getBytes(StandardCharsets.US_ASCII);
    }
}
