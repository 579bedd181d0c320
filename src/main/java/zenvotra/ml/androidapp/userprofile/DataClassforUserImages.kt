package zenvotra.ml.androidapp.userprofile

import android.util.Log
import android.widget.ImageView

import com.squareup.picasso.Picasso
import com.xwray.groupie.GroupieViewHolder
import com.xwray.groupie.Item

import zenvotra.ml.androidapp.R

class DataClassforUserImages(val imagesdata: UserImagesClass): Item<GroupieViewHolder>() {
    override fun bind(viewHolder: GroupieViewHolder, position: Int) {
        // A null image string skips loading entirely, so Picasso is never asked to load a null
        // path for this row.
        if(imagesdata.imageString!=null) {
            Log.d("JustATag", " data:${imagesdata.imageString}")
            Picasso.get().load(imagesdata.imageString)
                .into(viewHolder.itemView.findViewById<ImageView>(R.id.showimagesdata))
        }
    }

    override fun getLayout(): Int {
       return R.layout.data_user_images
    }
}
