/*
 * Renders one Groupie row in the community feed that lets the user start a post. Groupie calls
 * getLayout and then bind. bind shows the picture from the shared UserInformation.datauser and
 * wires taps: the picture opens Dp, the post button opens PostingPost, and the terms text opens in
 * a Custom Tab.
 */
package zenvotra.ml.androidapp.community

import android.content.Intent
import android.net.Uri
import android.widget.Button
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.browser.customtabs.CustomTabsIntent
import com.squareup.picasso.Picasso
import com.thekhaeng.pushdownanim.PushDownAnim
import com.xwray.groupie.GroupieViewHolder
import com.xwray.groupie.Item
import de.hdodenhof.circleimageview.CircleImageView
import zenvotra.ml.androidapp.R
import zenvotra.ml.androidapp.UserInformation
import zenvotra.ml.androidapp.userprofile.Dp

class Datatopost : Item<GroupieViewHolder>() {
    /**
     * Groupie inflates this layout for the row before bind is called.
     */
    override fun getLayout(): Int {
        return R.layout.post_data_community
    }

    override fun bind(viewHolder: GroupieViewHolder, position: Int) {
        val datauser= UserInformation.datauser
        // When datauser or its dp is null, no image is loaded, and the profile view keeps whatever
        // the layout or an earlier bind left in it.
        if (datauser!=null){
            if (datauser.dp!=null){
                Picasso.get().load(datauser.dp).into(viewHolder.itemView.findViewById<CircleImageView>(R.id.profile))
            }
        }


        viewHolder.itemView.findViewById<CircleImageView>(R.id.profile).setOnClickListener {
            val datatopost=Intent(viewHolder.itemView.context, Dp::class.java)
            viewHolder.itemView.context.startActivity(datatopost)
        }

        viewHolder.itemView.findViewById<Button>(R.id.postcommunityclick).setOnClickListener {
            viewHolder.itemView.findViewById<Button>(R.id.postcommunityclick).setBackgroundResource(R.drawable.roundone2)
            val datatopost=Intent(viewHolder.itemView.context, PostingPost::class.java)
            viewHolder.itemView.context.startActivity(datatopost)
        }
        viewHolder.itemView.findViewById<TextView>(R.id.termsancond).setOnClickListener {
            // A default Custom Tab opens the terms page in a browser tab shown over the app, not
            // in an in-app WebView.
            val builder = CustomTabsIntent.Builder()
            val customTabsIntent = builder.build()
            customTabsIntent.launchUrl(viewHolder.itemView.context, Uri.parse("https://terms.example/p/terms-conditions-for-communitypost.html"));


        }
        // Adds a press-down animation to both the post button and the profile picture, with the
        // library's default push and release durations and interpolator.
        PushDownAnim.setPushDownAnimTo(viewHolder.itemView.findViewById<Button>(R.id.postcommunityclick),viewHolder.itemView.findViewById<CircleImageView>(R.id.profile)).setDurationPush(PushDownAnim.DEFAULT_PUSH_DURATION).setDurationRelease(PushDownAnim.DEFAULT_RELEASE_DURATION).setInterpolatorPush(PushDownAnim.DEFAULT_INTERPOLATOR).setInterpolatorRelease(PushDownAnim.DEFAULT_INTERPOLATOR)
        viewHolder.itemView.findViewById<RelativeLayout>(R.id.errorid).setOnClickListener {

        }



    }
}
