/*
 * Checks CityAdapter's filter: a prefix keeps the cities whose city or state name starts with it,
 * ignoring case, in the order of the source list. The static filter helper, also used by
 * CitySelectViewTest, starts the filter, waits on the main looper for results, and reads them back
 * through getCityAt.
 */
package com.jalrafen.hindware.component;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.AutoCompleteTextView;

import com.jalrafen.hindware.R;
import com.jalrafen.hindware.pojo.City;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CityAdapterTest {

    private static City city(String name, String state) {
        return new City().setCity(name).setState(state);
    }

    /** Types the prefix into a fresh adapter and returns the cities that it then lists. */
    static List<String> filter(CityAdapter adapter, String prefix) throws InterruptedException {
        adapter.getFilter().filter(prefix);
        // Filter results are published asynchronously, so this polls up to 3000 times at 10 ms,
        // about 30 seconds. A prefix that matches nothing therefore waits the full time and
        // returns an empty list.
        for (int i = 0; i < 3000 && adapter.getCount() == 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        List<String> names = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            names.add(adapter.getCityAt(i).getCity());
        }
        return names;
    }

    @Test
    public void prefixKeepsCitiesWhoseNameOrStateStartsWithItInListOrder() throws InterruptedException {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<City> cities = Arrays.asList(city("Pune", "Maharashtra"), city("Delhi", "Delhi"),
                city("Patna", "Bihar"), city("Mumbai", "Maharashtra"));
        AutoCompleteTextView input = new AutoCompleteTextView(activity);

        // With "p", Pune and Patna match on their city names; Delhi and Mumbai do not, and no
        // state here starts with p.
        assertEquals(Arrays.asList("Pune", "Patna"),
                filter(new CityAdapter(activity, R.layout.view_cityloading, cities, input, "dealer"), "p"));
        // "MA" matches Pune and Mumbai only through their state, Maharashtra, which also shows
        // that case is ignored; Mumbai itself begins "Mu".
        assertEquals(Arrays.asList("Pune", "Mumbai"),
                filter(new CityAdapter(activity, R.layout.view_cityloading, cities, input, "dealer"), "MA"));
    }
}
