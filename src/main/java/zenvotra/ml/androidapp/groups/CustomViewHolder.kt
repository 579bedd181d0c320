/*
 * Binds one community post to a recycled list row and keeps it live through Firestore snapshot
 * listeners. bind clears the row's earlier listeners first, then attaches new ones for the post's
 * comments, its author's user document and the current user's like document. It also sets the
 * media cards, the text, the delete option and the entrance animation. Like state and like clicks
 * stay linked: each like snapshot rebinds the click handler, so a tap always acts on the latest
 * known state.
 */
package zenvotra.ml.androidapp.groups

import android.content.Intent
import android.text.format.DateUtils
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.snackbar.Snackbar
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FieldValue
import com.google.firebase.firestore.FirebaseFirestore
import com.like.LikeButton
import com.squareup.picasso.Picasso
import com.thekhaeng.pushdownanim.PushDownAnim

import de.hdodenhof.circleimageview.CircleImageView

import android.widget.Toast

import zenvotra.ml.androidapp.R
import zenvotra.ml.androidapp.UserInformation
import zenvotra.ml.androidapp.community.CommentsSendingData
import zenvotra.ml.androidapp.community.likes
import zenvotra.ml.androidapp.community.mGettingalldata
import zenvotra.ml.androidapp.holdListener
import zenvotra.ml.androidapp.releaseRowListeners
import zenvotra.ml.androidapp.userprofile.Dp

class CustomViewHolder(v: View) : RecyclerView.ViewHolder(v) {

    /**
     * Highest adapter position this holder has animated. Each holder keeps its own value. A holder
     * bound at 3 and then at 7 animates both times, but a later bind at 5 does not.
     */
    var lastpositon=-1


    fun bind(postdata: mGettingalldata){
        // Runs before any new registration, so the listener cleanup for the row's previous post
        // happens before this post's listeners are added through holdListener.
        itemView.releaseRowListeners()

        var db=FirebaseFirestore.getInstance()
            .collection("communitypost")
            .document(postdata.key)
            .collection("comments")
        // The registration returned by addSnapshotListener goes to holdListener, so the next
        // bind's releaseRowListeners call receives it. A null snapshot, which comes with an error,
        // is ignored.
        itemView.holdListener(db.addSnapshotListener { value, error ->
            if (value == null) return@addSnapshotListener
           val data=value.toObjects(CommentsSendingData::class.java)
            data.isNullOrEmpty()
        })


        // The image card is shown only when imgurl is non-null and non-empty. Otherwise it is
        // hidden, so a recycled row never keeps another post's card visible.
        if(postdata.imgurl.toString()!="" && !postdata.imgurl.isNullOrEmpty()){
            itemView.findViewById<CardView>(R.id.userImageDataPosted).isVisible=true
            Picasso.get().load(postdata.imgurl).into(itemView.findViewById<ImageView>(R.id.imageviewpost))
        }else{
            itemView.findViewById<CardView>(R.id.userImageDataPosted).isVisible=false
        }

        // This only hides the video card. No branch here makes it visible again.
        if(postdata.viedourl.toString()=="" || postdata.viedourl.isNullOrEmpty()){
            itemView.findViewById<CardView>(R.id.userviedoDataPosted).isVisible=false
        }

        // Keeps the avatar and name in step with the author's users document while the row is
        // bound. If that document does not exist, the row falls back to the user snapshot embedded
        // in the post.
        itemView.holdListener(FirebaseFirestore.getInstance().collection("users")
            .document(postdata.uid).addSnapshotListener { value, error ->
                if (value == null) return@addSnapshotListener
                if(value.exists()){
                    val data=value!!.toObject(UserInformation::class.java)
                    Picasso.get().load(data?.dp).fit().into(itemView.findViewById<CircleImageView>(R.id.imageuser))
                    itemView.findViewById<TextView>(R.id.nameuser).text=data?.username?.capitalize()
                }else{
                    Picasso.get().load(postdata.user?.imgurl).fit().into(itemView.findViewById<CircleImageView>(R.id.imageuser))
                    itemView.findViewById<TextView>(R.id.nameuser).text= postdata.user?.name?.capitalize()
                }
            })
        // Needs a signed-in user and a non-null postdata.user, or the !! throws. Both branches
        // open Dp. Only the other-user branch passes the author's uid as KEY_PROFILE_DATA.
        if(FirebaseAuth.getInstance().currentUser!!.uid==postdata.user!!.uid){
            itemView.findViewById<CircleImageView>(R.id.imageuser).setOnClickListener {
                val intent=Intent(itemView.context,Dp ::class.java)
                itemView.context.startActivity(intent)
            }
        }else{
            itemView.findViewById<CircleImageView>(R.id.imageuser).setOnClickListener {
                val intent=Intent(itemView.context,Dp ::class.java)
                intent.putExtra("KEY_PROFILE_DATA",postdata.user?.uid)
                itemView.context.startActivity(intent)
            }
        }

        // Sets the embedded author data right away. The users listener delivers asynchronously, so
        // it overwrites these values when its snapshot arrives.
        Picasso.get().load(postdata.user?.imgurl).fit().into(itemView.findViewById<CircleImageView>(R.id.imageuser))
        itemView.findViewById<TextView>(R.id.nameuser).text= postdata.user?.name?.capitalize()
        // The relative span is measured from now, so a post from five minutes ago reads as "5
        // minutes ago". timesnap must be epoch milliseconds.
        itemView.findViewById<TextView>(R.id.userTime).text= DateUtils.getRelativeTimeSpanString(postdata.timesnap)
        itemView.findViewById<TextView>(R.id.usertextcomm).text=postdata.tittle

        // Long press offers deletion to the post's author and to one fixed account
        val currentUid:String=FirebaseAuth.getInstance().currentUser?.uid.toString()
        if(postdata.uid== currentUid ||currentUid=="UUIqfqRjloefLlIDducx1zqLFOQ2"){
            itemView.findViewById<RelativeLayout>(R.id.alldatarev).setOnLongClickListener {
                // Deletion runs only through the Snackbar action, so a long press alone never
                // deletes. Returning true consumes the long press.
                val snackbar=Snackbar.make(it,"Delete Post",Snackbar.LENGTH_SHORT).setAction("Delete",View.OnClickListener {
                    FirebaseFirestore.getInstance()
                        .collection("communitypost")
                        .document(postdata.key)
                        .delete()
                        .addOnSuccessListener {
                            Toast.makeText(itemView.context,"Post Has Been Deleted",Toast.LENGTH_SHORT).show()
                        }.addOnFailureListener {
                            Toast.makeText(itemView.context,"Some Error Found,Try Again!",Toast.LENGTH_SHORT).show()
                        }
                })
                snackbar.show()


                true

            }
        } else itemView.findViewById<RelativeLayout>(R.id.alldatarev).setOnLongClickListener(null)

        // Rebinds the like button's click for the given state. It is called from every like
        // snapshot, so the handler always reflects the latest snapshot.
        fun bindLikeClick(isLiked: Boolean){
            itemView.findViewById<LikeButton>(R.id.likeImageHome).setOnClickListener {
                if(isLiked){
                    // The button is disabled until the counter update succeeds, which blocks
                    // repeated taps while writes are pending.
                    itemView.findViewById<LikeButton>(R.id.likeImageHome).isEnabled=false
                    // The shown count is derived from the bound totallike and not a live value. If
                    // totallike is 10 and the post is liked, tapping shows 9.
                    val num = postdata.totallike - 1
                    itemView.findViewById<LikeButton>(R.id.likeImageHome)
                        .setBackgroundResource(R.drawable.ic_like_outline)
                    itemView.findViewById<TextView>(R.id.likeCountHome).text = num.toString()

                    // The like document id joins uid, "NCC" and the post key, for example
                    // "u1NCCp9". It is the same id that updateLikeState listens on.
                    val likeId =
                        FirebaseAuth.getInstance().currentUser?.uid.toString() + "NCC" + postdata.key

                    FirebaseFirestore.getInstance().collection("/likescommunity")
                        .document(likeId)
                        .delete()

                    val totalLikes = HashMap<String, Any>()
                    // FieldValue.increment changes the stored counter atomically on the server, so
                    // taps from several users do not overwrite each other.
                    totalLikes["totallike"] = FieldValue.increment(-1)
                    FirebaseFirestore.getInstance().collection("communitypost")
                        .document(postdata.key)
                        .update(totalLikes).addOnSuccessListener {
                            itemView.findViewById<LikeButton>(R.id.likeImageHome).isEnabled=true
                        }

                }else{
                    itemView.findViewById<LikeButton>(R.id.likeImageHome).isEnabled=false

                    // With totallike 10 and the post not yet liked, tapping shows 11 and writes
                    // the like document.
                    val num = postdata.totallike + 1
                    itemView.findViewById<LikeButton>(R.id.likeImageHome)
                        .setBackgroundResource(R.drawable.ic_like)

                    itemView.findViewById<TextView>(R.id.likeCountHome).text = num.toString()

                    val likeId =
                        currentUid + "NCC" + postdata.key

                    FirebaseFirestore.getInstance().collection("/likescommunity")
                        .document(likeId)
                        .set(likes("true"))

                    val totalLikes = HashMap<String, Any>()
                    totalLikes["totallike"] = FieldValue.increment(1)
                    FirebaseFirestore.getInstance().collection("communitypost")
                        .document(postdata.key)
                        .update(totalLikes).addOnSuccessListener {
                            itemView.findViewById<LikeButton>(R.id.likeImageHome).isEnabled=true
                        }
                }
            }
        }
        // Shows the stored count, then derives liked state only from whether this user's like
        // document exists. Deleting or creating that document in a click handler fires this
        // listener, which flips isLiked and rebinds the click.
        fun updateLikeState() {
            var isLiked = false
            itemView.findViewById<TextView>(R.id.likeCountHome).text = postdata.totallike.toString()

            val userId = FirebaseAuth.getInstance().currentUser?.uid.toString()
            val postId = (postdata.key)
            val likeRef =  FirebaseFirestore.getInstance().collection("/likescommunity")
                .document("${userId}NCC${postId}")
            itemView.holdListener(likeRef.addSnapshotListener { value, error ->
                if (value == null) return@addSnapshotListener
                if(value.exists()){
                    itemView.findViewById<LikeButton>(R.id.likeImageHome).setBackgroundResource(
                        R.drawable.ic_like)
                    isLiked =true
                    bindLikeClick(isLiked)
                }else{
                    itemView.findViewById<LikeButton>(R.id.likeImageHome).setBackgroundResource(
                        R.drawable.ic_like_outline)
                    isLiked =false
                    bindLikeClick(isLiked)
                }
            })
        }
        updateLikeState()


        // Adds a press-down scale effect to the row layout, using the library's default durations
        // and interpolator.
        PushDownAnim.setPushDownAnimTo(itemView.findViewById<RelativeLayout>(R.id.alldatarev))
            .setDurationPush(PushDownAnim.DEFAULT_PUSH_DURATION)
            .setDurationRelease(PushDownAnim.DEFAULT_RELEASE_DURATION)
            .setInterpolatorPush(PushDownAnim.DEFAULT_INTERPOLATOR)
            .setInterpolatorRelease(PushDownAnim.DEFAULT_INTERPOLATOR)
        setAnimation(itemView,position)

    }

    /**
     * position is the holder's current adapter position. The slide-in only starts when it is
     * greater than lastpositon.
     */
    private fun setAnimation(viewToAnimate: View, position: Int) {
        if (position > lastpositon) {
            val animation =
                AnimationUtils.loadAnimation(viewToAnimate.context, android.R.anim.slide_in_left)
            viewToAnimate.animation = animation
            lastpositon = position
        }
    }

}
