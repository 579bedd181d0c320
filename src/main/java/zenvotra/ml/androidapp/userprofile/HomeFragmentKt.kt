@file:JvmName("HomeFragmentKt")

package zenvotra.ml.androidapp.userprofile

/**
 * These keys match the literals read in HomeFragment.onCreate.
 */
private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"
