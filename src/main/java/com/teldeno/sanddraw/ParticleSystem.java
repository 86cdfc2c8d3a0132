/*
 * Shared base for one stroke's particle systems: it holds the particles, the last touch point, the
 * timing and the program, and turns the particle list into one triangle draw per frame. Subclasses
 * supply program, vertexStride, vertexOffset and fillVertices, and may override the drag, release,
 * spacing and uniform hooks. The constructor also stamps beginTime into the shared config, so
 * start times taken through config count from this stroke.
 */
package com.teldeno.sanddraw;

import android.opengl.GLES20;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayList;

/**
 * One stroke's particles. Each particle is drawn as two triangles whose six vertices carry the
 * quad corners (texX, texY) and whatever fillVertices writes, read by the shader as five vec4s.
 */
public abstract class ParticleSystem {
	/**
	 * Six corner pairs for two triangles, (0,0) (1,0) (0,1) and (0,1) (1,0) (1,1), which together
	 * cover the unit square.
	 */
	private static final float[] CORNERS = { 0, 0, 1, 0, 0, 1, 0, 1, 1, 0, 1, 1 };

	protected GlRenderer renderer;
	protected ParticleConfig config;
	protected SandLayer sandLayer;
	protected ParticleProgram program;
	protected ArrayList<Particle> particles = new ArrayList<Particle>();
	/**
	 * Floats per vertex; draw reads five vec4s, 20 floats, from each vertex.
	 */
	protected int vertexStride;
	protected int vertexOffset;
	protected int textureIndex = 0;
	protected float scaleFactor = 1f;
	protected float lastX;
	protected float lastY;
	protected int moveCount = 0;
	protected long beginTime;
	/**
	 * Set by onRelease; GlRenderer only removes released systems.
	 */
	protected boolean released = false;

	public ParticleSystem(GlRenderer renderer, ParticleConfig config) {
		this.renderer = renderer;
		this.config = config;
		sandLayer = renderer.sandLayer;
		beginTime = System.currentTimeMillis();
		config.beginTime = beginTime;
	}

	public abstract void fillVertices(float[] dest, int offset, Particle p, float texX,
			float texY);

	public boolean onDrag(float x, float y) {
		// The base only counts moves and reports true; GlRenderer ignores the result.
		moveCount++;
		return true;
	}

	public void onRelease(float x, float y) {
		released = true;
	}

	public void applyUniforms() {
	}

	public void bindTexture() {
		GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, renderer.getTexture(textureIndex));
		GLES20.glUniform1i(program.uTexture, 0);
	}

	public float getStrokeSpacing() {
		return 0;
	}

	public float distanceTo(float x, float y) {
		return (float) Math.hypot(x - lastX, y - lastY);
	}

	public float angleTo(float x, float y) {
		return (float) Math.atan2(y - lastY, x - lastX);
	}

	public void drawPoint(float x, float y, int size) {
		sandLayer.drawPoint(x, y, size, config.color);
	}

	public void draw(long now, int width, int height) {
		// Six vertices per particle: vertex i belongs to particle i / 6 and takes corner i % 6,
		// e.g. vertex 7 is particle 1's corner (1, 0).
		int count = particles.size() * 6;
		// A new array each frame, sized for the current particles, so particles added since the
		// last frame are drawn.
		float[] data = new float[vertexOffset + count * vertexStride];
		for (int i = 0; i < count; i++)
			fillVertices(data, vertexOffset + i * vertexStride, particles.get(i / 6),
					CORNERS[i % 6 * 2], CORNERS[i % 6 * 2 + 1]);
		program.use();
		bindTexture();
		// The stroke's age in ms; the shaders subtract each particle's start time in a0.w from it.
		GLES20.glUniform1f(program.uTime, now - beginTime);
		GLES20.glUniform1f(program.uScale, scaleFactor);
		GLES20.glUniform2f(program.uScreen, width, height);
		GLES20.glUniform1f(program.uFadeTime, config.fadeTime);
		applyUniforms();
		// GL reads client arrays from direct buffers in native byte order.
		FloatBuffer buffer = ByteBuffer.allocateDirect(data.length * 4)
				.order(ByteOrder.nativeOrder()).asFloatBuffer();
		buffer.put(data);
		for (int a = 0; a < 5; a++) {
			// Attribute a starts 4a floats into each vertex, so a0 to a4 are consecutive vec4s;
			// the stride is in bytes, hence times 4.
			buffer.position(vertexOffset + a * 4);
			GLES20.glVertexAttribPointer(a, 4, GLES20.GL_FLOAT, false, vertexStride * 4, buffer);
			GLES20.glEnableVertexAttribArray(a);
		}
		GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, count);
	}
}
