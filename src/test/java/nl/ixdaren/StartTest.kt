/*
 * Starts the app at its login screen and checks that translations were loaded and that the login
 * button shows the translated label. It then prints every text found, falling back to hints, and
 * draws the window into target/start-screen.png; native graphics mode makes that drawing produce
 * real pixels.
 */
package nl.ixdaren

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import java.io.FileOutputStream
import nl.ixdaren.controller.Dashboard
import nl.ixdaren.controller.LoginScreen
import nl.ixdaren.helper.DataStorage
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.annotation.GraphicsMode

/** The launch activity loads the translations and shows the login form (README's start). */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartTest : AppTest() {
    @Test
    fun launchShowsTranslatedLoginForm() {
        val login = launch(LoginScreen::class.java)
        waitUntil("login form") { login.findViewById<View>(R.id.email) != null }
        assertTrue(DataStorage.translations.isNotEmpty())
        assertEquals(t("login_btn_label"), login.findViewById<TextView>(R.id.login_btn).text.toString())

        val root = login.window.decorView
        println("First screen shows: " + texts(root).joinToString(" | "))
        // A window not yet sized still gets a 480 by 800 bitmap, since a bitmap of zero width or
        // height cannot be created.
        val bitmap = Bitmap.createBitmap(root.width.coerceAtLeast(480), root.height.coerceAtLeast(800), Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        FileOutputStream("target/start-screen.png").use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }

    /**
     * Buttons are TextViews too, so their labels count; an empty text falls back to the hint and
     * is dropped if that is empty as well.
     */
    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString().ifEmpty { view.hint?.toString() ?: "" }).filter { it.isNotEmpty() }
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> listOf()
    }
}
