/*
 * Builds the brush panel's icon list for one style group, chosen by the index passed to the
 * constructor. Index 1 gives three water styles, 2 gives four rail styles and 3 gives three line
 * styles. Each IconItem carries a DrawStyle's icon flag and that constant's name(), and getItem
 * turns the stored name back into the DrawStyle. Because of that round trip, an item's name must
 * stay an exact enum constant name.
 */
package com.teldeno.sanddraw;

import android.app.Activity;

public class BrushIconAdapter extends PanelIconAdapter {
	private String tag = "BrushIconAdapter";
	private int styleIndex = 0;

	public BrushIconAdapter(Activity ctx, int index) {
		super(ctx);
		styleIndex = index;
		// populate runs inside the constructor, so styleIndex has to be assigned before it;
		// panelType is set only afterwards.
		populate();
		panelType = PanelType.PANEL_BRUSH;
	}

	public void populate() {
		// Any index other than 1, 2 or 3 matches no case, so this class never assigns items for
		// it.
		switch (styleIndex) {
		
		case 1:
			populateWaterStyles();
			break;
		case 2:
			populateRailStyles();
			break;
		case 3:
			populateLineStyles();
			break;
		}
	}

	public void populateWaterStyles() {
		IconItem iconA = new IconItem(this, R.drawable.glue_normal, 
				DrawStyle.DRAW_PARTICLE_WATERVISIBLE.getIconFlag(),
				DrawStyle.DRAW_PARTICLE_WATERVISIBLE.name(),
				R.string.menu_drawstyle_watervisible);
		
		IconItem iconB = new IconItem(this, R.drawable.glue_invisible, 
				DrawStyle.DRAW_PARTICLE_WATERDRAW.getIconFlag(),
				DrawStyle.DRAW_PARTICLE_WATERDRAW.name(),
				R.string.menu_drawstyle_waterdraw);
		
		IconItem iconC = new IconItem(this, R.drawable.glue_brush, 
				DrawStyle.DRAW_PARTICLE_WATERBRUSH.getIconFlag(),
				DrawStyle.DRAW_PARTICLE_WATERBRUSH.name(),
				R.string.menu_drawstyle_waterbrush);
		
		// The array order is the position order that getItem resolves, so reordering here changes
		// which style each position returns.
		items = new IconItem[] { iconA, iconB, iconC };
	}

	public void populateRailStyles() {
		IconItem iconA = new IconItem(this, R.drawable.sand_stick, 
				DrawStyle.DRAW_PARTICLE_RAILGLUE.getIconFlag(),
				DrawStyle.DRAW_PARTICLE_RAILGLUE.name(),
				R.string.menu_drawstyle_railglue);
		IconItem iconB = new IconItem(this, R.drawable.sand_down,
				DrawStyle.DRAW_PARTICLE_RAILDOWN.getIconFlag(),
				DrawStyle.DRAW_PARTICLE_RAILDOWN.name(),
				R.string.menu_drawstyle_raildown);
		
		IconItem iconC = new IconItem(this, R.drawable.sand_up,
				DrawStyle.DRAW_PARTICLE_RAILUP.getIconFlag(),
				DrawStyle.DRAW_PARTICLE_RAILUP.name(),
				R.string.menu_drawstyle_railup);
		
		IconItem iconD = new IconItem(this, R.drawable.sand_magic,
				DrawStyle.DRAW_PARTICLE_RAILMAGIC.getIconFlag(),
				DrawStyle.DRAW_PARTICLE_RAILMAGIC.name(),
				R.string.menu_drawstyle_railmagic);
		
		items = new IconItem[] { iconA, iconB, iconC, iconD };
	}

	public void populateLineStyles() {
		IconItem iconA = new IconItem(this, R.drawable.brush_demo_line, 
				DrawStyle.DRAW_PARTICLE_LINE.getIconFlag(),
				DrawStyle.DRAW_PARTICLE_LINE.name(),
				R.string.menu_drawstyle_line);
		IconItem iconB = new IconItem(this, R.drawable.brush_demo_chalk,
				DrawStyle.DRAW_PARTICLE_CHALK.getIconFlag(),
				DrawStyle.DRAW_PARTICLE_CHALK.name(),
				R.string.menu_drawstyle_chalk);
		IconItem iconC = new IconItem(this, R.drawable.brush_demo_crayon,
				DrawStyle.DRAW_PARTICLE_CRAYON.getIconFlag(),
				DrawStyle.DRAW_PARTICLE_CRAYON.name(),
				R.string.menu_drawstyle_crayon);

		items = new IconItem[] { iconA, iconB, iconC };
	}
	
	@Override
	public Object getItem(int position) {
		// DrawStyle.valueOf throws IllegalArgumentException for a name that matches no constant,
		// and a position outside items throws ArrayIndexOutOfBoundsException.
		return DrawStyle.valueOf(items[position].name);
	}
	
}
