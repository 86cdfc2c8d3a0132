/*
 * Keeps a fixed three-slot panel: slot 0 holds the sand item with flag 1, slot 1 the stone item
 * with flag 4096, and slot 2 the current size item with flag 8192. The size items map in order to
 * the values 15, 30 and 50. getItem returns the flag of the requested slot.
 */
package com.teldeno.sanddraw;

import android.app.Activity;

public class PencilSizeAdapter extends PanelIconAdapter {
	private IconItem[] sizeItems;
	private int[] sizeValues;

	private int selectedIndex = 0;

	public PencilSizeAdapter(Activity activity) {
		super(activity);
		// resetItems must run first, because selectSize and the setters write into items. Each
		// slot stays null until its setter or selectSize fills it.
		resetItems();
		initSizes();
		panelType = PanelType.PANEL_PENCIL;
	}

	private void initSizes() {
		IconItem sandItem = new IconItem(this, R.raw.size_sand, 
				8192, "", R.string.menu_size_sand);
		
		IconItem smallStoneItem = new IconItem(this, R.raw.size_smallstone,
				8192, "", R.string.menu_size_small);
		
		IconItem bigStoneItem = new IconItem(this, R.raw.size_bigstone,
				8192, "", R.string.menu_size_big);

		sizeItems = new IconItem[] { sandItem, smallStoneItem, bigStoneItem };
		sizeValues = new int[]{15, 30, 50};
	}
	
	public void resetItems() {
		items = new IconItem[3];
	}

	public void selectSize(int position) {
		if (position < 0)
			position = 0;
		// Clamps to the last size, so position 7 selects index 2 and -3 selects index 0.
		selectedIndex = position >= sizeItems.length ? sizeItems.length - 1
				: position;
		items[2] = sizeItems[selectedIndex];
	}

	public void setSandItem(IconItem item) {
		if (item != null)
			items[0] = new IconItem(this, item.iconRes, 
					1, "", item.labelRes);
	}

	public int nextSize() {
		// Cycles through the sizes: from index 2 it wraps to 0 and returns 15.
		selectSize((selectedIndex + 1) % sizeItems.length);
		return getSizeValue();
	}

	public void setStoneItem(IconItem item) {
		if (item != null)
			items[1] = new IconItem(this, item.iconRes, 
					4096, "", item.labelRes);
	}

	public int getSizeValue() {
		return sizeValues[selectedIndex];
	}

	public int getSelectedIndex() {
		return selectedIndex;
	}

	@Override
	public Object getItem(int position) {
		return items[position].flags;
	}

}
