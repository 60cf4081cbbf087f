// Chat SDK stand-in: see README.
package com.hyphenate.chat;

import java.io.File;

public class EMImageMessageBody extends EMFileMessageBody {
	public EMImageMessageBody(File imageFile) {
		super(imageFile.getPath());
	}
}
