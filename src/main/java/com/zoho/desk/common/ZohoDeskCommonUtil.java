/*
 * Converts dp to pixels by density, rounded: 10 dp at density 2.75 gives 28.
 */
package com.zoho.desk.common;

import android.content.Context;

public class ZohoDeskCommonUtil {

    public static int dpToPx(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
