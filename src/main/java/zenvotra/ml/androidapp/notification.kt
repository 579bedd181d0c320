/*
 * Builds a notification screen from two sources: one read of a Realtime Database node and a live
 * Firestore query on the signed-in user's notification subcollection. Both callbacks add to the
 * same Groupie adapter and hide the shimmer loader once data arrives. The Realtime Database entry
 * is kept in a field, so each Firestore snapshot that rebuilds the list can put it back at the top
 * if it has already arrived. The Firestore listener registration is held until onDestroy removes
 * it.
 */
package zenvotra.ml.androidapp

import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.ImageButton
import android.widget.Toast

import androidx.annotation.NonNull
import androidx.annotation.Nullable
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView

import com.facebook.shimmer.ShimmerFrameLayout
import com.google.firebase.auth.FirebaseAuth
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
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder

import zenvotra.ml.androidapp.community.Notificationclass

/**
 * Lists one optional entry from Realtime Database plus the user's Firestore notifications; their
 * order depends on which callback returns first, and a later list of notifications comes after the entry.
 */
class notification : AppCompatActivity() {
    /**
     * Loading placeholder started in onCreate; either callback hides it.
     */
    private var mShimmerViewContainer: ShimmerFrameLayout? = null
    var recycleview: RecyclerView? = null
    /**
     * Shared by both data callbacks, so every list change goes through this one adapter.
     */
    var adapter = GroupAdapter<GroupieViewHolder>()
    // The Realtime Database entry, shown again above each new list of notifications.
    private var notice: manulallData? = null
    var registration: ListenerRegistration? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_notification)
        mShimmerViewContainer = findViewById(R.id.loadertest);
        mShimmerViewContainer!!.startShimmerAnimation()
        // The close button leaves the screen by going back and finishing the activity.
        findViewById<ImageButton>(R.id.cancelnotification).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                onBackPressed()
                finish()
            }
        })
        recycleview = findViewById(R.id.recycleNoti)
        val databaseReference = FirebaseDatabase.getInstance().getReference("imagelviedodata/notidata")
        // A single-value listener reads the node once and then stops, so later changes to it do
        // not reach this screen.
        databaseReference.addListenerForSingleValueEvent(object : ValueEventListener {
            override fun onCancelled(@NonNull databaseError: DatabaseError) {
            }

            override fun onDataChange(@NonNull dataSnapshot: DataSnapshot) {
                val info = dataSnapshot.getValue(Datanotisimpleclass::class.java)!!
                // The entry is added only when the flag equals the string "yes"; otherwise the
                // loader stays until Firestore answers.
                if (info.yes == "yes") {
                    mShimmerViewContainer!!.visibility = View.GONE
                    adapter.add(manulallData(info).also { notice = it })
                }
            }
        })
        // Runs right after the one-time read is requested, so the two results can arrive in either
        // order.
        FunctionForGettingdatafromFireStore()
        recycleview!!.adapter = adapter
    }

    private fun FunctionForGettingdatafromFireStore() {
        val mAuth = FirebaseAuth.getInstance()
        var currentuser = mAuth.currentUser
        var userid = currentuser?.uid.toString()
        var firestoreli = FirebaseFirestore.getInstance().collection("users").document(userid).collection("notification")
        // Keeps at most the 25 newest notifications by timesnap and calls back again whenever that
        // result changes.
        registration = firestoreli.orderBy("timesnap", Query.Direction.DESCENDING).limit(25)
                .addSnapshotListener(object : EventListener<QuerySnapshot> {
                    override fun onEvent(@Nullable value: QuerySnapshot?, @Nullable e: FirebaseFirestoreException?) {
                        // Firestore passes a null snapshot only together with an error; an empty
                        // collection arrives as an empty snapshot and takes the else branch, which
                        // leaves only the saved entry, if any.
                        if (value == null) {
                            mShimmerViewContainer!!.visibility = View.GONE
                            val toast = Toast.makeText(this@notification, "No New Notification", Toast.LENGTH_LONG)
                            toast.setGravity(Gravity.CENTER, 0, 0)
                            // A text toast has no view of its own on Android 11 and later.
                            val view = toast.getView()
                            view?.setBackgroundColor(Color.TRANSPARENT)
                            toast.show()
                            return
                        } else {
                            mShimmerViewContainer!!.visibility = View.GONE
                            // Each snapshot holds the whole list, so it replaces the shown one.
                            adapter.clear()
                            notice?.let { adapter.add(it) }
                            // Each document is mapped onto Notificationclass and wrapped in a
                            // ClassNotification row.
                            value.toObjects(Notificationclass::class.java).forEach {
                                adapter.add(ClassNotification(it))
                            }
                        }
                    }
                })
    }

    override fun onDestroy() {
        // Removing the listener stops later snapshots from updating the adapter after the activity
        // is gone.
        registration?.remove()
        super.onDestroy()
    }
}
