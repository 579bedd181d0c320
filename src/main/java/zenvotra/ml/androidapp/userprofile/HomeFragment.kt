/*
 * Shows one user's community posts as a live feed, newest first, and opens a post's detail screen
 * when its row is tapped. onCreateView picks a user id and registers a Firestore snapshot listener
 * on communitypost, filtered to that id. Each snapshot clears the Groupie adapter and refills it
 * with one postdatafordp row per document. The listener's registration is stored so that
 * onDestroyView can remove it, which ties the listener's life to the fragment's view.
 */
package zenvotra.ml.androidapp.userprofile

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView

import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.EventListener
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.FirebaseFirestoreException
import com.google.firebase.firestore.ListenerRegistration
import com.google.firebase.firestore.Query
import com.google.firebase.firestore.QuerySnapshot
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder
import com.xwray.groupie.Item
import com.xwray.groupie.OnItemClickListener

import zenvotra.ml.androidapp.R
import zenvotra.ml.androidapp.community.CommunityHome
import zenvotra.ml.androidapp.community.CommunityPost
import zenvotra.ml.androidapp.community.mGettingalldata

private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"

/**
 * dataextra is either a user id whose posts are listed, or "nulldata". It is kept in the arguments,
 * so a fragment that the system recreates through the no-argument constructor lists the same posts.
 */
class HomeFragment() : Fragment() {
    /**
     * Writes the value into the arguments bundle rather than a field, so the getter below reads it
     * back the same way after the system recreates the fragment.
     */
    constructor(dataextra: String) : this() { arguments = Bundle().apply { putString("dataextra", dataextra) } }
    /**
     * Reads the bundle on every access and throws if there are no arguments or the key is missing,
     * so the no-argument constructor alone is not enough before onCreateView runs.
     */
    val dataextra: String get() = requireArguments().getString("dataextra")!!
    /**
     * Set in onCreateView and kept only so onDestroyView can stop the listener.
     */
    var registration: ListenerRegistration? = null
    private var param1: String? = null
    private var param2: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        arguments?.let {
            param1 = it.getString(ARG_PARAM1)
            param2 = it.getString(ARG_PARAM2)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
val view = inflater.inflate(R.layout.fragment_homedp, container, false)
        val adapter = GroupAdapter<GroupieViewHolder>()
        val recyclerview = view.findViewById<RecyclerView>(R.id.relativefordatapost)
        val dataget:String
        // "nulldata" means the posts of the signed-in user are shown
        if(dataextra == "nulldata"){
            val mAuth = FirebaseAuth.getInstance()
            val mUser = mAuth.currentUser
            // With nobody signed in, calling toString on the null uid yields the text "null", and
            // that text becomes the filter value.
            dataget = mUser?.uid.toString()
        }else{
            dataget = dataextra
        }

                // Filters on the nested field user.uid and sorts by timesnap in descending order,
                // so the newest post comes first.
                val db = FirebaseFirestore.getInstance().collection("communitypost")
                    .orderBy("timesnap", Query.Direction.DESCENDING).whereEqualTo("user.uid",dataget)
                // Firestore calls this once with the current results and again after every change
                // to the matching documents.
                registration = db.addSnapshotListener(object : EventListener<QuerySnapshot> {
                    override fun onEvent(
                        value: QuerySnapshot?,
                        error: FirebaseFirestoreException?
                    ) {

                        // On an error only a log line is written, and the list keeps whatever rows
                        // it last showed.
                        if (error != null || value == null) {
                            Log.d("taghere", "Error $error")
                        } else{
                            // The "no post" placeholder shows only when the snapshot holds no post.
                            val rrlayout= view.findViewById<RelativeLayout>(R.id.relativenopost)
                            rrlayout.visibility = if (value.isEmpty) View.VISIBLE else View.GONE
                            Log.d("taghere", "value $value")
                            // Maps each document in the snapshot to one mGettingalldata object, in
                            // the query's order.
                            val datapostadapter = value.toObjects(mGettingalldata::class.java)

                            // Each snapshot holds the full result, so clearing first makes the
                            // list match it: after a 2-post snapshot, a 3-post one leaves 3 rows,
                            // not 5.
                            adapter.clear()
                            adapter.notifyDataSetChanged()


                                for (item in datapostadapter) {
                                        adapter.add(postdatafordp(item))

                                }





                            adapter.setOnItemClickListener(object :
                                OnItemClickListener {
                                override fun onItemClick(item: Item<GroupieViewHolder>, view: View) {
                                    // The cast holds because the loop above adds only
                                    // postdatafordp items.
                                    val itemy = item as postdatafordp

                                    val intent = Intent(view.context, CommunityPost::class.java)
                                    // Hands the tapped post's data to CommunityPost under the key
                                    // that CommunityHome defines.
                                    intent.putExtra(
                                        CommunityHome.KEY_VALUE_Community,
                                        itemy.postdata
                                    )
                                    startActivity(intent)
                                }
                            })

                        }

                    }

                })


                // Attached right away while still empty; rows appear when the first snapshot
                // arrives.
                recyclerview.adapter = adapter


        return view
    }

    override fun onDestroyView() {
        // The listener holds this view and adapter, so it is removed before the view goes away to
        // stop later snapshots from reaching them.
        registration?.remove()
        super.onDestroyView()
    }
}
