package com.dorrobex.vuieasechat.popMenu;

/**
 * One item of a popup menu.
 */
public class OptionMenu {
	private final String title;

	public OptionMenu(String title) {
		this.title = title;
	}

	public String getTitle() {
		return title;
	}
}
