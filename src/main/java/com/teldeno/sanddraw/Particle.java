/*
 * State of one particle that its system's fillVertices turns into vertex data. The target starts
 * at the particle's own position, so a particle never given setTarget stays put. Its colour is a
 * new Rgba built from config.color when the particle is made, so later colour picks leave it
 * unchanged.
 */
package com.teldeno.sanddraw;

public class Particle {
	public float x;
	public float y;
	public int size;
	public int sizeId;
	public float startTime;
	public float endAge;
	public float spinAngle;
	public float originSize;
	public int tileId;
	public DrawStyle behavior;
	public float lifetime;
	public float targetX;
	public float targetY;
	public long updateTime;
	public Rgba color;

	public Particle(ParticleSystem system, float x, float y, int size, int sizeId,
			float startTime, float endAge, float spinAngle, float originSize, int tileId,
			DrawStyle behavior, float lifetime) {
		this.x = x;
		this.y = y;
		this.size = size;
		this.sizeId = sizeId;
		this.startTime = startTime;
		this.endAge = endAge;
		this.spinAngle = spinAngle;
		this.originSize = originSize;
		this.tileId = tileId;
		this.behavior = behavior;
		this.lifetime = lifetime;
		targetX = x;
		targetY = y;
		color = new Rgba(system.config.color);
	}

	public void setTarget(float x, float y) {
		targetX = x;
		targetY = y;
	}

	/**
	 * The stroke's 0xRRGGBB colour as floats, always opaque.
	 */
	public static class Rgba {
		public float red;
		public float green;
		public float blue;
		public float alpha = 1f;

		/**
		 * Takes the low 24 bits as red, green and blue and ignores any alpha byte. E.g. 0xFF8000
		 * gives red 1.0, green about 0.502 and blue 0.
		 */
		public Rgba(int rgb) {
			red = ((rgb >> 16) & 0xff) / 255f;
			green = ((rgb >> 8) & 0xff) / 255f;
			blue = (rgb & 0xff) / 255f;
		}
	}
}
