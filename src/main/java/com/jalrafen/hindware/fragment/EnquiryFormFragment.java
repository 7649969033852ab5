/*
 * Shows a profile form with name, mobile, a read-only email, address, and linked state and city
 * spinners. The form is prefilled from the shared AppConstants.userProfile, and the fragment sends
 * profile updates and password changes to web services. onAttach stores the context and onCreate
 * requests the state list. The fragment's own onSuccess turns that list into stateCityMap and the
 * state spinner's adapter. Picking a state rebuilds the city adapter from the map. Submitting
 * validates the form, posts the profile, and on the expected success message replaces the shared
 * profile and saves its JSON in SharedPreferences.
 */
package com.jalrafen.hindware.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.jalrafen.hindware.R;
import com.jalrafen.hindware.activities.HomeActivity;
import com.jalrafen.hindware.component.CustomTextView;
import com.jalrafen.hindware.pojo.UserProfile;
import com.jalrafen.hindware.tools.AppConstants;
import com.jalrafen.hindware.tools.DeviceUtils;
import com.jalrafen.hindware.tools.AppUtils;
import com.jalrafen.hindware.tools.ResponseStatus;
import com.jalrafen.hindware.webService.ServiceResultListener;
import com.jalrafen.hindware.webService.WebServiceCaller;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Serves as the click listener for its own views and as the result listener for the state-list
 * request only; the profile update and password change use their own anonymous listeners.
 */
public class EnquiryFormFragment extends Fragment implements OnClickListener, ServiceResultListener {

    private ViewGroup container;
    private LayoutInflater inflater;
    private EditText userNameInput, mobileInput, addressInput;
    private CustomTextView emailView;
    private Button submitButton;
    private Spinner stateSpinner, citySpinner;
    private ArrayAdapter<String> stateAdapter, cityAdapter;
    /**
     * Keeps insertion order, so the spinner lists the "--SELECT--" placeholder first and then
     * states in the order they first appear in the response; each value is that state's city list,
     * also starting with "--SELECT--".
     */
    private LinkedHashMap<String, List<String>> stateCityMap;
    /**
     * Set in onAttach and used for adapters, toasts, dialogs and web calls, so none of these may
     * run before the fragment is attached.
     */
    private Context context;
    private Typeface typeface;

    /**
     * Binds every field and listener to a freshly inflated layout and prefills it; with isUpdate
     * false the framework attaches the returned view, while with isUpdate true this method adds it
     * to the container itself.
     */
    private View inflateView(LayoutInflater inflater, ViewGroup container, boolean isUpdate) {
        // Inflate the layout for this fragment
        if (container != null) {
            // Clears earlier children so that calling this again does not stack a second form over
            // the first.
            container.removeAllViews();
        }
        View v = inflater.inflate(R.layout.fragment_edit_profile, container, false);
        v.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        // Needs fragment arguments holding a "title" string, since getArguments() is dereferenced
        // directly.
        HomeActivity.instance.setupProductsActionBar(getArguments().getString("title"));

        userNameInput = (EditText) v.findViewById(R.id.edit_profile_user_name);
        mobileInput = (EditText) v.findViewById(R.id.edit_profile_user_mobile);
        emailView = (CustomTextView) v.findViewById(R.id.edit_profile_user_email);
        addressInput = (EditText) v.findViewById(R.id.edit_profile_user_address);

        stateSpinner = (Spinner) v.findViewById(R.id.edit_profile_user_state);
        citySpinner = (Spinner) v.findViewById(R.id.edit_profile_user_city);
        submitButton = (Button) v.findViewById(R.id.edit_profile_submit);

        typeface = AppUtils.getRegularTypeface(context);

        userNameInput.setTypeface(typeface);
        mobileInput.setTypeface(typeface);
        emailView.setTypeface(typeface);
        addressInput.setTypeface(typeface);

        // These listeners only turn the text cursor back on; see the matching cases in onClick.
        userNameInput.setOnClickListener(this);
        mobileInput.setOnClickListener(this);
        addressInput.setOnClickListener(this);

        // Only the update path attaches the view here, because onCreateView hands it back to the
        // framework, which attaches it itself.
        if (isUpdate && container != null) {
            container.addView(v);
        }

        stateSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                // Uses the selected row's text as the key into stateCityMap, so it relies on each
                // spinner_item row being a TextView; choosing the placeholder state yields a city
                // list holding only "--SELECT--".
                cityAdapter = new ArrayAdapter<String>(context, R.layout.spinner_item, stateCityMap.get(((TextView) view).getText().toString()));
                citySpinner.setAdapter(cityAdapter);
                // Preselects the profile's city only when the chosen state equals the profile's
                // state ignoring case; getPosition then looks for the profile's city text in the
                // new adapter.
                if (AppConstants.userProfile != null && stateSpinner.getSelectedItem().toString().equalsIgnoreCase(AppConstants.userProfile.getState())) {
                    int pos_ = cityAdapter.getPosition(AppConstants.userProfile.getCity());
                    citySpinner.setSelection(pos_);
                    ((TextView) view).setTypeface(typeface);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        citySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                ((TextView) view).setTypeface(typeface);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });


        if (AppConstants.userProfile != null) {
            fillUserFields();
            // The change-password control stays visible only for profiles whose type is "Man"
            // ignoring case; otherwise it is removed from the layout.
            if (!AppConstants.userProfile.getType().equalsIgnoreCase("Man")) {
                v.findViewById(R.id.edit_profile_change_password).setVisibility(View.GONE);
            }
        }

        submitButton.setOnClickListener(this);
        submitButton.requestFocus();
        // The listener is set even when the control is GONE, but a gone view gets no clicks, so
        // the dialog cannot open for other profile types.
        v.findViewById(R.id.edit_profile_change_password).setOnClickListener(this);
        return v;

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Keeps the inflater and container so the layout can be rebuilt later with isUpdate set.
        this.container = container;
        this.inflater = inflater;
        return inflateView(inflater, container, false);
    }

    private void fillUserFields() {
        userNameInput.setText(AppConstants.userProfile.getName());
        mobileInput.setText(AppConstants.userProfile.getMobile());
        emailView.setText(AppConstants.userProfile.getEmail());
        addressInput.setText(AppConstants.userProfile.getAddress());
    }

    /**
     * Without a connection it only shows a toast, so the spinners keep whatever list they already
     * had, possibly none.
     */
    private void loadStatesIfOnline() {
        if (DeviceUtils.isNetworkConnected(context)) {
            requestStates();
        } else {
            Toast.makeText(context, getString(R.string.network_issue), Toast.LENGTH_SHORT).show();
        }
    }

    private void requestStates() {
        // Passes this fragment as the listener with no parameters, so the reply arrives in the
        // onSuccess and onFailure methods below.
        new WebServiceCaller().callWebService(context, AppConstants.cityRegionUrl, null, this);
    }

    /**
     * Checks the fields in order and stops at the first failure, showing the error on that field.
     * The mobile must be 10 to 15 digits after trimming: "9876543210" passes, while
     * "+919876543210" fails on the plus sign.
     */
    private boolean validateForm() {
        String message = "";
        if (userNameInput.getText().toString().trim().isEmpty()) {
            message = getString(R.string.field_req);
            AppUtils.showFieldError(userNameInput, message);
            return false;
        } else if (mobileInput.getText().toString().trim().isEmpty()) {
            message = getString(R.string.field_req);
            AppUtils.showFieldError(mobileInput, message);
            return false;
        } else if (!mobileInput.getText().toString().trim().matches("[0-9]{10,15}")) {
            message = getString(R.string.invalid_mobile);
            AppUtils.showFieldError(mobileInput, message);
            return false;
        } else if (stateSpinner.getSelectedItem() == null || citySpinner.getSelectedItem() == null) {
            loadStatesIfOnline();
            return false;
        } else if (stateSpinner.getSelectedItem().toString().equalsIgnoreCase("--Select--")) {
            // A missing state selection is accepted
        } else if (citySpinner.getSelectedItem().toString().equalsIgnoreCase("--Select--")) {
            // A missing city selection is accepted
        }
        return true;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The Fragment lifecycle calls onAttach before onCreate, so the context is ready when
        // onCreate starts the state request.
        this.context = context;
    }

    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.edit_profile_submit:
                if (validateForm()) {
                    // Built only after validation passes; the euid and userid come from
                    // AppConstants.userProfile, so submitting needs a loaded profile. Password is
                    // sent empty, type as "MAN" and mode as "U".
                    final HashMap<String, String> params = new HashMap<>();
                    params.put("address", addressInput.getText().toString());
                    params.put("city", citySpinner.getSelectedItem().toString());
                    params.put("state", stateSpinner.getSelectedItem().toString());
                    params.put("email", emailView.getText().toString());
                    params.put("euid", AppConstants.userProfile.getEuid());
                    params.put("mobile", mobileInput.getText().toString());
                    // The name passes through AppUtils.normalizeSpaces before sending, while the
                    // address and mobile are sent exactly as typed.
                    params.put("name", AppUtils.normalizeSpaces(userNameInput.getText().toString()));
                    params.put("password", "");
                    params.put("devicetype", "Android");
                    params.put("deviceid", "");
                    params.put("type", "MAN");
                    params.put("mode", "U");
                    params.put("userid", AppConstants.userProfile.getUserId());
                    try {
                        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("hindwarePref", Context.MODE_PRIVATE);
                        // Replaces the empty deviceid set above with the value saved under
                        // "deviceid" in the "hindwarePref" preferences, defaulting to empty.
                        params.put("deviceid", sharedPreferences.getString("deviceid", ""));
                    } catch (Exception e) {
                        // The device id stays empty when it cannot be read
                    }

                    new WebServiceCaller().callWebService(context, AppConstants.userRegistrationUrl, params, new ServiceResultListener() {
                        @Override
                        public void onFailure(ResponseStatus status, String message, String requestTag) {
                            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onSuccess(Object result, String meassage, String requestTag) {

                            // A success callback counts as an update only when the message equals
                            // "Registration Successfull" ignoring case; any other message is just
                            // shown as a toast.
                            if (meassage.equalsIgnoreCase("Registration Successfull")) {
                                try {
                                    // Replace the stored profile with the one returned by the service.
                                    AppConstants.userProfile = UserProfile.populate(new UserProfile(), (JSONObject) result);
                                    SharedPreferences sharedPreferences = context.getSharedPreferences("hindwarePref", Context.MODE_PRIVATE);
                                    SharedPreferences.Editor editor = sharedPreferences.edit();
                                    // Saves the raw response JSON under "hindwareUserPref" in the
                                    // same preferences file, alongside the in-memory profile
                                    // rebuilt just above.
                                    editor.putString("hindwareUserPref", result.toString());
                                    editor.apply();
                                    // Lets HomeActivity rebuild its menu from the profile that was
                                    // just replaced.
                                    HomeActivity.instance.refreshMenu();
                                    Toast.makeText(context, "Profile updated successfully", Toast.LENGTH_SHORT).show();
                                } catch (JSONException e) {
                                    // just log
                                    e.printStackTrace();
                                }
                            } else {
                                Toast.makeText(context, meassage, Toast.LENGTH_SHORT).show();
                            }
                        }
                    });


                }
                // Cursors are hidden after every tap on submit, whether validation passed or not.
                userNameInput.setCursorVisible(false);
                mobileInput.setCursorVisible(false);
                addressInput.setCursorVisible(false);
                break;
            case R.id.edit_profile_user_name:
            case R.id.edit_profile_user_mobile:
            case R.id.edit_profile_user_address:
                ((EditText) v).setCursorVisible(true);
                break;

            case R.id.edit_profile_change_password:
                final AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setView(R.layout.change_password);
                final AlertDialog dialog = builder.create();
                dialog.getWindow().setBackgroundDrawable(ContextCompat.getDrawable(context, android.R.color.transparent));
                // The dialog is shown before its views are looked up, because an AlertDialog built
                // with setView creates its content only when shown.
                dialog.show();

                final EditText oldPasswordInput = (EditText) dialog.findViewById(R.id.change_password_old);
                final EditText newPasswordInput = (EditText) dialog.findViewById(R.id.change_password_new);
                final EditText confirmPasswordInput = (EditText) dialog.findViewById(R.id.change_password_confirm);
                final Button doneButton = (Button) dialog.findViewById(R.id.change_password_done);

                // Guards against the layout lacking the done button, in which case the dialog
                // opens but can never submit.
                if (doneButton != null) {
                    doneButton.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String message = "";
                            // Checks run on trimmed text, and the minimum length of 6 counts
                            // trimmed characters. The new password is sent trimmed, as sign-in
                            // sends it.
                            if (oldPasswordInput.getText().toString().trim().isEmpty()) {
                                message = getString(R.string.field_req);
                                AppUtils.showFieldError(oldPasswordInput, message);
                            } else if (newPasswordInput.getText().toString().trim().isEmpty()) {
                                message = getString(R.string.field_req);
                                AppUtils.showFieldError(newPasswordInput, message);
                            } else if (newPasswordInput.getText().toString().trim().length() < 6) {
                                message = getString(R.string.pass_length);
                                AppUtils.showFieldError(newPasswordInput, message);
                            } else if (confirmPasswordInput.getText().toString().trim().isEmpty()) {
                                message = getString(R.string.field_req);
                                AppUtils.showFieldError(confirmPasswordInput, message);
                            } else if (!newPasswordInput.getText().toString().trim().equals(confirmPasswordInput.getText().toString().trim())) {
                                message = getString(R.string.pass_mismatch);
                                AppUtils.showFieldError(confirmPasswordInput, message);
                            } else {
                                HashMap<String, String> params = new HashMap<>();
                                // The userid sent here is the profile's euid.
                                params.put("userid", AppConstants.userProfile.getEuid());
                                // The old password is sent as typed, without trimming.
                                params.put("oldpassword", oldPasswordInput.getText().toString());
                                params.put("newpassword", newPasswordInput.getText().toString().trim());
                                new WebServiceCaller().callWebService(context, AppConstants.changePasswordUrl, params, new ServiceResultListener() {
                                    @Override
                                    public void onFailure(ResponseStatus status, String message, String requestTag) {
                                        // On failure only a message dialog appears, and the
                                        // change-password dialog stays open for another try.
                                        new AlertDialog.Builder(context)
                                                .setMessage(message)
                                                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        dialog.dismiss();
                                                    }
                                                })
                                                .show();
                                    }

                                    @Override
                                    public void onSuccess(Object result, String meassage, String requestTag) {
                                        new AlertDialog.Builder(context)
                                                .setMessage(getString(R.string.password_change_success))
                                                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialogInterface, int which) {
                                                        dialogInterface.dismiss();
                                                        // Closes the message dialog and then the
                                                        // change-password dialog captured from the enclosing
                                                        // case.
                                                        dialog.dismiss();
                                                    }
                                                })
                                                .show();

                                    }
                                });
                                return;
                            }
                        }
                    });
                }
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The map is created before the request starts, so the response handler always has a map
        // to fill.
        stateCityMap = new LinkedHashMap<>();
        // Starts the state-list load as soon as the fragment is created; validateForm repeats it
        // later if the spinners are still empty.
        loadStatesIfOnline();
    }

    @Override
    public void onFailure(ResponseStatus status, String message, String requestTag) {
        // A failed state-list load is reported; submit requests the list again while it is
        // missing. Failures with other tags are ignored.
        if (requestTag.equalsIgnoreCase(AppConstants.cityRegionUrl)) {
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onSuccess(Object result, String meassage, String requestTag) {
        // Assumes the reply is a JSONArray of objects that each carry "state" and "city", which
        // only the state-list request produces.
        JSONArray jsonArray = (JSONArray) result;
        int count = jsonArray.length();
        // An empty array leaves the existing map and spinners as they were.
        if (count > 0) {
            // Clearing first makes a repeated load replace the lists rather than append to them.
            stateCityMap.clear();
            try {
                List<String> citysList = new ArrayList<>();
                citysList.add("--SELECT--");
                stateCityMap.put("--SELECT--", citysList);
                // Groups cities by state in reply order. For example, [{A,X},{B,Y},{A,Z}] gives
                // the keys [--SELECT--, A, B], with A→[--SELECT--, X, Z] and B→[--SELECT--, Y].
                for (int i = 0; i < count; i++) {
                    String state = jsonArray.getJSONObject(i).getString("state");

                    if (!stateCityMap.containsKey(state)) {
                        citysList = new ArrayList<>();
                        citysList.add("--SELECT--");
                        citysList.add(jsonArray.getJSONObject(i).getString("city"));
                        stateCityMap.put(state, citysList);
                    } else {
                        List<String> cityList = stateCityMap.get(state);
                        cityList.add(jsonArray.getJSONObject(i).getString("city"));
                    }
                }
                // The adapter gets a new list copied from the map's keys, in the same order the
                // keys were inserted.
                stateAdapter = new ArrayAdapter<String>(context, R.layout.spinner_item, new ArrayList<>(stateCityMap.keySet()));
                stateSpinner.setAdapter(stateAdapter);
                // Preselects the profile's state, unless it is empty. The selection change fires
                // the state listener set in inflateView, which then fills the cities and picks the
                // profile's city.
                if (AppConstants.userProfile != null && !AppConstants.userProfile.getState().isEmpty()) {
                    int pos_1 = stateAdapter.getPosition(AppConstants.userProfile.getState());
                    stateSpinner.setSelection(pos_1, true);
                }
            } catch (JSONException e) {
                // just log
                e.printStackTrace();
            } finally {
                // Logs the view event in finally, so it runs even when parsing fails, but only for
                // a non-empty reply.
                AppUtils.logContentEvent(getActivity(), "Enquiry_Form", "Enquiry_Form", "view", "", "", false);
            }
        }
    }
}
