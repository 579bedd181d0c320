/*
 * Lets an admin type some text and store it under the hintdata node of Firebase Realtime Database.
 * Each click pushes a new child that holds the text and its own generated key.
 */
package zenvotra.ml.androidapp.admin

import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import androidx.appcompat.app.AppCompatActivity
import com.google.firebase.database.FirebaseDatabase
import zenvotra.ml.androidapp.R

class AdminPannel : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_admin_pannel)

        val buttonSaveData = findViewById<Button>(R.id.buttonsavecomm)

        buttonSaveData.setOnClickListener {
            // The button is disabled on the first click and is not re-enabled here, so each screen
            // instance saves one entry.
            buttonSaveData.isEnabled = false
            val getRefData = findViewById<EditText>(R.id.gettingdata)
            val data = getRefData.text.toString()

            // push() creates the new child's unique key locally, so ref.key is known before
            // setValue writes the record.
            val ref = FirebaseDatabase.getInstance().getReference("hintdata").push()

            val saveMyData = datasaveinfohint(
                data,
                ref.key.toString()
            )

            ref.setValue(saveMyData)


        }


    }
}
