/*
 * Sends one JSON POST per call and routes the reply to an ApiCallback. The shorter overloads fill
 * in THResult as the result class and true for showError. The full post then calls onStart, shows
 * the progress bar and queues a Volley request on the application's queue, with the URL passed
 * through buildUrl first. A reply whose "result" parses to a successful result goes to onSuccess.
 * Any other reply goes to onFailure(THResult), and a network or HTTP failure goes to
 * onFailure(String).
 */
package com.lanrimex.android.api;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ProgressBar;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.lanrimex.android.R;
import com.lanrimex.android.application.MyApplication;
import com.lanrimex.android.constants.ApiConfig;
import com.lanrimex.android.model.BaseResult;
import com.lanrimex.android.model.THResponse;
import com.lanrimex.android.model.THResult;
import com.lanrimex.android.util.DialogHelper;
import com.lanrimex.android.util.JsonUtils;

import org.json.JSONObject;

import java.net.URI;

/**
 * Posts a JSON body to a REST endpoint through the application's Volley queue and hands the
 * "result" of the reply envelope to an ApiCallback. Shows the progress bar of the calling screen
 * while the request runs and, unless told not to, the error that the server or the network gives.
 */
public class ApiClient {

    private final Context context;
    /**
     * When false, setProgressVisible returns at once, so requests from this client never touch the
     * screen's progress bar.
     */
    private final boolean showProgress;

    public ApiClient(Context context) {
        this(context, true);
    }

    public ApiClient(Context context, boolean showProgress) {
        this.context = context;
        this.showProgress = showProgress;
    }

    public void post(String url, JSONObject body, ApiCallback<THResult> callback) {
        post(url, body, THResult.class, true, callback);
    }

    public void post(String url, JSONObject body, boolean showError, ApiCallback<THResult> callback) {
        post(url, body, THResult.class, showError, callback);
    }

    public <T extends BaseResult> void post(String url, JSONObject body, Class<T> cls, ApiCallback<T> callback) {
        post(url, body, cls, true, callback);
    }

    public <T extends BaseResult> void post(String url, JSONObject body, final Class<T> cls,
                                            final boolean showError, final ApiCallback<T> callback) {
        // onStart runs synchronously before the request is queued, so the caller can prepare its
        // state before any reply arrives.
        callback.onStart();
        setProgressVisible(true);
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, buildUrl(url), body,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        setProgressVisible(false);
                        // A reply without a "result" object is parsed from "{}", so the empty
                        // result's isSuccess decides which branch runs.
                        JSONObject resultJson = response.optJSONObject("result");
                        String resultText = resultJson == null ? "{}" : resultJson.toString();
                        T result = JsonUtils.fromJson(resultText, cls);
                        if (result != null && result.isSuccess()) {
                            callback.onSuccess(result);
                            return;
                        }
                        // The failure path parses the whole reply again as THResponse and hands
                        // its result to onFailure. When that result is null, the dialog is skipped
                        // but onFailure is still called with it.
                        THResult error = JsonUtils.fromJson(response.toString(), THResponse.class).getResult();
                        if (showError && error != null && isShowing()) {
                            DialogHelper.showDefaultErrorCode(context, error.getCode());
                        }
                        callback.onFailure(error);
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        setProgressVisible(false);
                        if (showError && isShowing()) {
                            DialogHelper.showMessageResId(context, R.string.network_error);
                        }
                        // With an HTTP response the message is its status code, for example "500".
                        // Without one it is the exception message, and a null message becomes the
                        // text "null" through String.valueOf.
                        callback.onFailure(error.networkResponse != null
                                ? String.valueOf(error.networkResponse.statusCode) : String.valueOf(error.getMessage()));
                    }
                });
        ((MyApplication) context.getApplicationContext()).addToRequestQueue(request);
    }

    /**
     * The endpoint path after the API's base path, on the stand-in host when one is set.
     */
    static String buildUrl(String url) {
        String standIn = ApiConfig.getStandInAddress();
        if (standIn == null || standIn.isEmpty()) {
            return url;
        }
        String basePath = URI.create(ApiConfig.BASE_URL).getPath();
        String path = url.substring(url.indexOf(basePath) + basePath.length());
        return "http://" + standIn + basePath + path;
    }

    private boolean isShowing() {
        // Application or service contexts never count as showing, so they get neither a progress
        // bar nor error dialogs.
        return context instanceof Activity && !((Activity) context).isFinishing();
    }

    private void setProgressVisible(boolean visible) {
        if (!showProgress || !isShowing()) {
            return;
        }
        // The bar is looked up again on each call, and a screen without one is left unchanged.
        ProgressBar progressBar = DialogHelper.getProgressBar(context);
        if (progressBar != null) {
            progressBar.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }
}
