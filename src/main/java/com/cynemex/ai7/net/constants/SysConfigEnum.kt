package com.cynemex.ai7.net.constants

/**
 * Keys of the server's config, which LoginNet.loadConfigs caches.
 */
enum class SysConfigEnum {
    AITOOL_ENABLE_TEXTCENSOR, NEED_PAY, ONEKEY_LOGIN, SHARE_URL, PRIVACY_URL, AGREEMENT_URL;

    val keyName get() = name
}
