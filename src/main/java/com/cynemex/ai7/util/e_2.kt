package com.cynemex.ai7.util

import java.io.InputStream

object e_2 {
    /**
     * The stream's whole text.
     */
    fun a(input: InputStream): String = input.use { it.bufferedReader().readText() }
}
