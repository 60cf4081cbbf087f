/*
 * Takes the page's openChat parameters, stores the shared ones in the static Configs fields and
 * the MyConfig singleton, and starts ChatActivity with the per-chat ones as intent extras. Screens
 * opened later read Configs directly, so each call overwrites whatever the previous chat left
 * there. ChatActivity passes its extras on to the chat fragment as arguments. Image parameters are
 * turned into real file paths through makeRealPath before they are stored or sent.
 */
package com.dorrobex.vuieasechat;

import android.content.Intent;

import com.dorrobex.vuieasechat.ui.ChatActivity;
import com.hyphenate.easeui.Configs;
import com.hyphenate.easeui.MyConfig;
import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.UZModule;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import org.json.JSONObject;

/** The module that the page's JavaScript calls. */
public class ChatModule extends UZModule {

	public ChatModule(UZWebView webView) {
		super(webView);
	}

	/** chatType: 1 single, 2 group, 3 chat room; nickname, groupAvatar, avatar: maps of user names. */
	public void jsmethod_openChat(UZModuleContext moduleContext) {
		Configs.mAlwaysContext = moduleContext;
		// The same context also serves as the right button's listener, so a pick in MorePopWindow
		// is reported back through this very call's context.
		Configs.rightButtonListener = moduleContext;
		Configs.rightButtonInfoJson = moduleContext.optJSONObject("rightButtonInfo");
		Configs.historyButtonInfo = moduleContext.optJSONObject("historyButtonInfo");
		Configs.hideVideo = moduleContext.optBoolean("hideVideo");
		Configs.hideSendFileButton = moduleContext.optBoolean("hideSendFileButton");
		Configs.callishidden = moduleContext.optBoolean("callishidden");
		Configs.chat_title = moduleContext.optString("title");
		Configs.chat_titleColor = moduleContext.optString("titleColor");
		Configs.chat_bgColor = moduleContext.optString("bgColor");
		// nickname and groupAvatar travel as JSON text, or as null when the parameter is missing
		// or is not an object.
		Configs.chat_nickname = json(moduleContext, "nickname");
		Configs.chat_groupAvatar = json(moduleContext, "groupAvatar");
		Configs.backImg = moduleContext.makeRealPath(moduleContext.optString("backImg"));
		Configs.navigationBarBg = moduleContext.makeRealPath(moduleContext.optString("navigationBarBg"));

		MyConfig config = MyConfig.getInstance();
		config.setFileImg(moduleContext.makeRealPath(moduleContext.optString("fileImg")));
		config.setVoice(moduleContext.makeRealPath(moduleContext.optString("voiceImg")));
		config.setVideo(moduleContext.makeRealPath(moduleContext.optString("videoImg")));

		boolean isPic = moduleContext.optBoolean("isPic");
		String bg = moduleContext.optString("bg");
		Intent intent = new Intent(getContext(), ChatActivity.class);
		intent.putExtra("userId", moduleContext.optString("userId"));
		// chatType defaults to 1, a single chat, when the page leaves it out.
		intent.putExtra("chatType", moduleContext.optInt("chatType", 1));
		intent.putExtra("nickname", Configs.chat_nickname);
		intent.putExtra("groupAvatar", Configs.chat_groupAvatar);
		intent.putExtra("avatar", json(moduleContext, "avatar"));
		intent.putExtra("titleColor", Configs.chat_titleColor);
		intent.putExtra("bgColor", Configs.chat_bgColor);
		intent.putExtra("isPic", isPic);
		// bg is turned into a file path only when isPic is set; otherwise it is passed unchanged
		// as a colour string.
		intent.putExtra("bg", isPic ? moduleContext.makeRealPath(bg) : bg);
		startActivity(intent);
	}

	/**
	 * Returns the named parameter's object as JSON text so it fits an intent extra; a missing
	 * value or a non-object value gives null, so nickname "x" gives null.
	 */
	private static String json(JSONObject params, String name) {
		JSONObject value = params.optJSONObject(name);
		return value != null ? value.toString() : null;
	}
}
