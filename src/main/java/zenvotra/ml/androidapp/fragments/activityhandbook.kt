/*
 * Builds a menu screen with a banner ad and six image buttons, each of which opens another
 * activity. onCreateView inflates the layout, creates a banner AdView, places it in the banner
 * container and requests an ad. onViewCreated then receives that same view and wires the buttons.
 * Every button gets the same PushDownAnim press-and-release animation with the library's default
 * durations and interpolator. Its click starts one of armypdf, navypdf, airforcepdf, navyrank,
 * armyrank or airforcerank with a plain Intent carrying no extras.
 */
package zenvotra.ml.androidapp.fragments

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageSwitcher
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import com.facebook.ads.AdSize
import com.facebook.ads.AdView
import com.thekhaeng.pushdownanim.PushDownAnim
import zenvotra.ml.androidapp.R
import zenvotra.ml.androidapp.pdf.airforcepdf
import zenvotra.ml.androidapp.pdf.armypdf
import zenvotra.ml.androidapp.pdf.navypdf
import zenvotra.ml.androidapp.rank.airforcerank
import zenvotra.ml.androidapp.rank.armyrank
import zenvotra.ml.androidapp.rank.navyrank

/**
 * There are no fields; the ad view and the buttons live only in the inflated layout.
 */
class activityhandbook : Fragment() {
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_activity_handbook, container, false)

        // A new AdView is created on each onCreateView, so every recreation of the view requests a
        // fresh ad.
        val adView = AdView(this.context, "YOUR_PLACEMENT_ID", AdSize.BANNER_HEIGHT_50)
// Find the Ad Container
        val adContainer = view.findViewById<LinearLayout>(R.id.banner_das_handbook)
// Add the ad view to the fragment layout
        adContainer.addView(adView)
// Request an ad
        adView.loadAd()

        // onViewCreated receives this view, so every button it looks up must be in
        // fragment_activity_handbook.
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The base call comes first so that Fragment's own setup runs before the listeners are
        // attached.
        super.onViewCreated(view, savedInstanceState)

        // These first three buttons open the pdf screens: armypfaf1 opens armypdf, button3 opens
        // navypdf and button4 opens airforcepdf. Ids and targets are paired only by this code, not
        // by their names.
        PushDownAnim.setPushDownAnimTo(view.findViewById<ImageSwitcher>(R.id.armypfaf1))
            .setDurationPush(PushDownAnim.DEFAULT_PUSH_DURATION)
            .setDurationRelease(PushDownAnim.DEFAULT_RELEASE_DURATION)
            .setInterpolatorPush( PushDownAnim.DEFAULT_INTERPOLATOR)
            .setInterpolatorRelease( PushDownAnim.DEFAULT_INTERPOLATOR )
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // activity is the host at click time. The intent names the target class
                    // directly and carries no extras.
                    val intent = Intent(activity, armypdf::class.java)
                    startActivity(intent)
                }
            })

        PushDownAnim.setPushDownAnimTo(view.findViewById<ImageSwitcher>(R.id.button3))
            .setDurationPush(PushDownAnim.DEFAULT_PUSH_DURATION)
            .setDurationRelease(PushDownAnim.DEFAULT_RELEASE_DURATION)
            .setInterpolatorPush( PushDownAnim.DEFAULT_INTERPOLATOR)
            .setInterpolatorRelease( PushDownAnim.DEFAULT_INTERPOLATOR )
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    val intent = Intent(activity, navypdf::class.java)
                    startActivity(intent)
                }
            })

        PushDownAnim.setPushDownAnimTo(view.findViewById<ImageSwitcher>(R.id.button4))
            .setDurationPush(PushDownAnim.DEFAULT_PUSH_DURATION)
            .setDurationRelease(PushDownAnim.DEFAULT_RELEASE_DURATION)
            .setInterpolatorPush( PushDownAnim.DEFAULT_INTERPOLATOR)
            .setInterpolatorRelease( PushDownAnim.DEFAULT_INTERPOLATOR )
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    val intent = Intent(activity, airforcepdf::class.java)
                    startActivity(intent)
                }
            })

        // The last three buttons open the rank screens, each one paired with the id of matching
        // name.
        PushDownAnim.setPushDownAnimTo(view.findViewById<ImageSwitcher>(R.id.ranknavy))
            .setDurationPush(PushDownAnim.DEFAULT_PUSH_DURATION)
            .setDurationRelease(PushDownAnim.DEFAULT_RELEASE_DURATION)
            .setInterpolatorPush( PushDownAnim.DEFAULT_INTERPOLATOR)
            .setInterpolatorRelease( PushDownAnim.DEFAULT_INTERPOLATOR )
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    val intent = Intent(activity, navyrank::class.java)
                    startActivity(intent)
                }
            })

        PushDownAnim.setPushDownAnimTo(view.findViewById<ImageSwitcher>(R.id.rankarmy))
            .setDurationPush(PushDownAnim.DEFAULT_PUSH_DURATION)
            .setDurationRelease(PushDownAnim.DEFAULT_RELEASE_DURATION)
            .setInterpolatorPush( PushDownAnim.DEFAULT_INTERPOLATOR)
            .setInterpolatorRelease( PushDownAnim.DEFAULT_INTERPOLATOR )
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    val intent = Intent(activity, armyrank::class.java)
                    startActivity(intent)
                }
            })

        PushDownAnim.setPushDownAnimTo(view.findViewById<ImageSwitcher>(R.id.rankairforce))
            .setDurationPush(PushDownAnim.DEFAULT_PUSH_DURATION)
            .setDurationRelease(PushDownAnim.DEFAULT_RELEASE_DURATION)
            .setInterpolatorPush( PushDownAnim.DEFAULT_INTERPOLATOR)
            .setInterpolatorRelease( PushDownAnim.DEFAULT_INTERPOLATOR )
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    val intent = Intent(activity, airforcerank::class.java)
                    startActivity(intent)
                }
            })


    }

}
