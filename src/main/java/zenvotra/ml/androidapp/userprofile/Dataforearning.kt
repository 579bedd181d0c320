/*
 * Shows a fixed card row in a Groupie list whose press animation and click open a web guide on
 * scoring points in a Custom Tab. The item carries no data, so each bind only wires the click
 * listener onto the card.
 */
package zenvotra.ml.androidapp.userprofile

import android.net.Uri

import androidx.browser.customtabs.CustomTabsIntent
import androidx.cardview.widget.CardView

import com.thekhaeng.pushdownanim.PushDownAnim
import com.xwray.groupie.GroupieViewHolder
import com.xwray.groupie.Item

import zenvotra.ml.androidapp.R

class Dataforearning : Item<GroupieViewHolder>() {
    override fun bind(viewHolder: GroupieViewHolder, position: Int) {
        PushDownAnim.setPushDownAnimTo(viewHolder.itemView.findViewById<CardView>(R.id.idforlearnmore))
                .setDurationPush(PushDownAnim.DEFAULT_PUSH_DURATION)
                .setDurationRelease(PushDownAnim.DEFAULT_RELEASE_DURATION)
                .setInterpolatorPush(PushDownAnim.DEFAULT_INTERPOLATOR)
                .setInterpolatorRelease(PushDownAnim.DEFAULT_INTERPOLATOR).setOnClickListener {
                    // Built with no options, so the tab uses default styling; launchUrl starts it
                    // from the row's context.
                    val customTabsIntent = CustomTabsIntent.Builder().build()
                    customTabsIntent.launchUrl(viewHolder.itemView.context,  Uri.parse("https://app-guide.example/p/how-to-score-points.html"))
                }
    }

    override fun getLayout(): Int {
        return R.layout.earning_layout
    }
}
