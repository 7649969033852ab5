// Stand-in for the AppsFlyer SDK (com.appsflyer:af-android-sdk, attribution service): keeps the
// device ids it is given and sends them nowhere.
package com.appsflyer;

public class AppsFlyerLib {
    private static AppsFlyerLib instance;
    private String imeiData;
    private String androidIdData;

    public static AppsFlyerLib getInstance() {
        if (instance == null) {
            instance = new AppsFlyerLib();
        }
        return instance;
    }

    public void setImeiData(String imeiData) {
        this.imeiData = imeiData;
    }

    public void setAndroidIdData(String androidIdData) {
        this.androidIdData = androidIdData;
    }
}
