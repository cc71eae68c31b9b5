package com.cynemex.ai7.dialog

/**
 * Tells that the text did not pass the audit; the callback runs once it is acknowledged.
 */
class DialogTipAiSingle : PublicDialog() {
    companion object {
        fun newInstance() = DialogTipAiSingle().apply { isCancelable = false }
    }

    override val okText = "我知道了"
    override val cancelText: String? = null

    override fun message() = "您输入的内容包含敏感词，请修改后重试。"
}
