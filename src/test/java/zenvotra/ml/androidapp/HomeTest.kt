/*
 * Drives MainActivity under Robolectric against seeded Firestore and Realtime Database data and a
 * local HTTP server that answers news requests from a JSON file. setUp must run first because it
 * sets the news host property, seeds the data and signs in as u1. Each test then builds the
 * activity through main(), drains pending work with TestSupport.idle() and checks view text and
 * the intents the screen starts. The assertions rely on TestSupport.started() returning only the
 * intents started since its previous call: the list is empty right after launch and holds a single
 * intent after one click.
 */
package zenvotra.ml.androidapp

import zenvotra.ml.androidapp.TestSupport.started
import zenvotra.ml.androidapp.TestSupport.text
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.firestore.FirebaseFirestore
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkInfo
import standins.StandInServer
import zenvotra.ml.androidapp.allpost.PostComments
import zenvotra.ml.androidapp.allvideo.videoPlay
import zenvotra.ml.androidapp.community.CommunityHome
import zenvotra.ml.androidapp.community.PostingPost
import zenvotra.ml.androidapp.fragments.ProductsFragment
import zenvotra.ml.androidapp.fragments.activityhandbook
import zenvotra.ml.androidapp.fragments.homeFragment
import zenvotra.ml.androidapp.fragments.tagsFragment
import zenvotra.ml.androidapp.fragments.webFragment
import zenvotra.ml.androidapp.modules.FeatchallRecentData
import zenvotra.ml.androidapp.pdf.airforcepdf
import zenvotra.ml.androidapp.pdf.armypdf
import zenvotra.ml.androidapp.pdf.navypdf
import zenvotra.ml.androidapp.rank.airforcerank
import zenvotra.ml.androidapp.rank.armyrank
import zenvotra.ml.androidapp.rank.navyrank
import zenvotra.ml.androidapp.userprofile.Dp
import java.io.File

@RunWith(RobolectricTestRunner::class)
class HomeTest {
    /**
     * One server per test instance; start(file) returns the base that news URLs are built on, and
     * tearDown stops it.
     */
    private val server = StandInServer()
    /**
     * Every seeded image field points here; the tests only compare this string as it is passed
     * along and never check that an image loads.
     */
    private val img = "http://127.0.0.1:9/i.png"
    /**
     * Builds one Firestore document entry keyed by its path; points set the top-user order in
     * homeScreen, with u2 (80) ahead of u1 (50).
     */
    private fun user(name: String, points: Int) =
        """"users/$name": {"username": "$name", "uid": "$name", "dp": "$img", "points": $points, "qname": "q"}"""
    /**
     * In Firestore, u1 has seven images a1..a7 and u2 has one, b1. In the database, two trending
     * entries point at p2 and then p1 through realpostid, the full posts sit under allrecentpost,
     * and data1 holds the version value that home watches.
     */
    private val seed = """{"firestore": {${user("u1", 50)}, ${user("u2", 80)},
        ${(1..7).joinToString { """"users/u1/images/a$it": {"uid": "u1", "imageString": "$img?a$it"}""" }},
        "users/u2/images/b1": {"uid": "u2", "imageString": "$img?b1"}},
      "database": {"recentdatapost": {"recent1": {"tittle": "T1", "description": "D1", "imgurl": "$img", "realpostid": "p1"},
          "recent2": {"tittle": "T2", "description": "D2", "imgurl": "$img", "realpostid": "p2"}},
        "trendingpost": {"t1": {"trendtittle": "Hot", "trendurl": "$img", "trendnumber": "1", "realpostid": "p2"},
          "t2": {"trendtittle": "Warm", "trendurl": "$img", "trendnumber": "2", "realpostid": "p1"}},
        "allrecentpost": {"p1": {"tittle": "Post one"}, "p2": {"tittle": "Post two"}},
        "imagelviedodata": {"data1": {"image": "$img", "textvalue": "0", "version": "49"}}}}"""

    @Before fun setUp() {
        // Maps each request's query part to its reply; deleteOnExit removes the file when the JVM
        // ends.
        val news = File.createTempFile("news", ".json").apply { deleteOnExit() }
        // A null author is spliced in as the bare JSON literal null, because the template of a
        // null String? is "null"; the {host} placeholder becomes the server base, so the URL of a2
        // is the host plus "/a2".
        fun art(t: String, author: String?) = """{"author": ${author?.let { "\"$it\"" }}, "title": "$t", "description": "d$t",
            "url": "{host}/$t", "urlToImage": "{host}/$t.png", "publishedAt": "2024", "content": "c"}"""
        // The two keys are the two queries the news tab makes; the rows are expected with the
        // sources articles first and then the country ones.
        news.writeText("""{"sources=google-news-in": {"articles": [${art("a1", "Asha")}, ${art("a2", null)}]},
            "country=in": {"articles": [${art("b1", "Ravi")}, ${art("b2", "Mira")}]}}""")
        // The news test later reads this same property to build the expected article URL.
        System.setProperty("zenvotra.news.host", server.start(news))
        TestSupport.start(seed)
        TestSupport.signIn("cadet@example.com", "u1")
    }

    @After fun tearDown() = server.stop()

    /**
     * setup() runs create, start and resume; the idle afterwards lets the seeded Firebase data
     * reach the views before any assertion.
     */
    private fun main(): MainActivity = Robolectric.buildActivity(MainActivity::class.java).setup().get().also { TestSupport.idle() }


    /**
     * A detached RecyclerView has no children until it is measured and laid out; a fixed 1080
     * width with UNSPECIFIED height lays out every item, so childCount equals the adapter's rows.
     */
    private fun rows(r: RecyclerView): List<View> {
        r.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
        r.layout(0, 0, r.measuredWidth, r.measuredHeight)
        return (0 until r.childCount).map { r.getChildAt(it) }
    }

    @Test fun homeScreen() {
        val m = main()
        // Launching home must not start any other screen.
        assertTrue(started().isEmpty())
        assertEquals(listOf("T1", "D1", "T2", "D2"), listOf(R.id.recentonetittle, R.id.recentonedescription, R.id.recentonetittle2,
            R.id.recentonedescription2).map { text(m.window.decorView, it) })
        val trending = m.findViewById<RecyclerView>(R.id.RecentPostrecycle)!!
        assertEquals(listOf("Hot", "Warm"), rows(trending).map { text(it, R.id.tTittle) })
        assertEquals(View.GONE, m.findViewById<View>(R.id.shimmer_view_container)!!.visibility)
        val top = rows(m.findViewById(R.id.RecycletopAc)!!)
        assertEquals(listOf("u2", "u1"), top.take(2).map { text(it, R.id.usernametopac) })
        // Three rows: the two users sorted by points and a trailing row that holds the see-more
        // control.
        assertEquals(3, top.size)
        assertTrue(top[2].findViewById<View>(R.id.seemoreclick) != null)
        // Clicks every image cell; each click starts one intent carrying that image's string.
        val cells = rows(m.findViewById(R.id.recycleforimagesclick)!!).onEach { it.performClick() }
        assertEquals(7, cells.size)
        // Seven cells: u1's a1..a6 and u2's b1, so u1's seventh image a7 is not among them;
        // comparing sets ignores the order of the cells.
        assertEquals((1..6).map { "$img?a$it" }.toSet() + "$img?b1", started().map { it.getStringExtra("DATA_OF_IMAGE_USER") }.toSet())

        // The first recent card resolves recent1's realpostid p1 and passes the full post under
        // KEY_ValueB, while trending row 0 ("Hot") resolves p2 and uses the key Key_Value.
        m.findViewById<View>(R.id.rectdataloadfrommain)!!.performClick(); TestSupport.idle()
        val recent = started().single()
        assertEquals(PostComments::class.java.name, recent.component!!.className)
        assertEquals("Post one", recent.getParcelableExtra<FeatchallRecentData>("KEY_ValueB")!!.tittle)
        rows(trending)[0].performClick(); TestSupport.idle()
        assertEquals("Post two", started().single().getParcelableExtra<FeatchallRecentData>("Key_Value")!!.tittle)

        // Home keeps listening to the version value; changing it from the seeded value starts
        // UpdateActivity and shows the checkupdate view.
        FirebaseDatabase.getInstance().getReference("imagelviedodata/data1/version").setValue("48"); TestSupport.idle()
        assertEquals(UpdateActivity::class.java.name, started().single().component!!.className)
        assertEquals(View.VISIBLE, m.findViewById<View>(R.id.checkupdate)!!.visibility)
    }

    @Test fun tabsAndTiles() {
        val m = main()
        val nav = m.findViewById<BottomNavigationView>(R.id.bottomNavigation)!!
        // Selecting a nav item replaces the fragment in FragmentCointainer; the idle lets that
        // transaction commit before the lookup.
        fun tab(id: Int) = run { nav.selectedItemId = id; TestSupport.idle(); m.supportFragmentManager.findFragmentById(R.id.FragmentCointainer)!! }
        // single() also asserts that each click starts exactly one screen.
        fun opens(v: View) = run { v.performClick(); TestSupport.idle(); started().single().component!!.className }
        assertTrue(tab(R.id.Products) is ProductsFragment)
        val hand = tab(R.id.hand).also { assertTrue(it is activityhandbook) }.requireView()
        // The class names and view ids are matched by position, so both lists must stay in the
        // same order.
        assertEquals(listOf(armypdf::class, navypdf::class, airforcepdf::class, armyrank::class, navyrank::class, airforcerank::class).map { it.java.name },
            listOf(R.id.armypfaf1, R.id.button3, R.id.button4, R.id.rankarmy, R.id.ranknavy, R.id.rankairforce).map { opens(hand.findViewById(it)!!) })
        val tags = tab(R.id.Tags).also { assertTrue(it is tagsFragment) }.requireView()
        assertEquals(listOf(quizplay::class.java.name, learn::class.java.name), listOf(R.id.quiz, R.id.learn).map { opens(tags.findViewById(it)!!) })
        val web = tab(R.id.web).also { assertTrue(it is webFragment) }.requireView()
        assertEquals(listOf(music_activity::class.java.name, songview::class.java.name), listOf(R.id.play, R.id.songview).map { opens(web.findViewById(it)!!) })
        assertTrue(tab(R.id.home) is homeFragment)
        assertEquals(listOf(videoPlay::class, CommunityHome::class, notification::class, PostingPost::class, Dp::class).map { it.java.name },
            listOf(R.id.viedocard, R.id.community, R.id.notify, R.id.createpostcomm, R.id.profile_image).map { opens(m.findViewById(it)!!) })
        // Share wraps a send intent in a chooser; its text must contain the app's store listing
        // URL.
        m.findViewById<View>(R.id.shareapp)!!.performClick()
        val chooser = started().single()
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        assertTrue(chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_TEXT)!!
            .contains("https://play.google.com/store/apps/details?id=zenvotra.ml.androidapp"))
    }

    @Test fun news() {
        val m = main()
        m.findViewById<BottomNavigationView>(R.id.bottomNavigation)!!.selectedItemId = R.id.Products
        TestSupport.idle()
        // OkHttp answers on its own threads, so the loop sleeps and drains the main looper until
        // four rows arrive or 10 seconds pass; on timeout the assertion below fails with the rows
        // it found.
        val until = System.currentTimeMillis() + 10000
        while ((m.findViewById<RecyclerView>(R.id.recyclefornews)?.adapter?.itemCount ?: 0) < 4 && System.currentTimeMillis() < until) {
            Thread.sleep(20); TestSupport.idle()
        }
        val rows = rows(m.findViewById(R.id.recyclefornews)!!)
        assertEquals(listOf("a1", "a2", "b1", "b2"), rows.map { text(it, R.id.Tittlenews) })
        // a2 was seeded with a null author, so its row shows the fallback author text in place of
        // a name.
        assertEquals(listOf("Asha", "ZenvoTra"), rows.take(2).map { text(it, R.id.author) })
        // Tapping the second card opens Activitynews with a2's URL after {host} has been replaced.
        rows[1].findViewById<View>(R.id.card_id_news)!!.performClick()
        val open = started().single()
        val url = System.getProperty("zenvotra.news.host") + "/a2"
        assertEquals(Activitynews::class.java.name, open.component!!.className)
        assertEquals(url, open.getStringExtra("DATA_WEBVIEW_NEWS"))

        // The activity is built from the captured intent, so it gets exactly the extras home sent.
        val page = Robolectric.buildActivity(Activitynews::class.java, open).setup()
        val news = page.get()
        assertEquals(url, shadowOf(news.findViewById<WebView>(R.id.webviewfornews)!!).lastLoadedUrl)
        // The image control opens a bottom sheet tagged "BottomSheet" that shows the article link.
        news.findViewById<View>(R.id.imageclickData)!!.performClick(); TestSupport.idle()
        assertEquals(url, text(news.supportFragmentManager.findFragmentByTag("BottomSheet")!!.requireView(), R.id.textdatalink))
        news.findViewById<View>(R.id.sharelinktoany)!!.performClick()
        assertTrue(started().single().getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_TEXT)!!.startsWith(url))
        // a rotation rebuilds the link sheet with its link
        assertEquals(url, text(page.recreate().get().supportFragmentManager.findFragmentByTag("BottomSheet")!!.requireView(), R.id.textdatalink))
    }

    @Test fun offlineBanner() {
        val m = main()
        val cm = shadowOf(m.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager)
        // Sets a connected Wi-Fi network, or none, then sends the legacy connectivity broadcast
        // that the screen reacts to.
        fun network(up: Boolean) {
            cm.setActiveNetworkInfo(if (up) ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) else null)
            m.sendBroadcast(Intent("android.net.conn.CONNECTIVITY_CHANGE")); TestSupport.idle()
        }
        val banner = m.findViewById<View>(R.id.cardviewnoti)!!
        val fab = m.findViewById<View>(R.id.createpostcomm)!!
        network(false)
        // Offline shows the banner and hides the create-post button.
        assertEquals(listOf(View.VISIBLE, View.GONE), listOf(banner.visibility, fab.visibility))
        // Cancel hides the banner and restores the button even though the device is still offline.
        m.findViewById<View>(R.id.cancelNoConnection)!!.performClick()
        assertEquals(listOf(View.GONE, View.VISIBLE), listOf(banner.visibility, fab.visibility))
        // Going offline and then online again leaves the banner hidden after the cancel.
        network(false)
        network(true)
        assertEquals(listOf(View.GONE, View.VISIBLE), listOf(banner.visibility, fab.visibility))
    }

    @Test fun homeFollowsChangesAndLetsGoAtDestroy() {
        val c = Robolectric.buildActivity(MainActivity::class.java).setup()
        TestSupport.idle()
        val m = c.get()
        val users = FirebaseFirestore.getInstance().collection("users")
        // u1 rises to 90 points, ahead of u2's 80, and u2 gains image b2, so the image list grows
        // from 7 to 8.
        users.document("u1").update("points", 90)
        users.document("u2").collection("images").document("b2").set(mapOf("uid" to "u2", "imageString" to "$img?b2"))
        TestSupport.idle()
        val top = rows(m.findViewById(R.id.RecycletopAc)!!)
        assertEquals(listOf("u1", "u2"), top.take(2).map { text(it, R.id.usernametopac) })
        assertEquals(3, top.size)
        assertEquals(8, m.findViewById<RecyclerView>(R.id.recycleforimagesclick)!!.adapter!!.itemCount)

        // each tap opens its post once, and a later change of the post opens nothing
        m.findViewById<View>(R.id.rectdataloadfrommain)!!.performClick()
        m.findViewById<View>(R.id.rectdataloadfrommain2)!!.performClick()
        rows(m.findViewById(R.id.RecentPostrecycle)!!)[0].performClick()
        TestSupport.idle()
        // Three starts: recent1 gives p1, recent2 gives p2 and trending row 0 gives p2 again; each
        // intent holds the post under one of the two keys, and sorting removes any dependence on
        // the order the lookups finish in.
        assertEquals(listOf("Post one", "Post two", "Post two"),
            started().map { (it.getParcelableExtra<FeatchallRecentData>("KEY_ValueB") ?: it.getParcelableExtra("Key_Value"))!!.tittle }.sorted())
        val db = FirebaseDatabase.getInstance()
        // If the one-time lookups stayed attached, these title changes would start the post
        // screens again.
        db.getReference("allrecentpost/p1/tittle").setValue("Post 1")
        db.getReference("allrecentpost/p2/tittle").setValue("Post 2")
        TestSupport.idle()
        assertEquals(emptyList<Intent>(), started())

        // once the screen is gone, what it watched opens nothing
        c.pause().stop().destroy()
        // Both changes started work while the screen was alive: the version change opened
        // UpdateActivity, and the users change refreshed the top list.
        db.getReference("imagelviedodata/data1/version").setValue("48")
        users.document("u1").set(mapOf("username" to "u1", "uid" to "u1"))
        TestSupport.idle()
        assertEquals(emptyList<Intent>(), started())
    }

    /** Opens the news tab on answers from [json] and runs the main looper until [done] holds (OkHttp answers on its own threads). */
    private fun newsTab(json: String, done: (View) -> Boolean): View {
        // Each call starts the shared server again on a fresh file, and the host property is
        // updated to match before the activity is built.
        val file = File.createTempFile("news", ".json").apply { deleteOnExit(); writeText(json) }
        System.setProperty("zenvotra.news.host", server.start(file))
        val m = main()
        m.findViewById<BottomNavigationView>(R.id.bottomNavigation)!!.selectedItemId = R.id.Products
        TestSupport.idle()
        val v = m.supportFragmentManager.findFragmentById(R.id.FragmentCointainer)!!.requireView()
        val until = System.currentTimeMillis() + 10000
        while (!done(v) && System.currentTimeMillis() < until) {
            Thread.sleep(20); TestSupport.idle()
        }
        return v
    }

    /**
     * An error reply has no articles, yet the loading shimmer must still disappear.
     */
    @Test fun newsErrorReplyAndArticleWithoutAKey() {
        val error = newsTab("""{"sources=google-news-in": {"status": "error", "code": "apiKeyInvalid", "message": "Your API key is invalid."}}""") {
            it.findViewById<View>(R.id.shimmer_view_container_news)!!.visibility == View.GONE }
        assertEquals(View.GONE, error.findViewById<View>(R.id.shimmer_view_container_news)!!.visibility)
        fun art(t: String) = """{"author": "Asha", "title": "$t", "description": "d", "url": "{host}/$t", "urlToImage": "{host}/$t.png",
            "publishedAt": "2024", "content": "c"}"""
        // a2 has only a title; per the assertion below, only a1 and b1 appear, so neither that
        // entry nor a3, which follows it in the same reply, gets a row.
        val list = newsTab("""{"sources=google-news-in": {"articles": [${art("a1")}, {"title": "a2"}, ${art("a3")}]},
            "country=in": {"articles": [${art("b1")}]}}""") {
            (it.findViewById<RecyclerView>(R.id.recyclefornews)!!.adapter?.itemCount ?: 0) >= 2 }
        assertEquals(listOf("a1", "b1"), rows(list.findViewById(R.id.recyclefornews)!!).map { text(it, R.id.Tittlenews) })
    }
}
