// Chat SDK stand-in: see README.
package com.hyphenate.exceptions;

public class HyphenateException extends Exception {
	public HyphenateException(String description) {
		super(description);
	}
}
