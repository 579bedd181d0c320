/*
 * Builds one list row that shows a post's title, HTML description, image and caption, keeps a live
 * like count, and lets the signed-in user toggle their like. Two realtime database listeners work
 * as a chain: the post's total like count feeds checkLike, and checkLike watches the user's own
 * like entry, sets the icon and hands the current state to functionforlike. functionforlike then
 * installs the click handler. The row also offers an on-device English-to-Hindi translation of the
 * title and description, and it rebuilds a banner ad each time it is bound.
 */
package zenvotra.ml.androidapp.allpost

import android.text.Html
import android.text.method.LinkMovementMethod
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import com.facebook.ads.AdSize
import com.facebook.ads.AdView
import com.google.android.material.snackbar.Snackbar
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ServerValue
import com.google.firebase.database.ValueEventListener
import com.google.mlkit.common.model.DownloadConditions
import com.google.mlkit.nl.translate.TranslateLanguage
import com.google.mlkit.nl.translate.Translation
import com.google.mlkit.nl.translate.Translator
import com.google.mlkit.nl.translate.TranslatorOptions
import com.squareup.picasso.Picasso
import com.thekhaeng.pushdownanim.PushDownAnim
import com.xwray.groupie.GroupieViewHolder
import com.xwray.groupie.Item
import zenvotra.ml.androidapp.R
import zenvotra.ml.androidapp.holdListener
import zenvotra.ml.androidapp.releaseRowListeners

/**
 * Groupie item whose constructor values are fixed per post; postid keys both database paths the
 * like logic reads and writes.
 */
class DataPostFinal(val tittle:String, val imgurl:String, val description:String, val imgdec:String, val htmldec: String, val sharelink:String,val postid:String,val totallike:Int):
    Item<GroupieViewHolder>(){
    override fun bind(viewHolder: GroupieViewHolder, position: Int) {
        // Called before any listener in this bind is attached, because Groupie reuses row views
        // for other posts.
        viewHolder.itemView.releaseRowListeners()
       // Makes the like button toggle the current user's like on this post
       val functionforlike={liketruefalse:Boolean,totallike:Int->
           viewHolder.itemView.findViewById<Button>(R.id.likebutton).setOnClickListener {
               // Already liked, so the tap unlikes: it deletes the user's entry under likes and
               // atomically decrements the shared counter on the server.
               if(liketruefalse){
                   val uid=FirebaseAuth.getInstance().currentUser?.uid;
                   val pathforlikes=FirebaseDatabase.getInstance().getReference("/likes/$postid/$uid");
                   pathforlikes.removeValue();
                   val pathforlikesadd=FirebaseDatabase.getInstance().getReference("/likesinpost/$postid/likes");
                   pathforlikesadd.setValue(ServerValue.increment(-1));
                   // This shows the count captured before the change; the count listener then
                   // fires with the server's new value and overwrites it.
                   viewHolder.itemView.findViewById<TextView>(R.id.likecount).text=totallike.toString();
                   viewHolder.itemView.findViewById<Button>(R.id.likebutton).setBackgroundResource(R.drawable.ic_like_outline);
               }else{
                   // Not liked yet: writes a LikeDataClass(0L) entry for this user and increments
                   // the counter. For example, with a count of 5 the server moves to 6, and the
                   // count listener then shows 6 and calls checkLike(6).
                   val uid=FirebaseAuth.getInstance().currentUser?.uid;
                   val pathforlikes=FirebaseDatabase.getInstance().getReference("/likes/$postid/$uid");
                   val likedata=LikeDataClass(0L);
                   pathforlikes.setValue(likedata);
                   val pathforlikesadd=FirebaseDatabase.getInstance().getReference("/likesinpost/$postid/likes");
                   pathforlikesadd.setValue(ServerValue.increment(1));
                   viewHolder.itemView.findViewById<TextView>(R.id.likecount).text=totallike.toString();
                   viewHolder.itemView.findViewById<Button>(R.id.likebutton).setBackgroundResource(R.drawable.ic_like);
               }
           }
       }
        // Holds the listener currently attached to the user's like entry, so each call of
        // checkLike can detach it before adding a new one.
        var likeListener: ValueEventListener? = null
        // Runs on every change to the like count, so without the removal step on the next line,
        // listeners on the same path would pile up.
        val checkLike:(Int)->Unit={totallike:Int->
            var liketruefalse:Boolean=false;
            val uid=FirebaseAuth.getInstance().currentUser?.uid;
            val pathforlikes=FirebaseDatabase.getInstance().getReference("/likes/$postid/$uid");
            likeListener?.let { pathforlikes.removeEventListener(it) }
            likeListener = viewHolder.itemView.holdListener(pathforlikes, pathforlikes.addValueEventListener(object : ValueEventListener{
                override fun onDataChange(snapshot: DataSnapshot) {
                    // An existing node at likes/postid/uid means this user has liked the post.
                    // Only that branch sets the filled icon; the outline icon is set only by a
                    // tap.
                    if (snapshot.exists()) {
                        viewHolder.itemView.findViewById<Button>(R.id.likebutton).setBackgroundResource(R.drawable.ic_like);
                        viewHolder.itemView.findViewById<TextView>(R.id.likecount).text=totallike.toString()
                        liketruefalse=true;
                    }else{
                        liketruefalse=false;
                    }
                    // The click handler is reinstalled on every snapshot, so it always follows the
                    // latest liked state.
                    functionforlike(liketruefalse,totallike);
                    Log.d("trueorfalse",liketruefalse.toString());
                }

                override fun onCancelled(error: DatabaseError) {

                }

            }))
        }

        val pathforlikesinpost=FirebaseDatabase.getInstance().getReference("likesinpost/$postid/likes");
        // Entry point of the like chain: each counter change updates the visible count and then
        // checks the user's own like.
        viewHolder.itemView.holdListener(pathforlikesinpost, pathforlikesinpost.addValueEventListener(object : ValueEventListener {
            override fun onDataChange(snapshot: DataSnapshot) {
                val likeCount=snapshot.getValue(Int::class.java);
                viewHolder.itemView.findViewById<TextView>(R.id.likecount).text=likeCount.toString();
                // Expects the counter node to hold an integer.
                checkLike(likeCount!!);
            }

            override fun onCancelled(error: DatabaseError) {

            }
        }))

        // Gives the text area a press animation, and a long press shows the post title in a short
        // Snackbar and consumes the event by returning true.
        PushDownAnim.setPushDownAnimTo(viewHolder.itemView.findViewById<RelativeLayout>(R.id.relativetext),viewHolder.itemView.findViewById<TextView>(R.id.finalDec)).setDurationPush(PushDownAnim.DEFAULT_PUSH_DURATION).setDurationRelease(PushDownAnim.DEFAULT_RELEASE_DURATION).setInterpolatorPush(
            PushDownAnim.DEFAULT_INTERPOLATOR).setInterpolatorRelease(
            PushDownAnim.DEFAULT_INTERPOLATOR).setOnLongClickListener { v-> var snackbar: Snackbar = Snackbar
            .make(v, tittle, Snackbar.LENGTH_SHORT)
        snackbar.show();true; }.setOnLongClickListener { v-> var snackbar: Snackbar = Snackbar
            .make(v, tittle, Snackbar.LENGTH_SHORT)
        snackbar.show();true; }

        viewHolder.itemView.findViewById<TextView>(R.id.finalTittle).setText(tittle);
        // The description is stored as HTML; LinkMovementMethod makes its links tappable inside
        // the TextView.
        viewHolder.itemView.findViewById<TextView>(R.id.finalDec).setText(Html.fromHtml(htmldec));
        viewHolder.itemView.findViewById<TextView>(R.id.finalDec).setMovementMethod(LinkMovementMethod.getInstance())
        viewHolder.itemView.findViewById<TextView>(R.id.finalImgTittle).setText(imgdec);
        // fit() scales the image to the ImageView's measured size.
        Picasso.get().load(imgurl).fit().into(viewHolder.itemView.findViewById<ImageView>(R.id.finalImg));
        viewHolder.itemView.findViewById<Button>(R.id.translate).setOnClickListener {
            // Shows the loader until a translation succeeds or the model download fails.
            viewHolder.itemView.findViewById<RelativeLayout>(R.id.loadertrans).visibility=View.VISIBLE
            val options=TranslatorOptions.Builder().setSourceLanguage(TranslateLanguage.ENGLISH).setTargetLanguage(
                TranslateLanguage.HINDI).build();
            val translator :Translator =Translation.getClient(options);
            val conditon=DownloadConditions.Builder().build();
            // The translation model may have to be downloaded first, so both translations start
            // only after the download succeeds.
            translator.downloadModelIfNeeded(conditon).addOnSuccessListener {
                // Takes the text currently displayed, so a second tap sends the already translated
                // Hindi text through the English-to-Hindi translator.
                translator.translate(viewHolder.itemView.findViewById<TextView>(R.id.finalDec).text.toString()).addOnSuccessListener {
                    viewHolder.itemView.findViewById<RelativeLayout>(R.id.loadertrans).visibility=View.GONE;
                    viewHolder.itemView.findViewById<TextView>(R.id.finalDec).text=it;
                }.addOnFailureListener {
                    viewHolder.itemView.findViewById<RelativeLayout>(R.id.loadertrans).visibility=View.GONE;
                    Toast.makeText(viewHolder.itemView.context, "Downloading Translating Files", Toast.LENGTH_SHORT)
                    .show();}
                // Translates the title separately. Whichever of the two translations finishes
                // first hides the loader.
                translator.translate(viewHolder.itemView.findViewById<TextView>(R.id.finalTittle).text.toString()).addOnSuccessListener {
                    viewHolder.itemView.findViewById<RelativeLayout>(R.id.loadertrans).visibility=View.GONE;
                    viewHolder.itemView.findViewById<TextView>(R.id.finalTittle).text=it;
                }.addOnFailureListener() {}
            }.addOnFailureListener {
                viewHolder.itemView.findViewById<RelativeLayout>(R.id.loadertrans).visibility=View.GONE;
                Toast.makeText(viewHolder.itemView.context, "Error Try Again", Toast.LENGTH_SHORT)
                    .show();
            }
        }
        val adView = AdView(viewHolder.itemView.context, "YOUR_PLACEMENT_ID", AdSize.RECTANGLE_HEIGHT_250)
        // A recycled row may still hold the previous bind's AdView at index 0, so it is destroyed
        // and the container cleared before the new ad is added.
        viewHolder.itemView.findViewById<LinearLayout>(R.id.banner_container2).run { (getChildAt(0) as AdView?)?.destroy(); removeAllViews() }
        viewHolder.itemView.findViewById<LinearLayout>(R.id.banner_container2).addView(adView)
        adView.loadAd()
    }


    /**
     * The inflated layout must contain every view id that bind looks up.
     */
    override fun getLayout()=R.layout.data_post_final
}
