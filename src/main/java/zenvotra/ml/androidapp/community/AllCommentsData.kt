/*
 * Renders one comment row of a community post in a Groupie list, where alldata.key names the post
 * and data.key names the comment. Each bind first resets the row to read mode. It then subscribes
 * to the commenter's users document so the name and photo stay live. Only the signed-in author
 * gets a long-press that offers deletion through a Snackbar, and an edit button that swaps the
 * text for an editor and writes the change back. Tapping the avatar opens the Dp profile screen.
 */
package zenvotra.ml.androidapp.community

import android.content.Intent
import android.text.format.DateUtils
import android.view.View
import android.widget.Toast
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.Task
import com.google.android.material.snackbar.Snackbar
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.DocumentSnapshot
import com.google.firebase.firestore.EventListener
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.FirebaseFirestoreException
import com.squareup.picasso.Picasso
import com.thekhaeng.pushdownanim.PushDownAnim
import com.xwray.groupie.GroupieViewHolder
import com.xwray.groupie.Item
import kotlinx.android.synthetic.main.comments_post_data_community.view.*
import zenvotra.ml.androidapp.R
import zenvotra.ml.androidapp.UserInformation
import zenvotra.ml.androidapp.holdListener
import zenvotra.ml.androidapp.releaseRowListeners
import zenvotra.ml.androidapp.userprofile.Dp

class  AllCommentsData(val data: CommentsSendingData, val alldata: mGettingalldata) : Item<GroupieViewHolder>(){
    /**
     * Groupie may run this on a recycled row, so every view state and listener set here must
     * overwrite what an earlier item left behind.
     */
    override fun bind(viewHolder: GroupieViewHolder, position: Int) {

        val view= viewHolder.itemView
        // timesnap is read as epoch milliseconds, so a value two hours before now shows as "2
        // hours ago".
        view.timec.text=DateUtils.getRelativeTimeSpanString(data.timesnap)
        view.releaseRowListeners()
        // The registration returned by addSnapshotListener goes to holdListener after
        // releaseRowListeners has run on the same view, and data.user must be non-null or the bind
        // throws.
        view.holdListener(FirebaseFirestore.getInstance().collection("users")
            .document(data.user!!.uid).addSnapshotListener(object : EventListener<DocumentSnapshot> {
                override fun onEvent(p0: DocumentSnapshot?, p1: FirebaseFirestoreException?) {
                    // A null snapshot comes with an error in p1, and the row then keeps whatever
                    // it already shows.
                    if (p0  == null) return
                    if (p0.exists()){
                        val user  = p0.toObject(UserInformation::class.java)
                        view.userUsernamec.text = user?.username?.capitalize()
                        Picasso.get().load(user?.dp).fit()
                            .into(view.userimagec)
                    }else{
                        // When the users document is missing, the name and imgurl stored on the
                        // comment are shown instead.
                        view.userUsernamec.text  = data.user?.name?.capitalize()
                        Picasso.get().load(data.user?.imgurl).fit()
                            .into(view.userimagec)
                    }
                }
            }))
        view.userCommentsc.text = data.commentstext

        // Every bind starts in read mode with time and text visible and the edit button, send
        // button and editor hidden; only the author branch below shows the edit button again.
        view.editc.visibility= View.GONE
        // a recycled row drops the previous comment's long-press and leaves its edit mode
        view.animationclickc.setOnLongClickListener(null)
        view.sendc.visibility = View.GONE
        view.timec.visibility = View.VISIBLE
        view.userCommentsc.visibility = View.VISIBLE
        view.userCommentsEditc.visibility = View.GONE

        // This compares the signed-in uid with the commenter's uid, and with no one signed in the
        // left side is null.
        if(FirebaseAuth.getInstance().currentUser?.uid == data.user?.uid ){

            PushDownAnim.setPushDownAnimTo(view.animationclickc)
                .setDurationPush(PushDownAnim.DEFAULT_PUSH_DURATION).setDurationRelease(PushDownAnim.DEFAULT_RELEASE_DURATION)
                .setInterpolatorPush(PushDownAnim.DEFAULT_INTERPOLATOR)
                .setInterpolatorRelease(PushDownAnim.DEFAULT_INTERPOLATOR)
                .setOnLongClickListener(object : View.OnLongClickListener{
                    override fun onLongClick(p0: View?): Boolean {
                        // A long-press does not delete anything by itself; the Delete action on
                        // this short Snackbar does the removal.
                        val snack= Snackbar.make(p0!!,"Delete Comment", Snackbar.LENGTH_SHORT)
                        snack.setAction("Delete",object : View.OnClickListener{
                            override fun onClick(p0: View?) {
                                // This removes the comment from the post's comments subcollection,
                                // and the points update runs only after the delete succeeds.
                                FirebaseFirestore.getInstance().collection("communitypost").document(alldata.key)
                                    .collection("comments").document(data.key).delete().addOnSuccessListener {


                                        var useridpoint = FirebaseAuth.getInstance().currentUser?.uid.toString()
                                        val points: MutableMap<String, Any> = HashMap()
                                        // The new total is the locally held
                                        // UserInformation.datauser points minus 8, so 120 becomes
                                        // 112, and it is written as an absolute value rather than
                                        // an increment.
                                        points["points"] = UserInformation.datauser?.points!! - 8

                                        val docRef = FirebaseFirestore.getInstance().collection("users").document(useridpoint)

                                        docRef
                                            .update(points)
                                            .addOnSuccessListener {

                                            }
                                    }

                            }

                        })
                        snack.show()
                        return  true
                    }

                })

            view.editc.visibility = View.VISIBLE
            // Tapping edit copies the current text into the editor and swaps read mode for edit
            // mode. The send listener is only registered inside this handler.
            viewHolder.itemView.editc.setOnClickListener(object : View.OnClickListener{
                override fun onClick(p0: View?) {
                    view.timec.visibility = View.GONE
                    view.userCommentsEditc.setText(data.commentstext)
                    view.editc.visibility = View.GONE
                    view.sendc.visibility=View.VISIBLE
                    view.userCommentsc.visibility=View.GONE
                    view.userCommentsEditc.visibility=View.VISIBLE


                    viewHolder.itemView.sendc.setOnClickListener(object : View.OnClickListener{
                        override fun onClick(p0: View?) {

                            val commenttext  = view.userCommentsEditc.text.toString()
                            val map  : MutableMap<String,Any> = HashMap()
                            map["commentstext"] = commenttext
                            // timesnap is reset to now, so the relative time of an edited comment
                            // restarts from the edit.
                            map["timesnap"] = System.currentTimeMillis()


                            FirebaseFirestore.getInstance().collection("communitypost").document(alldata.key)
                                .collection("comments").document(data.key).update(map).addOnCompleteListener(object :
                                    OnCompleteListener<Void>{
                                    // onComplete fires on both success and failure, so the row
                                    // always returns to read mode, and a failure also raises the
                                    // toast below.
                                    override fun onComplete(p0: Task<Void>) {
                                        viewHolder.itemView.sendc.visibility = View.GONE
                                        viewHolder.itemView.timec.visibility = View.VISIBLE
                                        view.editc.visibility = View.VISIBLE
                                        view.userCommentsc.visibility=View.VISIBLE
                                        view.userCommentsEditc.visibility=View.GONE
                                    }

                                })

                                .addOnFailureListener(object : OnFailureListener {
                                    override fun onFailure(p0: Exception) {
                                        Toast.makeText(view.context,
                                            "Found Error On Updating Comments", Toast.LENGTH_SHORT).show()
                                    }

                                })



                        }



                    })



                }

            })

        }

        // This is captured once at bind time, and toString turns a missing user into the text
        // "null".
        val useridusernow = FirebaseAuth.getInstance().currentUser?.uid.toString()
        //go to profile dp

        view.userimagec.setOnClickListener(object : View.OnClickListener{
            override fun onClick(p0: View?) {

                // Your own avatar opens Dp with no extra, while anyone else's passes their uid
                // under KEY_PROFILE_DATA_COMMU_COM.
                if (useridusernow == data.user?.uid){
                    val intent  = Intent(view.context,Dp::class.java)
                    view.context.startActivity(intent)
                }else{
                    val intent  = Intent(view.context,Dp::class.java)
                    val KEY_PROFILE_DATA="KEY_PROFILE_DATA_COMMU_COM"
                    intent. putExtra(KEY_PROFILE_DATA, data.user?.uid)

                    view.context.startActivity(intent)
                }

            }

        })

    }



    /**
     * Groupie inflates this layout for the row, and the synthetic view ids used in bind come from
     * it.
     */
    override fun getLayout(): Int {
        return R.layout.comments_post_data_community
    }
}
