/*
 * Compiles and links one particle shader pair and caches its uniform locations. The first use call
 * builds the program from ShaderProgram.VERTEX[programId] and the shared fragment source; later
 * calls only make it current. Attributes 0 to 4 are bound to a0 to a4 before linking, matching the
 * five vec4 slots that ParticleSystem.draw points at.
 */
package com.teldeno.sanddraw;

import android.opengl.GLES20;

/**
 * One of the ShaderProgram sources, built on its first use. Systems are made on the UI thread, so
 * nothing touches GL before draw runs on the GL thread.
 */
public class ParticleProgram {
	private int programId;
	/**
	 * 0 marks the program as not yet built; GL never names a created program 0.
	 */
	private int handle = 0;
	public int uTexture;
	public int uTextureId;
	public int uSpeedX;
	public int uSpeedY;
	public int uTime;
	public int uScale;
	public int uScreen;
	public int uFadeTime;

	public ParticleProgram(ParticleSystem system, GlRenderer renderer, int programId) {
		this.programId = programId;
	}

	public void use() {
		if (handle == 0) {
			handle = GLES20.glCreateProgram();
			GLES20.glAttachShader(handle,
					compile(GLES20.GL_VERTEX_SHADER, ShaderProgram.VERTEX[programId]));
			GLES20.glAttachShader(handle,
					compile(GLES20.GL_FRAGMENT_SHADER, ShaderProgram.FRAGMENT));
			// Attribute bindings only take effect at the next link, so they must come first.
			for (int a = 0; a < 5; a++)
				GLES20.glBindAttribLocation(handle, a, "a" + a);
			GLES20.glLinkProgram(handle);
			// Locations are read only after linking; a uniform that the linked source lacks, such
			// as uSpeedX outside the firework shader, gets -1, and GL ignores values set there.
			uTexture = GLES20.glGetUniformLocation(handle, "uTexture");
			uTextureId = GLES20.glGetUniformLocation(handle, "uTextureId");
			uSpeedX = GLES20.glGetUniformLocation(handle, "uSpeedX");
			uSpeedY = GLES20.glGetUniformLocation(handle, "uSpeedY");
			uTime = GLES20.glGetUniformLocation(handle, "uTime");
			uScale = GLES20.glGetUniformLocation(handle, "uScale");
			uScreen = GLES20.glGetUniformLocation(handle, "uScreen");
			uFadeTime = GLES20.glGetUniformLocation(handle, "uFadeTime");
		}
		GLES20.glUseProgram(handle);
	}

	private static int compile(int type, String source) {
		int shader = GLES20.glCreateShader(type);
		GLES20.glShaderSource(shader, source);
		GLES20.glCompileShader(shader);
		return shader;
	}
}
