/*
 * Exercises the user image gallery, the profile images tab, the image viewer and community post
 * rows under Robolectric, on Firestore data seeded fresh before each test: u1 with four images, u2
 * with three, and one comment on post p1. Each test signs in as u1, builds a screen, drains
 * pending work with TestSupport.idle, lays lists out with laidOut and reads their rows with row.
 * Screens are chained: the intent taken from one activity's shadow is passed to buildActivity for
 * the next, so each screen gets exactly the extras the previous one sent.
 */
package zenvotra.ml.androidapp

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.google.android.material.tabs.TabLayout
import com.google.firebase.firestore.FirebaseFirestore
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import zenvotra.ml.androidapp.community.CommunityHome
import zenvotra.ml.androidapp.community.CommunityPost
import zenvotra.ml.androidapp.community.mGettingalldata
import zenvotra.ml.androidapp.community.Userdata
import zenvotra.ml.androidapp.groups.UserImages
import zenvotra.ml.androidapp.userprofile.Dp
import zenvotra.ml.androidapp.userprofile.ImageViewer
import zenvotra.ml.androidapp.userprofile.UserImagesClass

@RunWith(RobolectricTestRunner::class)
class MediaTest {
    private val user = """{"username":"cadet","uid":"u1","qname":"c1","dp":"http://127.0.0.1/dp.png"}"""
    /**
     * All images share one timesnap, and docid repeats the document id so the viewer can address
     * the document.
     */
    private fun img(uid: String, id: String) =
        """"users/$uid/images/$id": {"uid":"$uid","imageString":"http://127.0.0.1/$id.png","timesnap":1,"docid":"$id"}"""

    @Before fun reset() = TestSupport.start(
        """{"firestore": {"users/u1": $user, "users/u2": {"username":"other","uid":"u2","qname":"o","dp":"http://127.0.0.1/o.png"},
        ${(1..4).joinToString(",") { img("u1", "a$it") }}, ${(1..3).joinToString(",") { img("u2", "b$it") }},
        "communitypost/p1/comments/c1": {"commentstext":"yes","key":"c1","user":{"name":"other","uid":"u2"}}}}"""
    )

    /**
     * Each call consumes one started intent and returns null once none are left.
     */
    private fun started(a: Activity) = shadowOf(a).nextStartedActivity

    /**
     * Exact 1080 by 4000 bounds give the grid room to place every row, so sizes and positions can
     * be compared in pixels.
     */
    private fun laidOut(r: RecyclerView): RecyclerView {
        TestSupport.idle()
        r.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        r.layout(0, 0, 1080, 4000)
        return r
    }

    /**
     * The holder exists only after laidOut, and the !! fails the test at once when it does not.
     */
    private fun row(r: RecyclerView, pos: Int) = r.findViewHolderForAdapterPosition(pos)!!.itemView

    @Test fun galleryLaysOutEveryUsersImagesAndOpensViewerWithoutDelete() {
        TestSupport.signIn("cadet@example.com", "u1")
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        TestSupport.idle()
        main.findViewById<View>(R.id.seemoreimages)!!.performClick()
        // Skips the other intents home started until the gallery one is found; the sequence ends
        // at the first null, so first throws when the gallery was never started.
        val open = generateSequence { started(main) }.first { it.component!!.className == UserImages::class.java.name }
        val screen = Robolectric.buildActivity(UserImages::class.java, open).setup()
        val gallery = screen.get()
        TestSupport.idle()
        val grid = laidOut(gallery.findViewById<RecyclerView>(R.id.RecycleTestImages)!!)
        assertEquals(View.VISIBLE, grid.visibility)
        assertEquals(View.GONE, gallery.findViewById<View>(R.id.shimmer_view_container5)!!.visibility)
        // 7 = u1's four images plus u2's three, so the gallery spans every user.
        assertEquals(7, grid.adapter!!.itemCount)
        val sizes = (0 until 7).map { row(grid, it).let { v -> v.width to v.height } }
        // Across 1080 px: item 0 is 720 square at (0,0), items 1 and 2 are 360 squares stacked at
        // x 720, item 3 is 360 at (0,720) beside the 720 item 4 at x 360, item 5 is 360 at
        // (0,1080), and item 6 is 720 at (0,1440).
        assertEquals(listOf(720 to 720, 360 to 360, 360 to 360, 360 to 360, 720 to 720, 360 to 360, 720 to 720), sizes)
        assertEquals(listOf(0 to 0, 720 to 0, 720 to 360, 0 to 720, 360 to 720, 0 to 1080, 0 to 1440),
            (0 until 7).map { row(grid, it).let { v -> v.left to v.top } })
        // Position 1 holds a2, so the viewer must receive a2's URL.
        row(grid, 1).findViewById<ImageView>(R.id.imagesofdataUser)!!.performClick()
        val intent = started(gallery)
        assertEquals(ImageViewer::class.java.name, intent.component!!.className)
        assertEquals("http://127.0.0.1/a2.png", intent.getStringExtra("DATA_OF_IMAGE_USER"))
        val viewer = Robolectric.buildActivity(ImageViewer::class.java, intent).setup().get()
        // Opened from the gallery, the viewer never offers delete, even for the signed-in user's
        // own image.
        assertEquals(View.GONE, viewer.findViewById<View>(R.id.deleteimages)!!.visibility)
        // A changed user and a new image leave each image once in the grid; a closed gallery takes no more.
        val store = FirebaseFirestore.getInstance()
        // The expected 8 is the 7 seeded images plus a5; the changed u2 document must not add its
        // images a second time.
        store.collection("users").document("u2").update("qname", "o2")
        store.collection("users").document("u1").collection("images").document("a5").set(mapOf("uid" to "u1", "imageString" to "http://127.0.0.1/a5.png", "docid" to "a5"))
        TestSupport.idle()
        assertEquals(8, grid.adapter!!.itemCount)
        screen.pause().stop().destroy()
        // After destroy the gallery's listeners no longer add rows, so b4 leaves the count at 8.
        store.collection("users").document("u2").collection("images").document("b4").set(mapOf("uid" to "u2", "imageString" to "http://127.0.0.1/b4.png", "docid" to "b4"))
        TestSupport.idle()
        assertEquals(8, grid.adapter!!.itemCount)
    }

    /**
     * With no extra the profile is the signed-in u1; a uid extra shows that user. Tab 1 is the
     * images tab.
     */
    private fun imagesTab(extra: String?): RecyclerView {
        val dp = Robolectric.buildActivity(Dp::class.java,
            Intent().apply { extra?.let { putExtra("KEY_PROFILE_DATA", it) } }).setup().get()
        TestSupport.idle()
        dp.findViewById<TabLayout>(R.id.tabLayout)!!.getTabAt(1)!!.select()
        TestSupport.idle()
        return laidOut(dp.findViewById<RecyclerView>(R.id.userimagesrecycler)!!)
    }

    /**
     * Clicks the whole row and reads the start from the shadow of the activity that hosts the
     * list.
     */
    private fun openViewer(tab: RecyclerView, pos: Int): Pair<Intent, ImageViewer> {
        row(tab, pos).performClick()
        val intent = shadowOf(tab.context as Activity).nextStartedActivity
        assertEquals(ImageViewer::class.java.name, intent.component!!.className)
        return intent to Robolectric.buildActivity(ImageViewer::class.java, intent).setup().get()
    }

    @Test fun ownImagesOpenInViewerAndDeleteRemovesTheImage() {
        TestSupport.signIn("cadet@example.com", "u1")
        val tab = imagesTab(null)
        assertEquals(4, tab.adapter!!.itemCount)
        val (intent, viewer) = openViewer(tab, 1)
        val image = intent.getParcelableExtra<UserImagesClass>("KEY_VALUE_IMAGE")!!
        // Row 1 carries u1's a2 as a parcel with the uid and docid that delete needs.
        assertEquals("u1" to "a2", image.uid to image.docid)
        // Delete first shows a confirmation card; yes removes the document, shows a toast,
        // finishes the viewer, and the open tab drops from 4 to 3.
        viewer.findViewById<View>(R.id.deleteimages)!!.performClick()
        assertEquals(View.VISIBLE, viewer.findViewById<View>(R.id.cardviewdelete)!!.visibility)
        viewer.findViewById<View>(R.id.yesdelete)!!.performClick()
        TestSupport.idle()
        assertEquals("Images Deleted", ShadowToast.getTextOfLatestToast())
        assertTrue(viewer.isFinishing)
        // get() returns a task, so the idle lets it finish before its result is read.
        val doc = FirebaseFirestore.getInstance().collection("users").document("u1").collection("images").document("a2").get()
        TestSupport.idle()
        assertFalse(doc.result.exists())
        assertEquals(3, tab.adapter!!.itemCount)
    }

    @Test fun anotherUsersImageOffersNoDeleteAndASwipeClosesTheViewer() {
        TestSupport.signIn("cadet@example.com", "u1")
        val tab = imagesTab("u2")
        assertEquals(3, tab.adapter!!.itemCount)
        val viewer = openViewer(tab, 0).second
        assertEquals(View.GONE, viewer.findViewById<View>(R.id.deleteimages)!!.visibility)
        val picture = viewer.findViewById<ImageView>(R.id.realimageuser)!!
        // The viewer's own load of the URL can only fail here, and its failure would clear the picture.
        Glide.with(viewer).clear(picture)
        // A 320 by 200 bitmap gives the picture a nonzero height smaller than the swipe area, so
        // the corner point below is inside the area but below the picture, as the next assertion
        // checks.
        picture.setImageBitmap(Bitmap.createBitmap(320, 200, Bitmap.Config.ARGB_8888))
        TestSupport.idle()
        val area = viewer.findViewById<View>(R.id.imageswipe)!!
        val at = IntArray(2).also { area.getLocationInWindow(it) }
        // 20 px inside the bottom-right corner of the swipe area, in window coordinates.
        val x = at[0] + area.width - 20f
        val y = at[1] + area.height - 20f
        assertTrue(picture.height in 1 until area.height && picture.bottom < area.height - 20)
        val t = SystemClock.uptimeMillis()
        val screen = viewer.window.decorView
        // The gesture goes through the decor view as a real touch would: down, then moves 250 px
        // to the left within 30 ms, after which the viewer must be finishing.
        screen.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0))
        screen.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x - 100, y, 0))
        screen.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, x - 200, y, 0))
        screen.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, x - 250, y, 0))
        assertTrue(viewer.isFinishing)
    }

    private fun postScreen(post: mGettingalldata): RecyclerView {
        // CommunityPost reads the post parcel under CommunityHome.KEY_VALUE_Community.
        val intent = Intent().putExtra(CommunityHome.KEY_VALUE_Community, post)
        val screen = Robolectric.buildActivity(CommunityPost::class.java, intent).setup().get()
        return laidOut(screen.findViewById<RecyclerView>(R.id.Recycleforcommunitypost)!!)
    }

    /**
     * Positional arguments to mGettingalldata; only key, image and video change, and the owner is
     * always u2.
     */
    private fun post(key: String, img: String = "", video: String = "") =
        mGettingalldata("a post", 1, "u2", key, 0, img, video, "", Userdata("other", "http://127.0.0.1/o.png", "u2"))

    @Test fun postVideoOpensPlayerSetUpWithItsUrl() {
        TestSupport.signIn("cadet@example.com", "u1")
        // A non-empty video field makes the video block visible; its click starts Playerdata with
        // the URL under KEY_vdata, and the player view holds that URL.
        val list = postScreen(post("p2", video = "http://127.0.0.1/v.mp4"))
        val block = row(list, 0).findViewById<View>(R.id.userviedoDataPosted)!!
        assertEquals(View.VISIBLE, block.visibility)
        block.performClick()
        val intent = shadowOf(list.context as Activity).nextStartedActivity
        assertEquals(Playerdata::class.java.name, intent.component!!.className)
        assertEquals("http://127.0.0.1/v.mp4", intent.getStringExtra("KEY_vdata"))
        val player = Robolectric.buildActivity(Playerdata::class.java, intent).setup().get()
        assertEquals("http://127.0.0.1/v.mp4", player.findViewById<JCVideoPlayerStandard>(R.id.videoplayerdata)!!.url)
    }

    @Test fun postRowOpensImageSheetAndAnsweredSheetOnlyWithComments() {
        TestSupport.signIn("cadet@example.com", "u1")
        val list = postScreen(post("p1", img = "http://127.0.0.1/p.png"))
        val fm = (list.context as FragmentActivity).supportFragmentManager
        // The image click shows an ExampleBottomSheetDialog tagged exampleBottomSheet with the
        // image URL in imcsrc.
        row(list, 0).findViewById<View>(R.id.imageviewpost)!!.performClick()
        TestSupport.idle()
        val sheet = fm.findFragmentByTag("exampleBottomSheet") as ExampleBottomSheetDialog
        assertEquals("http://127.0.0.1/p.png", sheet.imcsrc)
        assertTrue(sheet.dialog!!.isShowing)
        sheet.dismiss()
        TestSupport.idle()
        // p1 has the seeded comment c1, so the answered control is visible; its click reuses the
        // same tag for a BottomsheetAnwer, while p3 has no comments and hides it.
        val answered = row(list, 0).findViewById<View>(R.id.answereddataa)!!
        assertEquals(View.VISIBLE, answered.visibility)
        answered.performClick()
        TestSupport.idle()
        assertTrue((fm.findFragmentByTag("exampleBottomSheet") as BottomsheetAnwer).dialog!!.isShowing)
        val bare = postScreen(post("p3"))
        assertEquals(View.GONE, row(bare, 0).findViewById<View>(R.id.answereddataa)!!.visibility)
    }
}
