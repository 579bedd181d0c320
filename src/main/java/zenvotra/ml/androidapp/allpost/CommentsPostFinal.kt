/*
 * Renders one comment row in a Groupie list with its relative time, its text, and the author's
 * name and picture. The name and picture are kept live from the author's Firestore users document,
 * and fall back to the values stored in the comment when that document is missing. When the
 * signed-in user wrote the comment, a long press offers deletion and an edit button swaps the text
 * for an editor whose send button overwrites the Realtime Database node user_comments/postid/id.
 * Listener registrations go to holdListener, and releaseRowListeners runs first in bind, so a
 * reused row's earlier registrations reach it before new ones attach.
 */
package zenvotra.ml.androidapp.allpost

import android.content.Intent
import android.text.format.DateUtils
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.view.ViewCompat

import com.google.android.material.snackbar.Snackbar
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener
import com.google.firebase.firestore.FirebaseFirestore
import com.squareup.picasso.Picasso
import com.thekhaeng.pushdownanim.PushDownAnim
import com.xwray.groupie.GroupieViewHolder
import com.xwray.groupie.Item

import de.hdodenhof.circleimageview.CircleImageView

import zenvotra.ml.androidapp.R
import zenvotra.ml.androidapp.UserInformation
import zenvotra.ml.androidapp.holdListener
import zenvotra.ml.androidapp.releaseRowListeners
import zenvotra.ml.androidapp.userprofile.Dp

/**
 * One list row per CommentsSendClass; the data is fixed for the item's lifetime, so every listener
 * below reads the values captured at construction.
 */
class CommentsPostFinal(val data: CommentsSendClass): Item<GroupieViewHolder>(){

    override fun getLayout(): Int {
        return R.layout.comments_post_data
    }

    override fun bind(viewHolder: GroupieViewHolder, position: Int) {
        viewHolder.itemView.releaseRowListeners()
        // timesnap is stored in seconds
        val time = DateUtils.getRelativeTimeSpanString(data.timesnap * 1000)
        viewHolder.itemView.findViewById<TextView>(R.id.time).text = time
        viewHolder.itemView.holdListener(FirebaseFirestore.getInstance().collection("users").document(data.fromid).addSnapshotListener{ value, error ->
            if (value == null) return@addSnapshotListener
            if (value.exists()){
                // toObject can yield null, in which case both the username and the picture URL
                // passed on are null.
                val user = value.toObject(UserInformation::class.java)
                viewHolder.itemView.findViewById<TextView>(R.id.userUsername).text = user?.username
                Picasso.get().load(user?.dp).fit().into(viewHolder.itemView.findViewById<CircleImageView>(R.id.userimage))
            }else{
                viewHolder.itemView.findViewById<TextView>(R.id.userUsername).text = data.name
                Picasso.get().load(data.profildata).fit().into(viewHolder.itemView.findViewById<CircleImageView>(R.id.userimage))
            }
        })
        viewHolder.itemView.findViewById<TextView>(R.id.userComments).text = data.comments
        // Hidden on every bind so a reused row showing someone else's comment never keeps a
        // visible edit button; it is shown again only for the author.
        viewHolder.itemView.findViewById<Button>(R.id.edit).visibility = View.GONE
        val user = FirebaseAuth.getInstance().currentUser
        // A signed-out user gives a null uid, which never equals the non-null fromid.
        if (user?.uid == data.fromid){
            PushDownAnim.setPushDownAnimTo(viewHolder.itemView.findViewById<RelativeLayout>(R.id.animationclick))
                .setDurationPush(PushDownAnim.DEFAULT_PUSH_DURATION)
                .setDurationRelease(PushDownAnim.DEFAULT_RELEASE_DURATION)
                .setInterpolatorPush(PushDownAnim.DEFAULT_INTERPOLATOR)
                .setInterpolatorRelease(PushDownAnim.DEFAULT_INTERPOLATOR)
                .setOnLongClickListener{
                    val snack = Snackbar.make(it, "Delete Comment", Snackbar.LENGTH_SHORT)
                    val params = snack.view.layoutParams as ViewGroup.MarginLayoutParams
                    params.setMargins(12, 12, 12, 12)
                    snack.view.layoutParams = params
                    snack.view.setBackgroundResource(R.drawable.bg_snackbar)
                    ViewCompat.setElevation(snack.view, 6f)
                    snack.setAction("Delete"){
                        // The same path the edit flow writes to, keyed by post id and then comment
                        // id.
                        val saveData = FirebaseDatabase.getInstance().getReference("user_comments/${data.postid}/${data.id}")
                        saveData.removeValue()
                        // Only hides the row's content locally; the item stays in the adapter.
                        viewHolder.itemView.findViewById<RelativeLayout>(R.id.animationclick).visibility= View.INVISIBLE
                    }
                    snack.show()
                    // Returning true consumes the long press so no click follows it.
                    return@setOnLongClickListener true
                }
            viewHolder.itemView.findViewById<Button>(R.id.edit).visibility = View.VISIBLE
            // Switches the row into edit mode, prefilled with the text captured in data rather
            // than any text shown after a later edit.
            viewHolder.itemView.findViewById<Button>(R.id.edit).setOnClickListener{ view ->
                viewHolder.itemView.findViewById<EditText>(R.id.userCommentsEdit).setText(data.comments)
                viewHolder.itemView.findViewById<Button>(R.id.edit).visibility = View.GONE
                viewHolder.itemView.findViewById<Button>(R.id.send).visibility = View.VISIBLE
                viewHolder.itemView.findViewById<TextView>(R.id.userComments).visibility = View.GONE
                viewHolder.itemView.findViewById<EditText>(R.id.userCommentsEdit).visibility = View.VISIBLE
                // Set anew on each edit press, replacing any earlier send listener on the same
                // button.
                viewHolder.itemView.findViewById<Button>(R.id.send).setOnClickListener {
                    val comments = viewHolder.itemView.findViewById<EditText>(R.id.userCommentsEdit).text.toString()
                    val saveData = FirebaseDatabase.getInstance().getReference("user_comments/${data.postid}/${data.id}")
                    // Rewrites the whole node with the current time in seconds, matching
                    // timesnap's unit, and with the name and picture taken from
                    // UserInformation.datauser.
                    val edit = CommentsSendClass(data.id, data.fromid, data.postid, comments,System.currentTimeMillis() / 1000,
                        UserInformation.datauser?.username.toString(), UserInformation.datauser?.dp.toString())
                    saveData.setValue(edit)
                    viewHolder.itemView.findViewById<Button>(R.id.edit).visibility = View.VISIBLE
                    viewHolder.itemView.findViewById<Button>(R.id.send).visibility = View.GONE
                    viewHolder.itemView.findViewById<TextView>(R.id.userComments).visibility = View.VISIBLE
                    // Restores display mode, the reverse of the four visibility changes made when
                    // editing began.
                    viewHolder.itemView.findViewById<EditText>(R.id.userCommentsEdit).visibility = View.GONE
                    // Keeps the shown text in step with the stored comment after this and later
                    // writes, while the row shows this comment.
                    viewHolder.itemView.holdListener(saveData, saveData.addValueEventListener(object : ValueEventListener{
                        override fun onDataChange(snapshot: DataSnapshot) {
                            // the comment may have been deleted meanwhile
                            val comments = snapshot.getValue(CommentsSendClass::class.java) ?: return
                            viewHolder.itemView.findViewById<TextView>(R.id.userComments).text = comments.comments
                        }

                        override fun onCancelled(error: DatabaseError) {

                        }

                    }))
                }
            }
        }
        viewHolder.itemView.findViewById<CircleImageView>(R.id.userimage).setOnClickListener{
            val dp = Intent(viewHolder.itemView.context, Dp::class.java).apply {
                // Dp receives the comment author's id under this key.
                putExtra("KEY_PROFILE_DATA_ALLPOST_COMMENTS", this@CommentsPostFinal.data.fromid)
            }
            viewHolder.itemView.context.startActivity(dp)
        }
    }

}
