/*
 * Feeds a RecyclerView one GroupDetailHolder row per user name in the list it was given, and
 * passes every row the same context and the same groupAvatar and nickname maps. The list is kept
 * by reference, so the caller must notify the adapter when the list changes.
 */
package com.dorrobex.vuieasechat.rvadapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import java.util.List;

public class GroupDetailAdapter extends RecyclerView.Adapter<GroupDetailHolder> {
	private final Context context;
	private final List<String> users;
	private final String groupAvatar;
	private final String nickname;

	public GroupDetailAdapter(Context context, List<String> users, String groupAvatar, String nickname) {
		this.context = context;
		this.users = users;
		this.groupAvatar = groupAvatar;
		this.nickname = nickname;
	}

	@Override
	public GroupDetailHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return new GroupDetailHolder(parent);
	}

	@Override
	public void onBindViewHolder(GroupDetailHolder holder, int position) {
		holder.setData(context, users.get(position), groupAvatar, nickname);
	}

	@Override
	public int getItemCount() {
		return users.size();
	}
}
