package com.cynemex.ai7.util

import java.io.InputStream

object StreamUtils {
    /**
     * The stream's whole text.
     */
    fun readText(input: InputStream): String = input.use { it.bufferedReader().readText() }
}
