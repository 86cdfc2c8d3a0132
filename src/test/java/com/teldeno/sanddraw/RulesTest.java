/*
 * Robolectric unit tests of the rules under drawing. They cover the rail target searches on a 100
 * x 100 sand layer, the brush line width, the config's lifetime, age, size and tile arithmetic,
 * the colour picker's tones, the pencil size cycle, and the brush groups' styles and flags. JUnit
 * makes a new instance for each test, so the config field starts fresh every time.
 */
package com.teldeno.sanddraw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The rules that drawing, the panels and the colours rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {
	private Activity activity = Robolectric.buildActivity(Activity.class).get();
	private ParticleConfig config = new ParticleConfig();

	/**
	 * Sets the style before RailParticles.configure and the constructor run, so both see the style
	 * under test.
	 */
	private RailParticles rail(DrawStyle style, SandLayer layer) {
		config.setDrawStyle(style);
		RailParticles.configure(config);
		return new RailParticles(new GlRenderer(layer, config), config);
	}

	private SandLayer layer() {
		SandLayer layer = new SandLayer(activity, null);
		// layout gives the view a 100 x 100 size, which calls onSizeChanged and so allocates the
		// bitmap and the glue mask.
		layer.layout(0, 0, 100, 100);
		return layer;
	}

	@Test
	public void railSearchesFindGlueOrFallBack() {
		SandLayer glued = layer();
		// A pencil line of glue on row 50 from x 10 to 30, 21 pixels.
		glued.drawLine(10, 50, 30, 50, false);
		RailParticles down = rail(DrawStyle.DRAW_PARTICLE_RAILDOWN, glued);
		// Down finds row 50 below y 10 in a glued column, but drops to the bottom row 99 when
		// starting below the glue or in column 40, which has no glue.
		assertPoint(20, 50, down.pickRailPoint(20, 10));
		assertPoint(20, 99, down.pickRailPoint(20, 60));
		assertPoint(40, 99, down.pickRailPoint(40, 10));
		RailParticles up = rail(DrawStyle.DRAW_PARTICLE_RAILUP, glued);
		// Up mirrors it: glue above y 90 is found, from y 40 the search reaches row 0, and x -5 is
		// clamped to column 0.
		assertPoint(20, 50, up.pickRailPoint(20, 90));
		assertPoint(20, 0, up.pickRailPoint(20, 40));
		assertPoint(0, 0, up.pickRailPoint(-5, 40));
		// Magic picks any glue pixel, so only its row and x range are fixed; on an empty layer it
		// returns the given point.
		Point magic = rail(DrawStyle.DRAW_PARTICLE_RAILMAGIC, glued).pickRailPoint(70, 70);
		assertTrue(magic.y == 50 && magic.x >= 10 && magic.x <= 30);
		assertPoint(70, 80, rail(DrawStyle.DRAW_PARTICLE_RAILMAGIC, layer()).pickRailPoint(70, 80));
		RailParticles glue = rail(DrawStyle.DRAW_PARTICLE_RAILGLUE, glued);
		// The glue style hands out the queued points in drawing order, x 10 to 30; once pollPoint
		// returns null, it still gives a point on row 50.
		for (int x = 10; x <= 30; x++)
			assertPoint(x, 50, glue.pickRailPoint(0, 0));
		assertNull(glued.pollPoint());
		assertEquals(50, glue.pickRailPoint(0, 0).y);
	}

	private static void assertPoint(int x, int y, Point p) {
		assertEquals(x + "," + y, p.x + "," + p.y);
	}

	@Test
	public void brushLineMarksAFewPixelsWide() {
		SandLayer layer = layer();
		// A zero-length brush line is one sample with its 5 x 5 square, so 25 points.
		layer.drawLine(10, 50, 10, 50, true);
		int count = 0;
		while (layer.pollPoint() != null)
			count++;
		assertEquals(25, count);
	}

	@Test
	public void configLifetimeAgeSizeAndTile() {
		// The bounds checked below rest on the values that SnowParticles.configure puts into
		// config.
		SnowParticles.configure(config);
		for (int i = 0; i < 100; i++) {
			float lifetime = config.getLifetime();
			assertTrue(lifetime >= 30250 && lifetime <= 60000);
			// With power 1 the draw is uniform over 10 to 30.
			float size = config.pickSize(1f, 10f, 30f);
			assertTrue(size >= 10 && size <= 30);
		}
		assertEquals(1000f, config.getAgeAt(7000), 0f);
		config.beginTime = 500;
		assertEquals(1500f, config.getStartTime(2000), 0f);
		assertEquals(10f, config.getBaseSize(), 0f);
		// With a size range of 10 to 20, 3 % 11 gives 13 and 11 % 11 wraps back to 10.
		config.selectSize(3);
		assertEquals(13, config.getSizeId());
		config.selectSize(11);
		assertEquals(10, config.getSizeId());

		// RANDOM_NONE takes the tile as n mod 16, so 18 gives 2; RANDOM_FINGER then keeps the
		// finger-down tile whatever n is.
		config.setTextureRandom(RandomMode.RANDOM_NONE);
		config.selectTile(18);
		assertEquals(2, config.getTileId());
		config.setTextureRandom(RandomMode.RANDOM_FINGER);
		config.onFingerDown();
		int tile = config.getTileId();
		config.selectTile(5);
		assertEquals(tile, config.getTileId());
	}

	@Test
	public void colorPickerKeepsToneAndPalette() {
		float[] hsv = new float[3];
		for (ColorTone tone : ColorTone.values()) {
			RandomColorPicker picker = new RandomColorPicker(5, tone);
			// Bright colours have value 1 and the other tone 0.92; each tone may also return one
			// extra colour, white or black, which is skipped.
			float value = tone == ColorTone.BRIGHT_COLOR ? 1f : 0.92f;
			int extra = tone == ColorTone.BRIGHT_COLOR ? Color.WHITE : Color.BLACK;
			for (int i = 0; i < 200; i++) {
				int color = picker.nextColor();
				if (color == extra)
					continue;
				Color.colorToHSV(color, hsv);
				// Every other colour is fully saturated, with its hue on a multiple of 12 degrees.
				assertEquals(value, hsv[2], 0.01f);
				assertEquals(1f, hsv[1], 0f);
				assertEquals(0f, Math.round(hsv[0]) % 12, 0f);
			}
		}
	}

	@Test
	public void pencilSizeClampsToItsThreeSizes() {
		PencilSizeAdapter pencil = new PencilSizeAdapter(activity);
		// Out-of-range indexes clamp: -3 gives the first size, 15, and 7 the last, 50. nextSize
		// then wraps from 50 back to 15, and item 2 is 8192.
		pencil.selectSize(-3);
		assertEquals(15, pencil.getSizeValue());
		pencil.selectSize(7);
		assertEquals(50, pencil.getSizeValue());
		assertEquals(15, pencil.nextSize());
		assertEquals(8192, pencil.getItem(2));
	}

	@Test
	public void brushGroupsListTheirStylesInOrder() {
		// BrushIconAdapter group g + 1 must list these styles in this order; the third group's
		// items carry flag 4096 and the others 1.
		DrawStyle[][] groups = {
				{ DrawStyle.DRAW_PARTICLE_WATERVISIBLE, DrawStyle.DRAW_PARTICLE_WATERDRAW,
						DrawStyle.DRAW_PARTICLE_WATERBRUSH },
				{ DrawStyle.DRAW_PARTICLE_RAILGLUE, DrawStyle.DRAW_PARTICLE_RAILDOWN,
						DrawStyle.DRAW_PARTICLE_RAILUP, DrawStyle.DRAW_PARTICLE_RAILMAGIC },
				{ DrawStyle.DRAW_PARTICLE_LINE, DrawStyle.DRAW_PARTICLE_CHALK,
						DrawStyle.DRAW_PARTICLE_CRAYON } };
		for (int g = 0; g < 3; g++) {
			BrushIconAdapter brushes = new BrushIconAdapter(activity, g + 1);
			assertEquals(groups[g].length, brushes.getCount());
			for (int i = 0; i < groups[g].length; i++) {
				assertSame(groups[g][i], brushes.getItem(i));
				assertEquals(g == 2 ? 4096 : 1, brushes.items[i].flags);
			}
		}
	}
}
