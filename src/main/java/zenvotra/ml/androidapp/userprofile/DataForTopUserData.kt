/*
 * Renders one ranked user row in a Groupie list. bind fills the avatar, rank number, username and
 * points from a Savingdataclass entry. It shows a highlight only on the signed-in user's own row
 * and wires a press animation whose click opens Dp. The current Firebase user is read at bind time
 * and again at click time, so the highlight and the click target each follow whoever is signed in
 * at that moment.
 */
package zenvotra.ml.androidapp.userprofile

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.google.firebase.auth.FirebaseAuth
import com.thekhaeng.pushdownanim.PushDownAnim
import com.squareup.picasso.Picasso
import com.xwray.groupie.GroupieViewHolder
import com.xwray.groupie.Item

import de.hdodenhof.circleimageview.CircleImageView

import zenvotra.ml.androidapp.R

class DataForTopUserData(val data: Savingdataclass, val rank: Int): Item<GroupieViewHolder>() {
    override fun bind(viewHolder: GroupieViewHolder, position: Int) {
        val dp = Picasso.get().load(data.dp)
        dp.into(viewHolder.itemView.findViewById<CircleImageView>(R.id.imagedatatop))
        val rankText = viewHolder.itemView.findViewById<TextView>(R.id.rankdata)
        rankText.text = rank.toString()

        val user = FirebaseAuth.getInstance().currentUser
        // The highlight layout is made visible only when this row's uid equals the signed-in
        // user's uid, and hidden on every other row.
        if(user?.uid==data.uid){

            val rr = viewHolder.itemView.findViewById<RelativeLayout>(R.id.medataclick)
            rr.visibility = View.VISIBLE
        } else viewHolder.itemView.findViewById<RelativeLayout>(R.id.medataclick).visibility = View.GONE
        viewHolder.itemView.findViewById<TextView>(R.id.usernametop).text = data.username
        viewHolder.itemView.findViewById<TextView>(R.id.pointstop).text = "${data.points} Points"
        // The cast throws unless the row's context is an Activity, which overridePendingTransition
        // needs in order to set the fade after startActivity.
        val activity = viewHolder.itemView.context as Activity
        PushDownAnim.setPushDownAnimTo(viewHolder.itemView.findViewById<LinearLayout>(R.id.dataimagesclick))
                .setDurationPush(PushDownAnim.DEFAULT_PUSH_DURATION)
                .setDurationRelease(PushDownAnim.DEFAULT_RELEASE_DURATION)
                .setInterpolatorPush(PushDownAnim.DEFAULT_INTERPOLATOR)
                .setInterpolatorRelease(PushDownAnim.DEFAULT_INTERPOLATOR).setOnClickListener {
            val user = FirebaseAuth.getInstance().currentUser
            // Tapping one's own row opens Dp with no extra. Any other row passes its uid under
            // DP_DATA_MAINACTIVITY, so a row with uid "abc" hands "abc" to Dp.
            if(user?.uid==data.uid){
                val intent = Intent(viewHolder.itemView.context, Dp::class.java)
                viewHolder.itemView.context.startActivity(intent)
                // The transition is set right after startActivity so that it applies to this
                // launch.
                activity.overridePendingTransition(R.transition.fade_in, R.transition.fade_out)
            } else{

                val intent = Intent(viewHolder.itemView.context, Dp::class.java)
                intent.putExtra("DP_DATA_MAINACTIVITY",data.uid)
                viewHolder.itemView.context.startActivity(intent)
                activity.overridePendingTransition(R.transition.fade_in, R.transition.fade_out)
            }
        }
    }

    override fun getLayout(): Int {
        return R.layout.topuse_data
    }

}
