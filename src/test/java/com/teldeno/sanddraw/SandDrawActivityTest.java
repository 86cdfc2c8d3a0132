/*
 * Drives the real activity through Robolectric with menu clicks, panel taps and touch strokes sent
 * to the canvas view. It then checks the shared config, the pencil panel, the sand layer and the
 * renderer's systems. setup() runs the activity to resumed, so every test starts with the water
 * group, the first pencil size and no systems.
 */
package com.teldeno.sanddraw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Each feature as a user reaches it: menu, panel taps and finger strokes over the canvas.
 */
@RunWith(RobolectricTestRunner.class)
public class SandDrawActivityTest {
	private SandDrawActivity activity;
	private ParticleConfig config;

	@Before
	public void start() {
		activity = Robolectric.buildActivity(SandDrawActivity.class).setup().get();
		config = activity.config;
	}

	private void stroke(float x, float y, float toX, float toY) {
		View canvas = activity.findViewById(R.id.canvas);
		// One stroke is a down, 11 evenly spaced moves from start to end inclusive, and an up at
		// the end point; 100 to 200 moves in steps of 10.
		canvas.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 0; i <= 10; i++)
			canvas.dispatchTouchEvent(MotionEvent.obtain(0, i, MotionEvent.ACTION_MOVE,
					x + (toX - x) * i / 10, y + (toY - y) * i / 10, 0));
		canvas.dispatchTouchEvent(MotionEvent.obtain(0, 11, MotionEvent.ACTION_UP, toX, toY, 0));
	}

	private ParticleSystem lastSystem() {
		// The newest system is last, since onTouch appends one at each finger-down.
		return activity.renderer.systems.get(activity.renderer.systems.size() - 1);
	}

	private void tapBrush(int menuId, int position) {
		// The menu click comes first, so the brush panel holds that group's adapter before the
		// tap.
		shadowOf(activity).clickMenuItem(menuId);
		activity.brushPanel.performItemClick(null, position, position);
	}

	@Test
	public void menuGroupFillsBrushPanelAndTapTakesItsStyle() {
		// Position 1 of the sand group is the rail-down style, and its icon goes into the pencil
		// panel's first slot.
		tapBrush(R.id.menu_sand, 1);
		assertEquals(4, activity.brushPanel.getAdapter().getCount());
		assertEquals(DrawStyle.DRAW_PARTICLE_RAILDOWN, config.getDrawStyle());
		assertEquals(R.drawable.sand_down, activity.pencilAdapter.items[0].iconRes);
	}

	@Test
	public void textureTapSetsTextureIdAndStoneSlot() {
		// The water tap sets the style; the texture tap then sets textureId to 2 + 1, keeps that
		// style and puts its icon in the pencil panel's second slot.
		tapBrush(R.id.menu_water, 2);
		tapBrush(R.id.menu_texture, 2);
		assertEquals(3, config.textureId);
		assertEquals(DrawStyle.DRAW_PARTICLE_WATERBRUSH, config.getDrawStyle());
		assertEquals(R.drawable.brush_demo_crayon, activity.pencilAdapter.items[1].iconRes);
		assertEquals(4096, activity.pencilAdapter.getItem(1));
	}

	@Test
	public void sizeSlotCyclesBrushSize() {
		assertEquals(15, config.getBrushSize());
		// The slot 0 tap leaves the size alone, as the sequence starting at 30 shows; slot 2
		// cycles from 15 to 30, then 50, then back to 15.
		activity.pencilPanel.performItemClick(null, 0, 0);
		int[] sizes = new int[3];
		for (int i = 0; i < 3; i++) {
			activity.pencilPanel.performItemClick(null, 2, 2);
			sizes[i] = config.getBrushSize();
		}
		assertEquals("[30, 50, 15]", java.util.Arrays.toString(sizes));
	}

	@Test
	public void waterStrokeLaysGlueAndReleaseAppliesTexture() {
		// Texture 1 with the default water style: the stroke lays glue along row 100, and after
		// the release the pixel at (150, 100) holds 0xff606060.
		tapBrush(R.id.menu_texture, 0);
		stroke(50, 100, 250, 100);
		ParticleSystem water = lastSystem();
		assertTrue(water instanceof WaterParticles);
		assertTrue(water.particles.size() > 10);
		Point glue = activity.renderer.sandLayer.pollPoint();
		assertEquals(100, glue.y);
		assertEquals(0xff606060, activity.renderer.sandLayer.bitmap.getPixel(150, 100));
	}

	@Test
	public void sandStrokeHeadsForGlueBelow() {
		// A water line on row 200 lays glue first, so the short sand stroke above it targets that
		// row for every particle.
		stroke(20, 200, 300, 200);
		tapBrush(R.id.menu_sand, 1);
		stroke(150, 50, 160, 50);
		ParticleSystem sand = lastSystem();
		assertTrue(sand instanceof RailParticles);
		for (Particle p : sand.particles)
			assertEquals(200f, p.targetY, 0f);
		Particle p = sand.particles.get(0);
		// The sand layer holds paint at the first particle's position.
		assertNotEquals(0, activity.renderer.sandLayer.bitmap.getPixel((int) p.x, (int) p.y));
	}

	@Test
	public void snowStrokeMakesLongLivedFlakes() {
		shadowOf(activity).clickMenuItem(R.id.menu_snow);
		stroke(100, 100, 200, 100);
		ParticleSystem snow = lastSystem();
		assertTrue(snow instanceof SnowParticles);
		// 11 moves spaced 10 pixels apart yield 11 flakes, each living between 30250 and 60000 ms.
		assertEquals(11, snow.particles.size());
		for (Particle p : snow.particles)
			assertTrue(p.lifetime >= 30250 && p.lifetime <= 60000);
	}

	@Test
	public void fireworkBurstsAtReleasePoint() {
		shadowOf(activity).clickMenuItem(R.id.menu_firework);
		// The burst sits at the release point's x of 200, and the system has switched to its
		// firework program.
		stroke(100, 100, 200, 150);
		RailFireworkParticles firework = (RailFireworkParticles) lastSystem();
		assertTrue(firework.released);
		assertSame(firework.fireworkProgram, firework.program);
		assertTrue(firework.particles.size() >= 11 * 6);
		for (Particle p : firework.particles)
			assertEquals(200f, p.x, 0f);
	}

	@Test
	public void eachStrokeTakesABrightColour() {
		stroke(100, 100, 200, 100);
		Particle p = lastSystem().particles.get(0);
		// Rebuilding the int from the particle's float colour must give back config.color with
		// value 1, and every fresh colour has alpha 0xff.
		int rgb = Color.rgb(p.color.red, p.color.green, p.color.blue);
		assertEquals(config.color, rgb);
		float[] hsv = new float[3];
		Color.colorToHSV(rgb, hsv);
		assertEquals(1f, hsv[2], 0f);
		for (int i = 0; i < 100; i++) {
			config.onFingerDown();
			assertEquals(0xff, Color.alpha(config.color));
		}
	}

	@Test
	public void frameDrawsLiveSystemsAndDropsEndedOnes() {
		GlRenderer renderer = activity.renderer;
		// Without a GL thread, the surface callbacks are called by hand; one water stroke and one
		// snow stroke follow.
		renderer.onSurfaceCreated(null, null);
		renderer.onSurfaceChanged(null, 320, 240);
		stroke(100, 100, 200, 100);
		shadowOf(activity).clickMenuItem(R.id.menu_snow);
		stroke(100, 100, 200, 100);
		ParticleSystem water = renderer.systems.get(0);
		// Moving the snow system's start back by more than 60000 ms, the longest flake life, ends
		// it; the frame removes it and keeps the water system, whose program is set.
		renderer.systems.get(1).beginTime -= 60001;
		renderer.onDrawFrame(null);
		assertEquals(1, renderer.systems.size());
		assertSame(water, renderer.systems.get(0));
		assertNotNull(water.program);
	}
}
