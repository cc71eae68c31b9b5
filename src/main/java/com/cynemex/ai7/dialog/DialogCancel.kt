package com.cynemex.ai7.dialog

import android.content.DialogInterface
import android.widget.EditText

/**
 * Asks for the reason of an account deletion (type 1 under one-key login) and gives back the
 * entered text, or "-1!@" when it is dismissed.
 */
class DialogCancel : PublicDialog() {
    companion object {
        fun newInstance(type: Int) = DialogCancel().withArgs(type)
    }

    private lateinit var input: EditText

    override fun message() = if (type == 1) "注销本机号码账号，请填写注销原因" else "请填写注销原因"

    override fun content() = EditText(requireContext()).apply { hint = "注销原因" }.also { input = it }

    override fun text() = input.text.toString().trim()

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        if (!confirmed) dialogCallback?.ok("-1!@")
    }
}
