/*
 * Wires one screen's navigation buttons to activity launches. The constructor binds this listener
 * to three in-app game views and to a numbered run of navigation views. A click then opens its
 * target either directly or through the VideoAd screen, which gets the target class name as an
 * extra. The constructor's type is the hosting screen's own classPool index, so tapping that
 * screen's own button does nothing, and a non-home screen closes itself after starting another.
 */
package com.selvoro.talking;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.view.View;

import com.selvoro.game.butterfly.GameButterflyActivity;
import com.selvoro.game.dance.GameDanceActivity;
import com.selvoro.game.fight.GameFightActivity;
import com.selvoro.game.train.GameTrainActivity;
import com.selvoro.inapp.fishing.LevelsActivity;
import com.selvoro.inapp.princessbabygame.PrincessBabyGameActivity;
import com.selvoro.inapp.reaction.LevelActivity;
import com.selvoro.marketing.VideoAd;
import com.selvoro.talking.babytwins.R;

public class Navigation implements View.OnClickListener {

	public static final int HOME=0;
	public static final int GAME_DANCE=1;
	public static final int GAME_BUTTERFLY=2;
	public static final int GAME_FIGHT=3;
	public static final int GAME_TRAIN=4;
	public static final int TUBE=5;
	
	/**
	 * Entries 0 to 4 line up with HOME through GAME_TRAIN, and a navigation view's tag picks an
	 * entry by its index.
	 */
	private static final Class<?>[] classPool={
		MainActivity.class,
		GameDanceActivity.class,
		GameButterflyActivity.class,
		GameFightActivity.class,
		GameTrainActivity.class,
		PrincessBabyGameActivity.class,
		LevelsActivity.class,
		LevelActivity.class,
	};
	
	/**
	 * Index of the hosting screen, compared against a tapped view's tag in onClick.
	 */
	private int type;
	private Activity activity;
	
	public Navigation(Activity activity, int type) {
		this.activity=activity;
		this.type=type;
		loadResource();
	}
	
	private void loadResource() {
		// Below API 16 the three in-app game entries are hidden rather than given listeners, so
		// they cannot be tapped there.
		if (Build.VERSION.SDK_INT<Build.VERSION_CODES.JELLY_BEAN) {
			activity.findViewById(R.id.inappgame1).setVisibility(View.GONE);
			activity.findViewById(R.id.inappgame2).setVisibility(View.GONE);
			activity.findViewById(R.id.inappgame3).setVisibility(View.GONE);
		}
		else {
			activity.findViewById(R.id.inappgame1).setOnClickListener(this);
			activity.findViewById(R.id.inappgame2).setOnClickListener(this);
			activity.findViewById(R.id.inappgame3).setOnClickListener(this);
		}
		
		// Resolves ImageViewNavigation1, ImageViewNavigation2 and so on until the first name with
		// no id; if only 1 to 4 exist, the lookup for 5 returns 0 and the loop stops, with 98
		// views at most.
		for (int i=1;i<99;i++) {
			int imageviewId=activity.getResources().getIdentifier("ImageViewNavigation"+i, "id", activity.getPackageName());
			if (imageviewId<=0) {
				break;
			}
			activity.findViewById(imageviewId).setOnClickListener(this);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.inappgame1:
			showInterstitial(PrincessBabyGameActivity.class);
			break;
		case R.id.inappgame2:
			// This entry opens LevelsActivity directly, skipping the VideoAd screen the other two
			// go through.
			activity.startActivity(new Intent(activity, LevelsActivity.class));
			break;
		case R.id.inappgame3:
			showInterstitial(LevelActivity.class);
			break;
		default:
			// The tag must hold a decimal integer within classPool's range; a tag of "3" leads to
			// GameFightActivity by way of the ad screen.
			int index=Integer.valueOf(v.getTag().toString());
			if (this.type!=index) {
				showInterstitial(classPool[index]);
				// Home stays open beneath the new screen, while any other screen finishes once the
				// launch is requested.
				if (this.type!=HOME) {
					activity.finish();
				}
			}
			break;
		}
	}
	
	private void showInterstitial(Class<?> cl) {
		// The real target is not started here; its fully qualified class name is carried in the
		// "ExtraActivityTarget" extra for VideoAd to read.
		Intent i=new Intent(activity, VideoAd.class);
		i.putExtra("ExtraActivityTarget", cl.getName());
		activity.startActivity(i);
	}
}
