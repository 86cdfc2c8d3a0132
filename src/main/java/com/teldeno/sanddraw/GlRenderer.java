/*
 * Connects finger strokes to particle systems and renders them with OpenGL ES 2.0. A finger-down
 * lets the shared ParticleConfig pick the stroke's colour and tile, builds a system for the
 * current draw style and appends it to systems. Later moves and the lift go to that same system,
 * kept in stroke. Each frame draws every system in insertion order, then drops the released ones
 * whose particles have all outlived their lifetimes. Textures come from onSurfaceCreated and the
 * viewport size from onSurfaceChanged, so both must run before the first frame.
 */
package com.teldeno.sanddraw;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.GLUtils;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.Iterator;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Turns finger strokes into particle systems and draws the live ones each frame. Touches come on
 * the UI thread and frames on the GL thread, so both hold the lock on systems.
 */
public class GlRenderer implements GLSurfaceView.Renderer, View.OnTouchListener {
	final SandLayer sandLayer;
	final ParticleConfig config;
	final ArrayList<ParticleSystem> systems = new ArrayList<ParticleSystem>();
	private ParticleSystem stroke;
	/**
	 * Filled by glGenTextures in onSurfaceCreated; until then getTexture returns 0.
	 */
	private int[] textures = new int[3];
	private int width;
	private int height;

	public GlRenderer(SandLayer sandLayer, ParticleConfig config) {
		this.sandLayer = sandLayer;
		this.config = config;
	}

	public int getTexture(int index) {
		return textures[index];
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		float x = event.getX();
		float y = event.getY();
		synchronized (systems) {
			switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				config.onFingerDown();
				// onFingerDown runs before the system is built, so particles made from config
				// afterwards see this stroke's colour and tile.
				stroke = startSystem(config.getDrawStyle());
				systems.add(stroke);
				break;
			case MotionEvent.ACTION_MOVE:
				// Moves closer to the system's last point than its spacing are dropped; the base
				// spacing is 0, so there every move passes.
				if (stroke.distanceTo(x, y) >= stroke.getStrokeSpacing())
					stroke.onDrag(x, y);
				break;
			case MotionEvent.ACTION_UP:
				stroke.onRelease(x, y);
				break;
			}
		}
		// Returning true consumes the down event, so the rest of the gesture keeps coming to this
		// listener.
		return true;
	}

	private ParticleSystem startSystem(DrawStyle style) {
		// Each style first lets its class configure the shared config, then builds the system; the
		// three water styles share one class, and any style not listed falls to RailParticles.
		switch (style) {
		case DRAW_PARTICLE_WATERVISIBLE:
		case DRAW_PARTICLE_WATERDRAW:
		case DRAW_PARTICLE_WATERBRUSH:
			WaterParticles.configure(config);
			return new WaterParticles(this, config);
		case DRAW_PARTICLE_SNOW:
			SnowParticles.configure(config);
			return new SnowParticles(this, config);
		case DRAW_PARTICLE_FIREWORK:
			RailFireworkParticles.configure(config);
			return new RailFireworkParticles(this, config);
		default:
			RailParticles.configure(config);
			return new RailParticles(this, config);
		}
	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig eglConfig) {
		// A fully transparent clear lets the sand layer under the translucent canvas show through.
		GLES20.glClearColor(0f, 0f, 0f, 0f);
		GLES20.glEnable(GLES20.GL_BLEND);
		GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
		GLES20.glGenTextures(textures.length, textures, 0);
		// Slot 0 is the 4 x 4 tile sheet of the sand, snow and firework systems; water reads slot 2.
		loadTexture(textures[0], R.raw.particle_tiles);
		loadTexture(textures[2], R.raw.particle_water);
	}

	private void loadTexture(int texture, int image) {
		Bitmap bitmap = BitmapFactory.decodeResource(sandLayer.getResources(), image);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture);
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
		GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
		// The pixels are already uploaded to GL, so the bitmap can be freed at once.
		bitmap.recycle();
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		GLES20.glViewport(0, 0, width, height);
		this.width = width;
		this.height = height;
	}

	@Override
	public void onDrawFrame(GL10 gl) {
		GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
		// One time stamp for the whole frame, so drawing and the end test agree.
		long now = System.currentTimeMillis();
		synchronized (systems) {
			for (Iterator<ParticleSystem> it = systems.iterator(); it.hasNext();) {
				ParticleSystem system = it.next();
				system.draw(now, width, height);
				// Only released strokes can end, so a stroke still being drawn stays however old
				// its particles are; removal goes through the iterator so the loop stays valid.
				if (system.released && ended(system, now))
					it.remove();
			}
		}
	}

	/**
	 * True once each particle's end, startTime plus lifetime counted from the system's beginTime,
	 * has passed; a system with no particles counts as ended. E.g. beginTime 1000, startTime 200
	 * and lifetime 500 end at now 1700.
	 */
	private static boolean ended(ParticleSystem system, long now) {
		for (Particle p : system.particles)
			if (now - system.beginTime < p.startTime + p.lifetime)
				return false;
		return true;
	}
}
