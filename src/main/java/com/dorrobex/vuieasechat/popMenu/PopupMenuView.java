/*
 * Wraps an OptionMenuView in a white popup that is sized to its content and closes on an outside
 * touch. setMenuItems fills the rows. setOnMenuClickListener wraps the caller's listener so that a
 * true return dismisses the popup. show measures the menu and places it against the anchor's
 * screen rectangle on the first preferred side with room.
 */
package com.dorrobex.vuieasechat.popMenu;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import java.util.List;

/** A popup menu beside an anchor view. The sides are 0 left, 1 top, 2 right and 3 bottom. */
public class PopupMenuView extends PopupWindow {
	private final OptionMenuView menuView;
	/**
	 * The preferred sides in the order they are tried; by default only the bottom.
	 */
	private int[] sites = {3};

	public PopupMenuView(Context context) {
		super(context);
		menuView = new OptionMenuView(context);
		setContentView(menuView);
		setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setBackgroundDrawable(new ColorDrawable(0xFFFFFFFF));
		setOutsideTouchable(true);
	}

	public void setSites(int... sites) {
		this.sites = sites;
	}

	public void setMenuItems(List<OptionMenu> menus) {
		menuView.setOptionMenus(menus);
	}

	/** A click whose listener returns true closes the menu. */
	public void setOnMenuClickListener(final OptionMenuView.OnOptionMenuClickListener listener) {
		menuView.setOnOptionMenuClickListener(new OptionMenuView.OnOptionMenuClickListener() {
			@Override
			public boolean onOptionMenuClick(int position, OptionMenu menu) {
				boolean done = listener.onOptionMenuClick(position, menu);
				if (done) {
					dismiss();
				}
				return done;
			}
		});
	}

	/** Shows the menu on the first side where it fits on the screen, or else on the first side. */
	public void show(View anchor) {
		// Measured without constraints because the popup is not shown yet; this gives the
		// content's natural size for the fit tests.
		menuView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
		int width = menuView.getMeasuredWidth(), height = menuView.getMeasuredHeight();
		int[] location = new int[2];
		anchor.getLocationOnScreen(location);
		int left = location[0], top = location[1];
		int right = left + anchor.getWidth(), bottom = top + anchor.getHeight();
		DisplayMetrics screen = anchor.getResources().getDisplayMetrics();
		// Room on each side, indexed like the sides. With the anchor's left edge at 100 and a menu
		// 150 wide, side 0 fails because 100 < 150.
		boolean[] fits = {left >= width, top >= height, screen.widthPixels - right >= width, screen.heightPixels - bottom >= height};
		// The top-left corner for each side: left of the anchor at its top, above it at its left,
		// right of it at its top, or under it at its left.
		int[][] places = {{left - width, top}, {left, top - height}, {right, top}, {left, bottom}};
		// If no preferred side fits, the first one is used anyway.
		int site = sites[0];
		for (int candidate : sites) {
			if (fits[candidate]) {
				site = candidate;
				break;
			}
		}
		// These are screen coordinates, matching getLocationOnScreen above.
		showAtLocation(anchor, Gravity.NO_GRAVITY, places[site][0], places[site][1]);
	}
}
