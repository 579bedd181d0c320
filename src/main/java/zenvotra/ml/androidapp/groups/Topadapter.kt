/*
 * Adapts a fixed list of community posts for RecyclerView. Each row inflates all_data_community
 * into a CustomViewHolder, and binding hands the post at that position to its bind method. The
 * list is read as given, so the row count is always its current size.
 */
package zenvotra.ml.androidapp.groups

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import zenvotra.ml.androidapp.R
import zenvotra.ml.androidapp.community.mGettingalldata

/**
 * One CustomViewHolder row (all_data_community) per post of the list.
 */
class Topadapter(val list: List<mGettingalldata>) : RecyclerView.Adapter<CustomViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CustomViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.all_data_community, parent, false)
        return CustomViewHolder(view)
    }

    override fun onBindViewHolder(holder: CustomViewHolder, position: Int) {
        holder.bind(list[position])
    }

    override fun getItemCount(): Int = list.size
}
