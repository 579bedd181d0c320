/*
 * Robolectric tests of the sign-in, profile, admin, top-user, search and like flows. They run
 * against the accounts and documents that TestSupport seeds from JSON before each test. The
 * helpers open activities through setup and then idle queued work, type into and read views, and
 * lay out a RecyclerView at a fixed size so its view holders exist. They also read Firestore
 * synchronously by idling after a get. Tests call started() once just to discard earlier launches,
 * so each call returns only the launches since the previous one.
 */
package zenvotra.ml.androidapp

import zenvotra.ml.androidapp.TestSupport.started
import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener
import com.google.firebase.firestore.FieldValue
import com.google.firebase.firestore.FirebaseFirestore
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import zenvotra.ml.androidapp.admin.AdminPannel
import zenvotra.ml.androidapp.admin.datasaveinfohint
import zenvotra.ml.androidapp.community.CommunityHome
import zenvotra.ml.androidapp.community.CommunityPost
import zenvotra.ml.androidapp.community.mGettingalldata
import zenvotra.ml.androidapp.groups.GroupsCreate
import zenvotra.ml.androidapp.userprofile.Dp
import zenvotra.ml.androidapp.userprofile.EditProfile
import zenvotra.ml.androidapp.userprofile.TopUser

@RunWith(RobolectricTestRunner::class)
class AccountTest {
    private val auth get() = FirebaseAuth.getInstance()
    /**
     * Builds one seed entry keyed by document path. qname is the name followed by 07, and every
     * seeded user shares the same picture and bio.
     */
    private fun user(uid: String, name: String, points: Int) =
        """"users/$uid": {"username": "$name", "uid": "$uid", "dp": "file:///none.png", "points": $points, "bio": "RDC 2020", "qname": "${name}07"}"""
    /**
     * Seeds a communitypost document. The profile tests expect a larger timesnap to be listed
     * first.
     */
    private fun post(key: String, uid: String, time: Long) =
        """"communitypost/$key": {"tittle": "post $key", "timesnap": $time, "uid": "$uid", "key": "$key", "user": {"name": "x", "uid": "$uid"}}"""

    @Before fun reset() {
        // datauser is a process-wide companion field, so it is cleared to stop one test's user
        // leaking into the next.
        UserInformation.datauser = null
        // Seeds sign-in account c1 and users u1, u2 and u3 with 5, 30 and 12 points. u2 owns p1
        // and p2; u1 owns p3.
        TestSupport.start("""{"auth": {"cadet@example.com": {"uid": "c1", "displayName": "cadet"}}, "firestore": {${user("u1", "arjun", 5)}, ${user("u2", "kiran", 30)}, ${user("u3", "meera", 12)},
            ${post("p1", "u2", 100)}, ${post("p2", "u2", 200)}, ${post("p3", "u1", 300)}}}""")
    }

    /**
     * Idles three times, so work queued by callbacks that ran during an earlier round also
     * completes.
     */
    private fun idle() = repeat(3) { TestSupport.idle() }
    /**
     * setup drives the activity through create, start and resume before idling.
     */
    private fun <T : Activity> open(c: Class<T>, i: Intent = Intent()) = Robolectric.buildActivity(c, i).setup().get().also { idle() }
    /**
     * single fails the test when no launched intent, or more than one, targets the class.
     */
    private fun List<Intent>.of(c: Class<*>) = single { it.component?.className == c.name }
    private fun text(a: Activity, id: Int) = a.findViewById<TextView>(id)!!.text.toString()
    private fun type(a: Activity, id: Int, s: String) = a.findViewById<EditText>(id)!!.setText(s)
    /**
     * Idles after the click, so the asynchronous work it started has completed before the
     * assertions.
     */
    private fun click(a: Activity, id: Int) { a.findViewById<View>(id)!!.performClick(); idle() }
    /**
     * Confirms the latest AlertDialog through its positive button.
     */
    private fun yes() { (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick(); idle() }
    private fun doc(uid: String): Map<String, Any?> {
        var out: Map<String, Any?>? = null
        FirebaseFirestore.getInstance().collection("users").document(uid).get().addOnSuccessListener { out = it.data }
        idle()
        // A missing document yields null data, so the caller gets an empty map.
        return out ?: emptyMap()
    }
    /**
     * Measuring and laying out at 1080 by 4000 pixels creates holders for the visible positions. A
     * position that gets no holder fails on the !!.
     */
    private fun row(a: Activity, id: Int, i: Int): View {
        val rv = a.findViewById<RecyclerView>(id)!!
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        rv.layout(0, 0, 1080, 4000)
        return rv.findViewHolderForAdapterPosition(i)!!.itemView
    }

    /**
     * Walks a signed-out user from emailverify to MainActivity, which finishes and leads to Login.
     * A missing password gets the toast without signing in. A full sign-in of the unverified c1
     * account then reaches emailverify, which shows that email, and cancelling returns to
     * MainActivity.
     */
    @Test fun signInGate() {
        click(open(emailverify::class.java), R.id.cancelnotiasd)
        started().of(MainActivity::class.java)
        val main = open(MainActivity::class.java)
        assertTrue(main.isFinishing)
        val login = open(Login::class.java, started().of(Login::class.java))
        type(login, R.id.loginemail, "cadet@example.com")
        click(login, R.id.loginbutton)
        assertEquals("Enter Email and Password", ShadowToast.getTextOfLatestToast())
        // The empty-field check happens before any sign-in call, so no user exists yet.
        assertTrue(!login.isFinishing && auth.currentUser == null)
        type(login, R.id.loginpassword, "secret1")
        click(login, R.id.loginbutton)
        assertEquals("cadet@example.com", auth.currentUser!!.email)
        assertTrue(login.isFinishing)
        val verify = open(emailverify::class.java, started().of(emailverify::class.java))
        assertEquals("cadet@example.com", text(verify, R.id.textemail))
        click(verify, R.id.cancelnotiasd)
        started().of(MainActivity::class.java)
    }

    /**
     * New account n1 has no users document, so MainActivity sends it to EditProfile. Saving there
     * writes the three fields plus uid and 0 points, finishes the screen and sets the display
     * name. MainActivity then shows the name with a capital first letter.
     */
    @Test fun profileCompletion() {
        TestSupport.signIn("new@example.com", "n1")
        val main = open(MainActivity::class.java)
        // first is used because MainActivity can launch more than one activity here.
        val edit = open(EditProfile::class.java, started().first { it.component?.className == EditProfile::class.java.name })
        type(edit, R.id.editusername, "arjun"); type(edit, R.id.editqname, "arjun07"); type(edit, R.id.editbio, "RDC 2020")
        click(edit, R.id.saveprofile)
        val d = doc("n1")
        assertEquals(listOf("arjun", "arjun07", "RDC 2020", 0L, "n1"), listOf(d["username"], d["qname"], d["bio"], d["points"], d["uid"]))
        assertTrue(edit.isFinishing)
        assertEquals("arjun", auth.currentUser!!.displayName)
        assertEquals("Arjun", text(main, R.id.mainUsername))
        // An existing user's points are kept.
        TestSupport.signIn("arjun@example.com", "u1")
        val again = open(EditProfile::class.java)
        type(again, R.id.editbio, "TSC")
        click(again, R.id.saveprofile)
        // Only bio was typed, and u1's 5 seeded points survive the merge.
        assertEquals(listOf("TSC", 5L), doc("u1").let { listOf(it["bio"], it["points"]) })
    }

    /**
     * Profile shows the capitalised display name, the email and the unverified state. Logout and
     * password change each ask for confirmation; both then sign out, finish and start Login.
     * Password change also shows sent... first.
     */
    @Test fun accountSettings() {
        TestSupport.signIn("cadet@example.com", "c1")
        val p = open(profile::class.java)
        assertEquals(listOf("Cadet", "cadet@example.com", "Email Not Verified"), listOf(R.id.pName, R.id.pEmail, R.id.emailveritext).map { text(p, it) })
        click(p, R.id.hLogout); yes()
        assertTrue(auth.currentUser == null && p.isFinishing)
        started().of(Login::class.java)
        TestSupport.signIn("cadet@example.com", "c1")
        val p2 = open(profile::class.java)
        click(p2, R.id.eChange); yes()
        assertEquals("sent...", text(p2, R.id.echangepwd))
        assertTrue(auth.currentUser == null && p2.isFinishing)
        started().of(Login::class.java)
    }

    /**
     * The own profile shows u1's fields, and its two menu items and edit button open about,
     * settings and EditProfile. u2's profile hides the edit button and lists u2's posts newest
     * first, p2 at 200 before p1 at 100. Tapping a row opens CommunityPost with that post. A uid
     * with no document finishes to MainActivity with a toast.
     */
    @Test fun profileDp() {
        TestSupport.signIn("arjun@example.com", "u1")
        val own = open(Dp::class.java)
        assertEquals(listOf("arjun", "@arjun07", "Points:5", "RDC 2020"),
            listOf(R.id.namedataofuser, R.id.qnamedata, R.id.levelofuser, R.id.userbioinfo).map { text(own, it) })
        shadowOf(own).clickMenuItem(R.id.action_about); shadowOf(own).clickMenuItem(R.id.action_settings)
        click(own, R.id.editProfile)
        assertEquals(setOf(aboutapp::class.java.name, profile::class.java.name, EditProfile::class.java.name), started().map { it.component!!.className }.toSet())

        val other = open(Dp::class.java, Intent().putExtra("KEY_PROFILE_DATA", "u2"))
        assertEquals(listOf("kiran", "@kiran07", "Points:30"), listOf(R.id.namedataofuser, R.id.qnamedata, R.id.levelofuser).map { text(other, it) })
        assertEquals(View.GONE, other.findViewById<View>(R.id.editProfile)!!.visibility)
        assertEquals("post p2", (row(other, R.id.relativefordatapost, 0).findViewById<TextView>(R.id.usertextcomm)).text.toString())
        assertEquals("post p1", (row(other, R.id.relativefordatapost, 1).findViewById<TextView>(R.id.usertextcomm)).text.toString())
        assertEquals(2, other.findViewById<RecyclerView>(R.id.relativefordatapost)!!.adapter!!.itemCount)
        row(other, R.id.relativefordatapost, 0).performClick()
        val shown = started().of(CommunityPost::class.java).getParcelableExtra<mGettingalldata>(CommunityHome.KEY_VALUE_Community)
        assertEquals("p2", shown!!.key)

        val ghost = open(Dp::class.java, Intent().putExtra("KEY_PROFILE_DATA", "ghost"))
        // The ghost uid has no users document, which makes the screen close itself.
        assertTrue(ghost.isFinishing)
        started().of(MainActivity::class.java)
        assertEquals("User Need To Update the App", ShadowToast.getTextOfLatestToast())
    }

    /**
     * A long press on the profile picture starts nothing for an ordinary user, but opens
     * AdminPannel for the admin uid. Saving a hint there stores exactly one hintdata child, whose
     * id field equals its own key.
     */
    @Test fun adminPanel() {
        TestSupport.signIn("arjun@example.com", "u1")
        open(Dp::class.java).findViewById<View>(R.id.userprofiledp)!!.performLongClick()
        idle()
        assertEquals(emptyList<Intent>(), started())
        TestSupport.signIn("admin@example.com", "ADMIN_UID_PLACEHOLDER")
        open(Dp::class.java, Intent().putExtra("KEY_PROFILE_DATA", "u1")).findViewById<View>(R.id.userprofiledp)!!.performLongClick()
        val admin = open(AdminPannel::class.java, started().of(AdminPannel::class.java))
        type(admin, R.id.gettingdata, "Drill")
        click(admin, R.id.buttonsavecomm)
        var saved: List<Pair<String?, datasaveinfohint?>> = emptyList()
        FirebaseDatabase.getInstance().getReference("hintdata").addListenerForSingleValueEvent(object : ValueEventListener {
            // Collects every child with its key, so single below fails on zero or several saved
            // hints.
            override fun onDataChange(s: DataSnapshot) { saved = s.children.map { it.key to it.getValue(datasaveinfohint::class.java) } }
            override fun onCancelled(e: DatabaseError) {}
        })
        idle()
        val (key, hint) = saved.single()
        assertEquals(listOf("Drill", key), listOf(hint!!.data, hint.id))
    }

    /**
     * Top users are ranked by points from position 1, with only the signed-in user's row marked.
     * Tapping a picture opens Dp with that uid, and the search button opens SearchActivity.
     */
    @Test fun topUsers() {
        TestSupport.signIn("arjun@example.com", "u1")
        val main = open(MainActivity::class.java)
        // Discards MainActivity's own launches, so later of() lookups see only this test's clicks.
        started()
        click(main, R.id.buttontopac)
        val screen = Robolectric.buildActivity(TopUser::class.java, started().of(TopUser::class.java)).setup().also { idle() }
        val top = screen.get()
        assertEquals(View.GONE, top.findViewById<View>(R.id.adclickearn)!!.visibility)
        // Ranked rows start at adapter position 1.
        val rows = (1..3).map { row(top, R.id.recyclefortopuseractivity, it) }
        // Seeded points 30, 12 and 5 put u2, u3 and u1 in that order.
        assertEquals(listOf("1 kiran 30 Points", "2 meera 12 Points", "3 arjun 5 Points"),
            rows.map { r -> listOf(R.id.rankdata, R.id.usernametop, R.id.pointstop).joinToString(" ") { r.findViewById<TextView>(it).text } })
        // Only the third row, u1's, is marked.
        assertEquals(listOf(View.GONE, View.GONE, View.VISIBLE), rows.map { it.findViewById<View>(R.id.medataclick).visibility })
        rows[0].findViewById<View>(R.id.dataimagesclick).performClick()
        assertEquals("u2", started().of(Dp::class.java).getStringExtra("DP_DATA_MAINACTIVITY"))
        click(top, R.id.searchclick)
        started().of(SearchActivity::class.java)
        // A change of points ranks the list afresh, and only the signed-in user's row is highlighted.
        store.collection("users").document("u1").update("points", 50); idle()
        val ranked = (1..3).map { row(top, R.id.recyclefortopuseractivity, it) }
        assertEquals(listOf("1 arjun", "2 kiran", "3 meera"), ranked.map { "${it.findViewById<TextView>(R.id.rankdata).text} ${it.findViewById<TextView>(R.id.usernametop).text}" })
        assertEquals(listOf(View.VISIBLE, View.GONE, View.GONE), ranked.map { it.findViewById<View>(R.id.medataclick).visibility })
        val list = top.findViewById<RecyclerView>(R.id.recyclefortopuseractivity)!!.adapter!!
        // Three ranked rows plus the item at position 0.
        assertEquals(4, list.itemCount)
        // After destroy, adding user u4 must leave the count at 4, which shows the screen's
        // listener was removed.
        screen.pause().stop().destroy()
        store.collection("users").document("u4").set(mapOf("username" to "ravi", "uid" to "u4", "points" to 9)); idle()
        assertEquals(4, list.itemCount)
    }

    /**
     * An exact username gives one row with its points and a hidden no-result mark, and tapping its
     * picture opens Dp with that uid. An unknown name gives the single no-result row. A later
     * match hides the mark again on the reused row.
     */
    @Test fun search() {
        TestSupport.signIn("arjun@example.com", "u1")
        val s = open(SearchActivity::class.java)
        type(s, R.id.searchtext, "arjun"); idle()
        val r = row(s, R.id.searchrecycler, 0)
        assertEquals(1, s.findViewById<RecyclerView>(R.id.searchrecycler)!!.adapter!!.itemCount)
        assertEquals(listOf("arjun", "5 Points"), listOf(R.id.userUsernameData, R.id.pointsdata).map { r.findViewById<TextView>(it).text.toString() })
        assertEquals(View.GONE, r.findViewById<View>(R.id.noresult).visibility)
        r.findViewById<View>(R.id.dataimagesclick).performClick()
        // Search rows pass the uid under their own extra key, which differs from the keys used by
        // the top-users list and the profile screen.
        assertEquals("u1", started().of(Dp::class.java).getStringExtra("KEY_VALUE_SEARCH_DATA"))
        type(s, R.id.searchtext, "nobody"); idle()
        assertEquals(1, s.findViewById<RecyclerView>(R.id.searchrecycler)!!.adapter!!.itemCount)
        assertEquals(View.VISIBLE, row(s, R.id.searchrecycler, 0).findViewById<View>(R.id.noresult).visibility)
        type(s, R.id.searchtext, "kiran"); idle()
        assertEquals(View.GONE, row(s, R.id.searchrecycler, 0).findViewById<View>(R.id.noresult).visibility)
    }

    private val store get() = FirebaseFirestore.getInstance()
    private fun post(key: String) = store.collection("communitypost").document(key)
    /**
     * Reads the stored like count directly from Firestore; null when the post or field is missing.
     */
    private fun likes(key: String): Any? {
        var out: Any? = null
        post(key).get().addOnSuccessListener { out = it.data?.get("totallike") }
        idle()
        return out
    }
    /**
     * Adds the totallike and author picture fields that the seed lacks, before any screen opens.
     */
    private fun ready(vararg keys: String) = keys.forEach { post(it).update(mapOf("totallike" to 0, "user.imgurl" to "file:///none.png")) }
    private fun newPost(key: String, uid: String, time: Long) = post(key).set(mapOf("tittle" to "post $key", "timesnap" to time,
        "uid" to uid, "key" to key, "totallike" to 0, "user" to mapOf("name" to "x", "uid" to uid, "imgurl" to "file:///none.png")))
    /**
     * Taps the like icon and idles, so the write reaches the store before counts are read.
     */
    private fun like(r: View) { r.findViewById<View>(R.id.likeImageHome).performClick(); idle() }
    /** Another user's like of the post, stored before this screen hears of it. */
    private fun likedElsewhere(key: String) = post(key).update("totallike", FieldValue.increment(1))

    /**
     * u1's profile opened by extra shows u1's fields. u2's profile, recreated by the system, still
     * lists two posts. After destroy, neither a new u2 post nor deleting u2's document starts an
     * activity or changes the list.
     */
    @Test fun ownProfileByExtraAndRecreatedProfileAndClosedProfile() {
        TestSupport.signIn("arjun@example.com", "u1")
        ready("p1", "p2")
        val own = open(Dp::class.java, Intent().putExtra("KEY_PROFILE_DATA", "u1"))
        assertEquals(listOf("arjun", "@arjun07", "Points:5", "RDC 2020"),
            listOf(R.id.namedataofuser, R.id.qnamedata, R.id.levelofuser, R.id.userbioinfo).map { text(own, it) })
        // Another's profile, recreated by the system, lists the same posts; once closed it acts no more.
        val screen = Robolectric.buildActivity(Dp::class.java, Intent().putExtra("KEY_PROFILE_DATA", "u2")).setup().also { idle() }
        val again = screen.recreate().get().also { idle() }
        assertEquals("post p2", row(again, R.id.relativefordatapost, 0).findViewById<TextView>(R.id.usertextcomm).text.toString())
        val list = again.findViewById<RecyclerView>(R.id.relativefordatapost)!!.adapter!!
        assertEquals(2, list.itemCount)
        started()
        screen.pause().stop().destroy()
        newPost("p4", "u2", 400)
        // Deleting the profile's document would send an open screen to MainActivity, so an empty
        // started() shows nothing still listens.
        store.collection("users").document("u2").delete(); idle()
        assertEquals(emptyList<Intent>(), started())
        assertEquals(2, list.itemCount)
    }

    /**
     * A like stored elsewhere first makes the count 1. This screen's like raises it to 2 and a
     * second tap lowers it to 1, so the screen changes the stored count rather than writing a
     * number it read earlier.
     */
    @Test fun profilePostLikeCountsTakeInAnotherUsersLike() {
        TestSupport.signIn("arjun@example.com", "u1")
        ready("p1", "p2")
        val other = open(Dp::class.java, Intent().putExtra("KEY_PROFILE_DATA", "u2"))
        likedElsewhere("p2")
        like(row(other, R.id.relativefordatapost, 0))
        assertEquals(2L, likes("p2"))
        like(row(other, R.id.relativefordatapost, 0))
        assertEquals(1L, likes("p2"))
    }

    @Config(qualifiers = "h2000dp") // every row on screen at once
    @Test fun groupRowsShowTheirOwnAuthorAndTakeInAnotherUsersLike() {
        TestSupport.signIn("arjun@example.com", "u1")
        ready("p1", "p2", "p3")
        val g = open(GroupsCreate::class.java)
        // Binds the rows before p4 arrives, so its arrival rebinds views that already hold
        // listeners for other posts.
        row(g, R.id.recycledatagroup, 2)
        newPost("p4", "u3", 400); idle()
        store.collection("users").document("u1").update("username", "arjunk"); idle()
        // Each name comes from the author's users document, capitalised: p4 by u3, p3 by u1 under
        // its new name, then u2's p2 and p1.
        assertEquals(listOf("Meera", "Arjunk", "Kiran", "Kiran"), (0..3).map { row(g, R.id.recycledatagroup, it).findViewById<TextView>(R.id.nameuser).text.toString() })
        // The row that showed arjun's own post now shows meera's, which offers him no deletion.
        assertFalse(row(g, R.id.recycledatagroup, 0).findViewById<View>(R.id.alldatarev).performLongClick())
        likedElsewhere("p4")
        like(row(g, R.id.recycledatagroup, 0))
        assertEquals(2L, likes("p4"))
        like(row(g, R.id.recycledatagroup, 0))
        assertEquals(1L, likes("p4"))
    }
}
