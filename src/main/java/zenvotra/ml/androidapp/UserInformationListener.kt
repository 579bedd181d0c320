/*
 * Copies each Firestore snapshot it receives into the process-wide UserInformation.datauser. The
 * object holds no state of its own and does nothing until it is passed to a snapshot listener
 * registration.
 */
package zenvotra.ml.androidapp

import com.google.firebase.firestore.DocumentSnapshot
import com.google.firebase.firestore.EventListener
import com.google.firebase.firestore.FirebaseFirestoreException

// Keeps the shared user information in sync with its Firestore document
internal object UserInformationListener : EventListener<DocumentSnapshot> {
    override fun onEvent(snapshot: DocumentSnapshot?, e: FirebaseFirestoreException?) {
        // On an error or missing snapshot, the previous datauser value is kept.
        if (e != null || snapshot == null) {
            return
        }
        // toObject yields null when the document does not exist, which clears datauser.
        UserInformation.datauser = snapshot.toObject(UserInformation::class.java)
    }
}
