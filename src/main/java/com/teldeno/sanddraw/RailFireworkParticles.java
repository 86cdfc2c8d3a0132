/*
 * Spawns particles jittered around the finger while dragging, and on each drag pulls every live
 * particle's target to the newest touch point. On release, each particle is reset to the release
 * point, given fresh timing with about a one-in-five chance of a finite end age, and joined by 5
 * to 14 shrinking fragments. The system then switches to the firework program and vertex layout.
 * mode and program change together in onRelease: fillVertices picks the layout by mode, and
 * applyUniforms writes speedX and speedY into whichever program is current.
 */
package com.teldeno.sanddraw;

import android.opengl.GLES20;

import java.util.ArrayList;

public class RailFireworkParticles extends ParticleSystem {
	// 1 fills rail vertices, 2 fills firework vertices
	protected int mode  = 1;
	protected float speedX;
	protected float speedY;
	
	protected ParticleProgram railProgram;
	protected ParticleProgram fireworkProgram;

	public RailFireworkParticles(GlRenderer renderer, ParticleConfig opt) {
		super(renderer, opt);
		
		scaleFactor = 1.0f;
		// Both programs are created here, so onRelease only has to swap the reference.
		railProgram = new ParticleProgram(this, renderer,
				ShaderProgram.PARTICLE_RAIL_PROGRAM);
		fireworkProgram = new ParticleProgram(this, renderer,
				ShaderProgram.PARTICLE_FIREWORK_PROGRAM);
		
		program = railProgram;
		vertexStride = 20;
		vertexOffset = 0;
	}

	public static void configure(ParticleConfig config) {
		config.setDuration(500);
		config.setDurationRange(500, 1000);
		config.setDensity(20);
		config.setFadeTime(200);
		config.setAgeSpan(3000);
		config.setSizeRange(20, 40);
		config.setColorRandom(RandomMode.RANDOM_FINGER);
		config.setTextureRandom(RandomMode.RANDOM_NONE);
		config.setEmitMode(1);
	}

	public void spawnParticle(float x, float y, int sizeId, float starttime,
			float begin_age, float spinangle, float originsize, int tileId,
			DrawStyle behavior, float lifetime) {

		int brushSize = config.getBrushSize();
		float range = 2 * brushSize;
		// The offset lies in [-brushSize, brushSize); with brushSize 20, px falls within x-20 to
		// x+20.
		float px = x + (((float) Math.random() - 0.5f) * range);
		float py = y + (((float) Math.random() - 0.5f) * range);
		// The factor lies in [0.1, 1.1), so brushSize 20 gives sizes 2 to 21 after truncation.
		int size = (int) (brushSize * ((float) Math.random() + 0.1f));
		Particle p = new Particle(this, px, py, size, sizeId, starttime,
				begin_age, spinangle, originsize, tileId, behavior, lifetime);

		// The target starts at the particle itself, so its rail length is 0 until a later onDrag
		// retargets it.
		p.setTarget(px, py);
		particles.add(p);
		drawPoint(px, py, 4);
	}

	@Override
	public void fillVertices(float[] dest, int offset, Particle p, float texX,
			float texY) {
		if(mode == 1){
			fillRailVertices(dest, offset, p, texX, texY);
		}else{
			fillFireworkVertices(dest, offset, p, texX, texY); 
		}
	}
	
	public void fillRailVertices(float[] dest, int offset, Particle p,
			float texX, float texY) {
		// tileId packs two values: the low 16 values pick a cell of a 4x4 atlas and tileId/16
		// becomes lastFlag; tileId 37 gives cell 5, clip_x 1, clip_y 1 and lastFlag 2.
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
		float deltaX = (p.targetX - p.x);
		float deltaY = (p.targetY - p.y);
		// Slot 10 carries the distance to the target; a delta of (3, 4) gives 5.
		float len = (float) Math.sqrt((deltaX * deltaX + deltaY * deltaY));
		dest[offset + 10] = len;
		dest[offset + 11] = p.endAge;
		dest[offset + 12] = p.originSize;
		dest[offset + 13] = p.lifetime;
		dest[offset + 14] = p.targetX;
		dest[offset + 15] = p.targetY;
		dest[offset + 16] = lastFlag;
		// Maps a corner into its atlas cell: clip_x 1 with texX 0.5 gives 0.375.
		dest[offset + 17] = (clip_x + texX) / 4.0f;
		dest[offset + 18] = (clip_y + texY) / 4.0f;
		dest[offset + 19] = 0f;
	}
	
	public void fillFireworkVertices(float[] dest, int offset, Particle p,
			float texX, float texY) {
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
		
		// Same 20-float stride as the rail layout, but slot 10 holds spinAngle instead of the rail
		// length and slots 14 and 15 are zero.
		dest[offset + 10] = p.spinAngle;
		dest[offset + 11] = p.endAge;
		dest[offset + 12] = p.originSize;
		dest[offset + 13] = p.lifetime;
		dest[offset + 14] = 0;
		dest[offset + 15] = 0;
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
		// Every particle, including older ones, is retargeted to the latest touch point.
		for(Particle p : particles){
			p.setTarget(x, y);
		}
		
		super.onDrag(x, y);
		return true;
	}
	
	@Override
	public void onRelease(float x, float y) {
		long time = System.currentTimeMillis();
		// These config changes persist and shape the fire phase's start time, age span and
		// lifetimes.
		config.setDuration(2000);
		config.setFadeTime(200);
		// The random part is 0 to 49, so ageSpan is 150 to 199.
		int ageSpan = (int)(Math.random()*50+50)+100;
		config.setAgeSpan(ageSpan);
		float starttime = config.getStartTime(time);
		
		ArrayList<Particle> new_fire_particles = new ArrayList<Particle>();
		for(Particle p : particles){
			float sizebase = config.getBaseSize();
			// The fire size is picked between 0.3 and 3 times the base size.
			float originsize = config.pickSize(1.0f, sizebase * 0.3f, sizebase * 3.0f);
			float spinangle = config.getSpinAngle();
			float lifetime = config.getLifetime();
			float endAge;
			// About 20% of particles get a finite endAge within ageSpan. The rest keep -1 as a
			// marker.
			if((float) Math.random() < 0.2f)
				endAge = config.getAgeAt((long)(Math.random()*ageSpan));
			else
				endAge = -1.0f;
			
			p.x = x;
			p.y = y;
			p.startTime = starttime;
			
			p.endAge = endAge;
			p.originSize = originsize;
			p.spinAngle = spinangle;
			p.lifetime = lifetime;
			// updateTime is set 5 ms ahead of the release time for both the reused particle and
			// its fragments.
			p.updateTime = time + 5L;
			new_fire_particles.add(p);
			
			// Gives 5 to 14 fragments. Their scale falls linearly from 0.6; with 5 fragments it is
			// 0.6, 0.48, 0.36, 0.24 and 0.12, and each later fragment starts 0.01 later.
			int fragmentCount = (int)(Math.random()*10+5);
			for(int e=0; e<fragmentCount; e++){
				float scale = (0.6f-0.6f/fragmentCount*e);
				float delay = 0.01f*e;
				float explodeTime = p.endAge;
				// The -1 marker is not shifted, so fragments of a particle without an end age keep
				// the marker.
				if(explodeTime != -1.0f)
					explodeTime += delay;
				Particle fragment = new Particle(this, x, y, (int)(scale*p.size),
						p.sizeId, starttime + delay, explodeTime, 
						spinangle, originsize, p.tileId, p.behavior, lifetime);
				fragment.updateTime = time + 5L;
				new_fire_particles.add(fragment);
			}
			
		}
		// The new list holds each original particle followed by its fragments.
		particles = new_fire_particles;
		
		program = fireworkProgram;
		mode = 2;
		released = true;
		// speedX ends in [0, 0.25) and speedY in [-0.3, 0.3); both stay 0 until the first release.
		speedX = (float)Math.random()/2.0f;
		speedY = (float)Math.random() - 0.5f;
		speedX = speedX * 0.5f;
		speedY = speedY * 0.6f;
		scaleFactor = 5.0f;
	}
	

	public void emitParticle(float x, float y) {
		DrawStyle behavior = config.getDrawStyle();
		
		
		config.selectSize(moveCount);
		
		int sizeId = config.getSizeId();
		
		config.selectTile(moveCount);
		int tid = config.getTileId();
		
		long time = System.currentTimeMillis();
		
		// Start time is measured from beginTime here, while onRelease uses config.getStartTime.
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
		GLES20.glUniform1f(program.uSpeedX, speedX);
		GLES20.glUniform1f(program.uSpeedY, speedY);
	}

}
