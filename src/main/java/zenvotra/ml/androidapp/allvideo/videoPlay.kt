/*
 * Inflates activity_video_play and adds no behaviour; it reads no intent extras.
 */
package zenvotra.ml.androidapp.allvideo

import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

import zenvotra.ml.androidapp.R

class videoPlay : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_video_play)
    }
}
