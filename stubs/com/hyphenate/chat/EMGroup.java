// Chat SDK stand-in: see README.
package com.hyphenate.chat;

import java.util.ArrayList;
import java.util.List;

public class EMGroup {
	private final String owner;
	private final List<String> members;

	EMGroup(String owner, List<String> members) {
		this.owner = owner;
		this.members = new ArrayList<>(members);
	}

	public String getOwner() {
		return owner;
	}

	/** The members other than the owner, as a new list each call. */
	public List<String> getMembers() {
		return new ArrayList<>(members);
	}
}
