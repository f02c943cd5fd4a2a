package com.eldevan.oldiesbutgoldies.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * How many times the floating player has been opened; 0 until set.
 */
public class CountFloatingPref {

    private final SharedPreferences preferences;

    public CountFloatingPref(Context context) {
        preferences = context.getSharedPreferences("count_floating", Context.MODE_PRIVATE);
    }

    public int getNumberFloating() {
        return preferences.getInt("number_floating", 0);
    }
}
