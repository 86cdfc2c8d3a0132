/*
 * Base adapter for the icon grids: subclasses fill items, and the grid shows one inflated
 * panel_item per entry.
 */
package com.teldeno.sanddraw;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * One icon and label per item. A null item shows an empty cell.
 */
public abstract class PanelIconAdapter extends BaseAdapter {
	protected Activity activity;
	public IconItem[] items;
	public PanelType panelType;

	public PanelIconAdapter(Activity activity) {
		this.activity = activity;
	}

	@Override
	public int getCount() {
		// items must be set before the grid asks; its length, null entries included, is the cell
		// count.
		return items.length;
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the row id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled views are reused, so both branches below reset the icon and label; otherwise an
		// empty cell would keep an earlier item's picture.
		View view = convertView != null ? convertView
				: activity.getLayoutInflater().inflate(R.layout.panel_item, parent, false);
		ImageView icon = view.findViewById(R.id.icon);
		TextView label = view.findViewById(R.id.label);
		IconItem item = items[position];
		if (item == null) {
			icon.setImageDrawable(null);
			label.setText(null);
		} else {
			icon.setImageResource(item.iconRes);
			label.setText(item.labelRes);
		}
		return view;
	}
}
