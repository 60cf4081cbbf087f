/*
 * Parses the page's JSON text once with toJson and hands the resulting map, or null, to the two
 * setters. Each setter accepts a null map and falls back to the user name or to the default avatar
 * drawable, so a missing or malformed map never leaves a row unfilled.
 */
package com.hyphenate.easeui.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorrobex.uieasechat.R;
import com.uzmap.pkg.uzkit.UZUtility;

import org.json.JSONException;
import org.json.JSONObject;

/** Shows a user's display name and avatar from the page's JSON maps of user names. */
public class EaseUserUtils {

	/** The JSON map in the string, or null when it is empty or not one. */
	public static JSONObject toJson(String json) {
		try {
			return TextUtils.isEmpty(json) ? null : new JSONObject(json);
		} catch (JSONException e) {
			return null;
		}
	}

	public static void setUserNick(String username, TextView textView, JSONObject nicknames) {
		// optString with the name as its default keeps the raw name when the map has no entry:
		// with {alice:'Alice'}, alice shows Alice and bob shows bob.
		textView.setText(nicknames != null ? nicknames.optString(username, username) : username);
	}

	public static void setUserAvatar(Context context, String username, JSONObject avatars, ImageView imageView) {
		// With no avatar map the bitmap stays null and the default drawable is used, just as when
		// getLocalImage gives null.
		Bitmap bitmap = avatars != null ? UZUtility.getLocalImage(avatars.optString(username)) : null;
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
		} else {
			imageView.setImageResource(R.drawable.ease_default_avatar);
		}
	}
}
