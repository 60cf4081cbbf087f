// Stand-in for the Hyphenate chat SDK (see README): a body with an attachment. The remote url is a
// path on this machine that stands for the server's copy.
package com.hyphenate.chat;

import java.io.File;

public class EMFileMessageBody extends EMMessageBody {
	private String localUrl;
	private String remoteUrl;

	public EMFileMessageBody(String localUrl) {
		this.localUrl = localUrl;
	}

	public String getLocalUrl() {
		return localUrl;
	}

	public void setLocalUrl(String localUrl) {
		this.localUrl = localUrl;
	}

	public String getRemoteUrl() {
		return remoteUrl;
	}

	public void setRemoteUrl(String remoteUrl) {
		this.remoteUrl = remoteUrl;
	}

	public String getFileName() {
		return new File(localUrl != null ? localUrl : remoteUrl).getName();
	}
}
