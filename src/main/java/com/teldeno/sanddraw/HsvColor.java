/*
 * A plain holder of hue, saturation and value, which start at zero.
 */
package com.teldeno.sanddraw;

public class HsvColor {
	public float hue;
	public float saturation;
	public float value;

	public HsvColor(RandomColorPicker picker) {
	}
}
