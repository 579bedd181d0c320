/*
 * Shows a bottom sheet listing one row per child of the "hintdata" database node, each row pairing
 * that hint with the post passed in. onCreateView inflates the layout, attaches a live listener
 * that refills the shared adapter, and hands the adapter to the list. onDestroyView detaches that
 * same listener, so the listener field must already be set by then.
 */
package zenvotra.ml.androidapp.community

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder

import zenvotra.ml.androidapp.R
import zenvotra.ml.androidapp.admin.datasaveinfohint

// The post rides in the arguments, so the framework can make the sheet again (for example on rotation).
class BottomsheetCat() : BottomSheetDialogFragment() {
    constructor(data: mGettingalldata) : this() { arguments = Bundle().apply { putParcelable("data", data) } }
    /**
     * Reads the post back from the arguments on each access, and throws if the sheet was made
     * without the data constructor.
     */
    val data get() = requireArguments().getParcelable<mGettingalldata>("data")!!
    var recyclerView: RecyclerView? = null
    /**
     * One adapter serves the fragment's whole lifetime; each database change clears and refills it
     * rather than replacing it.
     */
    val adapter = GroupAdapter<GroupieViewHolder>()
    /**
     * Kept so that onDestroyView removes exactly the listener added in onCreateView.
     */
    var listener: ValueEventListener? = null
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val root = inflater.inflate(R.layout.xmlforcat, container, false)
        recyclerView = root.findViewById(R.id.recyselectdata)
        val dataman = FirebaseDatabase.getInstance().getReference("hintdata")
        // Fires once with the current hintdata and again on every later change; each call shows
        // one Datacat row per child.
        listener = dataman.addValueEventListener(object: ValueEventListener {
            override fun onDataChange(snapshot: DataSnapshot) {
                // A missing node returns early, which leaves the rows from the previous call on
                // screen.
                if (!snapshot.exists()) return
                // Clearing first stops rows from doubling each time the listener fires again.
                adapter.clear()
                snapshot.children.forEach {
                    val hint = it.getValue(datasaveinfohint::class.java)
                    if (data != null) adapter.add(Datacat(hint!!, data))
                }

            }

            override fun onCancelled(error: DatabaseError) {}

        })
        recyclerView!!.adapter = adapter
        return root
    }

    override fun onDestroyView() {
        // Without this, the listener would keep filling the adapter after the view is gone.
        FirebaseDatabase.getInstance().getReference("hintdata").removeEventListener(listener!!)
        super.onDestroyView()
    }

}
