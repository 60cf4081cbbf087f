// Stand-in for the Hyphenate chat SDK (see README): a failed server call.
package com.hyphenate.exceptions;

public class HyphenateException extends Exception {
	public HyphenateException(String description) {
		super(description);
	}
}
