/*
 * Shows one conversation as a list, sends what the user types, and reloads the list from the SDK's
 * stored conversation whenever a message is sent or received. onCreate copies the arguments into
 * fields, initView finds the views, and setUpView builds the list adapter and the input listener.
 * The adapter asks the helper for its custom row provider when it is built, so
 * setChatFragmentHelper must be called before setUpView. Messages are listened for only between
 * onResume and onPause, and every send goes through sendMessage.
 */
package com.hyphenate.easeui.ui;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dorrobex.uieasechat.R;
import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMFileMessageBody;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.easeui.Configs;
import com.hyphenate.easeui.utils.EaseUserUtils;
import com.hyphenate.easeui.widget.EaseChatInputMenu;
import com.hyphenate.easeui.widget.chatrow.EaseCustomChatRowProvider;
import com.hyphenate.util.DateUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

import org.json.JSONObject;

/** A chat; the screen adds to it through the helper that it sets before setUpView. */
public class EaseChatFragment extends EaseBaseFragment implements EMMessageListener, View.OnClickListener {

	public interface EaseChatFragmentHelper {
		void onSetMessageAttributes(EMMessage message);

		void onEnterToChatDetails();

		void onAvatarClick(String username);

		void onAvatarLongClick(String username);

		boolean onMessageBubbleClick(EMMessage message);

		void onMessageBubbleLongClick(EMMessage message, View v);

		boolean onExtendMenuItemClick(int itemId, View view);

		EaseCustomChatRowProvider onSetCustomChatRowProvider();
	}

	/** 1 single chat, 2 group chat, 3 chat room. */
	protected int chatType;
	protected String toChatUsername;
	// JSON maps of user names to display names and to avatar images
	protected String nickname;
	protected String groupAvatar;
	protected String avatar;
	protected String titleColor;
	protected String bgColor;
	protected boolean isPic;
	protected String bg;

	protected EaseChatInputMenu inputMenu;
	protected ImageView iv_right;
	protected ImageView iv_his;
	protected ScheduledExecutorService scheduledThreadPool = Executors.newScheduledThreadPool(1);
	/**
	 * Forwards extend-menu taps to the helper and ignores the boolean it returns.
	 */
	protected EaseChatInputMenu.EaseChatExtendMenuItemClickListener extendMenuItemClickListener =
			new EaseChatInputMenu.EaseChatExtendMenuItemClickListener() {
				@Override
				public void onClick(int itemId, View view) {
					chatFragmentHelper.onExtendMenuItemClick(itemId, view);
				}
			};

	private EaseChatFragmentHelper chatFragmentHelper;
	private MessageAdapter messageAdapter;
	/**
	 * Parsed once in onCreate from the nickname argument, and may be null; inputAtUsername then
	 * falls back to the raw user name.
	 */
	private JSONObject nicknameJson;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle args = getArguments();
		// Defaults to 1 when the argument is absent, matching ChatModule's own default.
		chatType = args.getInt("chatType", 1);
		toChatUsername = args.getString("userId");
		nickname = args.getString("nickname");
		groupAvatar = args.getString("groupAvatar");
		avatar = args.getString("avatar");
		titleColor = args.getString("titleColor");
		bgColor = args.getString("bgColor");
		isPic = args.getBoolean("isPic");
		bg = args.getString("bg");
		// Parsed here so that every row and every mention reuses one object instead of parsing
		// again.
		nicknameJson = EaseUserUtils.toJson(nickname);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.ease_fragment_chat;
	}

	@Override
	protected void initView() {
		View view = getView();
		iv_right = view.findViewById(R.id.iv_right);
		iv_his = view.findViewById(R.id.iv_his);
		inputMenu = view.findViewById(R.id.input_menu);
		TextView title = view.findViewById(R.id.durian_title_text);
		// The title comes from the shared Configs rather than the arguments, so it reflects the
		// latest openChat call.
		title.setText(Configs.chat_title);
		title.setOnClickListener(this);
		view.findViewById(R.id.durian_back_image).setOnClickListener(this);
	}

	/** The back image ends the chat; the title opens its details. */
	@Override
	public void onClick(View v) {
		// Only the back image and the title route here, so any view other than the back image is
		// taken as the title.
		if (v.getId() == R.id.durian_back_image) {
			getActivity().finish();
		} else {
			chatFragmentHelper.onEnterToChatDetails();
		}
	}

	@Override
	protected void setUpView() {
		// Built here, after the helper is set, because the adapter's row provider field is
		// initialised from the helper.
		messageAdapter = new MessageAdapter();
		((ListView) getView().findViewById(R.id.message_list)).setAdapter(messageAdapter);
		// Subclasses fill the extend menu here, before the input listener is set.
		registerExtendMenuItem();
		inputMenu.setChatInputMenuListener(new EaseChatInputMenu.ChatInputMenuListener() {
			@Override
			public void onSendMessage(String content) {
				sendMessage(EMMessage.createTxtSendMessage(content, toChatUsername));
			}
		});
	}

	/** The base adds no items. */
	protected void registerExtendMenuItem() {
	}

	public void setChatFragmentHelper(EaseChatFragmentHelper chatFragmentHelper) {
		this.chatFragmentHelper = chatFragmentHelper;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Listening only while resumed and refreshing on every resume picks up messages that
		// arrived while the fragment was paused.
		EMClient.getInstance().chatManager().addMessageListener(this);
		messageAdapter.refresh();
	}

	@Override
	public void onPause() {
		super.onPause();
		EMClient.getInstance().chatManager().removeMessageListener(this);
	}

	@Override
	public void onMessageReceived(List<EMMessage> messages) {
		// The refresh is posted to the UI thread because the adapter touches views; a fragment
		// with no activity skips it.
		Activity activity = getActivity();
		if (activity != null) {
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// Reloads the whole conversation rather than appending the new messages, so
					// the list keeps the store's order.
					messageAdapter.refresh();
				}
			});
		}
	}

	@Override
	public void onCmdMessageReceived(List<EMMessage> messages) {
	}

	protected void sendRecordVideo(int duration, String videoPath) {
		// No thumbnail path is given.
		sendMessage(EMMessage.createVideoSendMessage(videoPath, null, duration, toChatUsername));
	}

	/** A content:// uri's file is copied first. */
	protected void sendFileByUri(Uri uri) {
		String path = uri.getPath();
		// Only file URIs are read in place. Any other scheme's content is copied into the cache
		// directory under the URI's last path segment, replacing an earlier copy with the same
		// name.
		if (!"file".equals(uri.getScheme())) {
			File file = new File(getActivity().getCacheDir(), new File(uri.getLastPathSegment()).getName());
			try (InputStream in = getActivity().getContentResolver().openInputStream(uri)) {
				Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
			} catch (IOException e) {
				// When the copy fails, a short toast is shown and nothing is sent.
				Toast.makeText(getActivity(), "文件不存在", Toast.LENGTH_SHORT).show();
				return;
			}
			path = file.getPath();
		}
		sendMessage(EMMessage.createFileSendMessage(path, toChatUsername));
	}

	protected void sendMessage(EMMessage message) {
		// A chatType of 1, or any other value, keeps the message's default chat type.
		if (chatType == 2) {
			message.setChatType(EMMessage.ChatType.GroupChat);
		} else if (chatType == 3) {
			message.setChatType(EMMessage.ChatType.ChatRoom);
		}
		// The helper may add attributes before the SDK sends the message; the list is then
		// reloaded so the new message shows.
		chatFragmentHelper.onSetMessageAttributes(message);
		EMClient.getInstance().chatManager().sendMessage(message);
		messageAdapter.refresh();
	}

	protected void inputAtUsername(String username) {
		inputAtUsername(username, true);
	}

	/** In a group chat, mentions the user by display name in the input box. */
	protected void inputAtUsername(String username, boolean autoAddAtSymbol) {
		// Outside group chats nothing is appended.
		if (chatType == 2) {
			// A user missing from the map shows as the raw user name. With the map {"u1":"Ann"},
			// u1 is appended as "@Ann " when the symbol is wanted.
			String name = nicknameJson != null ? nicknameJson.optString(username, username) : username;
			inputMenu.getPrimaryMenu().getEditText().append((autoAddAtSymbol ? "@" : "") + name + " ");
		}
	}

	protected void startRequestPermission(String permission, int requestCode) {
		requestPermissions(new String[]{permission}, requestCode);
	}

	protected void deniedPermission(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	private class MessageAdapter extends ArrayAdapter<EMMessage> implements View.OnClickListener, View.OnLongClickListener {
		/**
		 * Fetched once when the adapter is built, so the helper must already be set by then.
		 */
		private final EaseCustomChatRowProvider rowProvider = chatFragmentHelper.onSetCustomChatRowProvider();
		/**
		 * The group avatar map is preferred, and the single-chat map is used when the group one is
		 * empty.
		 */
		private final JSONObject avatarJson = EaseUserUtils.toJson(TextUtils.isEmpty(groupAvatar) ? avatar : groupAvatar);

		MessageAdapter() {
			super(getActivity(), 0);
		}

		void refresh() {
			clear();
			addAll(EMClient.getInstance().chatManager().getConversation(toChatUsername).getAllMessages());
		}

		@Override
		public int getViewTypeCount() {
			// One extra type for the built-in row, which is type 0; custom types are expected to
			// be above 0.
			return rowProvider.getCustomChatRowTypeCount() + 1;
		}

		@Override
		public int getItemViewType(int position) {
			return rowProvider.getCustomChatRowType(getItem(position));
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			EMMessage message = getItem(position);
			// A type above 0 hands the whole row to the provider's presenter, and the built-in
			// layout is used only for type 0.
			if (getItemViewType(position) > 0) {
				return rowProvider.getCustomChatRow(message, position, this).getView(message, convertView, parent);
			}
			if (convertView == null) {
				convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_history_search_message, parent, false);
			}
			ImageView avatar = convertView.findViewById(R.id.avatar);
			TextView content = convertView.findViewById(R.id.message);
			EaseUserUtils.setUserNick(message.getFrom(), convertView.findViewById(R.id.name), nicknameJson);
			EaseUserUtils.setUserAvatar(getActivity(), message.getFrom(), avatarJson, avatar);
			((TextView) convertView.findViewById(R.id.time)).setText(DateUtils.getTimestampString(new Date(message.getMsgTime())));
			// Messages that are not text are taken to have file bodies and show their file name in
			// brackets, such as "[a.mp4]".
			content.setText(message.getType() == EMMessage.Type.TXT ? ((EMTextMessageBody) message.getBody()).getMessage()
					: "[" + ((EMFileMessageBody) message.getBody()).getFileName() + "]");
			// Both views carry the message as their tag, so the shared click handlers can find it.
			for (View view : new View[]{avatar, content}) {
				view.setTag(message);
				view.setOnClickListener(this);
				view.setOnLongClickListener(this);
			}
			return convertView;
		}

		@Override
		public void onClick(View v) {
			EMMessage message = (EMMessage) v.getTag();
			if (v.getId() == R.id.avatar) {
				chatFragmentHelper.onAvatarClick(message.getFrom());
			} else {
				chatFragmentHelper.onMessageBubbleClick(message);
			}
		}

		@Override
		public boolean onLongClick(View v) {
			EMMessage message = (EMMessage) v.getTag();
			if (v.getId() == R.id.avatar) {
				chatFragmentHelper.onAvatarLongClick(message.getFrom());
			} else {
				chatFragmentHelper.onMessageBubbleLongClick(message, v);
			}
			// Long clicks are always consumed, so no plain click follows them.
			return true;
		}
	}
}
