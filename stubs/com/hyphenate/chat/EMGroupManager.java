// Chat SDK stand-in: see README.
package com.hyphenate.chat;

import com.hyphenate.exceptions.HyphenateException;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EMGroupManager {
	private final Map<String, EMGroup> groups = new HashMap<>();
	/** Server side: pages served before one fails; -1 for none. */
	public int pagesBeforeFailure = -1;

	/** Server side: makes a group; the members do not include the owner. */
	public synchronized void createGroupOnServer(String groupId, String owner, List<String> members) {
		groups.put(groupId, new EMGroup(owner, members));
	}

	public synchronized EMGroup getGroup(String groupId) {
		return groups.get(groupId);
	}

	/**
	 * fetchMembers is ignored and no server is asked, unlike the SDK, which fetches the group over
	 * the network.
	 */
	public EMGroup getGroupFromServer(String groupId, boolean fetchMembers) throws HyphenateException {
		EMGroup group = getGroup(groupId);
		if (group == null) {
			throw new HyphenateException("group not found: " + groupId);
		}
		return group;
	}

	/** A page of the members (the owner not among them) from the cursor on; an empty cursor starts. */
	public EMCursorResult<String> fetchGroupMembers(String groupId, String cursor, int pageSize)
			throws HyphenateException {
		if (pagesBeforeFailure-- == 0) {
			throw new HyphenateException("connection lost");
		}
		List<String> members = getGroupFromServer(groupId, true).getMembers();
		int start = cursor == null || cursor.isEmpty() ? 0 : Integer.parseInt(cursor);
		int end = Math.min(start + pageSize, members.size());
		return new EMCursorResult<>(end < members.size() ? String.valueOf(end) : "", members.subList(start, end));
	}
}
