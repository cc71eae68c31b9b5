/*
 * Supplies only TypeMenuActivity's arguments: the marketing title, first row 8, five rows,
 * free-prompt header 2 and its header image, plus a starter method.
 */
package com.cynemex.ai7.ui

import android.content.Context
import android.content.Intent
import com.hcbxiezuozhuania.zhinen.R

/**
 * The marketing types, rows 8 to 12.
 */
class YXMTActivity : TypeMenuActivity("营销文案", 8, 5, 2, R.mipmap.yxmticons) {
    companion object {
        fun startActivity(context: Context) {
            context.startActivity(Intent(context, YXMTActivity::class.java))
        }
    }
}
