/*
 * Shared set-up for the Robolectric tests. start writes the JSON seed to a temporary file for
 * StandIns.reset and sets up Picasso's content provider. signIn then signs a user in through
 * FirebaseAuth and runs the looper until the sign-in has landed, so start has to come first. The
 * text and find helpers read views by id or by their shown text, and push lazily starts one shared
 * HTTP server whose address goes into a system property.
 */
package zenvotra.ml.androidapp

import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.google.firebase.StandIns
import com.google.firebase.auth.FirebaseAuth
import com.squareup.picasso.PicassoProvider
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import standins.StandInServer
import java.io.File

/** Shared set-up of the tests: stand-in stores from a seed, Picasso's provider, sign-in, idling. */
object TestSupport {
    fun start(seed: String = "{}") {
        // StandIns.reset takes a File, so the seed string goes through a temporary file that is
        // removed when the JVM exits.
        val file = File.createTempFile("seed", ".json").apply { writeText(seed); deleteOnExit() }
        StandIns.reset(file)
        // Android creates the providers of the manifest at start; Robolectric only when asked.
        Robolectric.setupContentProvider(PicassoProvider::class.java, "zenvotra.ml.androidapp.com.squareup.picasso")
    }

    /** The FCM stand-in, one for the whole run: RetrofitInstance keeps the first host it reads. */
    val push: StandInServer by lazy { StandInServer().also { System.setProperty("zenvotra.push.host", it.start(null)) } }

    fun signIn(email: String, uid: String) {
        FirebaseAuth.registerStandInUser(email, uid)
        FirebaseAuth.getInstance().signInWithEmailAndPassword(email, "secret1")
        idle()
    }

    /**
     * Runs only the tasks already due without moving the clock. Delayed tasks stay queued, unlike
     * RecentPostTest's settle, which advances time.
     */
    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** The activities started since the last call. */
    fun started(): List<Intent> = generateSequence { shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity }.toList()

    fun text(v: View, id: Int) = v.findViewById<TextView>(id)!!.text.toString()

    /** The text view under [v] that reads [text]. */
    fun find(v: View, text: String): TextView? = when {
        v is TextView && v.text.toString() == text -> v
        v is ViewGroup -> (0 until v.childCount).asSequence().mapNotNull { find(v.getChildAt(it), text) }.firstOrNull()
        else -> null
    }
}
