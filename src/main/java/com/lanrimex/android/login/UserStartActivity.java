/*
 * Entry point of the login flow. When the stored database schema value is below 70, it drops and
 * recreates the Sugar tables. When no push token is stored, it saves one from Firebase. With no
 * access token it shows the login fragment in start_frame; otherwise it opens MainActivity with
 * this intent's extras and finishes. The fragment getters create each fragment once and cache it,
 * so navigation reuses instances. newResetPasswordFragment builds a new fragment for each email.
 */
package com.lanrimex.android.login;

import android.content.Intent;
import android.view.View;

import com.lanrimex.android.R;
import com.lanrimex.android.base.BaseActivity;
import com.lanrimex.android.main.MainActivity;
import com.lanrimex.android.util.PreferenceStore;
import com.google.firebase.iid.FirebaseInstanceId;
import com.orm.SchemaGenerator;
import com.orm.SugarContext;
import com.orm.SugarDb;

public class UserStartActivity extends BaseActivity {

    private LoginFragment loginFragment;
    private RegisterFragment registerFragment;
    private ForgotPasswordFragment forgotFragment;
    private ResetPasswordFragment resetPasswordFragment;


    @Override
    public void onClick(View v) {

    }

    private void registerDeviceToken(){
        String token = FirebaseInstanceId.getInstance().getToken();
        PreferenceStore.savePushNotificationToken(getApplicationContext(), token);
    }

    public ResetPasswordFragment newResetPasswordFragment(String email){
        return ResetPasswordFragment.newInstance(email);
    }

    @Override
    public void initViews() {

        // Rebuild the database tables when the stored schema version is older
        if(PreferenceStore.getSugarDataType(this) < 70){
            // The Sugar context is shut down while the tables are deleted, then initialised again
            // before the schema is created.
            SugarContext.terminate();
            SchemaGenerator schemaGenerator = new SchemaGenerator(getApplicationContext());
            schemaGenerator.deleteTables(new SugarDb(getApplicationContext()).getDB());
            SugarContext.init(getApplicationContext());
            schemaGenerator.createDatabase(new SugarDb(getApplicationContext()).getDB());
            // Storing 70 keeps later launches from rebuilding the tables again.
            PreferenceStore.saveSugarDataType(this, 70);
        }

        // A token is fetched only when none is stored, so an existing token is never replaced
        // here.
        if(PreferenceStore.getPushNotificationToken(this).isEmpty()){
            registerDeviceToken();
        }

        // accessToken comes from BaseActivity; an empty value sends the user to login.
        if(accessToken.isEmpty()){
            // The layout is set only in this branch, because the other branch leaves at once.
            setContentView(R.layout.activity_user_start);
            getSupportFragmentManager().beginTransaction().replace(R.id.start_frame, getLoginFragment()).commit();
        }else{
            Intent intent = new Intent(this, MainActivity.class);

            if(this.getIntent().getExtras() != null){
                // Extras that started this activity are passed on to MainActivity.
                intent.putExtras(this.getIntent().getExtras());
            }

            startActivity(intent);
            // Finishing the activity keeps the back button from returning to this empty start
            // screen.
            finish();
        }
    }

    public ForgotPasswordFragment getForgotFragment(){
        if(forgotFragment == null){
            forgotFragment = new ForgotPasswordFragment();
        }

        return forgotFragment;
    }

    public LoginFragment getLoginFragment(){
        if(loginFragment == null){
            loginFragment = new LoginFragment();
        }

        return loginFragment;
    }

    public RegisterFragment getRegisterFragment(){
        if(registerFragment == null){
            registerFragment = new RegisterFragment();
        }

        return registerFragment;
    }
}
