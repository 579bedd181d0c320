/*
 * Renders one news article as a Groupie list row: bind fills in the image, title, description and
 * author, then attaches two click handlers. Tapping the card opens Activitynews with the article
 * URL under the extra key DATA_WEBVIEW_NEWS. The share button sends the URL as plain text through
 * a system chooser.
 */
package zenvotra.ml.androidapp.fragments

import android.content.Intent

import com.squareup.picasso.Picasso
import com.thekhaeng.pushdownanim.PushDownAnim
import com.xwray.groupie.GroupieViewHolder
import com.xwray.groupie.Item

import kotlinx.android.synthetic.main.newsreletivxml.view.*

import zenvotra.ml.androidapp.Activitynews
import zenvotra.ml.androidapp.R

class AdapterNews(
    val author: String,
    val title: String,
    val description: String,
    val url: String,
    val urlimage: String,
    val publishedAt: String,
    val content: String
):Item<GroupieViewHolder>(){
    override fun bind(viewHolder: GroupieViewHolder, position: Int) {
       // The same urlimage is also used as the author picture when an author is present.
       Picasso.get().load(urlimage).into(viewHolder.itemView.Imagenews)
        viewHolder.itemView.Tittlenews.text = title
        viewHolder.itemView.descriptionNews.text = description
        // A missing author arrives as the text "null"; show the app's own name and icon instead
        if(author== "null"){
            viewHolder.itemView.author.text = "ZenvoTra"
            Picasso.get().load("https://firebasestorage.googleapis.com/v0/b/YOUR_BUCKET_ID.appspot.com/o/dp%2Fnccstoryiconapp.png?alt=media&token=YOUR_ACCESS_TOKEN")
                .into(viewHolder.itemView.authorimg)
        }else {
            viewHolder.itemView.author.text = author
            Picasso.get().load(urlimage).into(viewHolder.itemView.authorimg)
        }

        // The press and release animation uses library defaults, and the click listener is
        // registered through the animation helper.
        PushDownAnim.setPushDownAnimTo(viewHolder.itemView.card_id_news).setDurationPush(PushDownAnim.DEFAULT_PUSH_DURATION).setDurationRelease(PushDownAnim.DEFAULT_RELEASE_DURATION).setInterpolatorPush(
            PushDownAnim.DEFAULT_INTERPOLATOR).setInterpolatorRelease(PushDownAnim.DEFAULT_INTERPOLATOR).setOnClickListener {
                val intent = Intent(viewHolder.itemView.context,Activitynews::class.java)
            intent.putExtra("DATA_WEBVIEW_NEWS",url)
                viewHolder.itemView.context.startActivity(intent)
        }

        viewHolder.itemView.shareDataLink.setOnClickListener {
            val intent = Intent()
            intent.action = Intent.ACTION_SEND
            // The shared text is the URL followed by a fixed attribution line; createChooser makes
            // the user pick the target app each time.
            intent.putExtra(Intent.EXTRA_TEXT,"$url \n Link By ZenvoTra Android App ")
            intent.type = "text/plain"
            viewHolder.itemView.context.startActivity(Intent.createChooser(intent,"Select the App:"))
        }


    }

    /**
     * The synthetic view ids used in bind come from this layout.
     */
    override fun getLayout() = R.layout.newsreletivxml
}
