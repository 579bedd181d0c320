/*
 * Plays the URL from the launching intent in a JCVideoPlayerStandard, using normal layout and an
 * empty title.
 */
package zenvotra.ml.androidapp

import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard

/**
 * Plays the video whose URL arrives under "KEY_vdata".
 */
class Playerdata : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_playerdata)

        findViewById<JCVideoPlayerStandard>(R.id.videoplayerdata)!!
            .setUp(intent.getStringExtra("KEY_vdata"), JCVideoPlayer.SCREEN_LAYOUT_NORMAL, "")
    }

    override fun onPause() {
        super.onPause()
        // Releasing every player here stops playback once the screen leaves the foreground.
        JCVideoPlayer.releaseAllVideos()
    }

    override fun onBackPressed() {
        // When backPress returns true the player has handled back itself, so the activity stays
        // open.
        if (JCVideoPlayer.backPress()) {
            return
        }
        super.onBackPressed()
    }
}
