/*
 * Declares two string keys, param1 and param2, that only this file can see.
 */
package zenvotra.ml.androidapp.userprofile

/**
 * These are private top-level values, so this file and HomeFragment.kt can each declare the same
 * names.
 */
private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"
