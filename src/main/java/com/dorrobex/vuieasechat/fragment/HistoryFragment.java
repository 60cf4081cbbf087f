/*
 * Shows a search box over a list of matching messages from one conversation. initView builds a
 * HistoryAdapter from the arguments' avatar and nickname maps. setUpView hooks the box so that
 * every edit reruns the database search and hands the result and key to the adapter.
 * EaseBaseFragment calls initView before setUpView, so the adapter already exists when the watcher
 * first fires. The back image pops this fragment off the manager's back stack.
 */
package com.dorrobex.vuieasechat.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.dorrobex.uieasechat.R;
import com.dorrobex.vuieasechat.rvadapter.HistoryAdapter;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.ui.EaseBaseFragment;

import java.util.ArrayList;
import java.util.List;

/** Searches the chat's text messages for the key typed in the search box. */
public class HistoryFragment extends EaseBaseFragment {

	/**
	 * One instance is shared by all callers of getInstance; it is created on the first request and
	 * kept afterwards.
	 */
	public static HistoryFragment fragment;
	private HistoryAdapter adapter;

	public static HistoryFragment getInstance() {
		if (fragment == null) {
			fragment = new HistoryFragment();
		}
		return fragment;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_history;
	}

	@Override
	protected void initView() {
		Bundle args = getArguments();
		String avatars = args.getString("groupAvatar");
		// The group avatar map wins; the single-chat avatar map is used only when the group one is
		// null or empty.
		adapter = new HistoryAdapter(TextUtils.isEmpty(avatars) ? args.getString("avatar") : avatars,
				args.getString("nickname"));
		RecyclerView recyclerView = getView().findViewById(R.id.rv_history);
		recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
		recyclerView.setAdapter(adapter);
		getView().findViewById(R.id.durian_back_image).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getFragmentManager().popBackStack();
			}
		});
	}

	@Override
	protected void setUpView() {
		// Looked up once by the userId argument and reused for every keystroke.
		final EMConversation conversation = EMClient.getInstance().chatManager().getConversation(getArguments().getString("userId"));
		((EditText) getView().findViewById(R.id.et_search)).addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				String key = s.toString();
				// An empty box clears the list without running a query; otherwise at most 200
				// matches are returned for each edit.
				List<EMMessage> found = TextUtils.isEmpty(key) ? new ArrayList<EMMessage>()
						: conversation.searchMsgFromDB(key, -1, 200, null, EMConversation.EMSearchDirection.UP);
				// The key goes along with the matches so that each row can use it when it is
				// bound.
				adapter.setData(found, key);
			}
		});
	}
}
