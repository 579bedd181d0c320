/*
 * Shows a screen with two tiles that open other activities. onCreateView only inflates
 * fragment_tags. onViewCreated then looks up the quiz and learn RelativeLayouts in that view,
 * gives each the default PushDownAnim press animation, and on click starts quizplay or learn with
 * a plain Intent.
 */
package zenvotra.ml.androidapp.fragments

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.fragment.app.Fragment
import com.thekhaeng.pushdownanim.PushDownAnim
import zenvotra.ml.androidapp.R
import zenvotra.ml.androidapp.learn
import zenvotra.ml.androidapp.quizplay

/**
 * There is no state; each creation of the view wires the two listeners again.
 */
class tagsFragment : Fragment() {

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ) : View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_tags, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        PushDownAnim.setPushDownAnimTo(view.findViewById<RelativeLayout>(R.id.quiz))
            .setDurationPush(PushDownAnim.DEFAULT_PUSH_DURATION)
            .setDurationRelease(PushDownAnim.DEFAULT_RELEASE_DURATION)
            .setInterpolatorPush( PushDownAnim.DEFAULT_INTERPOLATOR)
            .setInterpolatorRelease( PushDownAnim.DEFAULT_INTERPOLATOR )
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // The intent targets the class directly and carries no extras, so quizplay
                    // starts with no input from this screen.
                    val intent = Intent(activity, quizplay::class.java)
                    startActivity(intent)
                }
            })
        PushDownAnim.setPushDownAnimTo(view.findViewById<RelativeLayout>(R.id.learn))
            .setDurationPush(PushDownAnim.DEFAULT_PUSH_DURATION)
            .setDurationRelease(PushDownAnim.DEFAULT_RELEASE_DURATION)
            .setInterpolatorPush( PushDownAnim.DEFAULT_INTERPOLATOR)
            .setInterpolatorRelease( PushDownAnim.DEFAULT_INTERPOLATOR )
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // This follows the same pattern: learn starts with no extras.
                    val intent = Intent(activity, learn::class.java)
                    startActivity(intent)
                }
            })
    }

}
