/*
 * Shows one hint's text as a choice and, when tapped, stores it as the category of a single post.
 * The write goes to the "communitypost" document whose id is `datam.key`, the same collection
 * `CommunityHome` reads. So the feed listener there receives the change as a new snapshot.
 */
package zenvotra.ml.androidapp.community

import android.widget.TextView
import android.widget.Toast
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.SetOptions
import com.xwray.groupie.GroupieViewHolder
import com.xwray.groupie.Item
import zenvotra.ml.androidapp.R
import zenvotra.ml.androidapp.admin.datasaveinfohint

class Datacat(val data: datasaveinfohint,val datam: mGettingalldata) : Item<GroupieViewHolder>() {
    override fun bind(viewHolder: GroupieViewHolder, position: Int) {

        val view = viewHolder.itemView
        view.findViewById<TextView>(R.id.datacattext).text = data.data


        view.findViewById<TextView>(R.id.datacattext).setOnClickListener {


            val firestoreDb = FirebaseFirestore.getInstance()

            // `datam.key` must be the post's document id, or the merge creates or changes a
            // different document.
            val catCollection = firestoreDb.collection("communitypost").document(datam.key)
            val dataCat = HashMap<String,Any?>()
            dataCat["cat"] = data.data
            // `SetOptions.merge()` writes only the "cat" field and keeps the post's other fields.
            // A plain `set` would replace the whole document with just "cat".
            catCollection.set(dataCat, SetOptions.merge()).addOnCompleteListener(object : OnCompleteListener<Void?> {
                override fun onComplete(task: Task<Void?>) {
                    // Only success shows a toast. A failed write ends with no message.
                    if (task.isSuccessful) {
                        Toast.makeText(viewHolder.itemView.context,"Added ${data.data}",Toast.LENGTH_SHORT).show()
                    }
                }
            })


        }

    }

    override fun getLayout(): Int {
        return R.layout.xmlallhint
    }
}
