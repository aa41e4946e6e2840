/*
 * Converts density-independent pixels to pixels for the current display.
 */
package com.priterex.android.util;

import android.content.Context;

public class DisPlayUtil {

	/**
	 * dp 转为 px
	 */
	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 rounds the result: 240 dp at density 1.5 gives 360.5, which truncates to 360.
		return (int) (dpValue * scale + 0.5f);
	}
}
