/*
 * Asks the user to confirm quitting the app; confirming passes an empty string to the callback.
 */
package com.cynemex.ai7.dialog

class DialogExit : PublicDialog() {
    companion object {
        fun newInstance() = DialogExit()
    }

    override fun message() = "确定要退出应用吗？"
}
