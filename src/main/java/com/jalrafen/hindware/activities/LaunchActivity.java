/*
 * Runs the app's entry screen: a background image that pans back and forth on its own, and a
 * ViewFlipper holding three pages (a landing page with sign-in and sign-up buttons, a sign-in form
 * and a sign-up form). Every button tap arrives in onClick, which either moves between pages or
 * starts a flow: manual sign-in, manual sign-up, Facebook sign-up through a Graph "me" request, or
 * Google sign-up through GoogleSignInHelper. Each flow ends in a WebServiceCaller request whose
 * result comes back to onSuccess or onFailure on this activity. On success the profile is kept in
 * AppConstants and in shared preferences, and HomeActivity replaces this screen. The Skip link
 * opens HomeActivity without signing in.
 */
package com.jalrafen.hindware.activities;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Patterns;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.jalrafen.hindware.R;
import com.jalrafen.hindware.component.GoogleSignInHelper;
import com.jalrafen.hindware.fragment.ForgotPasswordDialog;
import com.jalrafen.hindware.fragment.WebViewFragmentDialog;
import com.jalrafen.hindware.pojo.City;
import com.jalrafen.hindware.pojo.UserProfile;
import com.jalrafen.hindware.tools.AppConstants;
import com.jalrafen.hindware.tools.AppUtils;
import com.jalrafen.hindware.tools.DeviceUtils;
import com.jalrafen.hindware.tools.ResponseStatus;
import com.jalrafen.hindware.webService.ResponseCallback;
import com.jalrafen.hindware.webService.ServiceResultListener;
import com.jalrafen.hindware.webService.WebServiceCaller;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Arrays;
import java.util.HashMap;

/**
 * Serves as the click listener for every button on the three pages, as the ResponseCallback that
 * GoogleSignInHelper reports to, and as the ServiceResultListener for web-service calls, so
 * results from all these sources meet in this one object.
 */
public class LaunchActivity extends AppCompatActivity implements View.OnClickListener, ResponseCallback, ServiceResultListener{

    /**
     * Holds the background image and is moved only by autoScroller, because its touch listener
     * consumes every touch.
     */
    private HorizontalScrollView scroller;
    private ImageView backgroundImage;
    TextView skipView;

    ViewFlipper viewFlipper;

    Animation slideInRightAnimation, slideOutLeftAnimation, slideInLeftAnimation, slideOutRightAnimation;
    LinearLayout tempLayout;
    ImageView tempLogoView;
    /**
     * Created in onCreate on the main thread; it reposts autoScroller every scrollDelay ms until
     * onDestroy removes it.
     */
    private Handler handler;
    /**
     * Same preference file that login and register read "deviceid" from and that onSuccess writes
     * the user JSON to.
     */
    private SharedPreferences prefs;

    /**
     * Bound while the page views are built in onCreate; signIn and signUp read their text only
     * when the submit button is tapped.
     */
    EditText usernameField, signInPasswordField, nameField, mobileField, emailField, signUpPasswordField, confirmPasswordField;
    /**
     * The sign-in and sign-up pages each have their own fb and google buttons, and each builder
     * rebinds these fields. The sign-up builder runs last, so these fields end up pointing at its
     * buttons, while the listeners set on both pages stay active.
     */
    ImageButton facebookButton, googleButton;
    View launchView, signInView, signUpView;
    /**
     * Replaced by a fresh instance on every Facebook tap; onActivityResult forwards results to
     * whichever instance is current.
     */
    private CallbackManager callbackManager;
    private GoogleSignInHelper googleSignInHelper;
    /**
     * Set when the Google button is tapped; onActivityResult forwards request code 9001 only while
     * this is true.
     */
    private boolean awaitingGoogleResult = false;

    /**
     * imageWidth is the background width after scaling to the screen height, in pixels, and is the
     * right bound of the pan. scrollX is the current offset, and scrollY stays 0.
     */
    int imageWidth, imageHeight, scrollX = 0, scrollY = 0;
    final long scrollDelay = 20;
    /**
     * Direction of the pan: true moves right, false moves left.
     */
    private boolean scrollForward = false;

    TextView termsTextView;

    /**
     * Moves the pan 2 px per tick, reverses at either bound, then reposts itself, so it keeps
     * running until its callbacks are removed. It starts at scrollX = imageWidth and moves left.
     * Example: a 2000 x 1000 bitmap on a 1500 px tall screen scales to an imageWidth of 3000. One
     * pass then takes 1500 ticks, about 30 s at 20 ms each, plus any delay in message delivery.
     */
    Runnable autoScroller = new Runnable() {
        @Override
        public void run() {
            if (scrollForward) {
                scrollX += 2;
            } else {
                scrollX -= 2;
            }
            // The bounds are checked after the step. With an odd imageWidth, such as 2999, scrollX
            // steps down to -1 before turning, and the <= and >= tests still catch it.
            if (scrollX >= imageWidth) {
                scrollForward = false;
            }
            if (scrollX <= 0) {
                scrollForward = true;
            }
            scroller.scrollTo(scrollX, scrollY);
            handler.postDelayed(autoScroller, scrollDelay);
        }
    };

    /**
     * The order matters: screen metrics are updated before AppUtils.screenHeight scales the image
     * width, the three page views exist before they are added to the flipper, and the pan loop
     * starts only after imageWidth and scrollX are set.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_launch);

        DeviceUtils.applyOrientationDimensions(this);
        AppUtils.updateScreenMetrics(this);

        // Private preference file shared with login, register and onSuccess.
        prefs = getSharedPreferences("hindwarePref", MODE_PRIVATE);

        // Gives onActivityResult a non-null manager even before any Facebook tap.
        callbackManager = CallbackManager.Factory.create();

        skipView = (TextView) findViewById(R.id.btnSkip);
        viewFlipper = (ViewFlipper) findViewById(R.id.switcher);
        tempLayout = (LinearLayout) findViewById(R.id.tempLay);
        tempLogoView = (ImageView) findViewById(R.id.tempLogo);
        handler = new Handler();

        scroller = (HorizontalScrollView) findViewById(R.id.scroller);

        backgroundImage = (ImageView) findViewById(R.id.imageview);
        backgroundImage.setImageResource(R.drawable.launch_screen);

        // Returning true consumes every touch, so the image cannot be dragged.
        backgroundImage.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return true;
            }
        });
        // The bitmap is decoded only to read its pixel size; the ImageView shows the resource set
        // above.
        final Bitmap backgroundPicture = BitmapFactory.decodeResource(getResources(), R.drawable.launch_screen);
        imageWidth = backgroundPicture.getWidth();
        imageHeight = backgroundPicture.getHeight();

        // Scales the width by the same ratio that fits the height to the screen, e.g. 1500 / 1000
        // = 1.5.
        float scaleFactor = (float)AppUtils.screenHeight/(float)imageHeight;

        imageWidth = (int)((float)imageWidth*scaleFactor);

        // Starts at the right end, with scrollForward false, so the first pass moves left.
        scrollX = imageWidth;

        scroller.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        // The right-in/left-out pair moves forward toward sign-up, and the left-in/right-out pair
        // moves back to sign-in. Each runs 700 ms, the same as the fade in switchPage.
        slideInRightAnimation = AnimationUtils.loadAnimation(this, R.anim.slide_in_right);
        slideInRightAnimation.setDuration(700);

        slideOutLeftAnimation = AnimationUtils.loadAnimation(this, R.anim.slide_out_left);
        slideOutLeftAnimation.setDuration(700);

        slideInLeftAnimation = AnimationUtils.loadAnimation(this, android.R.anim.slide_in_left);
        slideInLeftAnimation.setDuration(700);

        slideOutRightAnimation = AnimationUtils.loadAnimation(this, android.R.anim.slide_out_right);
        slideOutRightAnimation.setDuration(700);

        // Adds underlining while keeping the existing paint flags.
        skipView.setPaintFlags(skipView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        skipView.setOnClickListener(this);

        launchView = createLaunchView();
        signInView = createSignInView();
        signUpView = createSignUpView();

        // Indices 0, 1 and 2 are the page numbers that switchPage and onClick pass to
        // setDisplayedChild.
        viewFlipper.addView(launchView, 0, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
        // The form pages are capped at DeviceUtils.maxWidthPx wide, while the landing page fills
        // the flipper.
        viewFlipper.addView(signInView, 1, new LinearLayout.LayoutParams(DeviceUtils.maxWidthPx, LinearLayout.LayoutParams.FILL_PARENT));
        viewFlipper.addView(signUpView, 2, new LinearLayout.LayoutParams(DeviceUtils.maxWidthPx, LinearLayout.LayoutParams.FILL_PARENT));


        // Passes this activity both as the context and as the ResponseCallback, so the Google
        // result arrives in onResponse.
        googleSignInHelper = new GoogleSignInHelper(this, this);

        // The first pan step runs 20 ms after creation.
        handler.postDelayed(autoScroller, scrollDelay);

        AppUtils.logContentEvent(this,
                "Launch",
                "Launch",
                "view",
                "",
                "",
                false);
    }

    /**
     * Used only while the landing page is shown. It fades tempLayout out over 700 ms, hides it,
     * waits 300 ms, then slides to the given page with the forward animations. No branch in
     * onClick ever returns to page 0, so this fade runs at most once per activity.
     */
    private void switchPage(final int page) {
        final AlphaAnimation fadeOutAnimation = new AlphaAnimation(1, 0);
        fadeOutAnimation.setFillAfter(true);
        fadeOutAnimation.setDuration(700);

        fadeOutAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // fillAfter only holds the end frame while the animation is attached; setting
                // alpha 0 and GONE keeps the layout hidden afterwards.
                tempLayout.setAlpha(0);
                tempLayout.setVisibility(View.GONE);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        viewFlipper.setInAnimation(slideInRightAnimation);
                        viewFlipper.setOutAnimation(slideOutLeftAnimation);
                        viewFlipper.setDisplayedChild(page);
                    }
                }, 300);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        tempLayout.startAnimation(fadeOutAnimation);

    }

    /**
     * Inflates the sign-up page without a parent, because the flipper adds it later, and binds the
     * five form fields and the terms text. btn_signin shares its id with the landing page's
     * sign-in button, so onClick tells them apart by the page currently displayed.
     */
    private View createSignUpView() {
        View signUpModuleView = getLayoutInflater().inflate(R.layout.lauch_signup_view, null);
        TextView buttonSignIn = (TextView) signUpModuleView.findViewById(R.id.btn_signin);
        nameField = (EditText) signUpModuleView.findViewById(R.id.txtname);
        mobileField = (EditText) signUpModuleView.findViewById(R.id.txtmobile);
        emailField = (EditText) signUpModuleView.findViewById(R.id.txtemail);
        signUpPasswordField = (EditText) signUpModuleView.findViewById(R.id.txtpassword);
        confirmPasswordField = (EditText) signUpModuleView.findViewById(R.id.txtconfpassword);
        termsTextView = (TextView)signUpModuleView.findViewById(R.id.tc);
        facebookButton = (ImageButton) signUpModuleView.findViewById(R.id.fb);
        googleButton = (ImageButton) signUpModuleView.findViewById(R.id.google);
        // Needs termsTextView, which is bound just above.
        setupTermsText();
        Button buttonSignUp = (Button) signUpModuleView.findViewById(R.id.btnSignUp);

        facebookButton.setOnClickListener(this);
        googleButton.setOnClickListener(this);

        nameField.setTypeface(AppUtils.getRegularTypeface(this));
        mobileField.setTypeface(AppUtils.getRegularTypeface(this));
        emailField.setTypeface(AppUtils.getRegularTypeface(this));
        signUpPasswordField.setTypeface(AppUtils.getRegularTypeface(this));
        confirmPasswordField.setTypeface(AppUtils.getRegularTypeface(this));
        buttonSignUp.setTypeface(AppUtils.getBoldTypeface(this));

        buttonSignIn.setOnClickListener(this);
        buttonSignUp.setOnClickListener(this);
        return signUpModuleView;
    }

    private void setupTermsText(){
        // The span offsets below are character indices into this exact text, which is 53
        // characters long. 31–35 covers "T&C " and 39–53 covers "Privacy Policy", so any change to
        // the wording needs new offsets.
        SpannableString linkableStr = new SpannableString("By Signing up you agree to our T&C and Privacy Policy");

        // Opens the terms URL in a WebViewFragmentDialog. updateDrawState turns off the default
        // link underline, leaving only the colour span to mark the link.
        ClickableSpan cs = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                WebViewFragmentDialog webViewFragmentDialog = new WebViewFragmentDialog();
                Bundle args = new Bundle();
                args.putString("title", "Terms and Conditions");
                args.putString("url", AppConstants.termsUseUrl);
                webViewFragmentDialog.setArguments(args);
                webViewFragmentDialog.show(getSupportFragmentManager(), "TC");
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
            }
        };

        // Same as the terms span, but for the privacy URL and title.
        ClickableSpan privacyspan = new ClickableSpan() {
            @Override
            public void onClick(View v) {
                WebViewFragmentDialog webViewFragmentDialog = new WebViewFragmentDialog();
                Bundle args = new Bundle();
                args.putString("title", getString(R.string.privacy));
                args.putString("url", AppConstants.privacyPolicyUrl);
                webViewFragmentDialog.setArguments(args);
                webViewFragmentDialog.show(getSupportFragmentManager(), getString(R.string.privacy));
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
            }
        };
        ClickableSpan graftspan = new ClickableSpan() {
            @Override
            public void onClick(View v) {
                WebViewFragmentDialog webViewFragmentDialog = new WebViewFragmentDialog();
                Bundle args = new Bundle();
                args.putString("title", getString(R.string.graf_tc));
                args.putString("url", AppConstants.graftcUrl);
                webViewFragmentDialog.setArguments(args);
                webViewFragmentDialog.show(getSupportFragmentManager(), getString(R.string.privacy));
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
            }
        };


        // Spans are end-exclusive, so 31–35 colours and links indices 31 to 34.
        linkableStr.setSpan(cs,31,35, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        linkableStr.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.login_signin)), 31, 35, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        linkableStr.setSpan(privacyspan,39,53, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        linkableStr.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.login_signin)), 39, 53, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        termsTextView.setText(linkableStr);
        // Without LinkMovementMethod the ClickableSpans would not receive taps.
        termsTextView.setMovementMethod(LinkMovementMethod.getInstance());
    }


    /**
     * Inflates the sign-in page and routes its five buttons to onClick. btnRegister leads to the
     * sign-up page, and txtforgot opens the forgot-password dialog.
     */
    private View createSignInView() {
        View signInModuleView = getLayoutInflater().inflate(R.layout.lauch_signin_view, null);
        TextView buttonSignUp = (TextView) signInModuleView.findViewById(R.id.btnRegister);
        TextView buttonForget = (TextView) signInModuleView.findViewById(R.id.txtforgot);
        Button buttonSignIn = (Button)signInModuleView.findViewById(R.id.btnSignIn);
        usernameField = (EditText)signInModuleView.findViewById(R.id.txtusername);
        signInPasswordField = (EditText)signInModuleView.findViewById(R.id.txtpassword);

        facebookButton = (ImageButton) signInModuleView.findViewById(R.id.fb);
        googleButton = (ImageButton) signInModuleView.findViewById(R.id.google);

        usernameField.setTypeface(AppUtils.getRegularTypeface(this));
        signInPasswordField.setTypeface(AppUtils.getRegularTypeface(this));
        buttonSignIn.setTypeface(AppUtils.getBoldTypeface(this));

        buttonForget.setPaintFlags(buttonForget.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

        facebookButton.setOnClickListener(this);
        googleButton.setOnClickListener(this);
        buttonSignUp.setOnClickListener(this);
        buttonForget.setOnClickListener(this);
        buttonSignIn.setOnClickListener(this);
        return signInModuleView;
    }

    /**
     * Inflates the landing page with its sign-in and sign-up buttons. Their ids match those
     * handled in onClick's page-switching cases.
     */
    private View createLaunchView() {
        View buttonView = getLayoutInflater().inflate(R.layout.lauch_launch_view, null);
        Button buttonSignIn = (Button) buttonView.findViewById(R.id.btn_signin);
        Button buttonSignup = (Button) buttonView.findViewById(R.id.btn_signup);

        buttonSignIn.setTypeface(AppUtils.getRegularTypeface(this));
        buttonSignup.setTypeface(AppUtils.getRegularTypeface(this));

        buttonSignIn.setOnClickListener(this);
        buttonSignup.setOnClickListener(this);

        return buttonView;
    }


    /**
     * Checks the fields in order and stops at the first failure: an empty username, then an empty
     * password. Both values are trimmed, so "   " counts as empty. Only when both are present and
     * the network is up does it call login. With no network it shows a toast and marks no field.
     */
    private void signIn() {
        EditText fieldToFocus = null;
        String errorMsg = null;
        String username = usernameField.getText().toString().trim();
        String password = signInPasswordField.getText().toString().trim();
        if (username.isEmpty()) {
            fieldToFocus = usernameField;
            errorMsg = getString(R.string.field_req);
        } else if (password.isEmpty()) {
            fieldToFocus = signInPasswordField;
            errorMsg = getString(R.string.field_req);
        } else {
            if(DeviceUtils.isNetworkConnected(this)){
                HashMap<String, String> params = new HashMap<>();
                params.put("userid", username);
                params.put("password",password);
                // The type is "MAN" here and in signUp; the Facebook and Google paths send "FB"
                // and "GE".
                params.put("type","MAN");
                login(params);
            }else {
                Toast.makeText(this,getString(R.string.network_issue),Toast.LENGTH_SHORT).show();
            }

        }
        // fieldToFocus is set only on a validation failure, so a request that was sent shows no
        // field error.
        if (fieldToFocus != null) {
            AppUtils.showFieldError(fieldToFocus, errorMsg);
        }
    }

    /**
     * Adds the saved device id, or "" if none is stored, and posts to the login URL. onSuccess
     * treats a tag equal to AppConstants.userAccessUrl as a login.
     */
    private void login(HashMap<String, String> params) {
        params.put("deviceid", prefs.getString("deviceid", ""));
        AppUtils.prepareContext(this);
        new WebServiceCaller().callWebService(this, AppConstants.userAccessUrl, params, this);
    }
    /**
     * Validates in a fixed order and reports only the first failure: name, email (empty, then
     * format), mobile (empty, then digits), password (empty, then length), then confirmation
     * (empty, then match). All values are trimmed before checking and sending.
     */
    private void signUp() {
        EditText fieldToFocus = null;
        String errorMsg = null;
        String name = nameField.getText().toString().trim();
        String email = emailField.getText().toString().trim();
        String mobile = mobileField.getText().toString().trim();
        String password = signUpPasswordField.getText().toString().trim();
        String confirmPassword = confirmPasswordField.getText().toString().trim();
        if (name.isEmpty()) {
            fieldToFocus = nameField;
            errorMsg = getString(R.string.field_req);
        } else if (email.isEmpty()) {
            fieldToFocus = emailField;
            errorMsg = getString(R.string.field_req);
        } else if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            fieldToFocus = emailField;
            errorMsg = getString(R.string.invalid_email);
        } else if (mobile.isEmpty()) {
            fieldToFocus = mobileField;
            errorMsg = getString(R.string.field_req);
        } else if (!mobile.matches("[0-9]{10,15}")) {
            fieldToFocus = mobileField;
            errorMsg = getString(R.string.invalid_mobile);
        } else if (password.isEmpty()) {
            fieldToFocus = signUpPasswordField;
            errorMsg = getString(R.string.field_req);
        } else if (password.length() < 6) {
            fieldToFocus = signUpPasswordField;
            errorMsg = getString(R.string.pass_length);
        } else if (confirmPassword.isEmpty()) {
            fieldToFocus = confirmPasswordField;
            errorMsg = getString(R.string.field_req);
        } else if (!password.equals(confirmPassword)) {
            fieldToFocus = confirmPasswordField;
            errorMsg = getString(R.string.pass_mismatch);
        } else {
            HashMap<String, String> params = new HashMap<>();
            params.put("name", name);
            // The email is sent both as userid and as email.
            params.put("userid", email);
            params.put("email", email);
            params.put("mobile", mobile);
            params.put("password", password);
            params.put("state", "");
            params.put("city", "");
            params.put("address", "");
            params.put("devicetype", "Android");
            // This empty value is overwritten in register by the saved device id.
            params.put("deviceid", "");
            params.put("type", "MAN");
            params.put("mode", "R");
            params.put("euid", "");
            register(params);
        }
        if (fieldToFocus != null) {
            AppUtils.showFieldError(fieldToFocus, errorMsg);
        }
    }

    /**
     * Shared by the manual, Facebook and Google paths. It replaces deviceid with the saved value
     * and posts to the registration URL, and the result reaches onSuccess or onFailure.
     */
    private void register(HashMap<String, String> params) {
        params.put("deviceid", prefs.getString("deviceid", ""));
        new WebServiceCaller().callWebService(this, AppConstants.userRegistrationUrl, params, this);
    }

    /**
     * Shows a non-cancelable progress dialog, starts the Facebook login, and on success asks the
     * Graph API for the user's fields before registering with type "FB". The dialog is dismissed
     * on cancel, on error, and when the Graph request completes.
     */
    private void facebookLogin() {
        callbackManager = CallbackManager.Factory.create();

        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please Wait...");
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();

        // The callback is registered right after login starts. The result reaches it only later,
        // when onActivityResult passes it to callbackManager.
        LoginManager.getInstance().logInWithReadPermissions(this, Arrays.asList("email", "user_friends", "public_profile"));
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {

            @Override
            public void onSuccess(LoginResult loginResult) {

                GraphRequest request = GraphRequest.newMeRequest(
                        loginResult.getAccessToken(),
                        new GraphRequest.GraphJSONObjectCallback() {
                            @Override
                            public void onCompleted(

                                    JSONObject me,
                                    GraphResponse response) {
                                // When the Graph response has an error, only the dialog is
                                // dismissed and no message is shown.
                                if (response.getError() == null) {

                                    try {

                                        // getString throws JSONException when a key is absent, for
                                        // example when no email comes back, which leads to the
                                        // toast below.
                                        final String email = me.getString("email");
                                        final String userid = me.getString("id");
                                        final String name = me.getString("name");
                                        HashMap<String, String> params = new HashMap<>();
                                        params.put("name", name);
                                        params.put("userid", userid);
                                        params.put("email", email);
                                        params.put("mobile", "");
                                        params.put("password", "");
                                        params.put("state", "");
                                        params.put("city", "");
                                        params.put("address", "");
                                        params.put("devicetype", "Android");
                                        params.put("deviceid", "");
                                        // The Facebook id becomes userid and the password is
                                        // empty.
                                        params.put("type", "FB");
                                        params.put("mode", "R");
                                        params.put("euid", "");
                                        register(params);

                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        Toast.makeText(LaunchActivity.this, "Error in Facebook SignIn", Toast.LENGTH_SHORT).show();
                                    }

                                }
                                // Runs on both the error and success paths, so the blocking dialog
                                // never stays up after completion.
                                progressDialog.dismiss();
                            }
                        });


                Bundle parameters = new Bundle();
                // Only id, name and email are read from the reply.
                parameters.putString("fields", "id, name, link, picture, email, gender");
                request.setParameters(parameters);
                request.executeAsync();
            }

            @Override
            public void onCancel() {

                progressDialog.dismiss();
            }

            @Override
            public void onError(FacebookException error) {

                progressDialog.dismiss();
            }
        });
    }



    /**
     * Dispatches every button on the three pages by view id. Page switches choose the slide
     * direction: toward sign-up slides right-to-left, toward sign-in slides left-to-right.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_signin:
                // From the landing page the switch goes through the fade in switchPage. From the
                // sign-up page's "sign in" link it slides straight back.
                if (viewFlipper.getDisplayedChild() == 0) {
                    switchPage(1);
                } else {
                    viewFlipper.setInAnimation(slideInLeftAnimation);
                    viewFlipper.setOutAnimation(slideOutRightAnimation);
                    viewFlipper.setDisplayedChild(1);
                }
                break;
            case R.id.btn_signup:
                if (viewFlipper.getDisplayedChild() == 0) {
                    switchPage(2);
                } else {
                    viewFlipper.setInAnimation(slideInRightAnimation);
                    viewFlipper.setOutAnimation(slideOutLeftAnimation);
                    viewFlipper.setDisplayedChild(2);
                }
                break;
            case R.id.btnSignIn:
                signIn();
                break;
            case R.id.btnSignUp:
                signUp();
                break;
            case R.id.btnRegister:
                viewFlipper.setInAnimation(slideInRightAnimation);
                viewFlipper.setOutAnimation(slideOutLeftAnimation);
                viewFlipper.setDisplayedChild(2);
                break;
            // Calling finish after starting HomeActivity keeps Back from returning here.
            case R.id.btnSkip:
                startActivity(new Intent(LaunchActivity.this, HomeActivity.class));
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                finish();
                break;
            case R.id.fb:
                if(DeviceUtils.isNetworkConnected(this))
                    facebookLogin();
                else
                    Toast.makeText(this,getString(R.string.network_issue),Toast.LENGTH_SHORT).show();
                break;
            case R.id.google:
                // The flag must be set before signIn so that the result in onActivityResult is
                // forwarded to the helper.
                awaitingGoogleResult = true;
                googleSignInHelper.signIn();
                break;
            case R.id.txtforgot:
                ForgotPasswordDialog forgotPasswordDialog = new ForgotPasswordDialog(this);
                forgotPasswordDialog.show();
                break;
        }
    }

    /**
     * Shows the server message twice, as a toast and in a dialog with an OK button, and the user
     * stays on the current page.
     */
    @Override
    public void onFailure(ResponseStatus responseStatus, String message, String requestingTag) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
        AlertDialog.Builder builder = new AlertDialog.Builder(this)
                .setMessage(message)
                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        builder.show();
    }

    /**
     * Receives the result from GoogleSignInHelper. A null result is ignored, true means
     * signedInAccount has been filled in, and false shows a toast. On true it registers with type
     * "GE", using the Google account id as userid.
     */
    @Override
    public void onResponse(Object result) {
        if (result != null) {
            if ((boolean) result) {
                String email = googleSignInHelper.signedInAccount.getEmail();
                String userid = googleSignInHelper.signedInAccount.getId();
                String name = googleSignInHelper.signedInAccount.getDisplayName();

                HashMap<String, String> params = new HashMap<>();
                params.put("name", name);
                params.put("userid", userid);
                params.put("email", email);
                params.put("mobile", "");
                params.put("password", "");
                params.put("state", "");
                params.put("city", "");
                params.put("address", "");
                params.put("devicetype", "Android");
                params.put("deviceid", "");
                params.put("type", "GE");
                params.put("mode", "R");
                params.put("euid", "");

                register(params);
            } else {
                Toast.makeText(this, "Error in Google SignIn", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Handles both login and registration replies. When the message is "User Already registered"
     * (case ignored) it only shows a toast and the user stays on the form. Otherwise it stores the
     * profile, logs the event and opens HomeActivity.
     */
    @Override
    public void onSuccess(Object response, String message, String requestingTag) {
        if (message.equalsIgnoreCase("User Already registered")) {
            Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
        } else {
            try {

                // The response is cast to JSONObject and parsed; a parse failure jumps to the
                // catch below and the user stays here.
                AppConstants.userProfile = UserProfile.populate(new UserProfile(), (JSONObject) response);
                SharedPreferences.Editor editor = getSharedPreferences("hindwarePref", MODE_PRIVATE).edit();
                // Saves the raw JSON under "hindwareUserPref" in the same "hindwarePref" file.
                editor.putString("hindwareUserPref", response.toString());
                editor.apply();

                // Fills in a default city only when none has been chosen yet, so an existing
                // choice is kept.
                if (AppConstants.currentCity == null) {
                    AppConstants.currentCity = new City();
                    AppConstants.currentCity.setCity("Delhi").setState("Delhi").setRegionId("1");
                }

                if (AppConstants.userProfile != null) {
                    AppUtils.configureQuietPair(LaunchActivity.this, AppConstants.userProfile.getEuid(), AppConstants.userProfile.getEmail());
                }

                // A tag equal to the login URL counts as a login; any other tag, including the
                // registration URL, counts as a registration.
                if (requestingTag.equalsIgnoreCase(AppConstants.userAccessUrl)) {
                    Toast.makeText(LaunchActivity.this, getString(R.string.login_success), Toast.LENGTH_LONG).show();
                    AppUtils.logContentEvent(
                            LaunchActivity.this,
                            "Login",
                            "Login",
                            "login",
                            AppConstants.userProfile.getEuid(),
                            AppConstants.userProfile.getEmail(),
                            false);
                } else {
                    Toast.makeText(LaunchActivity.this, getString(R.string.registration_success), Toast.LENGTH_LONG).show();
                    AppUtils.logContentEvent(
                            LaunchActivity.this,
                            "Register",
                            "Register",
                            "register",
                            AppConstants.userProfile.getEuid(),
                            AppConstants.userProfile.getEmail(),
                            false);
                }

                // FLAG_ACTIVITY_CLEAR_TOP together with finish leaves HomeActivity on top. The
                // "login" extra is set to true only on this path and not for Skip.
                startActivity(new Intent(LaunchActivity.this, HomeActivity.class).putExtra("login", true).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));

                finish();
            } catch (JSONException e) {
                e.printStackTrace();
                Toast.makeText(LaunchActivity.this, "Something went wrong, please try again", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Without this the pan loop would keep reposting after destruction and keep the activity
        // referenced.
        handler.removeCallbacks(autoScroller);
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Every result is passed to the Facebook manager. The Google helper gets only request code
        // 9001, and only after the Google button has been tapped.
        callbackManager.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 9001 && awaitingGoogleResult && googleSignInHelper != null) {
            googleSignInHelper.onActivityResult(data);
        }
    }
}
