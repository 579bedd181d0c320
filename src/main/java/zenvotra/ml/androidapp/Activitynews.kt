/*
 * Shows a web page inside a WebView, with a progress bar, a close button, a button that shows the
 * link in a bottom sheet, and a share button. The address comes from the launching intent and is
 * read into urlS in onCreate, before the WebView starts loading. Two objects drive the shared
 * progressBar: WebClientNews shows it at zero when a page starts and hides it when the page
 * finishes or fails, and the chrome client raises it as progress arrives.
 */
package zenvotra.ml.androidapp

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import de.hdodenhof.circleimageview.CircleImageView

class Activitynews : AppCompatActivity() {

    var web: WebView? = null
    /**
     * Both web clients read this with !!, so it must be found in onCreate before any page loads.
     */
    var progressBar: ProgressBar? = null

    /**
     * Only assigned in onCreate, from the intent extra or a fixed fallback, so it is non-null
     * after that.
     */
    var urlS: String? = null

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_activitynews)


        web = findViewById(R.id.webviewfornews)


        findViewById<ImageView>(R.id.closeviewview).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                onBackPressed()
            }
        })


        progressBar = findViewById(R.id.progressnews)


        // The elvis fallback means a missing DATA_WEBVIEW_NEWS extra still gives loadUrl a page,
        // so the !! on urlS below cannot throw.
        urlS = intent.getStringExtra("DATA_WEBVIEW_NEWS") ?: "https://nccstories.blogspot.com/notfound"

        findViewById<CircleImageView>(R.id.imageclickData).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (urlS == null) {
                    Toast.makeText(this@Activitynews, "Cannot Connect To Internet", Toast.LENGTH_SHORT).show()
                    return
                } else {
                    val story = BottomSheetZenvoTra(urlS!!)
                    story.show(supportFragmentManager, "BottomSheet")
                }

            }
        })

        findViewById<ImageView>(R.id.sharelinktoany).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                if (urlS == null) {
                    Toast.makeText(this@Activitynews, "Cannot Connect To Internet", Toast.LENGTH_SHORT).show()
                } else {
                    val shareIntent = Intent()
                    shareIntent.setAction(Intent.ACTION_SEND)
                    // The shared text is the url, then a line break, then a fixed credit line.
                    shareIntent.putExtra(Intent.EXTRA_TEXT, "$urlS \n Link By ZenvoTra Android App ")
                    shareIntent.setType("text/plain")
                    startActivity(Intent.createChooser(shareIntent, "Select the App:"))
                }
            }


        })


        val settings = web!!.getSettings()
        settings.javaScriptEnabled = true

        // With this client installed, loads go through WebClientNews, whose callbacks show and
        // hide the progress bar.
        web!!.webViewClient = WebClientNews()
        web!!.loadUrl(urlS!!)

        web!!.webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView?, newProgress: Int) {
                super.onProgressChanged(view, newProgress)
                // newProgress runs from 0 to 100. At exactly 100 the bar is hidden here, and
                // onPageFinished may hide it again.
                progressBar!!.progress = newProgress
                if (newProgress == 100) {
                    progressBar!!.visibility = View.GONE
                }

            }
        }

    }


    inner class WebClientNews : WebViewClient() {
        /**
         * The url is loaded in this same view and true is returned, so clicked links stay inside
         * this activity instead of opening another app.
         */
        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            view.loadUrl(url)
            return true
        }

        override fun onPageFinished(view: WebView?, url: String?) {
            super.onPageFinished(view, url)
            progressBar!!.progress = 100
            progressBar!!.visibility = View.GONE
        }

        override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
            super.onReceivedError(view, request, error)
            progressBar!!.visibility = View.GONE
        }

        /**
         * Each page start makes the bar visible and resets it to zero, since an earlier load may
         * have left it hidden at 100.
         */
        override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
            super.onPageStarted(view, url, favicon)
            progressBar!!.visibility = View.VISIBLE
            progressBar!!.progress = 0

        }
    }
}
