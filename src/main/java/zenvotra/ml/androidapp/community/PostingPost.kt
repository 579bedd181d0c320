/*
 * Lets the signed-in user write a community post with an optional cropped photo or a video, then
 * publishes it. Picker, camera and crop results come back through onActivityResult, which stores
 * the chosen media in selectedphotouri or selecturivideo. Tapping post hides the button, and
 * imageuploading sends at most one media file to Firebase Storage, then passes its download URL to
 * uploadingdatabase, which writes the post to Firestore. Only after that write succeeds are the
 * author's points raised by 10. Once that update succeeds, a push message goes out, the device
 * subscribes to the post's topic and the screen closes to CommunityHome.
 */
package zenvotra.ml.androidapp.community

import android.Manifest
import android.content.ContentValues
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.widget.MediaController
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.messaging.FirebaseMessaging
import com.google.firebase.storage.FirebaseStorage
import com.squareup.picasso.Picasso
import com.theartofdev.edmodo.cropper.CropImage
import com.theartofdev.edmodo.cropper.CropImageView

import java.util.UUID

import kotlinx.android.synthetic.main.activity_posting_post.*
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

import zenvotra.ml.androidapp.R
import zenvotra.ml.androidapp.UserInformation
import zenvotra.ml.androidapp.notifications.NotificationData
import zenvotra.ml.androidapp.notifications.PushNotification
import zenvotra.ml.androidapp.notifications.RetrofitInstance

class PostingPost : AppCompatActivity() {
    /**
     * Holds the camera's target URI first, then the cropped image's URI; cancelimage sets it back
     * to null.
     */
    var selectedphotouri: Uri? = null
    /**
     * Set by launchviedo and cleared by the video cancel button.
     */
    var selecturivideo: Uri? = null
    /**
     * Opens any app that returns video content; the result arrives in onActivityResult under
     * REQUEST_SELECT_VIEDO_IN_ALBUM and goes on to launchviedo.
     */
    private fun uploadviedo() {
        val intent = Intent()
        intent.type = "video/*"
        intent.action = Intent.ACTION_GET_CONTENT
        startActivityForResult(intent,REQUEST_SELECT_VIEDO_IN_ALBUM)
    }

    private fun imageuploading() {
        // With no media chosen, the post is written at once with both URL fields empty.
        if(selectedphotouri == null && selecturivideo == null){
            uploadingdatabase("","")
        }else if(selectedphotouri != null){
            // A random UUID names the object, so each upload gets its own file name in storage.
            val filename = UUID.randomUUID().toString()
            val ref = FirebaseStorage.getInstance().getReference("/CommunityPost/$filename")
            ref.putFile(selectedphotouri!!).addOnSuccessListener {
                Toast.makeText(this, "Image Uploaded", Toast.LENGTH_SHORT).show()
                // The download URL is only requested after the upload finishes, and
                // uploadingdatabase runs from inside this callback, so the post is never written
                // before its file is stored.
                ref.downloadUrl.addOnSuccessListener {
                    val imgurldata = it.toString()
                    uploadingdatabase(imgurldata,"")
                }.addOnFailureListener { uploadFailed() }
            }.addOnFailureListener { uploadFailed() }
        }else{
            val filename = UUID.randomUUID().toString()
            // Videos go under a separate storage folder from post images.
            val ref = FirebaseStorage.getInstance().getReference("/uservideo/$filename")
            ref.putFile(selecturivideo!!).addOnSuccessListener {
                Toast.makeText(this, "Video Uploaded", Toast.LENGTH_SHORT).show()
                ref.downloadUrl.addOnSuccessListener {
                    val videourl = it.toString()
                    uploadingdatabase("",videourl)
                }.addOnFailureListener { uploadFailed() }
            }.addOnFailureListener { uploadFailed() }
        }
    }

    // A failed upload or URL request posts nothing and gives the button back.
    private fun uploadFailed() {
        Toast.makeText(this, "Error on Posting", Toast.LENGTH_SHORT).show()
        post_post.visibility = View.VISIBLE
        progressbarloaderpost.visibility = View.GONE
    }

    fun uploadingdatabase(imgurldata: String, viedourl: String) {
        // document key: current time plus a random fraction
        val datesec = System.currentTimeMillis().toDouble() + Math.random()
        //current person user uid
        val user2 = FirebaseAuth.getInstance().currentUser
        val userID2 = user2?.uid.toString()
        //comunity post data here
        val description = textPost.text.toString()
        val time = System.currentTimeMillis()
        val userid = FirebaseAuth.getInstance().currentUser
        val userid2 = userid?.uid.toString()
        // The post id is the same string used as the Firestore document key below, so a post's id
        // field matches its document name; Double.toString renders this value in scientific
        // notation.
        val postid = datesec.toString()
        // Every new post starts with status 0.
        val status = 0
        //user data by whoes post shown in community activity
        val name = FirebaseAuth.getInstance().currentUser?.displayName.toString()
        val dpuserdata = "https://firebasestorage.googleapis.com/v0/b/YOUR_PROJECT_ID.appspot.com/o/profile%2Fsoldier.png?alt=media&token=YOUR_STORAGE_TOKEN"
        // assign post data to pojo class "mGettingalldata"
        val userpostdata = Userdata(name, dpuserdata, userID2)
        // Argument order must match the mGettingalldata constructor: text, time, author uid, post
        // id, status, image URL, video URL, a fixed image URL, then the author summary.
        val alldata = mGettingalldata(description, time, userid2, postid, status, imgurldata, viedourl,
            "https://firebasestorage.googleapis.com/v0/b/YOUR_PROJECT_ID.appspot.com/o/CommunityPost%2F3f6c9aaa-88ed-41cf-a237-4a0a376d776e?alt=media&token=YOUR_STORAGE_TOKEN",userpostdata)
        // set data to firebase
        FirebaseFirestore.getInstance().collection("communitypost").document(datesec.toString()).
        set(alldata).addOnCompleteListener {
                task ->
            if (task.isSuccessful) {
                // Points come from the cached profile in UserInformation, not from Firestore, so
                // the stored value becomes that cached count plus 10.
                val data1 = UserInformation.datauser?.points
                // updating user points
                val profilepoint: MutableMap<String, Any> = HashMap()
                profilepoint["points"] = data1?.plus(10)!!
                    // update changes only the points field and leaves the rest of the user
                    // document as it is.
                    FirebaseFirestore.getInstance().collection("users").document(userID2)
                        .update(profilepoint)
                        .addOnSuccessListener {
                            // The post text is read here before textPost is cleared a few lines
                            // later; swapping those steps would pass an empty body, which
                            // functionfornotificationdata skips.
                            functionfornotificationdata(textPost.text.toString())
                            // Subscribes this device to a topic named after the post key, so it
                            // can receive later messages sent to that topic.
                            FunctionforNotification(datesec)
                            Toast.makeText(this, "Posted!", Toast.LENGTH_SHORT).show()
                            //setting default ui of main notebution UI
                            post_post.visibility = View.VISIBLE
                            progressbarloaderpost.visibility = View.GONE
                            textPost.text.clear()
                            //moving to main activity when user successfully post
                            val i = Intent(this,CommunityHome::class.java)
                            startActivity(i)
                            // finish removes this screen, so going back from CommunityHome doesn't
                            // return to the cleared form.
                            finish()
                        }
            } else {
                // A failed Firestore write skips the points update and leaves the user on this
                // screen with the text intact to try again.
                Toast.makeText(this, "Error on Posting", Toast.LENGTH_SHORT).show()
                //setting default ui of main notebution UI
                post_post.visibility = View.VISIBLE
                progressbarloaderpost.visibility = View.GONE
            }
        }
    }
    fun functionfornotificationdata(userPostData: String){
        val auth = FirebaseAuth.getInstance().currentUser
        val userid = auth?.uid.toString()
        // The title comes from a template and so is never empty; the check below in effect depends
        // only on the post text.
        val noti = "${UserInformation.datauser?.username?.capitalize()} Posted  a  Post!"
        if(noti.isNotEmpty() && userPostData.isNotEmpty()){
            // The message goes to the shared community topic rather than to one device.
            val notification0 = PushNotification(
                NotificationData(noti,userPostData,"communityhome","key",userid ),
                "/topics/Commynitypost"
            )
            sendNotification(notification0)
        }
    }
    fun FunctionforNotification(patkey: Double){
        val topic = "/topics/$patkey"
        FirebaseMessaging.getInstance().subscribeToTopic(topic)
    }
    private fun sendNotification(notification: PushNotification): Job =
        CoroutineScope(Dispatchers.IO).launch {
            try {
                val response = RetrofitInstance.api.postNotification(notification)
                if(!response.isSuccessful) {
                    Log.e("wala", response.errorBody().toString())
                }
            } catch(e: Exception) {
                Log.e("weeor", e.toString())
            }
        }
    private fun takePhoto() {
        val contentValues = ContentValues()
        contentValues.put(MediaStore.Images.Media.TITLE, "New Picture")
        contentValues.put(MediaStore.Images.Media.DESCRIPTION, "From the Camera")
        // An empty MediaStore entry is created first so the camera app can write the full-size
        // picture into it; the same URI goes to the cropper when the camera returns.
        selectedphotouri = contentResolver
            .insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues)
        val takePictureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, selectedphotouri)
        startActivityForResult(takePictureIntent,
            REQUEST_TAKE_PHOTO
        )
    }
    private fun selectImageInAlbum() {
        val intent = Intent(Intent.ACTION_GET_CONTENT).apply {
            type = "image/*"
        }
        // Launches only when some app can handle the image picker; otherwise the tap does nothing.
        if (intent.resolveActivity(packageManager) != null) {
            startActivityForResult(intent, REQUEST_SELECT_IMAGE_IN_ALBUM)
        }
    }
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        if (requestCode == REQUEST_TAKE_PHOTO) {
            // Both the camera and the storage grant must be given to re-enable the camera button;
            // onCreate asks for the two in that order.
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED
                && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                cammera.isEnabled = true
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Album and camera results both go through the cropper first; only the crop branch at the
        // end sets the preview.
        if (requestCode == REQUEST_SELECT_IMAGE_IN_ALBUM && resultCode == RESULT_OK) {
            val selectedImageUri = data!!.data

            launchImageCrop(selectedImageUri!!)
        } else if (requestCode == REQUEST_SELECT_IMAGE_IN_ALBUM && resultCode != RESULT_OK) {
            // Result was a failure
            Log.e("TAG", "Image selection error: Couldn't select that image from memory.")
        }
        //if result is from camera or snap photo
        else if (requestCode == REQUEST_TAKE_PHOTO && resultCode == RESULT_OK) {
            launchImageCrop(selectedphotouri!!)
        } else if (requestCode == REQUEST_TAKE_PHOTO && resultCode != RESULT_OK) {
            // Result was a failure
            Log.e("TAG", "Image selection error: Couldn't select that image from memory.")
        }else if(requestCode == REQUEST_SELECT_VIEDO_IN_ALBUM && resultCode == RESULT_OK){
            val videoUri = data!!.data
            launchviedo(videoUri!!)
        }else if (requestCode == REQUEST_SELECT_VIEDO_IN_ALBUM && resultCode != RESULT_OK) {
            // Result was a failure
            Log.e("TAG", "Video selection error: Couldn't select that image from memory.")
        }else if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            // A successful crop replaces selectedphotouri with the cropped file's URI, so the
            // upload sends the cropped image rather than the original.
            val result = CropImage.getActivityResult(data)
            if (resultCode == RESULT_OK) {
                val resultUri = result.uri
                setImage(resultUri)
                selectedphotouri = resultUri
            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                val error = result.error
                Log.e("TAG", "Crop error: $error")
            }
        }
    }

    private fun setImage(selectedImageUri: Uri) {
        // Shows the preview and reveals the cancel card, which cancelimage hides again.
        imagedata.setImageURI(selectedImageUri)
        selectedphotouri = selectedImageUri
        cardviewcancel.visibility = View.VISIBLE

    }


    private fun launchImageCrop(uri: Uri) {
        // Rectangular crop with guidelines shown; the result comes back under
        // CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE.
        CropImage.activity(uri)
            .setGuidelines(CropImageView.Guidelines.ON)
            .setCropShape(CropImageView.CropShape.RECTANGLE)
            .start(this)
    }
    private fun launchviedo(uri: Uri) {
        // Choosing a video does not clear selectedphotouri, so if a photo is also chosen,
        // imageuploading uploads only the photo.
        viedorelative.visibility = View.VISIBLE
        cancelviedo.visibility = View.VISIBLE
        selecturivideo = uri
            val mediaController = MediaController(this)
            viedoPlayposting.setMediaController(mediaController)
            viedoPlayposting.setVideoURI(uri)
            // Keeps the video surface drawn above the other views in the window.
            viedoPlayposting.setZOrderOnTop(true)
        viedoPlayposting.start()
        // Cancelling clears the stored URI, so imageuploading falls back to the photo or to a
        // text-only post.
        cancelviedo.setOnClickListener {
            selecturivideo = null
            viedoPlayposting.stopPlayback()
            viedorelative.visibility = View.GONE
            cancelviedo.visibility = View.GONE
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_posting_post)

        // The profile picture loads only when the cached profile has one; otherwise the layout's
        // default image stays.
        if (UserInformation.datauser?.dp != null)
            Picasso.get().load(UserInformation.datauser!!.dp).into(profilepostingCommunity)
        textPost.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // Posts need at least 6 characters: with 5 the button stays disabled and dimmed,
                // and at 6 it is enabled and turns white.
                if (s.toString().length < 6) {
                    post_post.isEnabled = false
                    post_post.setTextColor(application.resources.getColor(R.color.darktext))
                } else {
                    post_post.isEnabled = true
                    post_post.setTextColor(application.resources.getColor(R.color.whitecolor))
                }
            }

            override fun afterTextChanged(s: Editable) {
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }
        })
        //// to permission for image upload
        if (imagedata.drawable == null) {
            // Nothing is selected when the screen opens, so the image cancel card starts hidden.
            cardviewcancel.visibility = View.GONE
        }
        if (ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.CAMERA
            ) !=
            PackageManager.PERMISSION_GRANTED
        ) {
            cammera.isEnabled =
                false //Disables button because permission was not granted in the past
            // REQUEST_TAKE_PHOTO is reused as the request code here, which is how
            // onRequestPermissionsResult recognises this request.
            ActivityCompat.requestPermissions(
                this,
                arrayOf(
                    Manifest.permission.CAMERA,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                ), REQUEST_TAKE_PHOTO
            )
        }
        ////////////// cancel image ////////////
        cancelimage.setOnClickListener {
            cardviewcancel.visibility = View.GONE
            // Clearing the URI along with the preview makes the next post skip the image upload.
            imagedata.setImageResource(0)
            selectedphotouri = null
        }

    //////////////////////// Referenced to picker functionality //////////////////////////////////
        album.setOnClickListener {
            selectImageInAlbum()
        }
    ///// camera click
        cammera.setOnClickListener {
            takePhoto()
        }
        viedoupload.setOnClickListener {
            uploadviedo()
        }
    ////////// uploading button listeners //////////////////////
        post_post.setOnClickListener {
            // Repeats the 6-character rule; hiding the button while the upload runs stops a second
            // tap from starting another post until a failure path shows it again.
            if (textPost.text.length > 5) {
                post_post.visibility = View.GONE
                progressbarloaderpost.visibility = View.VISIBLE
                imageuploading()
            }
        }
        pBack_post.setOnClickListener{
            onBackPressed()

        }
    }
    companion object{
        /**
         * Request codes tell onActivityResult which picker answered; REQUEST_TAKE_PHOTO also
         * serves as the permission request code.
         */
        private var REQUEST_SELECT_IMAGE_IN_ALBUM = 1
        private var REQUEST_SELECT_VIEDO_IN_ALBUM = 2
        private const val REQUEST_TAKE_PHOTO = 0
    }

}
