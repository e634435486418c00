/*
 * Shows the level-select grid and sends the player into a chosen, unlocked level. On every resume,
 * displayLevels rebuilds the grid from helper.getMaxLevel(): each cell carries its 1-based number
 * as a tag, and a click routes through levelSelect. levelSelect stores the 0-based level in
 * QMGlobals.currentLevel and opens VideoAd, passing GameActivity's class name as the activity to
 * show next. The Ad instance is created once and then follows the activity lifecycle through
 * start, resume, pause, stop and destroy.
 */
package com.selvoro.inapp.quickmatch;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.selvoro.marketing.Ad;
import com.selvoro.marketing.VideoAd;

public class LevelsActivity extends Activity {
    private static final int ROW_SIZE = 4;
    private Ad ad;
    private QMHelper helper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_levels);
        QMGlobals.init(this);
        helper = new QMHelper(this);
        // check level limits
        if (helper.getMaxLevel() <= QMGlobals.max_levels - 1) {
            QMGlobals.currentLevel = helper.getMaxLevel();
        }
        ad = new Ad(this, (LinearLayout) findViewById(R.id.lay_levels_ad));
    }

    @Override
    public void onStart() {
        super.onStart();
        ad.start(60L);
    }

    @Override
    protected void onResume() {
        super.onResume();
        displayLevels();
        ad.resume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        ad.pause();
    }

    @Override
    public void onStop() {
        super.onStop();
        ad.stop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ad.destroy(false);
    }

    public void levelSelect(View v) {
        // Tags hold the 1-based number shown on the cell, so tag "5" becomes level index 4.
        int myLevel = Integer.parseInt(v.getTag().toString()) - 1;
        int maxLevel = helper.getMaxLevel();
        // check if the level has been made available (must be less than or equal to player's max level)
        if (myLevel <= maxLevel) {
            QMGlobals.currentLevel = myLevel;
            showInterstitial(GameActivity.class);
        }
    }

    public void backSelect(View v) {
        finish();
    }
    
    private void showInterstitial(Class<?> target) {
        // The game is not started directly: VideoAd receives the target class name in
        // "ExtraActivityTarget".
        Intent intent =  new Intent(this, VideoAd.class);
        intent.putExtra("ExtraActivityTarget", target.getName());
        startActivity(intent);
    }

    // display the levels dynamically
    private void displayLevels() {
        int level = helper.getMaxLevel();
        final LinearLayout container = (LinearLayout) findViewById(R.id.lay_levels_container);
        // This runs on every onResume, so old cells are cleared first; that lets a newly unlocked
        // level show once the player returns from a game.
        container.removeAllViews();
        LinearLayout row = null;
        for (int a=0; a<QMGlobals.max_levels; a++) {
            // add a new row
            if ((a+1) % ROW_SIZE == 1) {// first in row
                row = new LinearLayout(this);
                row.setWeightSum(ROW_SIZE);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                params.weight = 1.5f;
                row.setLayoutParams(params);
            }
            
            // add the new block
            TextView bLevel = new TextView(this);
            bLevel.setTag(String.valueOf(a+1));
            // current level
            if (a == level) {
                bLevel.setBackgroundResource(R.drawable.level_active);
                bLevel.setTextColor(Color.RED);
                bLevel.setText(String.valueOf(a+1));
            // cleared
            } else if (a < level) {
                bLevel.setBackgroundResource(R.drawable.level_clear);
                bLevel.setTextColor(Color.BLACK);
                bLevel.setText(String.valueOf(a+1));
            // locked
            } else {
                bLevel.setBackgroundResource(R.drawable.level_locked);
                bLevel.setTextColor(Color.YELLOW);
            }
            bLevel.setGravity(Gravity.CENTER);
            // Indexes 0 to 8 show numbers 1 to 9 at 70dip; from number 10 on the two digits use
            // 60dip.
            bLevel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (a < 9 ? 70 : 60)); // >=10 needs different size
            bLevel.setTypeface(Typeface.DEFAULT_BOLD);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, 
                    LinearLayout.LayoutParams.MATCH_PARENT);
            params.setMargins(15, 15, 15, 15);
            params.weight = 1f;
            bLevel.setLayoutParams(params);
            bLevel.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    levelSelect(v);
                }
            });
            row.addView(bLevel);

            // add the prepared row
            if ((a+1) % ROW_SIZE == 0) {// last in row
                container.addView(row);
                row = null;
            }
        }
        // scroll to the row of the current level
        final ScrollView scroll = (ScrollView) findViewById(R.id.lay_scroll);
        int rows_total = QMGlobals.max_levels / ROW_SIZE;
        // The row index uses integer division before the float cast. For example, level 9 with 20
        // levels gives row 2 of 5 rows, so the scroll target is 0.4 times the ScrollView's bottom.
        int y = (int)(((float)(level/ROW_SIZE)/rows_total) * scroll.getBottom());
        scroll.scrollTo(0, y);
    }
}
