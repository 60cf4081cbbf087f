package com.dorrobex.vuieasechat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dorrobex.uieasechat.R;
import com.dorrobex.vuieasechat.fragment.ChatFragment;
import com.dorrobex.vuieasechat.ui.ChatActivity;
import com.dorrobex.vuieasechat.ui.ImageGridActivity;
import com.hyphenate.chat.EMFileMessageBody;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMVideoMessageBody;
import com.hyphenate.easeui.widget.EaseChatInputMenu;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

public class ChatScreenTest extends ChatTestBase {

	static EditText input(Activity chat) {
		return ((EaseChatInputMenu) chat.findViewById(R.id.input_menu)).getPrimaryMenu().getEditText();
	}

	@Test
	public void openChatShowsTitleAndTheExtendMenuThePageAsksFor() throws Exception {
		File icon = new File(RuntimeEnvironment.getApplication().getFilesDir(), "file.png");
		Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream(icon));
		ChatActivity chat = open("{userId:'bob', chatType:1, title:'Bob', fileImg:'fs://file.png'}");
		assertEquals("Bob", ((TextView) chat.findViewById(R.id.durian_title_text)).getText().toString());
		for (String item : new String[]{"视频", "文件", "语音通话", "视频通话"}) {
			assertNotNull(item, find(chat, item));
		}
		assertTrue(((TextView) find(chat, "文件")).getCompoundDrawables()[1] instanceof BitmapDrawable);
		ChatActivity room = open("{userId:'r1', chatType:3, hideVideo:true}");
		assertNull(find(room, "视频"));
		assertNull(find(room, "语音通话"));
		assertNotNull(find(room, "文件"));
	}

	@Test
	public void typedTextIsSentAsAGroupMessageWithItsAttributes() throws Exception {
		ChatActivity chat = open("{userId:'g1', chatType:2}");
		Field robot = ChatFragment.class.getDeclaredField("isRobot");
		robot.setAccessible(true);
		robot.setBoolean(chat.getSupportFragmentManager().findFragmentById(R.id.container), true);
		input(chat).setText("hello");
		click(chat, "发送");
		EMMessage sent = last("g1");
		assertEquals(EMMessage.ChatType.GroupChat, sent.getChatType());
		assertTrue(sent.getBooleanAttribute("em_robot_message", false));
		assertEquals(1, rows(chat).getCount());
	}

	/** The device's videos, as MediaStore gives them. */
	public static class Videos extends ContentProvider {
		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor cursor = new MatrixCursor(projection);
			cursor.addRow(new Object[]{"/sdcard/a.mp4", 3000L});
			cursor.addRow(new Object[]{"/sdcard/b.mp4", 7000L});
			return cursor;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	@Test
	public void theVideoItemAsksForStorageThenSendsThePickedVideo() throws Exception {
		Robolectric.setupContentProvider(Videos.class, "media");
		String[] read = {Manifest.permission.READ_EXTERNAL_STORAGE};
		for (int result : new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED}) {
			ChatActivity chat = open("{userId:'bob', chatType:1}");
			click(chat, "视频");
			chat.onRequestPermissionsResult(shadowOf(chat).getLastRequestedPermission().requestCode, read, new int[]{result});
			ComponentName opened = shadowOf(chat).getNextStartedActivity().getComponent(); // null: the request
			if (result == PackageManager.PERMISSION_DENIED) {
				assertNull(opened);
				assertEquals(chat.getString(R.string.read_permission), ShadowToast.getTextOfLatestToast());
			} else {
				assertEquals(ImageGridActivity.class.getName(), opened.getClassName());
			}
		}

		ChatActivity chat = open("{userId:'vic', chatType:1}");
		ShadowActivity shadow = shadowOf(chat);
		shadowOf(chat.getApplication()).grantPermissions(read);
		click(chat, "视频");
		Intent picker = shadow.getNextStartedActivity();
		ImageGridActivity grid = Robolectric.buildActivity(ImageGridActivity.class, picker).setup().get();
		ListView videos = (ListView) ((ViewGroup) grid.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(2, videos.getCount());
		videos.performItemClick(null, 1, 1);
		shadow.receiveResult(picker, shadowOf(grid).getResultCode(), shadowOf(grid).getResultIntent());
		EMVideoMessageBody body = (EMVideoMessageBody) last("vic").getBody();
		assertEquals("/sdcard/b.mp4", body.getLocalUrl());
		assertEquals(7, body.getDuration());
	}

	@Test
	public void aPickedFileIsSentAsAFileMessage() throws Exception {
		ChatActivity chat = open("{userId:'bob', chatType:1}");
		click(chat, "文件");
		Intent picker = shadowOf(chat).getNextStartedActivity();
		assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
		assertEquals("*/*", picker.getType());
		assertTrue(picker.hasCategory(Intent.CATEGORY_OPENABLE));
		Uri uri = Uri.parse("content://docs/report.txt");
		shadowOf(chat.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream("data".getBytes()));
		shadowOf(chat).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(uri));
		EMFileMessageBody body = (EMFileMessageBody) last("bob").getBody();
		assertEquals("data", new String(Files.readAllBytes(new File(body.getLocalUrl()).toPath())));
	}

	@Test
	public void incomingMessagesShowAndALongPressOnAMembersAvatarMentionsThem() throws Exception {
		ChatActivity chat = open("{userId:'g2', chatType:2, nickname:{alice:'Alice'}}");
		EMMessage message = received("alice", "g2", "hi");
		message.setChatType(EMMessage.ChatType.GroupChat);
		EMMessage cmd = EMMessage.createReceiveMessage(EMMessage.Type.CMD);
		cmd.setFrom("alice");
		client.chatManager().deliverMessages(Arrays.asList(message, cmd));
		settle();
		assertEquals(1, rows(chat).getCount());
		rows(chat).getView(0, null, (ViewGroup) chat.findViewById(R.id.message_list)).findViewById(R.id.avatar).performLongClick();
		assertEquals("@Alice ", input(chat).getText().toString());
	}
}
