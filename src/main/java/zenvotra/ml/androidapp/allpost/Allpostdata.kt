/*
 * Shows the entries under /allrecentpost in a RecyclerView, read once and sorted by each child's
 * value field. A shimmer placeholder runs from onCreate until the read succeeds or is cancelled.
 * Each row wraps one FeatchallRecentData, and tapping a row opens PostComments with that row's
 * data passed under KEY_VALUE. When the activity is destroyed, the list's row listeners are
 * released.
 */
package zenvotra.ml.androidapp.allpost

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageButton
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.facebook.shimmer.ShimmerFrameLayout
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder
import zenvotra.ml.androidapp.R
import zenvotra.ml.androidapp.releaseRowListeners
import zenvotra.ml.androidapp.modules.AllRecentPoastData
import zenvotra.ml.androidapp.modules.FeatchallRecentData

class Allpostdata : AppCompatActivity() {
    companion object{
        /**
         * Intent extra key under which a tapped row's data is handed to PostComments.
         */
        val KEY_VALUE = "Key_Value"
    }

    var mShimmerViewContainer: ShimmerFrameLayout? = null




    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_allpostdata)
        val pbackbtm = findViewById<ImageButton>(R.id.pBack)
        pbackbtm.setOnClickListener {
            onBackPressed()
        }
        val pbackbtry = findViewById<TextView>(R.id.pBackR)
        pbackbtry.setOnClickListener {
            onBackPressed()
        }

        mShimmerViewContainer = findViewById(R.id.shimmer_view_container2)
        // The shimmer starts before the read is issued, so the placeholder shows while data loads.
        mShimmerViewContainer!!.startShimmerAnimation()
        featchallRecentPostData()

    }

    private fun featchallRecentPostData() {
        // orderByChild sorts children by their value field, ascending, and the single-value
        // listener reads once without following later changes.
        val ref = FirebaseDatabase.getInstance().getReference("/allrecentpost").orderByChild("value")

        ref.addListenerForSingleValueEvent(object : ValueEventListener {
            override fun onDataChange(snapshot: DataSnapshot) {
                val allrecentRecycleView = findViewById<RecyclerView>(R.id.AllPostRecycler)
                val allrecentAdapter = GroupAdapter<GroupieViewHolder>()
                for (snapAllRecentData in snapshot.children) {
                    val snapAllRecentPostData = snapAllRecentData.getValue(FeatchallRecentData::class.java)
                    if(snapAllRecentPostData!=null){
                        // A second RecyclerView, allRecentPostRecycler, is made visible as soon as
                        // any child maps to an object; it is not filled with rows here.
                        val allRecentPostRecyclet = findViewById<RecyclerView>(R.id.allRecentPostRecycler)
                        allRecentPostRecyclet.visibility = View.VISIBLE
                    }
                    // Rows are added in snapshot order, so the list follows the value ordering.
                    allrecentAdapter.add(AllRecentPoastData(snapAllRecentPostData!!))
                }
                // Shimmer is hidden here, after a successful read, and when the read is cancelled.
                mShimmerViewContainer!!.visibility = View.GONE

                // The click listener is set after all rows are added and before the adapter is
                // attached, and each click casts the item back to AllRecentPoastData.
                allrecentAdapter.setOnItemClickListener { item, view ->

                    val allrecentitem = item as AllRecentPoastData
                    val intent = Intent(view.context, PostComments::class.java)


                    intent.putExtra(Allpostdata.KEY_VALUE,allrecentitem.AllData)

                    startActivity(intent)
                }
                allrecentRecycleView.adapter = allrecentAdapter
            }

            override fun onCancelled(error: DatabaseError) {
                mShimmerViewContainer!!.visibility = View.GONE
                Toast.makeText(this@Allpostdata, "Failed to load posts", Toast.LENGTH_SHORT).show()

            }

        })
    }

    override fun onDestroy() {
        // releaseRowListeners runs on the post list before super.onDestroy.
        findViewById<RecyclerView>(R.id.AllPostRecycler).releaseRowListeners()
        super.onDestroy()
    }
}
