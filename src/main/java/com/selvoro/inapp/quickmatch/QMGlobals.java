package com.selvoro.inapp.quickmatch;

import android.content.Context;

/**
 * State shared by the quick-match screens.
 */
public class QMGlobals {
    public static int max_levels = 20;
    // level being played, zero-based
    public static int currentLevel;
    // drawables qm_0, qm_1, … that a round shows
    public static int[] pictures;

    public static void init(Context context) {
        int count = 0;
        while (context.getResources().getIdentifier("qm_" + count, "drawable", context.getPackageName()) != 0) {
            count++;
        }
        pictures = new int[count];
        for (int a = 0; a < count; a++) {
            pictures[a] = context.getResources().getIdentifier("qm_" + a, "drawable", context.getPackageName());
        }
    }
}
