/*
 * Fills one row of a Groupie search list from a Savingdataclass record, showing the username, the
 * points and a picture that Picasso loads. Tapping the row plays a push-down press animation and
 * opens the Dp activity, passing the record's uid as the KEY_VALUE_SEARCH_DATA extra. When uid is
 * null or empty, the row shows the noresult text.
 */
package zenvotra.ml.androidapp

import android.content.Intent
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.squareup.picasso.Picasso
import com.thekhaeng.pushdownanim.PushDownAnim
import com.xwray.groupie.GroupieViewHolder
import com.xwray.groupie.Item

import de.hdodenhof.circleimageview.CircleImageView

import zenvotra.ml.androidapp.userprofile.Dp
import zenvotra.ml.androidapp.userprofile.Savingdataclass

class AdapterForSearch(val doc: Savingdataclass) : Item<GroupieViewHolder>() {


    override fun bind(viewHolder: GroupieViewHolder, position: Int) {
        // uid is read once here, so the click listener sends the value captured when the row was
        // bound.
        val uid = doc.uid
        viewHolder.itemView.findViewById<TextView>(R.id.userUsernameData).text = doc.username
        viewHolder.itemView.findViewById<TextView>(R.id.pointsdata).text = "${doc.points} Points"
        Picasso.get().load(doc.dp).into(viewHolder.itemView.findViewById<CircleImageView>(R.id.imagedataofuser))

        PushDownAnim.setPushDownAnimTo(viewHolder.itemView.findViewById<LinearLayout>(R.id.dataimagesclick)).setDurationPush(PushDownAnim.DEFAULT_PUSH_DURATION).setDurationRelease(PushDownAnim.DEFAULT_RELEASE_DURATION).setInterpolatorPush(PushDownAnim.DEFAULT_INTERPOLATOR).setInterpolatorRelease(PushDownAnim.DEFAULT_INTERPOLATOR).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val data = Intent(viewHolder.itemView.context, Dp::class.java)
                data.putExtra("KEY_VALUE_SEARCH_DATA", uid)
                viewHolder.itemView.context.startActivity(data)
            }
        })

        // Visibility is set in both branches because rows are recycled. Without the else, a row
        // reused from an empty uid would keep showing noresult.
        if (uid == null || uid.isEmpty()) {
            viewHolder.itemView.findViewById<TextView>(R.id.noresult).visibility = View.VISIBLE
        } else {
            viewHolder.itemView.findViewById<TextView>(R.id.noresult).visibility = View.GONE
        }


    }

    override fun getLayout(): Int = R.layout.relative_search


}
