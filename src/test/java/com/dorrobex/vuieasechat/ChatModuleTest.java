/*
 * Robolectric tests that open the chat the way the page does, through ChatModule.jsmethod_openChat
 * with JSON parameters. Each test then builds every started screen from the intent it was given,
 * finds views by their text or id, clicks them, and checks the stub SDK's conversations and
 * groups, toasts, popups and the results the page receives. The EMClient singleton and its
 * managers are shared by all helpers and are never reset, so groups and messages accumulate. Every
 * action is followed by settle, so that worker threads and posted main-thread work finish before
 * the asserts run.
 */
package com.dorrobex.vuieasechat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dorrobex.uieasechat.R;
import com.dorrobex.vuieasechat.conference.ConferenceActivity2;
import com.dorrobex.vuieasechat.conference.GroupVoiceActivity;
import com.dorrobex.vuieasechat.fragment.GroupDetailFragment;
import com.dorrobex.vuieasechat.fragment.HistoryFragment;
import com.dorrobex.vuieasechat.ui.ChatActivity;
import com.dorrobex.vuieasechat.ui.GroupDetailsActivity;
import com.dorrobex.vuieasechat.ui.ImageGridActivity;
import com.dorrobex.vuieasechat.ui.VideoCallActivity;
import com.dorrobex.vuieasechat.ui.VoiceCallActivity;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMFileMessageBody;
import com.hyphenate.chat.EMImageMessageBody;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.chat.EMVideoMessageBody;
import com.hyphenate.easeui.widget.EaseChatInputMenu;
import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Each test starts as the page does: it calls ChatModule.jsmethod_openChat, which opens the chat. */
@RunWith(RobolectricTestRunner.class)
public class ChatModuleTest {
	/**
	 * The single client the app code also reaches; signIn only logs in again, so earlier groups,
	 * conversations and the group manager's page counter carry over.
	 */
	static final EMClient client = EMClient.getInstance();
	/**
	 * Replaced by every open, so it always holds the module context of the latest chat, whose
	 * params and results the asserts read.
	 */
	UZModuleContext page;

	@Before
	public void signIn() {
		// Runs before every test because singleCalls logs out partway through.
		client.login("me", "secret", null);
		// Clearing both static fragment fields ensures a test only sees a fragment it opened
		// itself.
		GroupDetailFragment.fragment = null;
		HistoryFragment.fragment = null;
	}

	/**
	 * Builds a throwaway host activity, opens the chat through the module and returns the
	 * ChatActivity started from that host.
	 */
	ChatActivity open(String params) throws Exception {
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		page = new UZModuleContext(params);
		new ChatModule(new UZWebView(host)).jsmethod_openChat(page);
		return show(ChatActivity.class, host);
	}

	static <T extends Activity> T show(Class<T> screen, Activity from) throws Exception {
		Intent intent = shadowOf(from).getNextStartedActivity();
		// Checks that the next started intent targets the expected screen, then builds the screen
		// from that same intent so its extras reach it.
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		T activity = Robolectric.buildActivity(screen, intent).setup().get();
		settle();
		return activity;
	}

	/** Lets worker threads finish and runs what they hand to the main thread. */
	static void settle() throws InterruptedException {
		// Twenty rounds of a 20 ms real sleep plus 100 ms of main-looper time give worker threads
		// about 400 ms of real time and let tasks posted up to 2 s ahead run.
		for (int i = 0; i < 20; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		}
	}

	static View find(View root, String text) {
		// A depth-first search that returns the first TextView, Button included, whose whole text
		// equals the argument, or null when none matches; the loop stops as soon as a child yields
		// a match.
		View found = root instanceof TextView && text(root).equals(text) ? root : null;
		for (int i = 0; found == null && root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
			found = find(((ViewGroup) root).getChildAt(i), text);
		}
		return found;
	}

	static View find(Activity activity, String text) {
		return find(activity.getWindow().getDecorView(), text);
	}

	static void click(View view) throws Exception {
		view.performClick();
		settle();
	}

	static String text(View view) {
		return ((TextView) view).getText().toString();
	}

	/**
	 * Clicking the button labelled 发送 reaches EaseChatInputMenu's send button; with empty text
	 * nothing would be sent.
	 */
	static void send(Activity chat, String text) throws Exception {
		((EaseChatInputMenu) chat.findViewById(R.id.input_menu)).getPrimaryMenu().getEditText().setText(text);
		click(find(chat, "发送"));
	}

	static View row(Activity chat, int position) {
		ListView list = chat.findViewById(R.id.message_list);
		// A negative position counts from the end, so -1 is getCount() - 1. Passing a null
		// convertView builds a fresh row from the adapter's current data.
		return list.getAdapter().getView(position < 0 ? list.getCount() + position : position, null, list);
	}

	static String cell(RecyclerView list, int position, int id) {
		// Always creates a holder of view type 0, so this only reads adapters whose rows all use
		// type 0.
		RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, 0);
		list.getAdapter().bindViewHolder(holder, position);
		return text(holder.itemView.findViewById(id));
	}

	/**
	 * A received text message with one attribute set to true, such as is_video_call, which the
	 * chat uses to pick the row kind.
	 */
	static EMMessage received(String from, String text, String attribute) {
		EMMessage message = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
		message.setFrom(from);
		message.addBody(new EMTextMessageBody(text));
		message.setAttribute(attribute, true);
		return message;
	}

	static void deliver(EMMessage... messages) throws Exception {
		// The stub stores every non-CMD message and tells the listeners; settle then lets the chat
		// list refresh.
		client.chatManager().deliverMessages(Arrays.asList(messages));
		settle();
	}

	static EMMessage last(String conversationId) {
		// Throws IndexOutOfBoundsException when the conversation is empty, since the stub creates
		// it empty when it is missing.
		List<EMMessage> messages = client.chatManager().getConversation(conversationId).getAllMessages();
		return messages.get(messages.size() - 1);
	}

	static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	static PopupWindow popup() {
		// The popup most recently shown anywhere in the application, not only in one activity.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	/** The README's example: the engine opens a single chat and a group chat. */
	@Test
	public void startExample() throws Exception {
		client.groupManager().createGroupOnServer("team", "me", Arrays.asList("ann", "ben"));
		// Group 'team' was created first, so the group chat opens on a group that exists.
		for (String params : new String[]{"{userId:'ann', title:'Ann'}", "{userId:'team', chatType:2, title:'Team'}"}) {
			ChatActivity chat = open(params);
			// The extend-menu row is reached through its 视频 item.
			ViewGroup menu = (ViewGroup) find(chat, "视频").getParent();
			List<String> items = new ArrayList<>();
			for (int i = 0; i < menu.getChildCount(); i++) {
				items.add(text(menu.getChildAt(i)));
			}
			String title = text(chat.findViewById(R.id.durian_title_text));
			System.out.println(title + " | extend menu: " + items);
			assertTrue(title.equals(page.optString("title")) && items.size() == 4);
		}
	}

	@Test
	public void sendTextReceiveAndMention() throws Exception {
		// A group chat whose nickname map turns alice into Alice.
		ChatActivity chat = open("{userId:'g1', chatType:2, nickname:{alice:'Alice'}}");
		send(chat, "hello");
		assertEquals(EMMessage.ChatType.GroupChat, last("g1").getChatType());
		EMMessage message = received("alice", "hi", "");
		// Without setTo and GroupChat, a received message would belong to the conversation named
		// after its sender, alice, rather than g1.
		message.setTo("g1");
		message.setChatType(EMMessage.ChatType.GroupChat);
		// The CMD message is passed to the command callback but not stored, so the last row is
		// still "hi".
		deliver(message, EMMessage.createReceiveMessage(EMMessage.Type.CMD));
		assertEquals("hi", text(row(chat, -1).findViewById(R.id.message)));
		// A long press on a sender's avatar has to put "@Alice " somewhere in the chat, using the
		// nickname map.
		row(chat, -1).findViewById(R.id.avatar).performLongClick();
		assertTrue(find(chat, "@Alice ") != null);
	}

	@Test
	public void sendVideoAndFile() throws Exception {
		ChatActivity chat = open("{userId:'vic'}");
		click(find(chat, "视频"));
		String[] read = {"android.permission.READ_EXTERNAL_STORAGE"};
		// -1 is PackageManager.PERMISSION_DENIED, so the chat must answer the refused read
		// permission with a toast.
		chat.onRequestPermissionsResult(shadowOf(chat).getLastRequestedPermission().requestCode, read, new int[]{-1});
		assertEquals(chat.getString(R.string.read_permission), toast());
		shadowOf(chat.getApplication()).grantPermissions(read);
		ContentValues video = new ContentValues();
		video.put(MediaStore.Video.Media.DISPLAY_NAME, "clip.mp4");
		// 7000 ms here must become a body duration of 7, so the chat sends the length in seconds.
		video.put(MediaStore.Video.Media.DURATION, 7000);
		chat.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, video);
		click(find(chat, "视频"));
		// peek leaves the intent in place for show to consume, while picker keeps it for
		// receiveResult.
		Intent picker = shadowOf(chat).peekNextStartedActivity();
		ImageGridActivity grid = show(ImageGridActivity.class, chat);
		((ListView) ((ViewGroup) grid.findViewById(android.R.id.content)).getChildAt(0)).performItemClick(null, 0, 0);
		// Hands the grid's result back to the chat as if the picker had returned it.
		shadowOf(chat).receiveResult(picker, shadowOf(grid).getResultCode(), shadowOf(grid).getResultIntent());
		EMVideoMessageBody body = (EMVideoMessageBody) last("vic").getBody();
		assertTrue(body.getLocalUrl().endsWith(".mp4") && body.getDuration() == 7);
		click(find(chat, "文件"));
		picker = shadowOf(chat).getNextStartedActivity();
		// The file button has to start a picker restricted to openable documents.
		assertTrue(picker.hasCategory(Intent.CATEGORY_OPENABLE));
		Uri uri = Uri.parse("content://docs/report.txt");
		// The chat reads the picked uri through the content resolver, so its content must be
		// registered first.
		shadowOf(chat.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream("data".getBytes()));
		shadowOf(chat).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(uri));
		File sent = new File(((EMFileMessageBody) last("vic").getBody()).getLocalUrl());
		// The sent file message points to a local copy holding the picked bytes.
		assertEquals("data", new String(Files.readAllBytes(sent.toPath())));
	}

	@Test
	public void rightButton() throws Exception {
		client.groupManager().createGroupOnServer("g3", "o", Arrays.asList("a"));
		// With hideVideo, only the 文件 item is left in the extend row; isPush makes the right
		// button open the group details fragment.
		ChatActivity room = open("{userId:'g3', chatType:3, hideVideo:true, rightButtonInfo:{isPush:true}}");
		assertEquals(1, ((ViewGroup) find(room, "文件").getParent()).getChildCount());
		click(room.findViewById(R.id.iv_right));
		// The details fragment's back button must remove the fragment again.
		click(GroupDetailFragment.fragment.getView().findViewById(R.id.durian_back_image));
		assertTrue(!GroupDetailFragment.fragment.isAdded());
		ChatActivity chat = open("{userId:'bob', rightButtonInfo:{isPush:true, style:1, menuItems:['A', 'B']}}");
		click(chat.findViewById(R.id.iv_right));
		PopupWindow menu = popup();
		find(menu.getContentView(), "B").performClick();
		// Choosing B closes the popup, and the page receives reason -1 for the right-button click
		// followed by reason 1, B's index among menuItems.
		assertTrue(!menu.isShowing() && page.getResults().toString().equals("[{\"reason\":-1}, {\"reason\":1}]"));
		click(open("{userId:'bob', rightButtonInfo:{}}").findViewById(R.id.iv_right));
		// With an empty rightButtonInfo the click only reports reason -1 and shows no new popup,
		// so the latest popup is still the earlier one.
		assertTrue(menu == popup() && page.getResults().toString().equals("[{\"reason\":-1}]"));
	}

	@Test
	public void historySearch() throws Exception {
		ChatActivity chat = open("{userId:'hana', historyButtonInfo:{}, nickname:{me:'Me'}}");
		// Two messages are sent, of which only the first holds "morn".
		send(chat, "good morning");
		send(chat, "night");
		click(chat.findViewById(R.id.iv_his));
		View history = HistoryFragment.fragment.getView();
		RecyclerView list = history.findViewById(R.id.rv_history);
		((TextView) history.findViewById(R.id.et_search)).setText("morn");
		// The match is listed under the sender's nickname, me becoming Me.
		assertTrue(list.getAdapter().getItemCount() == 1 && cell(list, 0, R.id.name).equals("Me"));
		((TextView) history.findViewById(R.id.et_search)).setText("");
		// An empty query lists nothing rather than every message.
		assertEquals(0, list.getAdapter().getItemCount());
		click(history.findViewById(R.id.durian_back_image));
		assertTrue(!HistoryFragment.fragment.isAdded());
	}

	/**
	 * Makes a group whose owner is o, plus size members all named m, opens its chat with a blue
	 * title, and taps the title to open the group details.
	 */
	RecyclerView details(String groupId, int size) throws Exception {
		client.groupManager().createGroupOnServer(groupId, "o", Collections.nCopies(size, "m"));
		ChatActivity chat = open("{userId:'" + groupId + "', chatType:2, title:'Team', titleColor:'#0000ff', nickname:{o:'Owner'}}");
		chat.findViewById(R.id.durian_title_text).performClick();
		return (RecyclerView) show(GroupDetailsActivity.class, chat).findViewById(R.id.rv_groupdetail);
	}

	@Test
	public void groupDetailsAndMemberPaging() throws Exception {
		// The stub serves one member page, then throws on the next fetch; the counter keeps
		// decrementing afterwards, so later fetches in this JVM succeed.
		client.groupManager().pagesBeforeFailure = 1; // the first page stays
		RecyclerView grid = details("g5", 45);
		Activity details = (Activity) grid.getContext();
		// '#0000ff' parsed as an opaque color is 0xFF0000FF.
		assertEquals(0xFF0000FF, ((TextView) details.findViewById(R.id.durian_title_text)).getCurrentTextColor());
		assertEquals("Team", text(details.findViewById(R.id.tv_group_name)));
		// 21 = the owner plus the single page that was served before the failure, so that page
		// held 20 members, and the owner comes first.
		assertTrue(grid.getAdapter().getItemCount() == 21 && cell(grid, 0, R.id.tv_name).equals("Owner"));
		click(details.findViewById(R.id.durian_back_image));
		assertTrue(details.isFinishing());
		ChatActivity unknown = open("{userId:'nope', chatType:2}");
		unknown.findViewById(R.id.durian_title_text).performClick();
		// For an unknown group, tapping the title only shows the 群组不存在 toast and opens nothing.
		assertTrue(toast().equals("群组不存在") && shadowOf(unknown).getNextStartedActivity() == null);
		// 40 members take two pages: cursors "" gives 0 to 20 and returns "20", then "20" gives 20
		// to 40 and returns "", which ends the paging, giving 1 + 40 = 41.
		assertEquals(41, details("g6", 40).getAdapter().getItemCount()); // the cursor ends the paging
	}

	/**
	 * A placed call leaves a message carrying the call kind as an attribute, and hanging up
	 * finishes the call screen.
	 */
	static void placed(Activity screen, String conversationId, String kind) throws Exception {
		assertTrue(last(conversationId).getBooleanAttribute(kind, false));
		click(screen.findViewById(R.id.btn_hangup));
		assertTrue(screen.isFinishing());
	}

	@Test
	public void singleCalls() throws Exception {
		ChatActivity chat = open("{userId:'carl', nickname:{carl:'Carl', me:'Me'}}");
		// After logout isConnected is false, so the voice call must be refused with a toast and no
		// call screen.
		client.logout(false);
		click(find(chat, "语音通话"));
		assertTrue(toast().equals("未连接到服务器") && shadowOf(chat).getNextStartedActivity() == null);
		client.login("me", "secret", null);
		click(find(chat, "视频通话"));
		placed(show(VideoCallActivity.class, chat), "carl", "is_video_call");
		click(find(chat, "语音通话"));
		VoiceCallActivity screen = show(VoiceCallActivity.class, chat);
		// The call screen shows the peer's nickname from the params.
		assertEquals("Carl", text(screen.findViewById(R.id.tv_name)));
		placed(screen, "carl", "is_voice_call");
	}

	@Test
	public void groupCallsInviteMembersAndOwnerNotCaller() throws Exception {
		client.groupManager().createGroupOnServer("g7", "o", Arrays.asList("a", "me", "c"));
		ChatActivity chat = open("{userId:'g7', chatType:2}");
		click(find(chat, "视频通话"));
		placed(show(ConferenceActivity2.class, chat), "g7", "is_group_video_call");
		click(find(chat, "语音通话"));
		GroupVoiceActivity screen = show(GroupVoiceActivity.class, chat);
		// The invite list holds the group's members and its owner but not the caller me: [a, c,
		// o].
		assertEquals(Arrays.asList("a", "c", "o"), screen.getIntent().getStringArrayListExtra("userList"));
		placed(screen, "g7", "is_group_voice_call");
	}

	@Test
	public void callAndRecallRows() throws Exception {
		ChatActivity chat = open("{userId:'dan'}");
		EMMessage sent = EMMessage.createTxtSendMessage("call", "dan");
		sent.setAttribute("is_video_call", true);
		// A sent message carrying a call attribute, stored through the client directly.
		client.chatManager().sendMessage(sent);
		deliver(received("dan", "call", "is_group_voice_call"), received("dan", "recalled", "message_recall"), received("dan", "hi", ""));
		// Call records are single TextViews aligned by direction: the sent one right, the received
		// one left.
		assertEquals(Gravity.RIGHT, ((TextView) row(chat, 0)).getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK);
		assertEquals(Gravity.LEFT, ((TextView) row(chat, 1)).getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK);
		// A recalled message is drawn as a centered notice; the plain text message after it uses
		// the normal row.
		assertEquals(Gravity.CENTER, ((TextView) row(chat, 2)).getGravity());
		assertEquals("hi", text(row(chat, 3).findViewById(R.id.message)));
	}

	/** Saves the message from its long-press menu: the toast, or the saved file's text. */
	String save(EMMessage.Type type, EMFileMessageBody body) throws Exception {
		EMMessage message = EMMessage.createReceiveMessage(type);
		message.setFrom("eve");
		message.addBody(body);
		ChatActivity chat = open("{userId:'eve'}");
		deliver(message);
		row(chat, -1).findViewById(R.id.message).performLongClick();
		PopupWindow menu = popup();
		click(find(menu.getContentView(), "保存到相册"));
		assertTrue(!menu.isShowing());
		List<Intent> scans = shadowOf(chat.getApplication()).getBroadcastIntents();
		// On success the saved file is read back through the path of the last broadcast, the scan
		// request for the new file; otherwise the toast text is returned.
		return toast().equals("保存成功") ? new String(Files.readAllBytes(new File(scans.get(scans.size() - 1).getData().getPath()).toPath())) : toast();
	}

	/**
	 * Each file holds its own name as content, so a save that succeeds reads back that name.
	 */
	static File file(String name) throws Exception {
		File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
		Files.write(file.toPath(), name.getBytes());
		return file;
	}

	@Test
	public void saveLocalCopyOrAfterDownload() throws Exception {
		// The image's local file exists, so it is saved directly.
		assertEquals("cat.png", save(EMMessage.Type.IMAGE, new EMImageMessageBody(file("cat.png"))));
		// The local path is missing and the remote url is a real file, so the save has to download
		// the video before saving it.
		EMVideoMessageBody body = new EMVideoMessageBody("/nowhere/clip.mp4", 5);
		body.setRemoteUrl(file("clip.mp4").getPath());
		assertEquals("clip.mp4", save(EMMessage.Type.VIDEO, body));
	}

	@Test
	public void saveFailures() throws Exception {
		// Both local and remote paths are missing, so the download fails.
		EMImageMessageBody body = new EMImageMessageBody(new File("/nowhere/dog.png"));
		body.setRemoteUrl("/nowhere/on/the/server.png");
		assertEquals("下载失败", save(EMMessage.Type.IMAGE, body));
		// The local url is the cache folder, a directory, so the save fails without downloading.
		assertEquals("保存失败", save(EMMessage.Type.IMAGE, new EMImageMessageBody(file("cat.png").getParentFile())));
	}
}
