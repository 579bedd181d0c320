/*
 * Shows the update layout. Its button fires an ACTION_VIEW intent at the app's store listing. The
 * screen never finishes itself, so returning from the store shows it again.
 */
package zenvotra.ml.androidapp

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.widget.Button

import androidx.appcompat.app.AppCompatActivity

/**
 * Update notice shown by MainActivity's version check; the button opens the app's store page.
 */
class UpdateActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_update)

        findViewById<Button>(R.id.updatenow)!!.setOnClickListener {
            startActivity(Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=zenvotra.ml.androidapp")))
        }
    }
}
