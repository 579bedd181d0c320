/*
 * Binds one news article to a row of a Groupie list. The seven strings given at construction fill
 * the title, description, image and author views. The whole card and a share button each start an
 * activity from the row's context. Rows only read their fields. Groupie may call bind again for
 * the same item as rows are recycled, and each call reloads the images and replaces both click
 * listeners.
 */
package zenvotra.ml.androidapp.news

import android.content.Intent
import android.widget.ImageView

import com.squareup.picasso.Picasso
import com.thekhaeng.pushdownanim.PushDownAnim
import com.xwray.groupie.GroupieViewHolder
import com.xwray.groupie.Item

import de.hdodenhof.circleimageview.CircleImageView

import kotlinx.android.synthetic.main.newsreletivxml.view.*

import zenvotra.ml.androidapp.Activitynews
import zenvotra.ml.androidapp.R

class AdapterMoreNews(
    val author: String,
    val title: String,
    val description: String,
    val url: String,
    val urlimage: String,
    val publishedAt: String,
    val content: String
) : Item<GroupieViewHolder>() {

    override fun bind(viewHolder: GroupieViewHolder, position: Int) {


        // Picasso loads asynchronously, so the picture appears some time after bind returns.
        Picasso.get().load(urlimage).into(viewHolder.itemView.findViewById<ImageView>(R.id.Imagenews))
        viewHolder.itemView.Tittlenews.text = title
        viewHolder.itemView.descriptionNews.text = description






        // JSON nulls arrive as the literal string "null"
        if (author == "null") {
            viewHolder.itemView.author.text = "ZenvoTra"
            Picasso.get()
                .load("https://firebasestorage.googleapis.com/v0/b/YOUR_PROJECT_ID.appspot.com/o/dp%2Fnccstoryiconapp.png?alt=media&token=YOUR_DOWNLOAD_TOKEN")
                .into(viewHolder.itemView.findViewById<CircleImageView>(R.id.authorimg))
        } else {

            viewHolder.itemView.author.text = author
            Picasso.get().load(urlimage).into(viewHolder.itemView.findViewById<CircleImageView>(R.id.authorimg))
        }





// A tap on the card plays the push-down animation and then opens Activitynews with the article URL
// under the extra key DATA_WEBVIEW_NEWS.
PushDownAnim.setPushDownAnimTo(viewHolder.itemView.card_id_news)
    .setDurationPush(PushDownAnim.DEFAULT_PUSH_DURATION)
    .setDurationRelease(PushDownAnim.DEFAULT_RELEASE_DURATION)
    .setInterpolatorPush(PushDownAnim.DEFAULT_INTERPOLATOR)
    .setInterpolatorRelease(PushDownAnim.DEFAULT_INTERPOLATOR)
              .setOnClickListener {
        val intent = Intent(viewHolder.itemView.context, Activitynews::class.java)
        intent.putExtra("DATA_WEBVIEW_NEWS", url)
        viewHolder.itemView.context.startActivity(intent)
    }




        // Sends only the article URL plus a fixed suffix as plain text, and goes through the
        // system chooser so the user picks the target app.
        viewHolder.itemView.shareDataLink.setOnClickListener {
            val intent = Intent()
            intent.action = Intent.ACTION_SEND
            intent.putExtra(Intent.EXTRA_TEXT, "$url \n Link By ZenvoTra Android App ")
            intent.type = "text/plain"
            viewHolder.itemView.context.startActivity(Intent.createChooser(intent, "Select the App:"))
        }



    }
    /**
     * Groupie inflates the row from this layout id, and items that return the same layout can
     * reuse each other's view holders.
     */
    override fun getLayout() = R.layout.newsreletivxml




}
