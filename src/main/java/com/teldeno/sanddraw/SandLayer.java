/*
 * Keeps the bitmap shown under the canvas and a per-pixel glue mask, both rebuilt at each size
 * change. drawLine marks glue pixels and queues them in gluePoints in the order they are drawn.
 * pollPoint hands them out one by one, and the find methods search the mask or the list for rail
 * targets. drawPoint and applyTexture paint the bitmap and request a redraw. Coordinates are view
 * pixels, and the mask is indexed row by row as y * width + x.
 */
package com.teldeno.sanddraw;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.Random;

/**
 * The picture under the GL canvas: sand dots and textures on a bitmap, and a glue mask that the
 * rail particles search for their targets.
 */
public class SandLayer extends View {
	private static final int[] TEXTURES = { R.drawable.brush_demo_line,
			R.drawable.brush_demo_chalk, R.drawable.brush_demo_crayon };

	Bitmap bitmap;
	private boolean[] glue;
	private ArrayList<Point> gluePoints = new ArrayList<Point>();
	/**
	 * Index of the next point that pollPoint returns; it only grows until a resize resets it.
	 */
	private int polled = 0;
	private Random random = new Random();

	public SandLayer(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		// A resize drops all glue and paint, since the mask is sized for the new width and height.
		glue = new boolean[w * h];
		gluePoints.clear();
		polled = 0;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawBitmap(bitmap, 0, 0, null);
	}

	public void drawLine(int x0, int y0, int x1, int y1, boolean brush) {
		int radius = brush ? 2 : 0;
		// Steps along the longer axis, so successive samples are at most one pixel apart, and at
		// least one step avoids dividing by zero for a single point. E.g. (10,50) to (30,50) takes
		// 20 steps, x 10 to 30.
		int steps = Math.max(1, Math.max(Math.abs(x1 - x0), Math.abs(y1 - y0)));
		for (int i = 0; i <= steps; i++) {
			int x = x0 + (x1 - x0) * i / steps;
			int y = y0 + (y1 - y0) * i / steps;
			// A brush marks a 5 x 5 square around each sample and a pencil marks the pixel alone;
			// one brush point well inside the view adds 25 glue points.
			for (int gx = x - radius; gx <= x + radius; gx++)
				for (int gy = y - radius; gy <= y + radius; gy++)
					if (inside(gx, gy) && !glue[gy * getWidth() + gx]) {
						glue[gy * getWidth() + gx] = true;
						gluePoints.add(new Point(gx, gy));
					}
		}
	}

	/**
	 * The next glue point not yet polled, or null.
	 */
	public Point pollPoint() {
		return polled < gluePoints.size() ? gluePoints.get(polled++) : null;
	}

	/**
	 * The first glue pixel below (x, y) in its column, else the bottom edge.
	 */
	public Point findDownPoint(float x, float y) {
		int column = column(x);
		// The search starts one row below y, so glue on row y is not found, and a y below 0 starts
		// at row 0. On a 100-pixel-high view with glue on row 50, (20, 10) gives (20, 50) and (20,
		// 60) gives (20, 99).
		for (int row = Math.max(0, (int) y + 1); row < getHeight(); row++)
			if (glue[row * getWidth() + column])
				return new Point(column, row);
		return new Point(column, getHeight() - 1);
	}

	/**
	 * The first glue pixel above (x, y) in its column, else the top edge.
	 */
	public Point findUpPoint(float x, float y) {
		int column = column(x);
		// The search starts one row above y, capped at the bottom row; an x outside the view is
		// clamped to a column, so -5 reads column 0.
		for (int row = Math.min(getHeight(), (int) y) - 1; row >= 0; row--)
			if (glue[row * getWidth() + column])
				return new Point(column, row);
		return new Point(column, 0);
	}

	public Point findMagicPoint(float x, float y) {
		// With no glue, the given point is its own target; otherwise a glue pixel is picked at
		// random.
		if (gluePoints.isEmpty())
			return new Point((int) x, (int) y);
		return gluePoints.get(random.nextInt(gluePoints.size()));
	}

	public void drawPoint(float x, float y, int size, int color) {
		int left = (int) x - size / 2;
		// size / 2 rounds down, so an even size reaches one pixel further left and up than right
		// and down; e.g. size 4 at x 10 covers 8 to 11.
		int top = (int) y - size / 2;
		for (int px = left; px < left + size; px++)
			for (int py = top; py < top + size; py++)
				if (inside(px, py))
					bitmap.setPixel(px, py, 0xff000000 | color);
		invalidate();
	}

	/**
	 * Paints every glue pixel with texture id's image, tiled.
	 */
	public void applyTexture(int id) {
		// id must be 1 to 3 to pick one of the three images.
		Bitmap texture = BitmapFactory.decodeResource(getResources(), TEXTURES[id - 1]);
		for (Point p : gluePoints)
			bitmap.setPixel(p.x, p.y,
					texture.getPixel(p.x % texture.getWidth(), p.y % texture.getHeight()));
		invalidate();
	}

	private boolean inside(int x, int y) {
		return x >= 0 && y >= 0 && x < getWidth() && y < getHeight();
	}

	private int column(float x) {
		return Math.max(0, Math.min(getWidth() - 1, (int) x));
	}
}
