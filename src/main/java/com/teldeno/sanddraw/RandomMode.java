/*
 * Whether a colour or tile is redrawn at each finger-down or, for tiles, taken from an index the
 * caller passes.
 */
package com.teldeno.sanddraw;

public enum RandomMode {
	RANDOM_NONE, RANDOM_FINGER
}
