/*
 * Shows a live leaderboard of up to 50 users ranked by points, highest first, below a fixed
 * earning row, and offers a rewarded video ad that adds 10 points. A Firestore snapshot listener
 * rebuilds the whole adapter on every change. Its registration is kept in a field so onDestroy can
 * detach it. The ad loads once in onCreate, and only after it loads does tapping the earn card
 * play it. Finishing the video writes the cached user's points plus 10 to their users document and
 * hides the card. Header views open search, the profile picture screen, or go back.
 */
package zenvotra.ml.androidapp.userprofile

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ImageButton
import android.widget.RelativeLayout
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView

import com.facebook.ads.Ad
import com.facebook.ads.AdError
import com.facebook.ads.AudienceNetworkAds
import com.facebook.ads.RewardedVideoAd
import com.facebook.ads.RewardedVideoAdListener
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.EventListener
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.FirebaseFirestoreException
import com.google.firebase.firestore.ListenerRegistration
import com.google.firebase.firestore.Query
import com.google.firebase.firestore.QuerySnapshot
import com.squareup.picasso.Picasso
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder

import de.hdodenhof.circleimageview.CircleImageView

import zenvotra.ml.androidapp.R
import zenvotra.ml.androidapp.SearchActivity
import zenvotra.ml.androidapp.UserInformation

class TopUser : AppCompatActivity() {
    var recyclerView:RecyclerView?=null
    val adapter=GroupAdapter<GroupieViewHolder>()
    private var rewardedVideoAd: RewardedVideoAd? = null
    val TAG="TAGADSS"
    /**
     * Set in onCreate when the snapshot listener is added, so onDestroy can stop updates.
     */
    var registration: ListenerRegistration? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_top_user)


        // The ad SDK is initialized before the ad object is built and loaded below.
        AudienceNetworkAds.initialize(this)
        rewardedVideoAd = RewardedVideoAd(this, "YOUR_PLACEMENT_ID")
        val rewardedVideoAdListener: RewardedVideoAdListener = object : RewardedVideoAdListener {
            override fun onError(ad: Ad, error: AdError) {
                // Rewarded video ad failed to load
                val ads = findViewById<CardView>(R.id.adclickearn)
                // A failed load hides the earn card, since it would have nothing to play.
                ads.setVisibility(View.GONE)
                Log.e(TAG, "Rewarded video ad failed to load: " + error.errorMessage)
            }

            override fun onAdLoaded(ad: Ad) {
                val ads = findViewById<CardView>(R.id.adclickearn)
                // The click listener is attached only once the ad has loaded, so taps before then
                // do nothing.
                ads.setOnClickListener(object: View.OnClickListener {
                    override fun onClick(p0: View?) {
                        rewardedVideoAd!!.show()
                    }

                })
                // Rewarded video ad is loaded and ready to be displayed
                Log.d(TAG, "Rewarded video ad is loaded and ready to be displayed!")
            }

            override fun onAdClicked(ad: Ad) {
                // Rewarded video ad clicked
                Log.d(TAG, "Rewarded video ad clicked!")
            }

            override fun onLoggingImpression(ad: Ad) {
                // Rewarded video ad impression
                Log.d(TAG, "Rewarded video ad impression logged!")
            }

            override fun onRewardedVideoCompleted() {
                Log.d(TAG, "Rewarded video completed!")
                // The video has been played to the end: give the reward
                Toast.makeText(this@TopUser, "10 points added ", Toast.LENGTH_SHORT).show()



                val auth = FirebaseAuth.getInstance()
                val user = auth.currentUser
                // With no signed-in user, user?.uid is null and toString() yields the text null as
                // the document id.
                val uid = user?.uid.toString()
                // The new total comes from the locally cached points, not the server value: a
                // cached 40 is written as 50.
                val points = hashMapOf<String, Any>(
                    "points" to (UserInformation.datauser?.points!! +10)
                )
                // update changes only the points field and fails if the user's document does not
                // exist.
                FirebaseFirestore.getInstance().collection("users").document(uid).update(points)


                val ads = findViewById<CardView>(R.id.adclickearn)
                // The card is hidden after the reward so the finished ad is not offered again.
                ads.setVisibility(View.GONE)

            }

            override fun onRewardedVideoClosed() {
                // The Rewarded Video ad was closed
                Log.d(TAG, "Rewarded video ad closed!")
            }
        }

        // Loading is asynchronous, and every outcome arrives through the listener above.
        rewardedVideoAd!!.loadAd(
            rewardedVideoAd!!.buildLoadAdConfig()
                .withAdListener(rewardedVideoAdListener)
                .build()
        )




        recyclerView=findViewById(R.id.recyclefortopuseractivity)
        // The earning row is shown before any query result arrives.
        adapter.add(Dataforearning())

        // The query sorts by points descending and caps the list at 50 users.
        var querys = FirebaseFirestore.getInstance()
            .collection("users").orderBy("points",Query.Direction.DESCENDING).limit(50)

        registration = querys.addSnapshotListener(object: EventListener<QuerySnapshot>{
            override fun onEvent(value: QuerySnapshot?, error: FirebaseFirestoreException?) {
                // A snapshot that is null or carries an error is ignored, so the previous list
                // stays on screen.
                if(value!=null){
                    if(error==null){
                        // Each document is mapped to a Savingdataclass by matching field names.
                        val users=value.toObjects(Savingdataclass::class.java)
                        // Each snapshot rebuilds the list below the earning row
                        adapter.clear()
                        adapter.add(Dataforearning())
                        // Rank numbering starts at 1 for every snapshot
                        var count=0
                        for(i in users){
                            // The pre-increment gives ranks starting at 1, so the third user in
                            // the snapshot is shown as 3.
                            adapter.add(DataForTopUserData(i,++count))
                        }

                    }
                }
            }

        })
        recyclerView!!.adapter=adapter




        val search = findViewById<RelativeLayout>(R.id.searchclick)
        search.setOnClickListener(object :View.OnClickListener{
            override fun onClick(p0: View?) {
                val intent= Intent(this@TopUser,SearchActivity::class.java)
                startActivity(intent)
            }
        })


        // The avatar is loaded from the cached user data, not from this activity's query.
        Picasso.get().load(UserInformation.datauser!!.dp).into(findViewById<CircleImageView>(R.id.profileclick))

        findViewById<CircleImageView>(R.id.profileclick).setOnClickListener(object:View.OnClickListener{
            override fun onClick(p0: View?) {
                val intent =Intent(this@TopUser,Dp::class.java)
                startActivity(intent)
            }

        })

        val backer=findViewById<ImageButton>(R.id.pbackuser)
        backer.setOnClickListener(object:View.OnClickListener{
            override fun onClick(p0: View?) {
                // The on-screen back button behaves the same as the system back action.
                onBackPressed()
            }

        })
    }

    override fun onDestroy() {
        // The listener is removed before destruction so snapshots stop reaching this activity's
        // adapter.
        registration?.remove()
        super.onDestroy()
    }
}
