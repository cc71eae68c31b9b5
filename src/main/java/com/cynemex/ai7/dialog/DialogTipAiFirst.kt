package com.cynemex.ai7.dialog

/**
 * The first-use notice about AI generated content.
 */
class DialogTipAiFirst : PublicDialog() {
    companion object {
        fun newInstance() = DialogTipAiFirst()
    }

    override val okText = "我知道了"
    override val cancelText: String? = null

    override fun message() = "本应用的内容由AI生成，仅供参考，请勿输入违法违规或敏感信息。"
}
