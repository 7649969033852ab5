/*
 * Shows details about the device and app. It fills text views once when the view is built, then
 * refreshes the memory line every 5 seconds until the view is destroyed. The device model, OS code
 * name and API level come from Build. The MAC address comes from the current Wi-Fi connection, and
 * the device ids come from TelephonyManager. Memory figures are JVM heap values from Runtime.
 * buildView also puts the shown values into one multi-line string, deviceInfoText.
 */
package com.jalrafen.hindware.fragment;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.lang.reflect.Field;

import com.jalrafen.hindware.R;
import com.jalrafen.hindware.activities.HomeActivity;
import com.jalrafen.hindware.component.CustomTextViewRegular;
import com.jalrafen.hindware.tools.AppUtils;

public class DeviceInfoFragment extends Fragment {

    /**
     * Clears the container, sets the action bar title from the "title" argument, and fills every
     * view. If reading "device_name" from system settings throws, the name shows "NA".
     */
    private View buildView(LayoutInflater inflater, ViewGroup container, boolean configChanged) {
        if (container != null) {
            container.removeAllViews();
        }
        View rootView = inflater.inflate(R.layout.fragment_deviceinfo, container, false);

        HomeActivity.instance.setupProductsActionBar(getArguments().getString("title"));
        deviceNameView = (CustomTextViewRegular) rootView.findViewById(R.id.device_name);
        deviceModelView = (CustomTextViewRegular) rootView.findViewById(R.id.device_model);
        osVersionView = (CustomTextViewRegular) rootView.findViewById(R.id.device_OS);
        apiLevelView = (CustomTextViewRegular) rootView.findViewById(R.id.device_API);
        macAddressView = (CustomTextViewRegular) rootView.findViewById(R.id.device_MAC);
        imeiView = (CustomTextViewRegular) rootView.findViewById(R.id.device_IMEI);

        memoryView = (CustomTextViewRegular) rootView.findViewById(R.id.device_memory);


        try {
            deviceNameView.setText(Settings.System.getString(getActivity().getContentResolver(), "device_name"));
        } catch (Exception e) {
            deviceNameView.setText("NA");
        }

        deviceModelView.setText(Build.MANUFACTURER.toUpperCase() + " " + Build.MODEL);
        osVersionView.setText(versionCodeName(android.os.Build.VERSION.SDK_INT));
        apiLevelView.setText(String.valueOf(android.os.Build.VERSION.SDK_INT));

        WifiManager manager = (WifiManager) getActivity().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = manager.getConnectionInfo();
        macAddressView.setText(info.getMacAddress());

        TelephonyManager telephonyManager = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
        // First shows one device id. On API 23 and later with more than one phone slot, it is
        // replaced by the ids of slots 0 and 1 joined by ", ".
        imeiView.setText(telephonyManager.getDeviceId());


        if (Build.VERSION.SDK_INT >= 23 && telephonyManager.getPhoneCount() > 1) {
            imeiView.setText(telephonyManager.getDeviceId(0) + ", " + telephonyManager.getDeviceId(1));
        }

        updateMemoryUsage();

        // Built from the text the views show at this moment, so its memory line keeps the
        // build-time values even after later refreshes.
        deviceInfoText = "Device name: " + deviceNameView.getText().toString()
                + "\n Device model: " + deviceModelView.getText().toString()
                + "\n Android version: " + osVersionView.getText().toString()
                + "\n Andriod API: " + apiLevelView.getText().toString()
                + "\n MAC address: " + macAddressView.getText().toString()
                + "\n IMEI: " + imeiView.getText().toString()
                + "\n " + memoryView.getText().toString()
                + "\n App name: " + getResources().getString(R.string.app_name)
                + "\n App version: " + getResources().getString(R.string.version);

        // Starts the repeating memory refresh.
        scheduleRefresh();

        AppUtils.logContentEvent(getActivity(), "Device_Info", "Device_Info", "view", "", "", false);

        return rootView;
    }

    /**
     * Cuts the value to two digits after the point without rounding, so 12.3456 becomes "12.34".
     * With only one digit, as in 12.5, subSequence(0, 2) throws and the full string "12.5" is
     * returned.
     */
    private String formatDecimal(Double decimal) {

        String orig = String.valueOf(decimal);
        try {
            String[] splitDecimal = orig.split("\\.");
            System.out.println(splitDecimal[1].subSequence(0, 1));
            return splitDecimal[0] + "." + splitDecimal[1].subSequence(0, 2);
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
            return orig;
        }

    }

    /**
     * Scans the public fields of Build.VERSION_CODES by reflection and returns the name of the
     * first int field equal to sdk. If none matches, it returns the number as text.
     */
    private String versionCodeName(int sdk) {
        for (Field field : Build.VERSION_CODES.class.getFields()) {
            try {
                if (field.getInt(null) == sdk) {
                    return field.getName();
                }
            } catch (Exception e) {
                // not an int constant
            }
        }
        return String.valueOf(sdk);
    }

    /**
     * Values are in MiB of JVM heap. For example, a total of 67108864 bytes with 16 MiB free shows
     * Used "48.0". That string has one decimal digit, so formatDecimal returns it unchanged.
     */
    private void updateMemoryUsage() {


        double totalM = (double) Runtime.getRuntime().totalMemory() / (1024.0 * 1024.0);
        double freeM = (double) Runtime.getRuntime().freeMemory() / (1024.0 * 1024.0);
        memoryView.setText("Total: " + formatDecimal(totalM) + "MB\n Used: " + formatDecimal((totalM - freeM)) + "MB \n free: " + formatDecimal(freeM) + "MB");
    }

    private Context context;
    /**
     * Created when the fragment is constructed, so the refresh runnable runs on that thread's
     * looper.
     */
    private final Handler refreshHandler = new Handler();
    /**
     * Each run updates the memory text and then schedules the next run, which forms a loop. Only
     * onDestroyView breaks it.
     */
    private final Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            updateMemoryUsage();
            scheduleRefresh();
        }
    };
    private String pendingTitle;
    private boolean resumed;
    private String deviceInfoText;
    private LayoutInflater inflater;
    private ViewGroup container;
    CustomTextViewRegular deviceNameView;
    CustomTextViewRegular deviceModelView;
    CustomTextViewRegular osVersionView;
    CustomTextViewRegular apiLevelView;
    CustomTextViewRegular macAddressView;
    CustomTextViewRegular imeiView;
    CustomTextViewRegular memoryView;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        this.context = context;
    }

    public void scheduleRefresh() {

        // Each run refreshes the memory text and then posts itself again 5000 ms later on the
        // same Handler.
        refreshHandler.removeCallbacks(refreshRunnable);
        // Removing any pending run before posting keeps at most one run scheduled, even when this
        // method is called from buildView and from the runnable.
        refreshHandler.postDelayed(refreshRunnable, 5000);


    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pendingTitle = "none";
        resumed = false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.container = container;
        this.inflater = inflater;
        return buildView(inflater, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();

        resumed = true;
    }

    @Override
    public void onDestroyView() {
        // Stops the refresh loop before the view goes away, so the runnable no longer updates a
        // view that has been destroyed.
        refreshHandler.removeCallbacks(refreshRunnable);
        super.onDestroyView();
    }


}
