/*
 * Inflates activity_armypdf only, with no extras read and no listeners.
 */
package zenvotra.ml.androidapp.pdf

import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

import zenvotra.ml.androidapp.R

class armypdf : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_armypdf)
    }
}
