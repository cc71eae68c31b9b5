/*
 * Confirmation dialogs built on DialogFragment. withArgs keeps a type and a text in the fragment's
 * arguments. Subclasses override message, content, text and the button labels.
 */
package com.cynemex.ai7.dialog

import android.app.Dialog
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.cynemex.ai7.entity.IDialogCallBack

fun <T : PublicDialog> T.withArgs(type: Int, text: String = ""): T {
    arguments = Bundle().apply {
        putInt("type", type)
        putString("text", text)
    }
    return this
}

/**
 * A confirm dialog chosen by type: 4 account deletion, 6 leaving while generating, 7 log in first,
 * 12 log out. Confirming passes the dialog's text to the callback.
 */
open class PublicDialog : DialogFragment() {
    companion object {
        fun newInstance(type: Int, text: String = ""): PublicDialog = PublicDialog().withArgs(type, text)
    }

    protected var dialogCallback: IDialogCallBack? = null
    /**
     * Only the positive button sets this, so a subclass's onDismiss can tell a confirm from a
     * dismissal.
     */
    protected var confirmed = false
    open val okText = "确定"
    open val cancelText: String? = "取消"

    fun setCallback(callback: IDialogCallBack) {
        dialogCallback = callback
    }

    /**
     * Without arguments, as with the subclasses' plain newInstance, the type reads as 0.
     */
    protected val type get() = arguments?.getInt("type") ?: 0

    /**
     * Any type other than 4, 6 or 7, including 0, gets the log-out question.
     */
    open fun message() = when (type) {
        4 -> "注销后账号及数据将被删除且无法恢复，确定注销吗？"
        6 -> "内容正在生成中，确定要离开吗？"
        7 -> "请先登录后再使用AI创作"
        else -> "确定要退出登录吗？"
    }

    open fun text() = arguments?.getString("text") ?: ""

    open fun content(): View? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val builder = AlertDialog.Builder(requireContext()).setMessage(message()).setView(content())
            .setPositiveButton(okText) { _, _ ->
                confirmed = true
                dialogCallback?.ok(text())
            }
        // A null cancelText leaves the dialog with only the positive button.
        cancelText?.let { builder.setNegativeButton(it, null) }
        return builder.create()
    }
}
