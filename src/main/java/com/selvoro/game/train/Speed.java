package com.selvoro.game.train;

/** this class keeps track on the current speed and increase it when required */
public class Speed {
	private final int maxSpeed;
	private int currentSpeed;
	private boolean increasing;

	Speed() {
		// the min speed is 0
		this.maxSpeed = 3;
		currentSpeed = 0;
		reset();
	}

	/**
	 * increase the speed of the train. the speed is increased until it hits max speed. Then it is reduced until it hits
	 * min speed. then again increased.
	 */
	void increaseSpeed() {
		// Turn around at either end. From 0 the cycle is 0,1,2,3,2,1,0,1, so the speed stays
		// between 0 and maxSpeed.
		if (currentSpeed == 0) {
			increasing = true;
		} else if (currentSpeed == getMaxSpeed()) {
			increasing = false;
		}

		if (increasing) {
			currentSpeed++;
		} else {
			currentSpeed--;
		}
	}

	/** returns the current speed */
	int getSpeed() {
		return currentSpeed;
	}

	/** return the max speed */
	int getMaxSpeed() {
		return maxSpeed;
	}

	/**
	 * since the min speed is 0 then it is not readable to the user. this function returns the readable value
	 */
	int getReadable(int speed) {
		return speed + 1;
	}

	/** resets the speed to the min speed */
	void reset() {
		currentSpeed = 0;
		// Climb from 0 again, whatever direction was in effect.
		increasing = true;
	}
}
