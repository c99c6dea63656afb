/*
 * Converts dp to pixels by the screen density, adding 0.5 before truncating so it rounds to
 * nearest: 10 dp at density 2.75 gives 27.5 + 0.5 = 28 px.
 */
package com.cysaro.host.utils.common;

import android.content.Context;

public class DpSpPxSwitch {
	public static int dp2px(Context context, float dp) {
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
