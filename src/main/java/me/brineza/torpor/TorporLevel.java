package me.brineza.torpor;

/**
 * Enum for the different levels of Torpor.
 *
 */
public enum TorporLevel {
	/**
	 * Levels run from weakest to strongest; the thresholds that pick a level are set in getTorpor.
	 */
	NONE,
	MILD,
	STRONG,
	BLACKOUT
}
