package com.lorberix.app.helper;

import android.content.Context;

/**
 * Holds the context of the screen that creates it.
 */
public class Helper {

    private Context context;

    public Helper(Context context) {
        this.context = context;
    }
}
