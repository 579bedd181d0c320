/*
 * A bottom sheet dialog whose whole content is the bottomsheet_anwer layout, inflated without
 * attaching it to the container. It keeps no state and sets no click handlers, so any behaviour
 * comes from that layout or from whoever shows the sheet.
 */
package zenvotra.ml.androidapp

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/**
 * Bottom sheet opened from a post's answered button.
 */
class BottomsheetAnwer : BottomSheetDialogFragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.bottomsheet_anwer, container, false)
    }
}
