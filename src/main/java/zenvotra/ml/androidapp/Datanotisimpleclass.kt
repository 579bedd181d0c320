/*
 * Two-string data class whose empty-string defaults allow construction without arguments.
 */
package zenvotra.ml.androidapp

data class Datanotisimpleclass(val data:String="",val yes:String="")
