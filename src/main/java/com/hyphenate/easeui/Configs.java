/*
 * Holds process-wide static settings that ChatModule writes on each openChat call and the chat
 * screens read, so every field reflects the most recent call until the next one.
 */
package com.hyphenate.easeui;

import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import org.json.JSONObject;

/** Set by each openChat call; a _config twin, the app's own value, serves where that is empty. */
public class Configs {
	/**
	 * The context of the latest openChat call; ChatModule also stores the same context in
	 * rightButtonListener.
	 */
	public static UZModuleContext mAlwaysContext;
	public static UZModuleContext rightButtonListener;
	public static JSONObject rightButtonInfoJson;
	public static JSONObject historyButtonInfo;

	public static boolean hideVideo;
	public static boolean hideSendFileButton;
	public static boolean callishidden;

	public static String chat_groupAvatar;
	public static String chat_nickname;
	public static String chat_title;
	public static String chat_title_config;
	public static String backImg;
	public static String backImg_config;
	public static String chat_bgColor;
	/**
	 * Only the bgColor and titleColor twins have fixed defaults; the other _config fields start as
	 * null.
	 */
	public static String chat_bgColor_config = "#37474F";
	public static String navigationBarBg;
	public static String navigationBarBg_config;
	public static String chat_titleColor;
	public static String chat_titleColor_config = "#FFFFFF";
}
