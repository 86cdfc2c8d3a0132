/*
 * Spawns snow particles jittered around each touch point, with sizes and tiles selected by
 * moveCount and an origin size between one and three times the base size. Each particle goes into
 * a 20-float vertex for the snow shader. That vertex carries end age, spin, lifetime, atlas cell
 * coordinates and a two-level size flag.
 */
package com.teldeno.sanddraw;

public class SnowParticles extends ParticleSystem {

	public SnowParticles(GlRenderer renderer, ParticleConfig opt) {
		super(renderer, opt);

		scaleFactor = 1.0f;
		program = new ParticleProgram(this, renderer,
				ShaderProgram.PARTICLE_SNOW_PROGRAM);
		vertexStride = 20;
		vertexOffset = 0;
	}

	public static void configure(ParticleConfig config) {
		config.setDuration(30250);
		config.setDurationRange(30250, 60000);
		config.setDensity(20);
		config.setFadeTime(2000);
		config.setAgeSpan(3000);
		config.setSizeRange(10, 20);
		// positionRandom is a field set directly, unlike the setter-based options above.
		config.positionRandom = RandomMode.RANDOM_FINGER;
	}

	public void spawnParticle(float x, float y, int sizeId, float starttime,
			float begin_age, float spinangle, float originsize, int tileId,
			DrawStyle behavior, float lifetime) {

		int brushSize = config.getBrushSize();
		float range = 2 * brushSize;
		float px = x + (((float) Math.random() - 0.5f) * range);
		float py = y + (((float) Math.random() - 0.5f) * range);
		// The factor lies in [0.1, 1.1), so brushSize 10 gives sizes 1 to 10.
		int size = (int) (brushSize * ((float) Math.random() + 0.1f));
		Particle p = new Particle(this, px, py, size, sizeId, starttime,
				begin_age, spinangle, originsize, tileId, behavior, lifetime);

		// No target is set; snow vertices carry no target data.
		particles.add(p);
		drawPoint(px, py, 4);
	}

	@Override
	public void fillVertices(float[] dest, int offset, Particle p, float texX,
			float texY) {
		int cell = p.tileId % 16;
		float lastFlag = (float) Math.floor((p.tileId / 16) + 0.1);
		float clip_x = (float) Math.floor((cell % 4) + 0.1);
		float clip_y = (float) Math.floor((cell / 4) + 0.1);
		dest[offset + 0] = p.x;
		dest[offset + 1] = p.y;
		dest[offset + 2] = p.size;
		dest[offset + 3] = p.startTime;
		dest[offset + 4] = p.color.red;
		dest[offset + 5] = p.color.green;
		dest[offset + 6] = p.color.blue;
		dest[offset + 7] = p.color.alpha;
		dest[offset + 8] = texX;
		dest[offset + 9] = texY;
		// Slots 10 and 11 hold endAge then spinAngle, an order that differs from the rail-based
		// systems.
		dest[offset + 10] = p.endAge;
		dest[offset + 11] = p.spinAngle;
		dest[offset + 12] = p.originSize;
		dest[offset + 13] = p.lifetime;
		dest[offset + 14] = 0;
		// originsize lies between the base size and 3 times it, so base 10 with originsize 25
		// gives flag 2 and originsize 15 gives flag 1.
		if (p.originSize > config.getBaseSize() * 2)
			dest[offset + 15] = 2;
		else
			dest[offset + 15] = 1;
		dest[offset + 16] = lastFlag;
		dest[offset + 17] = (clip_x + texX) / 4.0f;
		dest[offset + 18] = (clip_y + texY) / 4.0f;
		dest[offset + 19] = 0f;
	}

	@Override
	public boolean onDrag(float x, float y) {
		emitParticle(x, y);
		lastX = x;
		lastY = y;
		super.onDrag(x, y);
		return true;
	}

	public void emitParticle(float x, float y) {
		DrawStyle behavior = config.getDrawStyle();
		config.selectSize(moveCount);
		int sizeId = config.getSizeId();
		config.selectTile(moveCount);
		int tid = config.getTileId();
		long time = System.currentTimeMillis();
		// Start time comes from config.getStartTime rather than from beginTime.
		float starttime = config.getStartTime(time);

		float beginAge = config.getAgeAt(time);
		float sizebase = config.getBaseSize();
		// The upper bound of 3 times the base size is what lets slot 15 reach its value of 2.
		float originsize = config.pickSize(1.0f, sizebase, 3f * sizebase);
		float spinangle = config.getSpinAngle();
		float lifetime = config.getLifetime();
		spawnParticle(x, y, sizeId, starttime, beginAge, spinangle, originsize,
				tid, behavior, lifetime);
	}
}
