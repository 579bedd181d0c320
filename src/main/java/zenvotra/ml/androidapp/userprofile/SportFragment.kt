/*
 * Shows a user's images as a live three-column grid, read from the images subcollection of their
 * users document. onCreateView builds a fresh adapter and a snapshot registration that replaces
 * the grid on each change. onDestroyView removes that registration, so a rebuilt view starts its
 * own. Tapping an image opens ImageViewer with that image.
 */
package zenvotra.ml.androidapp.userprofile

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.EventListener
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.FirebaseFirestoreException
import com.google.firebase.firestore.ListenerRegistration
import com.google.firebase.firestore.QuerySnapshot
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder

import zenvotra.ml.androidapp.R

/**
 * The images tab: dataextre is a user id whose images are listed, or "nulldata" for the
 * signed-in user. It is kept in the arguments, so a recreated fragment lists the same images.
 */
class SportFragment() : Fragment() {
    /**
     * Storing the value in arguments rather than a field lets the system restore it through the
     * no-argument constructor.
     */
    constructor(dataextre: String) : this() { arguments = Bundle().apply { putString("dataextre", dataextre) } }
    /**
     * Reading it with no arguments, or with no dataextre key, throws.
     */
    val dataextre: String get() = requireArguments().getString("dataextre")!!
    /**
     * Replaced each time the view is created and removed when the view is destroyed.
     */
    var registration: ListenerRegistration? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_sport, container, false)
        val adapter = GroupAdapter<GroupieViewHolder>()
        val recyclerview = view.findViewById<RecyclerView>(R.id.userimagesrecycler)!!
        // Three images per row, each the same width.
        recyclerview.layoutManager = GridLayoutManager(requireContext(), 3)
        val uid = if (dataextre == "nulldata") FirebaseAuth.getInstance().currentUser?.uid.toString() else dataextre

        registration = FirebaseFirestore.getInstance().collection("users").document(uid).collection("images")
            .addSnapshotListener(object : EventListener<QuerySnapshot> {
                override fun onEvent(value: QuerySnapshot?, error: FirebaseFirestoreException?) {
                    if (value == null || error != null) return
                    // Clearing first makes each snapshot the whole list, so deleted images
                    // disappear and none repeat.
                    adapter.clear()
                    value.toObjects(UserImagesClass::class.java).forEach {
                        adapter.add(DataClassforUserImages(it))
                    }
                }
            })

        // ImageViewer offers deletion only for the UserImagesClass sent under this key.
        adapter.setOnItemClickListener { item, v ->
            val intent = Intent(v.context, ImageViewer::class.java)
            // The cast holds because only DataClassforUserImages items are ever added.
            intent.putExtra("KEY_VALUE_IMAGE", (item as DataClassforUserImages).imagesdata)
            startActivity(intent)
        }
        recyclerview.adapter = adapter
        return view
    }

    override fun onDestroyView() {
        registration?.remove()
        super.onDestroyView()
    }
}
