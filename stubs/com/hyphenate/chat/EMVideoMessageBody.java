// Chat SDK stand-in: see README.
package com.hyphenate.chat;

public class EMVideoMessageBody extends EMFileMessageBody {
	private final int length;

	public EMVideoMessageBody(String videoPath, int length) {
		super(videoPath);
		this.length = length;
	}

	public int getDuration() {
		return length;
	}
}
