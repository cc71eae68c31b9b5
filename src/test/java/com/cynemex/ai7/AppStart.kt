/*
 * A single Robolectric run with native graphics, so the view tree can be drawn into a real bitmap.
 * It collects the text of the visible views, then renders the decor view into a PNG.
 */
package com.cynemex.ai7

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.cynemex.ai7.ui.MainActivity
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The start command: starts the server stand-in and the app's launcher activity, prints what the
 * main screen shows and saves a picture of it as target/main-screen.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStart : AppTest() {
    @Test
    fun start() {
        // Uses the package's launch intent, so the activity receives the same intent as when
        // started from the launcher.
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)
        val main = Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
        waitFor { true }
        val root = main.window.decorView
        // Hidden views give nothing, TextViews (buttons included) give their text, and groups
        // concatenate their children's texts in child order.
        fun texts(view: View): List<String> = when {
            !view.isShown -> emptyList()
            view is TextView -> listOf(view.text.toString())
            view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
            else -> emptyList()
        }
        // Blank strings are dropped from the printed list.
        println("Main screen shows: " + texts(root).filter { it.isNotBlank() })
        // Sized to the decor view as laid out by setup(); a zero width or height would make
        // createBitmap throw.
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        // PNG is lossless, so the quality value is ignored; the target directory must already
        // exist, or opening the stream throws.
        File("target/main-screen.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Picture saved: target/main-screen.png")
    }
}
