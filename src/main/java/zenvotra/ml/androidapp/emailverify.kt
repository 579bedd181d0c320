/*
 * Shows the signed-in Firebase user's email and lets the cancel image close the screen. Tapping
 * cancel opens MainActivity and finishes this activity.
 */
package zenvotra.ml.androidapp

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.google.firebase.auth.FirebaseAuth

class emailverify : AppCompatActivity() {
    val mAuth: FirebaseAuth = FirebaseAuth.getInstance()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_emailverify)

        findViewById<ImageView>(R.id.cancelnotiasd).apply {
            setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    MainPage()
                }
            })
        }
       findViewById<TextView>(R.id.textemail).apply {
           // When nobody is signed in, currentUser is null, so the text is set to null and shows
           // empty.
           text = mAuth.currentUser?.email
       }
    }

    private fun MainPage() {
        // With nobody signed in, MainActivity sends the user on to Login.
        val intent = Intent(this, MainActivity::class.java)
        startActivity(intent)
        // Finishing here removes this screen from the back stack, so Back from MainActivity does
        // not return to it.
        finish()
    }
}
