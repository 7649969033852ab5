/*
 * Drives PlaceDealerActivity under Robolectric with a scene whose shown products are known, then
 * checks the dealer list, a change of city and the enquiries sent by email and SMS. open() builds
 * the activity from an intent carrying the scene and waits for dealers to load, and row() lays out
 * the list so that rows exist to click. Enquiry bodies are read back from System.out. The tests
 * that check them route output through a Tee into printed, and restore() puts the real stream back
 * and clears the signed-in profile after every test, because both are process-wide state.
 */
package com.jalrafen.hindware.SceneExplorer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import com.jalrafen.hindware.R;
import com.jalrafen.hindware.StartApp;
import com.jalrafen.hindware.component.CitySelectView;
import com.jalrafen.hindware.pojo.City;
import com.jalrafen.hindware.pojo.ProductMini;
import com.jalrafen.hindware.pojo.Scene;
import com.jalrafen.hindware.pojo.SceneCoordinate;
import com.jalrafen.hindware.pojo.UserProfile;
import com.jalrafen.hindware.tools.AppConstants;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;

/** The dealer picker that a scene's Place Order opens: the dealers of a city, and the scene's products sent to one. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class PlaceDealerActivityTest {
    /**
     * Profile JSON for a signed-in user, read by populate in the email test; its userid is the
     * value that test expects as the enquiry's customerid.
     */
    private static final String USER = "{\"euid\":\"EU1\",\"userid\":\"demo@example.com\",\"email\":\"demo@example.com\","
            + "\"name\":\"Demo User\",\"mobile\":\"9800000100\",\"phone\":\"\",\"address\":\"1 Demo Street\","
            + "\"city\":\"Noida\",\"state\":\"Uttar Pradesh\",\"pincode\":\"201301\",\"type\":\"MAN\"}";

    /** The stand-in prints each enquiry it records; this keeps a copy of what it prints. */
    private final ByteArrayOutputStream printed = new ByteArrayOutputStream();
    /**
     * The real System.out, captured when the test instance is built, before any test replaces the
     * stream, so that restore can put it back.
     */
    private final PrintStream console = System.out;

    @After
    public void restore() {
        System.setOut(console);
        // userProfile is static, so a profile set by one test would otherwise make the next test's
        // guest count as signed in.
        AppConstants.userProfile = null;
    }

    /** A scene in Noida: the basin shows 103 (105 is its other variant), the closet with 101 was removed. */
    private static Scene scene() {
        Scene scene = new Scene().setSceneId("1001").setSceneName("Morning light")
                .setCity(new City().setCity("Noida").setState("Uttar Pradesh").setRegionId("1"));
        SceneCoordinate basin = new SceneCoordinate().setCoordinateId("2");
        // 105 is added first but is not the default, so the enquiry expecting only 103 shows that
        // the default flag, not list order, picks the shown product.
        basin.getProducts().add(new ProductMini().setProdId("105").setDefault(false));
        basin.getProducts().add(new ProductMini().setProdId("103").setDefault(true));
        // A hidden coordinate: its product 101 must be left out of what is sent.
        SceneCoordinate closet = new SceneCoordinate().setCoordinateId("1").setVisible(false);
        closet.getProducts().add(new ProductMini().setProdId("101").setDefault(true));
        scene.getCoordinates().add(basin);
        scene.getCoordinates().add(closet);
        return scene;
    }

    /**
     * Mirrors the scene editor's Place Order with type scene and the scene parcelled in. It blocks
     * until at least one dealer has arrived, because rows looked up before that would not exist.
     */
    private static PlaceDealerActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlaceDealerActivity.class)
                .putExtra("type", "scene").putExtra("scene", scene()).putExtra("isAlchymi", false);
        PlaceDealerActivity activity = Robolectric.buildActivity(PlaceDealerActivity.class, intent).setup().get();
        StartApp.settleUntil(() -> activity.dealers.size() > 0);
        return activity;
    }

    /**
     * Measures the RecyclerView and lays it out on a 720 by 1280 frame so that its layout manager
     * creates child views; without this pass findViewByPosition returns null.
     */
    private static View row(PlaceDealerActivity activity, int position) {
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.dealersList);
        list.measure(0, 0);
        list.layout(0, 0, 720, 1280);
        return list.getLayoutManager().findViewByPosition(position);
    }

    private static String title(View row) {
        return ((TextView) row.findViewById(R.id.row_title)).getText().toString();
    }

    @Test
    public void theScenesCityListsItsDealersAndAnotherPickedCityListsItsOwn() throws Exception {
        PlaceDealerActivity activity = open();
        assertEquals(1, activity.dealers.size());
        assertEquals("Bath Mart", title(row(activity, 0)));

        // Emptying the shared city cache makes the wait below end only once the picker has filled
        // it again.
        AppConstants.cities.clear();
        activity.findViewById(R.id.btnChangeCity).performClick();
        // Runs the pending fragment transaction now so that the dialog fragment can be found on
        // the next line.
        activity.getFragmentManager().executePendingTransactions();
        CitySelectView cities = (CitySelectView) activity.getFragmentManager().findFragmentByTag("");
        StartApp.settleUntil(() -> !AppConstants.cities.isEmpty());
        AutoCompleteTextView input = (AutoCompleteTextView) cities.getDialog().findViewById(R.id.cityAutoComplete);
        // The pause lets the suggestion filter publish its results before the first suggestion is
        // picked. The listener is called directly with null views, so the test relies on it using
        // only the position.
        input.setText("Pu");
        StartApp.settle(200);
        input.getOnItemClickListener().onItemClick(null, null, 0, 0);
        // The picked city's list is expected to hold two dealers, replacing the one from the
        // scene's city.
        StartApp.settleUntil(() -> activity.dealers.size() == 2);

        assertEquals("Maharashtra", ((TextView) activity.findViewById(R.id.txtsearch)).getText().toString());
        assertEquals("Stone Studio", title(row(activity, 0)));
        assertEquals("Home Fittings", title(row(activity, 1)));
    }

    @Test
    public void emailAndSmsSendTheShownProductsToTheDealerAndShowItsDetails() throws Exception {
        AppConstants.userProfile = UserProfile.populate(new UserProfile(), new JSONObject(USER));
        PlaceDealerActivity activity = open();
        // Capture starts after open, so printed holds only what the clicks below log; autoflush
        // pushes each println through the Tee at once.
        System.setOut(new PrintStream(new Tee(console, printed), true));

        row(activity, 0).findViewById(R.id.row_email).performClick();
        // The success dialog appears only after the request returns, so it is awaited rather than
        // checked straight away.
        StartApp.settleUntil(() -> ShadowDialog.getLatestDialog() instanceof SuccessDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof SuccessDialog);
        assertEquals("Bath Mart", ((TextView) dialog.findViewById(R.id.dealer_name)).getText().toString());
        dialog.findViewById(R.id.btnOk).performClick();
        assertFalse(dialog.isShowing());

        row(activity, 0).findViewById(R.id.row_sms).performClick();
        // Requiring a dialog other than the dismissed email one makes sure this is the SMS
        // response.
        StartApp.settleUntil(() -> ShadowDialog.getLatestDialog() != dialog && ShadowDialog.getLatestDialog() instanceof SuccessDialog);
        assertTrue(ShadowDialog.getLatestDialog() instanceof SuccessDialog);

        // Only 103 is expected: the hidden closet's 101 and the non-default 105 are both left out.
        assertEquals("103", received("SendEmailToDealer").getString("products"));
        assertEquals("501", received("SendEmailToDealer").getString("dealerid"));
        assertEquals("demo@example.com", received("SendEmailToDealer").getString("customerid"));
        assertEquals("103", received("SendSMSToDealer").getString("products"));
    }

    @Test
    public void aGuestIsAskedToSignInAndNothingIsSent() throws Exception {
        PlaceDealerActivity activity = open();
        System.setOut(new PrintStream(new Tee(console, printed), true));

        row(activity, 0).findViewById(R.id.row_email).performClick();
        // A fixed wait is used because the expected outcome is that nothing happens; a request
        // sent within this second would show up in printed.
        StartApp.settle(1000);

        assertEquals(activity.getString(R.string.not_login_scene), ShadowToast.getTextOfLatestToast());
        assertFalse(printed.toString("UTF-8").contains("SendEmailToDealer"));
    }

    /** The last request body that the stand-in printed for the endpoint. */
    private JSONObject received(String endpoint) throws Exception {
        // The last occurrence is used, so a repeated call reports its latest body. The body runs
        // to the end of that line, or to the end of the text if no newline has been printed yet. A
        // missing marker fails with the endpoint's name instead of an index error.
        String marker = "Catalogue stand-in: " + endpoint + " received ";
        String text = new String(printed.toByteArray(), StandardCharsets.UTF_8);
        int at = text.lastIndexOf(marker);
        assertTrue(endpoint + " was not called", at >= 0);
        int end = text.indexOf('\n', at);
        return new JSONObject(text.substring(at + marker.length(), end < 0 ? text.length() : end).trim());
    }

    /**
     * Writes every byte to a and then to b, so the console still shows the output while printed
     * collects a copy. synchronized keeps each call's bytes together across both streams when
     * several threads print.
     */
    private static class Tee extends OutputStream {
        private final OutputStream a, b;

        Tee(OutputStream a, OutputStream b) {
            this.a = a;
            this.b = b;
        }

        @Override
        public synchronized void write(int c) throws java.io.IOException {
            a.write(c);
            b.write(c);
        }

        @Override
        public synchronized void write(byte[] bytes, int off, int len) throws java.io.IOException {
            a.write(bytes, off, len);
            b.write(bytes, off, len);
        }
    }
}
