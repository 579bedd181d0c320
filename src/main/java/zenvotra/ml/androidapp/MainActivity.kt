/*
 * Builds the app's home screen. It sends a signed-out user to Login, then fills the page from
 * Firebase: Firestore snapshot listeners for the user's own profile, the ten users with the most
 * points and a grid of user images, plus Realtime Database listeners for two pinned recent posts,
 * a video banner and a one-time trending list. The listeners kept in registrations, imageListeners
 * and dbListeners are detached in onDestroy. Tapping a pinned or trending post reads the full post
 * once from /allrecentpost and hands it to PostComments under a companion key. A bottom navigation
 * bar swaps fragments into one container, and connectivity changes show or hide an offline card.
 */
package zenvotra.ml.androidapp

import android.content.Intent
import android.content.IntentFilter
import android.os.AsyncTask
import android.os.Bundle
import android.util.Log
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.cardview.widget.CardView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.facebook.ads.AdSize
import com.facebook.ads.AdView
import com.facebook.shimmer.ShimmerFrameLayout
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.navigation.NavigationView
import com.google.android.material.snackbar.Snackbar
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener
import com.google.firebase.firestore.DocumentSnapshot
import com.google.firebase.firestore.EventListener
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.FirebaseFirestoreException
import com.google.firebase.firestore.ListenerRegistration
import com.google.firebase.firestore.Query
import com.google.firebase.firestore.QuerySnapshot
import com.google.firebase.messaging.FirebaseMessaging
import com.google.gson.Gson
import com.squareup.picasso.Picasso
import com.thekhaeng.pushdownanim.PushDownAnim
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder

import de.hdodenhof.circleimageview.CircleImageView

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import zenvotra.ml.androidapp.allpost.Allpostdata
import zenvotra.ml.androidapp.allpost.PostComments
import zenvotra.ml.androidapp.allvideo.videoPlay
import zenvotra.ml.androidapp.community.CommunityHome
import zenvotra.ml.androidapp.community.PostingPost
import zenvotra.ml.androidapp.fragments.ProductsFragment
import zenvotra.ml.androidapp.fragments.activityhandbook
import zenvotra.ml.androidapp.fragments.homeFragment
import zenvotra.ml.androidapp.fragments.tagsFragment
import zenvotra.ml.androidapp.fragments.webFragment
import zenvotra.ml.androidapp.groups.TestImagesClass
import zenvotra.ml.androidapp.groups.UserImages
import zenvotra.ml.androidapp.groups.UserInformationdata
import zenvotra.ml.androidapp.modules.ConnectivityReceiver
import zenvotra.ml.androidapp.modules.DataMainRecent
import zenvotra.ml.androidapp.modules.FeatchallRecentData
import zenvotra.ml.androidapp.modules.RecentData
import zenvotra.ml.androidapp.notifications.PushNotification
import zenvotra.ml.androidapp.notifications.RetrofitInstance
import zenvotra.ml.androidapp.userprofile.Dp
import zenvotra.ml.androidapp.userprofile.EditProfile
import zenvotra.ml.androidapp.userprofile.Savingdataclass
import zenvotra.ml.androidapp.userprofile.TopUser
import zenvotra.ml.androidapp.userprofile.UserImagesClass

/**
 * Also receives connectivity callbacks from ConnectivityReceiver, which reach this instance
 * through the static listener set in onResume.
 */
class MainActivity : AppCompatActivity(), NavigationView.OnNavigationItemSelectedListener,
    ConnectivityReceiver.ConnectivityReceiverListener {

    /**
     * Nullable because it is only created in onCreate, where it is added to banner_container and
     * loaded.
     */
    private var adView: AdView? = null
    /**
     * Assigned in onCreate from the swiperight view; reading it before then throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var layout: ScrollView
    /**
     * Started in onCreate and hidden in featchrecentdata once the trending list arrives; both
     * sites use !!, so they rely on onCreate having set it first.
     */
    var mShimmerViewContainer: ShimmerFrameLayout? = null
    // The listeners this screen keeps, removed in onDestroy; imageListeners are renewed with the users list.
    private val registrations = mutableListOf<ListenerRegistration>()
    /**
     * Emptied and refilled on every users snapshot in ImagesCheck, so per-user listeners from an
     * older users list do not pile up.
     */
    private val imageListeners = mutableListOf<ListenerRegistration>()
    /**
     * Realtime Database detaches a listener by its reference plus the listener object, not by a
     * handle as Firestore does, so both are kept together.
     */
    private val dbListeners = mutableListOf<Pair<DatabaseReference, ValueEventListener>>()

    /**
     * Returning true marks the tapped item as selected; an unknown id returns false and the
     * selection stays where it was.
     */
    private val mOnNavigationItemSelectedListener = object : BottomNavigationView.OnNavigationItemSelectedListener{
        override fun onNavigationItemSelected(item: MenuItem): Boolean {
            when (item.itemId) {
                R.id.home -> {
                    // Each tap builds a new fragment instance, so a tab's fragment state is not
                    // kept when switching back to it.
                    replaceFragment(homeFragment())
                }
                R.id.Products -> {
                    replaceFragment(ProductsFragment()) }
                R.id.web -> {
                    replaceFragment(webFragment())
                }
                R.id.Tags -> {
                    replaceFragment(tagsFragment()) }

                R.id.hand -> {
                    replaceFragment(activityhandbook()) }

                else -> return false
            }
            return true
        }
    }
    /**
     * setContentView must come before every findViewById below. checkuser runs first and may start
     * Login and call finish, but finish does not stop this method, so the rest of onCreate still
     * runs.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        checkuser()

        // Subscribes this device to a messaging topic so topic pushes sent to it are delivered
        // here.
        FirebaseMessaging.getInstance().subscribeToTopic("/topics/Commynitypost")

        // getAdvertisingIdInfo blocks and refuses to run on the main thread, so it is moved to a
        // background executor; any failure is only logged.
        AsyncTask.execute {
            try{
                val adInfo = AdvertisingIdClient.getAdvertisingIdInfo(this@MainActivity)
                Log.i("UIDMY", adInfo?.id)
            }
            catch (e: Exception){
                Log.e("error", "errordataaaaa")
            }
        }
        // Builds a 250-dp-tall rectangle ad that is placed in the banner container and loaded
        // right after.
        adView = AdView(this, "YOUR_PLACEMENT_ID", AdSize.RECTANGLE_HEIGHT_250)

    findViewById<LinearLayout>(R.id.banner_container).addView(adView)

    adView?.loadAd()

        // The range 0..7 is inclusive, giving eight values: 1 to 6 each pick one gradient, while 0
        // and 7 keep the layout's own background, so about one launch in four keeps the default.
        // For example, 3 sets grad3.
        val bgcolor = (0..7).random()
        if (bgcolor == 1){
            findViewById<RelativeLayout>(R.id.jhfsdjhfd).setBackgroundResource(R.drawable.grad)
        }
        if (bgcolor == 2){
            findViewById<RelativeLayout>(R.id.jhfsdjhfd).setBackgroundResource(R.drawable.grad2)

        }
        if (bgcolor == 3){
            findViewById<RelativeLayout>(R.id.jhfsdjhfd).setBackgroundResource(R.drawable.grad3)

        }
        if (bgcolor == 4){
            findViewById<RelativeLayout>(R.id.jhfsdjhfd).setBackgroundResource(R.drawable.grad4)

        }
        if (bgcolor == 5){
            findViewById<RelativeLayout>(R.id.jhfsdjhfd).setBackgroundResource(R.drawable.grad5)

        }
        if (bgcolor == 6){
            findViewById<RelativeLayout>(R.id.jhfsdjhfd).setBackgroundResource(R.drawable.grad6)

        }




        // Gives the create-post button a press-down animation with the library's default timings;
        // its click opens PostingPost.
        PushDownAnim.setPushDownAnimTo(findViewById<FloatingActionButton>(R.id.createpostcomm))
            .setDurationPush(PushDownAnim.DEFAULT_PUSH_DURATION)
            .setDurationRelease(PushDownAnim.DEFAULT_RELEASE_DURATION)
            .setInterpolatorPush(PushDownAnim.DEFAULT_INTERPOLATOR)
            .setInterpolatorRelease(PushDownAnim.DEFAULT_INTERPOLATOR)
            .setOnClickListener{
                val intent = Intent(this, PostingPost::class.java)
                startActivity(intent)
            }

        // Extra passed when a notification opens this screen; it is only logged, and a normal
        // launch logs "data:null".
        val data = intent.getStringExtra("KEY_DATA_NOTIFICATION")
        Log.d("data....", "data:$data")

        // Reads a user value held on UserInformation itself and set outside this class; if it is
        // already there, the header is filled at once, before checkuser's own listener answers.
        val datauser = UserInformation.datauser

        if (datauser?.dp != null){
            // datauser is known to be non-null here because its dp was just checked; the !! reads
            // the same shared field again.
            Picasso.get().load(UserInformation.datauser!!.dp).into(findViewById<CircleImageView>(R.id.profile_image))
            findViewById<TextView>(R.id.mainUsername).text = "Hi ${UserInformation.datauser?.username?.capitalize()}"

        }
        else {
            // Fallback greeting shown when no cached profile picture is available; checkuser's
            // listener may replace it later.
            findViewById<TextView>(R.id.mainUsername).text = "jai Hind"
        }

         // All five views of the video card share one animation and one click, so a tap on any of
         // them opens videoPlay.
         PushDownAnim.setPushDownAnimTo(findViewById<Button>(R.id.viedostartactivity),
             findViewById<RelativeLayout>(R.id.viedostart),findViewById<CardView>(R.id.viedocard),
             findViewById<ImageView>(R.id.viedoimage),
             findViewById<RelativeLayout>(R.id.relativeviedo)
         )
            .setDurationPush(PushDownAnim.DEFAULT_PUSH_DURATION)
            .setDurationRelease(PushDownAnim.DEFAULT_RELEASE_DURATION)
            .setInterpolatorPush(PushDownAnim.DEFAULT_INTERPOLATOR)
            .setInterpolatorRelease(PushDownAnim.DEFAULT_INTERPOLATOR)
            .setOnClickListener {
                val i = Intent(this, videoPlay::class.java)
                startActivity(i)
            }

        PushDownAnim.setPushDownAnimTo(findViewById<CardView>(R.id.community))
            .setDurationPush(PushDownAnim.DEFAULT_PUSH_DURATION)
            .setDurationRelease(PushDownAnim.DEFAULT_RELEASE_DURATION)
            .setInterpolatorPush(PushDownAnim.DEFAULT_INTERPOLATOR)
            .setInterpolatorRelease(PushDownAnim.DEFAULT_INTERPOLATOR)
            .setOnClickListener {
               val i = Intent(this, CommunityHome::class.java)
              startActivity(i)

            }

        // shimmer view
        mShimmerViewContainer = findViewById(R.id.shimmer_view_container)
        // The !! requires the layout to contain shimmer_view_container; the shimmer runs until the
        // trending list loads.
        mShimmerViewContainer!!.startShimmerAnimation()

        PushDownAnim.setPushDownAnimTo(findViewById<RelativeLayout>(R.id.notify))
            .setDurationPush(PushDownAnim.DEFAULT_PUSH_DURATION)
            .setDurationRelease(PushDownAnim.DEFAULT_RELEASE_DURATION)
            .setInterpolatorPush(PushDownAnim.DEFAULT_INTERPOLATOR)
            .setInterpolatorRelease(PushDownAnim.DEFAULT_INTERPOLATOR)
            .setOnClickListener {
                // Opens the activity whose class is named notification.
                val i = Intent(this, notification::class.java)
                startActivity(i)
            }
        // The search bar uses a plain click with no press animation.
        findViewById<RelativeLayout>(R.id.mainsearch)
            .setOnClickListener {
                val i = Intent(this, SearchActivity::class.java)
                startActivity(i)
            }
        // Fills the two pinned post slots, read live from recent1 and recent2.
        loadrecentdata1()
        loadrecentdata2()


        PushDownAnim.setPushDownAnimTo(findViewById<TextView>(R.id.recentClickButton))
            .setDurationPush(PushDownAnim.DEFAULT_PUSH_DURATION)
            .setDurationRelease(PushDownAnim.DEFAULT_RELEASE_DURATION)
            .setInterpolatorPush(PushDownAnim.DEFAULT_INTERPOLATOR)
            .setInterpolatorRelease(PushDownAnim.DEFAULT_INTERPOLATOR)
            .setOnClickListener {
                val i = Intent(this, Allpostdata::class.java)
                startActivity(i)
            }

        // Registered for connectivity broadcasts; the receiver reports changes through the static
        // listener that onResume points at this activity.
        registerReceiver(ConnectivityReceiver(), IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"))
        val navview : BottomNavigationView = findViewById(R.id.bottomNavigation)
        navview.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener)
        // Shows the home fragment at start-up, before any bottom navigation tap.
        replaceFragment(homeFragment())

        PushDownAnim.setPushDownAnimTo(findViewById<RelativeLayout>(R.id.seemoreimages))
            .setDurationPush(PushDownAnim.DEFAULT_PUSH_DURATION)
            .setDurationRelease(PushDownAnim.DEFAULT_RELEASE_DURATION)
            .setInterpolatorPush(PushDownAnim.DEFAULT_INTERPOLATOR)
            .setInterpolatorRelease(PushDownAnim.DEFAULT_INTERPOLATOR)
            .setOnClickListener {
                val i = Intent(this, UserImages::class.java)
                startActivity(i)
            }

        // Tapping the profile picture opens Dp with a slide transition.
        PushDownAnim.setPushDownAnimTo(findViewById<CircleImageView>(R.id.profile_image))
            .setDurationPush(PushDownAnim.DEFAULT_PUSH_DURATION)
            .setDurationRelease(PushDownAnim.DEFAULT_RELEASE_DURATION)
            .setInterpolatorPush(PushDownAnim.DEFAULT_INTERPOLATOR)
            .setInterpolatorRelease(PushDownAnim.DEFAULT_INTERPOLATOR)
            .setOnClickListener {
            val data2 = Intent(this, Dp::class.java)
            startActivity(data2)
            overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right)

                 }.setOnLongClickListener {
                // Long-pressing shows the signed-in user's display name in a snackbar; a null name
                // prints as "null". Returning true below consumes the long press, so the click
                // does not also fire.
                val auth = FirebaseAuth.getInstance()
                val user = auth.currentUser
                val snack =  Snackbar.make(it,"  ${user?.displayName} Profile" , Snackbar.LENGTH_SHORT)
                snack.view.setBackgroundColor(getColor(R.color.colorPrimary))
                snack.show()
                  true
            }

        // Shares a fixed promotional text through any app that accepts plain text.
        PushDownAnim.setPushDownAnimTo(findViewById<RelativeLayout>(R.id.shareapp))
            .setDurationPush(PushDownAnim.DEFAULT_PUSH_DURATION)
            .setDurationRelease(PushDownAnim.DEFAULT_RELEASE_DURATION)
            .setInterpolatorPush(PushDownAnim.DEFAULT_INTERPOLATOR)
            .setInterpolatorRelease(PushDownAnim.DEFAULT_INTERPOLATOR)
            .setOnClickListener {
                Toast.makeText(this, "Share App", Toast.LENGTH_SHORT).show()
                val sendIntent: Intent = Intent().apply {
                    action = Intent.ACTION_SEND
                    putExtra(Intent.EXTRA_TEXT," Download ZenvoTra Android App                                                                    With Handbook Pre-built                                                                                           NCC QUIZ                                                                                            NCC STORY                                                                                   Tips and Tricks to Complete RDC,TSC, NSC,VSC                                                                                     https://play.google.com/store/apps/details?id=zenvotra.ml.androidapp")
                    type = "text/plain"
                }

                // createChooser shows the app picker every time instead of reusing a default app.
                val shareIntent = Intent.createChooser(sendIntent, "Select the App:")
                startActivity(shareIntent)
            }


        // Only the press animation is set here; the clicks for these two slots are attached in
        // loadrecentdata1 and loadrecentdata2 once their data arrives, so a tap before then only
        // animates.
        PushDownAnim.setPushDownAnimTo(findViewById<RelativeLayout>(R.id.rectdataloadfrommain),
            findViewById<RelativeLayout>(R.id.rectdataloadfrommain2)
            )
            .setDurationPush(PushDownAnim.DEFAULT_PUSH_DURATION)
            .setDurationRelease(PushDownAnim.DEFAULT_RELEASE_DURATION)
            .setInterpolatorPush(PushDownAnim.DEFAULT_INTERPOLATOR)
            .setInterpolatorRelease(PushDownAnim.DEFAULT_INTERPOLATOR)

        // Each of these calls attaches its own listener or read and fills its own views, so their
        // order here does not change the result.
        loadimageforviedo()
        featchrecentdata()
        Acessofdata()
        DataforTopAc()
        ImagesCheck()
        // Opens the full top users list with a zoom transition.
        findViewById<TextView>(R.id.buttontopac)
            .setOnClickListener {
                val i = Intent(this, TopUser::class.java)
               startActivity(i)
                overridePendingTransition(
                    R.transition.zoom_in,R.transition.zoom_out)

            }




        // Every override only calls super, so swipes on this view behave as OnSwipeTouchListener
        // defines them.
        layout = findViewById(R.id.swiperight)
        layout.setOnTouchListener(object : OnSwipeTouchListener(this) {
            override fun onSwipeRight() {
                super.onSwipeRight()
            }
            override fun onSwipeLeft() {
                super.onSwipeLeft() }

            override fun onSwipeUp() {
                super.onSwipeUp()
            }
            override fun onSwipeDown() {
                super.onSwipeDown()
            }
        })




    }

    /**
     * Listens to the whole users collection. On each change it drops the previous per-user
     * listeners, empties the map and the grid, and attaches one listener per user for at most six
     * of that user's images. Each per-user answer stores its list in the map under the uid and
     * rebuilds the grid from the whole map. For example, with user A holding 4 images and user B
     * holding 6, the grid shows 10 tiles in 4 rows of 3.
     */
    private fun ImagesCheck() {

        val recyc = findViewById<RecyclerView>(R.id.recycleforimagesclick)
        val adapter = GroupAdapter<GroupieViewHolder>()
        // The latest images of each user by uid, from which the grid is filled again on each change.
        val images = LinkedHashMap<String, List<UserImagesClass>>()
        // A vertical grid three columns wide.
        recyc!!.layoutManager = GridLayoutManager(this,3,RecyclerView.VERTICAL,false)
        registrations += FirebaseFirestore.getInstance().collection("users").addSnapshotListener(object : EventListener<QuerySnapshot>{
            override fun onEvent(
                value: QuerySnapshot?,
                error: FirebaseFirestoreException?
            ) {
                // A null snapshot comes with an error; returning leaves the grid as it was.
                if (value == null)return
                // Removing the old listeners before clearing stops answers from the previous users
                // list from refilling the map after it is emptied.
                imageListeners.forEach { it.remove() }
                imageListeners.clear()
                images.clear()
                adapter.clear()
                val information = value.toObjects(UserInformationdata::class.java)
                information.forEach {
                    // it here is the user from the users list; it.uid names the document that
                    // holds that user's images.
                    val query = FirebaseFirestore.getInstance().collection("users").document(it.uid)
                        .collection("images").limit(6)

                    // Each user's images arrive in their own callback, so grid order follows the
                    // order first answers arrive, not the order of the users list.
                    imageListeners += query.addSnapshotListener(object : EventListener<QuerySnapshot> {
                        override fun onEvent(
                            value: QuerySnapshot?,
                            error: FirebaseFirestoreException?
                        ) {


                            if (value != null) {
                                if (error == null) {
                                    val userimages = value.toObjects(UserImagesClass::class.java)
                                    // it still refers to the outer user here. Keying by uid
                                    // replaces that user's earlier images instead of adding to
                                    // them, so each update does not duplicate tiles.
                                    images[it.uid] = userimages
                                    adapter.clear()
                                    // In this loop it is the image. A LinkedHashMap keeps a uid in
                                    // the position where it was first inserted even when its value
                                    // is replaced, so a user's tiles keep their place across
                                    // updates.
                                    images.values.flatten().forEach {
                                        adapter.add(TestImagesClass(it))
                                    }

                                }

                            }

                        }

                    })

                }

                // Attached right after the per-user listeners are added, so the grid stays empty
                // until the first image answer arrives.
                recyc.adapter = adapter


            }
            })

               }

    /**
     * Orders users by points from highest to lowest and keeps the first ten. Each snapshot
     * rebuilds the list and adds a "see more" row at the end; for example, three users give four
     * rows.
     */
    private fun DataforTopAc() {
        val query = FirebaseFirestore.getInstance().collection("users")
            .orderBy("points", Query.Direction.DESCENDING).limit(10)
        val recyclerView1 = findViewById<RecyclerView>(R.id.RecycletopAc)
        val adapter = GroupAdapter<GroupieViewHolder>()
        registrations += query.addSnapshotListener(object : EventListener<QuerySnapshot>{
            override fun onEvent(
                value: QuerySnapshot?,
                error: FirebaseFirestoreException?
            ) {
                if (value != null){
                    if (error == null){
                        val saving = value.toObjects(Savingdataclass::class.java)
                        // Each snapshot holds the whole top ten, so it replaces the shown list.
                        adapter.clear()
                        saving.forEach {
                            adapter.add(TopAccountAdapter(it))
                        }
                        adapter.add(TopAccountAdapterseemore())
                    }
                }
            }
        })
        // Attached before any data arrives; adding items to the Groupie adapter later updates the
        // list on its own.
        recyclerView1.adapter = adapter
    }


    /**
     * Runs on the IO dispatcher in a new scope that is not tied to this activity, so the request
     * keeps going after the screen closes. A non-successful response logs its error body, and any
     * thrown exception is caught and logged; the call returns the launched Job.
     */
    private  fun sendNotification(notification: PushNotification) = CoroutineScope(Dispatchers.IO).launch {
        try {
            val response = RetrofitInstance.api.postNotification(notification)
            if(response.isSuccessful) {
                Log.d("TAG", "Response: ${Gson().toJson(response)}")
            } else {
                Log.e("wala", response.errorBody().toString())
            }
        } catch(e: Exception) {
            Log.e("weeor", e.toString())
        }
    }

    /**
     * Watches the signed-in user's document with two listeners, one of them the shared
     * UserInformationListener.
     */
    fun Acessofdata() {
        val auth = FirebaseAuth.getInstance()
        val user = auth.currentUser
        // With no signed-in user, the template turns the null uid into the text "null", so the
        // document path still builds.
        val uid = "${user?.uid}"
        val datase = FirebaseFirestore.getInstance().collection("users").document(uid)

        // This listener is UserInformationListener, a value defined outside this class and handed
        // the same document's snapshots.
        datase.addSnapshotListener(UserInformationListener)
        registrations += datase.addSnapshotListener(object : EventListener<DocumentSnapshot>{
            override fun onEvent(
                value: DocumentSnapshot?,
                error: FirebaseFirestoreException?
            ) {
                if (error == null) {
                        if (value != null){
                            val user = value.toObject(UserInformation::class.java)
                        }
                }

            }
        })

    }





    /**
     * Keeps the video card live from /imagelviedodata/data1: it loads the image, may clear a
     * caption, and compares a version field with a value written in the code.
     */
    private fun loadimageforviedo() {
        val databse = FirebaseDatabase.getInstance().getReference("/imagelviedodata/data1")
        dbListeners += databse to databse.addValueEventListener(object : ValueEventListener{
            // Errors are ignored, so the card keeps whatever it last showed.
            override fun onCancelled(error: DatabaseError) {
            }

            override fun onDataChange(snapshot: DataSnapshot) {
                val imagedata = snapshot.getValue(loadimageforV::class.java)
                // fit() scales the image to the ImageView's size, so Picasso waits until that view
                // has been measured.
                Picasso.get().load(imagedata?.image).fit().into(findViewById<ImageView>(R.id.viedoimage))


                  // A textvalue of exactly "1" blanks the caption; any other value leaves its text
                  // unchanged.
                  if (imagedata?.textvalue == "1"){
                      findViewById<TextView>(R.id.textvalue).text = ""
                  }
                // Any version that differs from the literal, including a missing one (null), opens
                // UpdateActivity and shows the checkupdate banner; this happens again on every
                // change to the node.
                if ("49" != imagedata?.version ){
                    val data = Intent(this@MainActivity, UpdateActivity::class.java)
                    startActivity(data)
                    findViewById<LinearLayout>(R.id.checkupdate).visibility = View.VISIBLE
                    findViewById<LinearLayout>(R.id.checkupdate).setOnClickListener {
                        val data = Intent(this@MainActivity, UpdateActivity::class.java)
                      startActivity(data)
                    }
                }

            }

        })
    }



    /**
     * Without a signed-in user, sends the user to Login and closes this screen. Otherwise it
     * watches the user's document: a profile without qname opens EditProfile, and a complete one
     * fills the header picture and name.
     */
    private fun checkuser() {

        val auth = FirebaseAuth.getInstance()
        val user = auth.currentUser

        if (user == null) {
            val pop  = Intent(this, Login::class.java)
            startActivity(pop)
            // finish only schedules the close; control returns to onCreate, which goes on to run.
            finish()
        }
        else {

            // user is non-null in this branch, so the uid is the real one.
            val uid = "${user?.uid}"
            var datauser: UserInformation? = null
            val datase = FirebaseFirestore.getInstance().collection("users").document(uid)

            registrations += datase.addSnapshotListener(object : EventListener<DocumentSnapshot> {
                override fun onEvent(
                    value: DocumentSnapshot?,
                    error: FirebaseFirestoreException?
                ) {
                    // toObject returns null when the document does not exist, so datauser is null
                    // then too.
                    datauser = value?.toObject(UserInformation::class.java)

                    if (value == null)
                        return
                    // A missing document or a missing qname both reach this branch, so EditProfile
                    // is opened again on every snapshot until qname is saved.
                    if (datauser?.qname == null) {

                        val pop = Intent(this@MainActivity, EditProfile::class.java)
                        startActivity(pop)
                    } else {
                        Picasso.get().load(datauser?.dp)
                            .into(findViewById<CircleImageView>(R.id.profile_image))
                        // Replaces the "Hi ..." greeting set in onCreate with the capitalized
                        // username alone.
                        findViewById<TextView>(R.id.mainUsername).text ="${datauser?.username?.capitalize()}"
                    }

                }
            })
        }

    }





    /**
     * Keeps the first pinned slot live from recentdatapost/recent1: each change refreshes its
     * picture, title and description and replaces the slot's click handler. A click reads the full
     * post once from /allrecentpost and opens PostComments with it.
     */
    private fun loadrecentdata1() {
        val databse = FirebaseDatabase.getInstance().getReference("recentdatapost/recent1")
        dbListeners += databse to databse.addValueEventListener(object : ValueEventListener{
            // Errors are ignored; the slot keeps its last contents.
            override fun onCancelled(error: DatabaseError) {
            }

            override fun onDataChange(snapshot: DataSnapshot) {
                val data = snapshot.getValue(RecentDataPost::class.java)

                // data is null when the node is missing; the slot then keeps whatever the layout
                // or an earlier update showed.
                if (data != null){
                    Picasso.get().load(data?.imgurl).into(findViewById<CircleImageView>(R.id.recentimage))
                    findViewById<TextView>(R.id.recentonetittle).text = data.tittle
                    findViewById<TextView>(R.id.recentonedescription).text = data.description
                    findViewById<RelativeLayout>(R.id.rectdataloadfrommain)
                        .setOnClickListener {
                            // The id comes from the snapshot that set this handler; the next
                            // change installs a new handler with the new id.
                            val postId = data.realpostid
                            val database = FirebaseDatabase.getInstance().getReference("/allrecentpost/"+postId)


                            // This reads the post once and starts PostComments with it.
                            database.addListenerForSingleValueEvent(object : ValueEventListener{
                                override fun onCancelled(error: DatabaseError) {
                                }

                                override fun onDataChange(snapshot: DataSnapshot) {
                                    val recentdata = snapshot.getValue(FeatchallRecentData::class.java)

                                    val recentpostIntent = Intent(this@MainActivity, PostComments::class.java)
                                    // The pinned slots pass the post under KEY_VALUEB, while the
                                    // trending list uses KEY_VALUEA.
                                    recentpostIntent.putExtra(KEY_VALUEB, recentdata)
                                    startActivity(recentpostIntent)
                                }

                            })




                        }


                }

            }

        })
    }



    /**
     * Does for the second pinned slot, from recentdatapost/recent2, what loadrecentdata1 does for
     * the first, filling the views whose ids end in 2.
     */
    private fun loadrecentdata2() {
        val databse2 = FirebaseDatabase.getInstance().getReference("recentdatapost/recent2")
        dbListeners += databse2 to databse2.addValueEventListener(object : ValueEventListener{
            override fun onCancelled(error: DatabaseError) {
            }

            override fun onDataChange(snapshot: DataSnapshot) {
                val data2 = snapshot.getValue(RecentDataPost::class.java)
                if (data2 != null) {
                    Picasso.get().load(data2?.imgurl)
                        .into(findViewById<CircleImageView>(R.id.recentimage2))
                    findViewById<TextView>(R.id.recentonetittle2).text = data2.tittle
                    findViewById<TextView>(R.id.recentonedescription2).text = data2.description

                    findViewById<RelativeLayout>(R.id.rectdataloadfrommain2)
                        .setOnClickListener {
                            // Read from the snapshot that installed this handler, as in the first
                            // slot.
                            val postId = data2.realpostid
                            val database = FirebaseDatabase.getInstance().getReference("/allrecentpost/"+postId)
                            // This reads the post once and starts PostComments with it.
                            database.addListenerForSingleValueEvent(object : ValueEventListener{
                                override fun onCancelled(error: DatabaseError) {
                                }

                                override fun onDataChange(snapshot: DataSnapshot) {
                                    val recentdata = snapshot.getValue(FeatchallRecentData::class.java)
                                    val recentpostIntent2 =
                                        Intent(this@MainActivity, PostComments::class.java)
                                    // Uses KEY_VALUEB, the same key as the first pinned slot.
                                    recentpostIntent2.putExtra(KEY_VALUEB, recentdata)
                                    startActivity(recentpostIntent2)
                                }

                            })



                        }

                }
            }

        })
    }

    /**
     * Reads /trendingpost once, not live, so new trending posts show only on the next creation of
     * this screen. Each child becomes a row; children that fail to decode are skipped, so three
     * children with one null give two rows.
     */
    private fun featchrecentdata() {
        val data1 = FirebaseDatabase.getInstance().getReference("/trendingpost")
        data1.addListenerForSingleValueEvent(object : ValueEventListener{
            // On a failed read nothing happens, so the shimmer keeps running and the list stays
            // empty.
            override fun onCancelled(error: DatabaseError) {
            }

            override fun onDataChange(snapshot: DataSnapshot) {
                val recyclerView = findViewById<RecyclerView>(R.id.RecentPostrecycle)
                val adapter = GroupAdapter<GroupieViewHolder>()
                // The shimmer is hidden as soon as data arrives, even when the list turns out
                // empty.
                mShimmerViewContainer!!.visibility = View.GONE
                snapshot.children.forEach{
                    val recentdata = it.getValue(RecentData::class.java)
                      if (recentdata != null){
                          adapter.add(DataMainRecent(recentdata))
                      }
                }
                // Attached after all rows are added, so the list appears complete in one step.
                recyclerView.adapter = adapter

                adapter.setOnItemClickListener { item, view->
                    val datamain = item as DataMainRecent
                    val postId = datamain.alldata.realpostid

                    // Builds the post's path from its id; the post is read once per tap.
                    val database = FirebaseDatabase.getInstance().getReference("/allrecentpost/"+postId)
                    // This reads the post once and starts PostComments with it.
                    database.addListenerForSingleValueEvent(object : ValueEventListener{
                        override fun onCancelled(error: DatabaseError) {
                        }

                        override fun onDataChange(snapshot: DataSnapshot) {
                            val recentdata = snapshot.getValue(FeatchallRecentData::class.java)
                            // view.context is the context of the row view that was tapped.
                            val intent = Intent(view.context, PostComments::class.java)
                            // Trending posts are passed under KEY_VALUEA, unlike the pinned slots.
                            intent.putExtra(KEY_VALUEA, recentdata)
                            startActivity(intent)
                        }

                    })


                }


            }

        })
    }
    /**
     * Called by ConnectivityReceiver through the static listener set in onResume.
     */
    override fun onNetworkConnectionChanged(isConnected: Boolean) {
        showNetworkMessage(isConnected)
    }

    /**
     * Detaches every Firestore registration, per-user image listener and Realtime Database
     * listener kept in the lists before the activity is torn down, so their callbacks stop
     * touching this activity's views.
     */
    override fun onDestroy() {
        registrations.forEach { it.remove() }
        imageListeners.forEach { it.remove() }
        dbListeners.forEach { (ref, listener) -> ref.removeEventListener(listener) }
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        // Set again on each resume, so the receiver always reports to the instance in front.
        ConnectivityReceiver.connectivityReceiverListener = this
    }

    /**
     * Offline shows the notice card and hides the create-post button; the card's cancel text
     * reverses both. Coming back online hides the card and shows the button.
     */
    private fun showNetworkMessage(isConnected: Boolean) {
        if (!isConnected) {
            val mylayout = findViewById<RelativeLayout>(R.id.cardviewnoti)
            mylayout.visibility = View.VISIBLE
            findViewById<FloatingActionButton>(R.id.createpostcomm).visibility = View.GONE
            // The cancel handler is set again on each offline event; setting it replaces the
            // previous one.
            findViewById<TextView>(R.id.cancelNoConnection).setOnClickListener {
                val mylayout = findViewById<RelativeLayout>(R.id.cardviewnoti)
                mylayout.visibility = View.GONE
                findViewById<FloatingActionButton>(R.id.createpostcomm).visibility = View.VISIBLE
            }
        }
        else{
            findViewById<FloatingActionButton>(R.id.createpostcomm).visibility = View.VISIBLE
            val mylayout = findViewById<RelativeLayout>(R.id.cardviewnoti)
            mylayout.visibility = View.GONE
        }
    }



    /**
     * Intent extra keys shared with the activities that read these values.
     */
    companion object{

        val KEY_VALUEA = "Key_Value"
        val KEY_VALUEB = "KEY_ValueB"
        val KEY_VALUEC = "KEY_ValueC"
    }
    /**
     * replace removes whichever fragment is in the container. The transaction is not added to the
     * back stack, so Back leaves this activity instead of returning to the previous tab, and
     * commit applies the change asynchronously.
     */
    private fun replaceFragment(fragment: Fragment){
        val fragmentManager = supportFragmentManager
        val fragmentTransaction = fragmentManager.beginTransaction()
        fragmentTransaction.replace(R.id.FragmentCointainer , fragment)
        fragmentTransaction.commit()
    }

    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        TODO("Not yet implemented")
    }

    private fun functionfornews() {}

}
