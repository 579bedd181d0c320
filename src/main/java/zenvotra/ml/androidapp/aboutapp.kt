/*
 * Displays the static about layout and adds no behaviour beyond inflating it.
 */
package zenvotra.ml.androidapp

import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

class aboutapp : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_aboutapp)
    }
}
