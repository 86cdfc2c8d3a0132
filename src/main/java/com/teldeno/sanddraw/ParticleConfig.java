/*
 * Shared drawing settings and the random draws made from them. The setters hold a style's timing,
 * density and size values, and onFingerDown picks the per-stroke colour and tile. Particle systems
 * then read lifetimes, ages, sizes, angles and tiles from it as they build particles. One instance
 * serves every system, so a new stroke's settings and beginTime replace the previous ones.
 */
package com.teldeno.sanddraw;

import java.util.Random;

/**
 * The settings shared by the renderer and its particle systems. Times are in milliseconds.
 */
public class ParticleConfig {
	public RandomMode positionRandom = RandomMode.RANDOM_NONE;
	/**
	 * 0: no texture; 1 to 3: the Texture group's items.
	 */
	public int textureId = 0;

	private DrawStyle drawStyle = DrawStyle.DRAW_PARTICLE_WATERVISIBLE;
	private int brushSize = 15;
	int duration;
	int durationMin;
	int durationMax;
	int density;
	int fadeTime;
	int ageSpan;
	int sizeMin;
	int sizeMax;
	int emitMode;
	RandomMode textureRandom = RandomMode.RANDOM_FINGER;
	RandomMode colorRandom = RandomMode.RANDOM_FINGER;
	/**
	 * Set by each new ParticleSystem's constructor, so it holds the latest stroke's start.
	 */
	long beginTime;
	/**
	 * The 0xRRGGBB colour that Particle copies; it stays 0 until a finger-down in RANDOM_FINGER
	 * mode.
	 */
	int color;
	private int sizeId;
	private int tileId;
	private Random random = new Random();
	private RandomColorPicker colorPicker = new RandomColorPicker(5, ColorTone.BRIGHT_COLOR);

	public DrawStyle getDrawStyle() {
		return drawStyle;
	}

	public void setDrawStyle(DrawStyle drawStyle) {
		this.drawStyle = drawStyle;
	}

	public int getBrushSize() {
		return brushSize;
	}

	public void setBrushSize(int brushSize) {
		this.brushSize = brushSize;
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}

	public void setDurationRange(int min, int max) {
		durationMin = min;
		durationMax = max;
	}

	public void setDensity(int density) {
		this.density = density;
	}

	public void setFadeTime(int fadeTime) {
		this.fadeTime = fadeTime;
	}

	public void setAgeSpan(int ageSpan) {
		this.ageSpan = ageSpan;
	}

	public void setSizeRange(int min, int max) {
		sizeMin = min;
		sizeMax = max;
	}

	public void setTextureRandom(RandomMode mode) {
		textureRandom = mode;
	}

	public void setColorRandom(RandomMode mode) {
		colorRandom = mode;
	}

	public void setEmitMode(int emitMode) {
		this.emitMode = emitMode;
	}

	/**
	 * Draws the stroke's colour and tile for the modes that pick them once per finger.
	 */
	public void onFingerDown() {
		if (colorRandom == RandomMode.RANDOM_FINGER)
			color = colorPicker.nextColor();
		if (textureRandom == RandomMode.RANDOM_FINGER)
			tileId = random.nextInt(16);
	}

	public float getLifetime() {
		// Base duration plus a random share of the range's width; durationMin itself is not added.
		// E.g. duration 1000, min 200 and max 700 give 1000 up to 1500.
		return duration + random.nextFloat() * (durationMax - durationMin);
	}

	public float getAgeAt(long time) {
		// Wraps the time into 0 to ageSpan - 1 by remainder; e.g. 7000 with a span of 3000 gives
		// 1000. A span of 0 throws ArithmeticException.
		return time % ageSpan;
	}

	public float getStartTime(long time) {
		// Time since the latest system began, e.g. beginTime 500 and time 2000 give 1500.
		return time - beginTime;
	}

	public float getBaseSize() {
		return sizeMin;
	}

	public float pickSize(float power, float min, float max) {
		// A random value from min to max; a power above 1 skews it towards min. E.g. power 2,
		// range 10 to 30 and a draw of 0.5 give 10 + 20 * 0.25 = 15.
		return min + (max - min) * (float) Math.pow(random.nextFloat(), power);
	}

	public float getSpinAngle() {
		return random.nextFloat() * 360f;
	}

	public void selectSize(int n) {
		// Cycles n through sizeMin to sizeMax inclusive; with 10 to 20, n 3 gives 13 and n 11
		// wraps to 10.
		sizeId = sizeMin + n % (sizeMax - sizeMin + 1);
	}

	public int getSizeId() {
		return sizeId;
	}

	/**
	 * RANDOM_FINGER keeps the tile drawn at finger-down.
	 */
	public void selectTile(int n) {
		// n wraps into the 16 tiles, e.g. 18 gives 2.
		if (textureRandom == RandomMode.RANDOM_NONE)
			tileId = n % 16;
	}

	public int getTileId() {
		return tileId;
	}
}
