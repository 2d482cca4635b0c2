package com.lorberix.app.helper;

import android.content.Context;
import android.content.SharedPreferences;

import com.lorberix.app.static_content.StaticContent;

/**
 * The signed-in user's values, kept in the APP_PREF shared preferences. An unset int reads as 0
 * and an unset string as "".
 */
public class UserData {

    private SharedPreferences sharedPreferences;

    public UserData(Context context) {
        sharedPreferences = context.getSharedPreferences(StaticContent.APP_PREF, Context.MODE_PRIVATE);
    }

    public void setIntData(String key, int value) {
        sharedPreferences.edit().putInt(key, value).apply();
    }

    public int getIntData(String key) {
        return sharedPreferences.getInt(key, 0);
    }

    public void setStringData(String key, String value) {
        sharedPreferences.edit().putString(key, value).apply();
    }

    public String getStringData(String key) {
        return sharedPreferences.getString(key, "");
    }

    /**
     * Removes every stored value, as on logout.
     */
    public void clearSharedPreference() {
        sharedPreferences.edit().clear().apply();
    }
}
