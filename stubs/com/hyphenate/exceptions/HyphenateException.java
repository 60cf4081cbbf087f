// Stand-in for the Hyphenate chat SDK: see README.
package com.hyphenate.exceptions;

public class HyphenateException extends Exception {
	public HyphenateException(String description) {
		super(description);
	}
}
