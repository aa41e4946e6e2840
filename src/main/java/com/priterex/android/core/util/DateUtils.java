/*
 * Converts dp to pixels and keeps a random identifier that stays fixed for one installation.
 */
package com.priterex.android.core.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.priterex.android.util.DisPlayUtil;

import java.util.UUID;

public class DateUtils {

	/**
	 * The int is widened to float and rounded by DisPlayUtil.
	 */
	public static int dip2px(Context context, int dpValue) {
		return DisPlayUtil.dip2px(context, dpValue);
	}

	/**
	 * 设备标识：首次调用时生成，之后同一安装内不变
	 */
	public static String getUUID(Activity activity) {
		// The id lives in private preferences named device. commit writes synchronously, so a call
		// made right afterwards reads the same value.
		SharedPreferences sp = activity.getSharedPreferences("device",
				Context.MODE_PRIVATE);
		String uuid = sp.getString("uuid", null);
		if (uuid == null) {
			uuid = UUID.randomUUID().toString();
			sp.edit().putString("uuid", uuid).commit();
		}
		return uuid;
	}
}
