/*
 * Robolectric tests drive the community screens (feed, posting, post page, hint filter,
 * notifications and bottom sheets) against a seeded backend that TestSupport starts before each
 * test. Each test builds an activity, lays its RecyclerViews out fully with rows(), then acts on
 * views and checks the stored documents, the recorded pushes, toasts and started intents.
 * TestSupport.idle() must run after each action so listeners and backend writes settle before
 * anything is read. Some tests reach private state through reflection: the swipe listener, the
 * main looper's message queue and direct binding of Groupie items into detached holders.
 */
package zenvotra.ml.androidapp

import zenvotra.ml.androidapp.TestSupport.find
import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.net.Uri
import android.os.Looper
import android.os.Message
import android.view.LayoutInflater
import android.view.View
import android.view.View.MeasureSpec
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.facebook.ads.Ad
import com.facebook.ads.AdListener
import com.facebook.ads.NativeAdListener
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.messaging.FirebaseMessaging
import com.theartofdev.edmodo.cropper.CropImageActivity
import com.xwray.groupie.GroupieViewHolder
import org.json.JSONObject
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
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import org.robolectric.util.ReflectionHelpers
import zenvotra.ml.androidapp.community.AdapterHintall
import zenvotra.ml.androidapp.community.AllCommentsData
import zenvotra.ml.androidapp.community.BottomsheetCat
import zenvotra.ml.androidapp.community.CommentsSendingData
import zenvotra.ml.androidapp.community.CommunityHome
import zenvotra.ml.androidapp.community.CommunityPost
import zenvotra.ml.androidapp.community.HintFilter
import zenvotra.ml.androidapp.community.PostingPost
import zenvotra.ml.androidapp.community.Userdata
import zenvotra.ml.androidapp.community.adnativefacebook
import zenvotra.ml.androidapp.community.mGettingalldata
import zenvotra.ml.androidapp.userprofile.Dp
import java.io.File

@RunWith(RobolectricTestRunner::class)
class CommunityTest {
    /**
     * Image URL given to every seeded author, notification and post image; tests compare it back
     * as a string, so its target is never fetched by the test itself.
     */
    private val img = "http://127.0.0.1:9/i.png"
    /**
     * Builds one seeded post entry keyed by its document path, authored by u2 with totallike 2, so
     * that k becomes the document id, the key field and the title suffix, e.g. "p1" gives title
     * "Tp1".
     */
    private fun post(k: String, t: Long, cat: String) = """"communitypost/$k": {"tittle": "T$k", "timesnap": $t, "uid": "u2", "key": "$k",
        "totallike": 2, "cat": "$cat", "user": {"name": "ravi", "imgurl": "$img", "uid": "u2"}}"""
    /**
     * Builds a comment under post p1; the author name is "n" plus the uid, and all comments share
     * timesnap 5.
     */
    private fun comment(k: String, text: String, uid: String) = """"communitypost/p1/comments/$k": {"commentstext": "$text",
        "timesnap": 5, "key": "$k", "user": {"name": "n$uid", "imgurl": "$img", "uid": "$uid"}}"""
    /**
     * Builds a notification in u1's notification collection, keyed by the post key; the sender uid
     * is "x" plus the name, which the notification test later expects in the profile intent.
     */
    private fun noti(k: String, name: String, t: Long) = """"users/u1/notification/$k": {"userName": "$name", "uid": "x$name",
        "imgurl": "$img", "key": "$k", "commentsdata": "Nice", "timesnap": $t}"""
    /**
     * Seed for all tests: one auth account for u1, Firestore users with 20 and 50 points, posts
     * timestamped 1000, 3000 and 2000 (p3 with an empty category), two comments on p1 (c2 by u1),
     * two notifications for u1, and realtime-database hints plus one notice text.
     */
    private val seed = """{"auth": {"ts.bravo@cadets.test": {"uid": "u1", "displayName": "cadet"}}, "firestore": {
        "users/u1": {"username": "cadet", "uid": "u1", "dp": "$img", "points": 20, "qname": "q"},
        "users/u2": {"username": "ravi", "uid": "u2", "dp": "$img", "points": 50, "qname": "q"},
        ${post("p1", 1000, "Drill")}, ${post("p2", 3000, "Camp")}, ${post("p3", 2000, "")},
        ${comment("c1", "Stay fit", "u2")}, ${comment("c2", "Run daily", "u1")},
        ${noti("p1", "ravi", 10)}, ${noti("p3", "mira", 20)}},
      "database": {"hintdata": {"h1": {"data": "Drill", "id": "h1"}, "h2": {"data": "Camp", "id": "h2"}},
        "imagelviedodata": {"notidata": {"data": "Camp opens Monday", "yes": "yes"}}}}"""

    /**
     * Runs before every test: clears recorded pushes so pushedTo only sees this test's sends,
     * starts the seeded backend, signs in u1, and attaches the user listener so the signed-in
     * user's data is loaded before any screen starts.
     */
    @Before fun setUp() {
        TestSupport.push.pushes.clear()
        TestSupport.start(seed)
        TestSupport.signIn("ts.bravo@cadets.test", "u1")
        // as MainActivity.Acessofdata keeps datauser in step with users/{uid}
        FirebaseFirestore.getInstance().collection("users").document("u1").addSnapshotListener(UserInformationListener)
        TestSupport.idle()
    }

    /**
     * Turns a slash path into a DocumentReference by pairing segments as collection/document, e.g.
     * "users/u1/notification/p1" gives users → u1 → notification → p1; the path needs an even
     * number of segments or p[i + 1] goes out of range.
     */
    private fun ref(path: String) = path.split("/").let { p ->
        (2 until p.size step 2).fold(FirebaseFirestore.getInstance().collection(p[0]).document(p[1])) { r, i -> r.collection(p[i]).document(p[i + 1]) }
    }
    /**
     * Reads one document synchronously by idling until the task completes; returns null when the
     * document does not exist, which the delete tests rely on.
     */
    private fun doc(path: String): Map<String, Any>? = ref(path).get().also { TestSupport.idle() }.result.data
    /**
     * Reads every document of a collection as maps; the !! assumes each returned snapshot has
     * data.
     */
    private fun docs(path: String) = FirebaseFirestore.getInstance().collection(path).get().also { TestSupport.idle() }.result.documents.map { it.data!! }
    /**
     * Loads a stored post as the app's model object, as the feed would pass it in an intent extra.
     */
    private fun postOf(k: String) = ref("communitypost/$k").get().also { TestSupport.idle() }.result.toObject(mGettingalldata::class.java)!!

    /**
     * Returns every bound child of a RecyclerView; without the oversized layout only the rows
     * fitting the default screen would be bound and later indices would be missing.
     */
    private fun rows(r: RecyclerView): List<View> {
        // laid out taller than the screen, twice: the window's own pass (run by idle) lays it out at screen size
        repeat(2) {
            // Idles first so pending data and the window's own layout pass run before the forced
            // measure, which then wins.
            TestSupport.idle()
            r.measure(MeasureSpec.makeMeasureSpec(1080, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(20000, MeasureSpec.AT_MOST))
            r.layout(0, 0, 1080, 20000)
        }
        return (0 until r.childCount).map { r.getChildAt(it) }
    }
    /**
     * Title of each feed row, or "ad" for a row without the title view, e.g. the seeded feed reads
     * Tp2, Tp3, ad, Tp1.
     */
    private fun feedTexts(r: RecyclerView) = rows(r).map { it.findViewById<TextView>(R.id.usertextcomm)?.text?.toString() ?: "ad" }
    /**
     * Polls for up to five seconds, every 20 ms, for a push whose JSON "to" field names the topic,
     * since the push can be recorded after idle returns; toList copies the recorded list before
     * scanning it.
     */
    private fun pushedTo(topic: String): Boolean {
        val end = System.currentTimeMillis() + 5000
        while (System.currentTimeMillis() < end) {
            if (TestSupport.push.pushes.toList().any { it.path == "/fcm/send" && JSONObject(it.body).optString("to") == topic }) return true
            Thread.sleep(20)
        }
        return false
    }
    private fun home() = Robolectric.buildActivity(CommunityHome::class.java).setup().get()
    private fun page(i: Intent) = Robolectric.buildActivity(CommunityPost::class.java, i).setup().get().also { TestSupport.idle() }
    /**
     * Root view of a shown dialog fragment found by tag; the cast and requireView throw if the tag
     * is absent or the sheet has no view yet.
     */
    private fun sheet(a: FragmentActivity, tag: String) = (a.supportFragmentManager.findFragmentByTag(tag) as DialogFragment).requireView()
    /**
     * Opens the post options sheet from a feed or post row and returns its view.
     */
    private fun options(a: FragmentActivity, row: View): View {
        row.findViewById<ImageButton>(R.id.idformoreoptions).performClick()
        TestSupport.idle()
        return sheet(a, "exampleBottomSheet")
    }
    /**
     * Idles so the confirmation dialog is shown, presses its positive button, then idles so the
     * confirmed action completes.
     */
    private fun confirm() {
        TestSupport.idle()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        TestSupport.idle()
    }
    /**
     * Reads the next started activity as a chooser and returns the text of the intent it wraps.
     */
    private fun sharedText(a: Activity): String {
        val chooser = shadowOf(a).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        return chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_TEXT)!!
    }
    /**
     * Types into the comment box and presses send; an empty text exercises the empty-comment
     * check.
     */
    private fun send(a: Activity, text: String) {
        a.findViewById<EditText>(R.id.commentsContentCommunity).setText(text)
        a.findViewById<Button>(R.id.sendcommentsCommunity).performClick()
        TestSupport.idle()
    }

    /**
     * Feed is ordered by timesnap descending (p2 at 3000, p3 at 2000, p1 at 1000) with the ad row
     * at index 2; hint buttons open HintFilter and post rows open CommunityPost.
     */
    @Test fun feedListsPostsNewestFirstWithAdAndHintsOpensThemAndRefreshes() {
        val a = home()
        val feed = a.findViewById<RecyclerView>(R.id.idCommunityAllPost)
        assertEquals(listOf("Tp2", "Tp3", "ad", "Tp1"), feedTexts(feed))
        val hints = rows(a.findViewById(R.id.recyclehint))
        assertEquals(listOf("Drill", "Camp"), hints.map { (it as Button).text.toString() })
        hints[0].performClick()
        val hint = shadowOf(a).nextStartedActivity
        assertEquals(HintFilter::class.java.name, hint.component!!.className)
        assertEquals("Drill", hint.getStringExtra("DATA_OF_HINT"))
        // Index 3 is p1, after the ad row.
        rows(feed)[3].performClick()
        val open = shadowOf(a).nextStartedActivity
        assertEquals(CommunityPost::class.java.name, open.component!!.className)
        assertEquals("p1", open.getParcelableExtra<mGettingalldata>(CommunityHome.KEY_VALUE_Community)!!.key)
        val swipe = a.findViewById<SwipeRefreshLayout>(R.id.swiperefreshComm)
        // SwipeRefreshLayout has no public call that fires its listener, so the private field is
        // read and onRefresh called directly; the feed must come back unchanged, with no
        // duplicated rows.
        SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
            .let { (it.get(swipe) as SwipeRefreshLayout.OnRefreshListener).onRefresh() }
        assertEquals(listOf("Tp2", "Tp3", "ad", "Tp1"), feedTexts(feed))
    }

    /**
     * Posting as u1 writes the post with the author embedded, raises points from 20 to 30, pushes
     * to the community topic, subscribes to the new post's own topic and returns to the feed.
     */
    @Test fun postingWritesPostAddsPointsPushesSubscribesAndOpensFeed() {
        val a = Robolectric.buildActivity(PostingPost::class.java).setup().get()
        val text = a.findViewById<EditText>(R.id.textPost)
        val button = a.findViewById<Button>(R.id.post_post)
        // With this text the post button stays disabled, so no post is written from it.
        text.setText("Drill")
        assertFalse(button.isEnabled)
        text.setText("How to prepare for RDC?")
        button.performClick()
        TestSupport.idle()
        val snap = FirebaseFirestore.getInstance().collection("communitypost").get().also { TestSupport.idle() }.result.documents
            .single { it.getString("tittle") == "How to prepare for RDC?" }
        assertEquals("u1", snap.getString("uid"))
        assertEquals("u1", snap.getString("user.uid"))
        assertEquals("cadet", snap.getString("user.name"))
        assertTrue(snap.getLong("timesnap")!! > 0)
        assertEquals(30L, doc("users/u1")!!["points"])
        assertTrue(pushedTo("/topics/Commynitypost"))
        assertTrue("/topics/${snap.id}" in FirebaseMessaging.subscribedTopics)
        assertEquals(CommunityHome::class.java.name, shadowOf(a).nextStartedActivity.component!!.className)
    }

    /**
     * The picked item's bytes must end up at the stored URL: an image goes through the crop
     * activity first, a video is stored directly.
     */
    @Test fun postingWithPickedImageOrVideoStoresItsUrl() {
        // a picked item, as a gallery hands it over: a content URI the resolver opens
        fun file(b: Int) = Uri.parse("content://gallery.example/picked/$b").also {
            // Each picked URI yields one byte b, so the stored file can later be matched to the
            // pick that produced it.
            shadowOf(RuntimeEnvironment.getApplication().contentResolver).registerInputStreamSupplier(it) { byteArrayOf(b.toByte()).inputStream() }
        }
        // Stored media URLs are expected to be file URIs whose path can be read back.
        fun bytes(url: Any?) = File(Uri.parse(url as String).path!!).readBytes().toList()
        fun post(title: String, pick: (PostingPost) -> Unit): Map<String, Any> {
            val a = Robolectric.buildActivity(PostingPost::class.java).setup().get()
            pick(a)
            a.findViewById<EditText>(R.id.textPost).setText(title)
            a.findViewById<Button>(R.id.post_post).performClick()
            TestSupport.idle()
            return docs("communitypost").single { it["tittle"] == title }
        }
        val image = post("Image of the parade") { a ->
            shadowOf(a.packageManager).addResolveInfoForIntent(Intent(Intent.ACTION_GET_CONTENT).setType("image/*"),
                ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "gallery"; name = "gallery.Pick" } })
            a.findViewById<Button>(R.id.album).performClick()
            shadowOf(a).receiveResult(shadowOf(a).nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().setData(file(1)))
            val crop = shadowOf(a).nextStartedActivityForResult.intent
            // The crop activity is created with the app's crop intent, and its result is fed back
            // to the posting screen as the app would receive it.
            val cropper = shadowOf(Robolectric.buildActivity(CropImageActivity::class.java, crop).create().get())
            shadowOf(a).receiveResult(crop, cropper.resultCode, cropper.resultIntent)
        }
        assertEquals(listOf<Byte>(1), bytes(image["imgurl"]))
        val video = post("Video of the drill") { a ->
            a.findViewById<Button>(R.id.viedoupload).performClick()
            shadowOf(a).receiveResult(shadowOf(a).nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().setData(file(2)))
        }
        assertEquals(listOf<Byte>(2), bytes(video["viedourl"]))
    }

    /**
     * Row 0 of the post page is the post itself and comments follow, so row 1 is the first seeded
     * comment.
     */
    @Test fun postPageListsCommentsSendsOneAndShares() {
        val a = page(Intent().putExtra(CommunityHome.KEY_VALUE_Community, postOf("p1")))
        val list = a.findViewById<RecyclerView>(R.id.Recycleforcommunitypost)
        assertEquals("Stay fit", rows(list)[1].findViewById<TextView>(R.id.userCommentsc).text.toString())
        send(a, "")
        assertTrue(find(a.window.decorView, "Comments is Empty") != null)
        // A sent comment is stored with u1 as author, moves points from 20 to 28, writes the post
        // author's notification keyed by the post key, pushes to the post's topic and shows up in
        // the list.
        send(a, "Practice daily")
        val c = docs("communitypost/p1/comments").single { it["commentstext"] == "Practice daily" }
        assertEquals(listOf("u1", "cadet"), (c["user"] as Map<*, *>).let { listOf(it["uid"], it["name"]) })
        assertEquals(28L, doc("users/u1")!!["points"])
        assertEquals("Practice daily", doc("users/u2/notification/p1")!!["commentsdata"])
        assertTrue(pushedTo("/topics/p1"))
        assertTrue(rows(list).any { it.findViewById<TextView>(R.id.userCommentsc)?.text.toString() == "Practice daily" })
        a.findViewById<ImageButton>(R.id.sharelinkc).performClick()
        assertTrue(sharedText(a).startsWith("Tp1"))
    }

    /**
     * Opening by post key alone loads the post from the store; an unknown key shows a failure
     * toast and starts MainActivity instead.
     */
    @Test fun postPageOpenedByKeyLoadsPostTakesCommentsOrLeavesForMissingPost() {
        val a = page(Intent().putExtra("KEY_DATA_NOTIFICATION", "p1"))
        assertEquals("Tp1", rows(a.findViewById(R.id.Recycleforcommunitypost))[0].findViewById<TextView>(R.id.usertextcomm).text.toString())
        send(a, "Well done")
        assertTrue(docs("communitypost/p1/comments").any { it["commentstext"] == "Well done" })
        assertEquals("Well done", doc("users/u2/notification/p1")!!["commentsdata"])
        assertTrue(pushedTo("/topics/p1"))
        val missing = page(Intent().putExtra("KEY_DATA_NOTIFICATION", "gone"))
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Failled To Load"))
        assertEquals(MainActivity::class.java.name, shadowOf(missing).nextStartedActivity.component!!.className)
    }

    /**
     * c2 is u1's own comment; own() looks the row up again after each step because rebinding can
     * change which view holds it.
     */
    @Test fun ownCommentIsEditedAndDeletedWithPoints() {
        val a = page(Intent().putExtra(CommunityHome.KEY_VALUE_Community, postOf("p1")))
        val list = a.findViewById<RecyclerView>(R.id.Recycleforcommunitypost)
        fun own() = rows(list).single { it.findViewById<TextView>(R.id.userCommentsc)?.text.toString().startsWith("Run") }
        own().findViewById<Button>(R.id.editc).performClick()
        own().findViewById<EditText>(R.id.userCommentsEditc).setText("Run twice daily")
        own().findViewById<Button>(R.id.sendc).performClick()
        TestSupport.idle()
        assertEquals("Run twice daily", doc("communitypost/p1/comments/c2")!!["commentstext"])
        // A long click opens the delete choice, found by its text in the window; deleting takes u1
        // from 20 to 12 points.
        own().findViewById<View>(R.id.animationclickc).performLongClick()
        TestSupport.idle()
        find(a.window.decorView, "Delete")!!.performClick()
        TestSupport.idle()
        assertNull(doc("communitypost/p1/comments/c2"))
        assertEquals(12L, doc("users/u1")!!["points"])
    }

    /**
     * The like document id joins the user id, "NCC" and the post key; liking p1 writes it and
     * raises totallike from 2 to 3, unliking deletes it and restores 2.
     */
    @Test fun likeAndUnlikeWriteTheLikeAndTheTotal() {
        val feed = home().findViewById<RecyclerView>(R.id.idCommunityAllPost)
        rows(feed)[3].findViewById<View>(R.id.likeImageHome).performClick()
        TestSupport.idle()
        assertEquals("true", doc("likescommunity/u1NCCp1")!!["likes"])
        assertEquals(3L, doc("communitypost/p1")!!["totallike"])
        // Rows are fetched again because the like update rebinds the feed.
        val row = rows(feed)[3]
        assertEquals("3", row.findViewById<TextView>(R.id.likeCountHome).text.toString())
        row.findViewById<View>(R.id.likeImageHome).performClick()
        TestSupport.idle()
        assertNull(doc("likescommunity/u1NCCp1"))
        assertEquals(2L, doc("communitypost/p1")!!["totallike"])
    }

    /**
     * As u1 on p1, owned by u2, the sheet hides delete and category but allows report and share.
     */
    @Test fun optionsOfAnotherUsersPostReportAndShare() {
        val a = home()
        val feed = a.findViewById<RecyclerView>(R.id.idCommunityAllPost)
        val s = options(a, rows(feed)[3])
        assertEquals(View.GONE, s.findViewById<View>(R.id.deletepostpost).visibility)
        assertEquals(View.GONE, s.findViewById<View>(R.id.category).visibility)
        s.findViewById<View>(R.id.repotpostpost).performClick()
        confirm()
        assertEquals("Post Has Been Reported", ShadowToast.getTextOfLatestToast())
        options(a, rows(feed)[3]).findViewById<View>(R.id.sharedata).performClick()
        assertTrue(sharedText(a).startsWith("Tp1"))
    }

    /**
     * Signed in as u2, the owner of every seeded post; row 1 is p3, whose category is empty.
     */
    @Test fun ownerSetsCategoryAndDeletesPost() {
        TestSupport.signIn("other@example.com", "u2")
        val a = home()
        val feed = a.findViewById<RecyclerView>(R.id.idCommunityAllPost)
        val s = options(a, rows(feed)[1])
        assertEquals(View.VISIBLE, s.findViewById<View>(R.id.deletepostpost).visibility)
        s.findViewById<View>(R.id.category).performClick()
        TestSupport.idle()
        val cats = rows(sheet(a, "BottomsheetCat").findViewById(R.id.recyselectdata))
        assertEquals(listOf("Drill", "Camp"), cats.map { (it as TextView).text.toString() })
        cats[0].performClick()
        TestSupport.idle()
        assertEquals("Added Drill", ShadowToast.getTextOfLatestToast())
        assertEquals("Drill", doc("communitypost/p3")!!["cat"])
        options(a, rows(feed)[1]).findViewById<View>(R.id.deletepostpost).performClick()
        confirm()
        assertNull(doc("communitypost/p3"))
        // With p3 gone the ad row follows the two remaining posts.
        assertEquals(listOf("Tp2", "Tp1", "ad"), feedTexts(feed))
    }

    /**
     * Only p1 has category Drill, so the filter lists just its title.
     */
    @Test fun hintFilterListsPostsOfThatHint() {
        val a = Robolectric.buildActivity(HintFilter::class.java, Intent().putExtra("DATA_OF_HINT", "Drill")).setup().get()
        assertEquals("Questions Related to Drill Post :", a.findViewById<TextView>(R.id.posthintid).text.toString())
        assertEquals(listOf("Tp1"), feedTexts(a.findViewById(R.id.RecycleforFilter)))
    }

    /**
     * Row 0 is the notice from the realtime database; comment notifications follow by timesnap
     * descending (20 before 10), and a later one with timesnap 30 goes first.
     */
    @Test fun notificationsShowNoticeAndCommentsNewestFirstAndOpenPostOrProfile() {
        val a = Robolectric.buildActivity(notification::class.java).setup().get()
        val r = rows(a.findViewById(R.id.recycleNoti))
        assertEquals("Camp opens Monday", r[0].findViewById<TextView>(R.id.textsimplenoti).text.toString())
        assertEquals(listOf("mira Commented on Your Post", "ravi Commented on Your Post"),
            r.drop(1).map { it.findViewById<TextView>(R.id.dataname).text.toString() })
        // r[1] is the p3 notification: the row body opens that post by key, the picture opens the
        // sender's profile by uid.
        r[1].findViewById<View>(R.id.linearClick).performClick()
        val open = shadowOf(a).nextStartedActivity
        assertEquals(CommunityPost::class.java.name, open.component!!.className)
        assertEquals("p3", open.getStringExtra("NOTIFICATION_COMMENTS"))
        r[1].findViewById<View>(R.id.ImageDp).performClick()
        val dp = shadowOf(a).nextStartedActivity
        assertEquals(Dp::class.java.name, dp.component!!.className)
        assertEquals("xmira", dp.getStringExtra("NOTIFICATION_DP"))
        ref("users/u1/notification/p2").set(mapOf("userName" to "asha", "uid" to "xasha", "imgurl" to img, "key" to "p2", "commentsdata" to "Hi", "timesnap" to 30))
        val again = rows(a.findViewById(R.id.recycleNoti))
        assertEquals("Camp opens Monday", again[0].findViewById<TextView>(R.id.textsimplenoti).text.toString())
        assertEquals(listOf("asha", "mira", "ravi").map { "$it Commented on Your Post" },
            again.drop(1).map { it.findViewById<TextView>(R.id.dataname).text.toString() })
    }

    /**
     * p2 gets an image so the top feed row has one; the options sheet and the image sheet must
     * both survive activity recreation and keep acting for the same post.
     */
    @Test fun postSheetsComeBackAfterRecreation() {
        ref("communitypost/p2").update("imgurl", img)
        val c = Robolectric.buildActivity(CommunityHome::class.java).setup()
        options(c.get(), rows(c.get().findViewById(R.id.idCommunityAllPost))[0])
        val a = c.recreate().get()
        sheet(a, "exampleBottomSheet").findViewById<View>(R.id.repotpostpost).performClick()
        confirm()
        assertEquals("Post Has Been Reported", ShadowToast.getTextOfLatestToast())
        rows(a.findViewById(R.id.idCommunityAllPost))[0].findViewById<View>(R.id.imageviewpost).performClick()
        TestSupport.idle()
        // The image URL held by the recreated sheet must equal the one it was opened with.
        assertEquals(img, (c.recreate().get().supportFragmentManager.findFragmentByTag("exampleBottomSheet") as ExampleBottomSheetDialog).imcsrc)
        sheet(c.get(), "exampleBottomSheet")
    }

    /**
     * Author map used for posts and comments added during tests, matching u2's seeded author.
     */
    private val author = mapOf("name" to "ravi", "imgurl" to img, "uid" to "u2")
    /**
     * Adds a post with timesnap 9000, newer than every seeded post, then idles so live listeners
     * see it.
     */
    private fun addPost(k: String, cat: String) = ref("communitypost/$k").set(mapOf("tittle" to "T$k", "timesnap" to 9000L,
        "uid" to "u2", "key" to k, "totallike" to 0L, "cat" to cat, "user" to author)).also { TestSupport.idle() }
    private fun addHint(k: String) = FirebaseDatabase.getInstance().getReference("hintdata").child(k)
        .setValue(mapOf("data" to k, "id" to k)).also { TestSupport.idle() }
    private fun refresh(swipe: SwipeRefreshLayout) = SwipeRefreshLayout::class.java.getDeclaredField("mListener")
        .apply { isAccessible = true }.let { (it.get(swipe) as SwipeRefreshLayout.OnRefreshListener).onRefresh() }
    /**
     * Inflates a row layout into a Groupie holder attached to the content view, so items can be
     * bound directly, outside any RecyclerView.
     */
    private fun holder(a: Activity, layout: Int) = GroupieViewHolder(LayoutInflater.from(a).inflate(layout, null, false))
        .also { a.findViewById<ViewGroup>(android.R.id.content).addView(it.itemView) }

    /**
     * Row 2 is the ad and opens nothing; a hint added while open appears exactly once, and after
     * destroy neither hints nor posts are added, leaving 3 hints and 4 feed items (3 posts plus
     * the ad).
     */
    @Test fun feedAdTapOpensNothingHintsShowOnceAndListsStopWhenClosed() {
        val c = Robolectric.buildActivity(CommunityHome::class.java).setup()
        val a = c.get()
        rows(a.findViewById(R.id.idCommunityAllPost))[2].performClick()
        assertNull(shadowOf(a).nextStartedActivity)
        addHint("h3")
        assertEquals(listOf("Drill", "Camp", "h3"), rows(a.findViewById(R.id.recyclehint)).map { (it as Button).text.toString() })
        refresh(a.findViewById(R.id.swiperefreshComm))
        TestSupport.idle()
        c.pause().stop().destroy()
        addHint("h4")
        addPost("p4", "Drill")
        assertEquals(3, a.adapter2.itemCount)
        assertEquals(4, a.adapter.itemCount)
    }

    /**
     * A post added while the filter is open appears once even after a refresh; after destroy the
     * count stays at 2.
     */
    @Test fun hintFilterShowsEachPostOnceAndStopsWhenClosed() {
        val c = Robolectric.buildActivity(HintFilter::class.java, Intent().putExtra("DATA_OF_HINT", "Drill")).setup()
        val r = c.get().findViewById<RecyclerView>(R.id.RecycleforFilter)
        addPost("p4", "Drill")
        assertEquals(listOf("Tp1", "Tp4"), feedTexts(r))
        refresh(c.get().findViewById(R.id.swiperefressHint))
        assertEquals(listOf("Tp1", "Tp4"), feedTexts(r))
        c.pause().stop().destroy()
        addPost("p5", "Drill")
        assertEquals(2, c.get().adapter.itemCount)
    }

    /**
     * The same row is bound to p1 and then to p3 owned by u1; later changes to p1's comments, u2's
     * name and p1's like must not reach it, and its like button acts only on p3.
     */
    @Test fun reboundPostRowActsOnlyForItsNewPost() {
        val row = holder(home(), R.layout.all_data_community)
        AdapterHintall(postOf("p1")).bind(row, 0)
        TestSupport.idle()
        AdapterHintall(postOf("p3").apply { uid = "u1"; user = Userdata("cadet", img, "u1") }).bind(row, 0)
        TestSupport.idle()
        ref("communitypost/p1/comments/c3").set(mapOf("commentstext" to "Go", "key" to "c3", "user" to author))
        ref("users/u2").update("username", "ravindra")
        ref("likescommunity/u1NCCp1").set(mapOf("likes" to "true"))
        TestSupport.idle()
        assertEquals(View.GONE, row.itemView.findViewById<View>(R.id.answereddataa).visibility)
        // The name shown is the current author's username with a capital first letter.
        assertEquals("Cadet", TestSupport.text(row.itemView, R.id.nameuser))
        row.itemView.findViewById<View>(R.id.likeImageHome).performClick()
        TestSupport.idle()
        assertNotNull(doc("likescommunity/u1NCCp3"))
        // The p1 like set by the test remains, showing the rebound row did not toggle p1.
        assertNotNull(doc("likescommunity/u1NCCp1"))
    }

    /**
     * Likes change the stored total relative to its current value (5 to 6 and back to 5), while
     * the row label keeps the count it was loaded with: 2 + 1 − 1 = 2.
     */
    @Test fun likeThenUnlikeKeepsTheLikesOthersMadeMeanwhile() {
        val a = page(Intent().putExtra(CommunityHome.KEY_VALUE_Community, postOf("p1")))
        ref("communitypost/p1").update("totallike", 5L)
        val row = rows(a.findViewById(R.id.Recycleforcommunitypost))[0]
        row.findViewById<View>(R.id.likeImageHome).performClick()
        TestSupport.idle()
        assertEquals(6L, doc("communitypost/p1")!!["totallike"])
        row.findViewById<View>(R.id.likeImageHome).performClick()
        TestSupport.idle()
        assertEquals(5L, doc("communitypost/p1")!!["totallike"])
        assertEquals("2", TestSupport.text(row, R.id.likeCountHome))
    }

    /**
     * After rebinding from u1's comment c2 to u2's comment c1, a change to u1's name must not
     * relabel the row, and the edit state and long-click delete from c2 must not remain.
     */
    @Test fun reboundCommentRowDropsTheEarlierCommentsListenerAndActions() {
        val a = page(Intent().putExtra(CommunityHome.KEY_VALUE_Community, postOf("p1")))
        fun comment(k: String) = ref("communitypost/p1/comments/$k").get().also { TestSupport.idle() }.result.toObject(CommentsSendingData::class.java)!!
        val row = holder(a, R.layout.comments_post_data_community)
        AllCommentsData(comment("c2"), postOf("p1")).bind(row, 0)
        TestSupport.idle()
        row.itemView.findViewById<View>(R.id.editc).performClick()
        AllCommentsData(comment("c1"), postOf("p1")).bind(row, 0)
        TestSupport.idle()
        ref("users/u1").update("username", "cadetx")
        TestSupport.idle()
        assertEquals("Ravi", TestSupport.text(row.itemView, R.id.userUsernamec))
        assertEquals(View.GONE, row.itemView.findViewById<View>(R.id.sendc).visibility)
        assertFalse(row.itemView.findViewById<View>(R.id.animationclickc).performLongClick())
    }

    /**
     * Checked for both ways of opening the page; the comment key includes n so each pass writes a
     * new document, and the item count must not change after destroy.
     */
    @Test fun postPageStopsListeningWhenClosed() {
        for (i in listOf(Intent().putExtra(CommunityHome.KEY_VALUE_Community, postOf("p1")), Intent().putExtra("KEY_DATA_NOTIFICATION", "p1"))) {
            val c = Robolectric.buildActivity(CommunityPost::class.java, i).setup()
            TestSupport.idle()
            val n = c.get().adapter.itemCount
            c.pause().stop().destroy()
            ref("communitypost/p1/comments/c${n}x").set(mapOf("commentstext" to "Late", "key" to "c${n}x", "user" to author))
            ref("communitypost/p1").update("totallike", n + 10L)
            TestSupport.idle()
            assertEquals(n, c.get().adapter.itemCount)
        }
    }

    /**
     * A file URI that cannot be read, as photo and then as video: posting shows an error, puts the
     * button back and writes no post.
     */
    @Test fun postingWithAnUnreadablePickSaysSoAndGivesTheButtonBack() {
        val gone = Uri.fromFile(File("/nonexistent/pick"))
        for (pick in listOf<(PostingPost) -> Unit>({ it.selectedphotouri = gone }, { it.selecturivideo = gone })) {
            val a = Robolectric.buildActivity(PostingPost::class.java).setup().get()
            pick(a)
            a.findViewById<EditText>(R.id.textPost).setText("Photo of the camp")
            a.findViewById<Button>(R.id.post_post).performClick()
            TestSupport.idle()
            assertEquals(View.VISIBLE, a.findViewById<View>(R.id.post_post).visibility)
            assertEquals("Error on Posting", ShadowToast.getTextOfLatestToast())
        }
        assertTrue(docs("communitypost").none { it["tittle"] == "Photo of the camp" })
    }

    /**
     * As u2, the category sheet for p3 lists hints once with live additions, stops after dismissal
     * (count stays 3), and comes back after recreation still holding p3.
     */
    @Test fun categorySheetListsHintsOnceStopsWhenClosedAndIsMadeAgainOnRotation() {
        TestSupport.signIn("other@example.com", "u2")
        val c = Robolectric.buildActivity(CommunityHome::class.java).setup()
        fun open() = options(c.get(), rows(c.get().findViewById(R.id.idCommunityAllPost))[1]).findViewById<View>(R.id.category)
            .performClick().also { TestSupport.idle() }.let { c.get().supportFragmentManager.findFragmentByTag("BottomsheetCat") as BottomsheetCat }
        val sheet = open()
        addHint("h3")
        assertEquals(listOf("Drill", "Camp", "h3"), rows(sheet.requireView().findViewById(R.id.recyselectdata)).map { (it as TextView).text.toString() })
        sheet.dismiss()
        TestSupport.idle()
        addHint("h4")
        assertEquals(3, sheet.adapter.itemCount)
        open()
        c.recreate()
        TestSupport.idle()
        assertEquals("p3", (c.get().supportFragmentManager.findFragmentByTag("BottomsheetCat") as BottomsheetCat).data.key)
    }

    /** The listener the ad code gave its latest load: the ad stand-in's pending no-fill report holds it. */
    private fun latestAdLoad(): Pair<Ad, NativeAdListener> =
        generateSequence(ReflectionHelpers.getField<Message>(Looper.getMainLooper().queue, "mMessages")) { ReflectionHelpers.getField(it, "next") }
            .mapNotNull { it.callback }
            .filter { r -> r.javaClass.declaredFields.any { AdListener::class.java.isAssignableFrom(it.type) } }.last()
            .let { r -> r.javaClass.declaredFields.onEach { it.isAccessible = true }.map { it.get(r) } }
            .let { f -> f.filterIsInstance<Ad>().single() to f.filterIsInstance<NativeAdListener>().single() }

    /**
     * Binding the ad item twice and then answering the latest ad load must each leave exactly one
     * view in the ad container.
     */
    @Test fun adRowHoldsOneAdLayoutWhenReboundOrLoaded() {
        val a = home()
        TestSupport.idle()
        val row = holder(a, R.layout.adds_native_facebook)
        val container = row.itemView.findViewById<ViewGroup>(R.id.native_ad_container)
        adnativefacebook().bind(row, 0)
        adnativefacebook().bind(row, 0)
        assertEquals(1, container.childCount)
        // the ad service answers the latest load with an ad
        latestAdLoad().let { (ad, listener) -> listener.onAdLoaded(ad) }
        assertEquals(1, container.childCount)
    }
}
