/*
 * Binds the data string of one Datanotisimpleclass into the textsimplenoti view of the manulxml
 * layout, showing one simple notification per Groupie row.
 */
package zenvotra.ml.androidapp

import com.xwray.groupie.GroupieViewHolder
import com.xwray.groupie.Item

import kotlinx.android.synthetic.main.manulxml.view.*

class manulallData(val data: Datanotisimpleclass): Item<GroupieViewHolder>(){

    override fun bind(viewHolder: GroupieViewHolder, position: Int) {
        viewHolder.itemView.textsimplenoti.text = data.data
    }

    override fun getLayout() = R.layout.manulxml
}
