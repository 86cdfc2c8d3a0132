package com.teldeno.sanddraw;

import android.graphics.Color;

import java.util.Random;

public class RandomColorPicker {
	private String logTag = "RandomColorPicker";

	float[] hsv = new float[3];
	int cycleLength = 6;
	private int shades = 5;
	/**
	 * 6 x shades palette entries, 30 for five shades.
	 */
	int paletteSize = cycleLength * shades;

	Random random;
	int index;
	private int cursor;

	private ColorTone tone;

	private HsvColor[] palette;

	public RandomColorPicker(int shades, ColorTone tone) {
		this.shades = shades;
		paletteSize = cycleLength * shades;
		this.tone = tone;
		random = new Random();
		random.setSeed(System.currentTimeMillis());
		index = 0;
		cursor = 0;
		buildPalette();
	}

	/**
	 * Intentionally empty, so the debug calls cost only string building.
	 */
	private void logDebug(String tag, String desc) {
	}

	public int toColor(HsvColor c) {
		hsv[0] = c.hue;
		hsv[1] = c.saturation;
		hsv[2] = c.value;
		// hsv is reused across calls.
		return Color.HSVToColor(hsv);
	}

	/**
	 * Builds 6 x shades fully saturated hues; for five shades 12 degrees apart: 0 to 48, 60 to 288, then 300 to 348. Value
	 * is 1 for BRIGHT_COLOR, otherwise 0.92.
	 */
	public void buildPalette() {

		HsvColor[] array = new HsvColor[paletteSize];

		int index = 0;
		int c = 0;
		for (; c < 1 * shades; c++, index++) {
			HsvColor color = new HsvColor(this);
			color.saturation = 1f;
			color.value = (tone == ColorTone.BRIGHT_COLOR) ? 1f : 0.92f;
			color.hue = (c * 60f) / (1 * shades);
			array[index] = color;
		}

		int t = 0;
		for (; c < 5 * shades; c++, index++, t++) {
			HsvColor color = new HsvColor(this);
			color.saturation = 1f;
			color.value = (tone == ColorTone.BRIGHT_COLOR) ? 1f : 0.92f;
			color.hue = 60f + (t * 240f) / (4 * shades);
			array[index] = color;
		}

		t = 0;
		for (; c < 6 * shades; c++, index++, t++) {
			HsvColor color = new HsvColor(this);
			color.saturation = 1f;
			color.value = (tone == ColorTone.BRIGHT_COLOR) ? 1f : 0.92f;
			color.hue = 300f + (t * 60f) / (1 * shades);
			array[index] = color;
		}

		palette = array;

	}

	
	public int nextColor() {
		int r = random.nextInt(16);
		// Values 14 and 15 out of 16 give a 1 in 8 chance of white for bright or black for dark.
		if (r >= 14) {
			if (tone == ColorTone.BRIGHT_COLOR)
				return 0xffffffff;
			else if (tone == ColorTone.DARK_COLOR)
				return 0xff000000;
		}

		// cursor runs 0 to 5 before wrapping, one hue group each.
		index = cursor * shades + random.nextInt(shades);
		index = Math.min(paletteSize - 1, index);
		logDebug(logTag, "index " + index);
		cursor++;
		if (cursor >= cycleLength)
			cursor = 0;
		return toColor(palette[index]);
	}
}
