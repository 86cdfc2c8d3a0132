/*
 * Plain holder of one panel cell's icon and label resources, a flag value and a name; the adapter
 * argument is not kept.
 */
package com.teldeno.sanddraw;

public class IconItem {
	public int iconRes;
	public int flags;
	public String name;
	public int labelRes;

	public IconItem(PanelIconAdapter adapter, int iconRes, int flags, String name, int labelRes) {
		this.iconRes = iconRes;
		this.flags = flags;
		this.name = name;
		this.labelRes = labelRes;
	}
}
