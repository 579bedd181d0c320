/*
 * Defines a list row that only inflates the relate_data_post layout and binds no data to it.
 */
package zenvotra.ml.androidapp.allpost

import com.xwray.groupie.GroupieViewHolder
import com.xwray.groupie.Item

import zenvotra.ml.androidapp.R

class RelateDataPost: Item<GroupieViewHolder>() {
    override fun bind(viewHolder: GroupieViewHolder, position: Int) {

    }

    override fun getLayout(): Int {

        return R.layout.relate_data_post
    }
}
