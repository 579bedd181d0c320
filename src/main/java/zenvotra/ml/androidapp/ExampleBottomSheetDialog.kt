package zenvotra.ml.androidapp

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

class ExampleBottomSheetDialog(val imcsrc: String,val contextT: Context) : BottomSheetDialogFragment() {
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
