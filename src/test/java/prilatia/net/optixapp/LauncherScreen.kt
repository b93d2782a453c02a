/*
 * Runs the app's launcher as a signed-in user and waits until its lists fill before capturing the
 * screen. The server rule supplies the data and is torn down after start returns.
 */
package prilatia.net.optixapp

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import java.io.File
import androidx.recyclerview.widget.RecyclerView
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode
import prilatia.net.optixapp.api.StandInServer

/**
 * The README's start command: starts the server stand-in, signs in its seeded user Ana, launches
 * the manifest's launcher activity under Robolectric, prints the texts it shows and writes
 * target/launcher.png. Not a test (surefire runs it only by name).
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class LauncherScreen {
    @get:Rule
    val server = StandInServer()

    @Test
    fun start() {
        val app = RuntimeEnvironment.getApplication()
        StandInServer.signIn(app, 1, "Ana", "token-ana")
        // Written to the same prefs file that signIn fills, and before the activity is built.
        app.getSharedPreferences("prilatia.net.optixapp.feyblhouse", 0).edit().putString("optix_organization_id", "12").apply()
        // Looks the launcher up from the manifest at run time instead of naming a class.
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        @Suppress("UNCHECKED_CAST")
        val activityClass = Class.forName(launch.component!!.className) as Class<Activity>
        val activity = Robolectric.buildActivity(activityClass, launch).setup().get()
        // Idles the main looper until every RecyclerView has a child. With no RecyclerView in the
        // tree, all() on an empty list is true and nothing is waited for.
        StandInServer.waitFor { lists(activity.window.decorView).all { it.childCount > 0 } }

        val root = activity.window.decorView
        println("== ${activityClass.simpleName}")
        printTexts(root)
        // Uses the size laid out by setup(). A zero width or height would make createBitmap throw.
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        val png = File("target/launcher.png")
        png.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("== screen: ${png.absolutePath}")
    }

    /**
     * Walks the tree depth-first. A RecyclerView is returned without looking inside it, so lists
     * nested in it are not collected.
     */
    private fun lists(view: View): List<RecyclerView> = when (view) {
        is RecyclerView -> listOf(view)
        is ViewGroup -> (0 until view.childCount).flatMap { lists(view.getChildAt(it)) }
        else -> emptyList()
    }

    private fun printTexts(view: View) {
        // isShown also requires every ancestor to be visible, so hidden branches print nothing.
        if (view is TextView && view.isShown && view.text.isNotBlank()) println(view.text)
        if (view is ViewGroup) for (i in 0 until view.childCount) printTexts(view.getChildAt(i))
    }
}
