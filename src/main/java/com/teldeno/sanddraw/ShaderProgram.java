/*
 * Holds the vertex shader sources, one per program id in VERTEX, and one fragment shader that
 * multiplies the texture sample by the vertex colour. Every vertex source starts from HEAD. Its
 * helpers are age, uTime minus the start time in a0.w; place, which spreads a corner around the
 * position by size a0.z times uScale and maps pixels to clip space with y flipped; and fade, which
 * ramps alpha to zero over uFadeTime before a lifetime ends.
 */
package com.teldeno.sanddraw;

/**
 * The GLSL ES 2.0 sources of the particle programs. Every vertex is five vec4s, a0 to a4, in the
 * slots that the systems' fillVertices write; positions are screen pixels, times milliseconds.
 */
public class ShaderProgram {
	/**
	 * The constants index VERTEX; the water visible and water draw ids both map to the WATER
	 * source.
	 */
	public static final int PARTICLE_RAIL_PROGRAM = 0;
	public static final int PARTICLE_WATERVISIBLE_PROGRAM = 1;
	public static final int PARTICLE_WATERDRAW_PROGRAM = 2;
	public static final int PARTICLE_SNOW_PROGRAM = 3;
	public static final int PARTICLE_FIREWORK_PROGRAM = 4;

	/**
	 * On a 320 x 240 screen, place maps pixel (160, 60) to clip (0, 0.5), and corner (1, 1) with
	 * size 10 and scale 1 adds 5 pixels each way. fade with lifetime 1000, age 900 and uFadeTime
	 * 200 gives 0.5.
	 */
	private static final String HEAD = "attribute vec4 a0, a1, a2, a3, a4;\n"
			+ "uniform float uTime, uScale, uFadeTime;\n"
			+ "uniform vec2 uScreen;\n"
			+ "varying vec4 vColor;\n"
			+ "varying vec2 vTex;\n"
			+ "float age() {\n"
			+ "  return uTime - a0.w;\n"
			+ "}\n"
			+ "vec4 place(vec2 p, vec2 corner) {\n"
			+ "  vec2 q = p + (corner - 0.5) * a0.z * uScale;\n"
			+ "  return vec4(q.x / uScreen.x * 2.0 - 1.0, 1.0 - q.y / uScreen.y * 2.0, 0.0, 1.0);\n"
			+ "}\n"
			+ "float fade(float lifetime) {\n"
			+ "  return clamp((lifetime - age()) / uFadeTime, 0.0, 1.0);\n"
			+ "}\n";

	/**
	 * A particle at the given position that fades out at the end of its lifetime (a3.y), with
	 * its corner in a2.xy and its tile cell in a4.yz.
	 */
	private static String moving(String position) {
		// The position expression is pasted into main as source text, so it may use any HEAD
		// helper or attribute.
		return HEAD + "void main() {\n"
				+ "  gl_Position = place(" + position + ", a2.xy);\n"
				+ "  vColor = vec4(a1.rgb, a1.a * fade(a3.y));\n"
				+ "  vTex = a4.yz;\n"
				+ "}\n";
	}

	// Rail: a2.z rail length, a2.w endAge; a3.zw the target it moves to.
	private static final String RAIL = moving("mix(a0.xy, a3.zw, clamp(age() / a3.y, 0.0, 1.0))");

	// a2: 0, 0, texX, texY. Water stays where it was drawn.
	private static final String WATER = HEAD + "void main() {\n"
			+ "  gl_Position = place(a0.xy, a2.zw);\n"
			+ "  vColor = a1;\n"
			+ "  vTex = a2.zw;\n"
			+ "}\n";

	// Snow falls: a2.z endAge, a2.w spinAngle; a3.w big flake flag.
	private static final String SNOW = moving("a0.xy + vec2(0.0, age() * 0.05)");

	// Firework drifts: a2.z spinAngle, a2.w endAge.
	private static final String FIREWORK = "uniform float uSpeedX, uSpeedY;\n"
			+ moving("a0.xy + vec2(uSpeedX, uSpeedY) * age()");

	/**
	 * The order must match the program id constants. The rail mix moves a particle from a0.xy
	 * towards a3.zw over a3.y ms, reaching the midpoint at half that age; after that it stays at
	 * the target.
	 */
	static final String[] VERTEX = { RAIL, WATER, WATER, SNOW, FIREWORK };

	/**
	 * Precision is declared because ES 2.0 fragment shaders have no default float precision.
	 */
	static final String FRAGMENT = "precision mediump float;\n"
			+ "uniform sampler2D uTexture;\n"
			+ "varying vec4 vColor;\n"
			+ "varying vec2 vTex;\n"
			+ "void main() {\n"
			+ "  gl_FragColor = texture2D(uTexture, vTex) * vColor;\n"
			+ "}\n";
}
