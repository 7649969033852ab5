/*
 * Shows a blurred dialog, anchored to the top, with an auto-complete box for picking a city, or a
 * state when the "type" argument is "scene". onCreateDialog builds the view once, wires a
 * CityAdapter and then calls loadCities. loadCities reuses the shared AppConstants.cities cache or
 * fetches it from the web service; both paths end in refreshCityList, which refills the local list
 * and attaches a new adapter. Picking an entry hands the City to the listener set by setListener
 * and closes the dialog. onDismiss drops the Dialog so the next show builds it again.
 */
package com.jalrafen.hindware.component;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.Toast;

import com.jalrafen.hindware.R;
import com.jalrafen.hindware.pojo.City;
import com.jalrafen.hindware.tools.AppConstants;
import com.jalrafen.hindware.tools.AppUtils;
import com.jalrafen.hindware.tools.ResponseStatus;
import com.jalrafen.hindware.webService.ResponseCallback;
import com.jalrafen.hindware.webService.ServiceResultListener;
import com.jalrafen.hindware.webService.WebServiceCaller;

import fr.tvbarthel.lib.blurdialogfragment.BlurDialogFragment;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

public class CitySelectView extends BlurDialogFragment {
    private Dialog dialog;
    /**
     * Values passed to the blur base class through the overrides below.
     */
    private int blurRadius = 10;
    private int downSampleRadius = 10;
    private float downScaleFactor = 5;
    private float dimAmount = 5;
    private boolean dimmableBackground = true;
    private boolean actionBarBlur = false;
    private GradientDrawable background;
    private int backgroundColor;
    private int cornerRadius = 30;
    private AutoCompleteTextView cityInput;
    private CityAdapter cityAdapter;
    private Button cancelButton;
    private String type;
    private ResponseCallback selectionListener;
    /**
     * The list handed to each new CityAdapter; refreshCityList refills it in place.
     */
    private List<City> cities = new ArrayList<City>();

    public CitySelectView() {
        // Eight hex digits parse as alpha, red, green, blue; the alpha byte is 00, so the rounded
        // background is fully transparent.
        backgroundColor = Color.parseColor("#001991EC");
    }

    private void loadCitiesFromJson(JSONArray array)
    {
        // Clears the shared cache first, so a new fetch replaces the old entries instead of adding
        // to them. An entry that fails to parse is skipped, and the remaining entries still load.
        AppConstants.cities.clear();
        for(int i = 0; i < array.length(); i++)
        {
            try {
                City city = City.fromJson(array.getJSONObject(i));
                AppConstants.cities.add(city);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        refreshCityList();
    }

    /**
     * Compares only the state, ignoring case. For example, once a city in state "X" is kept, a
     * later city in state "x" counts as a duplicate.
     */
    private boolean containsCity(City city)
    {
        for(City fromCity : cities)
        {
            if(fromCity.getState().toLowerCase().equalsIgnoreCase(city.getState().toLowerCase()))
                return true;
        }
        return false;
    }

    private void fetchCities(final Context context)
    {
        // On success the response is cast to a JSONArray and loaded; on failure a toast appears
        // and the current list stays as it was.
        new WebServiceCaller().callWebService(context, AppConstants.cityRegionUrl, null, new ServiceResultListener() {
            @Override
            public void onFailure(ResponseStatus responseStatus, String message, String tag) {
                Toast.makeText(context, "Unable to load cities. Please try again.", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onSuccess(Object response, String message, String tag) {
                JSONArray cities = (JSONArray)response;
                loadCitiesFromJson(cities);
            }
        });
    }

    private void refreshCityList()
    {
        cities.clear();
        // The "type" field is set only in onCreateDialog; before that every city is kept, and
        // onCreateDialog refreshes the list again.
        if("scene".equalsIgnoreCase(type))
        {
            // Keep only one entry per state
            for(City city : AppConstants.cities)
            {
                if(!containsCity(city))
                    cities.add(city);
            }
        }
        else
        {
            cities.addAll(AppConstants.cities);
        }
        // Before onCreateDialog the adapter is null, so only the list is filled. After that, a new
        // adapter is built over the refilled list and the current type, because each adapter
        // copies the list when it is constructed.
        if(cityAdapter != null)
        {
            cityAdapter = new CityAdapter(getActivity(), R.layout.view_cityloading, cities, cityInput, type);
            cityAdapter.notifyDataSetChanged();
            cityInput.setAdapter(cityAdapter);
        }
    }

    public void loadCities(Context context)
    {
        // A null or empty shared cache triggers a network fetch; otherwise the cached cities are
        // reused without a call.
        if(AppConstants.cities == null || AppConstants.cities.isEmpty())
        {
            fetchCities(context);
        }
        else
        {
            refreshCityList();
        }
    }

    public void setListener(ResponseCallback listener)
    {
        this.selectionListener = listener;
    }

    @Override
    protected boolean isDimmingEnable() {
        return dimmableBackground;
    }

    @Override
    protected boolean isActionBarBlurred() {
        return actionBarBlur;
    }

    @Override
    protected float getDownScaleFactor() {
        return downScaleFactor;
    }

    @Override
    protected int getBlurRadius() {
        return blurRadius;
    }

    @Override
    protected boolean isRenderScriptEnable() {
        // Blur is done without RenderScript.
        return false;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Built once per showing; onDismiss clears the field so the next show rebuilds the dialog.
        if(dialog == null) {
            dialog = new Dialog(getActivity(), R.style.city_dialog);
            dialog.setContentView(R.layout.view_cityloading);
            dialog.setCanceledOnTouchOutside(true);
            dialog.getWindow().setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
            background = new GradientDrawable();
            background.setCornerRadius(cornerRadius);
            // The arguments must carry a non-null "type". It is read before the adapter is built
            // so that the adapter and the hint agree on the mode.
            type = getArguments().getString("type");
            cityInput = (AutoCompleteTextView)dialog.findViewById(R.id.cityAutoComplete);
            if(type.equalsIgnoreCase("scene"))
            {
                cityInput.setHint("Select State");
            }
            cityAdapter = new CityAdapter(getActivity(), R.layout.view_cityloading, cities, cityInput, type);
            cityInput.setAdapter(cityAdapter);
            // The width is the screen width less 150dp; for example, on a 1080px screen where
            // 150dp equals 450px, the box is 630px wide.
            cityInput.setWidth(AppUtils.screenWidth - AppUtils.dpToPx(getActivity(), 150));
            // Keyboard selection and tapping (below) both report the City at that position in the
            // adapter's filtered list, then close the dialog; without a listener they only close
            // it.
            cityInput.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
                {
                    if(selectionListener != null)
                    {
                        selectionListener.onResponse(cityAdapter.getCityAt(position));
                    }
                    dismiss();
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
            cityInput.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if(selectionListener != null)
                    {
                        selectionListener.onResponse(cityAdapter.getCityAt(position));
                    }
                    dismiss();
                }
            });
            cancelButton = (Button)dialog.findViewById(R.id.btnCancel);
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Closes without calling the listener.
                    dialog.dismiss();
                }
            });
            background.setColor(backgroundColor);
            dialog.findViewById(R.id.mBackground).setBackgroundDrawable(background);
            // Called last, once cityInput and cityAdapter exist, so that refreshCityList can
            // attach a new adapter.
            loadCities(getActivity());
        }
        return dialog;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        this.dialog = null;
    }

}
