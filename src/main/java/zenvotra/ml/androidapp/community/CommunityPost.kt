/*
 * Shows one community post with its live comment list, lets the signed-in user add a comment, and
 * then notifies others about it. onCreate gets the post from the launching intent's parcelable,
 * or, when that is absent, by listening to its Firestore document. Either path then calls
 * sendingCommentsData to wire the send button and FeatchingAllCommentsData to start the comments
 * listener. Both listener registrations are kept in fields so onDestroy can detach them. After a
 * comment is saved and the points update completes, functionfornotification and
 * functionforsendindinfo run; both read the shared alldata field, so it must be set before a send.
 */
package zenvotra.ml.androidapp.community

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.OnSuccessListener
import com.google.android.gms.tasks.Task
import com.google.android.material.snackbar.Snackbar
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.DocumentSnapshot
import com.google.firebase.firestore.EventListener
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.FirebaseFirestoreException
import com.google.firebase.firestore.ListenerRegistration
import com.google.firebase.firestore.QuerySnapshot
import com.google.firebase.messaging.FirebaseMessaging
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import zenvotra.ml.androidapp.MainActivity
import zenvotra.ml.androidapp.R
import zenvotra.ml.androidapp.UserInformation
import zenvotra.ml.androidapp.notifications.NotificationData
import zenvotra.ml.androidapp.notifications.PushNotification
import zenvotra.ml.androidapp.notifications.RetrofitInstance

class CommunityPost : AppCompatActivity() {
    /**
     * The post being shown; null until onCreate fills it from the intent or from the document
     * listener, and later read with !! by the notification helpers.
     */
    var alldata : mGettingalldata? = null
    /**
     * Single Groupie adapter whose first item is the post header and whose remaining items are
     * comments; each comments snapshot rebuilds it in full.
     */
    val adapter = GroupAdapter<GroupieViewHolder>()
    /**
     * Document listener used only when no parcelled post arrived; removed in onDestroy.
     */
    var postRegistration: ListenerRegistration? = null
    /**
     * Comments-subcollection listener, replaced on every FeatchingAllCommentsData call and removed
     * in onDestroy.
     */
    var registration: ListenerRegistration? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_community_post)

        alldata = intent.getParcelableExtra<mGettingalldata>(CommunityHome.KEY_VALUE_Community)
        val recyclerView = findViewById<RecyclerView>(R.id.Recycleforcommunitypost)
        if(alldata == null){
            // Opened from a notification: load the post by its id
            val data = intent.getStringExtra("KEY_DATA_NOTIFICATION") ?: intent.getStringExtra("NOTIFICATION_COMMENTS")
            Log.d("TagForComhome","data: $data ")
            // Every snapshot of the document, including later remote edits, re-runs the block
            // below, so the header, send handler and comments listener are set up again each time
            // the post changes.
            postRegistration = FirebaseFirestore.getInstance().collection("communitypost").document(data).addSnapshotListener(object : EventListener<DocumentSnapshot>{
                override fun onEvent(value: DocumentSnapshot?, error: FirebaseFirestoreException?) {
                    // Firestore passes a null snapshot alongside an error, so such a callback
                    // returns here without reaching the toast branch.
                    if(value == null){
                        return
                    }
                    // A missing document or an error shows a toast and opens MainActivity.
                    if(value.exists() && error == null){
                        val gettingalldata = value.toObject(mGettingalldata::class.java)
                        // Stored in the field because the notification helpers read alldata rather
                        // than taking the post as a parameter.
                        alldata = gettingalldata
                        adapter.add(AdapterHintall(gettingalldata!!))
                        sendingCommentsData(gettingalldata!!)
                        FeatchingAllCommentsData(gettingalldata)
                        findViewById<ImageButton>(R.id.sharelinkc).setOnClickListener(object : View.OnClickListener{
                            override fun onClick(view: View?) {
                                // Share text is the post title, three line breaks, a reply prompt
                                // and a fixed link, offered as plain text through the system
                                // chooser.
                                val shareBody = (gettingalldata!!.tittle + "\n\n\n" + "Reply me on ZenvoTra Android App "+ "\n\n"+ "Link: http://app-link.example/share")
                                val sharetext = Intent()
                                with(sharetext){
                                    action = Intent.ACTION_SEND
                                    putExtra(Intent.EXTRA_TEXT,shareBody)
                                    type = "text/plain"
                                }
                                startActivity(Intent.createChooser(sharetext,"Select the App:"))
                            }
                        })
                    }
                    else{
                        Toast.makeText(this@CommunityPost,"Failled To Load : $error",Toast.LENGTH_SHORT).show()
                        val intent = Intent(this@CommunityPost,MainActivity::class.java)
                        startActivity(intent)
                    }
                }
            })
        }
        else{
            // The post came parcelled from CommunityHome, so no document read is needed and the
            // same three setup steps run exactly once.
            adapter.add(AdapterHintall(alldata!!))
            sendingCommentsData(alldata!!)
            FeatchingAllCommentsData(alldata!!)
            findViewById<ImageButton>(R.id.sharelinkc).setOnClickListener(object : View.OnClickListener{
                override fun onClick(view: View?) {
                    val shareBody = alldata!!.tittle+ "\n\n\n" + "Reply me on ZenvoTra Android App " + "\n\n"+ "Link: http://app-link.example/share"
                    val sharetext = Intent()
                    with(sharetext){
                        action = Intent.ACTION_SEND
                        putExtra(Intent.EXTRA_TEXT,shareBody)
                        type = "text/plain"
                    }
                    startActivity(Intent.createChooser(sharetext,"Select the App:"))
                }
            })
        }

        // Attached after both branches; the intent path has already added the header, while the
        // listener path fills the adapter later.
        recyclerView.adapter = adapter
        findViewById<ImageButton>(R.id.pBackfinalc).setOnClickListener(object : View.OnClickListener{
            override fun onClick(p0: View?) {
                // Goes through the overridden onBackPressed so an open full-screen video closes
                // first.
                this@CommunityPost.onBackPressed()
            }
        })


    }
    /**
     * The post parameter drives the write, while the notification calls afterwards use the alldata
     * field.
     */
    fun sendingCommentsData(alldata : mGettingalldata){
        findViewById<Button>(R.id.sendcommentsCommunity).setOnClickListener(object : View.OnClickListener{
            override fun onClick(p0: View?) {
                // Disabled at once so repeated taps cannot start duplicate writes while one is
                // pending.
                findViewById<Button>(R.id.sendcommentsCommunity).isEnabled = false
                findViewById<Button>(R.id.sendcommentsCommunity).text = "Sending"
                val commentsData = findViewById<EditText>(R.id.commentsContentCommunity).text.toString()
                // Empty text re-enables the button and writes nothing; whitespace-only text is not
                // empty and is sent.
                if(commentsData.length == 0){
                    val snackbar = Snackbar.make(p0!!,"Comments is Empty",Snackbar.LENGTH_SHORT)
                    snackbar.show()
                    findViewById<Button>(R.id.sendcommentsCommunity).text = "Send"
                    findViewById<Button>(R.id.sendcommentsCommunity).isEnabled = true
                }
                else{
                    // Cleared before the write starts, so if the write fails the typed text is
                    // gone.
                    findViewById<EditText>(R.id.commentsContentCommunity).text.clear()
                    // Document id is "Comments" plus the current millisecond count, e.g. 12345
                    // gives "Comments12345"; the stored time is read separately below and can
                    // differ slightly.
                    val commentno = "Comments" + System.currentTimeMillis()
                    val commentsdb = FirebaseFirestore.getInstance().collection("communitypost").document(alldata.key).collection("comments").document(commentno)
                    val time = System.currentTimeMillis()
                    // Name and uid come from the signed-in user; a null value becomes the text
                    // "null" through toString().
                    val userdata = Userdata(FirebaseAuth.getInstance().currentUser?.displayName.toString(),
                        "https://firebasestorage.googleapis.com/v0/b/YOUR_PROJECT_ID.appspot.com/o/profile%2Fsoldier.png?alt=media&token=YOUR_DOWNLOAD_TOKEN",
                        FirebaseAuth.getInstance().currentUser?.uid.toString())

                    commentsdb.set(CommentsSendingData(commentsData,time,commentno,userdata))
                        .addOnSuccessListener(object : OnSuccessListener<Void>{
                            override fun onSuccess(p0: Void?) {
                                val uid = FirebaseAuth.getInstance().currentUser?.uid.toString()
                                // Adds 8 to the cached point total and overwrites the stored field
                                // with the sum, e.g. a cached 40 writes 48; this code leaves the
                                // cached value itself unchanged.
                                val combined = hashMapOf("points" to UserInformation.datauser?.points!! + 8)
                                val storeingdata = FirebaseFirestore.getInstance().collection("users").document(uid)
                                val pointsUpdate = storeingdata.update(combined)
                                // the comment is saved, so the points failing to update holds nothing back
                                pointsUpdate.addOnCompleteListener(object : OnCompleteListener<Void>{
                                    override fun onComplete(p0: Task<Void>) {
                                        // Runs whether the points update succeeded or failed, so
                                        // the button re-enables and both notifications go out
                                        // either way.
                                        findViewById<Button>(R.id.sendcommentsCommunity).text = "Send"
                                        findViewById<Button>(R.id.sendcommentsCommunity).isEnabled = true
                                        // Scrolls to the last adapter position, which shows the
                                        // new comment only once the comments listener has
                                        // delivered it.
                                        findViewById<RecyclerView>(R.id.Recycleforcommunitypost).scrollToPosition(adapter.itemCount-1)
                                        functionfornotification(commentsData)
                                        functionforsendindinfo(commentsData)
                                    }

                                })

                            }
                        })
                        .addOnFailureListener(object : OnFailureListener{
                            override fun onFailure(p0: Exception) {
                                findViewById<Button>(R.id.sendcommentsCommunity).text = "Send"
                                findViewById<Button>(R.id.sendcommentsCommunity).isEnabled = true
                                Toast.makeText(this@CommunityPost,"Error Found While Posting",Toast.LENGTH_SHORT).show()
                            }
                        })
                    // Runs synchronously right after the write starts, so the label reads "Send"
                    // while the button stays disabled until a callback fires.
                    findViewById<Button>(R.id.sendcommentsCommunity).text = "Send"
                }
            }
        })
    }
    /**
     * Writes one entry per post under the post owner's notification collection, keyed by the post
     * key, so a newer comment on the same post replaces the earlier entry.
     */
    fun functionforsendindinfo(userCommentsData : String){
        val notification = FirebaseFirestore.getInstance().collection("users")
            .document(alldata?.user?.uid.toString())
            .collection("notification")
            .document(alldata!!.key)
        // Carries commenter name, uid, picture, post key, comment text and time; it needs
        // UserInformation.datauser and a signed-in user, or !! throws.
        val dataforstroing = Notificationclass(UserInformation.datauser!!.username,FirebaseAuth.getInstance().currentUser!!.uid.toString(),UserInformation.datauser!!.dp.toString(),alldata!!.key,userCommentsData,System.currentTimeMillis())
        notification.set(dataforstroing)
    }
    override fun onPause() {
        super.onPause()
        // Stops any video playing in the list when the activity leaves the foreground.
        JCVideoPlayer.releaseAllVideos();
    }

    override fun onDestroy() {
        // Detaches both Firestore listeners so their callbacks stop touching this activity's views
        // once it is destroyed.
        postRegistration?.remove()
        registration?.remove()
        super.onDestroy()
    }

    override fun onBackPressed() {
        // backPress returns true when the player used up the press, for example by leaving full
        // screen; only otherwise does the activity close.
        if (JCVideoPlayer.backPress()) {
            return;
        }
        super.onBackPressed();
    }
    fun functionfornotification(userCommentsData : String){
        val currentuser =FirebaseAuth.getInstance().currentUser?.uid.toString()
        // Topic named after the post key, e.g. key "abc" gives "/topics/abc".
        val Topic = "/topics/${alldata!!.key}"
        // A null username turns into the text "null" in this concatenation, so title is never
        // empty and the check below in effect tests only message.
        val title =UserInformation.datauser?.username?.capitalize() + ' ' + "Commented On  Post!"
        val message = userCommentsData

        if (title.isNotEmpty() && message.isNotEmpty()) {
            // The payload carries title, comment text, a type tag and the sender uid, addressed to
            // the post's topic.
            sendNotification(PushNotification(data = NotificationData(title, message,"communitycomments","key",currentuser), to = Topic))
        }
        // The commenter subscribes to the post's topic after posting, so pushes for later comments
        // on this post reach them.
        FirebaseMessaging.getInstance().subscribeToTopic(Topic)
    }
    /**
     * Fire-and-forget on the IO dispatcher in a new scope not tied to the activity lifecycle; HTTP
     * errors and exceptions are only logged.
     */
    private fun sendNotification(notification: PushNotification) = CoroutineScope(Dispatchers.IO).launch {
        try {
            val response = RetrofitInstance.api.postNotification(notification)
            if(!response.isSuccessful) {
                Log.e("wala", response.errorBody().toString())
            }
        } catch(e: Exception) {
            Log.e("weeor", e.toString())
        }
    }

    fun FeatchingAllCommentsData(alldata : mGettingalldata){

        val commentsdb = FirebaseFirestore.getInstance().collection("communitypost").document(alldata.key).collection("comments")
        // Removes any earlier comments listener first, because the document-listener path calls
        // this on every post snapshot and listeners would otherwise pile up.
        registration?.remove()
        registration = commentsdb.addSnapshotListener(object : EventListener<QuerySnapshot> {
            override fun onEvent(value: QuerySnapshot?, error: FirebaseFirestoreException?) {
                if(value == null){
                    return
                }
                // Each snapshot holds the full comment set, so the adapter is cleared and rebuilt
                // with the header first, then one AllCommentsData per comment in the order the
                // query returns them.
                if(error == null){
                    val commentlist = value.toObjects(CommentsSendingData::class.java)
                    adapter.clear()
                    adapter.add(AdapterHintall(alldata))
                    adapter.notifyDataSetChanged()
                    commentlist.forEach{
                        adapter.add(AllCommentsData(it,alldata))
                    }

                }
                else{
                    Log.e("TagForRetrivingData",error.toString())
                }
            }
        })

    }

}
