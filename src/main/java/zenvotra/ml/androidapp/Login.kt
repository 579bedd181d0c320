/*
 * Signs a user in with the email and password from two text fields, then chooses the next screen
 * by verification state. The button handler refuses an empty field with a toast before any network
 * call. Otherwise the shared FirebaseAuth completes asynchronously, and its listener starts the
 * next screen and finishes this one, so back does not return to the form.
 */
package zenvotra.ml.androidapp

import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.google.firebase.auth.FirebaseAuth

/**
 * Email and password sign-in. An unverified email goes on to emailverify, a verified one to
 * MainActivity.
 */
class Login : AppCompatActivity() {
    val mAuth: FirebaseAuth = FirebaseAuth.getInstance()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)

        findViewById<Button>(R.id.loginbutton)!!.setOnClickListener {
            // The email is trimmed but the password is not, so spaces at either end of a password
            // reach sign-in unchanged.
            val email = findViewById<EditText>(R.id.loginemail)!!.text.toString().trim()
            val password = findViewById<EditText>(R.id.loginpassword)!!.text.toString()
            if (email.isEmpty() || password.isEmpty()) {
                Toast.makeText(this, "Enter Email and Password", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            mAuth.signInWithEmailAndPassword(email, password).addOnCompleteListener { task ->
                if (task.isSuccessful) {
                    // currentUser is read only after a successful sign-in, when it holds the
                    // account that just signed in.
                    val next = if (mAuth.currentUser!!.isEmailVerified) MainActivity::class.java else emailverify::class.java
                    startActivity(Intent(this, next))
                    finish()
                } else {
                    // A failure leaves the form open with the fields as typed, so the user can
                    // retry.
                    Toast.makeText(this, "Login Failed: ${task.exception?.message}", Toast.LENGTH_SHORT).show()
                }
            }
        }
    }
}
