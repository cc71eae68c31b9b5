/*
 * Supplies only TypeMenuActivity's arguments: the academic-thesis title, first row 13, five rows,
 * free-prompt header 3 and its header image, plus a starter method.
 */
package com.cynemex.ai7.ui

import android.content.Context
import android.content.Intent
import com.hcbxiezuozhuania.zhinen.R

/**
 * The thesis types, rows 13 to 17.
 */
class ThesisActivity : TypeMenuActivity("学术论文", 13, 5, 3, R.mipmap.xsllw) {
    companion object {
        fun startActivity(context: Context) {
            context.startActivity(Intent(context, ThesisActivity::class.java))
        }
    }
}
