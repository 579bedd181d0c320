/*
 * Displays a data-free "see more" row in a Groupie list. On bind, its seemoreclick view becomes a
 * push-down-animated button that opens the TopUser screen with a zoom-in and zoom-out transition.
 */
package zenvotra.ml.androidapp

import android.app.Activity
import android.content.Intent

import com.thekhaeng.pushdownanim.PushDownAnim
import com.xwray.groupie.GroupieViewHolder
import com.xwray.groupie.Item

import kotlinx.android.synthetic.main.see_more_layout.view.*

import zenvotra.ml.androidapp.userprofile.TopUser

class TopAccountAdapterseemore(): Item<GroupieViewHolder>(){
    override fun bind(viewHolder: GroupieViewHolder, position: Int) {
        // The cast throws if the row is hosted outside an Activity; overridePendingTransition
        // needs the Activity.
        val act = viewHolder.itemView.context as Activity
        PushDownAnim.setPushDownAnimTo(viewHolder.itemView.seemoreclick)
            .setDurationPush(PushDownAnim.DEFAULT_PUSH_DURATION)
            .setDurationRelease(PushDownAnim.DEFAULT_RELEASE_DURATION)
            .setInterpolatorPush(PushDownAnim.DEFAULT_INTERPOLATOR)
            .setInterpolatorRelease(PushDownAnim.DEFAULT_INTERPOLATOR)
            .setOnClickListener {
                val topuser = Intent(viewHolder.itemView.context, TopUser::class.java)
                viewHolder.itemView.context.startActivity(topuser)
                act.overridePendingTransition(R.transition.zoom_in, R.transition.zoom_out)
            }
    }

    override fun getLayout() = R.layout.see_more_layout

}
