/*
 * Shows CitySelectView as a dialog fragment in a test activity, waits for its city list to load
 * into the static AppConstants.cities, and drives the autocomplete field inside it. One test picks
 * a city and checks that the full City, region id included, reaches the ResponseCallback. The
 * other shows the scene type, where the list offers states and asks for a state in its hint. The
 * static city cache is cleared before each test, so every view has to load it again.
 */
package com.jalrafen.hindware.component;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;
import android.widget.AutoCompleteTextView;

import com.jalrafen.hindware.R;
import com.jalrafen.hindware.pojo.City;
import com.jalrafen.hindware.tools.AppConstants;
import com.jalrafen.hindware.webService.ResponseCallback;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The cities come from the catalogue stand-in's GetCityRegion, which the test run starts. */
@RunWith(RobolectricTestRunner.class)
public class CitySelectViewTest {

    /**
     * Everything the view passes to its listener, in call order.
     */
    private final List<Object> picked = new ArrayList<>();

    @Before
    public void noCachedCities() {
        // AppConstants.cities is static and outlives a test; without clearing it, the wait in show
        // would end at once on leftover data.
        AppConstants.cities.clear();
    }

    private AutoCompleteTextView show(String type) throws InterruptedException {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CitySelectView view = new CitySelectView();
        Bundle arguments = new Bundle();
        arguments.putString("type", type);
        view.setArguments(arguments);
        view.setListener(new ResponseCallback() {
            @Override
            public void onResponse(Object response) {
                picked.add(response);
            }
        });
        // executePendingTransactions commits the fragment immediately, so getDialog below is not
        // null.
        view.show(activity.getFragmentManager(), "city");
        activity.getFragmentManager().executePendingTransactions();
        // Waits up to 3000 times at 10 ms for the load to fill the static city list.
        for (int i = 0; i < 3000 && AppConstants.cities.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return (AutoCompleteTextView) view.getDialog().findViewById(R.id.cityAutoComplete);
    }

    @Test
    public void pickedCityGoesToTheCallback() throws InterruptedException {
        AutoCompleteTextView input = show("dealer");
        CityAdapter adapter = (CityAdapter) input.getAdapter();
        // Exactly one entry must start with "pu", so position 0 in the click below is that city.
        assertEquals(1, CityAdapterTest.filter(adapter, "pu").size());

        // Calls the field's item listener directly with a null parent and view, so the view can
        // only go by position 0.
        input.getOnItemClickListener().onItemClick(null, null, 0, 0);

        assertEquals(1, picked.size());
        City city = (City) picked.get(0);
        assertEquals("Pune", city.getCity());
        assertEquals("Maharashtra", city.getState());
        // The region id must travel with the picked City, not only the names shown in the list.
        assertEquals("4", city.getRegionId());
    }

    @Test
    public void sceneModeListsEachStateOnce() throws InterruptedException {
        AutoCompleteTextView input = show("scene");
        CityAdapter adapter = (CityAdapter) input.getAdapter();

        List<String> listed = CityAdapterTest.filter(adapter, "m");

        // In scene mode, "m" is expected to list a single entry, and that entry's state is
        // Maharashtra.
        assertEquals(1, listed.size());
        assertEquals("Maharashtra", adapter.getCityAt(0).getState());
        assertEquals("Select State", input.getHint().toString());
    }
}
