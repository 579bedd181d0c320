/*
 * Supplies a pager's tab pages: position 0 gets a HomeFragment and position 1 a SportFragment,
 * both built from the same dataextre value, and totalTabs sets the page count.
 */
package zenvotra.ml.androidapp.userprofile

import android.content.Context

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

class MyAdapter(private val myContext: Context, fm: FragmentManager, internal var totalTabs: Int,val dataextre:String) : FragmentPagerAdapter(fm) {

    override fun getItem(position: Int): Fragment {
        return when (position) {
            0 -> {

                HomeFragment(dataextre)
            }
            1 ->{
            SportFragment(dataextre)

        }
            else -> null!!

        }
    }



    override fun getCount(): Int {
        return totalTabs
    }

}
