/*
 * Builds a popup menu from the menuItems array of the right-button JSON. A picked item's index is
 * reported to the page through Configs.rightButtonListener, which openChat sets. Every pick closes
 * the menu, because the listener returns true.
 */
package com.dorrobex.vuieasechat.ui;

import android.app.Activity;
import android.view.View;

import com.dorrobex.vuieasechat.popMenu.OptionMenu;
import com.dorrobex.vuieasechat.popMenu.OptionMenuView;
import com.dorrobex.vuieasechat.popMenu.PopupMenuView;
import com.hyphenate.easeui.Configs;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** The right button's menuItems; item i calls the page back with reason i. */
public class MorePopWindow extends PopupMenuView {

	public MorePopWindow(Activity context, JSONObject rightButtonInfo) {
		super(context);
		List<OptionMenu> menus = new ArrayList<>();
		JSONArray items = rightButtonInfo.optJSONArray("menuItems");
		// A missing menuItems array gives an empty menu rather than an error.
		for (int i = 0; items != null && i < items.length(); i++) {
			menus.add(new OptionMenu(items.optString(i)));
		}
		setMenuItems(menus);
		setOnMenuClickListener(new OptionMenuView.OnOptionMenuClickListener() {
			@Override
			public boolean onOptionMenuClick(int position, OptionMenu menu) {
				try {
					// The reason is the item's index, so the second item sends reason 1.
					Configs.rightButtonListener.success(new JSONObject().put("reason", position), false);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				return true;
			}
		});
	}

	public void showPopupWindow(View anchor) {
		// Works as a toggle: tapping the anchor again while the menu is open closes it.
		if (isShowing()) {
			dismiss();
		} else {
			show(anchor);
		}
	}
}
