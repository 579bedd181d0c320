/*
 * Fills a news list in a RecyclerView from two top-headlines requests sent with OkHttp.
 * onCreateView inflates the layout, starts a shimmer placeholder and enqueues the first request.
 * On the UI thread, that reply becomes AdapterNews rows, the shimmer hides, the local
 * api_load_more sends the second request and the adapter is attached. Both replies feed one
 * GroupAdapter, so the second batch's rows follow the first. Each request reads its host from the
 * zenvotra.news.host system property, with a built-in default.
 */
package zenvotra.ml.androidapp.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.facebook.shimmer.ShimmerFrameLayout
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder
import zenvotra.ml.androidapp.R
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import org.json.JSONException
import org.json.JSONObject
import java.io.IOException

/**
 * There are no fields: the callbacks capture the locals of onCreateView, so each new view gets its
 * own adapter and its own requests.
 */
class ProductsFragment : Fragment() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_products, container, false)
        val shimmer = view.findViewById<ShimmerFrameLayout>(R.id.shimmer_view_container_news)
        shimmer.startShimmerAnimation()
        val recycleview = view.findViewById<RecyclerView>(R.id.recyclefornews)
        // Both callbacks share this adapter, and it reaches the list only after the first batch is
        // added.
        val adapter = GroupAdapter<GroupieViewHolder>()

        // Appends the country headlines to the adapter after the first batch is shown
        fun api_load_more() {
            // Only the first request's UI-thread block calls this, so it never runs when the first
            // reply fails or cannot be parsed into an articles array. It enqueues and returns at
            // once.
            val client1 = OkHttpClient()
            val request1 =
                Request.Builder()
                    .url(System.getProperty("zenvotra.news.host", "https://newsapi.org") + "/v2/top-headlines?country=in&apiKey=YOUR_NEWSAPI_KEY")
                    .build()

            client1.newCall(request1).enqueue(object : Callback {
                // A failed second request leaves the list showing only the first batch.
                override fun onFailure(call: Call, e: IOException) {
                }

                override fun onResponse(call: Call, responsenew: Response) {
                    val body = responsenew.body?.string()
                    // An error reply (a rejected key, a rate limit) has no articles array and ends as a failure does.
                    val more_articles= try { JSONObject(body).getJSONArray("articles") } catch (e: JSONException) { return onFailure(call, IOException(e)) }

                    // Adapter changes are made on the main thread. With no activity attached, the
                    // block is skipped and these rows are lost.
                    activity?.runOnUiThread(Runnable() {
                        try {
                            // The same rule holds as in the first loop: for 10 articles where
                            // index 4 lacks urlToImage, indices 0 to 3 are appended and the other
                            // six are dropped.
                            for (i in 0 until more_articles.length()) {
                                val obj = more_articles.getJSONObject(i)
                                val author = obj.getString("author")
                                val title = obj.getString("title")
                                val desc = obj.getString("description")
                                val url = obj.getString("url")
                                val image = obj.getString("urlToImage")
                                val publishedAt = obj.getString("publishedAt")
                                val content = obj.getString("content")
                                adapter.add(
                                    AdapterNews(
                                        author,
                                        title,
                                        desc,
                                        url,
                                        image,
                                        publishedAt,
                                        content
                                    )
                                )
                            }
                        } catch (e: JSONException) {
                        }
                    })
                }
            })
        }
        // The first request filters by source, while api_load_more asks for headlines by country.
        val client = OkHttpClient()
        val request = Request.Builder()
            .url(System.getProperty("zenvotra.news.host", "https://newsapi.org") + "/v2/top-headlines?sources=google-news-in&apiKey=YOUR_NEWSAPI_KEY")
            .build()

        // This first request fills the list. The shimmer stays visible until its rows are added or it fails.
        client.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                // With no news to show, the placeholder goes and the list stays empty.
                activity?.runOnUiThread { shimmer.setVisibility(View.GONE) }
            }
            override fun onResponse(call: Call, response: Response) {
                val body = response.body?.string()
                // An error reply (a rejected key, a rate limit) has no articles array and ends as a failure does.
                val articles = try { JSONObject(body).getJSONArray("articles") } catch (e: JSONException) { return onFailure(call, IOException(e)) }

                // If the activity is gone when the reply arrives, nothing here runs: the shimmer
                // stays and api_load_more never starts.
                activity?.runOnUiThread(Runnable() {
                    run() {
                        try { for (i in 0 until articles.length()) {
                            val obj = articles.getJSONObject(i)
                            val author = obj.getString("author")
                            val title = obj.getString("title")
                            val desc = obj.getString("description")
                            val url = obj.getString("url")
                            val image = obj.getString("urlToImage")
                            val publishedAt = obj.getString("publishedAt")
                            val content = obj.getString("content")
                            adapter.add(
                                AdapterNews(
                                    author,
                                    title,
                                    desc,
                                    url,
                                    image,
                                    publishedAt,
                                    content
                                )
                            )
                        } } catch (e: JSONException) {
                            // An article without one of the seven keys ends the loop; the rows before it stay.
                        }
                        // The placeholder hides once the first batch is in the adapter.
                        shimmer.setVisibility(View.GONE)
                        // Its rows can only arrive after this block ends, so they land after the
                        // first batch.
                        api_load_more()
                        // Attaching after the rows are added shows the whole first batch at once.
                        // The later rows reach the list through the adapter's own change notices.
                        recycleview.setAdapter(adapter)

                    }
                })
            }
        })
        // This is returned before any reply arrives; the callbacks fill the view later.
        return view
    }
}
