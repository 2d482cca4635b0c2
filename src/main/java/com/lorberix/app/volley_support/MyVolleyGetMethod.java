/*
 * Sends one authenticated GET request through a shared Volley queue as soon as the object is
 * constructed, and reports the outcome to a VolleyCompleteListener. Either constructor checks
 * connectivity with isNetworkAvailable, sets the listener and calls myBackgroundGetClass. That
 * method takes the address from the "url" entry of the given JSON, can show a ShowLoader dialog,
 * and queues the request. The listener gets the response or error text with the service code, and
 * the dialog is dismissed after that callback.
 */
package com.lorberix.app.volley_support;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.lorberix.app.static_content.StaticContent;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Web service call and response manipulation
 */

public class MyVolleyGetMethod {

    Context context;
    private JSONObject map;
    private int serviceCode;
    /**
     * Set only when the network check passes; both Volley callbacks call it, so it is in place
     * before any request is queued.
     */
    private VolleyCompleteListener mVolleylistener;
    /**
     * Created only when progress is requested; every use below is guarded by the same flag, so it
     * is never touched while null.
     */
    ShowLoader showLoader;

    public MyVolleyGetMethod(Context context, JSONObject map, int serviceCode, boolean toShowProgress) {

        this.map = map;
        this.serviceCode = serviceCode;
        this.context = context;
        if (toShowProgress) {
            showLoader = new ShowLoader(context);
        }
        if (MyVolleyGetMethod.isNetworkAvailable(context)) {
            // The context itself must implement VolleyCompleteListener, otherwise this cast throws
            // ClassCastException.
            mVolleylistener = (VolleyCompleteListener) context;
            myBackgroundGetClass(serviceCode, map, toShowProgress);
        } else {
            // Offline, no request is queued and neither listener callback runs, so the caller gets
            // only this toast.
            showToast(context, "No Internet Connection");
        }
    }

    public MyVolleyGetMethod(Context context, JSONObject map, int serviceCode, boolean toShowProgress,
                             VolleyCompleteListener mVolleylistener) {

        this.map = map;
        this.serviceCode = serviceCode;
        this.context = context;
        if (toShowProgress) {
            showLoader = new ShowLoader(context);
        }
        // A null context skips everything without a toast, because isNetworkAvailable would call
        // getSystemService on it.
        if (context != null) {
            if (MyVolleyGetMethod.isNetworkAvailable(context)) {
                this.mVolleylistener = mVolleylistener;
                myBackgroundGetClass(serviceCode, map, toShowProgress);
            } else {
                showToast(context, "No Internet Connection");
            }
        }
    }

    private void myBackgroundGetClass(final int code, JSONObject json, final boolean isDialog) {

        String url;
        try {
            url = (String) json.get("url");
        } catch (JSONException e) {
            e.printStackTrace();
            url = null;
        }
        // Removes the entry from the caller's own object: {"url": u, "a": 1} becomes {"a": 1}, and
        // since a GET is built with a null body below, the remaining entries are not sent.
        json.remove("url");
        if (isDialog) {
            showLoader.showDialog();
        }
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                // The code is the constructor's serviceCode, so one listener can tell which
                // request finished.
                mVolleylistener.onTaskCompleted(response.toString(), code);
                if (isDialog) {
                    showLoader.dismissDialog();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mVolleylistener.onTaskFailed(error.toString(), code);
                if (isDialog) {
                    showLoader.dismissDialog();
                }
            }
        }) {

            @Override
            public Map getHeaders() throws AuthFailureError {
                HashMap headers;
                headers = new HashMap();
                headers.put("auth-key", StaticContent.AUTH_KEY);
                return headers;
            }
        };
        // Each attempt waits up to 10000 ms; retry count and backoff multiplier use Volley's
        // defaults.
        int socketTimeout = 10000;
        RetryPolicy retryPolicy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        jsonObjectRequest.setRetryPolicy(retryPolicy);

        AppController.getInstance().addToRequestQueue(jsonObjectRequest);
    }

    private void showToast(Context context, String message) {

        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static boolean isNetworkAvailable(Context context) {

        ConnectivityManager connectivityManager;
        connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            NetworkInfo[] netInfo = connectivityManager.getAllNetworkInfo();
            if (netInfo != null)
                for (int i = 0; i < netInfo.length; i++)
                    if (netInfo[i].getState() == NetworkInfo.State.CONNECTED)
                        return true;
        }
        // Reached when the manager or its list is null, or no listed network is in the CONNECTED
        // state.
        return false;
    }

}
