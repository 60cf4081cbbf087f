package com.dorrobex.vuieasechat.rvadapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.hyphenate.chat.EMMessage;

import java.util.ArrayList;
import java.util.List;

public class HistoryAdapter extends RecyclerView.Adapter<HistoryHolder> {
	private final Context context;
	private final String groupAvatar;
	private final String nickname;
	private List<EMMessage> messages = new ArrayList<>();
	private String key;

	public HistoryAdapter(Context context, String groupAvatar, String nickname) {
		this.context = context;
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
		holder.setData(context, messages.get(position), groupAvatar, key, nickname);
	}

	@Override
	public int getItemCount() {
		return messages.size();
	}
}
