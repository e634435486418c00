/*
 * Builds the wall of talking characters, one item per asset in "framewall", plus a home item that
 * closes the wall. The grid is built in init, which runs once on the first global layout pass,
 * when the layout has been measured. Audio recording starts in onStart and stops in onStop through
 * WallUtils' static methods. The static backQuit flag lets FrameDetail's home button close this
 * wall: onResume sees the flag, clears it and finishes. The Ad instance follows the activity
 * lifecycle.
 */
package com.selvoro.marketing;

import android.app.Activity;
import android.media.AudioRecord;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import java.io.File;
import java.io.IOException;

public class FrameWall extends Activity {
    public static final int ROW_SIZE = 3;
    private Ad ad;
    private AudioRecord audioRecord;
    private boolean isRecording;
    private int voiceSensity;
    public static boolean backQuit;
  
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.framewall_main);
        // A home press on a detail with no wall behind it must not close this wall.
        backQuit = false;
        ad = new Ad(this, (LinearLayout) findViewById(R.id.lay_tfw_main_ad));
        final LinearLayout layout = (LinearLayout) findViewById(R.id.lay_framewall);
        ViewTreeObserver vto = layout.getViewTreeObserver(); 
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() { 
            @Override 
            public void onGlobalLayout() { 
                // The listener removes itself before building, so init runs only once and later
                // layout passes do not add the items again.
                layout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                init();
            } 
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        ad.start(60L);
        WallUtils.startAudioRecording();
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        // Set by the home button in FrameDetail. It is cleared before finishing, and by onCreate,
        // so a later FrameWall is not closed too.
        if (backQuit) {
        	backQuit = false;
        	finish();
        }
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
        WallUtils.stopAudioRecording();
        ad.stop();
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        ad.destroy(false);
    }
    
    private void init() {
		try {
			String[] anis = getAssets().list("framewall");
			LinearLayout rowLay = null;
			int[] rows = {R.id.lay_row1, R.id.lay_row2, R.id.lay_row3, R.id.lay_row4};
			WallUtils item = new WallUtils(this);
			for (int a=0; a<anis.length; a++) {
				// Every ROW_SIZE items the next row container is taken: with ROW_SIZE 3, items 0
				// to 2 use lay_row1 and items 3 to 5 use lay_row2.
				if (a % ROW_SIZE == 0) rowLay = (LinearLayout) findViewById(rows[a/ROW_SIZE]);
				// setTalking is called again for each item, so one WallUtils instance is reused
				// for every asset.
				item.setTalking("framewall" + File.separator + anis[a]);
				item.addWallItem(a);
			}
			
			// add the home item as well
			FrameLayout home = WallUtils.addHomeButton(this);
			home.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
			// The home item is appended to whichever row received the last character.
			rowLay.addView(home);
		} catch (IOException e) {
		} catch (Exception e) {
		}
    }

    /**
     * Works only while isRecording is set. It stops the recorder only if it reached
     * STATE_INITIALIZED, but always releases it.
     */
    private void stopAudioRecording() {
		if (isRecording) {
			isRecording = false;
			if (audioRecord != null) {
				// stop
				if (audioRecord.getState() == AudioRecord.STATE_INITIALIZED) audioRecord.stop();
				// release resources
				audioRecord.release();
			}
		}
	}
}
