/*
 * Loads the user's Firestore document once into three text fields, then writes the edits back. The
 * save button starts disabled, and the first snapshot enables it and records whether a document
 * exists. On save, a blank username or qname is refused and the display name update is started.
 * The merged write finishes the screen on success or shows a toast on failure.
 */
package zenvotra.ml.androidapp.userprofile

import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.UserProfileChangeRequest
import com.google.firebase.firestore.DocumentSnapshot
import com.google.firebase.firestore.EventListener
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.SetOptions

import zenvotra.ml.androidapp.R
import zenvotra.ml.androidapp.UserInformation

/**
 * Edits username, qname and bio of the signed-in user's document. The merge keeps every other
 * field; a new document also gets the uid and 0 points. The username is also the account's display
 * name, which posts and comments carry as the author's name.
 */
class EditProfile : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_edit_profile)

        // The uid names both the document read here and the document written on save.
        val uid = FirebaseAuth.getInstance().currentUser?.uid.toString()
        val doc = FirebaseFirestore.getInstance().collection("users").document(uid)
        val username = findViewById<EditText>(R.id.editusername)!!
        val qname = findViewById<EditText>(R.id.editqname)!!
        val bio = findViewById<EditText>(R.id.editbio)!!
        val save = findViewById<Button>(R.id.saveprofile)!!
        // Still null after loading means no document exists yet, which makes save add the starting
        // fields.
        var user: UserInformation? = null
        // Set on the first snapshot, so later snapshots, including the one from this screen's own
        // save, never overwrite what the user typed.
        var loaded = false
        // Saving waits for the first snapshot, so an existing user's points are never reset.
        save.isEnabled = false
        doc.addSnapshotListener(EventListener<DocumentSnapshot> { snapshot, _ ->
            if (snapshot == null || loaded) return@EventListener
            loaded = true
            user = snapshot.toObject(UserInformation::class.java)
            // For a new user the fields are set from null and so start empty.
            username.setText(user?.username)
            qname.setText(user?.qname)
            bio.setText(user?.bio)
            save.isEnabled = true
        })

        save.setOnClickListener {
            // isBlank also refuses text of spaces only. Bio may stay empty.
            if (username.text.isBlank() || qname.text.isBlank()) {
                Toast.makeText(this, "Enter Username and Name", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            val data = hashMapOf<String, Any>(
                "username" to username.text.toString().trim(),
                "qname" to qname.text.toString().trim(),
                "bio" to bio.text.toString().trim()
            )
            // Example: a first save for uid n1 writes the three text fields plus uid n1 and points
            // 0. A later save writes only the three text fields, so stored points keep their
            // value.
            if (user == null) {
                data["uid"] = uid
                data["points"] = 0L
            }
            // Its result is not awaited; the screen finishes on the Firestore write alone.
            FirebaseAuth.getInstance().currentUser?.updateProfile(
                UserProfileChangeRequest.Builder().setDisplayName(data["username"] as String).build())
            doc.set(data, SetOptions.merge()).addOnSuccessListener {
                finish()
            }.addOnFailureListener {
                Toast.makeText(this, "Some Error Found,Try Again!", Toast.LENGTH_SHORT).show()
            }
        }
    }
}
