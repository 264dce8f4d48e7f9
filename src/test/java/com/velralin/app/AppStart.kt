package com.velralin.app

import android.graphics.Bitmap
import android.graphics.Canvas
import org.junit.Test
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The start (see README): the stub server on 127.0.0.1, then VelraLinApplication and MainActivity
 * as Android starts them, and a PNG of the first screen in target/start-screen.png. Its name keeps
 * it out of the test suite; run it with -Dtest=AppStart.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStart : AppTest() {
    @Test
    fun start() {
        launch()
        waitForText("Entrar")
        compose.mainClock.advanceTimeBy(600)
        compose.waitForIdle()
        scenario!!.onActivity { activity ->
            val root = activity.window.decorView.rootView
            val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
            root.draw(Canvas(bitmap))
            File("target/start-screen.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        }
        println("VelraLin started against ${server.url}; screen written to target/start-screen.png")
    }
}
