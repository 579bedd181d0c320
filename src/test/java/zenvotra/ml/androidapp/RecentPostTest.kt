/*
 * Checks the post list (Allpostdata) and the post page (PostComments) against seeded Firebase
 * Realtime Database and Firestore data. setUp hands a JSON seed to TestSupport.start, sets
 * UserInformation.datauser and signs in u1, so every test starts as user cadet with two posts, a
 * like count of 3 on p1 and two comments on p1: c1 by u1 and c2 by u2. Each test builds an
 * activity and runs the main looper through settle so database answers reach the views. It then
 * compares the rows' texts with what db reads back from the store. Writes made straight through
 * FirebaseDatabase or Firestore play the part of other users acting at the same time.
 */
package zenvotra.ml.androidapp

import zenvotra.ml.androidapp.TestSupport.find
import zenvotra.ml.androidapp.TestSupport.text
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ServerValue
import com.google.firebase.database.ValueEventListener
import com.google.firebase.firestore.FirebaseFirestore
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast
import zenvotra.ml.androidapp.allpost.Allpostdata
import zenvotra.ml.androidapp.allpost.LikeDataClass
import zenvotra.ml.androidapp.allpost.PostComments
import zenvotra.ml.androidapp.modules.FeatchallRecentData
import java.time.Duration

/**
 * The 2000dp height keeps every row of these short lists laid out at once, so
 * findViewHolderForAdapterPosition finds a holder for each position the tests use instead of null.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h2000dp")
class RecentPostTest {
    /**
     * Same values as entry b of the seed (postid p1, value 1), so the page opened with it finds
     * likes and comments under p1.
     */
    private val post = FeatchallRecentData("First", "Desc one", "p1", "file:///none/p1.png", "Img one", 1, "<b>Body one</b>", "", 0)

    @Before fun setUp() {
        // Keys a and b are in the reverse of their value order. The list showing First (value 1)
        // before Second (value 2) therefore proves it orders by value, not by key.
        TestSupport.start("""{"auth": {"cadet@example.com": "u1"},
          "firestore": {"users/u1": {"username": "cadet", "uid": "u1", "dp": "file:///none/u1.png", "bio": "b1"},
                        "users/u2": {"username": "other", "uid": "u2", "dp": "file:///none/u2.png"}},
          "database": {
            "allrecentpost": {"a": {"tittle": "Second", "description": "Desc two", "postid": "p2", "imgurl": "file:///none/p2.png",
                                    "imgdec": "", "value": 2, "htmldec": "", "sharelink": "", "totallike": 0},
                              "b": {"tittle": "First", "description": "Desc one", "postid": "p1", "imgurl": "file:///none/p1.png",
                                    "imgdec": "Img one", "value": 1, "htmldec": "<b>Body one</b>", "sharelink": "", "totallike": 0}},
            "likesinpost": {"p1": {"likes": 3}, "p2": {"likes": 0}},
            "user_comments": {"p1": {
              "c1": {"id": "c1", "fromid": "u1", "postid": "p1", "comments": "mine", "timesnap": 1700000000, "name": "cadet", "profildata": "x"},
              "c2": {"id": "c2", "fromid": "u2", "postid": "p1", "comments": "theirs", "timesnap": 1700000001, "name": "other", "profildata": "y"}}}}}""")
        // Set before any activity is built, so every page in a test sees user cadet from the
        // start.
        UserInformation.datauser = UserInformation("cadet", "u1", "file:///none/u1.png", 0, "b1")
        TestSupport.signIn("cadet@example.com", "u1")
    }

    /**
     * Four steps of 50ms move the main looper's clock 200ms and run every task that falls due on
     * the way, including the posted database callbacks.
     */
    private fun settle() = repeat(4) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)) }

    /**
     * Reads one path once. v stays null when the path holds nothing or the read is cancelled,
     * which lets the tests assert that a like or a comment was removed. The callback only lands
     * because settle runs the looper before the return.
     */
    private fun db(path: String): Any? {
        var v: Any? = null
        FirebaseDatabase.getInstance().getReference(path).addListenerForSingleValueEvent(object : ValueEventListener {
            override fun onDataChange(snapshot: DataSnapshot) { v = snapshot.value }
            override fun onCancelled(error: DatabaseError) {}
        })
        settle()
        return v
    }

    /**
     * setup() runs create, start and resume. The settle afterwards lets the page's listeners
     * deliver the post's likes and comments before the test reads any row.
     */
    private fun openPost(): PostComments {
        val intent = Intent(RuntimeEnvironment.getApplication(), PostComments::class.java).putExtra(Allpostdata.KEY_VALUE, post)
        return Robolectric.buildActivity(PostComments::class.java, intent).setup().get().also { settle() }
    }

    /**
     * Position 0 is the post itself, and the comments follow from position 1. The !! fails the
     * test when the row is not laid out.
     */
    private fun row(a: PostComments, i: Int): View =
        a.findViewById<RecyclerView>(R.id.DatapostRecycle)!!.findViewHolderForAdapterPosition(i)!!.itemView

    @Test fun allRecentPostsListedByValueAndTapOpensPost() {
        val all = Robolectric.buildActivity(Allpostdata::class.java).setup().get()
        settle()
        val rv = all.findViewById<RecyclerView>(R.id.AllPostRecycler)!!
        assertEquals(2, rv.adapter!!.itemCount)
        // Row 0 is value 1 and row 1 is value 2, even though the seed stores them under b and a.
        assertEquals(listOf("First", "Second"), (0..1).map { text(rv.findViewHolderForAdapterPosition(it)!!.itemView, R.id.rTittle) })
        rv.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val started = shadowOf(all).nextStartedActivity
        assertEquals(PostComments::class.java.name, started.component!!.className)
        // The post reaches the page as a parcelable extra, so only its postid is compared.
        assertEquals("p1", started.getParcelableExtra<FeatchallRecentData>("Key_Value")!!.postid)
    }

    @Test fun postPageShowsPostAndCommentsAndSendsComment() {
        val a = openPost()
        val head = row(a, 0)
        assertEquals("First", text(head, R.id.finalTittle))
        assertEquals("Img one", text(head, R.id.finalImgTittle))
        // The body is seeded as <b>Body one</b>, so the tags must be rendered, not shown as text.
        assertEquals("Body one", text(head, R.id.finalDec))
        assertEquals(listOf("mine", "theirs"), (1..2).map { text(row(a, it), R.id.userComments) })
        a.findViewById<EditText>(R.id.commentsContent)!!.setText("Jai Hind")
        a.findViewById<Button>(R.id.sendcomments)!!.performClick()
        settle()
        val comments = db("user_comments/p1") as Map<*, *>
        val sent = comments.values.map { it as Map<*, *> }.single { it["comments"] == "Jai Hind" }
        // The new comment gets a generated key, so it is found by its text. Its author fields come
        // from the signed-in user u1 and the name cadet.
        assertEquals(listOf("u1", "cadet"), listOf(sent["fromid"], sent["name"]))
        // Position 3 follows the header and the two seeded comments.
        assertEquals("Jai Hind", text(row(a, 3), R.id.userComments))
        // Nothing is typed again. The first send must have cleared the box, so this send hits the
        // empty check and the stored count stays at 3 (c1, c2 and the new one).
        a.findViewById<Button>(R.id.sendcomments)!!.performClick()
        settle()
        // find walks only the activity's own view tree, so the message must be a view in that
        // window.
        assertNotNull(find(a.window.decorView, "Comments is Empty"))
        assertEquals(3, (db("user_comments/p1") as Map<*, *>).size)
    }

    @Test fun likeThenUnlikeWritesLikeAndCount() {
        val a = openPost()
        // Taken from likesinpost/p1/likes in the seed.
        assertEquals("3", text(row(a, 0), R.id.likecount))
        row(a, 0).findViewById<Button>(R.id.likebutton)!!.performClick()
        settle()
        assertNotNull(db("likes/p1/u1"))
        // The database hands back whole numbers as Long, hence 4L rather than 4.
        assertEquals(4L, db("likesinpost/p1/likes"))
        assertEquals("4", text(row(a, 0), R.id.likecount))
        row(a, 0).findViewById<Button>(R.id.likebutton)!!.performClick()
        settle()
        assertNull(db("likes/p1/u1"))
        assertEquals(3L, db("likesinpost/p1/likes"))
        assertEquals("3", text(row(a, 0), R.id.likecount))
    }

    @Test fun likeAtTheSameTimeAsAnotherUserKeepsBoth() {
        val a = openPost()
        // Another user likes first: their like entry is written and the shared count is raised by
        // a server increment, 3 to 4.
        FirebaseDatabase.getInstance().getReference("likes/p1/u2").setValue(LikeDataClass(0L))
        FirebaseDatabase.getInstance().getReference("likesinpost/p1/likes").setValue(ServerValue.increment(1))
        row(a, 0).findViewById<Button>(R.id.likebutton)!!.performClick()
        settle()
        // u1's click must add one to the stored value, 4 to 5. Writing the page's earlier count
        // plus one would give 4 and lose the other user's like.
        assertEquals(5L, db("likesinpost/p1/likes"))
        assertEquals("5", text(row(a, 0), R.id.likecount))
    }

    /**
     * Each like listener logs under tag trueorfalse, so the number of log lines per tap counts the
     * listeners attached to the row. The count must not grow after taps or after the row is bound
     * again.
     */
    @Test fun postRowKeepsOneSetOfListenersAndOneAd() {
        val a = openPost()
        val head = row(a, 0)
        // each firing of the row's like listener logs once
        fun firings(act: () -> Unit): Int {
            val before = ShadowLog.getLogsForTag("trueorfalse").size
            act()
            settle()
            return ShadowLog.getLogsForTag("trueorfalse").size - before
        }
        val tap = { head.findViewById<Button>(R.id.likebutton)!!.performClick(); Unit }
        val first = firings(tap)
        assertEquals(first, firings(tap))
        val rv = a.findViewById<RecyclerView>(R.id.DatapostRecycle)!!
        rv.adapter!!.bindViewHolder(rv.findViewHolderForAdapterPosition(0)!!, 0) // the row bound again, as after scrolling
        settle()
        assertEquals(first, firings(tap))
        // Three taps leave the count at 3 to 4 to 3 to 4.
        assertEquals("4", text(head, R.id.likecount))
        // Binding the row twice must still leave exactly one banner view in its container.
        assertEquals(1, head.findViewById<ViewGroup>(R.id.banner_container2)!!.childCount)
    }

    @Test fun closedPostPagesHearNoMoreChanges() {
        val list = Robolectric.buildActivity(Allpostdata::class.java).setup()
        val controller = Robolectric.buildActivity(PostComments::class.java,
            Intent(RuntimeEnvironment.getApplication(), PostComments::class.java).putExtra(Allpostdata.KEY_VALUE, post)).setup()
        settle()
        val listed = list.get().findViewById<RecyclerView>(R.id.AllPostRecycler)!!.findViewHolderForAdapterPosition(0)!!.itemView
        val a = controller.get()
        val head = row(a, 0)
        // Both screens are torn down before the writes below. Anything that still updates their
        // views afterwards is a listener that outlived its activity.
        list.pause().stop().destroy()
        controller.pause().stop().destroy()
        FirebaseDatabase.getInstance().getReference("user_comments/p1/c3").setValue(mapOf("id" to "c3", "fromid" to "u2",
            "postid" to "p1", "comments" to "late", "timesnap" to 1700000002, "name" to "other", "profildata" to "y"))
        FirebaseDatabase.getInstance().getReference("likesinpost/p1/likes").setValue(9)
        settle()
        // Header plus c1 and c2; the late comment c3 must not be added.
        assertEquals(3, a.adapter.itemCount)
        // Both the page header and the list row of p1 keep the seeded 3 rather than the 9 written
        // after closing.
        assertEquals(listOf("3", "3"), listOf(text(head, R.id.likecount), text(listed, R.id.rlikecount)))
    }

    @Test fun reusedRowsShowOnlyTheirOwnPostOrAuthor() {
        // u1 has already liked p1, so row 0 starts with the filled icon.
        FirebaseDatabase.getInstance().getReference("likes/p1/u1").setValue(LikeDataClass(0L))
        val all = Robolectric.buildActivity(Allpostdata::class.java).setup().get()
        settle()
        val rv = all.findViewById<RecyclerView>(R.id.AllPostRecycler)!!
        val holder = rv.findViewHolderForAdapterPosition(0)!!
        val like = { shadowOf(holder.itemView.findViewById<View>(R.id.rLike)!!.background).createdFromResId }
        assertEquals(R.drawable.ic_like, like())
        rv.adapter!!.bindViewHolder(holder, 1) // the row's view recycled for the next post
        settle()
        // p1's count changes after the holder moved to p2. A listener left over from the p1
        // binding would overwrite the row with 7.
        FirebaseDatabase.getInstance().getReference("likesinpost/p1/likes").setValue(7)
        settle()
        assertEquals(listOf("Second", "0"), listOf(text(holder.itemView, R.id.rTittle), text(holder.itemView, R.id.rlikecount)))
        // p2 has no like from u1, so the icon must be reset rather than kept from the p1 binding.
        assertEquals(R.drawable.ic_like_outline, like())

        val a = openPost()
        val comments = a.findViewById<RecyclerView>(R.id.DatapostRecycle)!!
        val mine = comments.findViewHolderForAdapterPosition(1)!!
        // The holder of c1 (by u1) is rebound to c2 (by u2). Renaming u1 afterwards must not reach
        // a row that now shows u2's comment.
        comments.adapter!!.bindViewHolder(mine, 2)
        settle()
        FirebaseFirestore.getInstance().collection("users").document("u1").update("username", "renamed")
        settle()
        assertEquals(listOf("theirs", "other"), listOf(text(mine.itemView, R.id.userComments), text(mine.itemView, R.id.userUsername)))
    }

    @Test fun ownCommentEditsAndDeletesOthersOffersNeither() {
        val a = openPost()
        val mine = row(a, 1)
        mine.findViewById<Button>(R.id.edit)!!.performClick()
        mine.findViewById<EditText>(R.id.userCommentsEdit)!!.setText("edited")
        mine.findViewById<Button>(R.id.send)!!.performClick()
        settle()
        // The edit is written to the same key c1 rather than added as a new comment.
        assertEquals("edited", db("user_comments/p1/c1/comments"))
        assertEquals("edited", text(row(a, 1), R.id.userComments))
        // True means the long press was handled for the user's own comment. The Delete choice it
        // shows must sit in the activity window for find to reach it.
        assertTrue(mine.findViewById<View>(R.id.animationclick)!!.performLongClick())
        settle()
        find(a.window.decorView, "Delete")!!.performClick()
        settle()
        assertNull(db("user_comments/p1/c1"))
        // mine is the view captured before the delete. The row is hidden, not left showing the
        // removed text.
        assertEquals(View.INVISIBLE, mine.findViewById<View>(R.id.animationclick)!!.visibility)
        val theirs = row(a, 2)
        // c2 belongs to u2, so its row offers no edit and ignores the long press.
        assertEquals(View.GONE, theirs.findViewById<View>(R.id.edit)!!.visibility)
        assertFalse(theirs.findViewById<View>(R.id.animationclick)!!.performLongClick())
    }

    @Test fun translateWithoutModelHidesLoaderAndKeepsTexts() {
        val head = row(openPost(), 0)
        head.findViewById<Button>(R.id.translate)!!.performClick()
        // The loader shows at once on the click, before any looper task has run.
        assertEquals(View.VISIBLE, head.findViewById<View>(R.id.loadertrans)!!.visibility)
        settle()
        assertEquals(View.GONE, head.findViewById<View>(R.id.loadertrans)!!.visibility)
        assertTrue(ShadowToast.showedToast("Error Try Again"))
        // No download message, so no translation files were requested.
        assertFalse(ShadowToast.showedToast("Downloading Translating Files"))
        assertEquals(listOf("First", "Body one"), listOf(text(head, R.id.finalTittle), text(head, R.id.finalDec)))
    }
}
