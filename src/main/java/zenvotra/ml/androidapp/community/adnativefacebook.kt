package zenvotra.ml.androidapp.community

import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView

import com.facebook.ads.Ad
import com.facebook.ads.AdError
import com.facebook.ads.AdOptionsView
import com.facebook.ads.MediaView
import com.facebook.ads.NativeAd
import com.facebook.ads.NativeAdLayout
import com.facebook.ads.NativeAdListener
import com.xwray.groupie.GroupieViewHolder
import com.xwray.groupie.Item

import zenvotra.ml.androidapp.R

/**
 * One list item that loads a native ad and shows it each time the item is bound.
 */
class adnativefacebook : Item<GroupieViewHolder>(){
    override fun getLayout(): Int {
        return R.layout.adds_native_facebook
    }

    override fun bind(viewHolder: GroupieViewHolder, position: Int) {
        // The row view keeps the ad it shows; binding it again destroys that ad first.
        (viewHolder.itemView.tag as NativeAd?)?.destroy()
        // These locals are captured by the nested functions and the ad listener, so each bind call
        // keeps its own ad and views.
        var nativeAdLayout: NativeAdLayout? = null

        var adView : LinearLayout? = null
        var nativeAd: NativeAd? = null

        fun inflateAd(nativeAd: NativeAd) {

            // Unregister last ad
            nativeAd.unregisterView()
            nativeAdLayout= viewHolder.itemView.findViewById(R.id.native_ad_container)

            val inflater = LayoutInflater.from(viewHolder.itemView.context)

            // bind has already added the layout that is filled here; only without it is one inflated.
            // attachToRoot is false, so the view gets the container's layout params but is only
            // attached by the explicit addView on the next line.
            if (adView == null) {
                adView = inflater.inflate(R.layout.native_ad_layout, nativeAdLayout, false) as LinearLayout
                nativeAdLayout!!.addView(adView)
            }
            // Clicks on the ad container itself do nothing
            adView!!.setOnClickListener { }

            // Add the AdChoices icon
            val adChoicesContainer = viewHolder.itemView.findViewById<LinearLayout>(R.id.ad_choices_container)
            val adOptionsView = AdOptionsView(viewHolder.itemView.context, nativeAd,nativeAdLayout)
            // Clearing first keeps a single AdChoices icon when this runs again for the same
            // holder.
            adChoicesContainer.removeAllViews()
            adChoicesContainer.addView(adOptionsView, 0)

            // Create native UI using the ad metadata.
            val nativeAdIcon = adView!!.findViewById<MediaView>(R.id.native_ad_icon)

            val nativeAdTitle = adView!!.findViewById<TextView>(R.id.native_ad_title)
            val nativeAdMedia = adView!!.findViewById<MediaView>(R.id.native_ad_media)
            val nativeAdSocialContext = adView!!.findViewById<TextView>(R.id.native_ad_social_context)
            val nativeAdBody = adView!!.findViewById<TextView>(R.id.native_ad_body)
            val sponsoredLabel = adView!!.findViewById<TextView>(R.id.native_ad_sponsored_label)
            val nativeAdCallToAction = adView!!.findViewById<Button>(R.id.native_ad_call_to_action)

            // Set the Text.
            nativeAdTitle!!.text = nativeAd.advertiserName
            nativeAdBody.text = nativeAd.adBodyText
            nativeAdSocialContext.text = nativeAd.adSocialContext
            // INVISIBLE rather than GONE keeps the button's space in the layout when the ad has no
            // call to action.
            nativeAdCallToAction!!.visibility = if (nativeAd.hasCallToAction()) View.VISIBLE else View.INVISIBLE
            nativeAdCallToAction!!.text = nativeAd.adCallToAction
            sponsoredLabel!!.text = nativeAd.sponsoredTranslation

            // Create a list of clickable views
            val clickableViews = ArrayList<View>()
            // Only the title and the call-to-action button respond to ad clicks.
            clickableViews.add(nativeAdTitle)
            clickableViews.add(nativeAdCallToAction)

            nativeAd.registerViewForInteraction(
                adView,
                nativeAdMedia,
                nativeAdIcon,
                clickableViews
            )
        }
        fun inflateAd_() {
            val handler = Handler()
            // The delay is 900000 ms, which is fifteen minutes. After it, the ad is inflated only
            // if it is still loaded and not invalidated.
            handler.postDelayed(object : Runnable {
                override fun run() {
                    if (nativeAd == null || !nativeAd!!.isAdLoaded) {
                        return
                    }
                    if (nativeAd!!.isAdInvalidated) {
                        return
                    }
                    inflateAd(nativeAd!!)
                }
            }, 900000)
        }
        // Creates and starts loading the ad. The views are filled only when onAdLoaded fires.
        val bindAd=fun(
            nativeAdTitle: TextView,
            nativeAdCallToAction: Button,
            nativeAdMedia: MediaView,
            nativeAdIcon: MediaView)
        {
            nativeAd = NativeAd(viewHolder.itemView.context, "YOUR_PLACEMENT_ID")
            viewHolder.itemView.tag = nativeAd
            nativeAd!!.loadAd(nativeAd!!.buildLoadAdConfig().withAdListener(object : NativeAdListener {
                override fun onMediaDownloaded(ad: Ad) {}
                override fun onError(ad: Ad, adError: AdError) {
                    // Native ad failed to load
                }
                override fun onAdLoaded(ad: Ad) {
                    // Native ad is loaded and ready to be displayed
                    if (nativeAd == null || nativeAd !== ad) {
                        // Ignore callbacks for an ad other than the current one
                        return
                    }
                    // Inflate Native Ad into Container
                    inflateAd(nativeAd!!)
                    val clickableViews = ArrayList<View>()
                    clickableViews.add(nativeAdTitle)
                    clickableViews.add(nativeAdCallToAction)
                    nativeAd!!.registerViewForInteraction(
                        adView,
                        nativeAdMedia,
                        nativeAdIcon,
                        clickableViews
                    )
                }
                override fun onAdClicked(ad: Ad) {
                    // Native ad clicked
                }
                override fun onLoggingImpression(ad: Ad) {
                    // Native ad impression
                }
            }).build())
        }
            // The ad view is inflated before loading starts, so the views passed to bindAd already
            // exist when the callback runs.
            nativeAdLayout=viewHolder.itemView.findViewById(R.id.native_ad_container)
            val inflater = LayoutInflater.from(viewHolder.itemView.context)
            adView = inflater.inflate(R.layout.native_ad_layout, nativeAdLayout, false) as LinearLayout
            // A recycled row still holds the layout of its previous bind.
            nativeAdLayout!!.removeAllViews()
            nativeAdLayout!!.addView(adView)
            bindAd( adView!!.findViewById<TextView>(R.id.native_ad_title),
                adView!!.findViewById<Button>(R.id.native_ad_call_to_action),
                adView!!.findViewById<MediaView>(R.id.native_ad_media),

                adView!!.findViewById(R.id.native_ad_icon))
    }

}
