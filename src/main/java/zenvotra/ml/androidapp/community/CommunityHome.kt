/*
 * Shows the community feed and the row of hint buttons above it. A Firestore snapshot listener on
 * "communitypost", newest "timesnap" first, rebuilds `adapter` with a post row for each document
 * and ad rows at fixed places. A Realtime Database listener on "hintdata" refills `adapter2` with
 * `DataHint` rows. Both listener handles are kept in fields so that `datafromfirebase` can replace
 * the Firestore one on each swipe refresh and `onDestroy` can detach both. Videos are released on
 * pause and on refresh, and the back key goes to the video player first.
 */
package zenvotra.ml.androidapp.community

import android.annotation.SuppressLint
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.browser.customtabs.CustomTabsIntent
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener
import com.google.firebase.firestore.EventListener
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.FirebaseFirestoreException
import com.google.firebase.firestore.ListenerRegistration
import com.google.firebase.firestore.Query
import com.google.firebase.firestore.QuerySnapshot
import com.squareup.picasso.Picasso
import com.thekhaeng.pushdownanim.PushDownAnim
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder
import de.hdodenhof.circleimageview.CircleImageView
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer
import zenvotra.ml.androidapp.R
import zenvotra.ml.androidapp.UserInformation
import zenvotra.ml.androidapp.admin.datasaveinfohint
import zenvotra.ml.androidapp.userprofile.Dp

class CommunityHome : AppCompatActivity() {


    /**
     * Holds the feed: post rows and ad rows, cleared and rebuilt on every Firestore snapshot.
     */
    val adapter = GroupAdapter<GroupieViewHolder>()
    val adapter1 = GroupAdapter<GroupieViewHolder>()
    /**
     * Holds the hint rows filled by `addingdatahint`.
     */
    val adapter2 = GroupAdapter<GroupieViewHolder>()






    companion object {
        // Extra key under which a tapped post's `postdata` is sent to `CommunityPost`.
        var KEY_VALUE_Community: String = "COMMUNITY_KEY"
    }

    var recyclehint: RecyclerView? = null

    var recyclerView: RecyclerView?=null
    var recyPosting: RecyclerView? = null

    var swipeRefreshLayout: SwipeRefreshLayout? = null
    /**
     * The live Firestore listener. `datafromfirebase` removes it before adding a new one, and
     * `onDestroy` removes it.
     */
    var registration: ListenerRegistration? = null
    /**
     * Kept so `onDestroy` can remove this listener from the same "hintdata" reference it was added
     * to.
     */
    var hintListener: ValueEventListener? = null







    @SuppressLint("CutPasteId", "ClickableViewAccessibility")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_community_home)

        recyclehint =findViewById(R.id.recyclehint)
        // `recyclehint` must be found first, because `addingdatahint` sets `adapter2` on it.
        addingdatahint()


        // The range is 0 to 7 inclusive. Values 1 to 6 pick a gradient (4 gives grad4), while 0
        // and 7 keep the layout's own app bar background.
        val number = (0..7).random()
        if (number==1)
            findViewById<AppBarLayout>(R.id.htab_appbar).setBackgroundResource(R.drawable.grad)

        if (number==2)
            findViewById<AppBarLayout>(R.id.htab_appbar).setBackgroundResource(R.drawable.grad2)

        if (number==3)
            findViewById<AppBarLayout>(R.id.htab_appbar).setBackgroundResource(R.drawable.grad3)

        if (number==4)
            findViewById<AppBarLayout>(R.id.htab_appbar).setBackgroundResource(R.drawable.grad4)

        if (number==5)
            findViewById<AppBarLayout>(R.id.htab_appbar).setBackgroundResource(R.drawable.grad5)

        if(number==6)
            findViewById<AppBarLayout>(R.id.htab_appbar).setBackgroundResource(R.drawable.grad6)


        // The avatar loads only when the current user has a `dp` value. Otherwise the layout's
        // image stays.
        if (UserInformation.datauser?.dp != null) {
            Picasso.get().load(UserInformation.datauser!!.dp)
                .into(findViewById<CircleImageView>(R.id.profile))
        }

        findViewById<CircleImageView>(R.id.profile).setOnClickListener {

            val intent = Intent(this@CommunityHome, Dp::class.java)
            this@CommunityHome.startActivity(intent)
        }

        findViewById<Button>(R.id.postcommunityclick).setOnClickListener {
            findViewById<Button>(R.id.postcommunityclick).setBackgroundResource(R.drawable.roundone2)
            val intent = Intent(this@CommunityHome, PostingPost::class.java)
            this@CommunityHome.startActivity(intent)
        }

        findViewById<TextView>(R.id.termsancond).setOnClickListener {
            val  intenturl = CustomTabsIntent.Builder()
                .build()
            intenturl.launchUrl(this@CommunityHome, Uri.parse("https://appterms.example/p/terms-conditions-for-communitypost.html"))
        }


        PushDownAnim.setPushDownAnimTo(findViewById<Button>(R.id.postcommunityclick),findViewById<CircleImageView>(R.id.profile))
            .setDurationPush(PushDownAnim.DEFAULT_PUSH_DURATION).setDurationRelease(PushDownAnim.DEFAULT_RELEASE_DURATION)
            .setInterpolatorPush(PushDownAnim.DEFAULT_INTERPOLATOR)
            .setInterpolatorRelease(PushDownAnim.DEFAULT_INTERPOLATOR)




        findViewById<FloatingActionButton>(R.id.commupostbutton).setOnClickListener {
            val intent = Intent(this@CommunityHome, PostingPost::class.java)
            this@CommunityHome.startActivity(intent)
        }


        swipeRefreshLayout = findViewById(R.id.swiperefreshComm)
        swipeRefreshLayout!!.setColorSchemeResources(R.color.colorPrimaryDark)


        // The loader stays visible until the first successful snapshot hides it.
        val progressbar: RelativeLayout = findViewById(R.id.loaderforhomedata)
        progressbar.visibility = View.VISIBLE



        recyclerView = findViewById(R.id.idCommunityAllPost)

        datafromfirebase()
        // A refresh stops any playing video, empties the feed and subscribes again. The new
        // listener's first snapshot refills the feed and stops the spinner.
        swipeRefreshLayout!!.setOnRefreshListener {

            JCVideoPlayer.releaseAllVideos()
            adapter.clear()
            datafromfirebase()
        }


        recyclerView?.setOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)

                // The jump-to-top button shows only once scrolling settles to idle and hides again
                // while dragging or settling.
                findViewById<Button>(R.id.moveTop).visibility =View.VISIBLE
                if (newState != RecyclerView.SCROLL_STATE_IDLE) {
                    findViewById<Button>(R.id.moveTop).visibility = View.GONE
                }

            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)


            }
        })

        findViewById<Button>(R.id.moveTop).setOnClickListener {
            recyclerView?.smoothScrollToPosition(0)
            findViewById<Button>(R.id.moveTop).visibility = View.GONE
        }


    }

    override fun onPause() {
        super.onPause()
        JCVideoPlayer.releaseAllVideos()
    }

    override fun onDestroy() {
        registration?.remove()
        // A value listener is removed from the same path it was added to, here "hintdata".
        hintListener?.let { FirebaseDatabase.getInstance().getReference("hintdata").removeEventListener(it) }
        super.onDestroy()
    }


    override fun onBackPressed() {
        // If the video player handles the back press, the activity stays open.
        if (JCVideoPlayer.backPress()) {
            return
        }
        super.onBackPressed()


    }


    private fun addingdatahint(){

        val database = FirebaseDatabase.getInstance()
        hintListener = database.getReference("hintdata").addValueEventListener(object :ValueEventListener{
            override fun onDataChange(snapshot: DataSnapshot) {
                    // A missing node returns before the clear, so the hints already shown stay.
                    if (!snapshot.exists())
                        return
                    // Clearing first makes each change replace the hint list instead of adding to
                    // it.
                    adapter2.clear()

                    for (ds in snapshot.children){
                        val datahint = ds.getValue(datasaveinfohint::class.java)
                        // Children that do not map to `datasaveinfohint` are skipped.
                        if (datahint !=null)
                            adapter2.add(DataHint(datahint))

                    }

            }

            override fun onCancelled(error: DatabaseError) {


            }

        })

        recyclehint?.adapter = adapter2

    }


    private lateinit var firestoreDb: FirebaseFirestore

    private fun datafromfirebase() {
        firestoreDb = FirebaseFirestore.getInstance()
        val query: Query = firestoreDb.collection("communitypost").orderBy("timesnap", Query.Direction.DESCENDING)


        // Without this, each refresh would add another listener, and every snapshot would then
        // rebuild the feed once per listener.
        registration?.remove()
        registration = query.addSnapshotListener(object: EventListener<QuerySnapshot> {
            override fun onEvent(
                snapshot: QuerySnapshot?,
                e: FirebaseFirestoreException?
            ) {

                // On an error the spinner stops, but the loader is not hidden here and the feed
                // keeps its rows.
                if (e != null || snapshot == null) {
                    Log.d("taghere", "Error " + e)
                    swipeRefreshLayout!!.isRefreshing = false
                    return
                }

                // Each document is mapped to `mGettingalldata`, in the query's newest-first order.
                val PostData: List<mGettingalldata> = snapshot.toObjects(mGettingalldata::class.java)
                adapter.notifyDataSetChanged()
                adapter.clear()

                // Native ads are placed after a few fixed post positions
                var count = 0
                // `count` is the zero-based index of the post just added, so an ad follows the
                // 2nd, 4th, 6th, 9th, 13th and 17th posts. With 5 posts the rows are post, post,
                // ad, post, post, ad, post, ad. There are never more than six ads.
                for (collectionData in PostData)
                {
                    adapter.add(AdapterHintall(collectionData))

                    if (count == 1)
                        adapter.add(adnativefacebook())
                    else if (count == 3)
                        adapter.add(adnativefacebook())
                    else if (count == 5)
                        adapter.add(adnativefacebook())
                    else if (count == 8)
                        adapter.add(adnativefacebook())
                    else if (count == 12)
                        adapter.add(adnativefacebook())
                    else if (count == 16)
                        adapter.add(adnativefacebook())

                    count ++
                }

                val progressloader:RelativeLayout = findViewById(R.id.loaderforhomedata)
                progressloader.visibility=View.GONE


                // The listener is set again on every snapshot. A post row opens `CommunityPost`
                // with that post's `postdata`.
                adapter.setOnItemClickListener { item, view ->

                    // an ad row opens nothing
                    val groupitem = item as? AdapterHintall ?: return@setOnItemClickListener
                    val intent = Intent(view.context, CommunityPost::class.java)
                    intent.putExtra(KEY_VALUE_Community, groupitem.postdata)
                    startActivity(intent)
                    overridePendingTransition(
                        R.transition.slide_in_right,
                        R.transition.slide_out_left
                    );
                }
                // A successful snapshot also ends the pull-to-refresh spinner.
                swipeRefreshLayout!!.isRefreshing = false
            }

        })


        // The adapter is attached at once, while still empty, and rows appear when the listener
        // fills it.
        recyclerView!!.adapter = adapter


    }


}
