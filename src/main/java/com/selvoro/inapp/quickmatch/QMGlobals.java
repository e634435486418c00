package com.selvoro.inapp.quickmatch;

import android.content.Context;

import java.util.ArrayList;

/**
 * State shared by the quick-match screens.
 */
public class QMGlobals {
    public static int max_levels = 20;
    // level being played, zero-based
    public static int currentLevel;
    // drawables qm_0, qm_1, … that a round shows
    public static ArrayList<Integer> pictures;

    public static void init(Context context) {
        pictures = new ArrayList<Integer>();
        int id;
        while ((id = context.getResources().getIdentifier("qm_" + pictures.size(), "drawable", context.getPackageName())) != 0) {
            pictures.add(id);
        }
    }
}
