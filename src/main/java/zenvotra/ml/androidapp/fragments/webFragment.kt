/*
 * Shows a screen with two image buttons that open other activities. onCreateView only inflates
 * fragment_web. onViewCreated finds the play and songview AppCompatImageViews in that view, gives
 * each the default PushDownAnim press-and-release animation, and on click starts music_activity or
 * songview.
 */
package zenvotra.ml.androidapp.fragments

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.fragment.app.Fragment
import com.thekhaeng.pushdownanim.PushDownAnim
import zenvotra.ml.androidapp.R
import zenvotra.ml.androidapp.music_activity
import zenvotra.ml.androidapp.songview

/**
 * There are no fields; the two listeners are set again each time the view is created.
 */
class webFragment : Fragment() {
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_web, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        PushDownAnim.setPushDownAnimTo(view.findViewById<AppCompatImageView>(R.id.play))
            .setDurationPush(PushDownAnim.DEFAULT_PUSH_DURATION)
            .setDurationRelease(PushDownAnim.DEFAULT_RELEASE_DURATION)
            .setInterpolatorPush( PushDownAnim.DEFAULT_INTERPOLATOR)
            .setInterpolatorRelease( PushDownAnim.DEFAULT_INTERPOLATOR )
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // This is a plain Intent with no extras, so music_activity gets nothing from
                    // this screen.
                    val intent = Intent(activity, music_activity::class.java)
                    startActivity(intent)
                }
            })
        PushDownAnim.setPushDownAnimTo(view.findViewById<AppCompatImageView>(R.id.songview))
            .setDurationPush(PushDownAnim.DEFAULT_PUSH_DURATION)
            .setDurationRelease(PushDownAnim.DEFAULT_RELEASE_DURATION)
            .setInterpolatorPush( PushDownAnim.DEFAULT_INTERPOLATOR)
            .setInterpolatorRelease( PushDownAnim.DEFAULT_INTERPOLATOR )
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // Here the id and the target class share the name songview, and the Intent
                    // carries no extras.
                    val intent = Intent(activity, songview::class.java)
                    startActivity(intent)
                }
            })
    }

}
