/*
 * Shows a bottom sheet of actions for one community post: deleting it and editing its category for
 * permitted users, reporting the post and its image or video when present, and sharing its title
 * as text. onCreateView reads the post from the fragment arguments and sets each entry's
 * visibility from the signed-in user and the post's URLs. It then wires the click listeners. Every
 * listener dismisses the sheet first, then opens a confirmation dialog, the category sheet or the
 * share chooser through datacon, which onAttach must already have set.
 */
package zenvotra.ml.androidapp

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.FragmentActivity

import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore

import zenvotra.ml.androidapp.community.BottomsheetCat
import zenvotra.ml.androidapp.community.mGettingalldata

class Bottomsheetoptions():BottomSheetDialogFragment() {
    // The post is kept in the arguments, so the framework can rebuild the sheet, for example after a
    // rotation. datacon is the activity the sheet is attached to, the context that callers pass, and
    // it stays set after dismiss().
    constructor(postdata: mGettingalldata, datacon: Context) : this() { arguments = Bundle().apply { putParcelable("postdata", postdata) } }
    /**
     * Reads the post back out of the arguments on each access. If the sheet was built through the
     * no-argument constructor without arguments, requireArguments throws, and a bundle lacking the
     * key makes the !! throw a NullPointerException.
     */
    val postdata: mGettingalldata get() = requireArguments().getParcelable("postdata")!!
    lateinit var datacon: Context
    /**
     * Assigning here, before onCreateView runs, is what lets the click listeners below use datacon
     * without reading an uninitialized lateinit.
     */
    override fun onAttach(context: Context) { super.onAttach(context); datacon = context }
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
       val view= inflater.inflate(R.layout.bottomoptions,container,false)
        val deletepost=view.findViewById<TextView>(R.id.deletepostpost)
        val repotpost=view.findViewById<TextView>(R.id.repotpostpost)
        val reportimage=view.findViewById<TextView>(R.id.reportimage)
        val reportviedo=view.findViewById<TextView>(R.id.reportviedo)
        val sharedata=view.findViewById<TextView>(R.id.sharedata)
        // The !! throws a NullPointerException at once if the inflated layout has no view with
        // this id.
        val category=view.findViewById<TextView>(R.id.category)!!
        val auth=FirebaseAuth.getInstance()
        val user=auth?.currentUser
        // With nobody signed in, user is null and toString() turns it into the text "null", so the
        // ownership test below compares against that string rather than a real id.
        val uid=user?.uid.toString()
        // Only the post owner or the admin account may delete the post
        if ((postdata?.uid==uid)||(uid=="UUIqfqRjloefLlIDducx1zqLFOQ2")){
            // Delete and category editing are shown or hidden together, so the same users can
            // reach both or neither.
            deletepost.visibility = View.VISIBLE
            category.visibility = View.VISIBLE
        }else{
            deletepost.visibility = View.GONE
            category.visibility = View.GONE
        }
        category.setOnClickListener {
            dismiss()
            // The cast needs the attached context to be a FragmentActivity, otherwise a
            // ClassCastException is thrown. The category sheet goes on the activity's manager
            // because this sheet has just been dismissed.
            BottomsheetCat(postdata).show((datacon as FragmentActivity).supportFragmentManager, "BottomsheetCat")
        }
        repotpost.setOnClickListener {
            dismiss()
            val bottomDialog= MaterialAlertDialogBuilder(
                datacon,
                R.style.ThemeOverlay_App_MaterialAlertDialog)
            // Confirming only shows a toast and writes no data. Cancel's empty lambda just lets
            // the dialog close.
            bottomDialog .setTitle("Report Post")
                .setMessage("Are You Sure want to  Report Post?")
                .setNegativeButton("Cancel"){ dialog, which ->

                }
                .setPositiveButton("Report"){dialog, which ->
                    Toast.makeText(datacon,"Post Has Been Reported",Toast.LENGTH_SHORT).show()
                }
                bottomDialog. show()
        }
        // Together the two checks show the entry only for a non-empty URL. Both "" and null hide
        // it, while any other text such as "a.jpg" shows it.
        if (postdata?.imgurl == ""){
            reportimage.visibility = View.GONE
        }else{
            if (postdata?.imgurl.isNullOrEmpty()){
                reportimage.visibility = View.GONE
            }else{
                reportimage.visibility = View.VISIBLE
            }
        }
        reportimage.setOnClickListener {
            dismiss()
            val bottomDialog= MaterialAlertDialogBuilder(
                datacon,
                R.style.ThemeOverlay_App_MaterialAlertDialog)
            bottomDialog .setTitle("Report Image")
                .setMessage("Are You Sure want to  Report Image?")
                .setNegativeButton("Cancel"){ dialog, which ->

                }
                .setPositiveButton("Report"){dialog, which ->
                    Toast.makeText(datacon,"Image Has Been Reported",Toast.LENGTH_SHORT).show()
                }
            bottomDialog. show()
        }
        // Same rule as for the image entry, applied to the video URL.
        if (postdata?.viedourl == ""){
            reportviedo.visibility = View.GONE
        }else{
            if (postdata?.viedourl.isNullOrEmpty()){
                reportviedo.visibility = View.GONE
            }else{
                reportviedo.visibility = View.VISIBLE
            }
        }

        reportviedo.setOnClickListener {
            dismiss()
            val bottomDialog= MaterialAlertDialogBuilder(
                datacon,
                R.style.ThemeOverlay_App_MaterialAlertDialog)
            bottomDialog .setTitle("Report Videos")
                .setMessage("Are You Sure want to  Report Videos?")
                .setNegativeButton("Cancel"){ dialog, which ->

                }
                .setPositiveButton("Report"){dialog, which ->
                    Toast.makeText(datacon,"Videos Has Been Reported",Toast.LENGTH_SHORT).show()
                }
            bottomDialog. show()
        }
        deletepost.setOnClickListener {
            dismiss()
            val bottomDialog= MaterialAlertDialogBuilder(
                datacon,
                R.style.ThemeOverlay_App_MaterialAlertDialog)
            bottomDialog .setTitle("Delete Post")
                .setMessage("Are You Sure want to  Delete Post?")
                .setNegativeButton("Cancel"){ dialog, which ->

                }
                .setPositiveButton("Delete"){dialog, which ->
                    val collecter = FirebaseFirestore.getInstance().collection("communitypost").document(postdata.key)

                    collecter.delete().addOnSuccessListener {
                        Toast.makeText(datacon,"Post Has Been Deleted",Toast.LENGTH_SHORT).show()
                    }
                        .addOnFailureListener {
                            Toast.makeText(datacon,"Some Error Found,Try Again!",Toast.LENGTH_SHORT).show()
                        }
                }
            bottomDialog. show()
        }
        sharedata.setOnClickListener {
            dismiss()
            // The shared text is the post title, three line breaks, then an invitation and a fixed
            // link. ACTION_SEND with text/plain, wrapped in a chooser, asks the user each time to
            // pick an app that accepts plain text.
            val sharetittle="${postdata?.tittle}\n\n\nReply me on ZenvoTra Android App \n\nLink: http://link.example/app"
            val sharingIntent = Intent()
            sharingIntent.action=Intent.ACTION_SEND
            sharingIntent.putExtra(Intent.EXTRA_TEXT,sharetittle)
            sharingIntent.type="text/plain"
            startActivity(Intent.createChooser(sharingIntent, "Select the App:"))
        }
        return view
    }
}
