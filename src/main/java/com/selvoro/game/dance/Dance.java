/*
 * Holds the dance the player must match among four solo dances (ids 0 to 3); each together dance
 * is its solo id plus 4, and ids 8 and 9 are the win and lost animations.
 */
package com.selvoro.game.dance;

import java.util.ArrayList;
import java.util.Random;

public class Dance {

	static final int DANCE_1 = 0;
	static final int DANCE_2 = 1;
	static final int DANCE_3 = 2;
	static final int DANCE_4 = 3;
	
	static final int DANCE_WIN = 8;
	static final int DANCE_LOST = 9;
	
	private int dances[] = {DANCE_1, DANCE_2, DANCE_3, DANCE_4};
	private final int dancesLength = dances.length;
	
	private int currentDance = -1;
	
	Dance() {
		setDance();
	}
	
	void setDance() {
		ArrayList<Integer> otherDances = new ArrayList<Integer>();
		for (int x : dances)
			if (currentDance != x)
				otherDances.add(x);
		// From the second call on, the list holds the three other dances, so the new dance always
		// differs from the previous one.
		currentDance = otherDances.get(new Random().nextInt(dancesLength - 1));
	}
	
	int getCurrentDance() {
		return currentDance;
	}
	
	boolean isDance(int animation) {
		return animation == currentDance;
	}
	
	boolean isDancingTogether(int animation) {
		return animation >= DANCE_1 + 4 && animation <= DANCE_4 + 4;
	}
	
}
