package com.teldeno.sanddraw;

/**
 * BRIGHT_COLOR selects value 1 and white extras. DARK_COLOR selects value 0.92 and black extras.
 */
public enum ColorTone {
	BRIGHT_COLOR, DARK_COLOR
}
