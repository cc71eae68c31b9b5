package m1

import java.io.InputStream

object e_2 {
    /**
     * The stream's whole text.
     */
    fun a(input: InputStream): String = input.use { it.bufferedReader().readText() }
}
