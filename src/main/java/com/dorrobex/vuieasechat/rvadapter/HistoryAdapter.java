/*
 * Binds search results to HistoryHolder rows, giving each row its message, the avatar and nickname
 * maps and the current search key. setData replaces the list and the key together and redraws
 * every row. Before the first setData call the list is empty and the key is null, so no rows show.
 */
package com.dorrobex.vuieasechat.rvadapter;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.hyphenate.chat.EMMessage;

import java.util.ArrayList;
import java.util.List;

public class HistoryAdapter extends RecyclerView.Adapter<HistoryHolder> {
	private final String groupAvatar;
	private final String nickname;
	private List<EMMessage> messages = new ArrayList<>();
	private String key;

	public HistoryAdapter(String groupAvatar, String nickname) {
		this.groupAvatar = groupAvatar;
		this.nickname = nickname;
	}

	public void setData(List<EMMessage> messages, String key) {
		this.messages = messages;
		this.key = key;
		notifyDataSetChanged();
	}

	@Override
	public HistoryHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return new HistoryHolder(parent);
	}

	@Override
	public void onBindViewHolder(HistoryHolder holder, int position) {
		holder.setData(holder.itemView.getContext(), messages.get(position), groupAvatar, key, nickname);
	}

	@Override
	public int getItemCount() {
		return messages.size();
	}
}
