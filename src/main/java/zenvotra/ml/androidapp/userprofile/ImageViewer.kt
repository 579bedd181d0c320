/*
 * Shows one image full screen with pinch zoom. The image source comes from the first intent extra
 * present: a UserImagesClass parcel, then the IMAGEDATA_POST_COMMUNITY string, then the
 * DATA_OF_IMAGE_USER string. Only the parcel path can show a delete control, and only when the
 * image's uid equals the signed-in user's id. Deleting goes through a yes/no card and then removes
 * the document at users/{uid}/images/{docid} in Firestore. The back button and a swipe in any of
 * the four directions each close the viewer through onBackPressed.
 */
package zenvotra.ml.androidapp.userprofile

import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.cardview.widget.CardView

import com.ablanco.zoomy.Zoomy
import com.bumptech.glide.Glide
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore

import zenvotra.ml.androidapp.OnSwipeTouchListener
import zenvotra.ml.androidapp.R

class ImageViewer : AppCompatActivity() {

    /**
     * Filled in onCreate; the delete handler reads it later with !!, which is reached only on the
     * path where it is not null.
     */
    var alldataImage:UserImagesClass?=null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_image_viewer)

        // Checked first, so the two string extras are read only when no parcel was passed.
        alldataImage = intent.getParcelableExtra("KEY_VALUE_IMAGE")
        if (alldataImage == null){
            val imagesstring=intent.getStringExtra("IMAGEDATA_POST_COMMUNITY")
            if (imagesstring ==null){
                // Neither string path carries an owner id or a document id, so both hide the
                // delete control.
                val userimagefornotdelete=intent.getStringExtra("DATA_OF_IMAGE_USER")

                Glide.with(this).load(userimagefornotdelete)
                    .into(findViewById<ImageView>(R.id.realimageuser))
                Zoomy.Builder(this).target(findViewById<ImageView>(R.id.realimageuser)).register()
                findViewById<ImageView>(R.id.deleteimages).visibility = View.GONE
            }else{
                Glide.with(this).load(imagesstring).into(findViewById<ImageView>(R.id.realimageuser))
                Zoomy.Builder(this).target(findViewById<ImageView>(R.id.realimageuser)).register()
                findViewById<ImageView>(R.id.deleteimages).visibility = View.GONE
            }


        }else{
            // From here on the parcel is known to be non-null, so the !! reads cannot throw.
            Log.d("Tagcnksdjfk,s",alldataImage!!.toString())
            Glide.with(this).load(alldataImage!!.imageString).into(findViewById<ImageView>(R.id.realimageuser))
            Zoomy.Builder(this).target(findViewById<ImageView>(R.id.realimageuser)).register()
            val uiddata = alldataImage?.uid
            val mAuth = FirebaseAuth.getInstance()
            val mUser = mAuth.currentUser
            // With nobody signed in this becomes the text "null", and the comparison below is a
            // plain string equality.
            val currentUid = mUser?.uid.toString()
            // only the owner of the image may delete it
            if(uiddata == currentUid){
                findViewById<ImageView>(R.id.deleteimages).visibility = View.VISIBLE

                findViewById<ImageView>(R.id.deleteimages).setOnClickListener(object:View.OnClickListener{
                    override fun onClick(v: View?) {
                        // The first tap only reveals the confirmation card; the yes and no
                        // handlers are set again on each tap, and each call replaces the listener
                        // set before.
                        findViewById<CardView>(R.id.cardviewdelete).visibility = View.VISIBLE
                        findViewById<TextView>(R.id.yesdelete).setOnClickListener(object : View.OnClickListener{
                            override fun onClick(v: View?) {
                                // The path uses the signed-in user's id, which the ownership check
                                // above has made equal to the image's uid.
                                val querydelete = FirebaseFirestore.getInstance().collection("users").document(currentUid).collection("images").document(alldataImage!!.docid)
                                querydelete.delete().addOnCompleteListener(object : OnCompleteListener<Void> {
                                    // This runs once the delete finishes, whether it succeeded or
                                    // failed; a failure keeps the viewer open.
                                    override fun onComplete(task: Task<Void>) {
                                        if (!task.isSuccessful) {
                                            Toast.makeText(this@ImageViewer, "Some Error Found,Try Again!", Toast.LENGTH_SHORT).show()
                                            return
                                        }
                                        Toast.makeText(this@ImageViewer, "Images Deleted", Toast.LENGTH_SHORT).show()
                                        // Leaves the viewer only after a successful delete, so the
                                        // user returns to the screen that opened it.
                                        onBackPressed()
                                    }

                                })

                            }

                        })
                        findViewById<TextView>(R.id.nodelete).setOnClickListener(object : View.OnClickListener{
                            override fun onClick(v: View?) {
                                // Hides the card without touching Firestore; the delete control
                                // stays usable.
                                findViewById<CardView>(R.id.cardviewdelete).visibility = View.GONE
                            }

                        })
                    }

                })


            }
        }

        findViewById<ImageButton>(R.id.onvhdfgsd).setOnClickListener(object:View.OnClickListener{
            override fun onClick(v: View?) {
                onBackPressed()
            }

        })

        // All four swipe directions do the same thing: close the viewer, just as the back button
        // does.
        findViewById<RelativeLayout>(R.id.imageswipe).setOnTouchListener(object : OnSwipeTouchListener(this){
            override fun onSwipeLeft() {
                super.onSwipeLeft()
                onBackPressed()
            }

            override fun onSwipeRight() {
                super.onSwipeRight()
                onBackPressed()
            }

            override fun onSwipeUp() {
                super.onSwipeUp()
                onBackPressed()
            }

            override fun onSwipeDown() {
                super.onSwipeDown()
                onBackPressed()
            }
        })

    }
}
