/*
 * Renders one comment notification as a Groupie list row: bind loads the commenter's avatar with
 * Picasso, fills the name and comment text, plays a slide-in animation and wires two taps. Tapping
 * the avatar opens Dp with the commenter's uid, and tapping the row opens CommunityPost with the
 * post key.
 */
package zenvotra.ml.androidapp

import android.content.Intent
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.LinearLayout
import android.widget.TextView

import com.squareup.picasso.Picasso
import com.xwray.groupie.GroupieViewHolder
import com.xwray.groupie.Item

import de.hdodenhof.circleimageview.CircleImageView

import zenvotra.ml.androidapp.community.CommunityPost
import zenvotra.ml.androidapp.community.Notificationclass
import zenvotra.ml.androidapp.userprofile.Dp

class ClassNotification(val data: Notificationclass):Item<GroupieViewHolder>() {
    /**
     * Holds the highest position this item has animated at. Starting at -1 makes the first bind at
     * position 0 or above animate.
     */
    var lastpositon=-1
    override fun bind(viewHolder: GroupieViewHolder, position: Int) {
    val imageprofile=viewHolder.itemView.findViewById<CircleImageView>(R.id.ImageDp)
            Picasso.get().load(data.imgurl).into(imageprofile)
        viewHolder.itemView.findViewById<TextView>(R.id.dataname).text="${data?.userName} Commented on Your Post"
        viewHolder.itemView.findViewById<TextView>(R.id.commented).text=data?.commentsdata

        setAnimation(viewHolder.itemView,position)

        viewHolder.itemView.findViewById<CircleImageView>(R.id.ImageDp).setOnClickListener {
            val call= Intent(viewHolder.itemView.context, Dp::class.java).apply {
                putExtra("NOTIFICATION_DP",this@ClassNotification.data.uid)
            }

          viewHolder.itemView.context.startActivity(call)
        }

        viewHolder.itemView.findViewById<LinearLayout>(R.id.linearClick).setOnClickListener {
            val call= Intent(viewHolder.itemView.context, CommunityPost::class.java).apply {
                putExtra("NOTIFICATION_COMMENTS",this@ClassNotification.data.key)
            }

            viewHolder.itemView.context.startActivity(call)
        }

    }
    private fun setAnimation(itemView: View, position: Int){
        // Each item keeps its own counter. A rebind at the same or a lower position, say 3 after
        // 3, plays no animation, while a bind at 4 plays it again.
        if (position>lastpositon){
            var animation=AnimationUtils.loadAnimation(itemView.context,android.R.anim.slide_in_left)
            itemView.animation=animation
            lastpositon=position
        }
    }

    override fun getLayout(): Int {
        return R.layout.layoutnotification
    }
}
