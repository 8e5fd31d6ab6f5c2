/*
 * Runs the login screen. createContentView binds the views, fills in credentials from arguments
 * and starts location tracking. initViews wires the listeners and the email-history suggestions.
 * On a login click, the inputs are stored in email and password, validated, then sent to UserApi;
 * LoginCallback reads those same fields on success. Location goes through requestLocation: it
 * either asks for permission, with onRequestPermissionsResult retrying after a grant, or registers
 * the shared listener, which onDestroyView removes.
 */
package com.lanrimex.android.login;

import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.lanrimex.android.R;
import com.lanrimex.android.api.UserApi;
import com.lanrimex.android.base.BaseFragment;
import com.lanrimex.android.util.AppUtils;
import com.lanrimex.android.util.DialogHelper;
import com.lanrimex.android.util.PreferenceStore;
import com.lanrimex.android.widget.GothamAutoCompleteTextView;
import com.lanrimex.android.widget.GothamButton;
import com.lanrimex.android.widget.GothamEditText;
import com.lanrimex.android.widget.GothamTextView;

import java.util.ArrayList;
import java.util.List;

public class LoginFragment extends BaseFragment {

    /**
     * Package-private, along with passwordInput, so SuggestionClickListener and
     * PasswordToggleListener can change them.
     */
    GothamAutoCompleteTextView emailInput;
    GothamEditText passwordInput;
    private GothamButton loginButton;
    private GothamTextView forgotPasswordView;
    private GothamTextView registerView;
    private ImageView showEmailDropdown;
    private CheckBox hidePasswordCheck;
    private UserStartActivity userStartActivity;
    /**
     * The same instance is both registered and removed, so removeUpdates matches what
     * requestLocation added.
     */
    private LocationListener locationListener = new LocationUpdateListener(this);
    /**
     * Matched in onRequestPermissionsResult to recognise this fragment's own location request.
     */
    private static final int LOCATION_PERMISSION_REQUEST = 100;
    /**
     * Set only on a login click; LoginCallback reads these two fields after a successful login.
     */
    String email;
    String password;


    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_login, null);
        emailInput = (GothamAutoCompleteTextView)view.findViewById(R.id.et_user_email);
        passwordInput = (GothamEditText)view.findViewById(R.id.et_user_password);
        loginButton = (GothamButton)view.findViewById(R.id.btn_login);
        forgotPasswordView = (GothamTextView)view.findViewById(R.id.tv_forgot_password);
        registerView = (GothamTextView)view.findViewById(R.id.tv_register);
        showEmailDropdown = (ImageView)view.findViewById(R.id.iv_show_before);
        hidePasswordCheck = (CheckBox)view.findViewById(R.id.cb_hide_password);
        userStartActivity = (UserStartActivity)activity;

        Bundle bundle = getArguments();

        // Arguments exist only when the fragment was built with newInstance; the plain constructor
        // used by UserStartActivity leaves them null.
        if(bundle != null){
            emailInput.setText(bundle.getString("username"));
            passwordInput.setText(bundle.getString("password"));
        }

        // Runs every time the view is created, which pairs with the removal in onDestroyView.
        requestLocation();

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The updates asked for with this view stop with it; a new view asks again.
        ((LocationManager)activity.getSystemService(Context.LOCATION_SERVICE)).removeUpdates(locationListener);
    }

    @Override
    public void initViews() {
        loginButton.setOnClickListener(this);
        forgotPasswordView.setOnClickListener(this);
        registerView.setOnClickListener(this);
        showEmailDropdown.setOnClickListener(this);
        hidePasswordCheck.setOnCheckedChangeListener(new PasswordToggleListener(this));

        List<String> arrayList = new ArrayList<>();
        String[] emails = PreferenceStore.getEmailHistory(activity).split(",");

        for (String email : emails) {
            // Empty entries are skipped, so an empty history string adds no suggestion.
            if(email.length() > 0){
                arrayList.add(0, email);
            }
        }

        ArrayAdapter adapter = new ArrayAdapter<String>(activity, android.R.layout.simple_dropdown_item_1line, arrayList);

        emailInput.setAdapter(adapter);
        emailInput.setOnItemClickListener(new SuggestionClickListener(this));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_login:
                // Raw, untrimmed text; the stored fields are what LoginCallback later saves.
                email = emailInput.getText().toString();
                password = passwordInput.getText().toString();

                // The keyboard is hidden whether or not validation passes.
                AppUtils.hideKeyboard(activity);
                if(validateInput()){
                    login();
                }
                break;
            case R.id.tv_forgot_password:
                userStartActivity.replaceFragment(userStartActivity.getForgotFragment(), R.id.start_frame);
                break;
            case R.id.tv_register:
                userStartActivity.replaceFragment(userStartActivity.getRegisterFragment(), R.id.start_frame);
                break;
            case R.id.iv_show_before:
                emailInput.showDropDown();
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if(requestCode == LOCATION_PERMISSION_REQUEST){
                // Only the first result, fine location, is checked, so a grant of coarse location
                // alone does not restart the requests here.
                if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
                    requestLocation();
                }
            }
        }
    }

    /**
     * Builds a login fragment pre-filled with credentials, using the same keys that
     * createContentView reads.
     */
    public static LoginFragment newInstance(final String username, final String password){
        Bundle bundle = new Bundle();
        bundle.putString("username", username);
        bundle.putString("password", password);
        LoginFragment loginFragment = new LoginFragment();
        loginFragment.setArguments(bundle);

        return loginFragment;
    }



    /**
     * Checks run in order and stop at the first failure, each showing a dialog. An empty or
     * malformed email shows the invalid-email message. An empty password, or one under six
     * characters, shows ERROR_CODE_10010. For example, "12345" fails and "123456" passes.
     */
    private boolean validateInput(){

        if(email.isEmpty()) {
            DialogHelper.showMessageResId(activity, R.string.invalid_email_message);
            return false;
        }

        if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            DialogHelper.showMessageResId(activity, R.string.invalid_email_message);
            return false;
        }

        if(password.isEmpty()){
            DialogHelper.showMessageResId(activity, R.string.ERROR_CODE_10010);
            return false;
        }

        if(password.length() < 6){
            DialogHelper.showMessageResId(activity, R.string.ERROR_CODE_10010);
            return false;
        }

        return true;
    }

    private void login(){
        // The request is sent when either the email or the password passes AppUtils.isValidInput.
        if(AppUtils.isValidInput(activity, email) || AppUtils.isValidInput(activity, password)){
            UserApi api = new UserApi(activity);
            api.loginWithDefaultZone(email, password, new LoginCallback(this));
        }
    }

    private void requestLocation(){
        LocationManager locationManager = (LocationManager)activity.getSystemService(Context.LOCATION_SERVICE);

        // Permission is requested only on Android M and above, and only when neither fine nor
        // coarse location is granted. The answer arrives in onRequestPermissionsResult.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && androidx.core.content.ContextCompat.checkSelfPermission(activity, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && androidx.core.content.ContextCompat.checkSelfPermission(activity, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED){

            requestPermissions(new String []{android.Manifest.permission.ACCESS_FINE_LOCATION,
                    android.Manifest.permission.ACCESS_COARSE_LOCATION}, LOCATION_PERMISSION_REQUEST);

        }else {
            boolean hasGps = activity.getPackageManager().hasSystemFeature(PackageManager.FEATURE_LOCATION_GPS);
            boolean providerEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);

            boolean hasFine = androidx.core.content.ContextCompat.checkSelfPermission(activity, android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;

            // GPS updates need precise location; with approximate only, the network alone is asked.
            if(hasGps && providerEnabled && hasFine){
                if(locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)){
                    // The arguments ask for at most one update per 1000 ms and 1000 m of movement.
                    locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 1000f, locationListener);
                }
            }

            // Network updates are requested whether or not GPS was registered.
            locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 1000, 1000f, locationListener);
            // The last network fix is stored right away, so coordinates exist before the first
            // update arrives. Nothing is stored when there is no such fix.
            Location lastKnownLocation = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            if(lastKnownLocation != null){
                PreferenceStore.saveLatitude(activity, lastKnownLocation.getLatitude());
                PreferenceStore.saveLongitude(activity, lastKnownLocation.getLongitude());
            }
        }
    }
}
