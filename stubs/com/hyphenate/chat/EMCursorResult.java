// Chat SDK stand-in: see README.
package com.hyphenate.chat;

import java.util.List;

public class EMCursorResult<T> {
	private final String cursor;
	private final List<T> data;

	EMCursorResult(String cursor, List<T> data) {
		this.cursor = cursor;
		this.data = data;
	}

	public String getCursor() {
		return cursor;
	}

	public List<T> getData() {
		return data;
	}
}
