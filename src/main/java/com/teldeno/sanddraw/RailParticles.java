/*
 * Spawns particles jittered around each touch point and gives each a target point on the sand
 * layer, chosen by the current draw style. The vertex layout packs position, timing, color, the
 * distance to the target, the target coordinates and atlas cell coordinates into 20 floats for the
 * rail shader.
 */
package com.teldeno.sanddraw;

import android.opengl.GLES20;

public class RailParticles extends ParticleSystem {
	
	public RailParticles(GlRenderer renderer, ParticleConfig config) {
		super(renderer, config);
		program = new ParticleProgram(this, renderer,
				ShaderProgram.PARTICLE_RAIL_PROGRAM);
		vertexStride = 20;
		vertexOffset = 0;
	}

	public static void configure(ParticleConfig config) {
		config.setDuration(1500);
		config.setDurationRange(500, 5000);
		config.setFadeTime(500);
		config.setAgeSpan(3000);
		// Glue uses a narrower size range, 20 to 40, than the other rail styles, which use 10 to
		// 50.
		if (config.getDrawStyle() == DrawStyle.DRAW_PARTICLE_RAILGLUE) {
			config.setSizeRange(20, 40);
		} else {
			config.setSizeRange(10, 50);
		}
		config.positionRandom = RandomMode.RANDOM_NONE;
	}

	public void spawnParticle(float x, float y, int sizeId, float starttime,
			float begin_age, float spinangle, float originsize, int tileId,
			DrawStyle behavior, float lifetime) {

		int brushSize = config.getBrushSize();
		float range = 2 * brushSize;
		float px = x + (((float) Math.random() - 0.5f) * range);
		float py = y + (((float) Math.random() - 0.5f) * range);
		// The factor lies in [0.1, 1.1), so brushSize 30 gives sizes 3 to 32.
		int size = (int) (brushSize * ((float) Math.random() + 0.1f));
		Particle p = new Particle(this, px, py, size, sizeId, starttime,
				begin_age, spinangle, originsize, tileId, behavior, lifetime);

		Point pt = pickRailPoint(px, py);
		// pt is dereferenced directly, so pickRailPoint must return a non-null point for every
		// style.
		p.setTarget(pt.x, pt.y);
		particles.add(p);
		drawPoint(px, py, 4);
	}

	@Override
	public void fillVertices(float[] dest, int offset, Particle p, float texX,
			float texY) {
		int cell = p.tileId % 16;
		// tileId 37 splits into cell 5, which is atlas column 1 and row 1, with lastFlag 2.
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
		float deltaX = (p.targetX - p.x);
		float deltaY = (p.targetY - p.y);
		// The distance from spawn to target goes into slot 10; a delta of (6, 8) gives 10.
		float len = (float) Math.sqrt((deltaX * deltaX + deltaY * deltaY));
		dest[offset + 10] = len;
		dest[offset + 11] = p.endAge;
		dest[offset + 12] = p.originSize;
		dest[offset + 13] = p.lifetime;
		dest[offset + 14] = p.targetX;
		dest[offset + 15] = p.targetY;
		dest[offset + 16] = lastFlag;
		// With clip_x 2 and texX 1, the coordinate is 0.75, the right edge of the third atlas
		// column.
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

	
	public Point pickRailPoint(float x, float y) {
		DrawStyle behavior = config.getDrawStyle();
		Point pt = null;
		// Down, up and magic styles each ask the sand layer for their own kind of point.
		if(behavior == DrawStyle.DRAW_PARTICLE_RAILDOWN){
			pt = sandLayer.findDownPoint(x, y);
		}else if(behavior == DrawStyle.DRAW_PARTICLE_RAILUP){
			pt = sandLayer.findUpPoint(x, y);
		}else if(behavior == DrawStyle.DRAW_PARTICLE_RAILMAGIC){
			pt = sandLayer.findMagicPoint(x, y);
		}else{
			// Any other style, glue included, first takes a point from pollPoint and falls back to
			// findMagicPoint when that returns null.
			pt = sandLayer.pollPoint();
			if(pt == null)
				pt = sandLayer.findMagicPoint(x, y);
		}
		return pt;
	}

	public void emitParticle(float x, float y) {
		DrawStyle behavior = config.getDrawStyle();
		
		config.selectSize(moveCount);
		
		int sizeId = config.getSizeId();
		
		config.selectTile(moveCount);
		int tid = config.getTileId();
		long time = System.currentTimeMillis();
		
		// Start time is measured from the system's beginTime, not through config.getStartTime.
		float starttime = time - beginTime;
		float beginAge = config.getAgeAt(time);
		float sizebase = config.getBaseSize();
		float originsize = config.pickSize(1.0f, sizebase, sizebase * 2.0f);
		float spinangle = config.getSpinAngle();
		
		float lifetime = config.getLifetime();
		spawnParticle(x, y, sizeId, starttime, beginAge, spinangle, originsize,
				tid, behavior, lifetime);
	}

	@Override
	public void applyUniforms() {
		// Passes the config's texture id to the rail shader as an integer uniform.
		GLES20.glUniform1i(program.uTextureId, config.textureId);
	}

}
