/*
 * Shows a list of top headlines. On creation the screen starts a shimmer placeholder, requests the
 * articles JSON with OkHttp, and adds one row per article to a Groupie adapter. The request
 * completes on an OkHttp background thread, and only the view and adapter work is posted back with
 * runOnUiThread, because views must be touched on the main thread. The adapter field is created
 * with the activity and shared between onCreate and the callback.
 */
package zenvotra.ml.androidapp.news

import android.os.Bundle
import android.view.View

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView

import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder

import kotlinx.android.synthetic.main.activity_more_news.*

import zenvotra.ml.androidapp.R

import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

import org.json.JSONException
import org.json.JSONObject

import java.io.IOException

class MoreNews : AppCompatActivity() {
    var recyclerView: RecyclerView? = null
    val adapter = GroupAdapter<GroupieViewHolder>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_more_news)

        shimmer_view_container_newsF.startShimmerAnimation()
        recyclerView = findViewById(R.id.RecycleForNewsAll)

        // The fetch is asynchronous, so the adapter attached on the next line is in place before
        // any row is added.
        FunctionForNewsFetch()
        recyclerView?.adapter = adapter
    }

    private fun FunctionForNewsFetch() {
        // The host can be replaced through the zenvotra.news.host system property; without it the
        // public NewsAPI host is used.
        val request = Request.Builder()
            .url(System.getProperty("zenvotra.news.host", "https://newsapi.org") + "/v2/top-headlines?country=in&apiKey=YOUR_NEWSAPI_KEY")
            .build()
        val client = OkHttpClient()
        client.newCall(request).enqueue(object : Callback {


            override fun onFailure(call: Call, e: IOException) {
                // Network errors are ignored
            }

            override fun onResponse(call: Call, response: Response) {

                // string() reads the whole body into memory at once, and a response body can be
                // consumed only once.
                var bodycall = response.body?.string()
                // An error reply (a rejected key, a rate limit) has no articles array, or is not JSON, and
                // ends as a failure does.
                val jsonArray = try { JSONObject(bodycall).getJSONArray("articles") } catch (e: JSONException) { return onFailure(call, IOException(e)) }
                runOnUiThread(object : Runnable {
                    override fun run() {
                        // Each add appends one row, and the adapter updates the list itself, so no
                        // separate notify call is needed.
                        try { for (i in 0 until jsonArray.length()) {
                            val article = jsonArray.getJSONObject(i)
                            // The list is shown once the first article parses; with an empty array
                            // it keeps the visibility set in the layout.
                            findViewById<RecyclerView>(R.id.RecycleForNewsAll).visibility =  View.VISIBLE
                            adapter.add(
                                AdapterMoreNews(
                                    article.getString("author"),
                                    article.getString("title"),
                                    article.getString("description"),
                                    article.getString("url"),
                                    article.getString("urlToImage"),
                                    article.getString("publishedAt"),
                                    article.getString("content")



                                )
                            )
                        } } catch (e: JSONException) {
                            // An article without one of the seven keys ends the loop; the rows before it stay.
                        }
                        // Runs after the loop whether it finished or stopped on a bad article, so
                        // the placeholder goes away in both cases; an empty articles array also
                        // hides it and leaves no rows.
                        shimmer_view_container_newsF.visibility =  View.GONE
                    }
                })
            }

        })
    }

}
