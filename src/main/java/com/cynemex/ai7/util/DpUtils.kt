/*
 * Converts dp to pixels, rounding to the nearest value: 10dp at density 2.75 gives 27.5 + 0.5 =
 * 28.
 */
package com.cynemex.ai7.util

import android.content.Context

object DpUtils {
    fun dp(context: Context, dp: Float) = (dp * context.resources.displayMetrics.density + 0.5f).toInt()
}
