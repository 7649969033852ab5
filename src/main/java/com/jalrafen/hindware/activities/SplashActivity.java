/*
 * Shows an animated logo and then sends the user on to the home or launch screen. onCreate first
 * reads an expiry flag; when it is set, only a non-cancelable dialog that closes the activity
 * appears, otherwise a default current city is set, the sign-in helper is built and the logo
 * animations start. onResume then picks a route: a pushDeepLink extra equal to "true" goes
 * straight to HomeActivity, and anything else asks the helper's API client for a pending
 * invitation, whose result leads to openHome or navigateNext. Every route reads the stored user
 * through loadUserSession, which fills the shared AppConstants.userProfile, and then calls finish.
 */
package com.jalrafen.hindware.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.ViewSwitcher;

import com.jalrafen.hindware.R;
import com.jalrafen.hindware.component.GoogleSignInHelper;
import com.jalrafen.hindware.pojo.City;
import com.jalrafen.hindware.pojo.UserProfile;
import com.jalrafen.hindware.tools.AppConstants;
import com.jalrafen.hindware.tools.AppUtils;
import com.jalrafen.hindware.webService.ResponseCallback;
import com.google.android.gms.appinvite.AppInvite;
import com.google.android.gms.appinvite.AppInviteInvitationResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;

import org.json.JSONException;
import org.json.JSONObject;

/** Splash Screen Activity */


public class SplashActivity extends AppCompatActivity implements ResponseCallback {

    /**
     * Created in onCreate only when the app is not expired; onResume stops early while it is null,
     * and checkAppInvite takes its API client from it.
     */
    private GoogleSignInHelper loader;
    private ImageSwitcher imageSwitcher;
    private Animation zoomAnimation;
    /**
     * Null until checkAppInvite copies it from loader; navigateNext stops and disconnects it if it
     * is connected.
     */
    private GoogleApiClient apiClient;
    /**
     * Replaced in onCreate by the pushDeepLink extra, so it becomes null when that extra is
     * absent; onResume treats null like any value other than "true".
     */
    private String deepLink = "";
    /**
     * Raw JSON of the stored user; an empty string, the default when the key is missing, means
     * there is no session.
     */
    private String userPref = "";
    /**
     * Passed on to HomeActivity only on the deep-link route in onResume.
     */
    private String cluster;
    /**
     * Reused for two preference files, "expiry" in onCreate and "hindwarePref" in loadUserSession,
     * and holds whichever was opened last.
     */
    SharedPreferences prefs;

    /** Open Home Activity in case of session is available. Otherwise, navigate to Launch Activity */
    private void navigateNext(){
        Intent intent;
        // loadUserSession() also fills AppConstants.userProfile, so it must run before HomeActivity
        // starts. An empty or unparsable stored user leads to LaunchActivity.
        if(loadUserSession()) {
            intent = new Intent(SplashActivity.this, HomeActivity.class);
        }else{
            intent = new Intent(SplashActivity.this, LaunchActivity.class);
        }
        startActivity(intent);
        // The null check covers the case where checkAppInvite never assigned the client;
        // stopAutoManage ends the automatic management tied to this activity before it finishes.
        if (apiClient != null && apiClient.isConnected()) {
            apiClient.stopAutoManage(this);
            apiClient.disconnect();
        }
        finish();
    }

    /** creating a session if data is available in Shared Preference */
    private boolean loadUserSession() {
        // Mode 0 is MODE_PRIVATE.
        prefs = getSharedPreferences("hindwarePref", 0);
        userPref = prefs.getString("hindwareUserPref", "");
        if (!userPref.equalsIgnoreCase("")) {
            try {
                // A malformed string throws JSONException, which is caught below so the method
                // returns false.
                AppConstants.userProfile = UserProfile.populate(new UserProfile(), new JSONObject(userPref));
                // True is returned only when parsing produced a profile, and the calls below run
                // only in that case.
                if (AppConstants.userProfile != null) {
                    // The stored id and name are handed to AppUtils before a login event is
                    // logged.
                    AppUtils.configureQuietPair(this, AppConstants.userProfile.getUserId(), AppConstants.userProfile.getName());
                    AppUtils.logContentEvent(this, "Splash", "Splash", "login", "", "", false);
                    return true;
                }
            } catch (JSONException jsonException) {
                jsonException.printStackTrace();
            }
        }
        return false;
    }

    /** Checks for a pending app invitation */
    private void checkAppInvite() {
        try {
            // The client comes from the helper built in onCreate, so this must not run before
            // loader exists; onResume checks that first.
            apiClient = loader.apiClient;
            // The third argument asks the API to launch a deep link carried by the invitation
            // itself.
            AppInvite.AppInviteApi.getInvitation(apiClient, this, true)
                    .setResultCallback(new ResultCallback<AppInviteInvitationResult>() {
                        @Override
                        public void onResult(AppInviteInvitationResult appInviteInvitationResult) {
                            // A found invitation opens HomeActivity whether or not a user is
                            // stored; no invitation falls back to the session check in
                            // navigateNext.
                            if (appInviteInvitationResult.getStatus().isSuccess()) {
                                openHome();
                            } else {
                                navigateNext();
                            }
                        }
                    });

        } catch (Exception e) {
            e.printStackTrace();
            openHome();
        }
    }

    /**
     * Required by ResponseCallback; responses are ignored here.
     */
    @Override
    public void onResponse(Object obj) {
    }


    /** open home Activity  */
    public void openHome() {
        // Same default city as onCreate, so HomeActivity finds a non-null current city on this
        // route.
        if (AppConstants.currentCity == null) {
            AppConstants.currentCity = new City();
            AppConstants.currentCity.setCity("Delhi").setState("Delhi").setRegionId("1");
        }
        // Only the side effect on AppConstants.userProfile is used. HomeActivity opens even when no
        // session is stored.
        loadUserSession();
        Intent intent = new Intent(SplashActivity.this, HomeActivity.class);
        startActivity(intent);
        finish();

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        // Both extras are null when absent; onResume handles a null deepLink.
        cluster = getIntent().getStringExtra("cluster");
        deepLink = getIntent().getStringExtra("pushDeepLink");

        // The default false lets the app continue when the expiry flag was never written.
        prefs = getSharedPreferences("expiry", 0);
        if (prefs.getBoolean("exp", false)) {
            new AlertDialog.Builder(this)
                    .setMessage("Application Expires. Please contact Brightpath")
                    .setCancelable(false)
                    .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            finish();
                        }
                    })
                    .show();
        } else {
            // Gives later screens a city before any is chosen; a city already set is kept.
            if (AppConstants.currentCity == null) {
                AppConstants.currentCity = new City();
                AppConstants.currentCity.setCity("Delhi").setState("Delhi").setRegionId("1");
            }
            loader = new GoogleSignInHelper(this, this);
            imageSwitcher = (ImageSwitcher) findViewById(R.id.switcher);
            // Each view the switcher makes shows the logo centered in a 300 by 300 dp box,
            // converted to pixels for this screen.
            imageSwitcher.setFactory(new ViewSwitcher.ViewFactory() {
                @Override
                public View makeView() {
                    ImageView img = new ImageView(getApplicationContext());
                    img.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    img.setImageResource(R.drawable.logo);
                    img.setLayoutParams(new FrameLayout.LayoutParams(AppUtils.dpToPx(SplashActivity.this, 300),
                            AppUtils.dpToPx(SplashActivity.this, 300)));
                    return img;
                }
            });
            // Fade in and fade out last 1700 ms each and play whenever the switcher changes image.
            Animation in = AnimationUtils.loadAnimation(this, android.R.anim.fade_in);
            in.setDuration(1700);
            Animation out = AnimationUtils.loadAnimation(this, android.R.anim.fade_out);
            out.setDuration(1700);
            imageSwitcher.setInAnimation(in);
            imageSwitcher.setOutAnimation(out);
            // The zoom runs on the whole switcher first; its listener below starts the fade.
            zoomAnimation = AnimationUtils.loadAnimation(this, R.anim.zoom_in);
            imageSwitcher.setAnimation(zoomAnimation);
            zoomAnimation.start();

            AppUtils.updateScreenMetrics(this);
            zoomAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Setting an image switches to the switcher's other view, so the logo fades
                    // out and back in once the zoom ends.
                    imageSwitcher.setImageResource(R.drawable.logo);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            // Logged only on the non-expired path.
            AppUtils.logContentEvent(this, "Splash", "Splash", "view", "", "", false);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // With the expiry flag set, onCreate showed only the dialog and left loader null: the app
        // goes no further.
        if (loader == null) {
            return;
        }
        // Only an exact "true", ignoring case, takes the deep-link route; null or any other value
        // checks for an invitation.
        if (deepLink != null) {
            if (deepLink.equalsIgnoreCase("true")) {
                // The session result is ignored here, and the cluster and deep-link extras are
                // passed on unchanged.
                loadUserSession();
                Intent intent = new Intent(SplashActivity.this, HomeActivity.class);
                intent.putExtra("cluster", cluster);
                intent.putExtra("pushDeepLink", deepLink);
                startActivity(intent);
                finish();
            }else{
                checkAppInvite();
            }
        } else {
            checkAppInvite();
        }
    }
}
