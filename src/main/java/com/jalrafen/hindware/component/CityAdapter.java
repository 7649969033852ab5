/*
 * Backs the drop-down of an AutoCompleteTextView that lists cities, or only states in "scene"
 * mode. The adapter keeps its own copy of the given cities. Typing runs cityFilter, which starts a
 * CityFilterTask; the task checks each city against the typed text on a background thread. Back on
 * the UI thread, the task replaces filteredCities and refreshes the list. getCount, getItem and
 * getView all read filteredCities, so the drop-down stays empty until the first task finishes.
 */
package com.jalrafen.hindware.component;

import android.content.Context;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Filter;
import android.widget.TextView;

import com.jalrafen.hindware.R;
import com.jalrafen.hindware.pojo.City;
import com.jalrafen.hindware.tools.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class CityAdapter extends ArrayAdapter {
    private Context context;
    /**
     * The list that every filter pass searches, built from originalCities in the constructor, so
     * later changes to the caller's list don't reach it.
     */
    private List<City> allCities;
    /**
     * What the drop-down currently shows; it starts empty and is replaced only in
     * updateAdapterCities.
     */
    private List<City> filteredCities;
    private List<City> originalCities = new ArrayList<City>();
    private AutoCompleteTextView autoCompleteView;
    /**
     * Mode switch: "scene" (any case) shows states only, and the value is also passed into each
     * match as the probe's type.
     */
    private String type = "";

    public CityAdapter(Context context, int textViewResourceId, List<City> items, AutoCompleteTextView autoCompleteView, String type)
    {
        super(context, textViewResourceId, items);
        this.context = context;
        this.originalCities.addAll(items);
        this.allCities = new ArrayList<City>(originalCities);
        filteredCities = new ArrayList<City>();
        this.autoCompleteView = autoCompleteView;
        this.type = type;
    }

    public City getCityItem(int position){
        return filteredCities.get(position);
    }

    /**
     * Used by CitySelectView's selection listeners; the position indexes filteredCities, the same
     * list that getCount sizes.
     */
    public City getCityAt(int position)
    {
        return filteredCities.get(position);
    }

    @Override
    public int getCount()
    {
        return filteredCities.size();
    }

    @Override
    public Filter getFilter()
    {
        return cityFilter;
    }

    /**
     * Overridden so the drop-down reads filteredCities rather than the list handed to the
     * superclass, which keeps selection and display in step.
     */
    @Override
    public Object getItem(int position) {

        return getCityItem(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View view = convertView;

        if (view == null)
        {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.row_city, parent, false);
        }
        // The list can be replaced between a count and a draw; a position past the end leaves the
        // reused row's old text in place.
        if(filteredCities.size() > position)
        {
            City city = filteredCities.get(position);
            if(type.equalsIgnoreCase("scene"))
            {
                TextView state_name = (TextView) view.findViewById(R.id.state_name);
                state_name.setText(city.getState());
                TextView city_name = (TextView) view.findViewById(R.id.city_name);
                city_name.setVisibility(View.GONE);
                // Fixed 30dp row height in scene mode, since the city line is hidden.
                view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AppUtils.dpToPx(context, 30)));
            }
            else
            {
                TextView city_name = (TextView) view.findViewById(R.id.city_name);
                city_name.setText(city.getCity());
                TextView state_name = (TextView) view.findViewById(R.id.state_name);
                state_name.setText(city.getState());
            }
        }
        // Touching a row hides the soft keyboard; returning false lets the touch carry on to the
        // list's own click handling.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(event.getAction() == MotionEvent.ACTION_DOWN) {
                    InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(autoCompleteView.getApplicationWindowToken(), 0);
                }
                return false;
            }
        });
        return view;
    }

    Filter cityFilter = new Filter() {

        @Override
        public CharSequence convertResultToString(Object resultValue) {
            // This is the text written into the box when an entry is picked, so even a state pick
            // in scene mode inserts the city name.
            return ((City)(resultValue)).getCity();
        }

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            // This runs on the filter's worker thread, so it leaves the shown list alone, and
            // publishResults ignores what it returns. The real matches arrive later when the task
            // posts back on the UI thread and calls notifyDataSetChanged.
            if(constraint != null){
                new CityFilterTask().execute(new String[]{constraint.toString()});
                FilterResults filterResults = new FilterResults();
                filterResults.values = filteredCities;
                filterResults.count = filteredCities.size();
                return filterResults;
            }
            else {
                return new FilterResults();
            }
        }

        @Override
        protected synchronized void publishResults(CharSequence constraint, FilterResults results) {
        }
    };

    /**
     * Each keystroke starts its own task, and a task's result replaces whatever an earlier task
     * set.
     */
    class CityFilterTask extends AsyncTask
    {

        protected List<City> filterCities(String... params)
        {
            String constraint = params[0];
            List<City> cities = new ArrayList<City>();
            // Builds a probe City that carries the typed text in both the city and the state
            // field, plus the adapter's type; a city is kept when its matchScore against this
            // probe is above zero.
            City cityFilter = new City().setCity(constraint).setState(constraint).setType(type);
            for(City city : allCities)
            {
                if(city.matchScore(cityFilter) > 0)
                {
                    cities.add(city);
                }
            }
            return cities;
        }

        /**
         * Runs on the UI thread through onPostExecute. Clearing the list before refilling it means
         * an empty result empties the drop-down.
         */
        protected void updateAdapterCities(List<City> cities)
        {

            super.onPostExecute(cities);
            filteredCities.clear();
            filteredCities.addAll(cities);
            notifyDataSetChanged();

        }

        @Override
        protected Object doInBackground(Object[] params) {
            return filterCities((String[])params);
        }

        @Override
        protected void onPostExecute(Object result) {
            updateAdapterCities((List<City>)result);
        }
    }
}
