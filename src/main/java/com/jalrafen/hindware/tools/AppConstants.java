/*
 * Holds app-wide shared state and the addresses of every service endpoint and static page the app
 * calls. Each endpoint string is serviceUrl plus an operation name, and serviceUrl is baseUrl plus
 * "Service.svc/", so all of them are fixed when the class first loads. The current city, user
 * profile, category, knowledge-center and city lists and the download queue are plain public
 * statics that any code may read or replace. findDownloadByName looks up an entry in that download
 * queue.
 */
package com.jalrafen.hindware.tools;

import com.jalrafen.hindware.pojo.Category;
import com.jalrafen.hindware.pojo.City;
import com.jalrafen.hindware.pojo.UserProfile;
import com.jalrafen.hindware.pojo.knowlege_center.KCCategory;
import com.dorvatec.downloadlib.DownloadController;
import com.dorvatec.downloadlib.pojo.ObjectQueue;

import java.util.ArrayList;

public class AppConstants {


    /**
     * Fallback city with region id "1", built with chained setters that each return a City. The
     * final modifier fixes only the reference.
     */
    public static final City defaultCity = new City().setCity("noida").setState("uttar pradesh").setRegionId("1");
    /**
     * Region id "-1" sets this entry apart from real regions, and unlike defaultCity this field is
     * not final.
     */
    public static City indicativeCity = new City()
            .setCity("Indicative")
            .setState("Indicative")
            .setRegionId("-1");
    /**
     * Stays null until some caller assigns it.
     */
    public static City currentCity;
    public static UserProfile userProfile = null;

    public static String picturesPath;
    public static String externalFilesPath;

    public static String primaryValue;
    public static String secondaryValue;

    public static String baseUrl = System.getProperty("catalog.baseUrl", "http://catalog-service.example/");
    public static String serviceUrl = baseUrl + "Service.svc/";

    /**
     * Static initializers run in textual order, so serviceUrl is already set here; e.g. this value
     * is serviceUrl + "GetAlchymiHome". Changing serviceUrl later does not change these finals.
     */
    public static final String alchymiHomeUrl = serviceUrl + "GetAlchymiHome";
    public static final String knowledgeCenterHomeUrl = serviceUrl + "GetKnowledgeCenterHome";
    public static final String knowledgeCenterProductUrl = serviceUrl + "GetKnowledgeCenterProduct";
    public static final String knowledgeCenterFavouriteProductUrl = serviceUrl + "GetKnowledgeCenterFavouriteProduct";
    public static final String appNotificationMessageUrl = serviceUrl + "GetAppNotificationMessage";
    public static final String pushNotificationUrl = serviceUrl + "PushNotification";

    public static final String dealerListUrl = serviceUrl + "GetDealerList";
    public static final String newHomePageUrl = serviceUrl + "GetNewHomePage";
    public static final String styleListUrl = serviceUrl + "GetStyleList";
    public static final String sceneFilterUrl = serviceUrl + "GetSceneFilter";
    public static final String sceneListUrl = serviceUrl + "GetSceneList";
    public static final String cityRegionUrl = serviceUrl + "GetCityRegion";
    public static final String blogListUrl = serviceUrl + "GetBlogList";
    public static final String userAccessUrl = serviceUrl + "GetUserAccess";
    public static final String userRegistrationUrl = serviceUrl + "UserRegistration";
    public static final String changePasswordUrl = serviceUrl + "ChangePassword";
    public static final String forgetPasswordUrl = serviceUrl + "ForgetPassword";
    public static final String sceneFilterForVrUrl = serviceUrl + "GetSceneFilterForVR";

    /**
     * Unlike the other endpoints this one does not come from baseUrl, and the PLACE_ID and API_KEY
     * tokens stay literally in the string.
     */
    public static String placeDetailsUrl = "https://maps.googleapis.com/maps/api/place/details/json?placeid=PLACE_ID&key=API_KEY";

    public static final String homeCategoryUrl = serviceUrl + "GetHomeCategory";
    public static final String categoryListUrl = serviceUrl + "GetCategoryList";
    public static final String productFilterUrl = serviceUrl + "GetProductFilter";
    public static final String favouriteProductUrl = serviceUrl + "GetFavouriteProduct";
    public static final String productInfoUrl = serviceUrl + "GetProductInfo";
    public static final String productsDetailInfoUrl = serviceUrl + "GetProductsDetailInfo";
    public static final String productSearchUrl = serviceUrl + "GetProductSearch";

    public static final String productForArUrl = serviceUrl + "GetProductForAR";
    public static final String catalogUrl = serviceUrl + "GetCatalog";
    public static final String homeCategoryForArUrl = serviceUrl + "GetHomeCategoryForAR";
    public static final String productByCategoryIdForArUrl = serviceUrl + "GetProductByCategoryIdForAR";
    public static final String saveDeviceIdUrl = serviceUrl + "SaveDeviceId";

    /**
     * Download controllers in progress; findDownloadByName iterates its queue field directly.
     */
    public static ObjectQueue<DownloadController> downloadList = new ObjectQueue<>();

    /**
     * Starts false and nothing in this class sets it.
     */
    public static boolean initialized = false;
    public static ArrayList<Category> categories = new ArrayList<>();
    public static ArrayList<Category> homeCategories = new ArrayList<>();
    public static ArrayList<KCCategory> knowledgeCenterItems = new ArrayList<>();

    public static ArrayList<City> cities = new ArrayList<>();

    public static final String sceneDownloadUrl = serviceUrl + "SceneDownload";
    public static final String sceneDownload3DTestUrl = serviceUrl + "SceneDownload3DTest";

    public static final String sendEmailToDealerUrl = serviceUrl + "SendEmailToDealer";
    public static final String sendSmsToDealerUrl = serviceUrl + "SendSMSToDealer";

    /**
     * Static pages hang off baseUrl rather than serviceUrl, e.g. baseUrl +
     * "html/PrivacyPolicy.html".
     */
    public static final String privacyPolicyUrl = baseUrl + "html/PrivacyPolicy.html";
    public static final String termsUseUrl = baseUrl + "html/TermsUse.html";
    public static final String graftcUrl = baseUrl + "html/graftc.html";
    public static final String aboutUsUrl = baseUrl + "html/AboutUs.html";
    public static final String careUrl = baseUrl + "html/Care.html";
    public static final String contactUsUrl = baseUrl + "html/ContactUs.html";

    public static final String deeplinkingUrl = serviceUrl + "GetDeeplinking";

    /**
     * Scans the queue in order and returns the first controller whose id equals name ignoring
     * case, or null when none matches. A null name matches nothing, while a controller whose
     * getId() returns null throws NullPointerException.
     */
    public static DownloadController findDownloadByName(String name){
        for (DownloadController downloadController : downloadList.queue) {
            if (downloadController.getId().equalsIgnoreCase(name)) {
                return downloadController;
            }
        }

        return null;
    }
}
