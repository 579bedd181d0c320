package zenvotra.ml.androidapp.groups

import android.os.Bundle
import android.view.View
import android.widget.ImageButton
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.facebook.shimmer.ShimmerFrameLayout
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.ListenerRegistration
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder
import zenvotra.ml.androidapp.R
import zenvotra.ml.androidapp.userprofile.UserImagesClass

/**
 * Shows the images of every user in a spanned grid, with a shimmer placeholder until the user list
 * arrives.
 */
class UserImages : AppCompatActivity() {
    //declaring the variable for recyclerview
    var recyclerView: RecyclerView? =null
    //setting up the adapter
    val adapter = GroupAdapter<GroupieViewHolder>()
    var registration: ListenerRegistration? = null
    val imageRegistrations = ArrayList<ListenerRegistration>()
    // Each user's images by uid, so a listener that fires again replaces that user's images
    val userImages = LinkedHashMap<String, List<UserImagesClass>>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_user_images)

        //calling the shimmer effect to begin
        val shimmerInit = findViewById<ShimmerFrameLayout>(R.id.shimmer_view_container5)
        shimmerInit.startShimmerAnimation()
        recyclerView = findViewById(R.id.RecycleTestImages)
        //initiating the visibility off for the recyclerview
        recyclerView!!.visibility = View.GONE

        /*implementing a grid layout of 3 columns where the 1st and 5th item of every
        group of 6 span 2x2 cells */
        val gridLayoutManager = SpannedGridLayoutManager(
                object : SpannedGridLayoutManager.GridSpanLookup {
                    override fun getSpanInfo(position: Int): SpannedGridLayoutManager.SpanInfo {
                        // Positions 0, 4, 6, 10, 12, 16 and so on take a 2x2 block, and every
                        // other position takes a single cell of the 3 columns.
                        return if (position % 6 == 0 || position % 6 == 4) {
                            SpannedGridLayoutManager.SpanInfo(2, 2)
                        } else {
                            SpannedGridLayoutManager.SpanInfo(1, 1)
                        }
                    }

                },
                3,
                1.0f)

        //setting the LayoutManager
        recyclerView!!.layoutManager = gridLayoutManager
        //setting the support of fixed size for the recyclerview
        recyclerView!!.setHasFixedSize(true)

        val backbtn5 = findViewById<ImageButton>(R.id.pBack5)
        backbtn5.setOnClickListener {
            onBackPressed()
        }
        //setting up the instance of the FireStore cloud database
        val firestore = FirebaseFirestore.getInstance()
        //Declaring the path for acquiring the data from the database

        val path = firestore.collection("users")

        // This fires again whenever any user document changes, and each firing replaces the image
        // listeners of the previous one with fresh ones for every user.
        registration = path.addSnapshotListener { snapshot, e ->
            if (snapshot == null) return@addSnapshotListener
            val mDataAcquired = snapshot.toObjects(UserInformationdata::class.java)
            imageRegistrations.forEach { it.remove() }
            imageRegistrations.clear()
            userImages.clear()
            adapter.clear()

            // Images live in an "images" subcollection under each user's uid, so every user needs
            // a separate listener.
            mDataAcquired.forEach {
                imageRegistrations += FirebaseFirestore.getInstance().collection("users").document(it.uid)
                    .collection("images")
                    .addSnapshotListener { snapshot, e ->
                        if (snapshot != null) {
                            if (e == null) {
                                val fetch = snapshot.toObjects(UserImagesClass::class.java)
                                userImages[it.uid] = fetch
                                // The grid is rebuilt from every user's latest images
                                adapter.clear()
                                userImages.values.flatten().forEach {
                                    adapter.add(TestImagesClass(it))
                                }
                            }
                        }
                    }
            }
            //hiding the shimmer text animation
            shimmerInit.visibility = View.GONE
            //now making the recyclerview visible
            recyclerView!!.visibility = View.VISIBLE
            // The grid is shown as soon as the user list arrives, so images appear as each user's
            // listener reports.
            recyclerView!!.adapter = adapter

        }
    }

    override fun onDestroy() {
        registration?.remove()
        imageRegistrations.forEach { it.remove() }
        super.onDestroy()
    }
}
