/*
 * Shows one post followed by its comments and lets the signed-in user add a comment. onCreate
 * first reads the post from the launching intent and makes it the first row of a shared Groupie
 * adapter. It then wires the send button and starts a child listener on the post's comment path.
 * Comments reach the screen only through that listener: sending writes to the database, and the
 * listener appends the resulting row. onDestroy detaches the listener, so the reference and
 * listener fields must stay set from getcommentsfromdatabase until then.
 */
package zenvotra.ml.androidapp.allpost

import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.snackbar.Snackbar
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.database.ChildEventListener
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.FirebaseDatabase
import com.thekhaeng.pushdownanim.PushDownAnim
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder

import zenvotra.ml.androidapp.MainActivity
import zenvotra.ml.androidapp.R
import zenvotra.ml.androidapp.UserInformation
import zenvotra.ml.androidapp.releaseRowListeners
import zenvotra.ml.androidapp.modules.FeatchallRecentData

class PostComments : AppCompatActivity() {
    /**
     * Holds the post being shown; set by CheckingTheData and dereferenced with !! afterwards, so
     * it must be non-null before the header row is built.
     */
    var PostdataClick: FeatchallRecentData?=null
    /**
     * Single adapter for both the post header at index 0 and every comment row after it.
     */
    val adapter = GroupAdapter<GroupieViewHolder>()
    /**
     * Kept with commentsListener so onDestroy can remove the exact listener from the exact
     * reference it was registered on.
     */
    var commentsRef: DatabaseReference? = null
    var commentsListener: ChildEventListener? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_post_comments)

        // Must run before the header row is built, because that row reads every field of
        // PostdataClick.
        CheckingTheData()
        adapter.add(
            DataPostFinal(PostdataClick!!.tittle,PostdataClick!!.imgurl,PostdataClick!!.description,
                PostdataClick!!.imgdec,PostdataClick!!.htmldec,PostdataClick!!.sharelink,PostdataClick!!.postid,PostdataClick!!.totallike
            )
        )
        val firebaseAuth = FirebaseAuth.getInstance()
        val uid =firebaseAuth.currentUser?.uid.toString()


        val dataPostRecycle = findViewById<RecyclerView>(R.id.DatapostRecycle)
        dataPostRecycle.adapter = adapter

        sendcommentstodatabse()
        getcommentsfromdatabase()

    }
    /**
     * Tries the extras in a fixed order, Allpostdata.KEY_VALUE then MainActivity.KEY_VALUEA,
     * KEY_VALUEB and KEY_VALUEC, stopping at the first non-null one; if none is present
     * PostdataClick stays null.
     */
    private fun CheckingTheData() {

        PostdataClick = intent.getParcelableExtra(Allpostdata.KEY_VALUE)

        if (PostdataClick == null) {

            PostdataClick = intent.getParcelableExtra(MainActivity.KEY_VALUEA)
        }
        if (PostdataClick == null) {

            PostdataClick = intent.getParcelableExtra(MainActivity.KEY_VALUEB)
        }
        if (PostdataClick == null) {

            PostdataClick = intent.getParcelableExtra(MainActivity.KEY_VALUEC)
        }

    }

    // RECEIVE COMMENTS FROM OTHER USER
    private fun getcommentsfromdatabase() {

        val id = PostdataClick!!.postid

        // Comments live under user_comments/<postid>, the same path that sendcommentstodatabse
        // writes to.
        val ref = FirebaseDatabase.getInstance().getReference("user_comments/"+id)

        commentsRef = ref
        commentsListener = ref.addChildEventListener(object: ChildEventListener {
            // Fires once for each comment already stored when the listener is attached and then
            // once for each new one, so both the initial list and live additions go through this
            // append, after the header row.
            override fun onChildAdded(snapshot: DataSnapshot, previousChildName: String?) {

                val commentsData = snapshot.getValue(CommentsSendClass::class.java)

                adapter.add(CommentsPostFinal(commentsData!!))

            }

            // Edits, removals and moves are not reflected in the list.
            override fun onChildChanged(snapshot: DataSnapshot, previousChildName: String?) {
            }

            override fun onChildRemoved(snapshot: DataSnapshot) {
            }

            override fun onChildMoved(snapshot: DataSnapshot, previousChildName: String?) {
            }

            override fun onCancelled(error: DatabaseError) {
            }
        })
    }

    // SEND COMMENT TO DATABASE
    private fun sendcommentstodatabse() {

        val btnPress = findViewById<Button>(R.id.sendcomments)
        PushDownAnim.setPushDownAnimTo(btnPress)
            .setDurationPush(PushDownAnim.DEFAULT_PUSH_DURATION)
            .setDurationRelease(PushDownAnim.DEFAULT_RELEASE_DURATION)
            .setInterpolatorPush(PushDownAnim.DEFAULT_INTERPOLATOR)
            .setInterpolatorRelease(PushDownAnim.DEFAULT_INTERPOLATOR)
            .setOnClickListener(object: View.OnClickListener {
                override fun onClick(view: View) {
                    val btnPress = findViewById<Button>(R.id.sendcomments)
                    btnPress.text = "Sending..."
                    val getCommentsContent = findViewById<EditText>(R.id.commentsContent)
                    val commentsContent = getCommentsContent.text.toString()
                    Log.d("commentstag",commentsContent)
                    // disable the button while the comment is being posted
                    btnPress.isEnabled =false

                    // Only non-empty text is written; text made only of spaces still counts as
                    // non-empty here.
                    if(commentsContent.isNotEmpty() == true) {

                        val postId = PostdataClick!!.postid
                        // push() creates a new unique child key locally, so the key can be stored
                        // inside the comment itself before the write.
                        val ref = FirebaseDatabase.getInstance().getReference("user_comments/"+postId).push()
                        val key  = ref.key!!
                        val commentsBy = FirebaseAuth.getInstance().uid.toString()
                        // Seconds, not milliseconds: 12345 ms gives 12.
                        val timeStamp: Long = System.currentTimeMillis() / 1000
                        // If UserInformation.datauser is null, toString stores the text "null" for
                        // username and bio instead of leaving them out.
                        val username = UserInformation.datauser?.username.toString()
                        val bio = UserInformation.datauser?.bio.toString()
                        val user = CommentsSendClass(key,commentsBy,postId,commentsContent,timeStamp,username,bio)

                        // The new row is not added here; the child listener adds it when the write
                        // shows up at the comment path.
                        ref.setValue(user)
                            .addOnSuccessListener {

                                btnPress.isEnabled = true
                                getCommentsContent.text.clear()

                                // scroll recycler view last item
                                val recyclerView = findViewById<RecyclerView>(R.id.DatapostRecycle)
                                // Scrolls to the last row: with the header and three comments
                                // itemCount is 4, so position 3.
                                recyclerView.scrollToPosition(adapter.itemCount - 1)
                                btnPress.text = "Send"


                            }
                            .addOnFailureListener {
                                // The text stays in the field, so re-enabling the button lets the
                                // user send it again.
                                Toast.makeText(this@PostComments, "Failed to post data", Toast.LENGTH_SHORT).show()
                                btnPress.isEnabled = true
                                btnPress.text = "Send"

                            }
                    }else{
                        btnPress.text = "Send"
                        val snackbar = Snackbar.make(view, "Comments is Empty", Snackbar.LENGTH_SHORT)
                        snackbar.show()
                        btnPress.isEnabled = true

                    }


                }
            })

    }

    override fun onDestroy() {
        // Without this the listener would keep appending rows to the adapter of a destroyed
        // activity.
        commentsListener?.let { commentsRef?.removeEventListener(it) }
        findViewById<RecyclerView>(R.id.DatapostRecycle).releaseRowListeners()
        super.onDestroy()
    }
}
