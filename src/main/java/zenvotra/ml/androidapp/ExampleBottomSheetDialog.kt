package zenvotra.ml.androidapp

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

class ExampleBottomSheetDialog() : BottomSheetDialogFragment() {
    // The image URL is kept in the arguments, so the framework can rebuild the sheet, for example after a
    // rotation. contextT is the activity the sheet is attached to, the context that callers pass.
    constructor(imcsrc: String, contextT: Context) : this() { arguments = Bundle().apply { putString("imcsrc", imcsrc) } }
    val imcsrc: String get() = requireArguments().getString("imcsrc")!!
    val contextT: Context get() = requireContext()
    /**
     * Every instance of this sheet uses this theme.
     */
    override fun getTheme(): Int  =R.style.AppBottomSheetDialogTheme
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        setStyle(STYLE_NORMAL,R.style.AppBottomSheetDialogTheme)
        val view=inflater.inflate(R.layout.bottomsheet,container,false)
        val imgcase=view.findViewById<ImageView>(R.id.imageid)
        // Glide is bound to contextT's lifecycle, not this fragment's, and loads imcsrc into the
        // single image view.
        Glide.with(contextT).load(imcsrc).into(imgcase)

        return view
    }
}
