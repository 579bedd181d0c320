/*
 * On each broadcast it receives, it asks ConnectivityManager for the active network and passes
 * whether it is connected to the one listener held in the companion field. With no active network
 * the result is false. With no listener set, the broadcast has no effect.
 */
package zenvotra.ml.androidapp.modules

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager

/**
 * Tells the registered listener whether the network is connected on each connectivity change.
 */
class ConnectivityReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent?) {
        connectivityReceiverListener?.onNetworkConnectionChanged(isConnected(context))
    }

    private fun isConnected(context: Context): Boolean {
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // activeNetworkInfo is null when no network is active, and the comparison with true turns
        // that into false.
        return cm.activeNetworkInfo?.isConnected == true
    }

    interface ConnectivityReceiverListener {
        fun onNetworkConnectionChanged(isConnected: Boolean)
    }

    companion object {
        /**
         * Holds one listener at a time; assigning it replaces the previous one.
         */
        var connectivityReceiverListener: ConnectivityReceiverListener? = null
    }
}
