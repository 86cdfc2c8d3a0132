package com.teldeno.sanddraw;

/**
 * BRIGHT_COLOR selects value 1 and white extras. DARK_COLOR selects value 0.92 and 0 extras.
 */
public enum ColorTone {
	BRIGHT_COLOR, DARK_COLOR
}
