/*
 * Lets the user edit the stored profile (name, mobile, address, state and city) and change the
 * password, sending both to web services. onCreate starts the state/city list request, and
 * onSuccess turns the JSON rows into an ordered state-to-cities map and fills the state spinner.
 * The state spinner's selection listener then fills the city spinner and restores the profile's
 * saved city. createView builds the form and prefills it from the shared AppConstants.userProfile,
 * while onClick routes taps to the password dialog, the cursor toggling, or validateForm followed
 * by the update request, which on success replaces the shared profile and its saved copy.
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
import com.jalrafen.hindware.tools.AppUtils;
import com.jalrafen.hindware.tools.DeviceUtils;
import com.jalrafen.hindware.tools.ResponseStatus;
import com.jalrafen.hindware.webService.ServiceResultListener;
import com.jalrafen.hindware.webService.WebServiceCaller;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Acts as its own click listener and as the result listener for the state/city request; the
 * password and update requests use their own anonymous listeners.
 */
public class EditProfileFragment extends Fragment implements View.OnClickListener, ServiceResultListener {
    private Button submitButton;
    private EditText nameInput, mobileInput, addressInput;
    private CustomTextView emailView;
    private Spinner stateSpinner, citySpinner;
    /**
     * Keys are state names in first-seen order, with a "--SELECT--" placeholder key first; each
     * value lists that state's cities, also starting with "--SELECT--". Cleared and rebuilt by
     * onSuccess.
     */
    private LinkedHashMap<String, List<String>> stateCityMap;
    private ArrayAdapter<String> stateAdapter, cityAdapter;
    /**
     * Set in onAttach and used for toasts, adapters, dialogs and requests, including in callbacks
     * that arrive after those calls return.
     */
    private Context context;
    private Typeface typeface;
    private LayoutInflater layoutInflater;
    private ViewGroup container;

    /**
     * Inflates without attaching and adds the view to the container itself only when attachToRoot
     * is true; onCreateView passes false, so the returned view is attached by the fragment
     * framework. Views already in the container are removed first.
     */
    private View createView(LayoutInflater inflater, ViewGroup container, boolean attachToRoot) {
        if (container != null)
            container.removeAllViews();
        View rootView = inflater.inflate(R.layout.fragment_edit_profile, container, false);
        rootView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        // Requires arguments holding a "title" entry, which becomes the action bar title through
        // the activity's static instance.
        String title = getArguments().getString("title");
        HomeActivity.instance.setupProductsActionBar(title);
        nameInput = rootView.findViewById(R.id.edit_profile_user_name);
        mobileInput = rootView.findViewById(R.id.edit_profile_user_mobile);
        emailView = rootView.findViewById(R.id.edit_profile_user_email);
        addressInput = rootView.findViewById(R.id.edit_profile_user_address);
        stateSpinner = rootView.findViewById(R.id.edit_profile_user_state);
        citySpinner = rootView.findViewById(R.id.edit_profile_user_city);
        submitButton = rootView.findViewById(R.id.edit_profile_submit);
        // The regular typeface is applied to the text fields here and to spinner item views in the
        // selection listeners, since the spinners create those views from the adapter layout.
        typeface = AppUtils.getRegularTypeface(context);
        nameInput.setTypeface(typeface);
        mobileInput.setTypeface(typeface);
        emailView.setTypeface(typeface);
        addressInput.setTypeface(typeface);
        // Tapping one of these three fields makes its cursor visible again (see onClick), after a
        // submit tap hid it.
        nameInput.setOnClickListener(this);
        mobileInput.setOnClickListener(this);
        addressInput.setOnClickListener(this);
        if (attachToRoot && container != null)
            container.addView(rootView);
        // Runs on every state selection, including the one made from onSuccess; the city adapter
        // is rebuilt from the map entry for the shown text, so the map must already hold that
        // state. Example: selecting "--SELECT--" gives a city list holding only "--SELECT--".
        stateSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                TextView selectedTextView = (TextView) view;
                cityAdapter = new ArrayAdapter<>(context, R.layout.spinner_item, stateCityMap.get(selectedTextView.getText().toString()));
                citySpinner.setAdapter(cityAdapter);
                // Only when the chosen state is the profile's saved state, ignoring case, is the
                // saved city restored and the typeface applied; choosing any other state leaves
                // the city spinner on its first item, "--SELECT--".
                if (AppConstants.userProfile != null && stateSpinner.getSelectedItem().toString().equalsIgnoreCase(AppConstants.userProfile.getState())) {
                    int spinnerPos = cityAdapter.getPosition(AppConstants.userProfile.getCity());
                    citySpinner.setSelection(spinnerPos);
                    selectedTextView.setTypeface(typeface);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        citySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // The passed view is the selected item's view, so only the shown city text gets
                // the typeface.
                TextView selectedTextView = (TextView) view;
                selectedTextView.setTypeface(typeface);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        // Without a loaded profile the fields stay empty and the change-password row stays
        // visible.
        if (AppConstants.userProfile != null) {
            populateFields();
            // The change-password row is hidden unless the profile type equals "Man" ignoring
            // case; for example "MAN" keeps it shown.
            if (!AppConstants.userProfile.getType().equalsIgnoreCase("Man")) {
                rootView.findViewById(R.id.edit_profile_change_password).setVisibility(View.GONE);
            }
        }
        submitButton.setOnClickListener(this);
        // Focusing the button means none of the text fields starts out focused.
        submitButton.requestFocus();
        rootView.findViewById(R.id.edit_profile_change_password).setOnClickListener(this);
        return rootView;
    }

    /**
     * Copies the shared profile into the text fields only; state and city are restored later, once
     * the list arrives in onSuccess.
     */
    private void populateFields() {
        nameInput.setText(AppConstants.userProfile.getName());
        mobileInput.setText(AppConstants.userProfile.getMobile());
        emailView.setText(AppConstants.userProfile.getEmail());
        addressInput.setText(AppConstants.userProfile.getAddress());
    }

    /**
     * Shows a network toast instead of requesting when offline; called from onCreate and again
     * from validateForm while the spinners are still empty.
     */
    private void fetchStates() {
        if (DeviceUtils.isNetworkConnected(context)) {
            requestStates();
        } else {
            Toast.makeText(context, getString(R.string.network_issue), Toast.LENGTH_SHORT).show();
        }
    }

    private void requestStates() {
        WebServiceCaller webServiceCaller = new WebServiceCaller();
        // Sends no parameters; the reply comes back to this fragment's onSuccess or onFailure.
        webServiceCaller.callWebService(context, AppConstants.cityRegionUrl, null, this);
    }

    /**
     * Checks in order and stops at the first failure, marking only that field: name present,
     * mobile present, mobile of 10 to 15 digits, spinners loaded. Example: "98765 43210" is
     * trimmed only at its ends, so the inner space fails the digit pattern and the invalid-mobile
     * message is shown.
     */
    private boolean validateForm() {
        boolean isValid = true;
        EditText editText = null;
        String message = getString(R.string.field_req);
        if (nameInput.getText().toString().trim().isEmpty()) {
            editText = nameInput;
            isValid = false;
        } else if (mobileInput.getText().toString().trim().isEmpty()) {
            editText = mobileInput;
            isValid = false;
        } else if (!mobileInput.getText().toString().trim().matches("[0-9]{10,15}")) {
            editText = mobileInput;
            message = getString(R.string.invalid_mobile);
            isValid = false;
        } else if (stateSpinner.getSelectedItem() == null || citySpinner.getSelectedItem() == null) {
            // The state and city lists are not loaded yet, so they are requested again.
            fetchStates();
            isValid = false;
        } else if (stateSpinner.getSelectedItem().toString().equalsIgnoreCase("--Select--")) {
            // An unselected state or city does not block submission.
            isValid = true;
        } else if (citySpinner.getSelectedItem().toString().equalsIgnoreCase("--Select--")) {
            isValid = true;
        }
        // A spinner failure leaves editText null, so no field error is shown for it.
        if (editText != null)
            AppUtils.showFieldError(editText, message);
        return isValid;
    }

    @Override
    public void onFailure(ResponseStatus status, String message, String apiType) {
        // Report a failed state/city list request; submit requests the list again while it is missing.
        if (apiType.equalsIgnoreCase(AppConstants.cityRegionUrl))
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onSuccess(Object response, String message, String apiType) {
        // Expects a JSONArray of objects with "state" and "city" keys; an empty array leaves the
        // previous map and spinner as they are.
        org.json.JSONArray jsonArray = (org.json.JSONArray) response;
        if (jsonArray.length() > 0) {
            // Clearing first makes a repeated request replace the lists rather than append to
            // them.
            stateCityMap.clear();
            try {
                List<String> list = new ArrayList<>();
                list.add("--SELECT--");
                stateCityMap.put("--SELECT--", list);
                // Example: rows (A,x), (B,y), (A,z) give keys --SELECT--, A, B, with A mapped to
                // --SELECT--, x, z; the LinkedHashMap keeps this first-seen order for the spinner.
                for (int i = 0; i < jsonArray.length(); i++) {
                    String state = jsonArray.getJSONObject(i).getString("state");
                    if (!stateCityMap.containsKey(state)) {
                        List<String> cityList = new ArrayList<>();
                        cityList.add("--SELECT--");
                        cityList.add(jsonArray.getJSONObject(i).getString("city"));
                        stateCityMap.put(state, cityList);
                    } else {
                        stateCityMap.get(state).add(jsonArray.getJSONObject(i).getString("city"));
                    }
                }
                stateAdapter = new ArrayAdapter<>(context, R.layout.spinner_item, new ArrayList<>(stateCityMap.keySet()));
                stateSpinner.setAdapter(stateAdapter);
                // This selection triggers the state listener, which fills the city spinner and
                // restores the saved city.
                if (AppConstants.userProfile != null && !AppConstants.userProfile.getState().isEmpty()) {
                    int spinnerPos = stateAdapter.getPosition(AppConstants.userProfile.getState());
                    stateSpinner.setSelection(spinnerPos, true);
                }
            } catch (org.json.JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Stored here because the request started in onCreate answers through callbacks that need
        // a context.
        this.context = context;
    }

    @Override
    public void onClick(View view) {
        // Set by the cases below and applied after the switch; the password case leaves editText
        // null, so no cursor changes there.
        EditText editText = null;
        boolean cursorVisible = false;
        switch (view.getId()) {
            case R.id.edit_profile_change_password:
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setView(R.layout.change_password);
                // The dialog is shown before its views are looked up, since its layout is
                // installed only once it is shown; if the confirm button is not found, the dialog
                // has no action.
                final AlertDialog dialog = builder.create();
                dialog.getWindow().setBackgroundDrawable(ContextCompat.getDrawable(context, android.R.color.transparent));
                dialog.show();
                final EditText oldPasswordInput = dialog.findViewById(R.id.change_password_old);
                final EditText newPasswordInput = dialog.findViewById(R.id.change_password_new);
                final EditText confirmPasswordInput = dialog.findViewById(R.id.change_password_confirm);
                final Button confirmButton = dialog.findViewById(R.id.change_password_done);
                if (confirmButton != null) {
                    confirmButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            EditText focusedEditText = null;
                            String message = getString(R.string.field_req);
                            // The first failing check wins, in this order: old password present,
                            // new password present, new password at least 6 characters,
                            // confirmation present, confirmation equal to the new password. Length
                            // and match are checked on trimmed text, and the new password is sent
                            // trimmed, as sign-in sends it.
                            if (oldPasswordInput.getText().toString().trim().isEmpty()) {
                                focusedEditText = oldPasswordInput;
                            } else if (newPasswordInput.getText().toString().trim().isEmpty()) {
                                focusedEditText = newPasswordInput;
                            } else if (newPasswordInput.getText().toString().trim().length() < 6) {
                                focusedEditText = newPasswordInput;
                                message = getString(R.string.pass_length);
                            } else if (confirmPasswordInput.getText().toString().trim().isEmpty()) {
                                focusedEditText = confirmPasswordInput;
                            } else if (!newPasswordInput.getText().toString().trim().equals(confirmPasswordInput.getText().toString().trim())) {
                                focusedEditText = confirmPasswordInput;
                                message = getString(R.string.pass_mismatch);
                            }
                            if (focusedEditText != null) {
                                AppUtils.showFieldError(focusedEditText, message);
                            } else {
                                HashMap<String, String> params = new HashMap<>();
                                // Needs a loaded profile for its euid.
                                params.put("userid", AppConstants.userProfile.getEuid());
                                // The old password is sent as typed, while the new one is sent
                                // trimmed.
                                params.put("oldpassword", oldPasswordInput.getText().toString());
                                params.put("newpassword", newPasswordInput.getText().toString().trim());
                                WebServiceCaller webServiceCaller = new WebServiceCaller();
                                webServiceCaller.callWebService(context, AppConstants.changePasswordUrl, params, new ServiceResultListener() {
                                    @Override
                                    public void onFailure(ResponseStatus status, String message, String apiType) {
                                        // On failure only a message dialog appears; the
                                        // change-password dialog stays open for another try.
                                        AlertDialog.Builder builder = new AlertDialog.Builder(context);
                                        builder.setMessage(message);
                                        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialogInterface, int i) {
                                                dialogInterface.dismiss();
                                            }
                                        });
                                        builder.show();
                                    }

                                    @Override
                                    public void onSuccess(Object response, String message, String apiType) {
                                        AlertDialog.Builder builder = new AlertDialog.Builder(context);
                                        builder.setMessage(getString(R.string.password_change_success));
                                        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialogInterface, int i) {
                                                dialogInterface.dismiss();
                                                // Acknowledging success also closes the
                                                // change-password dialog.
                                                dialog.dismiss();
                                            }
                                        });
                                        builder.show();
                                    }
                                });
                            }
                        }
                    });
                }
                break;
            case R.id.edit_profile_user_address:
            case R.id.edit_profile_user_mobile:
            case R.id.edit_profile_user_name:
                editText = (EditText) view;
                cursorVisible = true;
                break;
            case R.id.edit_profile_submit:
                // An invalid form sends nothing, but the cursor hiding after this block still
                // runs.
                if (validateForm()) {
                    // The update goes to the registration service with mode "U", and the type is
                    // always sent as "MAN" whatever the profile's type.
                    HashMap<String, String> params = new HashMap<>();
                    params.put("address", addressInput.getText().toString());
                    // Spinner values are sent as shown, so a "--SELECT--" state or city is sent
                    // unchanged, as validateForm allows it.
                    params.put("city", citySpinner.getSelectedItem().toString());
                    params.put("state", stateSpinner.getSelectedItem().toString());
                    params.put("email", emailView.getText().toString());
                    params.put("euid", AppConstants.userProfile.getEuid());
                    params.put("mobile", mobileInput.getText().toString());
                    params.put("name", AppUtils.normalizeSpaces(nameInput.getText().toString()));
                    params.put("password", "");
                    params.put("devicetype", "Android");
                    params.put("deviceid", "");
                    params.put("type", "MAN");
                    params.put("mode", "U");
                    params.put("userid", AppConstants.userProfile.getUserId());
                    // deviceid starts empty and is replaced by the saved one when the preferences
                    // can be read; any exception leaves it empty.
                    try {
                        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("hindwarePref", Context.MODE_PRIVATE);
                        params.put("deviceid", sharedPreferences.getString("deviceid", ""));
                    } catch (Exception ignored) {
                    }
                    WebServiceCaller webServiceCaller = new WebServiceCaller();
                    webServiceCaller.callWebService(context, AppConstants.userRegistrationUrl, params, new ServiceResultListener() {
                        @Override
                        public void onFailure(ResponseStatus status, String message, String apiType) {
                            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onSuccess(Object response, String message, String apiType) {
                            // Success is recognised only by this exact message text, ignoring
                            // case; any other message is shown as a toast and nothing is stored.
                            if (message.equalsIgnoreCase("Registration Successfull")) {
                                try {
                                    // The reply becomes the shared profile and is saved raw under
                                    // "hindwareUserPref", then the menu is refreshed; a parse
                                    // failure skips the save, the refresh and the toast.
                                    AppConstants.userProfile = UserProfile.populate(new UserProfile(), (org.json.JSONObject) response);
                                    SharedPreferences sharedPreferences = context.getSharedPreferences("hindwarePref", Context.MODE_PRIVATE);
                                    SharedPreferences.Editor editor = sharedPreferences.edit();
                                    editor.putString("hindwareUserPref", response.toString());
                                    editor.apply();
                                    HomeActivity.instance.refreshMenu();
                                    Toast.makeText(context, "Profile updated successfully", Toast.LENGTH_SHORT).show();
                                } catch (org.json.JSONException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                }
                // After a submit tap the cursor is hidden in all three text fields: name and
                // mobile here, and address through editText with cursorVisible still false.
                nameInput.setCursorVisible(false);
                mobileInput.setCursorVisible(false);
                editText = addressInput;
                break;
        }
        if (editText != null) {
            editText.setCursorVisible(cursorVisible);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The map is created before the request so onSuccess always has one to clear and fill.
        stateCityMap = new LinkedHashMap<>();
        fetchStates();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.container = container;
        this.layoutInflater = inflater;
        ((HomeActivity) getActivity()).updateBottomNavigation("profile");
        AppUtils.logContentEvent(getActivity(), "Profile", "Profile", "view", "", "", false);
        return createView(inflater, container, false);
    }
}
