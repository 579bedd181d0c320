/*
 * A Groupie grid item for one user image: bind loads the item's imageString into the cell's
 * ImageView with Glide, and makes a tap on it open ImageViewer with that same string passed under
 * the extra DATA_OF_IMAGE_USER.
 */
package zenvotra.ml.androidapp.groups

import android.content.Intent
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.xwray.groupie.GroupieViewHolder
import com.xwray.groupie.Item
import zenvotra.ml.androidapp.R
import zenvotra.ml.androidapp.userprofile.ImageViewer
import zenvotra.ml.androidapp.userprofile.UserImagesClass

class TestImagesClass(val imageData: UserImagesClass): Item<GroupieViewHolder>() {
    override fun bind(viewHolder: GroupieViewHolder, position: Int) {
        Glide
            .with(viewHolder.itemView.context)
            .load(imageData.imageString)
            .into(viewHolder.itemView.findViewById<ImageView>(R.id.imagesofdataUser))

        // The click listener is set again on every bind, so a recycled cell opens the image it now
        // shows rather than the previous one.
        viewHolder.itemView.findViewById<ImageView>(R.id.imagesofdataUser).setOnClickListener{
            val intent = Intent(viewHolder.itemView.context, ImageViewer::class.java)
            intent.putExtra("DATA_OF_IMAGE_USER", imageData.imageString)
            viewHolder.itemView.context.startActivity(intent)
        }
    }
    override fun getLayout(): Int {
        return R.layout.data_user_images_a
    }
}
