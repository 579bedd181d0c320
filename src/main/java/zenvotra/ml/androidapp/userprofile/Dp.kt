/*
 * Shows a user's profile screen whose header stays in sync with that user's document in the
 * Firestore "users" collection, with a two-tab pager below it. onCreate takes the profile id from
 * the first of several intent extras that is present and then picks which document to watch. If
 * the id belongs to someone else, it watches that document and hides the edit button. If the id is
 * the signed-in user's own, it watches their document. If no id is given, it first checks the
 * user's own document for a username and qname and only then attaches a second listener that fills
 * the header. Each snapshot callback writes the images and text views. The listener handles are
 * kept in fields and removed in onDestroy.
 */
package zenvotra.ml.androidapp.userprofile

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.viewpager.widget.ViewPager

import com.google.android.material.tabs.TabLayout
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.DocumentSnapshot
import com.google.firebase.firestore.EventListener
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.ListenerRegistration
import com.squareup.picasso.Picasso

import kotlinx.android.synthetic.main.activity_dp.*

import zenvotra.ml.androidapp.MainActivity
import zenvotra.ml.androidapp.R
import zenvotra.ml.androidapp.UserInformation
import zenvotra.ml.androidapp.aboutapp
import zenvotra.ml.androidapp.admin.AdminPannel
import zenvotra.ml.androidapp.profile

/**
 * Profile activity whose header follows live snapshots, with a tabbed Posts/Images pager and a
 * toolbar menu for share, about and settings.
 */
class Dp : AppCompatActivity() {

    /**
     * Id of the profile to show, filled from the intent extras. It is null when no extra is
     * present, and it is set to the literal "nulldata" before the pager adapter is built.
     */
    var dataextra: String? = null
    /**
     * Handle of the main snapshot listener, kept so that onDestroy can detach it.
     */
    var registration: ListenerRegistration? = null
    /**
     * Handle of the nested listener used only when no id came in the intent; it is replaced each
     * time the outer listener runs again.
     */
    var profileRegistration: ListenerRegistration? = null

    var tabLayout: TabLayout? = null
    var viewPager: ViewPager? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_dp)
        // A long press opens AdminPannel only when the signed-in uid equals a fixed string. It
        // needs a signed-in user, because currentUser is dereferenced with !!. Returning true
        // consumes the long click in every case.
        userprofiledp.setOnLongClickListener(View.OnLongClickListener {
            val auth = FirebaseAuth.getInstance()
            val user = auth.currentUser
            if (user!!.uid == "ADMIN_UID_PLACEHOLDER") {
                val ii = Intent(this, AdminPannel::class.java)
                startActivity(ii)

            }
            return@OnLongClickListener true
        })

        // The profile id may arrive under any of these extra keys
        if (dataextra == null) {
            dataextra = intent.getStringExtra("KEY_PROFILE_DATA")
        }
        if (dataextra == null) {
            dataextra = intent.getStringExtra("KEY_PROFILE_DATA_COMPOST")
        }
        if (dataextra == null) {
            dataextra = intent.getStringExtra("KEY_PROFILE_DATA_COMMU_COM")
        }
        if (dataextra == null) {
            dataextra = intent.getStringExtra("KEY_PROFILE_DATA_ALLPOST_COMMENTS")
        }
        if (dataextra == null) {
            dataextra = intent.getStringExtra("KEY_VALUE_SEARCH_DATA")
        }
        if (dataextra == null) {
            dataextra = intent.getStringExtra("DP_DATA_MAINACTIVITY")
        }
        if (dataextra == null) {
            dataextra = intent.getStringExtra("NOTIFICATION_DP")
        }
        // Logs the resolved id; if no extra matched, it logs the text "null".
        Log.d("errprtag", dataextra.toString())


        if (dataextra != null) {
            val auth = FirebaseAuth.getInstance()
            val user = auth.currentUser
            // If no user is signed in, uid.toString() yields the text "null", so the comparison
            // below is made against that string.
            val crruser = user?.uid.toString()
            if (dataextra != user?.uid.toString()) {
                editProfile.visibility = View.GONE
                // The id is someone else's, so this listens to their document and hides the edit
                // button, since editing applies only to one's own profile.
                registration = FirebaseFirestore.getInstance().collection("users").document(dataextra!!)
                        .addSnapshotListener(EventListener<DocumentSnapshot> { snapshot, _ ->

                            if (snapshot == null) return@EventListener
                            // A missing document leads away from this screen: to EditProfile if
                            // the id is the viewer's own, otherwise to MainActivity with a toast,
                            // finishing this activity.
                            if (!snapshot.exists()) {
                                if (crruser == dataextra) {

                                    val ii = Intent(this, EditProfile::class.java)
                                    startActivity(ii)


                                } else {
                                    val iii = Intent(this, MainActivity::class.java)
                                    startActivity(iii)
                                    finish()
                                    Toast.makeText(this, "User Need To Update the App", Toast.LENGTH_SHORT).show()
                                }

                            } else {
                                // Maps the document fields onto UserInformation; the result is
                                // null only if the snapshot has no data.
                                val inforamtion = snapshot.toObject(UserInformation::class.java)


                                Picasso.get().load(inforamtion?.dp).into(userprofiledp)

                                if (inforamtion == null) {
                                    throw NullPointerException()
                                } else {

                                    // An empty or absent cover URL falls back to the bundled
                                    // imghead drawable instead of leaving the old image in place.
                                    if (!inforamtion.coverdp.isNullOrEmpty()) {

                                        Picasso.get()
                                                .load(inforamtion.coverdp)
                                                .into(backdp)

                                    } else {

                                        backdp.setImageResource(R.drawable.imghead)

                                    }

                                }

                                // The points value is concatenated as text, so 40 points shows as
                                // "Points:40".
                                levelofuser.text = ("Points:" + inforamtion.points)
                                qnamedata.text = ("@" + inforamtion.qname)
                                namedataofuser.text = inforamtion.username
                                userbioinfo.text = inforamtion.bio

                            }


                        })
            } else {
                // The id equals the signed-in uid, so this branch watches the viewer's own
                // document by that uid.
                var user: UserInformation? = null


                val userproperty = FirebaseAuth.getInstance()
                val crruserproperty = userproperty.currentUser
                val crruser = crruserproperty?.uid.toString()

                registration = FirebaseFirestore.getInstance().collection("users").document(crruser)
                        .addSnapshotListener(EventListener<DocumentSnapshot> { snapshot, e ->

                            if (snapshot == null) return@EventListener
                            // When e is non-null, the screen keeps what it shows.
                            if (e == null) {
                                // The profile picture and the text fields come from this snapshot.
                                user = snapshot.toObject(UserInformation::class.java)
                Picasso.get().load(user?.dp).into(userprofiledp)
                // The cover image is read from the shared UserInformation.datauser rather than
                // from this snapshot, so it shows whatever that holder currently contains.
                if (!UserInformation.datauser?.coverdp.isNullOrEmpty()) {

                    Picasso.get()
                            .load(UserInformation.datauser?.coverdp)
                            .into(backdp)


                } else {

                    backdp.setImageResource(R.drawable.imghead)

                }
                namedataofuser.text = user?.username
                userbioinfo.text = user?.bio
                // String concatenation turns a missing qname into "@null" rather than skipping the
                // prefix.
                qnamedata.text = "@" + user?.qname
                levelofuser.text = "Points:" + user?.points
                            }

                        })

            }


        } else {
            //currentuser never interact then it's data loading
            var user: UserInformation? = null
            val userproperty = FirebaseAuth.getInstance()
            val crruserproperty = userproperty.currentUser
            val crruser = crruserproperty?.uid.toString()

            // With no id in the intent, this watches the viewer's own document. If no one is
            // signed in, the document id is the text "null".
            registration = FirebaseFirestore.getInstance().collection("users").document(crruser)
                    .addSnapshotListener(EventListener<DocumentSnapshot> { snapshot, e ->

                        if (snapshot == null) return@EventListener
                        if (e == null) {
                            user = snapshot.toObject(UserInformation::class.java)
                            // A profile without a username or qname sends the user to EditProfile
                            // to complete it, and the header is not filled on that snapshot.
                            if (user?.username == null || user?.qname == null) {
                                val ii = Intent(this, EditProfile::class.java)
                                startActivity(ii)
                            } else {


                                var user: UserInformation? = null
                                val userproperty = FirebaseAuth.getInstance()
                                val crruserproperty = userproperty.currentUser
                                val crruser = crruserproperty?.uid.toString()

                                // Each outer snapshot replaces the inner listener of the one before.
                                profileRegistration?.remove()
                                // A second listener on the same document fills the header. The
                                // text comes from its snapshot, while both images come from
                                // UserInformation.datauser.
                                profileRegistration = FirebaseFirestore.getInstance().collection("users").document(crruser)
                                        .addSnapshotListener(EventListener<DocumentSnapshot> { snapshot, e ->

                                            if (snapshot == null) return@EventListener
                                            if (e == null) {
                                                user = snapshot.toObject(UserInformation::class.java)
                                                Picasso.get().load(UserInformation.datauser?.dp).into(userprofiledp)
                                                if (!UserInformation.datauser?.coverdp.isNullOrEmpty()) {

                                                    Picasso.get()
                                                            .load(UserInformation.datauser?.coverdp)
                                                            .into(backdp)


                                                } else {

                                                    backdp.setImageResource(R.drawable.imghead)

                                                }
                                                namedataofuser.text = user?.username
                                                userbioinfo.text = user?.bio
                                                qnamedata.text = "@" + user?.qname
                                                levelofuser.text = "Points:" + user?.points
                                            }

                                        })


                            }
                        }
                    })


        }
        // Opens the editor and finishes this screen, so returning from the editor does not land
        // back on this copy. The button is hidden when viewing another user.
        editProfile.setOnClickListener {
            val ii = Intent(this, EditProfile::class.java)
            startActivity(ii)
            finish()
        }



        // The toolbar from the layout becomes the action bar; the !! assumes that setting it
        // always yields a non-null support action bar.
        setSupportActionBar(htab_toolbar)
        supportActionBar!!.title = "Profile"
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)


        tabLayout = findViewById(R.id.tabLayout)
        viewPager = findViewById(R.id.viewPager)
        // Exactly two tabs are added, so tabCount passed to MyAdapter below is 2.
        tabLayout!!.addTab(tabLayout!!.newTab().setText("Posts"))
        tabLayout!!.addTab(tabLayout!!.newTab().setText("Images"))
        tabLayout!!.tabGravity = TabLayout.GRAVITY_FILL
        val adapter: MyAdapter
        // MyAdapter always receives a non-null id; with no extra it gets the literal "nulldata"
        // instead of the viewer's uid.
        if (dataextra != null) {

            adapter = MyAdapter(this, this.supportFragmentManager, tabLayout!!.tabCount, this.dataextra!!)
        } else {
            dataextra = "nulldata"
            adapter = MyAdapter(this, this.supportFragmentManager, tabLayout!!.tabCount, this.dataextra!!)
        }


        viewPager!!.adapter = adapter
        // These two listeners keep the pager and the tabs in step both ways: swiping selects the
        // matching tab, and tapping a tab moves the pager.
        viewPager!!.addOnPageChangeListener(TabLayout.TabLayoutOnPageChangeListener(tabLayout))
        tabLayout!!.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                viewPager!!.currentItem = tab.position
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {

            }

            override fun onTabReselected(tab: TabLayout.Tab) {

            }
        })


    }

    override fun onDestroy() {
        // Detaches both Firestore listeners so that no callback writes to the views or starts
        // activities after this screen is destroyed.
        registration?.remove()
        profileRegistration?.remove()
        super.onDestroy()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Inflate the menu; this adds items to the action bar if it is present.
        menuInflater.inflate(R.menu.menu_main, menu)
        // Returning true makes the inflated menu visible.
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            // Shares a fixed plain-text message through the system chooser, so the user picks the
            // target app; the toast only confirms the tap.
            R.id.action_share -> {
                Toast.makeText(this, "Share App", Toast.LENGTH_SHORT).show()
                val sendIntent = Intent()
                sendIntent.action = (Intent.ACTION_SEND)
                sendIntent.putExtra(Intent.EXTRA_TEXT, " Download ZenvoTra Android App                                                                    With Handbook Pre-built                                                                                           NCC QUIZ                                                                                            NCC STORY                                                                                   Tips and Tricks to Complete RDC,TSC, NSC,VSC                                                                                     https://play.google.com/store/apps/details?id=zenvotra.ml.androidapp")
                sendIntent.type = "text/plain"
                startActivity(Intent.createChooser(sendIntent, "Select the App:"))
                true
            }


            R.id.action_about -> {

                startActivity(Intent(this@Dp, aboutapp::class.java))
                true
            }

            // The settings item opens the profile activity rather than a settings screen.
            R.id.action_settings -> {

                startActivity(Intent(this@Dp, profile::class.java))
                true
            }
            else -> {
                // Items not handled here, such as the home/up button, are left to the default
                // handling.
                super.onOptionsItemSelected(item)
            }
        }

    }
}
