package zenvotra.ml.androidapp.groups

import android.os.Bundle
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.google.firebase.firestore.EventListener
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.ListenerRegistration
import com.google.firebase.firestore.Query
import com.google.firebase.firestore.QuerySnapshot
import zenvotra.ml.androidapp.R
import zenvotra.ml.androidapp.community.mGettingalldata

/**
 * Lists "communitypost" documents newest first by "timesnap", and rebuilds the whole list on every
 * snapshot.
 */
class GroupsCreate : AppCompatActivity() {
    private lateinit var adapter: Topadapter
    private lateinit var alldata: MutableList<mGettingalldata>
    var registration: ListenerRegistration? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_groups_create)

        val recycler = findViewById<RecyclerView>(R.id.recycledatagroup)
        // This same list object is handed to the adapter, so snapshots must clear and refill it in
        // place rather than assign a new list.
        alldata = ArrayList()
        adapter = Topadapter(alldata)
        recycler.adapter = adapter

        val firestore = FirebaseFirestore.getInstance()

        //using the collection
        registration = firestore.collection("communitypost")
                //arranging the post according to the time stamp
                .orderBy("timesnap",Query.Direction.DESCENDING)
                .addSnapshotListener(EventListener<QuerySnapshot> { snapshot, e ->
                    //checking of data is there or not
                    if(snapshot != null && e == null) {
                        //conversion to the class mGettingalldata by using the toObjects(mGettingalldata::class.java)
                        //receiving all the post in a list
                        val fetch = snapshot.toObjects(mGettingalldata::class.java)
                        //clearing off data from alldata variable
                        alldata.clear()
                        //adding all data into specific variable
                        alldata.addAll(fetch)
                        //notifying data has been changed
                        adapter.notifyDataSetChanged()
                        for(i in alldata){
                        }
                    } else {
                        // Any snapshot that arrives without data or with an error shows the error
                        // text in a toast and leaves the list as it was.
                        Toast.makeText(this, "$e", Toast.LENGTH_SHORT).show()
                    }
                })
    }

    override fun onDestroy() {
        registration?.remove()
        super.onDestroy()
    }
}
