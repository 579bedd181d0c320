/*
 * Holds a single Long likeid, defaulting to 0 for no-argument construction.
 */
package zenvotra.ml.androidapp.allpost

class LikeDataClass(val likeid: Long = 0L)
