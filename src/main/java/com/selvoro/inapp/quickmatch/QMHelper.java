/*
 * Stores the highest unlocked quick-match level under one key of private preferences, so progress
 * outlives the process; GameActivity compares the current level with it and raises it by one on a
 * win.
 */
package com.selvoro.inapp.quickmatch;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the player's progress: the highest unlocked level, zero-based.
 */
public class QMHelper {
    private static final String PREFERENCES = "QuickMatch";
    private static final String MAX_LEVEL = "MaxLevel";
    private SharedPreferences preferences;

    public QMHelper(Context context) {
        preferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    public int getMaxLevel() {
        // A missing key reads as 0, so a fresh install has only level zero unlocked.
        return preferences.getInt(MAX_LEVEL, 0);
    }

    public void setMaxLevel(int level) {
        preferences.edit().putInt(MAX_LEVEL, level).commit();
    }
}
