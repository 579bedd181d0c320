/*
 * Binds one image entry to a row in a Groupie list: bind loads the entry's image string through
 * Picasso into the row's image view, and getLayout names the row layout Groupie inflates before it
 * calls bind.
 */
package zenvotra.ml.androidapp.userprofile

import android.util.Log
import android.widget.ImageView

import com.squareup.picasso.Picasso
import com.xwray.groupie.GroupieViewHolder
import com.xwray.groupie.Item

import zenvotra.ml.androidapp.R

class DataClassforUserImages(val imagesdata: UserImagesClass): Item<GroupieViewHolder>() {
    override fun bind(viewHolder: GroupieViewHolder, position: Int) {
        // A null image string skips loading, and clears the picture and any load of the row's
        // earlier entry.
        if(imagesdata.imageString!=null) {
            Log.d("JustATag", " data:${imagesdata.imageString}")
            // Picasso's into() replaces any earlier pending load on the same view, so a recycled
            // row shows only this entry's image.
            Picasso.get().load(imagesdata.imageString)
                .into(viewHolder.itemView.findViewById<ImageView>(R.id.showimagesdata))
        } else {
            Picasso.get().cancelRequest(viewHolder.itemView.findViewById<ImageView>(R.id.showimagesdata))
            viewHolder.itemView.findViewById<ImageView>(R.id.showimagesdata).setImageDrawable(null)
        }
    }

    override fun getLayout(): Int {
       return R.layout.data_user_images
    }
}
