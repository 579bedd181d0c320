/*
 * Displays one ranked account as a Groupie list row and turns the row into a pressable button. On
 * bind, Picasso loads the account's picture, and the text views get its name and points. A
 * push-down animation is then attached to the row. Its click handler compares the row's uid with
 * the signed-in Firebase user to choose between the Dp screen and the TopUser screen, and both
 * open with the same zoom transition.
 */
package zenvotra.ml.androidapp

import android.app.Activity
import android.content.Intent

import com.google.firebase.auth.FirebaseAuth
import com.squareup.picasso.Picasso
import com.thekhaeng.pushdownanim.PushDownAnim
import com.xwray.groupie.GroupieViewHolder
import com.xwray.groupie.Item

import kotlinx.android.synthetic.main.top_ac_data.view.*

import zenvotra.ml.androidapp.userprofile.Dp
import zenvotra.ml.androidapp.userprofile.Savingdataclass
import zenvotra.ml.androidapp.userprofile.TopUser

class TopAccountAdapter(val dataclass: Savingdataclass):
    Item<GroupieViewHolder>(){
    override fun bind(viewHolder: GroupieViewHolder, position: Int) {
        val picasso = Picasso.get()
        picasso.load(dataclass.dp).into(viewHolder.itemView.imagetopac)
        viewHolder.itemView.usernametopac.text = dataclass.username
        // The points are joined to the label with no space, so 120 points shows as "120Points".
        viewHolder.itemView.pointstopac.text = dataclass.points.toString() + "Points"
        // The cast requires the row's context to be an Activity, or bind throws; the Activity is
        // needed later for overridePendingTransition.
        val act = viewHolder.itemView.context as Activity
        PushDownAnim.setPushDownAnimTo(viewHolder.itemView.dataofcuser)
            .setDurationPush(PushDownAnim.DEFAULT_PUSH_DURATION)
            .setDurationRelease(PushDownAnim.DEFAULT_RELEASE_DURATION)
            .setInterpolatorPush(PushDownAnim.DEFAULT_INTERPOLATOR)
            .setInterpolatorRelease(PushDownAnim.DEFAULT_INTERPOLATOR)
            .setOnClickListener {
                // The signed-in user's own entry opens their profile picture screen
                if (dataclass.uid == FirebaseAuth.getInstance().currentUser?.uid) {
                    val dp = Intent(viewHolder.itemView.context, Dp::class.java)
                    viewHolder.itemView.context.startActivity(dp)
                    // Calling this right after startActivity replaces the default window animation
                    // with the zoom pair.
                    act.overridePendingTransition(R.transition.zoom_in, R.transition.zoom_out)
                } else {
                    val topuser = Intent(viewHolder.itemView.context, TopUser::class.java)
                    viewHolder.itemView.context.startActivity(topuser)
                    act.overridePendingTransition(R.transition.zoom_in, R.transition.zoom_out)
                }
            }
    }

    override fun getLayout() = R.layout.top_ac_data

}
