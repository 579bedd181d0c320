/*
 * Binds one community post to a Groupie row built from the all_data_community layout. bind first
 * fills the row from the fields of postdata, then opens three Firestore snapshot listeners on the
 * row: the post's comments subcollection, the author's users document, and the current user's like
 * document. Each listener is handed to holdListener, and releaseRowListeners runs at the start of
 * every bind. Taps open bottom sheets, the Playerdata video screen or the Dp profile screen. A
 * like is stored as a likescommunity document keyed by user id, "NCC" and the post key, and the
 * post's totallike field moves by FieldValue.increment.
 */
package zenvotra.ml.androidapp.community

import android.content.Intent
import android.text.format.DateUtils
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils

import androidx.fragment.app.FragmentActivity

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.google.android.gms.tasks.OnSuccessListener
import com.google.android.material.snackbar.Snackbar
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.DocumentSnapshot
import com.google.firebase.firestore.EventListener
import com.google.firebase.firestore.FieldValue
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.FirebaseFirestoreException
import com.google.firebase.firestore.QuerySnapshot
import com.squareup.picasso.Picasso
import com.thekhaeng.pushdownanim.PushDownAnim
import com.xwray.groupie.GroupieViewHolder
import com.xwray.groupie.Item

import kotlinx.android.synthetic.main.all_data_community.view.*

import zenvotra.ml.androidapp.Bottomsheetoptions
import zenvotra.ml.androidapp.BottomsheetAnwer
import zenvotra.ml.androidapp.ExampleBottomSheetDialog
import zenvotra.ml.androidapp.Playerdata
import zenvotra.ml.androidapp.R
import zenvotra.ml.androidapp.UserInformation
import zenvotra.ml.androidapp.holdListener
import zenvotra.ml.androidapp.releaseRowListeners
import zenvotra.ml.androidapp.userprofile.Dp

/**
 * One row item per post record; Groupie calls bind each time the item is drawn into a row, so
 * every listener and view state below is set again on each bind.
 */
class AdapterHintall(val postdata: mGettingalldata):Item<GroupieViewHolder>() {

    /**
     * Highest position setAnimation has animated; it starts at -1 so position 0 animates on its
     * first use.
     */
    var lastpositon=-1
    override fun bind(viewHolder: GroupieViewHolder, position: Int) {
        // Runs before any listener of this bind is registered, so whatever it releases can only be
        // from an earlier bind of this row view.
        viewHolder.itemView.releaseRowListeners()

        // Watches communitypost/{key}/comments; the answer button is shown only while at least one
        // comment document exists.
        viewHolder.itemView.holdListener(FirebaseFirestore.getInstance().collection("communitypost")
            .document(postdata.key).collection("comments").addSnapshotListener(object :EventListener<QuerySnapshot>{
                override fun onEvent(
                    value: QuerySnapshot?,
                    error: FirebaseFirestoreException?
                ) {
                    // A null snapshot comes with an error, and the button then keeps whatever
                    // visibility it had.
                    if(value==null) return
                    // Each comment document is converted to CommentsSendingData, but only whether
                    // the list is empty is used.
                    var usercommdata=value.toObjects(CommentsSendingData::class.java)
                    if(usercommdata.isNotEmpty()){
                        viewHolder.itemView.answereddataa.visibility=View.VISIBLE

                    }
                    else{
                        viewHolder.itemView.answereddataa.visibility=View.GONE
                    }
                }

            }))


        // The cast below needs the row's context to be a FragmentActivity, or the tap throws
        // ClassCastException.
        viewHolder.itemView.answereddataa.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {

                val exampleBottomSheet = BottomsheetAnwer()
                (viewHolder.itemView.context as FragmentActivity).supportFragmentManager.let {

                    exampleBottomSheet.show(
                        it,
                        "exampleBottomSheet"
                    )
                }
            }

        })

        // The image block shows only when imgurl is neither null nor empty; otherwise the whole
        // container is hidden.
        if(postdata.imgurl!="" &&!postdata.imgurl.isNullOrEmpty()) {

            viewHolder.itemView.userImageDataPosted.visibility=View.VISIBLE
            Picasso.get().load(postdata.imgurl).into(viewHolder.itemView.imageviewpost)

        }
        else{
            viewHolder.itemView.userImageDataPosted.visibility=View.GONE

        }

        // Same null-or-empty rule for the video: a url shows the container and Glide loads it into
        // imgviedodata1.
        if(postdata.viedourl!="" &&!postdata.viedourl.isNullOrEmpty()) {

            viewHolder.itemView.userviedoDataPosted.visibility=View.VISIBLE
            val options: RequestOptions = RequestOptions()
            options.isMemoryCacheable()
            Glide.with(viewHolder.itemView.context).setDefaultRequestOptions(options)
                .load(postdata.viedourl)
                .into(viewHolder.itemView.imgviedodata1)

            // Both the container and userv21 start Playerdata with the same url under KEY_vdata.
            viewHolder.itemView.userviedoDataPosted.setOnClickListener(object :View.OnClickListener{
                override fun onClick(v: View?) {
                    val intent=Intent(viewHolder.itemView.context, Playerdata::class.java)
                    intent.putExtra("KEY_vdata",postdata.viedourl)
                    viewHolder.itemView.context.startActivity(intent)

                }

            })
            viewHolder.itemView.userv21.setOnClickListener(object :View.OnClickListener{
                override fun onClick(v: View?) {
                    val intent=Intent(viewHolder.itemView.context, Playerdata::class.java)
                    intent.putExtra("KEY_vdata",postdata.viedourl)
                    viewHolder.itemView.context.startActivity(intent)

                }

            })

        }
        else{
            viewHolder.itemView.userviedoDataPosted.visibility=View.GONE

        }

        // The options sheet gets the whole post record and the row's context.
        viewHolder.itemView.idformoreoptions.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {

                val exampleBottomSheet = Bottomsheetoptions(postdata,viewHolder.itemView.context)
                (viewHolder.itemView.context as FragmentActivity).supportFragmentManager.let {

                    exampleBottomSheet.show(
                        it,
                        "exampleBottomSheet"
                    )
                }
            }

        })

        // Watches users/{uid} of the post's author so the avatar and name follow later profile
        // changes.
        viewHolder.itemView.holdListener(FirebaseFirestore.getInstance()
            .collection("users")
            .document(postdata.uid).addSnapshotListener(object : EventListener<DocumentSnapshot>{
                override fun onEvent(
                    value: DocumentSnapshot?,
                    error: FirebaseFirestoreException?
                ) {

                    if (value == null) {
                        return
                    }

                    // When the users document exists its dp and username win; when it is missing
                    // the copy in postdata.user is used instead.
                    if (value.exists()) {
                        var user = value.toObject(UserInformation::class.java)
                        Picasso.get()
                            .load(user?.dp)
                            .fit()
                            .into(viewHolder.itemView.imageuser)
                        // capitalize upper-cases only the first character, so "abc" shows as
                        // "Abc".
                        viewHolder.itemView.nameuser.text = user?.username?.capitalize()
                    } else {

                        Picasso.get()
                            .load(postdata.user?.imgurl)
                            .fit()
                            .into(viewHolder.itemView.imageuser)
                        viewHolder.itemView.nameuser.text = postdata.user?.name?.capitalize()

                    }

                }
            }))


        // Tapping the post image opens ExampleBottomSheetDialog with that image's url.
        viewHolder.itemView.imageviewpost.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                val exampleBottomSheet = ExampleBottomSheetDialog(postdata.imgurl,viewHolder.itemView.context)
                (viewHolder.itemView.context as FragmentActivity).supportFragmentManager.let {

                    exampleBottomSheet.show(
                        it,
                        "exampleBottomSheet"
                    )
                }
            }

        })
        // Both !! here throw unless a user is signed in and postdata.user is set, so bind needs
        // both.
        val uid=FirebaseAuth.getInstance().currentUser!!.uid

        // The author's own avatar opens Dp with no extra; any other author's avatar passes that
        // author's uid as KEY_PROFILE_DATA.
        if(uid==postdata.user!!.uid){

            viewHolder.itemView.imageuser.setOnClickListener(object :View.OnClickListener{
                override fun onClick(v: View?) {
                    val intent=Intent(viewHolder.itemView.context,Dp::class.java)
                    viewHolder.itemView.context.startActivity(intent)
                }

            })

        }
        else{

            viewHolder.itemView.imageuser.setOnClickListener(object :View.OnClickListener{
                override fun onClick(v: View?) {
                    val intent=Intent(viewHolder.itemView.context,Dp::class.java)
                    intent.putExtra("KEY_PROFILE_DATA",postdata.user?.uid)
                    viewHolder.itemView.context.startActivity(intent)
                }

            })
        }
        // Snapshot callbacks arrive after bind returns, so these stored values show first and the
        // users listener overwrites them when its document arrives.
        Picasso.get()
            .load(postdata.user?.imgurl)
            .fit()
            .into(viewHolder.itemView.imageuser)
        viewHolder.itemView.nameuser.text=postdata.user?.name?.capitalize()
        // timesnap is read as epoch milliseconds; a value three hours before now shows as "3 hours
        // ago".
        viewHolder.itemView.userTime.text=DateUtils.getRelativeTimeSpanString(postdata.timesnap)
        viewHolder.itemView.usertextcomm.text=postdata.tittle
// toString on a null uid would give the text "null", but the currentUser!! above has already
// required a signed-in user.
val currentUid= FirebaseAuth.getInstance().currentUser?.uid.toString()
        // long-press only for the post's author or this fixed account
        if(postdata.uid==currentUid ||currentUid=="UUIqfqRjloefLlIDducx1zqLFOQ2") {




            // Returning true consumes the long press, so no click follows it; the snackbar names
            // the author from postdata.user.
            viewHolder.itemView.alldatarev.setOnLongClickListener(object : View.OnLongClickListener {
                override fun onLongClick(v: View): Boolean {
                    val snackbar = Snackbar.make(v, "${postdata.user?.name}'s Post", Snackbar.LENGTH_SHORT)
                    snackbar.show()
                    return true
                }

            })

        }

        // the like button toggles the current user's like and changes the post's total by one
        fun functionForLlike(trueLlike:Boolean){


            // Called from the like-document listener on every snapshot, each call replaces the
            // click listener, so trueLlike always matches the latest stored like state.
            viewHolder.itemView.likeImageHome.setOnClickListener(object :View.OnClickListener{
                override fun onClick(v: View?) {

                    if(trueLlike){



                            // The button is disabled until the totallike update succeeds, so a
                            // quick second tap cannot send a second change.
                            viewHolder.itemView.likeImageHome.isLiked=false
                            viewHolder.itemView.likeImageHome.isEnabled=false
                            // The shown total follows this row's own taps, and the stored total
                            // changes by one, so likes that others make meanwhile are kept.
                            var likeCount=--postdata.totallike
                            viewHolder.itemView.likeCountHome.text=likeCount.toString()
                            // Same id format as the listener's document, so deleting it makes that
                            // listener report no like and install the like branch.
                            var likeId=FirebaseAuth.getInstance().currentUser?.uid.toString()+"NCC"+postdata.key
                            // Firestore delivers local writes to snapshot listeners at once, so
                            // the heart flips back to the like handler without waiting for the
                            // server.
                            FirebaseFirestore.getInstance().collection("/likescommunity").document(likeId).delete()
                                var litotallikes= HashMap<String,Any>()
                            litotallikes.put("totallike",FieldValue.increment(-1))

                            FirebaseFirestore.getInstance()
                                .collection("communitypost").document(postdata.key)
                                .update(litotallikes).addOnSuccessListener(object :OnSuccessListener<Void>{
                                    override fun onSuccess(p0: Void?) {
                                        // The button is re-enabled only from this success
                                        // callback.
                                        viewHolder.itemView.likeImageHome.isEnabled=true
                                    }

                                })



                    }

                    else{

                       viewHolder.itemView.likeImageHome.isLiked=true
                       viewHolder.itemView.likeImageHome.isEnabled=false

                                // The prefix ++ changes postdata itself, so a later bind of this
                                // item shows the new count; with totallike 4 a tap shows 5.
                                var likeCount=++postdata.totallike
                                viewHolder.itemView.likeCountHome.text=likeCount.toString()
                                var likeId=currentUid+"NCC"+postdata.key
                                // The listener checks only whether this document exists; the
                                // likes("true") body is what gets stored.
                                FirebaseFirestore.getInstance().collection("/likescommunity").document(likeId).set(likes("true"))


                        var litotallikes= HashMap<String,Any>()
                        // increment(1) is applied on the server, so concurrent likes from other
                        // users are added rather than overwritten.
                        litotallikes.put("totallike",FieldValue.increment(1))

                        FirebaseFirestore.getInstance()
                            .collection("communitypost").document(postdata.key)
                            .update(litotallikes).addOnSuccessListener(object :OnSuccessListener<Void>{
                                override fun onSuccess(p0: Void?) {
                                    viewHolder.itemView.likeImageHome.isEnabled=true
                                }

                            })



                    }
                }

            })
        }

        // The count comes from the item's own totallike, which changes only through this row's
        // taps; no listener here refreshes it.
        viewHolder.itemView.likeCountHome.setText(postdata.totallike.toString())
        var liked=false

        // The like id for the current user and this post, identical to the one written and deleted
        // in functionForLlike.
        var currentUserlikes=FirebaseAuth.getInstance().currentUser?.uid.toString()+"NCC"+postdata.key
        viewHolder.itemView.holdListener(FirebaseFirestore.getInstance().collection("/likescommunity").document(currentUserlikes)
            .addSnapshotListener(object : EventListener<DocumentSnapshot>{
                override fun onEvent(
                    value: DocumentSnapshot?,
                    error: FirebaseFirestoreException?
                ) {
                    // A null snapshot means an error; the heart and click handler are left as they
                    // were.
                    if(value==null){
                        return
                    }

                    // Document present means the current user has liked the post: the heart is set
                    // and the unlike branch is installed; absent installs the like branch.
                    if(value.exists()){
                        viewHolder.itemView.likeImageHome.isLiked=true

                        liked=true
                        functionForLlike(liked)
                    }
                    else{
                        viewHolder.itemView.likeImageHome.isLiked=false
                        liked=false
                        functionForLlike(liked)
                    }
                }

            }))


// Adds a press-down scale animation to the whole row using the library's default durations and
// interpolator.
PushDownAnim.setPushDownAnimTo(viewHolder.itemView.alldatarev)
    .setDurationPush(PushDownAnim.DEFAULT_PUSH_DURATION).setDurationRelease(PushDownAnim.DEFAULT_RELEASE_DURATION).setInterpolatorPush(PushDownAnim.DEFAULT_INTERPOLATOR)
    .setInterpolatorRelease(PushDownAnim.DEFAULT_INTERPOLATOR)


    }

    /**
     * Slides a view in from the left only for positions past lastpositon; for example 0, 1 and 2
     * animate once each, and scrolling back to 1 does not replay it.
     */
    private fun setAnimation(viewToAnimate: View, position: Int) {
        if (position > lastpositon) {
            val animation: Animation =
                AnimationUtils.loadAnimation(viewToAnimate.context, android.R.anim.slide_in_left)
            viewToAnimate.animation = animation
            lastpositon = position
        }
    }
    /**
     * Groupie inflates this layout for the row, and the synthetic view ids used in bind come from
     * it.
     */
    override fun getLayout(): Int {
        return R.layout.all_data_community
    }

}
