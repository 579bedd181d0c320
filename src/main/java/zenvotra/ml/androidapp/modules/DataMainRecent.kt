/*
 * Binds one trending entry into the home recent layout. Title, trend count text and image come
 * straight from alldata. A long press on the animated view shows the title in a snackbar styled
 * with a custom background, margins and elevation; the item keeps no state beyond alldata.
 */
package zenvotra.ml.androidapp.modules

import android.view.View
import android.view.ViewGroup
import androidx.core.view.ViewCompat
import com.google.android.material.snackbar.Snackbar
import com.squareup.picasso.Picasso
import com.thekhaeng.pushdownanim.PushDownAnim
import com.xwray.groupie.GroupieViewHolder
import com.xwray.groupie.Item
import kotlinx.android.synthetic.main.home_recent_layout.view.*
import zenvotra.ml.androidapp.R

class DataMainRecent(val alldata : RecentData): Item<GroupieViewHolder>(){

    override fun bind(viewHolder: GroupieViewHolder, position: Int) {

        PushDownAnim.setPushDownAnimTo(viewHolder.itemView.ani)
                .setDurationPush(PushDownAnim.DEFAULT_PUSH_DURATION)
                .setDurationRelease(PushDownAnim.DEFAULT_RELEASE_DURATION)
                .setInterpolatorPush(PushDownAnim.DEFAULT_INTERPOLATOR)
                .setInterpolatorRelease(PushDownAnim.DEFAULT_INTERPOLATOR)
                .setOnLongClickListener(object : View.OnLongClickListener {
                    override fun onLongClick(v: View?): Boolean {
                        val snakbar = Snackbar.make(v!!, alldata.trendtittle, Snackbar.LENGTH_SHORT)
                        val sbView = snakbar.view


                        // Swaps in the app's snackbar drawable before margins and elevation are
                        // set on the same view.
                        sbView.setBackgroundResource(R.drawable.bg_snackbar)

                        // Inset the snackbar from the screen edges
                        val lyParams = sbView.getLayoutParams() as ViewGroup.MarginLayoutParams
                        // setMargins takes pixels, so the inset is 12 px on every side whatever
                        // the screen density.
                        lyParams.setMargins(12, 12, 12, 12)
                        sbView.setLayoutParams(lyParams)

                        // Elevation is also given in pixels; 6f lifts the snackbar with a shadow
                        // above the content.
                        ViewCompat.setElevation(snakbar.view, 6f);

                        snakbar.show()
                        return true
                    }
                })
        viewHolder.itemView.tTittle.text = alldata.trendtittle
        viewHolder.itemView.tTrend.text = alldata.trendnumber
        // No fit() here, unlike the post row, so Picasso does not resize the image to the imgurl
        // view's bounds.
        Picasso.get().load(alldata.trendurl).into(viewHolder.itemView.imgurl)


    }

    override fun getLayout(): Int {
        return R.layout.home_recent_layout
    }


}
