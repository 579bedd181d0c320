/*
 * Lists community posts whose cat field equals the hint passed in the DATA_OF_HINT extra. onCreate
 * reads the hint, and featchdataFilter then attaches a Firestore snapshot listener. Each update
 * from that listener rebuilds the shared Groupie adapter with AdapterHintall rows, and tapping a
 * row opens CommunityPost with that row's postdata. Swipe-to-refresh stops videos and re-attaches
 * the listener. The single registration field lets each re-attach, and onDestroy, drop the old
 * listener.
 */
package zenvotra.ml.androidapp.community

import android.os.Bundle
import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.firebase.firestore.EventListener
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.FirebaseFirestoreException
import com.google.firebase.firestore.ListenerRegistration
import com.google.firebase.firestore.QuerySnapshot
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer
import zenvotra.ml.androidapp.R

class HintFilter : AppCompatActivity() {
    var recyclerView : RecyclerView? = null
    var swipe :SwipeRefreshLayout? =null
    /**
     * Set once in onCreate, and it must be set before featchdataFilter first runs, because every
     * query filters on it.
     */
    var dataHint:String?=null
    /**
     * Holds the live listener so it can be removed before a new one is attached and when the
     * activity is destroyed.
     */
    var registration: ListenerRegistration? = null

    /**
     * One adapter lives for the whole activity, and refreshes and snapshots clear and refill it
     * instead of replacing it.
     */
    val adapter= GroupAdapter<GroupieViewHolder>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_hint_filter)
         dataHint= intent.getStringExtra("DATA_OF_HINT")
        // If the extra is missing, the string template prints null in this title.
        findViewById<TextView>(R.id.posthintid).text="Questions Related to $dataHint Post :"
        findViewById<RelativeLayout>(R.id.action_bar_finalhhh).setOnClickListener {
            onBackPressed()

        }


        swipe = findViewById(R.id.swiperefressHint)
        swipe!!.setOnRefreshListener {
            // Videos are stopped and rows cleared first, so no player of a removed row keeps playing.
            JCVideoPlayer.releaseAllVideos()
            adapter.clear()
            featchdataFilter()
        }

        recyclerView=findViewById(R.id.RecycleforFilter)
        featchdataFilter()
        val topdata=  findViewById<Button>(R.id.moveTopdata)
        // Shows the jump button only while the list is idle and hides it while dragging or
        // settling.
        recyclerView?.setOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                topdata.visibility = View.VISIBLE
                when (newState){
                    RecyclerView.SCROLL_STATE_IDLE-> {
                        topdata.visibility = View.VISIBLE
                    }
                    else -> {
                        topdata.visibility = View.GONE
                    }
                }
            }
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)


            }
        })

        topdata.setOnClickListener {
            // Scrolls to the last row, index itemCount-1, then hides the button until the next
            // idle state shows it again.
            recyclerView!!.smoothScrollToPosition(adapter.itemCount-1)
            topdata.visibility =View.GONE


        }
    }

    private fun featchdataFilter() {

        // Calling toString() on a null dataHint gives the text "null", so a missing extra queries
        // for cat equal to that string.
        val db= FirebaseFirestore.getInstance().collection("communitypost")
            .whereEqualTo("cat",dataHint.toString())
        // Removing the previous registration keeps refreshes from stacking listeners that would
        // each rebuild the adapter.
        registration?.remove()
        registration = db.addSnapshotListener(object : EventListener<QuerySnapshot> {
            override fun onEvent(snapshot: QuerySnapshot?, e: FirebaseFirestoreException?) {
                // On a listener error the snapshot is null, so nothing is added and the refresh
                // indicator stops.
                if (snapshot == null) { swipe!!.isRefreshing = false; return }


                // Each snapshot carries the full query result, so the adapter is cleared and
                // rebuilt, and an empty result leaves an empty list.
                val chatdata = snapshot.toObjects(mGettingalldata::class.java)
                adapter.clear()

                chatdata.forEach {
                    adapter.add(AdapterHintall(it))
                }

                // Reset on every snapshot, and the cast holds because only AdapterHintall rows are
                // ever added.
                adapter.setOnItemClickListener { item, view ->
                    val groupitem=item as AdapterHintall
                    val intent=Intent(view.context, CommunityPost::class.java)
                    intent.putExtra(CommunityHome.KEY_VALUE_Community,groupitem.postdata)
                    startActivity(intent)
                }
                // The adapter is attached only once the first snapshot arrives, so the list stays
                // empty until then.
                recyclerView?.adapter = adapter
                swipe!!.isRefreshing = false


            }

        })

    }

    override fun onPause() {
        super.onPause()
        // Stops any playing video when the screen leaves the foreground.
        JCVideoPlayer.releaseAllVideos()
    }

    override fun onDestroy() {
        // Detaches the Firestore listener so it no longer calls back into a destroyed activity.
        registration?.remove()
        super.onDestroy()
    }


    override fun onBackPressed() {
        // The video player gets the press first, and when backPress returns true the activity
        // stays open.
        if (JCVideoPlayer.backPress()) {
            return
        }
        super.onBackPressed()
    }
}
