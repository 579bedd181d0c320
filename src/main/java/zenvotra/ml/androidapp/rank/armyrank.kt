/*
 * Inflates activity_armyrank only, with no extras read and no listeners.
 */
package zenvotra.ml.androidapp.rank

import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

import zenvotra.ml.androidapp.R

class armyrank : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_armyrank)
    }
}
