package zenvotra.ml.androidapp

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/**
 * Bottom sheet that shows the given URL as text.
 */
class BottomSheetZenvoTra() : BottomSheetDialogFragment() {
    // The url is kept in the arguments, so the framework can rebuild the sheet, for example after a rotation.
    constructor(url: String) : this() { arguments = Bundle().apply { putString("url", url) } }
    val url: String get() = requireArguments().getString("url")!!


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val views = inflater.inflate(R.layout.bottomncc, container, false)
        // The link is only displayed here.
        views.findViewById<TextView>(R.id.textdatalink).text = url


        return views
    }
}
