package com.lorberix.app.volley_support;

/**
 * Callback for the result of a volley request
 */

public interface VolleyCompleteListener {

    /**
     * serviceCode is the value the caller passed in, echoed back so the result can be routed to
     * the right handler.
     */
    void onTaskCompleted(String response, int serviceCode);
    void onTaskFailed(String error, int serviceCode);
}
