/*
 * Launches the app in Robolectric as the home screen would and reports the screen it ends up on.
 * The stores are reset from a seed file and the launcher activity is resolved from the manifest.
 * follow then builds each started activity in turn until no new one is started. With both login
 * properties set and Login on top, it fills in the form, follows again and skips the email check.
 * The visible texts are printed and the decor view is drawn to a PNG, which needs the native
 * graphics mode declared on the class.
 */
package zenvotra.ml.androidapp

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.google.firebase.StandIns
import com.squareup.picasso.PicassoProvider
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The start command: launches the app in Robolectric as Android does, with the stand-in stores filled from the seed
 * (-Dzenvotra.seed, default stubs/seed.json); given -Dstart.email and -Dstart.password it signs in through Login as a
 * user would. Prints the texts of the screen it lands on and writes its PNG (-Dstart.png, default target/start.png).
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
class Start {
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * The activity currently on top. follow pauses or destroys it before building the next one.
     */
    private var controller: ActivityController<out Activity>? = null

    @Test
    fun start() {
        StandIns.reset(File(System.getProperty("zenvotra.seed") ?: "stubs/seed.json"))
        // Android creates the manifest's providers at start; Robolectric only when asked.
        Robolectric.setupContentProvider(PicassoProvider::class.java, "zenvotra.ml.androidapp.com.squareup.picasso")
        val launcher = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.packageName)
        // The same lookup the launcher does. The !! fails when no activity declares MAIN and
        // LAUNCHER.
        val main = app.packageManager.resolveActivity(launcher, 0)!!.activityInfo
        // buildActivity needs an explicit component, and NEW_TASK matches a start from outside any
        // activity.
        var screen = follow(launcher.setClassName(main.packageName, main.name).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        val email = System.getProperty("start.email")
        val password = System.getProperty("start.password")
        // Without both properties, or when the first screen is not Login, the report is of the
        // first screen reached.
        if (email != null && password != null && screen is Login) {
            screen.findViewById<EditText>(R.id.loginemail)!!.setText(email)
            screen.findViewById<EditText>(R.id.loginpassword)!!.setText(password)
            screen.findViewById<View>(R.id.loginbutton)!!.performClick()
            // null means the next activity is whatever the login click started.
            screen = follow(null)
            // The sign-in never verifies an email: a user goes on past emailverify by its cancel icon.
            if (screen is emailverify) {
                screen.findViewById<View>(R.id.cancelnotiasd)!!.performClick()
                screen = follow(null)
            }
        }
        println("Screen: ${screen.javaClass.name}")
        texts(screen.window.decorView).forEach { println("  $it") }
        println("PNG: ${png(screen, File(System.getProperty("start.png") ?: "target/start.png")).absolutePath}")
    }

    /** Opens [first] (if any) and every activity started after it until one stays; returns the screen on top. */
    private fun follow(first: Intent?): Activity {
        var next = first
        // At most ten hops. Each round runs the looper, takes the next started intent, and returns
        // the current screen once none was started.
        repeat(10) {
            settle()
            next = next ?: shadowOf(app).nextStartedActivity ?: return controller!!.get()
            // A screen that called finish is destroyed; any other is only paused and stopped, as
            // when it goes to the back stack.
            controller?.let { c -> if (c.get().isFinishing) c.pause().stop().destroy() else c.pause().stop() }
            val type = Class.forName(next!!.component!!.className).asSubclass(Activity::class.java)
            controller = Robolectric.buildActivity(type, next).setup()
            next = null
        }
        // After ten hops the last screen built is returned even if it started another.
        settle()
        return controller!!.get()
    }

    /** Runs the main looper until the stand-ins' and Picasso's posted answers are in (bounded). */
    private fun settle() = repeat(20) {
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(25)
    }

    /** Texts the shown views display: TextView and Button texts, EditText texts or hints. */
    private fun texts(view: View): List<String> {
        // isShown is false when the view or any ancestor is hidden, so a hidden subtree adds
        // nothing.
        if (!view.isShown) return emptyList()
        // EditText comes first because it is a TextView too. An empty field reports its hint
        // instead.
        val own = when (view) {
            is EditText -> if (view.text.isNullOrEmpty()) view.hint else view.text
            is TextView -> view.text
            else -> null
        }?.toString()?.replace('\n', ' ')?.trim()?.takeIf { it.isNotEmpty() }
        // Own text first, then the children's texts in index order.
        val children = if (view is ViewGroup) (0 until view.childCount).flatMap { texts(view.getChildAt(it)) } else emptyList()
        return listOfNotNull(own) + children
    }

    private fun png(screen: Activity, file: File): File {
        val decor = screen.window.decorView
        // At 360 by 720dp and xhdpi, 2 pixels per dp, the decor view is about 720 by 1440 pixels.
        val bitmap = Bitmap.createBitmap(decor.width, decor.height, Bitmap.Config.ARGB_8888)
        decor.draw(Canvas(bitmap))
        file.absoluteFile.parentFile.mkdirs()
        // PNG is lossless, so the quality of 100 is ignored.
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return file
    }
}
