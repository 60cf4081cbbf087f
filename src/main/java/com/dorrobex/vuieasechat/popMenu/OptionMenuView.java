/*
 * Builds one padded TextView row per OptionMenu, stacked vertically. A tap on a row is forwarded
 * to the single registered listener with the row's index and menu. The listener has to be set
 * before any row is tapped, because clicks call it directly.
 */
package com.dorrobex.vuieasechat.popMenu;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/** The items of a popup menu, one under another. */
public class OptionMenuView extends LinearLayout {

	public interface OnOptionMenuClickListener {
		/** @return true when the menu is done with */
		boolean onOptionMenuClick(int position, OptionMenu menu);
	}

	private OnOptionMenuClickListener listener;

	public OptionMenuView(Context context) {
		super(context);
		setOrientation(VERTICAL);
	}

	public void setOptionMenus(final List<OptionMenu> menus) {
		// Old rows are dropped first, so calling this again replaces the items instead of
		// appending to them.
		removeAllViews();
		for (int i = 0; i < menus.size(); i++) {
			// A final copy of the index, so each row's click reports its own position; the third
			// row reports 2.
			final int position = i;
			TextView item = new TextView(getContext());
			item.setText(menus.get(i).getTitle());
			item.setPadding(30, 20, 30, 20);
			item.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The boolean the listener returns is not used here; PopupMenuView's wrapping
					// listener acts on it.
					listener.onOptionMenuClick(position, menus.get(position));
				}
			});
			addView(item);
		}
	}

	public void setOnOptionMenuClickListener(OnOptionMenuClickListener listener) {
		this.listener = listener;
	}
}
