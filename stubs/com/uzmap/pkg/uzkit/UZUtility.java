// App engine stand-in: see README.
package com.uzmap.pkg.uzkit;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.text.TextUtils;

public class UZUtility {
	public static Bitmap getLocalImage(String path) {
		return TextUtils.isEmpty(path) ? null : BitmapFactory.decodeFile(path);
	}

	public static int dipToPix(int dip) {
		return (int) (dip * Resources.getSystem().getDisplayMetrics().density + 0.5f);
	}

	/** #rgb, #rrggbb or #aarrggbb; an empty colour gives 0. */
	public static int parseCssColor(String color) {
		if (TextUtils.isEmpty(color)) {
			return 0;
		}
		if (color.length() == 4) {
			color = "#" + color.charAt(1) + color.charAt(1) + color.charAt(2) + color.charAt(2) + color.charAt(3)
					+ color.charAt(3);
		}
		return Color.parseColor(color);
	}
}
