/*
 * Builds the screen and wires the panels and the menu to the shared ParticleConfig. The brush
 * panel gets a new adapter for each menu group. A tap on it sets either a texture id or a draw
 * style and copies the chosen icon into the pencil panel; the snow and firework menu items set the
 * style directly. The GLSurfaceView gets an ES 2.0 context with an alpha channel and a translucent
 * surface above the sand layer, and the renderer serves as both its renderer and its touch
 * listener.
 */
package com.teldeno.sanddraw;

import android.app.Activity;
import android.graphics.PixelFormat;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

/**
 * The start: the pencil and brush panels above the sand layer, with the GL canvas over it.
 */
public class SandDrawActivity extends Activity implements AdapterView.OnItemClickListener {
	ParticleConfig config = new ParticleConfig();
	PencilSizeAdapter pencilAdapter;
	BrushIconAdapter brushAdapter;
	GridView pencilPanel;
	GridView brushPanel;
	GlRenderer renderer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		pencilAdapter = new PencilSizeAdapter(this);
		pencilAdapter.selectSize(0);
		pencilPanel = findViewById(R.id.pencil_panel);
		pencilPanel.setAdapter(pencilAdapter);
		pencilPanel.setOnItemClickListener(this);
		brushPanel = findViewById(R.id.brush_panel);
		brushPanel.setOnItemClickListener(this);
		// Starts on group 1, the water brushes, which matches the config's default water style.
		showBrushes(1);

		renderer = new GlRenderer((SandLayer) findViewById(R.id.sand_layer), config);
		GLSurfaceView canvas = findViewById(R.id.canvas);
		canvas.setEGLContextClientVersion(2);
		// 8 bits for each RGBA channel and a 16-bit depth buffer; the alpha bits are what let the
		// translucent surface show the layer beneath.
		canvas.setEGLConfigChooser(8, 8, 8, 8, 16, 0);
		canvas.getHolder().setFormat(PixelFormat.TRANSLUCENT);
		// Puts the canvas surface above the window, so the sand layer shows through its
		// transparent pixels.
		canvas.setZOrderOnTop(true);
		canvas.setRenderer(renderer);
		canvas.setOnTouchListener(renderer);
	}

	private void showBrushes(int group) {
		// A new adapter for each group, because the group is fixed at construction; onItemClick
		// always reads the current brushAdapter.
		brushAdapter = new BrushIconAdapter(this, group);
		brushPanel.setAdapter(brushAdapter);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.menu_water:
			showBrushes(1);
			return true;
		case R.id.menu_sand:
			showBrushes(2);
			return true;
		case R.id.menu_texture:
			showBrushes(3);
			return true;
		case R.id.menu_snow:
			config.setDrawStyle(DrawStyle.DRAW_PARTICLE_SNOW);
			return true;
		case R.id.menu_firework:
			config.setDrawStyle(DrawStyle.DRAW_PARTICLE_FIREWORK);
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (parent == brushPanel) {
			DrawStyle style = (DrawStyle) brushAdapter.getItem(position);
			IconItem item = brushAdapter.items[position];
			// Items flagged 4096 are textures: position + 1 becomes textureId, so positions 0 to 2
			// give ids 1 to 3, and the draw style stays as it was.
			if (style.getIconFlag() == 4096) {
				config.textureId = position + 1;
				pencilAdapter.setStoneItem(item);
			} else {
				config.setDrawStyle(style);
				pencilAdapter.setSandItem(item);
			}
		} else if (pencilAdapter.items[position] != null
				&& (Integer) pencilAdapter.getItem(position) == 8192) {
			config.setBrushSize(pencilAdapter.nextSize());
		}
		// Refreshed after every tap, since either branch may change the pencil panel's items.
		pencilAdapter.notifyDataSetChanged();
	}
}
