/*
 * Wires every ImageViewNavigationN view on a screen to open the screen whose index is in the
 * view's tag, with classPool mapping 0 to 4 onto activities. A counter shared by all instances
 * sends the first of every three moves to the ad activity, passing the target class name in the
 * "Class" extra.
 */
package com.selvoro.talking.babytwins;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.selvoro.game.butterfly.GameButterflyActivity;
import com.selvoro.game.dance.GameDanceActivity;
import com.selvoro.game.fight.GameFightActivity;
import com.selvoro.game.train.GameTrainActivity;
import com.selvoro.marketing.YuMe;

public class Navigation implements View.OnClickListener {
	public static final int HOME = 0;
	public static final int GAME_DANCE = 1;
	public static final int GAME_BUTTERFLY = 2;
	public static final int GAME_FIGHT = 3;
	public static final int GAME_TRAIN = 4;
	private Activity activity = null;
	private int type;
	private static final int adLimit = 3;
	private static int adCounter = adLimit;
	private static final Class<?>[] classPool = { MainActivity.class, GameDanceActivity.class, GameButterflyActivity.class, GameFightActivity.class, GameTrainActivity.class};

	public Navigation(Activity sourceActivity, int sourceType) {
		activity = sourceActivity;
		type = sourceType;
		loadResource();
	}

	private void loadResource(){
		for(int loop = 1; loop < 99; ++loop) {
			int resourceID = activity.getResources().getIdentifier("ImageViewNavigation"+loop, "id", activity.getPackageName());
			if(resourceID <= 0) break;
			activity.findViewById(resourceID).setOnClickListener(this);
		}
	}

	@Override
	public void onClick(View view) {
		int index = Integer.valueOf(view.getTag().toString());
		if(type != index) {
			Intent intent = new Intent();
			// After reset the counter is 3, so move 1 goes to the ad and sets it to 1, moves 2 and
			// 3 go directly, and move 4 finds 3 again.
			if(adCounter == adLimit) {
				adCounter = 1;
				intent.setClass(activity, YuMe.class);		           	
				intent.putExtra("Class", classPool[index].getName());		           	
			}
			else {
				++adCounter;
				intent.setClass(activity, classPool[index]);		           	
			}
			
			activity.startActivity(intent);
			// Game screens close themselves when leaving, while the home screen stays underneath.
			if(type != HOME) activity.finish();
		}
	}
	
	public void reset() {
		adCounter = adLimit;
	}
}
