/*
 * Handles the login response. A success stores the access token and credentials, starts the push
 * service, opens MainActivity, records the email in history and closes the login activity. The
 * start and failure callbacks do nothing.
 */
package com.lanrimex.android.login;

import android.content.Intent;

import com.lanrimex.android.api.ApiCallback;
import com.lanrimex.android.main.MainActivity;
import com.lanrimex.android.model.THResult;
import com.lanrimex.android.push.MyFcmListenerService;
import com.lanrimex.android.util.PreferenceStore;

class LoginCallback implements ApiCallback<THResult>{
    final LoginFragment fragment;

    LoginCallback(final LoginFragment fragment){
        this.fragment = fragment;
    }

    @Override
    public void onStart(){

    }
    @Override
    public void onSuccess(THResult data){
        try {
            // The regex strips one double quote at the start and one at the end, so "\"abc\""
            // becomes abc.
            String strToken = data.getBody().get("accessToken").toString().replaceAll("^\"|\"$", "");
            PreferenceStore.saveAccessToken(this.fragment.activity, strToken);
            // email and password are the values LoginFragment set on the login click.
            PreferenceStore.saveUsername(this.fragment.activity, this.fragment.email);
            PreferenceStore.savePassword(this.fragment.activity, this.fragment.password);
        }catch (Exception e) {
            e.printStackTrace();
        }

        this.fragment.activity.startService(new Intent(this.fragment.activity, MyFcmListenerService.class));
        this.fragment.startActivity(new Intent(this.fragment.getActivity(), MainActivity.class));
        PreferenceStore.saveEmailHistory(this.fragment.activity, this.fragment.email);
        // Finishing the activity removes the login screen from the back stack.
        this.fragment.activity.finish();
    }
    @Override
    public void onFailure(String message){

    }
    @Override
    public void onFailure(THResult data){

    }
}
