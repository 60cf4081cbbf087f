/*
 * Holds the fixed title of one popup menu item, set once in the constructor.
 */
package com.dorrobex.vuieasechat.popMenu;

public class OptionMenu {
	private final String title;

	public OptionMenu(String title) {
		this.title = title;
	}

	public String getTitle() {
		return title;
	}
}
