/*
 * Responds to the registration code request. A success moves RegisterFragment on to verifyAccount;
 * the start and failure callbacks do nothing.
 */
package com.lanrimex.android.login;

import com.lanrimex.android.api.ApiCallback;
import com.lanrimex.android.model.THResult;

class RegisterCodeCallback implements ApiCallback<THResult> {

    final RegisterFragment fragment;

    RegisterCodeCallback(final RegisterFragment fragment){
        this.fragment = fragment;
    }
    @Override
    public void onStart() {

    }

    @Override
    public void onSuccess(THResult data) {
        fragment.verifyAccount();
    }

    @Override
    public void onFailure(THResult data) {

    }

    @Override
    public void onFailure(String message) {

    }
}
