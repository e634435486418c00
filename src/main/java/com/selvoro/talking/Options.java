package com.selvoro.talking;

public class Options {
	/**
	 * Rows follow the Navigation screen numbers 0-4. Only train has a non-empty pattern.
	 */
	public static final long[][] VIBRATOR_POOL={
		// 0 - main
		{},
		// 1 - dance
		{},
		// 2 - fly
		{},
		// 3 - fight
		{},
		// 4 - train
		{1000, 100, 50, 100},
	};
}
