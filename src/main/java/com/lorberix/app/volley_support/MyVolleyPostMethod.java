/*
 * Sends one authenticated POST request through a shared Volley queue as soon as the object is
 * constructed, posting the given JSON minus its "url" entry as the body. Both constructors check
 * connectivity first, choose the listener and call myBackgroundPostClass, which builds and queues
 * the request. The result reaches a VolleyCompleteListener as text together with the service code,
 * and an optional ShowLoader dialog spans the time from queueing to that callback.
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

public class MyVolleyPostMethod {

    Context context;
    private JSONObject map;
    private int serviceCode;
    private VolleyCompleteListener mVolleylistener;
    ShowLoader showLoader;

    /**
     * The context must implement VolleyCompleteListener, since it is cast to one once the network
     * check passes; offline, only a toast is shown and no callback fires.
     */
    public MyVolleyPostMethod(final Context context, JSONObject map, int serviceCode, boolean toShowProgress) throws JSONException {

        this.map = map;
        this.serviceCode = serviceCode;
        this.context = context;
        if (toShowProgress) {
            showLoader = new ShowLoader(context);
        }
        if (MyVolleyPostMethod.isNetworkAvailable(context)) {
            mVolleylistener = (VolleyCompleteListener) context;
            myBackgroundPostClass(context, serviceCode, map, toShowProgress);
        } else {
            showToast(context, "No Internet Connection");
        }
    }

    /**
     * Takes the listener explicitly, so the context is only used for the connectivity check, the
     * toast and the loader.
     */
    public MyVolleyPostMethod(final Context context, JSONObject map, int serviceCode, boolean toShowProgress,
                              VolleyCompleteListener mVolleylistener) throws JSONException {

        this.map = map;
        this.serviceCode = serviceCode;
        this.context = context;
        if (toShowProgress) {
            showLoader = new ShowLoader(context);
        }
        if (MyVolleyPostMethod.isNetworkAvailable(context)) {
            this.mVolleylistener = mVolleylistener;
            myBackgroundPostClass(context, serviceCode, map, toShowProgress);
        } else {
            showToast(context, "No Internet Connection");
        }
    }

    private void myBackgroundPostClass(final Context context, final int code, JSONObject json, final boolean isDialog) throws JSONException {

        String url;
        try {
            url = (String) json.get("url");
        } catch (JSONException e) {
            e.printStackTrace();
            url = null;
        }
        // Taking "url" out before the request is built keeps it out of the body: {"url": u,
        // "name": "x"} is posted as {"name": "x"}. The caller's object is changed in place.
        json.remove("url");
        if (isDialog) {
            // The dialog appears before queueing and is dismissed in whichever listener Volley
            // invokes, after the callback returns.
            showLoader.showDialog();
        }
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, json, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // The parsed JSONObject is passed on as a string, tagged with the code given at
                // construction.
                mVolleylistener.onTaskCompleted(response.toString(), code);
                if (isDialog) {
                    showLoader.dismissDialog();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Failures pass the VolleyError's toString() text, paired with the same code.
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
                // Every request carries the auth-key header set to StaticContent.AUTH_KEY.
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

    /**
     * Returns true at the first network reported CONNECTED; false when ConnectivityManager is
     * unavailable, its list is null or none is connected.
     */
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
        return false;
    }
}
