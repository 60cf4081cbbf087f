package com.dorrobex.vuieasechat;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dorrobex.uieasechat.R;
import com.dorrobex.vuieasechat.conference.ConferenceActivity2;
import com.dorrobex.vuieasechat.conference.GroupVoiceActivity;
import com.dorrobex.vuieasechat.fragment.ChatFragment;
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
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Each job from the start: the page calls ChatModule.jsmethod_openChat, which opens the chat. */
@RunWith(RobolectricTestRunner.class)
public class ChatModuleTest {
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
		return Robolectric.buildActivity(ChatActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
	}

	/** Lets the screens' worker threads finish and runs what they hand to the main thread. */
	static void settle() throws InterruptedException {
		for (int i = 0; i < 20; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		}
	}

	static void click(Activity activity, String text) {
		find(activity.getWindow().getDecorView(), text).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	static View find(View root, String text) {
		View found = root instanceof TextView && text(root).equals(text) ? root : null;
		for (int i = 0; found == null && root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
			found = find(((ViewGroup) root).getChildAt(i), text);
		}
		return found;
	}

	static String text(View view) {
		return ((TextView) view).getText().toString();
	}

	static EditText input(Activity chat) {
		return ((EaseChatInputMenu) chat.findViewById(R.id.input_menu)).getPrimaryMenu().getEditText();
	}

	static ListAdapter rows(Activity chat) {
		return ((ListView) chat.findViewById(R.id.message_list)).getAdapter();
	}

	static View row(Activity chat, int position) {
		return rows(chat).getView(position, null, (ViewGroup) chat.findViewById(R.id.message_list));
	}

	static Fragment shown(ChatActivity chat) {
		return chat.getSupportFragmentManager().findFragmentById(R.id.container);
	}

	static Intent started(Activity activity) {
		return shadowOf(activity).getNextStartedActivity();
	}

	static PopupWindow latestPopup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	static EMMessage received(String from, String text) {
		EMMessage message = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
		message.setFrom(from);
		message.addBody(new EMTextMessageBody(text));
		return message;
	}

	static void deliver(EMMessage... messages) throws InterruptedException {
		client.chatManager().deliverMessages(Arrays.asList(messages));
		settle();
	}

	static EMMessage last(String conversationId) {
		List<EMMessage> messages = client.chatManager().getConversation(conversationId).getAllMessages();
		return messages.get(messages.size() - 1);
	}

	@Test
	public void openChatShowsTheTitleAndTheExtendMenuThePageAsksFor() throws Exception {
		File icon = new File(RuntimeEnvironment.getApplication().getFilesDir(), "file.png");
		Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream(icon));
		ChatActivity chat = open("{userId:'bob', chatType:1, title:'Bob', fileImg:'fs://file.png'}");
		assertEquals("Bob", text(chat.findViewById(R.id.durian_title_text)));
		for (String item : new String[]{"视频", "文件", "语音通话", "视频通话"}) {
			assertNotNull(item, find(chat.getWindow().getDecorView(), item));
		}
		assertTrue(((TextView) find(chat.getWindow().getDecorView(), "文件")).getCompoundDrawables()[1] instanceof BitmapDrawable);
		View room = open("{userId:'r1', chatType:3, hideVideo:true}").getWindow().getDecorView();
		assertNull(find(room, "视频"));
		assertNull(find(room, "语音通话"));
		assertNotNull(find(room, "文件"));
	}

	@Test
	public void typedTextIsSentAsAGroupMessageWithItsAttributes() throws Exception {
		ChatActivity chat = open("{userId:'g1', chatType:2}");
		Field robot = ChatFragment.class.getDeclaredField("isRobot");
		robot.setAccessible(true);
		robot.setBoolean(shown(chat), true);
		input(chat).setText("hello");
		click(chat, "发送");
		assertEquals(EMMessage.ChatType.GroupChat, last("g1").getChatType());
		assertTrue(last("g1").getBooleanAttribute("em_robot_message", false));
		assertEquals("hello", text(row(chat, 0).findViewById(R.id.message)));
	}

	@Test
	public void theVideoItemAsksForStorageThenSendsThePickedVideo() throws Exception {
		String[] read = {Manifest.permission.READ_EXTERNAL_STORAGE};
		for (int result : new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED}) {
			ChatActivity chat = open("{userId:'vic'}");
			click(chat, "视频");
			chat.onRequestPermissionsResult(shadowOf(chat).getLastRequestedPermission().requestCode, read, new int[]{result});
			ComponentName opened = started(chat).getComponent(); // null: the request itself
			if (result == PackageManager.PERMISSION_DENIED) {
				assertNull(opened);
				assertEquals(chat.getString(R.string.read_permission), ShadowToast.getTextOfLatestToast());
			} else {
				assertEquals(ImageGridActivity.class.getName(), opened.getClassName());
			}
		}
		ChatActivity chat = open("{userId:'vic'}");
		shadowOf(chat.getApplication()).grantPermissions(read);
		click(chat, "视频");
		Intent picker = started(chat);
		ContentValues video = new ContentValues();
		video.put(MediaStore.Video.Media.DISPLAY_NAME, "clip.mp4");
		video.put(MediaStore.Video.Media.DURATION, 7000);
		chat.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, video);
		ImageGridActivity grid = Robolectric.buildActivity(ImageGridActivity.class, picker).setup().get();
		((ListView) ((ViewGroup) grid.findViewById(android.R.id.content)).getChildAt(0)).performItemClick(null, 0, 0);
		shadowOf(chat).receiveResult(picker, shadowOf(grid).getResultCode(), shadowOf(grid).getResultIntent());
		EMVideoMessageBody body = (EMVideoMessageBody) last("vic").getBody();
		assertTrue(body.getLocalUrl().endsWith(".mp4"));
		assertEquals(7, body.getDuration());
	}

	@Test
	public void aPickedFileIsSentAsAFileMessage() throws Exception {
		ChatActivity chat = open("{userId:'fred'}");
		click(chat, "文件");
		Intent picker = started(chat);
		assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
		assertEquals("*/*", picker.getType());
		assertTrue(picker.hasCategory(Intent.CATEGORY_OPENABLE));
		Uri uri = Uri.parse("content://docs/report.txt");
		shadowOf(chat.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream("data".getBytes()));
		shadowOf(chat).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(uri));
		File sent = new File(((EMFileMessageBody) last("fred").getBody()).getLocalUrl());
		assertEquals("data", new String(Files.readAllBytes(sent.toPath())));
	}

	@Test
	public void incomingMessagesShowAndALongPressOnAMembersAvatarMentionsThem() throws Exception {
		ChatActivity chat = open("{userId:'g2', chatType:2, nickname:{alice:'Alice'}}");
		EMMessage message = received("alice", "hi");
		message.setTo("g2");
		message.setChatType(EMMessage.ChatType.GroupChat);
		deliver(message, EMMessage.createReceiveMessage(EMMessage.Type.CMD));
		assertEquals(1, rows(chat).getCount());
		row(chat, 0).findViewById(R.id.avatar).performLongClick();
		assertEquals("@Alice ", input(chat).getText().toString());
	}

	@Test
	public void theRightButtonOpensGroupDetailsInAGroupWithIsPush() throws Exception {
		client.groupManager().createGroupOnServer("g3", "o", Arrays.asList("a"));
		ChatActivity chat = open("{userId:'g3', chatType:2, rightButtonInfo:{isPush:true}}");
		chat.findViewById(R.id.iv_right).performClick();
		settle();
		assertTrue(shown(chat) instanceof GroupDetailFragment);
		shown(chat).getView().findViewById(R.id.durian_back_image).performClick();
		settle();
		assertTrue(shown(chat) instanceof ChatFragment);
	}

	@Test
	public void theRightButtonCallsThePageBackAndItsMenuItemsGiveTheirReason() throws Exception {
		ChatActivity chat = open("{userId:'bob', rightButtonInfo:{style:1, menuItems:['A', 'B']}}");
		chat.findViewById(R.id.iv_right).performClick();
		PopupWindow menu = latestPopup();
		find(menu.getContentView(), "B").performClick();
		assertFalse(menu.isShowing());
		assertEquals("[{\"reason\":-1}, {\"reason\":1}]", page.getResults().toString());
		open("{userId:'bob', rightButtonInfo:{isPush:true}}").findViewById(R.id.iv_right).performClick();
		assertEquals("[{\"reason\":-1}]", page.getResults().toString());
		assertSame(menu, latestPopup());
	}

	@Test
	public void historyListsTheTextMessagesThatHoldTheKey() throws Exception {
		ChatActivity chat = open("{userId:'hana', historyButtonInfo:{}, nickname:{me:'Me'}}");
		for (String message : new String[]{"good morning", "night"}) {
			input(chat).setText(message);
			click(chat, "发送");
		}
		chat.findViewById(R.id.iv_his).performClick();
		settle();
		View history = shown(chat).getView();
		RecyclerView list = (RecyclerView) history.findViewById(R.id.rv_history);
		((EditText) history.findViewById(R.id.et_search)).setText("morn");
		assertEquals(1, list.getAdapter().getItemCount());
		View found = cell(list, 0);
		assertEquals("Me", text(found.findViewById(R.id.name)));
		Spanned message = (Spanned) ((TextView) found.findViewById(R.id.message)).getText();
		assertTrue(message.getSpans(5, 9, ForegroundColorSpan.class).length > 0);
		((EditText) history.findViewById(R.id.et_search)).setText("");
		assertEquals(0, list.getAdapter().getItemCount());
		history.findViewById(R.id.durian_back_image).performClick();
		settle();
		assertTrue(shown(chat) instanceof ChatFragment);
	}

	/** Opens the group chat with that many members besides the owner, taps its title and shows the details. */
	GroupDetailsActivity details(String groupId, int size) throws Exception {
		List<String> members = new ArrayList<>();
		for (int i = 0; i < size; i++) {
			members.add("m" + i);
		}
		client.groupManager().createGroupOnServer(groupId, "o", members);
		ChatActivity chat = open("{userId:'" + groupId + "', chatType:2, title:'Team', bgColor:'#f00', titleColor:'#0000ff', nickname:{o:'Owner'}}");
		chat.findViewById(R.id.durian_title_text).performClick();
		Intent intent = started(chat);
		assertEquals(groupId, intent.getStringExtra("groupId"));
		GroupDetailsActivity details = Robolectric.buildActivity(GroupDetailsActivity.class, intent).setup().get();
		settle();
		return details;
	}

	static View cell(RecyclerView list, int position) {
		RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, 0);
		list.getAdapter().bindViewHolder(holder, position);
		return holder.itemView;
	}

	@Test
	public void groupDetailsShowTheTitleBarTheGroupAndTheOwnerBeforeEachMember() throws Exception {
		GroupDetailsActivity details = details("g5", 45);
		TextView title = (TextView) details.findViewById(R.id.durian_title_text);
		assertEquals("详情", text(title));
		assertEquals(0xFF0000FF, title.getCurrentTextColor());
		assertEquals(0xFFFF0000, ((ColorDrawable) details.findViewById(R.id.common_back).getBackground()).getColor());
		assertEquals("Team", text(details.findViewById(R.id.tv_group_name)));
		RecyclerView grid = (RecyclerView) details.findViewById(R.id.rv_groupdetail);
		assertEquals(46, grid.getAdapter().getItemCount());
		assertEquals("Owner", text(cell(grid, 0).findViewById(R.id.tv_name)));
		assertEquals("m44", text(cell(grid, 45).findViewById(R.id.tv_name)));
		details.findViewById(R.id.durian_back_image).performClick();
		settle();
		assertTrue(details.isFinishing());
	}

	@Test
	public void groupMembersArePagedUntilTheCursorRunsOut() throws Exception {
		assertEquals(41, ((RecyclerView) details("g6", 40).findViewById(R.id.rv_groupdetail)).getAdapter().getItemCount());
	}

	@Test
	public void anUnknownGroupHasNoDetails() throws Exception {
		ChatActivity chat = open("{userId:'nope', chatType:2}");
		chat.findViewById(R.id.durian_title_text).performClick();
		assertEquals("群组不存在", ShadowToast.getTextOfLatestToast());
		assertNull(started(chat));
	}

	/** Taps the item and returns the screen it opened. */
	static Intent call(ChatActivity chat, String item, Class<?> screen) throws Exception {
		click(chat, item);
		settle();
		Intent intent = started(chat);
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return intent;
	}

	static void hangUp(Activity screen) {
		screen.findViewById(R.id.btn_hangup).performClick();
		assertTrue(screen.isFinishing());
	}

	@Test
	public void callsNeedTheServer() throws Exception {
		ChatActivity chat = open("{userId:'bob'}");
		client.logout(false);
		click(chat, "语音通话");
		assertEquals("未连接到服务器", ShadowToast.getTextOfLatestToast());
		assertNull(started(chat));
	}

	@Test
	public void aSingleCallShowsTheCalleeAndSendsTheCallMessage() throws Exception {
		ChatActivity chat = open("{userId:'carl', nickname:{carl:'Carl', me:'Me'}}");
		call(chat, "视频通话", VideoCallActivity.class);
		Activity screen = Robolectric.buildActivity(VoiceCallActivity.class, call(chat, "语音通话", VoiceCallActivity.class)).setup().get();
		assertEquals("Carl", text(screen.findViewById(R.id.tv_name)));
		assertTrue(last("carl").getBooleanAttribute("is_voice_call", false));
		assertEquals("Me 发起了语音通话", ((EMTextMessageBody) last("carl").getBody()).getMessage());
		hangUp(screen);
	}

	@Test
	public void aGroupCallInvitesTheMembersAndTheOwnerButNotTheCaller() throws Exception {
		client.groupManager().createGroupOnServer("g7", "o", Arrays.asList("a", "me", "c"));
		ChatActivity chat = open("{userId:'g7', chatType:2}");
		call(chat, "视频通话", ConferenceActivity2.class);
		Intent intent = call(chat, "语音通话", GroupVoiceActivity.class);
		assertEquals(Arrays.asList("a", "c", "o"), intent.getStringArrayListExtra("userList"));
		Activity screen = Robolectric.buildActivity(GroupVoiceActivity.class, intent).setup().get();
		assertTrue(last("g7").getBooleanAttribute("is_group_voice_call", false));
		assertEquals(EMMessage.ChatType.GroupChat, last("g7").getChatType());
		hangUp(screen);
	}

	@Test
	public void callAndRecallMessagesHaveTheirOwnRows() throws Exception {
		ChatActivity chat = open("{userId:'dan'}");
		EMMessage sentCall = EMMessage.createTxtSendMessage("call", "dan");
		sentCall.setAttribute("is_video_call", true);
		client.chatManager().sendMessage(sentCall);
		EMMessage receivedCall = received("dan", "call");
		receivedCall.setAttribute("is_group_voice_call", true);
		EMMessage recall = received("dan", "recalled");
		recall.setAttribute("message_recall", true);
		deliver(receivedCall, recall, received("dan", "hi"));
		int[] types = new int[4];
		for (int i = 0; i < 4; i++) {
			types[i] = rows(chat).getItemViewType(i);
		}
		assertEquals("[3, 2, 9, 0]", Arrays.toString(types));
		assertEquals(Gravity.RIGHT, ((TextView) row(chat, 0)).getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK);
		assertEquals(Gravity.LEFT, ((TextView) row(chat, 1)).getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK);
		assertEquals("recalled", text(row(chat, 2)));
		assertEquals("hi", text(row(chat, 3).findViewById(R.id.message)));
	}

	/** Shows the message in a chat, long-presses it and returns the menu that opens, if one does. */
	PopupWindow longPress(EMMessage message) throws Exception {
		message.setFrom("eve");
		ChatActivity chat = open("{userId:'eve'}");
		deliver(message);
		row(chat, rows(chat).getCount() - 1).findViewById(R.id.message).performLongClick();
		return latestPopup();
	}

	/** Saves the message through its menu and returns what the toast says. */
	String save(EMMessage.Type type, EMFileMessageBody body) throws Exception {
		EMMessage message = EMMessage.createReceiveMessage(type);
		message.addBody(body);
		PopupWindow menu = longPress(message);
		find(menu.getContentView(), "保存到相册").performClick();
		assertFalse(menu.isShowing());
		settle();
		return ShadowToast.getTextOfLatestToast();
	}

	static File file(String name) throws Exception {
		File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
		Files.write(file.toPath(), name.getBytes());
		return file;
	}

	static byte[] saved() throws Exception {
		List<Intent> broadcasts = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, broadcasts.get(broadcasts.size() - 1).getAction());
		return Files.readAllBytes(new File(broadcasts.get(broadcasts.size() - 1).getData().getPath()).toPath());
	}

	@Test
	public void aLocalImageIsSavedToThePictures() throws Exception {
		assertEquals("保存成功", save(EMMessage.Type.IMAGE, new EMImageMessageBody(file("cat.png"))));
		assertArrayEquals("cat.png".getBytes(), saved());
	}

	@Test
	public void aVideoWithNoLocalCopyIsDownloadedFirst() throws Exception {
		EMVideoMessageBody body = new EMVideoMessageBody("/nowhere/clip.mp4", 5);
		body.setRemoteUrl(file("clip.mp4").getPath());
		assertEquals("保存成功", save(EMMessage.Type.VIDEO, body));
		assertArrayEquals("clip.mp4".getBytes(), saved());
	}

	@Test
	public void saveFailuresAreToldAndOtherMessagesHaveNoMenu() throws Exception {
		assertNull(longPress(received("eve", "text")));
		EMImageMessageBody body = new EMImageMessageBody(new File("/nowhere/dog.png"));
		body.setRemoteUrl("/nowhere/on/the/server.png");
		assertEquals("下载失败", save(EMMessage.Type.IMAGE, body));
		assertEquals("保存失败", save(EMMessage.Type.IMAGE, new EMImageMessageBody(file("cat.png").getParentFile())));
	}
}
