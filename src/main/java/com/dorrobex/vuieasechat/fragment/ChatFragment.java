/*
 * Customizes the base chat screen and registers itself as that screen's helper, so the base class
 * calls back into it for message attributes, menu taps, avatar and bubble events. setUpView
 * registers the helper, runs the base setup, then wires the title-bar buttons from the static
 * Configs objects. Extend-menu items are registered here, and their taps go through
 * onExtendMenuItemClick to a video picker, a file picker or a call launcher; picker results return
 * through onActivityResult, and the video picker may first pass through a storage permission
 * request. Long-pressing an image or video copies its file into the album, downloading the
 * attachment first when no local copy exists. CustomChatRowProvider gives call and recall text
 * messages their own row types and presenters.
 */
package com.dorrobex.vuieasechat.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.Toast;

import com.dorrobex.uieasechat.R;
import com.dorrobex.vuieasechat.conference.ConferenceActivity2;
import com.dorrobex.vuieasechat.conference.GroupVoiceActivity;
import com.dorrobex.vuieasechat.popMenu.OptionMenu;
import com.dorrobex.vuieasechat.popMenu.OptionMenuView;
import com.dorrobex.vuieasechat.popMenu.PopupMenuView;
import com.dorrobex.vuieasechat.ui.GroupDetailsActivity;
import com.dorrobex.vuieasechat.ui.ImageGridActivity;
import com.dorrobex.vuieasechat.ui.MorePopWindow;
import com.dorrobex.vuieasechat.ui.VideoCallActivity;
import com.dorrobex.vuieasechat.ui.VoiceCallActivity;
import com.dorrobex.vuieasechat.widget.EaseChatRecallPresenter;
import com.dorrobex.vuieasechat.widget.EaseChatVoiceCallPresenter;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMGroup;
import com.hyphenate.chat.EMImageMessageBody;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMVideoMessageBody;
import com.hyphenate.easeui.Configs;
import com.hyphenate.easeui.MyConfig;
import com.hyphenate.easeui.ui.EaseChatFragment;
import com.hyphenate.easeui.utils.FileUtils;
import com.hyphenate.easeui.widget.chatrow.EaseCustomChatRowProvider;
import com.hyphenate.easeui.widget.presenter.EaseChatRowPresenter;
import com.hyphenate.exceptions.HyphenateException;
import com.uzmap.pkg.uzcore.UZResourcesIDFinder;
import com.uzmap.pkg.uzkit.UZUtility;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatFragment extends EaseChatFragment implements EaseChatFragment.EaseChatFragmentHelper {

	/**
	 * Request codes for startActivityForResult and the storage permission request;
	 * onActivityResult and onRequestPermissionsResult match on them.
	 */
	private static final int REQUEST_CODE_GROUP_DETAIL = 13;
	private static final int REQUEST_CODE_CONTEXT_MENU = 14;
	private static final int REQUEST_CODE_SELECT_AT_USER = 15;
    private static final int REQUEST_CODE_SELECT_FILE = 12;
    public static final int REQUEST_CODE_SELECT_VIDEO = 11;
    private static final int REQUEST_CODE_READ = 1001 ;

    /**
     * Ids handed to inputMenu.registerExtendMenuItem and read back as itemId in
     * onExtendMenuItemClick. They are a separate numbering from the request codes, so ITEM_VIDEO
     * and REQUEST_CODE_SELECT_VIDEO both being 11 causes no clash.
     */
    private static final int ITEM_VIDEO = 11;
	private static final int ITEM_FILE = 12;
	private static final int ITEM_VOICE_CALL = 13;
	private static final int ITEM_VIDEO_CALL = 14;
	private static final int ITEM_RED_PACKET = 16;

	/**
	 * Row-type ids returned by CustomChatRowProvider.getCustomChatRowType; 0 there means the
	 * message gets no custom row.
	 */
	private static final int MESSAGE_TYPE_SENT_VOICE_CALL = 1;
	private static final int MESSAGE_TYPE_RECV_VOICE_CALL = 2;
	private static final int MESSAGE_TYPE_SENT_VIDEO_CALL = 3;
	private static final int MESSAGE_TYPE_RECV_VIDEO_CALL = 4;
	private static final int MESSAGE_TYPE_RECV_RED_PACKET = 5;
	private static final int MESSAGE_TYPE_SEND_RED_PACKET = 6;
	private static final int MESSAGE_TYPE_SEND_RED_PACKET_ACK = 7;
	private static final int MESSAGE_TYPE_RECV_RED_PACKET_ACK = 8;
	private static final int MESSAGE_TYPE_RECALL = 9;
	private static final int MESSAGE_TYPE_RECV_RANDOM = 11;
	private static final int MESSAGE_TYPE_SEND_RANDOM = 12;

	


	/**
	 * When true, onSetMessageAttributes adds the em_robot_message flag to the message it is given.
	 */
	private boolean isRobot;


	@Override
	protected void setUpView() {
		// The helper is registered before the base setup runs, so it is already in place during
		// that setup.
		setChatFragmentHelper(this);
		super.setUpView();
		if (chatType == 2) { //group chat
			inputMenu.getPrimaryMenu().getEditText().addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					if (count == 1 && "@".equals(String.valueOf(s.charAt(start)))) {
					}
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				@Override
				public void afterTextChanged(Editable s) {
				}
			});
		}

		configRightBtn();

	}

	/**
	 * Shows and wires the right and history title buttons only when their config JSON is set. Each
	 * config's bgImage is turned into a real path through makeRealPath before the bitmap is
	 * loaded.
	 */
	private void configRightBtn () {
		if (Configs.rightButtonInfoJson != null) {
			iv_right.setVisibility(View.VISIBLE);
			String bgImage = Configs.rightButtonInfoJson.optString("bgImage");
			Bitmap bitmap = UZUtility.getLocalImage(Configs.mAlwaysContext.makeRealPath(bgImage));

			// isPush is read once, when the button is configured. style is read on each click, so
			// a change to style between clicks takes effect but a change to isPush does not.
			final boolean isPush = Configs.rightButtonInfoJson.optBoolean("isPush", false);

			// If no bitmap loads, the button keeps whatever image it already had.
			if (bitmap != null) {
				iv_right.setImageBitmap(bitmap);
			}
			iv_right.setOnClickListener(new View.OnClickListener() {
				@SuppressLint("ResourceType")
				@Override
				public void onClick(View v) {
					// group chat or chat room
					if (isPush && (chatType == 2 || chatType == 3)) {
						// The detail fragment gets the activity's intent extras and replaces
						// R.id.container. It is added to the back stack so that pressing back
						// returns to the chat.
						GroupDetailFragment fragment = GroupDetailFragment.getInstance();
						fragment.setArguments(getActivity().getIntent().getExtras());
						getFragmentManager().beginTransaction()
								.setCustomAnimations(R.anim.slide_in_from_right, R.anim.slide_out_to_left,R.anim.slide_in_from_left,R.anim.slide_out_to_right)
								.addToBackStack(null)
								.replace(R.id.container, fragment).commit();
					}else {
						// callback, and for a non-zero style also show the popup window
						int style = Configs.rightButtonInfoJson.optInt("style", 0);

						// Both branches fire the callback. A non-zero style also opens a
						// MorePopWindow built from the same config and anchored at the button.
						if (style == 0) {
							rightCallback();
						}else {
							rightCallback();
							MorePopWindow morePopWindow = new MorePopWindow(getActivity(), Configs.rightButtonInfoJson);
							morePopWindow.showPopupWindow(iv_right);
						}
					}

				}
			});

		}

		if (Configs.historyButtonInfo != null) {
			String bgImage = Configs.historyButtonInfo.optString("bgImage");
			Bitmap bitmap = UZUtility.getLocalImage(Configs.mAlwaysContext.makeRealPath(bgImage));
			iv_his.setVisibility(View.VISIBLE);
			iv_his.setImageBitmap(bitmap);
			iv_his.setOnClickListener(new View.OnClickListener() {
				@SuppressLint("ResourceType")
				@Override
				public void onClick(View v) {
					// Opens the history screen the same way as the group detail: it gets the same
					// intent extras, the same animations and a back-stack entry.
					HistoryFragment fragment = HistoryFragment.getInstance();
					fragment.setArguments(getActivity().getIntent().getExtras());
					getFragmentManager().beginTransaction()
							.setCustomAnimations(R.anim.slide_in_from_right, R.anim.slide_out_to_left,R.anim.slide_in_from_left,R.anim.slide_out_to_right)
							.addToBackStack(null)
							.replace(R.id.container, fragment).commit();

				}
			});
		}
	}

	/**
	 * Reports the tap to the configured listener with the payload {"reason": -1}. Nothing is sent
	 * when no listener is set, and a JSON error is only printed.
	 */
	private void rightCallback() {
		try {
			if (Configs.rightButtonListener != null) {
				JSONObject result = new JSONObject();
				result.put("reason", -1);
				Configs.rightButtonListener.success(result, false);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void registerExtendMenuItem() {
		// The base items are registered first, so the items added here come after them in the
		// menu.
		super.registerExtendMenuItem();
		if (!Configs.hideVideo) {
			inputMenu.registerExtendMenuItem(UZResourcesIDFinder.getResStringID("attach_video"), UZResourcesIDFinder.getResDrawableID("em_chat_video_selector"), ITEM_VIDEO, extendMenuItemClickListener);
		}

		if (!Configs.hideSendFileButton) {
			// A non-empty image path from MyConfig replaces the default drawable. The same rule
			// applies to the voice and video call icons below.
			String fileImg = MyConfig.getInstance().getFileImg();
			if (!TextUtils.isEmpty(fileImg)) {
				Bitmap bitmap = UZUtility.getLocalImage(fileImg);
				inputMenu.registerExtendMenuItem(R.string.attach_file, bitmap, ITEM_FILE, extendMenuItemClickListener);
			}else {
				inputMenu.registerExtendMenuItem(R.string.attach_file, R.drawable.em_chat_file_selector, ITEM_FILE, extendMenuItemClickListener);
			}
		}

		// single chat or group chat
		if ((chatType == 1 || chatType == 2) && !Configs.callishidden) {
			String voiceUrl = MyConfig.getInstance().getVoice();
			if (!TextUtils.isEmpty(voiceUrl)) {
				Bitmap bitmap = UZUtility.getLocalImage(voiceUrl);
				inputMenu.registerExtendMenuItem(UZResourcesIDFinder.getResStringID("attach_voice_call"), bitmap, ITEM_VOICE_CALL, extendMenuItemClickListener);
			}else {
				inputMenu.registerExtendMenuItem(UZResourcesIDFinder.getResStringID("attach_voice_call"), UZResourcesIDFinder.getResDrawableID("em_chat_voice_call_selector"), ITEM_VOICE_CALL, extendMenuItemClickListener);
			}

			String videoUrl = MyConfig.getInstance().getVideo();
			if (!TextUtils.isEmpty(videoUrl)) {
				Bitmap bitmap = UZUtility.getLocalImage(videoUrl);
				inputMenu.registerExtendMenuItem(UZResourcesIDFinder.getResStringID("attach_video_call"), bitmap, ITEM_VIDEO_CALL, extendMenuItemClickListener);
			}else {
				inputMenu.registerExtendMenuItem(UZResourcesIDFinder.getResStringID("attach_video_call"), UZResourcesIDFinder.getResDrawableID("em_chat_video_call_selector"), ITEM_VIDEO_CALL, extendMenuItemClickListener);
			}
		}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed results are ignored for every request code.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
				case REQUEST_CODE_SELECT_VIDEO: //send the video
					if (data != null) {
						// The video picker returns the duration under "dur", which defaults to 0
						// if it is absent, and the file path under "path".
						int duration = data.getIntExtra("dur", 0);
						String videoPath = data.getStringExtra("path");
						sendRecordVideo(duration, videoPath);
					}
					break;
				case REQUEST_CODE_SELECT_FILE: //send the file
					if (data != null) {
						Uri uri = data.getData();
						if (uri != null) {
							sendFileByUri(uri);
						}
					}
					break;
				case REQUEST_CODE_SELECT_AT_USER: //insert the selected @ user
					if (data != null) {
						String username = data.getStringExtra("username");
						// Inserts the user name returned by the selector into the input box,
						// passing false as the second argument.
						inputAtUsername(username, false);
					}
					break;
				default:
					break;
			}
		}
	}

	@Override
	public void onSetMessageAttributes(EMMessage message) {
		if (isRobot) {
			//set message extension
			message.setAttribute("em_robot_message", isRobot);
		}
	}

	@Override
	public EaseCustomChatRowProvider onSetCustomChatRowProvider() {
		return new CustomChatRowProvider();
	}

	@Override
	public void onEnterToChatDetails() {
		if (chatType == 2) {
			// The group is looked up through the local group manager, not the server. If it is not
			// found, a toast is shown and no details screen opens.
			EMGroup group = EMClient.getInstance().groupManager().getGroup(toChatUsername);
			if (group == null) {
				Toast.makeText(getActivity(), UZResourcesIDFinder.getString("gorup_not_found"), Toast.LENGTH_SHORT).show();
				return;
			}

			Intent intent = new Intent(getActivity(), GroupDetailsActivity.class);
			intent.putExtra("groupId", toChatUsername);
			intent.putExtra("nickname", nickname);
			intent.putExtra("groupAvatar", groupAvatar);
			intent.putExtra("titleColor", titleColor);
			intent.putExtra("bgColor", bgColor);
			startActivity(intent);
		} else if (chatType == 3) {
		}
	}

	@Override
	public void onAvatarClick(String username) {
	}

	@Override
	public void onAvatarLongClick(String username) {
		// A long press on an avatar puts that user's name into the input field as a mention.
		inputAtUsername(username);
	}

	@Override
	public boolean onMessageBubbleClick(EMMessage message) {
		//消息框点击事件，demo这里不做覆盖，如需覆盖，return true
		return false;

	}

	@Override
	public void onCmdMessageReceived(List<EMMessage> messages) {
		super.onCmdMessageReceived(messages);
	}


	// 长按图片或者视频保存
	@Override
	public void onMessageBubbleLongClick(EMMessage message, View v) {
		// Only image and video messages get the popup; a long press on any other type does nothing
		// here.
		if (message.getType() == EMMessage.Type.IMAGE || message.getType() == EMMessage.Type.VIDEO){
			PopupMenuView popupMenuView = new PopupMenuView(getActivity());
			// set some properties
			popupMenuView.setSites(0,1,2,3);
			popupMenuView.setMenuItems(Arrays.asList(new OptionMenu[] { new OptionMenu("保存到相册") }));
			popupMenuView.setOnMenuClickListener(new OptionMenuView.OnOptionMenuClickListener() {

				@Override
				public boolean onOptionMenuClick(int position, OptionMenu menu) {
					// The local path is taken from the message body, which is cast to the image or
					// video body class that matches the type checked above.
					final String path;
					if (message.getType() == EMMessage.Type.IMAGE) {
						path = ((EMImageMessageBody) message.getBody()).getLocalUrl();
					} else {
						path = ((EMVideoMessageBody) message.getBody()).getLocalUrl();
					}
					File localFile = new File(path);
					if (localFile.exists()) {
						Log.i("asher", "exists file -- " + path);
						saveToAlbum(path);
					} else {
						// download the attachment first, then save it
						final EMMessage msg = EMClient.getInstance().chatManager().getMessage(message.getMsgId());
						msg.setMessageStatusCallback(new EMCallBack() {
							@Override
							public void onSuccess() {
								String localUrl;
								if (msg.getType() == EMMessage.Type.IMAGE) {
									localUrl = ((EMImageMessageBody) msg.getBody()).getLocalUrl();
								} else {
									localUrl = ((EMVideoMessageBody) msg.getBody()).getLocalUrl();
								}
								Log.i("asher", "local img - " + localUrl);
								saveToAlbum(localUrl);
							}

							@Override
							public void onError(int code, String error) {
								Toast.makeText(getActivity(), "下载失败", Toast.LENGTH_SHORT).show();
							}

							@Override
							public void onProgress(int progress, String status) {

							}
						});
						EMClient.getInstance().chatManager().downloadAttachment(msg);
					}
					// Returning true marks the menu click as handled.
					return true;
				}

				// The file copy runs on scheduledThreadPool so it stays off the UI thread. The
				// result is handled back on the UI thread, where FileUtils.copyFile returning null
				// means failure. On success, a media-scanner broadcast for the copied file lets
				// the gallery index it.
				private void saveToAlbum(final String finalPath) {
					scheduledThreadPool.execute(new Runnable() {
						@Override
						public void run() {
							final String file = FileUtils.copyFile(finalPath);
							getActivity().runOnUiThread(new Runnable() {
								@Override
								public void run() {
									if (file != null) {
										Uri uri = Uri.fromFile(new File(file));
										getActivity().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
										Toast.makeText(getActivity(), "保存成功", Toast.LENGTH_SHORT).show();
									} else {
										Toast.makeText(getActivity(), "保存失败", Toast.LENGTH_SHORT).show();
									}
								}
							});
						}
					});
				}
			});
			popupMenuView.show(v);
		}

	}

	@Override
	public boolean onExtendMenuItemClick(int itemId, View view) {
		switch (itemId) {
			case ITEM_VIDEO:
				// From API 23 on, READ_EXTERNAL_STORAGE must be granted at runtime. If it is
				// missing, the picker is not opened here; onRequestPermissionsResult opens it once
				// the user grants the permission. Below API 23 the picker opens at once.
				if (Build.VERSION.SDK_INT >= 23) {
					int grant = ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE);
					if (grant == PackageManager.PERMISSION_GRANTED) {
						Intent intent = new Intent(getActivity(), ImageGridActivity.class);
						startActivityForResult(intent, REQUEST_CODE_SELECT_VIDEO);
					}else {
						startRequestPermission(Manifest.permission.READ_EXTERNAL_STORAGE, REQUEST_CODE_READ);
					}
				}else {
					Intent intent = new Intent(getActivity(), ImageGridActivity.class);
					startActivityForResult(intent, REQUEST_CODE_SELECT_VIDEO);
				}
				break;
			case ITEM_FILE: //file
				selectFileFromLocal();
				break;
			case ITEM_VOICE_CALL:
				startVoiceCall();
				break;
			case ITEM_VIDEO_CALL:
				startVideoCall();
				break;
			default:
				break;
		}
		//keep exist extend menu
		return false;
	}

	@RequiresApi(api = Build.VERSION_CODES.M)
	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Only one permission is requested under REQUEST_CODE_READ, so only the first result is
		// checked. An empty result array counts as a denial.
		if (requestCode == REQUEST_CODE_READ){
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				Intent intent = new Intent(getActivity(), ImageGridActivity.class);
				startActivityForResult(intent, REQUEST_CODE_SELECT_VIDEO);
			} else {
				deniedPermission(getContext(),getString(R.string.read_permission));
			}
		}
	}

	/**
	 * select file
	 */
	protected void selectFileFromLocal() {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("*/*");
		intent.addCategory(Intent.CATEGORY_OPENABLE);
		startActivityForResult(intent, REQUEST_CODE_SELECT_FILE);
	}

	/**
	 * make a voice call
	 */
	protected void startVoiceCall() {
		// With no server connection, only a toast is shown: no call starts and the extend menu
		// stays open.
		if (!EMClient.getInstance().isConnected())
			Toast.makeText(getActivity(), UZResourcesIDFinder.getString("not_connect_to_server"), Toast.LENGTH_SHORT).show();
		else {

			try {
				// For a one-to-one call, invitee and createrNickname start out as the raw user
				// names. The nickname JSON replaces each one only when it has an entry for that
				// name. Example: with nickname {"u1":"First"}, toChatUsername "u1" and current
				// user "u2", invitee becomes "First" and createrNickname stays "u2". If nickname
				// is not valid JSON, the outer catch swallows the error, so no call starts and the
				// menu is not hidden.
				if (chatType == 1) {
					String invitee = toChatUsername;
					String createrNickname = EMClient.getInstance().getCurrentUser();
					if (!TextUtils.isEmpty(nickname)) {
						// nickname holds a JSON object that maps user names to display names; a
						// missing entry falls back to the raw user name.
						JSONObject nicknameJson = new JSONObject(nickname);
						invitee = nicknameJson.optString(toChatUsername, toChatUsername); // 被邀请人
						createrNickname = nicknameJson.optString(EMClient.getInstance().getCurrentUser(), createrNickname); // 邀请人
					}

					startActivity(new Intent(getActivity(), VoiceCallActivity.class).putExtra("username", toChatUsername)
							.putExtra("isComingCall", false).putExtra("isPic", isPic).putExtra("bg", bg)
							.putExtra("avatar", avatar).putExtra("invitee", invitee)
							.putExtra("createrNickname", createrNickname));
				} else if (chatType == 2) {
					// Group calls are started from a new thread because getGroupFromServer queries
					// the server and blocks. hideExtendMenuContainer below runs right after the
					// thread starts, without waiting for the call screen to open.
					new Thread(new Runnable() {
						@Override
						public void run() {
							try {
								Intent intent = new Intent(getActivity(), GroupVoiceActivity.class);
								intent.putExtra("bg", bg);
								intent.putExtra("isPic", isPic);
								intent.putExtra("avatar", groupAvatar);
								EMGroup group = null;
								// If the server lookup fails, the call is abandoned and only the
								// stack trace is printed.
								try {
									group = EMClient.getInstance().groupManager().getGroupFromServer(toChatUsername, true);
								} catch (HyphenateException e) {
									e.printStackTrace();
									return;
								}

								String currentUser = EMClient.getInstance().getCurrentUser();
								String createrNickname;
								if (!TextUtils.isEmpty(nickname)) {
									JSONObject nicknameJson = new JSONObject(nickname);
									createrNickname = nicknameJson.optString(currentUser, currentUser); // 邀请人

								} else createrNickname = currentUser; // 没有nicname就显示用户名


								// When the caller is not the owner, the owner is added to the
								// invite list and the caller is removed from it. Example: members
								// [u2,u3], owner u1 and caller u2 give [u2,u3,u1], which becomes
								// [u3,u1]. When the caller is the owner, the list is used
								// unchanged.
								ArrayList<String> list = (ArrayList<String>) group.getMembers();

								String owner = group.getOwner();
								if (!TextUtils.equals(currentUser, owner)) {
									list.add(owner);
									list.remove(currentUser);
								}

								// With no one left to invite, the call screen is not started.
								if (list == null||list.size()==0) {
									Log.e("TAG", "成员列表为空");
									return;
								}
								intent.putStringArrayListExtra("userList", list);

								intent.putExtra("groupId", toChatUsername);
								// This side always opens the call as its creator, and the current
								// user is passed as the inviter.
								intent.putExtra("is_creator", true);
								intent.putExtra("createrNickname", createrNickname);
								intent.putExtra("creater", currentUser); // 邀请人



								startActivity(intent);
							} catch (Exception e) {
								e.printStackTrace();

							}
						}
					}).start();
				}
				inputMenu.hideExtendMenuContainer();
			} catch (Exception e) {
			}
		}
	}

	/**
	 * make a video call
	 */
	protected void startVideoCall() {
		try {

			if (!EMClient.getInstance().isConnected())
				Toast.makeText(getActivity(), UZResourcesIDFinder.getString("not_connect_to_server"), Toast.LENGTH_SHORT).show();
			else {
				if (chatType == 1) {

					String invitee = toChatUsername;
					String createrNickname = EMClient.getInstance().getCurrentUser();
					if (!TextUtils.isEmpty(nickname)) {
						JSONObject nicknameJson = new JSONObject(nickname);
						invitee = nicknameJson.optString(toChatUsername, toChatUsername); // 被邀请人
						createrNickname = nicknameJson.optString(EMClient.getInstance().getCurrentUser(), createrNickname); // 邀请人
					}
					startActivity(new Intent(getActivity(), VideoCallActivity.class).putExtra("username", toChatUsername)
							.putExtra("isComingCall", false).putExtra("isPic", isPic).putExtra("bg", bg)
							.putExtra("avatar", avatar).putExtra("invitee", invitee)
							.putExtra("createrNickname", createrNickname));

				} else if (chatType == 2) {
					// Same flow as the group voice call, but it opens ConferenceActivity2. The
					// call is abandoned if the server returns no group. There is no empty-list
					// check here, so the intent is sent with whatever invite list results.
					new Thread(new Runnable() {
						@Override
						public void run() {
							Intent intent = new Intent(getActivity(), ConferenceActivity2.class);

							intent.putExtra("bg", bg);
							intent.putExtra("isPic", isPic);
							intent.putExtra("avatar", groupAvatar);

							EMGroup group;
							try {
								group = EMClient.getInstance().groupManager().getGroupFromServer(toChatUsername, true);
								if (group == null) return;
								// Uses the same owner/caller swap as the voice call: if the caller
								// is not the owner, the owner is added and the caller removed.
								ArrayList<String> list = (ArrayList<String>) group.getMembers();

								String currentUser = EMClient.getInstance().getCurrentUser();
								String owner = group.getOwner();
								if (!TextUtils.equals(currentUser, owner)) {
									list.add(owner);
									list.remove(currentUser);
								}


								String createrNickname;
								if (!TextUtils.isEmpty(nickname)) {
									JSONObject nicknameJson = new JSONObject(nickname);
									createrNickname = nicknameJson.optString(currentUser, currentUser); // 邀请人
								} else createrNickname = currentUser; // 没有nickname就显示用户名

								intent.putStringArrayListExtra("userList", list);
								intent.putExtra("groupId", toChatUsername);
								intent.putExtra("is_creator", true);
								intent.putExtra("createrNickname", createrNickname);
								intent.putExtra("creater", currentUser); // 邀请人

								startActivity(intent);
							} catch (HyphenateException e) {
								e.printStackTrace();
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}).start();

				}
				inputMenu.hideExtendMenuContainer();
			}
		} catch (Exception e) {
		}
	}



	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Maps TXT messages flagged as calls or recalls to their own row types and presenters. The two
	 * methods must agree: every message given a non-zero type must also get a presenter.
	 */
	private final class CustomChatRowProvider implements EaseCustomChatRowProvider {
		@Override
		public int getCustomChatRowTypeCount() {
			//number of custom chat row types
			return 11;
		}

		@Override
		public int getCustomChatRowType(EMMessage message) {
			// Voice flags are tested before video flags, so a message marked as both is shown as a
			// voice call. The recall flag is checked last. Example: a received message with
			// is_group_video_call true returns MESSAGE_TYPE_RECV_VIDEO_CALL, which is 4.
			if(message.getType() == EMMessage.Type.TXT){
				//voice call or video call
				if (message.getBooleanAttribute("is_voice_call", false) || message.getBooleanAttribute("is_group_voice_call", false)) {
					return message.direct() == EMMessage.Direct.RECEIVE ? MESSAGE_TYPE_RECV_VOICE_CALL : MESSAGE_TYPE_SENT_VOICE_CALL;
				} else if (message.getBooleanAttribute("is_video_call", false) || message.getBooleanAttribute("is_group_video_call", false)) {
					return message.direct() == EMMessage.Direct.RECEIVE ? MESSAGE_TYPE_RECV_VIDEO_CALL : MESSAGE_TYPE_SENT_VIDEO_CALL;
				}
				else if(message.getBooleanAttribute("message_recall", false)) {
					return MESSAGE_TYPE_RECALL;
				}
			}
			// Non-TXT messages and messages with none of these flags return 0.
			return 0;
		}

		@Override
		public EaseChatRowPresenter getCustomChatRow(EMMessage message, int position, BaseAdapter adapter) {
			// Call rows share EaseChatVoiceCallPresenter whatever their direction or kind, and
			// recall rows use EaseChatRecallPresenter. Every other message gets null.
			if(message.getType() == EMMessage.Type.TXT){
				//voice call or video call
				if (message.getBooleanAttribute("is_voice_call", false) || message.getBooleanAttribute("is_video_call", false) ||
						message.getBooleanAttribute("is_group_video_call", false) || message.getBooleanAttribute("is_group_voice_call", false)) {
					return new EaseChatVoiceCallPresenter();
				}else if (message.getBooleanAttribute("message_recall", false)) {
					return new EaseChatRecallPresenter();
				}
			}
			return null;
		}
	}

}
