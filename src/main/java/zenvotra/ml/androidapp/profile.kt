/*
 * Shows the signed-in user's name, email and email-verification state, and wires up the profile
 * screen's buttons. Every handler uses the one FirebaseAuth held in mAuth and reads currentUser
 * when it runs, so the screen expects a signed-in user when onCreate runs. Logout and both
 * password actions first ask for confirmation in a dialog. After a confirmed logout, or a
 * successful reset email, the user is signed out, Login is started and this activity finishes,
 * which plays the slide transition set in finish. The verification state decides whether one row
 * opens an external profile or acts as a back button.
 */
package zenvotra.ml.androidapp

import android.content.ActivityNotFoundException
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity

import com.google.firebase.auth.FirebaseAuth
import com.thekhaeng.pushdownanim.PushDownAnim

class profile : AppCompatActivity() {
    /**
     * Obtained when the activity object is constructed and shared by all click handlers below; the
     * handlers read currentUser at click time rather than caching it.
     */
    val mAuth : FirebaseAuth = FirebaseAuth.getInstance()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_profile)

        // Opens the about screen on top of this one; this activity stays on the back stack, so
        // back returns here.
        findViewById<Button>(R.id.infoaboutclick).setOnClickListener {
            val intent = Intent(this, aboutapp::class.java)
            startActivity(intent)
        }
        PushDownAnim.setPushDownAnimTo(findViewById(R.id.hLogout))
                .setDurationPush(PushDownAnim.DEFAULT_PUSH_DURATION)
                .setDurationRelease(PushDownAnim.DEFAULT_RELEASE_DURATION)
                .setInterpolatorPush(PushDownAnim.DEFAULT_INTERPOLATOR)
                .setInterpolatorRelease(PushDownAnim.DEFAULT_INTERPOLATOR)
                .setOnClickListener{
                    // this@profile is needed because a bare this inside the click lambda would not
                    // name the activity for the dialog builder.
                    val builder = AlertDialog.Builder(this@profile)
                    builder.setTitle("Logout")
                    builder.setMessage("Are You Sure You Want To Logout?")
                    // Sign out happens before Login starts, so Login sees no current user; finish
                    // then removes the profile screen from the back stack.
                    builder.setPositiveButton("Yes"){
                        _,_ ->
                        mAuth.signOut()
                        val intent = Intent(this, Login::class.java)
                        startActivity(intent)
                        finish()
                    }
                    // A null listener just dismisses the dialog and leaves the session untouched.
                    builder.setNegativeButton("Not now", null)
                    val dialog: AlertDialog = builder.create()
                    dialog.show()
                    // The window is read after show(), at which point the dialog has one, so the
                    // !! does not fail here; the black background is applied to the visible
                    // dialog.
                    val window = dialog.window
                    window!!.setBackgroundDrawable(ColorDrawable(Color.BLACK))
                }

        val pname = mAuth.currentUser?.displayName
        val pNametext = findViewById<TextView>(R.id.pName)
        // capitalize only upper-cases the first character, so "anna smith" becomes "Anna smith"; a
        // null display name sets null text, which the TextView shows as empty.
        pNametext.text = pname?.capitalize()
        val pMailtext = findViewById<TextView>(R.id.pEmail)
        pMailtext.text = (mAuth.currentUser?.email).toString()
        // Unlike the lines above, this uses !!, so opening the screen with no signed-in user
        // throws here.
        val ifVerified = mAuth.currentUser!!.isEmailVerified
        if (ifVerified){
            // Verified users get the row turned into a link: the icon and label are replaced and
            // the row opens a profile instead of prompting for verification.
            findViewById<ImageView>(R.id.emailveritext3).setBackgroundResource(R.drawable.ic_instagram)
            val ifVerifyText2 = findViewById<TextView>(R.id.emailveritext2)
            ifVerifyText2.text = "Open Instagram"
            PushDownAnim.setPushDownAnimTo(findViewById(R.id.eLinearverify))
                    .setDurationPush(PushDownAnim.DEFAULT_PUSH_DURATION)
                    .setDurationRelease(PushDownAnim.DEFAULT_RELEASE_DURATION)
                    .setInterpolatorPush(PushDownAnim.DEFAULT_INTERPOLATOR)
                    .setInterpolatorRelease(PushDownAnim.DEFAULT_INTERPOLATOR)
                    .setOnClickListener{
                        val uri = Uri.parse("http://instagram.com/_u/example_profile")
                        val likeIng = Intent(Intent.ACTION_VIEW, uri)

                        // Prefer the Instagram app, fall back to the browser if it is not installed
                        likeIng.setPackage("com.instagram.android")

                        // startActivity throws ActivityNotFoundException when no installed app
                        // accepts the package-restricted intent; the catch retries with an intent
                        // that has no package set, so any handler of the web address can open it.
                        try {
                            startActivity(likeIng)
                        } catch (e: ActivityNotFoundException) {
                            startActivity(Intent(Intent.ACTION_VIEW,
                                    Uri.parse("http://instagram.com/example_profile")))
                        }
                    }
        }
        else{
            // The unverified branch only changes the label and icon; these views are separate from
            // the ones the verified branch edits.
            val elseVerifyText = findViewById<TextView>(R.id.emailveritext)
            elseVerifyText.text = "Email Not Verified"
            findViewById<ImageView>(R.id.emailveri).setBackgroundResource(R.drawable.ic_notveri)
            // Both back views share one listener that behaves like the system back button,
            // returning to whatever screen is below this one.
            PushDownAnim.setPushDownAnimTo(findViewById(R.id.pBack), findViewById(R.id.pBackaa))
                    .setDurationPush(PushDownAnim.DEFAULT_PUSH_DURATION)
                    .setDurationRelease(PushDownAnim.DEFAULT_RELEASE_DURATION)
                    .setInterpolatorPush(PushDownAnim.DEFAULT_INTERPOLATOR)
                    .setInterpolatorRelease(PushDownAnim.DEFAULT_INTERPOLATOR)
                    .setOnClickListener(){
                        onBackPressed()
                    }
        }
        // Button labels are set in code, so the error paths below restore these exact strings
        // after a failed request.
        val eforgettext = findViewById<TextView>(R.id.eForget)
        eforgettext.text = "Forgot Password"
        val echangetext = findViewById<TextView>(R.id.echangepwd)
        echangetext.text = "Change Password"




        // Starts a new MainActivity with a left slide instead of finishing, so this profile screen
        // remains below it on the stack.
        PushDownAnim.setPushDownAnimTo(findViewById(R.id.pBack))
                .setDurationPush(PushDownAnim.DEFAULT_PUSH_DURATION)
                .setDurationRelease(PushDownAnim.DEFAULT_RELEASE_DURATION)
                .setInterpolatorPush(PushDownAnim.DEFAULT_INTERPOLATOR)
                .setInterpolatorRelease(PushDownAnim.DEFAULT_INTERPOLATOR)
                .setOnClickListener(){
                    val intent = Intent(this, MainActivity::class.java)
                    startActivity(intent)
                    overridePendingTransition(android.R.anim.slide_in_left,android.R.anim.slide_out_right)
        }

        PushDownAnim.setPushDownAnimTo(findViewById(R.id.eChange))
                .setDurationPush(PushDownAnim.DEFAULT_PUSH_DURATION)
                .setDurationRelease(PushDownAnim.DEFAULT_RELEASE_DURATION)
                .setInterpolatorPush(PushDownAnim.DEFAULT_INTERPOLATOR)
                .setInterpolatorRelease(PushDownAnim.DEFAULT_INTERPOLATOR)
                .setOnClickListener{

                    // The email is read again when the button is clicked, so the dialog shows the
                    // address of whoever is signed in at that moment.
                    val message = "Password change Mail will be sent to\n" + (mAuth.currentUser?.email).toString()
                    val builder = AlertDialog.Builder(this@profile)
                    builder.setTitle(R.string.dialogTitle)
                    builder.setMessage(message)
                    builder.setIcon(R.drawable.ic_change)
                    builder.setPositiveButton("Yes"){
                        _ , _ ->
                        val butText = findViewById<TextView>(R.id.echangepwd)
                        // The label shows progress while the asynchronous reset request is
                        // pending; the completion listener sets it to "sent..." on success or back
                        // to its idle text on failure.
                        butText.text = "Loading...."
                        val userEmail = mAuth.currentUser?.email.toString()
                        // The listener runs after the task completes, and only success signs out
                        // and leaves the screen. A failure keeps the user here so they can retry.
                        mAuth.sendPasswordResetEmail(userEmail)
                                .addOnCompleteListener { task ->
                                    if (task.isSuccessful){
                                        val butText = findViewById<TextView>(R.id.echangepwd)
                                        butText.text = "sent..."
                                        Toast.makeText(this, "Email Sent To $userEmail", Toast.LENGTH_LONG).show()
                                        mAuth.signOut()
                                        val intent = Intent(this, Login::class.java)
                                        startActivity(intent)
                                        finish()
                                    }
                                    else{
                                        val butText = findViewById<TextView>(R.id.echangepwd)
                                        butText.text = "Change Password"
                                        Toast.makeText(this, "Please Try Again", Toast.LENGTH_LONG).show()
                                    }
                                }

                    }
                    // Cancel and No both only dismiss the dialog; neither sends an email.
                    builder.setNeutralButton("Cancel"){_,_ ->
                    }
                    builder.setNegativeButton("No"){_,_ ->
                    }
                    val dialog: AlertDialog = builder.create()
                    // With cancelable off, back presses and outside touches are ignored, so the
                    // dialog closes only through one of its three buttons.
                    dialog.setCancelable(false)
                    dialog.show()
                }
        // Same flow as the change-password button, but it updates the eForget label and restores
        // "Forgot Password" on failure; both paths call the same reset-email request.
        PushDownAnim.setPushDownAnimTo(findViewById(R.id.eForgot))
                .setDurationPush(PushDownAnim.DEFAULT_PUSH_DURATION)
                .setDurationRelease(PushDownAnim.DEFAULT_RELEASE_DURATION)
                .setInterpolatorPush(PushDownAnim.DEFAULT_INTERPOLATOR)
                .setInterpolatorRelease(PushDownAnim.DEFAULT_INTERPOLATOR)
                .setOnClickListener{
                    val message = "password reset Mail will be sent to\n" + (mAuth.currentUser?.email).toString()
                    val builder = AlertDialog.Builder(this@profile)
                    builder.setTitle("Forgot Password")
                    builder.setMessage(message)
                    builder.setIcon(R.drawable.ic_lock)
                    builder.setPositiveButton("Yes"){
                        _ , _ ->
                        val butText = findViewById<TextView>(R.id.eForget)
                        butText.text = "Loading...."
                        val userEmail = mAuth.currentUser?.email.toString()
                        mAuth.sendPasswordResetEmail(userEmail)
                                .addOnCompleteListener { task ->
                                    if (task.isSuccessful){
                                        val butText = findViewById<TextView>(R.id.eForget)
                                        butText.text = "sent..."
                                        Toast.makeText(this, "Email Sent To $userEmail", Toast.LENGTH_LONG).show()
                                        mAuth.signOut()
                                        val intent = Intent(this, Login::class.java)
                                        startActivity(intent)
                                        finish()
                                    }
                                    else{
                                        val butText = findViewById<TextView>(R.id.eForget)
                                        butText.text = "Forgot Password"
                                        Toast.makeText(this, "Please Try Again", Toast.LENGTH_LONG).show()
                                    }
                                }

                    }
                    builder.setNeutralButton("Cancel"){_,_ ->
                    }
                    builder.setNegativeButton("No"){_,_ ->
                    }
                    val dialog: AlertDialog = builder.create()
                    dialog.setCancelable(false)
                    dialog.show()
                }
    }

    private fun logout() {
    }

    /**
     * Every finish() in this class, including after logout and after a successful reset, goes
     * through here, so each exit plays the left-slide transition.
     */
    override fun finish() {
        super.finish()
        overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right)

    }

}
