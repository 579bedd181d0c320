/*
 * Binds one community post row in a Groupie list. It shows or hides the image and video sections
 * depending on which URLs the post carries, and keeps the author's photo and name live from the
 * users collection. Each Firestore registration is passed to holdListener after
 * releaseRowListeners runs on the same view. The like state comes from a per-user document in
 * likescommunity, and the click handler is only installed once that document's first snapshot
 * arrives. Toggling a like writes or deletes that document and atomically changes totallike on the
 * communitypost document.
 */
package zenvotra.ml.androidapp.userprofile

import android.content.Intent
import android.text.format.DateUtils
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.google.android.material.snackbar.Snackbar
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.DocumentSnapshot
import com.google.firebase.firestore.EventListener
import com.google.firebase.firestore.FieldValue
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.FirebaseFirestoreException
import com.squareup.picasso.Picasso
import com.thekhaeng.pushdownanim.PushDownAnim
import com.xwray.groupie.GroupieViewHolder
import com.xwray.groupie.Item
import kotlinx.android.synthetic.main.all_data_community.view.*
import zenvotra.ml.androidapp.Bottomsheetoptions
import zenvotra.ml.androidapp.ExampleBottomSheetDialog
import zenvotra.ml.androidapp.Playerdata
import zenvotra.ml.androidapp.R
import zenvotra.ml.androidapp.UserInformation
import zenvotra.ml.androidapp.community.likes
import zenvotra.ml.androidapp.community.mGettingalldata
import zenvotra.ml.androidapp.holdListener
import zenvotra.ml.androidapp.releaseRowListeners

/**
 * Holds the post model for the row; getLayout supplies the layout whose synthetic view ids bind
 * reads.
 */
class postdatafordp(val postdata:mGettingalldata): Item<GroupieViewHolder>() {
    override fun bind(viewHolder: GroupieViewHolder, position: Int) {
        // Runs before any listener is registered here, so registrations handed to holdListener
        // later in this bind are not passed to it.
        viewHolder.itemView.releaseRowListeners()

        // A null or empty URL hides the image block, so a text-only post collapses that area with
        // GONE.
        if(postdata.imgurl != "" && !postdata.imgurl.isNullOrEmpty()) {
            viewHolder.itemView.userImageDataPosted.visibility = View.VISIBLE
            Picasso.get().load(postdata.imgurl).into(viewHolder.itemView.imageviewpost)
        }
        else viewHolder.itemView.userImageDataPosted.visibility = View.GONE

        if(postdata.viedourl != "" && !postdata.viedourl.isNullOrEmpty()) {
            viewHolder.itemView.userviedoDataPosted.visibility = View.VISIBLE

            val options = RequestOptions()
            options.isMemoryCacheable
            Glide.with(viewHolder.itemView.context)
                .setDefaultRequestOptions(options)
                .load(postdata.viedourl)
                .into(viewHolder.itemView.imgviedodata1)
            // The video block and userv21 both open Playerdata with the same URL under the
            // KEY_vdata extra.
            viewHolder.itemView.userviedoDataPosted.setOnClickListener{

                var intent = Intent(viewHolder.itemView.context, Playerdata::class.java)
                intent.putExtra("KEY_vdata",postdata.viedourl)
                viewHolder.itemView.context.startActivity(intent)
            }
            viewHolder.itemView.userv21.setOnClickListener {
                var intent = Intent(viewHolder.itemView.context, Playerdata::class.java)
                intent.putExtra("KEY_vdata",postdata.viedourl)
                viewHolder.itemView.context.startActivity(intent)
            }
        }
        else viewHolder.itemView.userviedoDataPosted.visibility = View.GONE


        // The cast to FragmentActivity assumes the row's context is an activity that can host the
        // bottom sheet.
        viewHolder.itemView.idformoreoptions.setOnClickListener {
            val bottomSheet = Bottomsheetoptions(postdata,viewHolder.itemView.context)
            bottomSheet.show((viewHolder.itemView.context as FragmentActivity).supportFragmentManager, "exampleBottomSheet")

        }
        // If the author's users document is missing, the name and picture embedded in
        // postdata.user are shown instead. A null snapshot, which comes with an error, leaves the
        // row unchanged.
        viewHolder.itemView.holdListener(FirebaseFirestore.getInstance().collection("users")
            .document(postdata.uid).addSnapshotListener { value, error ->
                if (value == null) return@addSnapshotListener

                if (value.exists()) {
                    val userdata = value.toObject(UserInformation::class.java)
                    Picasso.get().load(userdata?.dp).fit().into(viewHolder.itemView.imageuser)
                    viewHolder.itemView.nameuser.text = userdata?.username?.capitalize()
                }
                else {
                    Picasso.get().load(postdata.user?.imgurl).fit().into(viewHolder.itemView.imageuser)
                    viewHolder.itemView.nameuser.text = postdata.user?.name?.capitalize()
                }
            })

        // Tapping the post image opens a sheet built from the same imgurl.
        viewHolder.itemView.imageviewpost.setOnClickListener {
            val bottomSheet = ExampleBottomSheetDialog(postdata.imgurl ,viewHolder.itemView.context)
            bottomSheet.show((viewHolder.itemView.context as FragmentActivity).supportFragmentManager, "exampleBottomSheet")
        }
        // DateUtils reads timesnap as epoch milliseconds and renders text such as "5 minutes ago".
        viewHolder.itemView.userTime.text = DateUtils.getRelativeTimeSpanString(postdata.timesnap)
        viewHolder.itemView.usertextcomm.text = postdata.tittle

        // When nobody is signed in, null.toString() yields the string "null", which then ends up
        // in ids built from it.
        val myuid = FirebaseAuth.getInstance().currentUser?.uid.toString()

        // The long-press snackbar is wired only when the current user wrote the post or matches
        // this one fixed uid.
        if(postdata.uid == myuid || ( myuid == "UUIqfqRjloefLlIDducx1zqLFOQ2"))
            viewHolder.itemView.alldatarev.setOnLongClickListener {

                val snackbar1 = Snackbar.make(it,postdata.user?.name+"'s Post",Snackbar.LENGTH_SHORT)
                val parms1 = snackbar1.getView().layoutParams as ViewGroup.MarginLayoutParams
                // setMargins takes pixels, so the 12 px inset looks different depending on screen
                // density.
                parms1.setMargins(12,12,12,12)
                snackbar1.getView().setLayoutParams(parms1)

                snackbar1.getView().setBackgroundResource(R.drawable.bg_snackbar);
                snackbar1.show()
                return@setOnLongClickListener true
            }

        // Replaces the like button's click handler each time it is called. dLiket is captured, so
        // every snapshot must call it again to keep the handler in step with the stored state.
        fun functionForLlike(dLiket: Boolean)
        {
            viewHolder.itemView.likeImageHome.setOnClickListener {
                if (dLiket) {
                    // The button stays disabled until the counter update succeeds. If the update
                    // fails, it is never enabled again.
                    viewHolder.itemView.likeImageHome.setEnabled(false) // disable the button
                    // The shown count is derived from the bound model, not from the server. For
                    // example, with totallike 5, unliking shows 4.
                    val totaltobes = postdata.totallike - 1
                    viewHolder.itemView.likeImageHome.isLiked = false
                    viewHolder.itemView.likeCountHome.text = totaltobes.toString()

                    val user = FirebaseAuth.getInstance().currentUser
                    // The like document id is uid + "NCC" + post key. For example, uid "abc" and
                    // key "p1" give "abcNCCp1", so each user has at most one like document per
                    // post.
                    val idToSet = user?.uid.toString() + "NCC" + postdata.key
                    FirebaseFirestore.getInstance().collection("/likescommunity").document(idToSet)
                        .delete()



                    val mapOfData = hashMapOf<String, Any>()
                    // FieldValue.increment is applied on the server, so taps from several clients
                    // at the same time do not overwrite each other's counts.
                    mapOfData["totallike"] = FieldValue.increment(-1)
                    FirebaseFirestore
                        .getInstance()
                        .collection("communitypost")
                        .document(postdata.key)
                        .update(mapOfData)
                        .addOnSuccessListener {
                            viewHolder.itemView.likeImageHome.setEnabled(true) // enable the button
                        }
                } else {
                    viewHolder.itemView.likeImageHome.setEnabled(false) // disable the button
                    // With totallike 5, liking shows 6, even if the server count has since
                    // changed.
                    val totaltobes = postdata.totallike + 1
                    viewHolder.itemView.likeImageHome.isLiked = true
                    viewHolder.itemView.likeCountHome.text = totaltobes.toString()


                    val idToSet = myuid + "NCC" + postdata.key
                    FirebaseFirestore.getInstance().collection("/likescommunity").document(idToSet)
                        .set(likes("true"))


                    val mapOfData = hashMapOf<String, Any>()
                    mapOfData["totallike"] = FieldValue.increment(1)
                    FirebaseFirestore
                        .getInstance()
                        .collection("communitypost")
                        .document(postdata.key)
                        .update(mapOfData)
                        .addOnSuccessListener {
                            viewHolder.itemView.likeImageHome.setEnabled(true) // enable the button
                        }
                }
            }
        }
        // Shows the model's count first. The like handlers later display this value plus or minus
        // one.
        viewHolder.itemView.likeCountHome.text = postdata.totallike.toString()
        var likedthisbloghome = false
        val likeId = FirebaseAuth.getInstance().currentUser?.uid.toString()+"NCC"+postdata.key
        // Each change to this user's like document sets the heart state and reinstalls the click
        // handler. Until the first snapshot arrives, tapping the heart does nothing from this
        // code.
        viewHolder.itemView.holdListener(FirebaseFirestore.getInstance().collection("/likescommunity").document(likeId).addSnapshotListener(object :
            EventListener<DocumentSnapshot> {
            override fun onEvent(snapshot: DocumentSnapshot?, e: FirebaseFirestoreException?) {
                // A null snapshot arrives only together with an error, so the heart keeps its
                // current state.
                if (snapshot == null) return
                if (snapshot.exists()) {
                    viewHolder.itemView.likeImageHome.isLiked = true
                    likedthisbloghome = true
                    functionForLlike(likedthisbloghome)
                } else {
                    viewHolder.itemView.likeImageHome.isLiked = false
                    likedthisbloghome = false
                    functionForLlike(likedthisbloghome)
                }
            }
        }))


        // Gives the whole row a press-down scale animation using the library's default durations
        // and interpolator.
        PushDownAnim.setPushDownAnimTo(viewHolder.itemView.alldatarev)
            .setDurationPush(PushDownAnim.DEFAULT_PUSH_DURATION)
            .setDurationRelease(PushDownAnim.DEFAULT_RELEASE_DURATION)
            .setInterpolatorPush(PushDownAnim.DEFAULT_INTERPOLATOR)
            .setInterpolatorRelease(PushDownAnim.DEFAULT_INTERPOLATOR)

    }

    override fun getLayout(): Int {
        return R.layout.all_data_community
    }

}
