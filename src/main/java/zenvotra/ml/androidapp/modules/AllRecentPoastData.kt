/*
 * Binds one post row. A realtime listener on the post's stored like count writes the count into
 * the row, then calls listen with it. listen subscribes a second listener to the current user's
 * like entry for this post. That listener sets the like icon and installs a click handler that
 * holds both the like state and the count last read. Tapping adds or removes the user's entry and
 * changes the stored count with a server-side increment, which fires the count listener again and
 * repeats the cycle. Title, description, image and a long-press snackbar are bound directly from
 * AllData.
 */
package zenvotra.ml.androidapp.modules

import android.util.Log
import android.view.View
import com.google.android.material.snackbar.Snackbar
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ServerValue
import com.google.firebase.database.ValueEventListener
import com.squareup.picasso.Picasso
import com.thekhaeng.pushdownanim.PushDownAnim
import com.xwray.groupie.GroupieViewHolder
import com.xwray.groupie.Item
import kotlinx.android.synthetic.main.all_recent_post_data.view.*
import zenvotra.ml.androidapp.R
import zenvotra.ml.androidapp.holdListener
import zenvotra.ml.androidapp.releaseRowListeners
import zenvotra.ml.androidapp.allpost.LikeDataClass

/**
 * AllData supplies the post id used in both database paths, plus the text and image shown in the
 * row.
 */
class AllRecentPoastData (val AllData : FeatchallRecentData) : Item<GroupieViewHolder>() {

    override fun bind(viewHolder: GroupieViewHolder, position: Int) {
        // Runs before this bind registers any of its own listeners through holdListener on the
        // same itemView.
        viewHolder.itemView.releaseRowListeners()
        // Toggles the current user's like on this post when the like icon is tapped
        val likerecentdata: (Boolean, Int) -> Unit = {liketruefalse,totallike ->
            viewHolder.itemView.rLike.setOnClickListener()
            {
                // liketruefalse is the like state read before the tap. true means this user's
                // entry exists, so the tap removes it and lowers the stored count by one.
                if (liketruefalse == true) {
                    val currentUser = FirebaseAuth.getInstance().currentUser
                    val uid = currentUser?.uid
                    var ref = FirebaseDatabase.getInstance().getReference("/likes/${AllData.postid}/$uid")
                    // Deleting the entry makes the like-state listener see no snapshot, so the
                    // icon and the held state flip to unliked.
                    ref.removeValue()
                    var refer = FirebaseDatabase.getInstance().getReference("/likesinpost/${AllData.postid}/likes")
                    // ServerValue.increment applies -1 on the server rather than writing a value
                    // computed here; e.g. a stored 5 becomes 4, then the count listener fires with
                    // 4 and calls listen again.
                    refer.setValue(ServerValue.increment(-1))
                    // totallike is the count held when this handler was installed; the count
                    // listener overwrites this text once the server value changes.
                    viewHolder.itemView.rlikecount.text=totallike.toString()
                    viewHolder.itemView.rLike.setBackgroundResource(R.drawable.ic_like_outline)
                } else if (liketruefalse == false) {
                    val currentUser = FirebaseAuth.getInstance().currentUser
                    val uid = currentUser?.uid
                    var ref = FirebaseDatabase.getInstance().getReference("/likes/${AllData.postid}/$uid")
                    // Any value makes the entry exist, which is all onDataChange checks; the
                    // content of the LikeDataClass is not read here.
                    ref.setValue(LikeDataClass(0L));
                    var refer = FirebaseDatabase.getInstance().getReference("/likesinpost/${AllData.postid}/likes")
                    refer.setValue(ServerValue.increment(1))
                    viewHolder.itemView.rlikecount.text=totallike.toString()
                    viewHolder.itemView.rLike.setBackgroundResource(R.drawable.ic_like)

                }
            }

        }

        // Checks whether the current user has already liked this post
        var likeListener: ValueEventListener? = null
        // Takes the latest stored count. The count listener calls this on every change, so the
        // previously held like-state listener is removed first and only the newest one stays
        // attached within this bind.
        val listen: (Int) -> Unit = {
            var liketrueorfalse = false
            val currentUser = FirebaseAuth.getInstance().currentUser
            val uid = currentUser?.uid
            var ref = FirebaseDatabase.getInstance().getReference("/likes/${AllData.postid}/$uid")
            likeListener?.let { ref.removeEventListener(it) }
            likeListener = viewHolder.itemView.holdListener(ref, ref.addValueEventListener(object : ValueEventListener {
                override fun onDataChange(snapshot: DataSnapshot) {
                    // An existing child at /likes/postid/uid means this user has liked the post.
                    if (snapshot.exists()) {
                        viewHolder.itemView.rLike.setBackgroundResource(R.drawable.ic_like)
                        viewHolder.itemView.rlikecount.text = it.toString()
                        liketrueorfalse = true
                    } else {
                        viewHolder.itemView.rLike.setBackgroundResource(R.drawable.ic_like_outline)
                        liketrueorfalse = false
                    }
                    // Replaces the click handler on rLike so the next tap uses this state and
                    // count; e.g. liked with count 5 means the next tap unlikes.
                    likerecentdata(liketrueorfalse,it)

                    Log.d("trueorfalse", liketrueorfalse.toString())
                }

                override fun onCancelled(error: DatabaseError) {
                }

            }))

        }

        // This count listener drives the rest: every change to the stored count rewrites the text
        // and re-runs listen with the new value.
        var ref = FirebaseDatabase.getInstance().getReference("likesinpost/${AllData.postid}/likes")
        viewHolder.itemView.holdListener(ref, ref.addValueEventListener(object : ValueEventListener {
            override fun onDataChange(snapshot: DataSnapshot) {
                val postlikes = snapshot.getValue(Int::class.java)
                viewHolder.itemView.rlikecount.text = postlikes.toString()
                listen(postlikes!!)
            }

            override fun onCancelled(error: DatabaseError) {

            }

        }))

        val tittle = AllData.tittle
        val description = AllData.description
        val imgurl = AllData.imgurl

        // A long press on the row's animated container shows the post title in a short snackbar;
        // returning true consumes the long press.
        PushDownAnim.setPushDownAnimTo(viewHolder.itemView.animadata)
                .setDurationPush(PushDownAnim.DEFAULT_PUSH_DURATION)
                .setDurationRelease(PushDownAnim.DEFAULT_RELEASE_DURATION)
                .setInterpolatorPush(PushDownAnim.DEFAULT_INTERPOLATOR)
                .setInterpolatorRelease(PushDownAnim.DEFAULT_INTERPOLATOR)
                .setOnLongClickListener(object : View.OnLongClickListener {
                    override fun onLongClick(v: View?): Boolean {
                        val snakbar = Snackbar.make(v!!, AllData.tittle, Snackbar.LENGTH_SHORT)


                        snakbar.show()
                        return true
                    }
                })
        viewHolder.itemView.rTittle.text = tittle
        viewHolder.itemView.rDescription.text = description


        // fit() makes Picasso wait for rTmage's measured size and resize the image to it before
        // display.
        Picasso.get().load(imgurl).fit().into(viewHolder.itemView.rTmage)

    }

    override fun getLayout(): Int {
        return R.layout.all_recent_post_data
    }

}
