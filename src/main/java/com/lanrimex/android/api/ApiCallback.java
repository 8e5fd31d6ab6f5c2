package com.lanrimex.android.api;

import com.lanrimex.android.model.THResult;

/**
 * Callback of one ApiClient request: onStart before it is sent, then onSuccess with the parsed
 * result, onFailure(THResult) when the server answers with an error, or onFailure(String) when
 * the request itself fails.
 */
public interface ApiCallback<T> {
    void onStart();

    void onSuccess(T result);

    /**
     * error can be null when the failed reply's envelope carries no result object.
     */
    void onFailure(THResult error);

    void onFailure(String message);
}
