package com.cynemex.ai7.net.common.dto

/**
 * A one-key login token handed over by the carrier SDK.
 */
class TokenDto(val token: String)
