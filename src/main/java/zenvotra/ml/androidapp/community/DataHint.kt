/*
 * Shows one hint as a button in the hint row that `CommunityHome` fills from "hintdata". Tapping
 * it opens `HintFilter` with the hint text under the "DATA_OF_HINT" extra. `bind` sets the text
 * and the push-down animation with its click handler each time a recycled view is bound, so a
 * reused button always carries the current hint.
 */
package zenvotra.ml.androidapp.community

import android.content.Intent
import android.widget.Button
import com.thekhaeng.pushdownanim.PushDownAnim
import com.xwray.groupie.GroupieViewHolder
import com.xwray.groupie.Item
import zenvotra.ml.androidapp.R
import zenvotra.ml.androidapp.admin.datasaveinfohint

class DataHint(val data: datasaveinfohint) : Item<GroupieViewHolder>() {
    override fun bind(viewHolder: GroupieViewHolder, position: Int) {
        val view = viewHolder.itemView
        view.findViewById<Button>(R.id.textHint).text = data.data

        PushDownAnim.setPushDownAnimTo(view.findViewById<Button>(R.id.textHint))
            .setDurationPush(PushDownAnim.DEFAULT_PUSH_DURATION).setDurationRelease(PushDownAnim.DEFAULT_RELEASE_DURATION)
            .setInterpolatorPush(PushDownAnim.DEFAULT_INTERPOLATOR)
            .setInterpolatorRelease(PushDownAnim.DEFAULT_INTERPOLATOR)
            .setOnClickListener {

                // The hint text itself is the extra. `HintFilter` gets no other key or id.
                val intentHint = Intent(viewHolder.itemView.context, HintFilter::class.java)
                intentHint.putExtra("DATA_OF_HINT",data.data)
                viewHolder.itemView.context.startActivity(intentHint)
            }




    }

    override fun getLayout(): Int {
        return R.layout.data_hint
    }

}
