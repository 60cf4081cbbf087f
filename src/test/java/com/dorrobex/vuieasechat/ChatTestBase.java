package com.dorrobex.vuieasechat;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dorrobex.uieasechat.R;
import com.dorrobex.vuieasechat.fragment.GroupDetailFragment;
import com.dorrobex.vuieasechat.fragment.HistoryFragment;
import com.dorrobex.vuieasechat.ui.ChatActivity;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import java.util.List;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Opens chats as the engine does, through ChatModule, and finds what the screens show. */
@RunWith(RobolectricTestRunner.class)
public abstract class ChatTestBase {
	static final EMClient client = EMClient.getInstance();
	UZModuleContext page;

	@Before
	public void signIn() {
		client.login("me", "secret", null);
		GroupDetailFragment.fragment = null;
		HistoryFragment.fragment = null;
	}

	ChatActivity open(String params) throws Exception {
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		page = new UZModuleContext(params);
		new ChatModule(new UZWebView(host)).jsmethod_openChat(page);
		Intent intent = shadowOf(host).getNextStartedActivity();
		return Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
	}

	/** Lets the screens' worker threads finish and runs what they hand to the main thread. */
	static void settle() throws InterruptedException {
		for (int i = 0; i < 20; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	static EMMessage received(String from, String to, String text) {
		EMMessage message = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
		message.setFrom(from);
		message.setTo(to);
		message.addBody(new EMTextMessageBody(text));
		return message;
	}

	static EMMessage last(String conversationId) {
		List<EMMessage> messages = client.chatManager().getConversation(conversationId).getAllMessages();
		return messages.get(messages.size() - 1);
	}

	static ListAdapter rows(ChatActivity chat) {
		return ((ListView) chat.findViewById(R.id.message_list)).getAdapter();
	}

	static void click(Activity activity, String text) {
		find(activity, text).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	static View find(View root, String text) {
		if (root instanceof TextView && ((TextView) root).getText().toString().equals(text)) {
			return root;
		}
		for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
			View found = find(((ViewGroup) root).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	static View find(Activity activity, String text) {
		return find(activity.getWindow().getDecorView(), text);
	}
}
