/*
 * Draws water by emitting brush-sized particles along each drag segment and having the sand layer
 * draw the same segment as a line, as a brush stroke in the brush style. The first drag event only
 * selects a size, because no previous point exists yet. On release, a nonzero texture id is
 * applied to the sand layer. Rendering binds the renderer texture at index 2 to texture unit 0.
 */
package com.teldeno.sanddraw;

import android.opengl.GLES20;

public class WaterParticles extends ParticleSystem {
	private long lastTime = 0;
	private int stepSize = 2;
	public WaterParticles(GlRenderer renderer, ParticleConfig opt) {
		super(renderer, opt);
		DrawStyle style = config.getDrawStyle();
		if (style == DrawStyle.DRAW_PARTICLE_WATERVISIBLE) {
			program = new ParticleProgram(this, renderer,
					ShaderProgram.PARTICLE_WATERVISIBLE_PROGRAM);
		} else if (style == DrawStyle.DRAW_PARTICLE_WATERDRAW || style == DrawStyle.DRAW_PARTICLE_WATERBRUSH){
			// Only the draw and brush styles set scaleFactor; the visible style leaves it as the
			// superclass set it.
			scaleFactor = 0.7f;
			program = new ParticleProgram(this, renderer,
					ShaderProgram.PARTICLE_WATERDRAW_PROGRAM);
		}
		vertexStride = 20;
		vertexOffset = 0;
		textureIndex = 2;
		int brushSize = config.getBrushSize();
		// Brushes under 25 emit at every pixel and larger ones at every third pixel, which bounds
		// the particle count per segment.
		if(brushSize < 25)
			stepSize = 1;
		else
			stepSize = 3;
	}

	public static void configure(ParticleConfig options) {
		options.setDuration(15000);
		options.setDensity(15);
		options.setFadeTime(200);
		options.setSizeRange(10, 50);
		options.setTextureRandom(RandomMode.RANDOM_NONE);
		options.setColorRandom(RandomMode.RANDOM_FINGER);
		options.positionRandom = RandomMode.RANDOM_NONE;
	}

	// 12 floats
	@Override
	public void fillVertices(float[] dest, int offset, Particle p, float texX,
			float texY) {

		dest[offset + 0] = p.x;
		dest[offset + 1] = p.y;
		dest[offset + 2] = p.size;
		dest[offset + 3] = p.startTime;
		dest[offset + 4] = p.color.red;
		dest[offset + 5] = p.color.green;
		dest[offset + 6] = p.color.blue;
		dest[offset + 7] = p.color.alpha;
		dest[offset + 8] = 0;
		dest[offset + 9] = 0;
		dest[offset + 10] = texX;
		dest[offset + 11] = texY;
	}

	@Override
	public boolean onDrag(float x, float y) {
		if(lastTime == 0)
			lastTime = System.currentTimeMillis();
		// moveCount 0 marks the first drag event, where lastX and lastY do not yet hold a previous
		// point.
		if (moveCount != 0) {
			float distance = distanceTo(x, y);
			float angle = angleTo(x, y);
			int xFlag = (x - lastX) > 0 ? 1 : -1;
			int yFlag = (y - lastY) > 0 ? 1 : -1;
			// emit particles every stepSize pixels along the segment
			for (float len = stepSize; len <= distance; len += stepSize) {
				// stepSize / 2 is integer division; with stepSize 3 and distance 9.5, len 9 leaves
				// 0.5 < 1, so the last particle lands exactly on (x, y).
				if((distance - len) < stepSize / 2){
					//last one
					emitParticle(x, y);
				}else{
					// Uses absolute cosine and sine and restores the direction with xFlag and
					// yFlag; len 6 at 90 degrees moving up gives an offset of (0, -6).
					float tx = (float) (len * Math.abs(Math.cos(angle)));
					float ty = (float) (len * Math.abs(Math.sin(angle)));
					emitParticle(tx * xFlag + lastX, ty * yFlag + lastY);
				}
			}
			boolean brush = (config.getDrawStyle() == DrawStyle.DRAW_PARTICLE_WATERBRUSH);
			// The sand layer draws the same segment, and the flag marks the brush style.
			sandLayer.drawLine((int)lastX, (int)lastY, (int)x, (int)y, brush);
		} else {
			config.selectSize(moveCount);
		}

		lastX = x;
		lastY = y;
		
		super.onDrag(x, y);
		return true;
	}

	@Override
	public float getStrokeSpacing() {
		// Spacing is 40% of the brush size, so brushSize 20 gives 8.
		return config.getBrushSize() * 0.4f;
	}
	
	@Override
	public void onRelease(float ex, float ey) {
		// A texture id of 0 skips applying a texture on release.
		if(config.textureId != 0)
			sandLayer.applyTexture(config.textureId);
	}

	public void emitParticle(float x, float y) {
		DrawStyle behavior = config.getDrawStyle();

		int sizeId = config.getSizeId();

		config.selectTile(moveCount);

		int tid = config.getTileId();
		long time = System.currentTimeMillis();
		float starttime = config.getStartTime(time);

		int brushSize = config.getBrushSize();
		// Each particle takes the full brush size and zero begin age, spin, origin size and
		// lifetime.
		particles.add(new Particle(this, x, y, brushSize, sizeId, starttime, 0.0f,
				0.0f, 0.0f, tid, behavior, 0.0f));
	}

	@Override
	public void bindTexture() {
		// Points the sampler at unit 0 and then binds the texture at textureIndex, set to 2 in the
		// constructor, to that unit.
		GLES20.glUniform1i(program.uTexture, 0);

		// Assign texture 0 as the texture in the shader
		GLES20.glActiveTexture(GLES20.GL_TEXTURE0);

		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, renderer.getTexture(textureIndex));
	}

}
