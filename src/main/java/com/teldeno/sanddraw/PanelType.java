/*
 * Names the two panel kinds, pencil and brush, that an adapter can be tagged with.
 */
package com.teldeno.sanddraw;

public enum PanelType {
	PANEL_PENCIL, PANEL_BRUSH
}
